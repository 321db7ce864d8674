/*
 * Shows the credit packs or coupons of one booking, for either the member or a team, chosen by the
 * SOURCE intent extra. onCreate builds a status-filtered URL from the base URL, the member or team
 * slug and the booking slug, then calls one of three fetch methods. Each fetch enqueues a Retrofit
 * call and, on success, either sets a new adapter on the RecyclerView or shows an empty-state text
 * picked from the current filter. Tapping the filter text opens a bottom sheet of options, and
 * getMessage takes any ActivityMessage received over EventBus as the new filter, rebuilds the URL
 * and fetches again. The activity is on the bus only between onStart/onResume and onPause, so
 * messages arrive only while it is in the foreground.
 */
package com.solvitec.workingdom.myBookings;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.creditAndCoupons.CreditPacksAdapter;
import com.solvitec.workingdom.creditAndCoupons.CreditPacksModel;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditsAndCouponsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * tvNoInfo holds the empty-state or error text; tvFilter opens the filter sheet when tapped.
     */
    private TextView tvNoInfo, tvFilter;
    private ProgressBar progressBar;
    private CouponsAdapter adapter;
    /**
     * Read from the stored user details in init and used in every member URL.
     */
    private String userSlug;
    /**
     * Authorization value "Token " plus the stored key; stays null when no key is stored, and is
     * then sent as null to every call.
     */
    private String token;
    private boolean isLightThemeEnabled;
    /**
     * SOURCE intent extra; CREDITS, TEAM_CREDITS and TEAM_COUPONS pick their own branch, and any
     * other value, null included, loads member coupons.
     */
    private String source;
    private String bookingSlug;
    private CreditPacksAdapter creditPacksAdapter;
    /**
     * Filter value passed to the bottom sheet and read by the credit-pack empty-state check; null
     * until the sheet is opened or a message arrives.
     */
    private String mSelectedFilter;
    private String teamSlug;
    /**
     * Replaced, not filled, by each successful credit-pack response.
     */
    private ArrayList<CreditPacksModel.Results> creditPacksModelArrayList = new ArrayList<>();
    private List<CouponsModel.result> modelList = new ArrayList<>();
    ArrayList<TeamCouponModel.TeamResult> teamBookingCouponsModelList = new ArrayList<>();
    /**
     * Defaults shown as preselected in the bottom sheet before any filter message arrives.
     */
    private String creditSelectedFilter = "Active", couponSelectedFilter = "Redeemable";
    private Constant constant;
    /**
     * url serves member requests and teamUrl team requests; getMessage overwrites them before each
     * refetch.
     */
    private String url, teamUrl;
    /**
     * Shown for any selected filter except All, and hidden for All.
     */
    private ImageView ivFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Portrait is locked only when CheckScreenSize reports the normal size class; other sizes
        // may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(CreditsAndCouponsActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme must be chosen before setContentView, or the inflated layout would not use it.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Only API 23 and above get the light status bar flag; older versions fall to the
            // colour branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_credits_and_coupons);

        // Must run after isLightThemeEnabled is set, because init picks the back icon from it, and
        // before setSupportActionBar, which needs the toolbar it finds.
        init();

        setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        source = getIntent().getStringExtra("SOURCE");

        if (Objects.equals(source, "CREDITS")) {
            setTitle("Credit Packs");
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            // Example: base URL plus
            // members/{userSlug}/bookings/{bookingSlug}/creditpacks/?status=Active; the first load
            // always asks for Active.
            url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + "Active";
            // An empty userType marks member packs; the team branch passes teamSlug instead, and
            // both reach CreditPacksAdapter.
            getAllCreditsPacks(url, "");
        } else if (Objects.equals(source, "TEAM_CREDITS")) {
            setTitle("Credit Packs");
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + "Active";
            getAllCreditsPacks(teamUrl, teamSlug);
        }
        else if (Objects.equals(source, "TEAM_COUPONS")) {
            setTitle("Resource Credits");
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Active";
            getAllTeamCoupons(teamUrl);
        }
        else {
            setTitle("Resource Credits");
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Active";
            getAllCoupons(url);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Builds the option list on each tap, so it follows the current source and preselects the
        // last value chosen.
        tvFilter.setOnClickListener(view -> {

            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            ArrayList<String> filterList = new ArrayList<>();
            filterList.add("All");
            // Only TEAM_COUPONS and COUPONS get the Redeemable wording; every other source gets
            // Active/Inactive.
            if (Objects.equals(source, "TEAM_COUPONS") || Objects.equals(source, "COUPONS")) {
                filterList.add("Redeemable");
                filterList.add("Non-Redeemable");
                mSelectedFilter = couponSelectedFilter;
            } else {
                filterList.add("Active");
                filterList.add("Inactive");
                mSelectedFilter = creditSelectedFilter;
            }
            Bundle args = new Bundle();
            args.putStringArrayList("LIST", filterList);
            args.putString("SELECTED_ITEM", mSelectedFilter);
            args.putString("SOURCE","CREDITS");
            bottomSheetFragment.setArguments(args);
            bottomSheetFragment.show(getSupportFragmentManager(), "");
        });
    }

    private void init() {
        // The static base URL is set from this instance before any request URL is built from it.
        constant = new Constant(CreditsAndCouponsActivity.this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        // Light-theme icon by default; replaced below when the dark theme is active.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        tvNoInfo = findViewById(R.id.tv_no_info);
        progressBar = findViewById(R.id.progressBar);
        HashMap<String, String> user = new UserSession(CreditsAndCouponsActivity.this).getUserDetails();
        userSlug = user.get("slug");
        String accessToken = user.get("key");
        // Without a stored key token is left null rather than set to "Token null".
        if (accessToken != null) {
            token = "Token " + accessToken;
        }
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        ivFilter = findViewById(R.id.iv_filter);
        tvFilter =  findViewById(R.id.tv_filter);
    }

    /**
     * Runs on the main thread because it changes views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {

        // All three filter fields take the same value, so the sheet and the empty-state texts stay
        // in step with the last selection whatever the source.
        mSelectedFilter = activityMessage.getMessage();
        couponSelectedFilter = activityMessage.getMessage();
        creditSelectedFilter = activityMessage.getMessage();

        if (Objects.equals(source, "CREDITS")) {
            // Any other message is appended as-is, for example All gives ?status=All and Inactive
            // gives ?status=Inactive.
            if (activityMessage.getMessage().equals("Active")) {
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + "Active";
            } else {
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + activityMessage.getMessage();
            }
            // Clearing the list, detaching the adapter and showing the spinner removes the old
            // rows while the new request runs.
            creditPacksModelArrayList.clear();
            recyclerView.setAdapter(null);
            progressBar.setVisibility(View.VISIBLE);
            getAllCreditsPacks(url, "");
            ivFilter.setVisibility(View.VISIBLE);
            if (activityMessage.getMessage().equals("All")) {
                ivFilter.setVisibility(View.GONE);
            }
        }
        else if (Objects.equals(source, "TEAM_CREDITS")) {
            if (activityMessage.getMessage().equals("Active")) {
                teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + "Active";
            } else {
                teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/creditpacks/?status=" + activityMessage.getMessage();
            }
            creditPacksModelArrayList.clear();
            recyclerView.setAdapter(null);
            progressBar.setVisibility(View.VISIBLE);
            getAllCreditsPacks(teamUrl, teamSlug);
            ivFilter.setVisibility(View.VISIBLE);
            if (activityMessage.getMessage().equals("All")) {
                ivFilter.setVisibility(View.GONE);
            }
        }
        else if (Objects.equals(source, "TEAM_COUPONS")) {
            // Coupon labels map to server statuses: Redeemable to Active, Non-Redeemable to
            // Inactive; anything else, such as All, is sent as-is.
            if (activityMessage.getMessage().equals("Redeemable")) {
                teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Active";
            } else if (activityMessage.getMessage().equals("Non-Redeemable")) {
                teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Inactive";
            } else {
                teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + activityMessage.getMessage();
            }
            teamBookingCouponsModelList.clear();
            recyclerView.setAdapter(null);
            progressBar.setVisibility(View.VISIBLE);
            getAllTeamCoupons(teamUrl);
            ivFilter.setVisibility(View.VISIBLE);
            if (activityMessage.getMessage().equals("All")) {
                ivFilter.setVisibility(View.GONE);
            }
        }
        else {
            if (activityMessage.getMessage().equals("Redeemable")) {
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Active";
            } else if (activityMessage.getMessage().equals("Non-Redeemable")) {
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + "Inactive";
            } else {
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/coupons/?status=" + activityMessage.getMessage();
            }
            modelList.clear();
            recyclerView.setAdapter(null);
            progressBar.setVisibility(View.VISIBLE);
            getAllCoupons(url);
            ivFilter.setVisibility(View.VISIBLE);
            if (activityMessage.getMessage().equals("All")) {
                ivFilter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers unconditionally; by the time onStart runs again, onPause has already
        // unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can follow onPause without onStart, so it re-registers only when needed, since
        // EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * userType is passed unchanged to CreditPacksAdapter: empty for member packs, the team slug
     * for team packs.
     */
    private void getAllCreditsPacks(String url, String userType) {
        // Default text, left in place when an empty result matches none of the filter branches
        // below, as on the first load while mSelectedFilter is still null.
        tvNoInfo.setText(getResources().getString(R.string.txtCreditStatic));
        Call<CreditPacksModel> plansModelCall = RestClient.getInstance().apiService().getAllCreditPacks(url, token);
        plansModelCall.enqueue(new Callback<CreditPacksModel>() {
            @Override
            public void onResponse(Call<CreditPacksModel> call,
                                   Response<CreditPacksModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response list replaces the field, so the clear done in getMessage only
                    // affects the old list.
                    creditPacksModelArrayList = response.body().getResults();
                    if (creditPacksModelArrayList.isEmpty()) {
                        tvNoInfo.setVisibility(View.VISIBLE);
                        // Picks the empty message from mSelectedFilter, which getMessage sets;
                        // Active, Inactive and All each have their own text.
                        if (Objects.equals(mSelectedFilter, "Active")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtActiveCreditPacks));
                        } else if (Objects.equals(mSelectedFilter, "Inactive")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtInactiveCreditPacks));
                        } else if (Objects.equals(mSelectedFilter, "All")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtForEmptyCreditPacks));
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvNoInfo.setVisibility(View.GONE);
                        // A new adapter is built for every successful load instead of updating the
                        // old one.
                        creditPacksAdapter = new CreditPacksAdapter(creditPacksModelArrayList, null, userType);
                        recyclerView.setAdapter(creditPacksAdapter);
                        creditPacksAdapter.notifyDataSetChanged();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    // The error body is read once as a string and expected to be JSON with a
                    // detail key; a body that is not JSON or has no detail only prints a stack
                    // trace, with no toast.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(CreditsAndCouponsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CreditPacksModel> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only an IOException, such as lost connectivity, gets a toast; other failures
                // just hide the spinner.
                if ((t instanceof IOException)) {
                    Toast.makeText(CreditsAndCouponsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getAllCoupons(String url) {

        Call<CouponsModel> plansModelCall = RestClient.getInstance().apiService().getAllCoupons(url, token);
        plansModelCall.enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Call<CouponsModel> call,
                                   Response<CouponsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The member list is passed as the first CouponsAdapter argument, with the
                    // team list left null.
                    modelList = response.body().getResultArrayList();
                    if (modelList.isEmpty()) {
                        tvNoInfo.setVisibility(View.VISIBLE);
                        // Empty-state text follows couponSelectedFilter, which starts as
                        // Redeemable, so an empty first load shows the active-coupons message.
                        if (Objects.equals(couponSelectedFilter, "Redeemable")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtActiveCoupons));
                        } else if (Objects.equals(couponSelectedFilter, "Non-Redeemable")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtInactiveCoupon));
                        } else if (Objects.equals(couponSelectedFilter, "All")) {
                            tvNoInfo.setText(getResources().getString(R.string.txtForEmptyCoupons));
                        }
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvNoInfo.setVisibility(View.GONE);
                        adapter = new CouponsAdapter(modelList, null);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            // Same handling as for credit packs: the detail value is toasted, and
                            // parse or read errors are only printed.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(CreditsAndCouponsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponsModel> call, Throwable t) {
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getAllTeamCoupons(String teamUrl) {

        Call<TeamCouponModel> teamCouponModelCall = RestClient.getInstance().apiService().getAllTeamCoupons(teamUrl, token);
        teamCouponModelCall.enqueue(new Callback<TeamCouponModel>() {

            @Override
            public void onResponse(Call<TeamCouponModel> call, Response<TeamCouponModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Catches any exception from reading or displaying the team list, for example
                    // a null list failing at size(), and only prints it; the spinner is already
                    // hidden by then.
                    try {
                        teamBookingCouponsModelList = response.body().getTeamResultArrayList();
                        progressBar.setVisibility(View.GONE);
                        if (teamBookingCouponsModelList.size() > 0) {
                            tvNoInfo.setVisibility(View.GONE);
                            // Team coupons go in the second CouponsAdapter argument, with the
                            // member list left null.
                            adapter = new CouponsAdapter(null, teamBookingCouponsModelList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            tvNoInfo.setVisibility(View.VISIBLE);
                            if (Objects.equals(couponSelectedFilter, "Redeemable")) {
                                tvNoInfo.setText(getResources().getString(R.string.txtActiveCoupons));
                            } else if (Objects.equals(couponSelectedFilter, "Non-Redeemable")) {
                                tvNoInfo.setText(getResources().getString(R.string.txtInactiveCoupon));
                            } else if (Objects.equals(couponSelectedFilter, "All")) {
                                tvNoInfo.setText(getResources().getString(R.string.txtForEmptyCoupons));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (response.errorBody() != null) {
                            // The spinner is hidden only when an error body exists, before parsing
                            // its detail value for the toast.
                            progressBar.setVisibility(View.GONE);
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(CreditsAndCouponsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TeamCouponModel> call, Throwable t) {
                // Any failure hides the spinner without a toast.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
