/*
 * Lists the bookings of one team and reloads them when a booking is cancelled elsewhere in the
 * app. onCreate locks normal-size screens to portrait, applies the light or dark theme, binds
 * views, reads the team slug from the "SLUG" extra, registers with the default EventBus and
 * fetches the bookings once. getAllBookings requests base URL + "teams/<slug>/bookings/?app=ios"
 * with a "Token <key>" header and puts a new TeamBookingAdapter on the list when the response
 * succeeds with a body. A "TEAMS_BOOKING_CANCELLED" event clears the list and runs the same
 * request again. onDestroy unregisters from the bus.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllTeamBookings;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamBookingModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamBookingAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllBookingActivity extends AppCompatActivity{

    Toolbar toolbar;
    Events.ActivityMessage activityActivityMessage;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private boolean isLightThemeEnabled;
    /**
     * Replaced by the response list on each successful load, so clear() in getMessage empties only
     * the list from the previous load.
     */
    private  ArrayList<TeamBookingModel> bookingModelList = new ArrayList<>();
    String slug,token, userLevel;
    private Constant constant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The flag takes the value of isLightThemeEnabled(), and true selects ActivityLightTheme.
        // It must be set before init(), which reads it.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the light status bar flag gives dark icons; otherwise a fixed status
            // bar colour is set.
            if(Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }else{
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_see_all_booking);
        init();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // slug stays null if no intent is present, and the URL then holds "null" in its path.
        if(getIntent()!=null){
            slug = getIntent().getStringExtra("SLUG");
        }

        // Registration requires this class to have a @Subscribe method (getMessage), and it must
        // happen before any cancel event is to be received.
        EventBus.getDefault().register(this);
        // Bookings are fetched only here and on a cancel event, not on every resume.
        getAllBookings();
    }

    /**
     * Binds views and builds the auth token; it reads isLightThemeEnabled, which onCreate sets
     * before calling it.
     */
    private void init(){
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar.setTitle("Your Bookings");
        // In the dark theme this icon is overwritten below with ic_arrow_back.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        UserSession session = new UserSession(this);
        String key = session.getUserDetails().get("key");
        if(key!=null){
            token = "Token "+key;
        }

        if(!isLightThemeEnabled){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }

    }

    /**
     * Delivered on the main thread, so it can touch views. Any other message text, or a null one,
     * is ignored. On a match it detaches the adapter, empties the old list, shows the progress bar
     * and fetches again; the new adapter from getAllBookings takes the list's place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        if(Objects.equals(message.getMessage(),"TEAMS_BOOKING_CANCELLED")){
            recyclerView.setAdapter(null);
            bookingModelList.clear();
            progressBar.setVisibility(View.VISIBLE);
            getAllBookings();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(activityActivityMessage!=null){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops getMessage from being called on a destroyed activity; the check
        // skips the call when the activity is no longer registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For base URL B and slug "alpha" the request goes to B + "teams/alpha/bookings/?app=ios".
     */
    public void getAllBookings(){
        String newUrl = constant.getBaseURL()+"teams/"+slug+"/bookings/"+"?app=ios";
        Call<SeeAllTeamBookingModel> call = RestClient.getInstance().apiService().getSeeAllTeamBookings(newUrl,token);
        call.enqueue(new Callback<SeeAllTeamBookingModel>() {
            @Override
            public void onResponse(Call<SeeAllTeamBookingModel> call, Response<SeeAllTeamBookingModel> response) {
                // A non-2xx code or an empty body leaves the progress bar visible and the list as
                // it was.
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        progressBar.setVisibility(View.GONE);
                        // Can be null when the body has no "results"; it goes to the adapter
                        // unchanged.
                        bookingModelList = response.body().getTeamBookingModelArrayList();
                        TeamBookingAdapter adapter = new TeamBookingAdapter(bookingModelList, 1);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<SeeAllTeamBookingModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }
}
