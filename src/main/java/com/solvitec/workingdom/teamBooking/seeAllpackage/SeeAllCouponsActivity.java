/*
 * Shows a team's coupons, loaded from the REST API with the user's auth token, and lets the user
 * filter them by redeemable status. onCreate applies the theme, builds the views, reads the team
 * slug and fetches the default "Redeemable" (status=Active) list. The filter label opens a bottom
 * sheet with three choices; an Events.ActivityMessage received on the main thread through EventBus
 * sets selectedFilter and url and starts a new fetch. The url and selectedFilter fields are shared
 * between the event handler, the retry button and the empty-state text. EventBus registration
 * follows the lifecycle: onStart and onResume register and onPause unregisters.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.couponsQuickBook.TeamCouponModel;
import com.solvitec.workingdom.creditAndCoupons.CouponsAdapter;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllCouponsActivity extends AppCompatActivity {

    private Constant constant;
    private String url, token, teamSlug;
    private RecyclerView recyclerView;
    private TextView tv_no_info, tvFilter;
    private ImageView iv_progress_animation, ivFilter;
    private ArrayList<TeamCouponModel.TeamResult> teamBookingCouponsModelArrayList = new ArrayList<>();
    private Toolbar toolbar;
    private boolean isLightThemeEnabled;
    private LinearLayout tv_no_info_linear_layout;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    /**
     * Starts as "Redeemable" to match the status=Active URL that onCreate requests first.
     */
    private String selectedFilter = "Redeemable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only when the screen size category is reported as "normal"; other
        // sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // The theme has to be set before setContentView at the end of this block for the layout to
        // be inflated with it.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The light status-bar flag is used only on API 23 and above. Below API 23, a fixed
            // status-bar color is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_see_all_coupons);
        // init must run before the toolbar listener below because it assigns toolbar, and it reads
        // isLightThemeEnabled, which was set above.
        init();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeAllCouponsActivity.this.finish();
            }
        });
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        // With the default filter, this asks for only the Active coupons of the team.
        url = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/?status=Active";
        getAllCoupons(url);

        // The sheet receives the three labels, the current choice to preselect and a source tag;
        // getMessage maps the same three labels to status values.
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("All");
                arrayList.add("Redeemable");
                arrayList.add("Non-Redeemable");
                bundle.putStringArrayList("LIST", arrayList);
                bundle.putString("SELECTED_ITEM", selectedFilter);
                bundle.putString("SOURCE", "COUPONS");
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        //Set title
        toolbar.setTitle("Resource Credits");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        //Get auth token
        UserSession session = new UserSession(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        String key = userDetails.get("key");
        if (key != null) {
            // If the session has no key, token stays null and the request is sent with a null
            // token.
            token = "Token " + key;
        }
        // The navigation icon set above is replaced with a different arrow for the dark theme.
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        tv_no_info = findViewById(R.id.tv_no_info);
        tv_no_info_linear_layout = findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info.setText(R.string.txtForEmptyCreditPacks);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(this);
        String logoURL = tenantSettings.logoUrl();
        // An empty string, a null, or the literal text "null" all count as no logo, and the
        // bundled drawable is shown instead.
        if (Objects.equals(logoURL, "") || Objects.equals(logoURL, null) || Objects.equals(logoURL, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoURL, this);
        }
        // The pulsing loader runs until a response or failure hides it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        ivFilter = findViewById(R.id.iv_filter);
        tvFilter = findViewById(R.id.tv_filter);
    }

    //Api call to get all coupons
    private void getAllCoupons(String url) {
        // The request runs asynchronously; Retrofit on Android delivers the callbacks on the main
        // thread, so views are updated directly inside them.
        RestClient.getInstance().apiService().getAllTeamCoupons(url, token).enqueue(new Callback<TeamCouponModel>() {
            @Override
            public void onResponse(Call<TeamCouponModel> call, Response<TeamCouponModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The field is replaced by the response's list, which is the list
                        // getMessage later clears.
                        teamBookingCouponsModelArrayList = response.body().getTeamResultArrayList();

                        // A non-empty list hides both the loader and the empty-state view; an
                        // empty one shows a message that matches the current filter.
                        if (teamBookingCouponsModelArrayList.size() > 0) {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.GONE);
                        } else {
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_info.setVisibility(View.VISIBLE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            if (Objects.equals(selectedFilter, "Redeemable")) {
                                tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                            } else if (Objects.equals(selectedFilter, "Non-Redeemable")) {
                                tv_no_info.setText(getResources().getString(R.string.txtInactiveCoupon));
                            } else if (Objects.equals(selectedFilter, "All")) {
                                tv_no_info.setText(getResources().getString(R.string.txtForEmptyCoupons));
                            }
                        }

                        // A new adapter is created for every response, with null as its first
                        // argument and the coupon list as its second.
                        CouponsAdapter couponsAdapter = new CouponsAdapter(null, teamBookingCouponsModelArrayList);
                        recyclerView.setAdapter(couponsAdapter);
                    } catch (Exception e) {
                        // Any exception while handling the body, such as a missing list, is only
                        // printed, and the screen stays as it was.
                        e.printStackTrace();
                    }
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    // An unsuccessful status still leaves the empty-state view visible behind the
                    // toast.
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setVisibility(View.VISIBLE);
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            // The error body is parsed as JSON and its "detail" field is shown; a
                            // body without that field or not in JSON is only printed.
                            Toast.makeText(SeeAllCouponsActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TeamCouponModel> call, Throwable t) {
                // Only IOExceptions, which are network-level failures, show the no-internet panel;
                // other throwables make no change to the screen.
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(SeeAllCouponsActivity.this, R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            // The retry uses the url field as it is when the button is tapped, so
                            // it repeats the latest filter's request.
                            getAllCoupons(url);
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        // For example, "Non-Redeemable" gives status=Inactive, while "All" falls to the last
        // branch and gives status=All.
        selectedFilter = message.getMessage();
        if (message.getMessage().equals("Redeemable")) {
            url = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/?status=Active";
        } else if (message.getMessage().equals("Non-Redeemable")) {
            url = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/?status=Inactive";
        } else {
            url = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/?status=" + message.getMessage();
        }
        // Clearing the list and detaching the adapter empties the screen while the loader runs
        // again for the new request.
        teamBookingCouponsModelArrayList.clear();
        recyclerView.setAdapter(null);
        iv_progress_animation.setVisibility(View.VISIBLE);
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        getAllCoupons(url);
        ivFilter.setVisibility(View.VISIBLE);

        // The filter icon is shown for every choice except "All", where it is hidden.
        if (message.getMessage().equals("All")) {
            ivFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Filter events are received only between onStart or onResume and onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a fresh start, onStart has already registered this activity, and registering an
        // already registered subscriber makes EventBus throw; after a pause, though, only onResume
        // runs, so it has to register again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a fresh start this runs before onResume, which is why the check there finds the
        // activity already registered.
        EventBus.getDefault().register(this);
    }
}
