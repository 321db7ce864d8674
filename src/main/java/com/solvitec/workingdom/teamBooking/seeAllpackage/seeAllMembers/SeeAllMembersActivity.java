/*
 * Shows the members of one team as a list and reloads it each time the screen comes to the front.
 * onCreate locks normal-size screens to portrait, applies the light or dark theme, binds views
 * through init and reads the team slug and user level from the intent. onResume then calls
 * getAllMembers, which requests base URL + "teams/<slug>/members/" with a "Token <key>" header. A
 * successful response with a body replaces the list and gets a new TeamMemberAdapter. The progress
 * bar is hidden only after a successful response with a body, or after a failure.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllMembers;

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
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamMemberAdapter;
import com.solvitec.workingdom.teamBooking.teamMember.TeamMembersModel;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllMembersActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private boolean isLightThemeEnabled;
    /**
     * The response list replaces this reference rather than filling it, so clearing it only
     * empties the list from the previous load.
     */
    ArrayList<TeamMembersModel> teamMemberModelArrayList = new ArrayList<>();
    /**
     * token stays null when the session holds no "key", and the request is then sent with that
     * null value.
     */
    String teamSlug, token, userLevel;
    TeamMemberAdapter adapter;
    Constant constant;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The flag takes the value of isLightThemeEnabled(), and true selects ActivityLightTheme
        // below. init() reads it too, so it must be set before init runs.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the light status bar flag gives dark icons on the light bar; otherwise
            // a fixed status bar colour is used.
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

        // The theme chosen above must be set before this call, because the layout takes its theme
        // when it is inflated.
        setContentView(R.layout.activity_see_all_members);

        // init binds toolbar and recyclerView, so it must run before the listener and layout
        // manager below use them.
        init();

        toolbar.setNavigationOnClickListener(view->

                finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both extras are read here, before onResume builds the URL; a missing "TEAM_SLUG" puts
        // the text "null" into the path.
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        userLevel = getIntent().getStringExtra("USER_LEVEL");

    }

    /**
     * Runs after onCreate on first start and again on every return to the screen, so members are
     * fetched each time. When an adapter is already there, it is detached and the old list emptied
     * before the new request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null){
            teamMemberModelArrayList.clear();
            recyclerView.setAdapter(null);
            getAllMembers();
        }else{
            getAllMembers();
        }
    }

    /**
     * Binds views and builds the auth token; it reads isLightThemeEnabled, which onCreate sets
     * first.
     */
    public void init(){
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // In the dark theme this icon is replaced further down by ic_arrow_back.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setTitle("Team Members");
        progressBar = findViewById(R.id.progressBar);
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
     * For base URL B and slug "design" the request goes to B + "teams/design/members/". The call
     * is enqueued and runs asynchronously, and Retrofit on Android delivers the callbacks on the
     * main thread, so they can update views directly.
     */
    public void getAllMembers(){
        String url = constant.getBaseURL()+                                 "teams/"+teamSlug+"/members/";

        Call<SeeAllMemberModel> call = RestClient.getInstance().apiService().getSeeAllMembers(url,token);
        call.enqueue(new Callback<SeeAllMemberModel>() {
            @Override
            public void onResponse(Call<SeeAllMemberModel> call, Response<SeeAllMemberModel> response) {
                // A non-2xx code or an empty body leaves the progress bar showing and the list
                // unchanged.
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        progressBar.setVisibility(View.GONE);
                        // This can be null when the body has no "results"; it is passed to the
                        // adapter as-is.
                        teamMemberModelArrayList = response.body().getTeamMemberModelArrayList();
                        adapter = new TeamMemberAdapter(teamMemberModelArrayList,userLevel,teamSlug, 1);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<SeeAllMemberModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }



}
