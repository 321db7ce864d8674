/*
 * Loads a location's plans from the server, optionally narrowed to one resource type, and lists
 * them in a RecyclerView that the user can filter from a bottom sheet. onCreate applies the theme,
 * builds planUrl from the intent extras and calls getPlans. getPlans fetches on an IO thread and
 * then, on the main thread, replaces plansModelArrayList and installs a new adapter. While the
 * activity is registered between onStart and onStop, getMessage takes the text of each
 * Events.ActivityMessage as the filter and swaps in an adapter over a filtered copy of that list.
 * Swipe-to-refresh and the retry button both call getPlans again with the same planUrl.
 */
package com.solvitec.workingdom.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RxJavaRestClient;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.MainPlanResultModel;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.utils.SeeAllPlansAdapter;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeeAllPlansActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvFilter;
    private ImageView ivFilter;
    private RecyclerView recyclerView;
    private TextView tv_no_info;
    private String token;
    private ImageView iv_progress_animation;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    /**
     * Passed to the bottom sheet as SELECTED_ITEM and overwritten by getMessage with the text of
     * every message it receives.
     */
    private String selectedFilter = "All";
    /**
     * Holds the unfiltered result of the last successful fetch. onSuccess replaces the reference,
     * and the filters build new lists from it without changing it.
     */
    private ArrayList<PlanModel> plansModelArrayList = new ArrayList<>();
    private boolean isLightThemeEnabled;
    /**
     * Assigned only in the two recognised SOURCE branches of onCreate, and reused by
     * swipe-to-refresh and the retry button.
     */
    private String planUrl;
    private String source;
    private String bookingDate;
    private String locationSlug;
    /**
     * Overwritten by every getPlans call, so it always holds the most recent subscription.
     */
    private Disposable disposable;

    SwipeRefreshLayout swipeRefreshLayout;

    SeeAllPlansAdapter seeAllPlansAdapter;
    Constant constant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only on "normal" screens; other size classes keep free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            // The theme is applied before setContentView because a theme set after inflation does
            // not reach views that are already created.
            setTheme(R.style.ActivityLightTheme);
            // API 23 and above get the light status-bar flag; API 22 and below get a fixed
            // status-bar colour instead.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_see_all_plans);
        initViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(true);
        // SOURCE selects the query. RESOURCE_ACTIVITY filters by location only and keeps the
        // booking date for the adapter. RES_PLANS also filters by resource type and renames the
        // toolbar.
        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            if (Objects.equals(source, "RESOURCE_ACTIVITY")) {
                bookingDate = getIntent().getStringExtra("BOOKING_DATE");
                locationSlug = getIntent().getStringExtra("LOCATION_SLUG");

                // Example: with locationSlug "abc", the URL becomes the base URL followed by
                // "plans/?location=abc&status=enabled&source=app&app=ios".
                planUrl =constant.getBaseURL()+"plans/?location=" + locationSlug + "&status=enabled&source=app&app=ios";
                getPlans(planUrl);
            } else if (Objects.equals(source, "RES_PLANS")) {

                String slug = getIntent().getStringExtra("SLUG");
                locationSlug = getIntent().getStringExtra("LOCATION_SLUG");
                String res_name = getIntent().getStringExtra("RES_NAME");
                // Example: with slug "desk", the query gains "&resource_type=desk" between the
                // location and status parameters.
                planUrl =constant.getBaseURL()+"plans/?location=" + locationSlug + "&resource_type=" + slug + "&status=enabled&source=app&app=ios";
                getPlans(planUrl);
                // Example: RES_NAME "Room A" gives the title "Room A, plans".
                toolbar.setTitle(res_name + ", plans");
            } else {
                getPlans(planUrl);
            }
        }
        if (seeAllPlansAdapter == null) {
            // A refresh empties the list and detaches the adapter before refetching, so old rows
            // are not shown during the load. onSuccess later attaches a fresh adapter and stops
            // the spinner.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                plansModelArrayList.clear();
                recyclerView.setAdapter(null);
                if(seeAllPlansAdapter!=null){
                    seeAllPlansAdapter.notifyDataSetChanged();
                }
                getPlans(planUrl);
            });
        }

        toolbar.setNavigationOnClickListener(v -> finish());

        // The sheet gets three fixed options. They are the same strings getMessage switches on,
        // and a message with any other text matches no case there.
        tvFilter.setOnClickListener(v -> {
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            Bundle args = new Bundle();
            ArrayList<String> filterList = new ArrayList<>();
            filterList.add("All");
            filterList.add("Daily Plans");
            filterList.add("Meeting Room Plans");
            args.putStringArrayList("LIST", filterList);
            args.putString("SELECTED_ITEM", selectedFilter);
            args.putString("SOURCE", "PLANS");
            bottomSheetFragment.setArguments(args);
            bottomSheetFragment.show(getSupportFragmentManager(), "");
        });
    }

    private void initViews() {
        constant=new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        recyclerView = findViewById(R.id.recyclerView);
        tv_no_info = findViewById(R.id.tv_no_info);
        tvFilter = findViewById(R.id.tv_filter);
        // Stays hidden until a fetch returns at least one plan, when onSuccess shows it.
        tvFilter.setVisibility(View.GONE);
        ivFilter = findViewById(R.id.iv_filter);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Location Plans");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings=new TenantSettings(this);
        String logoUrl=tenantSettings.logoUrl();
        // A null or empty logo URL falls back to the bundled drawable. Otherwise LoadImage loads
        // the remote logo. Either image pulses with the alpha animation until a fetch finishes.
        if(Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null))
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        else
            LoadImage.loadImageView(iv_progress_animation,logoUrl,this);

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        UserSession userSession = new UserSession(this);
        // The key is read before the login check, but it is used only when checkLogin is true.
        String accessToken = userSession.getUserDetails().get("key");

        // Example: key "k1" gives "Token k1". A logged-out user sends null, which is passed to the
        // request as it is.
        token = userSession.checkLogin() ? "Token " + accessToken : null;
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // This runs after the earlier setNavigationIcon call, so in the dark theme it overrides
        // the light icon.
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here and removal in onStop must stay paired, because EventBus rejects
        // registering the same subscriber twice. getMessage therefore receives messages only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        selectedFilter = message.getMessage();
        switch (message.getMessage()) {
            case "All":
                seeAllPlansAdapter = new SeeAllPlansAdapter(plansModelArrayList, bookingDate, locationSlug);
                recyclerView.setAdapter(seeAllPlansAdapter);
                break;
            case "Daily Plans":
                ArrayList<PlanModel> newDailyPlanArrayList = new ArrayList<>();
                for (int i = 0; i < plansModelArrayList.size(); i++) {
                    // A plan counts as daily when it lasts exactly 1 "Days", or when it is not a
                    // meeting room and is measured in "Minutes" or "Hours". Example: 1 Days
                    // passes, 2 Days fails, a 3-Hours meeting room fails, and a 3-Hours desk plan
                    // passes.
                    if ((plansModelArrayList.get(i).getAccessPeriod() == 1 && plansModelArrayList.get(i).getAccessPeriodUnit().equals("Days")) || ((!plansModelArrayList.get(i).getPlanResourceType().isMeetingRoom()) && ((plansModelArrayList.get(i).getAccessPeriodUnit().equals("Minutes")) || (plansModelArrayList.get(i).getAccessPeriodUnit().equals("Hours"))))) {
                        newDailyPlanArrayList.add(plansModelArrayList.get(i));
                    }
                }
                seeAllPlansAdapter = new SeeAllPlansAdapter(newDailyPlanArrayList, bookingDate, locationSlug);
                recyclerView.setAdapter(seeAllPlansAdapter);
                break;

            case "Meeting Room Plans":
                ArrayList<PlanModel> newArrayList = new ArrayList<>();
                for (int i = 0; i < plansModelArrayList.size(); i++) {
                    // Meeting-room plans pass whatever their access period or unit.
                    if (plansModelArrayList.get(i).getPlanResourceType().isMeetingRoom()) {
                        newArrayList.add(plansModelArrayList.get(i));
                    }
                }
                seeAllPlansAdapter = new SeeAllPlansAdapter(newArrayList, bookingDate, locationSlug);
                recyclerView.setAdapter(seeAllPlansAdapter);
                break;

        }
        // The text is always reset to filterMessage, but it is shown only when the adapter now in
        // place has no rows. If no case matched, that is the previous adapter.
        tv_no_info.setText(filterMessage);
        tv_no_info.setVisibility(seeAllPlansAdapter != null && seeAllPlansAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // The filter icon is shown for every choice except "All".
        ivFilter.setVisibility(View.VISIBLE);
        if (message.getMessage().equals("All")) {
            ivFilter.setVisibility(View.GONE);
        }
    }

    String filterMessage = "Sorry, there are no results matching your selection.";
    private void getPlans(String seeAllPlansUrl) {
        // The request runs on the IO scheduler and its result is observed on the main thread,
        // because the callbacks below change views.
        Single<MainPlanResultModel> responseObservable = RxJavaRestClient.getInstance().apiService().seeAllPlans(seeAllPlansUrl, token);
        responseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MainPlanResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;

                    }

                    @Override
                    public void onSuccess(MainPlanResultModel mainPlanResultModel) {
                        // An empty result leaves tvFilter as it was, and the no-results text
                        // depends on SOURCE. A non-empty result reveals the filter button and
                        // attaches a new adapter over the new list.
                        plansModelArrayList = mainPlanResultModel.getPlanModelArrayList();
                        if (plansModelArrayList.size() == 0) {
                            tv_no_info.setVisibility(View.VISIBLE);
                            iv_progress_animation.clearAnimation();
                            iv_progress_animation.setVisibility(View.GONE);
                            if (Objects.equals(source, "RES_PLANS")) {
                                tv_no_info.setText(getResources().getString(R.string.txtResNoInfo));
                            } else {
                                tv_no_info.setText(getResources().getString(R.string.txtNoInfo));
                            }
                        } else {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info.setVisibility(View.GONE);
                            tvFilter.setVisibility(View.VISIBLE);
                            seeAllPlansAdapter = new SeeAllPlansAdapter(plansModelArrayList, bookingDate, locationSlug);
                            recyclerView.setAdapter(seeAllPlansAdapter);
                        }
                        // Both branches end the pull-to-refresh spinner if a refresh started this
                        // fetch.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure stops the progress animation and refresh spinner and shows
                        // the retry panel.
                        swipeRefreshLayout.setRefreshing(false);
                        {
                            iv_progress_animation.clearAnimation();
                            iv_progress_animation.setVisibility(View.GONE);
                            no_internet_connection.setVisibility(View.VISIBLE);
                            // The listener is set again on every error. A tap restarts the logo
                            // animation, hides the panel and refetches the same planUrl.
                            btnTryAgain.setOnClickListener(v -> {
                                iv_progress_animation.setVisibility(View.VISIBLE);
                                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(SeeAllPlansActivity.this, R.anim.alpha_animation));
                                no_internet_connection.setVisibility(View.GONE);
                                getPlans(planUrl);
                            });
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the latest subscription stops a pending response from reaching views after the
        // activity is destroyed.
        disposable.dispose();
    }
}
