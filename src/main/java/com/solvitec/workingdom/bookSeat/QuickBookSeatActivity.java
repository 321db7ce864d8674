/*
 * Runs one booking screen. The user picks a location, a plan, a date, an optional time slot, a
 * duration multiple and a head count. The screen then checks availability and opens a booking
 * summary, a dialog, or sends a request-only booking. Each step refills an activity-owned list and
 * rebuilds its RecyclerView adapter from a network or adapter callback: the chosen location leads
 * to getLocationFirstPlan, which picks a plan and calls changeDataAccordingToPlan; that rebuilds
 * dates, people and durations, a date tap fetches time slots, and a slot tap rebuilds durations.
 * The choices live in shared fields that checkResourceAvailability and requestOnly copy into
 * planDetails. Results from other screens arrive through onActivityResult request codes and
 * EventBus events, and events arrive only between onStart and onStop.
 */
package com.solvitec.workingdom.bookSeat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.RxJavaRestClient;
import com.solvitec.workingdom.activities.ActivityDialog;
import com.solvitec.workingdom.activities.BookPlanDetailActivity;
import com.solvitec.workingdom.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.workingdom.bookSeat.quickBookLocation.LocationResultsModel;
import com.solvitec.workingdom.bookSeat.quickBookPlans.QuickBookPlanFragment;
import com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.MainPlanResultModel;
import com.solvitec.workingdom.discount.ApplyDiscountActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.model.TeamModelInBookingsPage;
import com.solvitec.workingdom.myBookings.BookingDialogFragment;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.utils.TeamsAdapterInBookings;
import com.facebook.shimmer.ShimmerFrameLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every user choice is kept in a mutable field rather than passed along. Any method that builds a
 * request reads whatever the last callback stored, so the order in which callbacks fire decides
 * what gets sent.
 */
public class QuickBookSeatActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_proceed, btnTryAgain;
    TextView tv_applied_code, tv_static, tv_no_enabled_resource, tv_unit_of_seats;
    TextView tv_no_time_slots, tv_no_plan;
    Toolbar toolbar;
    JSONObject jsonObject;
    TimeStampConverter timeStampConverter;
    RecyclerView recyclerViewDate, recyclerViewTime, recyclerViewPeriodMultiple, recyclerViewPeople;
    PlanDatesAdapter planDatesAdapter;
    PlanTimeAdapter planTimeAdapter;
    BookingDurationAdapter bookingDurationAdapter;
    QuickBookPlanFragment quickBookPlanFragment;
    NumberOfPeopleAdapter numberOfPeopleAdapter;
    RelativeLayout no_internet_connection;
    BookingDialogFragment bookingDialogFragment;
    LinearLayout date_linear_layout, time_linear_layout, main_content_linear_layout, booking_duration_linear_layout, plan_layout;
    LinearLayout number_of_people_linear_layout;
    ImageView iv_remove_discount;
    CardView card_member_booking_layout, card_team_booking_layout, bookingLocationCard;
    ProgressBar progressBar, btnProgressBar;
    RecyclerView recyclerViewTeams;
    RelativeLayout apply_discount_layout;
    GradientDrawable btnGradient;
    TextView tvMemberBooking, tvTeamBooking;
    LinearLayout booking_type_layout, team_layout;
    /**
     * _12HourFormatTime only goes into the summary bundle for display. _24HourFormatStartTime is
     * what is sent as start_time and what createBookingHours measures from. startBookingDate is
     * the location's earliest bookable day, taken from the location list or from a location event.
     */
    String selectedLocation, _12HourFormatTime, startBookingDate, _24HourFormatStartTime;
    TextView tvBookingLocation, tvBookingStartFrom;
    CardView planCardLayout;
    ShimmerFrameLayout mainShimmerLayout, shimmer_team_layout, shimmer_time_layout;
    ShimmerFrameLayout locationShimmerLayout, planShimmerLayout;
    /**
     * selectedPlanSlug marks the plan shown in the plan card and is handed to the plan picker.
     * getLocationFirstPlan uses it to keep that plan selected when the plan list reloads. It is
     * reset when a new location arrives by event.
     */
    String selectedPlanName, selectedPlanSlug;
    TextView tvSelectedPlanName;
    TextView tvSelectedPlanPrice;


    // will hold value of true or false to change the UI, if screen is for dark theme
    private boolean isLightThemeEnabled;

    NumberFormatter numberFormatter;
    /**
     * positionFromAdapter and flag (below) come back from ApplyDiscountActivity and are passed
     * back to it the next time it opens. A teamIdForBooking of 0 means a member booking, and the
     * team key is then removed from planDetails. Any other value is sent as the team field.
     */
    private int positionFromAdapter, teamIdForBooking;

    // get it from API
    private String periodMultiple, startDate, unitsRequiredToShow, unitsRequired,
            teamUserLevel, teamSlug, resourceTypeSlug, planId, originSource, planName,
            planFullDuration, planDurationUnit, resourceTypeName, planTodayCloseTime, singleResourcePhoto,
            selectedPlanPrice, locationSlug;
    /**
     * Length of one booking unit, counted in planDurationUnit. Every duration offered by
     * createBookingDuration is a whole multiple of it.
     */
    private int planAccessPeriod;
    Constant constant;
    String token, userSlug, currentDate;

    /**
     * Request code for ApplyDiscountActivity results. The dialog screens use the separate request
     * code 786, and onActivityResult tells the two apart by these values.
     */
    private static final int DISCOUNT_CODE = 859;
    /**
     * isRequestOnly sends the proceed button to requestOnly instead of checkResourceAvailability.
     * isMeetingRoom switches both the duration list and the people-to-units conversion. flag is
     * the discount state handed back and forth with ApplyDiscountActivity.
     */
    private boolean isRequestOnly, flag, isMeetingRoom;

    private UserSession userSession;
    /**
     * selectionColor is the tenant gradient start colour and marks every selected item. capacity
     * is the number of people one resource seats. numberOfEnabledResource times capacity gives the
     * highest head count offered.
     */
    private int selectionColor, capacity, numberOfEnabledResource;
    /**
     * The size value reported by the time-slot adapter, later passed to createBookingDuration. A
     * value of 0 or 3 picks that method's fixed branches instead of the remaining-time branch.
     */
    private int bookingDurationListSize;
    /**
     * Discount code sent as discount_code. It starts empty and is reset to empty whenever the plan
     * changes or the code is removed.
     */
    private String mStrDiscount = "";
    /**
     * Set from the "discount" value of the availability response and forwarded to the summary
     * screen.
     */
    private double discount;
    /**
     * The form body shared by availability check, request-only, and callback requests, and
     * forwarded as MAP to the summary screen. Keys stay between calls and are overwritten on each
     * check. The team key is removed explicitly for member bookings.
     */
    HashMap<String, String> planDetails = new HashMap<>();
    /**
     * These lists are owned by the activity and given by reference to their adapters. Callers
     * clear a list before refilling it, because the fill methods only append.
     */
    private final List<DateModel> dateModelList = new ArrayList<>();
    private final ArrayList<PlanModel> bookingDurationList = new ArrayList<>();
    private final ArrayList<TeamModelInBookingsPage> teamModelInBookingsPageArrayList = new ArrayList<>();
    private final ArrayList<TimeModel> timeModelList = new ArrayList<>();
    private final List<PeopleModel> peopleModelList = new ArrayList<>();
    CustomDialogs customDialogs;
    /**
     * Summary bundle filled by sendDataToBookBookPlanActivity. It is reused by startIntent when
     * the user answers a dialog, so the pricing data from the last availability check is what
     * travels on.
     */
    private final Bundle bundle = new Bundle();
    /**
     * Holiday dates of the current location, filled asynchronously after the date adapter may
     * already hold this same list. It is cleared when a location event arrives.
     */
    private final List<String> holidaysList = new ArrayList<>();
    private boolean isMemberBookingSelected = true;
    private int teamSelectionPositon = 0;
    /**
     * Time of the last accepted proceed tap, from the elapsed-realtime clock, used for the 1200 ms
     * tap guard.
     */
    private long mLastClickTime;
    private ArrayList<LocationModel> locationModelArrayList = new ArrayList<>();
    /**
     * Plans of the current location, replaced on each plan fetch and passed whole to the plan
     * picker fragment.
     */
    ArrayList<com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel> planModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" size are locked to portrait; larger screens keep
        // rotation.
        String screen = CheckScreenSize.getSizeName(this);
        if (Objects.equals(screen, "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme must be chosen before setContentView so the layout inflates with it.
        // isLightThemeEnabled must also be set before init, which reads it to pick the toolbar
        // icon and icon tint.
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // On API 23 and above, the light theme uses dark status bar icons. Below it, a fixed
            // status bar colour is used.
            if (Build.VERSION.SDK_INT >= 23) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_quick_book_seat);

        // init binds every view, so it has to run after setContentView and before any view field
        // below is touched.
        init();
        toolbar.setNavigationOnClickListener(view -> finish());
        recyclerViewTeams.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        recyclerViewDate.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        recyclerViewTime.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        recyclerViewPeriodMultiple.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        recyclerViewPeople.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));

        // LOCATION_SLUG may be absent. getAllLocation then falls back to the first location in the
        // list.
        locationSlug = getIntent().getStringExtra("LOCATION_SLUG");

        // SOURCE must be present, because equals is called on it directly here and again in
        // getTeamDetails and sendDataToBookBookPlanActivity.
        originSource = getIntent().getStringExtra("SOURCE");

        // Started from a team's location list: the team booking mode is preselected with the team
        // id, slug and level from the intent. The team row shows a shimmer until getTeamDetails
        // finds that slug and scrolls to it.
        if (originSource.equals("LOCATION_LIST_ADAPTER")) {

            teamIdForBooking = getIntent().getIntExtra("TEAM_BOOKING_ID", 0);
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            teamUserLevel = getIntent().getStringExtra("USER_LEVEL");
            isMemberBookingSelected = false;

            tvTeamBooking.setTextColor(selectionColor);
            tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

            teamModelInBookingsPageArrayList.clear();

            shimmer_team_layout.setVisibility(View.VISIBLE);
            shimmer_team_layout.startShimmer();
            team_layout.setVisibility(View.VISIBLE);
        } else if (originSource.equals("TEAM_LOCATION_LIST")) {
            isMemberBookingSelected = false;

            tvTeamBooking.setTextColor(selectionColor);
            tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

            teamModelInBookingsPageArrayList.clear();

            shimmer_team_layout.setVisibility(View.VISIBLE);
            shimmer_team_layout.startShimmer();
            team_layout.setVisibility(View.VISIBLE);
        } else if (originSource.equals("PLAN_DETAILS_ACTIVITY")) {
            selectedPlanSlug = getIntent().getStringExtra("PLAN_SLUG");
        } else {
            if (!isMemberBookingSelected) {
                tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                isMemberBookingSelected = false;
            } else {
                tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                tvMemberBooking.setTextColor(selectionColor);
            }
        }
        // Member mode is still the default for any source that did not switch it off, so the
        // member label is highlighted.
        if (isMemberBookingSelected) {
            tvMemberBooking.setTextColor(selectionColor);
            tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
        }

        // Proceed stays hidden until getLocationFirstPlan receives at least one plan.
        btn_proceed.setVisibility(View.GONE);

        locationShimmerLayout.setVisibility(View.VISIBLE);
        locationShimmerLayout.startShimmer();

        // Plan card hidden and plan shimmer shown until the plan request answers. The location
        // event handler repeats this when the location changes.
        planCardLayout.setVisibility(View.GONE);

        planShimmerLayout.setVisibility(View.VISIBLE);
        planShimmerLayout.startShimmer();

        // getAllLocation resolves the location name and start date, then itself requests plans and
        // holidays for the resolved slug.
        getAllLocation();

        // With a slug already known from the intent, plans and holidays are requested at once.
        // getAllLocation requests them a second time once the location list arrives.
        if (!CheckEmptyString.checkString(locationSlug).equals("null")) {
            planShimmerLayout.setVisibility(View.VISIBLE);
            planShimmerLayout.startShimmer();
            getLocationFirstPlan(locationSlug);
            checkHolidaysRequest();
        }

        btn_proceed.setOnClickListener(this);
        apply_discount_layout.setOnClickListener(this);
        iv_remove_discount.setOnClickListener(this);
        // Teams are fetched in every mode so the member/team switch can be hidden when the user
        // belongs to no active team.
        getTeamDetails();
        card_member_booking_layout.setOnClickListener(this);
        card_team_booking_layout.setOnClickListener(this);
        tvBookingLocation.setOnClickListener(this);
        planCardLayout.setOnClickListener(this);
    }

    /**
     * Binds views and builds helpers, reads the tenant colours, builds the auth token from the
     * session, and records today's date as text. It relies on setContentView and
     * isLightThemeEnabled being set by onCreate first.
     */
    public void init() {
        constant = new Constant(this);
        // Stores the base URL on the Constant class as well as in this instance, for code that
        // reads it statically.
        Constant.setBaseURL(constant.getBaseURL());

        // find recycler view
        recyclerViewDate = findViewById(R.id.recyclerViewDate);
        recyclerViewTime = findViewById(R.id.recyclerViewTime);
        recyclerViewPeriodMultiple = findViewById(R.id.recyclerViewPeriodMultiple);
        recyclerViewPeople = findViewById(R.id.recyclerViewPeople);
        recyclerViewTeams = findViewById(R.id.recyclerViewTeams);

        btn_proceed = findViewById(R.id.btn_proceed);

        booking_type_layout = findViewById(R.id.booking_type_layout);
        team_layout = findViewById(R.id.team_layout);
        shimmer_time_layout = findViewById(R.id.shimmer_time_layout);
        shimmer_team_layout = findViewById(R.id.shimmer_team_layout);
        date_linear_layout = findViewById(R.id.date_linear_layout);
        time_linear_layout = findViewById(R.id.time_linear_layout);
        booking_duration_linear_layout = findViewById(R.id.booking_duration_linear_layout);
        number_of_people_linear_layout = findViewById(R.id.number_of_people_linear_layout);
        tv_no_enabled_resource = findViewById(R.id.tv_no_enabled_resource);
        tv_unit_of_seats = findViewById(R.id.tv_unit_of_seats);
        tv_no_time_slots = findViewById(R.id.tv_no_time_slots);
        tv_no_plan = findViewById(R.id.tv_no_plan);
        tv_applied_code = findViewById(R.id.tv_applied_code);
        tv_static = findViewById(R.id.tv_static);
        iv_remove_discount = findViewById(R.id.iv_remove_discount);

        toolbar = findViewById(R.id.toolbar);
        // replace default icon(android one) with our own
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        // Placeholder title. changeDataAccordingToPlan replaces it with "Book Now" or "Request to
        // Book" once a plan is chosen.
        toolbar.setTitle(getResources().getString(R.string.txtButton));

        ImageView iv_percentage = findViewById(R.id.iv_percentage);

        // find relative layout
        apply_discount_layout = findViewById(R.id.apply_discount_layout);

        tvTeamBooking = findViewById(R.id.tv_team_booking);
        tvMemberBooking = findViewById(R.id.tv_member_booking);

        card_member_booking_layout = findViewById(R.id.card_member_booking_layout);
        card_team_booking_layout = findViewById(R.id.card_team_booking_layout);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        btnProgressBar = findViewById(R.id.btnProgressBar);
        tvBookingLocation = findViewById(R.id.tv_booking_location);
        tvBookingStartFrom = findViewById(R.id.tv_booking_start_from);
        bookingDialogFragment = new BookingDialogFragment();
        timeStampConverter = new TimeStampConverter();
        locationShimmerLayout = findViewById(R.id.location_shimmer_layout);
        bookingLocationCard = findViewById(R.id.booking_location_card);
        planCardLayout = findViewById(R.id.plan_card);
        planShimmerLayout = findViewById(R.id.plan_shimmer_layout);
        tvSelectedPlanName = findViewById(R.id.tv_selected_plan_name);
        tvSelectedPlanPrice = findViewById(R.id.tv_selected_plan_price);
        quickBookPlanFragment = new QuickBookPlanFragment();
        numberFormatter = new NumberFormatter();
        plan_layout = findViewById(R.id.plan_layout);

        // btnGradient, built from the tenant's start and end colours, is the enabled look of the
        // proceed button. Every disabled state swaps in the grey drawable instead.
        TenantSettings tenantSettings = new TenantSettings(this);
        selectionColor = tenantSettings.getGradientStart();

        int endColor = tenantSettings.getGradientEnd();
        btnGradient = CustomGradientDrawable.getGradient(selectionColor, endColor);

        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            iv_percentage.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }

        // custom alert dialog
        customDialogs = new CustomDialogs(this);

        userSession = new UserSession(this);

        // Without a login the token stays null and requests are still sent with it. When logged
        // in, it is the stored key after a "Token " prefix.
        HashMap<String, String> map = userSession.getUserDetails();
        String key = map.get("key");
        userSlug = map.get("slug");

        token = null;

        if (userSession.checkLogin()) {
            token = "Token " + key;
        }

        // todays date current date for comparision
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDate = simpleDateFormat.format(calendar.getTime());

    }

    /**
     * Fetches the location's enabled plans and shows the plan card. It chooses the plan to select
     * and passes it to changeDataAccordingToPlan, which builds every selection list. An empty
     * result hides the booking sections and shows the no-plan message instead.
     */
    private void getLocationFirstPlan(String locationSlug) {

        String url = constant.getBaseURL() + "plans/?location=" + locationSlug + "&status=enabled&source=app&app=ios";

        RestClient.getInstance()
                .apiService()
                .getAllPlans(url, token)
                .enqueue(new Callback<MainPlanResultModel>() {
                    @Override
                    public void onResponse(@NotNull Call<MainPlanResultModel> call, @NotNull Response<MainPlanResultModel> response) {

                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // Replaces the whole list, so the plan picker opened later sees
                                // only this location's plans.
                                planModelArrayList = response.body().getPlanModelArrayList();

                                if (planModelArrayList.size() != 0) {
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    no_internet_connection.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    main_content_linear_layout.setVisibility(View.VISIBLE);
                                    tv_no_plan.setVisibility(View.GONE);
                                    planShimmerLayout.stopShimmer();
                                    planShimmerLayout.setVisibility(View.GONE);
                                    planCardLayout.setVisibility(View.VISIBLE);
                                    number_of_people_linear_layout.setVisibility(View.VISIBLE);
                                    btn_proceed.setEnabled(true);
                                    btn_proceed.setBackground(btnGradient);

                                    // this will select the plan initially
                                    int selectedPlanIndex = 0;
                                    for (int i = 0; i < planModelArrayList.size(); i++) {
                                        if (!CheckEmptyString.checkString(selectedPlanSlug).equals("null")) {
                                            if (selectedPlanSlug.equals(planModelArrayList.get(i).getSlug())) {
                                                selectedPlanIndex = i;
                                                selectedPlanName = planModelArrayList.get(i).getName();
                                                selectedPlanPrice = planModelArrayList.get(i).getPrice();
                                                selectedPlanSlug = planModelArrayList.get(i).getSlug();
                                            }
                                        } else {
                                            selectedPlanSlug = planModelArrayList.get(0).getSlug();
                                            selectedPlanName = planModelArrayList.get(0).getName();
                                            selectedPlanPrice = planModelArrayList.get(0).getPrice();
                                            selectedPlanIndex = 0;
                                        }
                                    }

                                    // set for display
                                    tvSelectedPlanName.setText(selectedPlanName);
                                    // Price text goes through NumberFormatter, and both labels
                                    // take the tenant colour to show the selection.
                                    tvSelectedPlanPrice.setText(numberFormatter.formattedPrice(selectedPlanPrice));
                                    tvSelectedPlanName.setTextColor(selectionColor);
                                    tvSelectedPlanPrice.setTextColor(selectionColor);

                                    // Builds dates, people and durations for the chosen plan and
                                    // copies its fields into this activity.
                                    changeDataAccordingToPlan(planModelArrayList.get(selectedPlanIndex));
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    number_of_people_linear_layout.setVisibility(View.GONE);
                                    date_linear_layout.setVisibility(View.GONE);
                                    time_linear_layout.setVisibility(View.GONE);
                                    booking_duration_linear_layout.setVisibility(View.GONE);
                                    apply_discount_layout.setVisibility(View.GONE);
                                    btn_proceed.setVisibility(View.GONE);
                                    tv_no_plan.setVisibility(View.VISIBLE);
                                    planShimmerLayout.stopShimmer();
                                    planShimmerLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<MainPlanResultModel> call, @NotNull Throwable t) {
                        // Only I/O failures switch to the no-internet view. Any other failure
                        // leaves the screen as it is.
                        if (t instanceof IOException) {
                            progressBar.setVisibility(View.GONE);
                            no_internet_connection.setVisibility(View.VISIBLE);
                            main_content_linear_layout.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.GONE);

                            // Try again reuses the slug passed to this call and shows the progress
                            // bar until the next response.
                            btnTryAgain.setOnClickListener(view -> {
                                progressBar.setVisibility(View.VISIBLE);
                                getLocationFirstPlan(locationSlug);
                            });
                        }
                    }
                });
    }

    /**
     * Builds 31 consecutive days starting at today or at the location's start date, whichever is
     * later. Each day carries the plan's timings and the holiday list. The adapter callback stores
     * the tapped date and its close time, enables proceed only for open days, and fetches time
     * slots for hour and minute plans.
     */
    private void setDate(HashMap<String, String[]> planTimingsModelArrayList) {

        // date linear layout visibility
        date_linear_layout.setVisibility(View.VISIBLE);

        // simple date format and calender instance
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        // Only a real start date moves the first day. A null, empty or "null" value leaves the
        // calendar on the current moment.
        if (!(Objects.equals(startBookingDate, null) || Objects.equals(startBookingDate, ""))
                && !Objects.equals(startBookingDate, "null")) {
            try {
                Date startBookingDateFromApi = simpleDateFormat.parse(startBookingDate);
                // Formatting and parsing today strips the time of day, so the comparison is
                // between two midnights.
                Date currentDate = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()).substring(0, 10));

                // If the location opens five days from today, the list starts on that day. If it
                // opened earlier, or opens today, the list starts today.
                if (currentDate.compareTo(startBookingDateFromApi) > 0) {
                    //todays date is after
                    calendar.setTime(currentDate);
                } else if (currentDate.compareTo(startBookingDateFromApi) < 0) {
                    //todays date is before
                    calendar.setTime(startBookingDateFromApi);
                } else {
                    //todays date is same
                    calendar.setTime(currentDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("ssss", "executed");
        }


        // for creating the 31 days in format
        for (int i = 0; i < 31; i++) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEEE", Locale.US);
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd", Locale.US);

            DateModel dateModel = new DateModel();
            dateModel.setDate(simpleDateFormat2.format(calendar.getTime()));
            dateModel.setDays(simpleDateFormat1.format(calendar.getTime()));
            dateModel.setFullFormatDate(simpleDateFormat.format(calendar.getTime()));
            // Adding to DAY_OF_MONTH rolls into the next month and year, so 31 entries always
            // cover 31 real days.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            // Appends only. changeDataAccordingToPlan clears dateModelList before calling this
            // again, otherwise the days would repeat.
            dateModelList.add(dateModel);
        }

        // The callback receives the tapped date, its open status and that day's close time.
        // createBookingHours later needs the close time to size the duration list.
        planDatesAdapter = new PlanDatesAdapter(dateModelList, planTimingsModelArrayList, holidaysList, (date, status, closeTime) -> {

            // close time of the selected day, used to calculate the booking hours
            planTodayCloseTime = closeTime;

            // assign user selected date, to startDate String
            startDate = date;

            if (Objects.equals(status, "open")) {
                btn_proceed.setEnabled(true);
                btn_proceed.setBackground(btnGradient);
            } else {
                btn_proceed.setEnabled(false);
                btn_proceed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_dark_grey));
            }

            // Only plans counted in hours or minutes need a time slot. Other units hide the time
            // row and send no start_time.
            if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
                time_linear_layout.setVisibility(View.VISIBLE);
                // No time adapter exists yet on the first tap, so there are no old slots to clear.
                // A closed day just hides the time row.
                if (planTimeAdapter == null) {
                    if (Objects.equals(status, "open")) {
                        tv_no_time_slots.setVisibility(View.GONE);
                        getTimeFromSelectedDate(date, planId);

                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();

                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                } else {
                    if (Objects.equals(status, "open")) {
                        // Later taps empty the shared slot list and detach the old adapter.
                        // getTimeFromSelectedDate appends fresh slots to this same list and
                        // attaches a new adapter.
                        timeModelList.clear();
                        recyclerViewTime.setAdapter(null);
                        planTimeAdapter.notifyDataSetChanged();
                        tv_no_time_slots.setVisibility(View.GONE);

                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();

                        getTimeFromSelectedDate(date, planId);
                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                time_linear_layout.setVisibility(View.GONE);
            }
        }
        );

        recyclerViewDate.setAdapter(planDatesAdapter);
        planDatesAdapter.notifyDataSetChanged();
    }

    // fetch the time slots of the selected date for the plan
    private void getTimeFromSelectedDate(String date, String planId) {

        time_linear_layout.setVisibility(View.VISIBLE);

        String URL = constant.getBaseURL() + "bookings/check30/";

        RestClient.getInstance()
                .apiService()
                .getTimeSlots(URL, date, planId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    // plan_closed is read as text and compared with "false", so
                                    // any other value is treated as closed.
                                    String planClosedToday = jsonObject.getString("plan_closed");
                                    if (planClosedToday.equals("false")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("slots");
                                        // An open day with no slots disables proceed and shows the
                                        // no-slots message.
                                        if (jsonArray.length() == 0) {
                                            tv_no_time_slots.setVisibility(View.VISIBLE);
                                            btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                                            btn_proceed.setEnabled(false);
                                        } else {
                                            tv_no_time_slots.setVisibility(View.GONE);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                TimeModel timeModel = new TimeModel();
                                                timeModel.setStartTime(jsonObject1.getString("slot_start"));
                                                timeModel.setAvailableResource(jsonObject1.getString("available"));
                                                timeModel.setEndTime(jsonObject1.getString("slot_end"));
                                                // Each slot carries the plan's access period and
                                                // unit along with its own start, end and
                                                // availability values.
                                                timeModel.setPlanAccessPeriod(planAccessPeriod);
                                                timeModel.setPlanAccessPeriodUnit(planDurationUnit);
                                                timeModelList.add(timeModel);
                                            }
                                        }
                                    } else {
                                        // A closed day hides the time, duration and people
                                        // sections, disables proceed, and shows a dialog with a
                                        // single OK button.
                                        btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                                        btn_proceed.setEnabled(false);
                                        booking_duration_linear_layout.setVisibility(View.GONE);
                                        number_of_people_linear_layout.setVisibility(View.GONE);
                                        time_linear_layout.setVisibility(View.GONE);
                                        customDialogs.createUniversalDialogWithHorizontalButtons(
                                                "Plan Closed", "This plan is closed on this day. Please select another day or plan",
                                                false, "", "Ok", button -> {
                                                    if (button.equals("POSITIVE")) {
                                                        customDialogs.dismissAlertDialog();
                                                    }
                                                });
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }

                            // The adapter is created in every successful case, including closed
                            // days and parse errors, over whatever timeModelList holds at that
                            // point.
                            planTimeAdapter = new PlanTimeAdapter(timeModelList, bundle -> {
                                // The slot bundle gives the size value, the free resource count,
                                // and the start time in 12-hour and 24-hour forms. A count of
                                // exactly "0" disables proceed.
                                bookingDurationListSize = bundle.getInt("SIZE");
                                if (Objects.equals(bundle.getString("AVAILABLE_RESOURCES"), "0")) {
                                    btn_proceed.setEnabled(false);
                                    btn_proceed.setBackground(ContextCompat.getDrawable(QuickBookSeatActivity.this, R.drawable.button_dark_grey));
                                } else {
                                    btn_proceed.setEnabled(true);
                                    btn_proceed.setBackground(btnGradient);
                                }
                                _12HourFormatTime = bundle.getString("SELECTED_TIME");
                                _24HourFormatStartTime = bundle.getString("24HOUR_FORMAT_TIME");
                                // Milliseconds from the chosen start to the day's close time. It
                                // is 0 when no 24-hour time was given or a time fails to parse.
                                long bookingHours = createBookingHours(_24HourFormatStartTime);
                                booking_duration_linear_layout.setVisibility(View.GONE);
                                // The duration list is rebuilt only if one already exists, which
                                // changeDataAccordingToPlan always ensures. Meeting rooms always
                                // get the fixed 180-minute list. Other plans get the
                                // remaining-time branch unless the size value is 0 or 3.
                                if (bookingDurationAdapter != null) {
                                    bookingDurationList.clear();
                                    recyclerViewPeriodMultiple.setAdapter(null);
                                    // getting booking duration in hour
                                    if (!isMeetingRoom) {
                                        createBookingDuration(bookingDurationListSize, bookingHours);
                                    } else {
                                        createBookingDuration(3, 0);
                                    }
                                }
                            });

                            recyclerViewTime.setAdapter(planTimeAdapter);
                            // The slot shimmer is removed only after the new adapter is in place.
                            shimmer_time_layout.setVisibility(View.GONE);
                            shimmer_time_layout.stopShimmer();
                            planTimeAdapter.notifyDataSetChanged();

                        } else {
                            // A non-success status shows the server's "detail" text as a toast.
                            // The slot shimmer is left as it was.
                            try {
                                // get network error data
                                if (response.errorBody() != null) {
                                    JSONObject networkErrorObject = new JSONObject(response.errorBody().string());
                                    Toast.makeText(QuickBookSeatActivity.this, "" + networkErrorObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        // On a failed call the slot shimmer is removed so it does not spin
                        // forever, and a connection-lost toast is shown.
                        shimmer_time_layout.setVisibility(View.GONE);
                        shimmer_time_layout.stopShimmer();
                        Toast.makeText(QuickBookSeatActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // adapter will be inflated according to the hours calculated, each item has fixed hrs ratio, for example
    // if one unit contains 6 hrs, the booking hours will be inflated with 6,12,18 hrs that sum up
    // to total hrs according to this unit
    @SuppressLint("SetTextI18n")
    private void createBookingDuration(int bookingDurationSize, long hoursForLoop) {
        booking_duration_linear_layout.setVisibility(View.VISIBLE);

        // default: twelve multiples of the access period
        if (bookingDurationSize == 0) {
            // An access period of 2 Hours gives 2, 4, up to 24, each labelled with the plan's
            // unit.
            for (int i = 1; i <= 12; i++) {
                int planName = planAccessPeriod * i;
                PlanModel model = new PlanModel();
                model.setName(String.valueOf(planName));
                model.setUnit(planDurationUnit);
                model.setDifferentiatingLayoutValue(0);
                bookingDurationList.add(model);
            }
            bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (itemCount, bundle) -> periodMultiple = itemCount);
            recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            bookingDurationAdapter.notifyDataSetChanged();
        }
        // meeting rooms: multiples of the access period up to 180 minutes
        else if (bookingDurationSize == 3) {
            // For Hours the step is converted to minutes. A period of 1 Hour gives 60, so 180/60 =
            // 3 entries: 1, 2 and 3. For minutes a period of 45 gives 180/45 = 4 entries: 45, 90,
            // 135 and 180.
            if (planDurationUnit.equals("Hours")) {
                int size = planAccessPeriod * 60;
                for (int i = 1; i <= 180 / size; i++) {
                    int planName = planAccessPeriod * i;
                    PlanModel model = new PlanModel();
                    model.setName(String.valueOf(planName));
                    model.setUnit(planDurationUnit);
                    model.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(model);
                }
            } else {
                int size = planAccessPeriod;
                for (int i = 1; i <= 180 / size; i++) {
                    int planName = planAccessPeriod * i;
                    PlanModel model = new PlanModel();
                    model.setName(String.valueOf(planName));
                    model.setUnit(planDurationUnit);
                    model.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(model);
                }
            }

            bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (itemCount, bundle) -> periodMultiple = itemCount);
            recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            bookingDurationAdapter.notifyDataSetChanged();
        } else {
            // 12600000 ms gives hours = 3, and the remainder gives minutes = 30, so the total is
            // 210 minutes. A negative difference, from a start after closing, gives no entries.
            int hours = (int) (hoursForLoop / 3600000);
            int minutes = (int) (hoursForLoop / (1000 * 60) % 60);
            // total time converted to minutes
            minutes = hours * 60 + minutes;

            if (planDurationUnit.equals("Hours")) {
                // condition for loop
                int hoursForLoopTemp = (hours / planAccessPeriod);
                for (int i = 1; i <= hoursForLoopTemp; i++) {
                    // hours that'll show in the layout
                    int hoursToPass = i * planAccessPeriod;
                    PlanModel model = new PlanModel();
                    model.setName(String.valueOf(hoursToPass));
                    model.setUnit(planDurationUnit);
                    model.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(model);
                }
                bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (itemCount, bundle) -> periodMultiple = itemCount);
                recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            } else {
                // With 210 minutes left and a 30-minute period, 210/30 = 7 entries: 30, 60, up to
                // 210.
                int sizeTemp = minutes / planAccessPeriod;
                for (int i = 1; i <= sizeTemp; i++) {
                    int planName = planAccessPeriod * i;
                    PlanModel model = new PlanModel();
                    model.setName(String.valueOf(planName));
                    model.setUnit(planDurationUnit);
                    model.setDifferentiatingLayoutValue(0);
                    bookingDurationList.add(model);
                }
                bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (itemCount, bundle) -> periodMultiple = itemCount);
                recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
            }
        }
    }

    // adapter for no. of people that'd occupy the seats
    public void numberOfPeople(int capacity) {
        number_of_people_linear_layout.setVisibility(View.VISIBLE);
        for (int i = 1; i <= capacity; i++) {
            PeopleModel peopleModel = new PeopleModel();
            peopleModel.setCount(i);
            peopleModelList.add(peopleModel);
        }

        numberOfPeopleAdapter = new NumberOfPeopleAdapter(peopleModelList, peopleCount -> {
            // For meeting rooms the shown value is the number of rooms and the sent value is the
            // head count. With 4 seats per room and 10 people, 3 is shown and 10 is sent. Other
            // resources show and send the head count itself.
            if (isMeetingRoom) {
                int totalUnitOfSeats = totalUnits(peopleCount, this.capacity);
                unitsRequiredToShow = String.valueOf(totalUnitOfSeats);
                unitsRequired = String.valueOf(peopleCount);
            } else {
                unitsRequired = String.valueOf(peopleCount);
                unitsRequiredToShow = String.valueOf(peopleCount);
            }
        });
        recyclerViewPeople.setAdapter(numberOfPeopleAdapter);
        numberOfPeopleAdapter.notifyDataSetChanged();
        apply_discount_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current selections to the v2 availability check, on the team path when booking for
     * a team. The response decides between a request-callback dialog, the booking summary, or the
     * dialog with a proceed option. The response is also kept in jsonObject for a later OK from
     * that dialog.
     */
    private void checkResourceAvailability() {
        String URL;
        if (!isMemberBookingSelected) {
            URL = constant.getBaseURLV2() + "teams/" + teamSlug + "/bookings/check/";
        } else {
            URL = constant.getBaseURLV2() + "bookings/check/";
        }

        // String.valueOf turns a field that was never set into the text "null", which is what the
        // server then receives.
        planDetails.put("units_required", String.valueOf(unitsRequired));
        planDetails.put("plan", planId);
        planDetails.put("start_date", startDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(periodMultiple));

        // time is passed only if condition satisfies
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
            planDetails.put("start_time", _24HourFormatStartTime);
        }

        // only in this case where team is selected, then it means seat is booked for team
        if (teamIdForBooking != 0) {
            // A team id of 0 means the booking is for the member, so any team key is removed.
            planDetails.put("team", String.valueOf(teamIdForBooking));
        } else {
            planDetails.remove("team");
        }

        RestClient.getInstance()
                .apiService()
                .bookPlan(URL, token, planDetails)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    jsonObject = new JSONObject(response.body().string());
                                }

                                // true or false depending on data
                                boolean isResourceAvailable = jsonObject.getBoolean("available");
                                boolean isApiError = jsonObject.getBoolean("error");
                                boolean isRequestCallBack = jsonObject.getBoolean("request_callback");

                                // The proceed button comes back before branching, so an error
                                // response still leaves the user able to retry.
                                btnProgressBar.setVisibility(View.GONE);
                                btn_proceed.setVisibility(View.VISIBLE);

                                // When the response reports an error, only the proceed button
                                // is restored.
                                if (!isApiError) {
                                    // if available is false and request callback is true then
                                    // show a dialog to user where he/she can query for request callback
                                    if (!isResourceAvailable && isRequestCallBack) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("RES", jsonObject.getString("available_resources"));
                                        bundle.putString("MESSAGE", jsonObject.getString("detail"));
                                        bundle.putString("SHOW_YES", "FALSE");
                                        startActivityForResultInCheckRequestCallback(QuickBookSeatActivity.this, bundle);
                                    } else if (!isRequestCallBack && isResourceAvailable) {
                                        // when the resource is available and callback is not required
                                        // open the booking summary
                                        sendDataToBookBookPlanActivity(jsonObject);
                                    } else if (isResourceAvailable) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("RES", jsonObject.getString("available_resources"));
                                        bundle.putString("MESSAGE", jsonObject.getString("detail"));
                                        bundle.putString("SHOW_YES", "TRUE");
                                        startActivityForResultInCheckRequestCallback(QuickBookSeatActivity.this, bundle);
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // get network error data
                                if (response.errorBody() != null) {
                                    JSONObject networkErrorObject = new JSONObject(response.errorBody().string());
                                    btnProgressBar.setVisibility(View.GONE);
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    customDialogs.createUniversalDialogWithHorizontalButtons("Error", networkErrorObject.getString("detail"),
                                            false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                                @Override
                                                public void buttonPressed(String whichButton) {
                                                    if (whichButton.equals("POSITIVE")) {
                                                        customDialogs.dismissAlertDialog();
                                                    }
                                                }
                                            });
                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        // Only I/O failures restore the button and show the connection toast.
                        if (t instanceof IOException) {
                            Toast.makeText(QuickBookSeatActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                            btnProgressBar.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    // time left between the selected start time and the close time of the day, in milliseconds
    private long createBookingHours(String bookingStartTime) {
        if (bookingStartTime == null) {
            return 0;
        } else {
            // create a simple date format
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat stringToTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            try {
                Date todaysCloseTime = stringToTimeFormat.parse(planTodayCloseTime);
                Date selectedBookingStartTime = stringToTimeFormat.parse(bookingStartTime);
                long difference = todaysCloseTime.getTime() - selectedBookingStartTime.getTime();

                return difference;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Appends each date_of_holiday value of the location to holidaysList. The date adapter holds
     * that list by reference, so it sees the holidays once it next binds. Failed calls are
     * ignored.
     */
    private void checkHolidaysRequest() {
        String URL = constant.getBaseURL() + "locations/" + locationSlug + "/holidays/";
        RestClient.getInstance()
                .apiService()
                .universalRequest(URL, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        holidaysList.add(jsonObject1.getString("date_of_holiday"));
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {

                    }
                });
    }

    /**
     * Handles two request codes. DISCOUNT_CODE returns from the discount screen. 786 returns from
     * either ActivityDialog variant, told apart by the SOURCE extra the dialog sends back.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DISCOUNT_CODE) {
            if (data != null) {
                String code = data.getStringExtra("COUPON");
                flag = data.getBooleanExtra("FLAG", false);
                positionFromAdapter = data.getIntExtra("POSITION", 0);

                // display discount applied layout
                if (Objects.equals(code, "")) {
                    tv_applied_code.setText(R.string.txtApplyCode);
                } else {
                    // apply discount coupon/code
                    tv_applied_code.setText(code);
                    tv_static.setVisibility(View.VISIBLE);
                    mStrDiscount = code;
                    iv_remove_discount.setVisibility(View.VISIBLE);
                }
            }
        }

        if (requestCode == 786) {
            if (data != null) {
                String clickedType = data.getStringExtra("CLICKED");

                // For the request-callback dialog, OK continues to the summary using the response
                // kept by the last availability check. REQUEST_CALLBACK posts the same planDetails
                // to the callback endpoint.
                if (Objects.equals(data.getStringExtra("SOURCE"), "REQUEST_CALLBACK")) {
                    // request callback dialog
                    if (Objects.equals(clickedType, "OK")) {
                        sendDataToBookBookPlanActivity(jsonObject);
                    } else if (Objects.equals(clickedType, "REQUEST_CALLBACK")) {
                        sendRequestCallback(planDetails);
                    }
                } else {
                    // book for someone else dialog
                    if (Objects.equals(clickedType, "YES")) {
                        // if yes is clicked, indicates that user desires to make booking for currently
                        // logged in user. Pass clicked value as YES
                        startIntent(null, null, null, "YES");
                    } else {
                        startIntent(data.getStringExtra("NAME"), data.getStringExtra("EMAIL"),
                                data.getStringExtra("NUMBER"), "BOOK_FOR_SOMEONE_ELSE");
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the token from the session each time it runs, so a login made while this screen was
     * open is used on the next request.
     */
    private void getToken() {
        UserSession userSession = new UserSession(this);
        HashMap<String, String> map = userSession.getUserDetails();
        String keyKey = map.get("key");

        token = null;

        if (userSession.checkLogin()) {
            token = "Token " + keyKey;
        }
    }

    /**
     * Opens the summary with the bundle built by the last sendDataToBookBookPlanActivity call and
     * the shared planDetails. SOURCE records which dialog answer led here. The other person's
     * details are added only when both a name and an email were returned.
     */
    private void startIntent(String selectedName, String selectedEmail, String selectedNumber, String lastClicked) {
        Intent intent = new Intent(QuickBookSeatActivity.this, BookPlanDetailActivity.class);
        intent.putExtra("BUNDLE", bundle);
        intent.putExtra("MAP", planDetails);
        intent.putExtra("PLAN_DURATION", planFullDuration);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("RES_PHOTO", singleResourcePhoto);
        intent.putExtra("RESOURCE_TYPE", resourceTypeName);
        intent.putExtra("DISCOUNT", discount);
        intent.putExtra("DISCOUNT_CODE", mStrDiscount);
        intent.putExtra("SOURCE", lastClicked);

        if (!(selectedName == null || selectedEmail == null)) {
            intent.putExtra("OTHER_NAME", selectedName);
            intent.putExtra("OTHER_EMAIL", selectedEmail);
            intent.putExtra("OTHER_NUMBER", selectedNumber);
        }
        startActivity(intent);
    }

    /**
     * Posts the booking form as a callback query. A success dialog appears only when the
     * response's error flag is false. A non-success status shows the server's detail as a toast,
     * and failed calls are ignored.
     */
    private void sendRequestCallback(HashMap<String, String> planDetails) {
        String URL = constant.getBaseURL() + "queries/callback/";
        RestClient.getInstance()
                .apiService()
                .universalPost(URL, token, planDetails)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    JSONObject object = new JSONObject(response.body().string());
                                    boolean isError = object.getBoolean("error");

                                    if (!isError) {
                                        customDialogs.createUniversalDialogWithHorizontalButtons("Success", object.getString("detail"),
                                                false, "", "Ok", button -> {
                                                    if (button.equals("POSITIVE")) {
                                                        customDialogs.dismissAlertDialog();
                                                    }
                                                });
                                    }
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // get network error data
                                if (response.errorBody() != null) {
                                    JSONObject networkErrorObject = new JSONObject(response.errorBody().string());
                                    Toast.makeText(QuickBookSeatActivity.this, "" + networkErrorObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {

                    }
                });
    }

    /**
     * Copies the check response's taxes, entries, totals and fees as text into the shared bundle,
     * together with the current selections and the booking source. It then opens the summary if
     * can_book is true, or the book-for-someone-else dialog otherwise. The dialog's answer returns
     * through request code 786.
     */
    private void sendDataToBookBookPlanActivity(JSONObject jsonObject) {
        try {          // json array objects
            JSONArray taxesArray = jsonObject.getJSONArray("taxes");
            JSONArray entriesArray = jsonObject.getJSONArray("entries");

            // json objects
            JSONObject totalObject = jsonObject.getJSONObject("total");
            JSONObject currentObject = jsonObject.getJSONObject("current");
            double convenienceFlat = jsonObject.getDouble("conv_flat");
            double convenienceFee = jsonObject.getDouble("conv_per");

            bundle.putString("BOOKING_DURATION_COUNTER", String.valueOf(periodMultiple));
            bundle.putString("TAX_ARRAY", taxesArray.toString());
            bundle.putString("START_DATE", startDate);
            bundle.putString("START_TIME", _12HourFormatTime);
            bundle.putString("24HOUR_TIME", _24HourFormatStartTime);
            bundle.putString("DISCOUNT", mStrDiscount);
            bundle.putString("TOTAL_OBJECT", totalObject.toString());
            bundle.putString("CURRENT_OBJECT", currentObject.toString());
            bundle.putString("ENTRIES_ARRAY", entriesArray.toString());
            bundle.putString("PLAN_DURATION_UNIT", planDurationUnit);
            bundle.putString("ACCESS_PERIOD", String.valueOf(planAccessPeriod));
            bundle.putInt("TEAM_BOOKING_ID", teamIdForBooking);
            bundle.putString("TEAM_SLUG", teamSlug);
            bundle.putString("RES_TYPE_SLUG", resourceTypeSlug);
            bundle.putString("RES_TYPE_NAME", resourceTypeName);
            bundle.putString("UNITS_REQUIRED_SHOW", unitsRequiredToShow);
            bundle.putDouble("CONV_PER", convenienceFee);
            bundle.putDouble("CONV_FLAT", convenienceFlat);

            // origin source
            if (!isMemberBookingSelected) {
                bundle.putString("TEAM_SLUG", teamSlug);
                bundle.putString("SOURCE", originSource.equals("TEAM_LOCATION_LIST") ? "TEAM_LOCATION_LIST" : "LOCATION_LIST_ADAPTER");
                bundle.putString("USER_LEVEL", teamUserLevel);
            } else {
                bundle.putString("SOURCE", "MEMBERS");
            }

            boolean canBook = jsonObject.getBoolean("can_book");
            discount = jsonObject.getDouble("discount");
            btnProgressBar.setVisibility(View.GONE);
            btn_proceed.setVisibility(View.VISIBLE);

            // can_book false opens the dialog instead. The summary is then opened later by
            // startIntent with the same extras plus the dialog's answer.
            if (canBook) {
                Intent intent = new Intent(this, BookPlanDetailActivity.class);
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("MAP", planDetails);
                intent.putExtra("PLAN_DURATION", planFullDuration);
                intent.putExtra("PLAN_NAME", planName);
                intent.putExtra("RES_PHOTO", singleResourcePhoto);
                intent.putExtra("RESOURCE_TYPE", resourceTypeName);
                intent.putExtra("DISCOUNT", discount);
                intent.putExtra("DISCOUNT_CODE", mStrDiscount);
                startActivity(intent);
            } else {
                startActivityForResult(new Intent(QuickBookSeatActivity.this, ActivityDialog.class)
                        .putExtra("SOURCE", "QUICK_BOOK_SEAT_ACTIVITY"), 786);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the request-callback dialog with the free resources and message from the check.
     * SHOW_YES tells the dialog whether to offer proceeding.
     */
    private void startActivityForResultInCheckRequestCallback(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActivityDialog.class);
        intent.putExtra("SOURCE", "REQUEST_CALLBACK");
        intent.putExtra("BUNDLE", bundle);
        startActivityForResult(intent, 786);
    }

    /**
     * Rooms needed, rounded up: 10 people at 4 per room give 2 + 1 = 3, and 8 people give exactly
     * 2.
     */
    private int totalUnits(int noOfPeople, int capacity) {
        return (noOfPeople / capacity) + ((noOfPeople % capacity) == 0 ? 0 : 1);
    }

    /**
     * Fills planDetails the same way as checkResourceAvailability and posts it to the request-only
     * endpoint. It shows the server's detail in a success or error dialog, and restores the
     * proceed button in each handled case.
     */
    private void requestOnly() {
        String URL = constant.getBaseURL() + "queries/request-only/";

        planDetails.put("units_required", String.valueOf(unitsRequired));
        planDetails.put("plan", planId);
        planDetails.put("start_date", startDate);
        planDetails.put("discount_code", mStrDiscount);
        planDetails.put("period_multiples", String.valueOf(periodMultiple));
        // time is passed only if condition satisfies
        if (planDurationUnit.contains("Hours") || planDurationUnit.contains("Minutes")) {
            planDetails.put("start_time", _24HourFormatStartTime);
        }
        if (teamIdForBooking != 0) {
            planDetails.put("team", String.valueOf(teamIdForBooking));
        } else {
            planDetails.remove("team");
        }
        RestClient.getInstance()
                .apiService()
                .bookPlan(URL, token, planDetails)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    jsonObject = new JSONObject(response.body().string());

                                    btnProgressBar.setVisibility(View.GONE);
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    customDialogs.createUniversalDialogWithHorizontalButtons("Success", jsonObject.getString("detail"),
                                            false, "", "Ok",
                                            button -> {
                                                if (button.equals("POSITIVE")) {
                                                    customDialogs.dismissAlertDialog();
                                                }
                                            });

                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // get network error data
                                if (response.errorBody() != null) {
                                    JSONObject networkErrorObject = new JSONObject(response.errorBody().string());
                                    btnProgressBar.setVisibility(View.GONE);
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    customDialogs.createUniversalDialogWithHorizontalButtons("Error", networkErrorObject.getString("detail"),
                                            false, "", "Ok",
                                            button -> {
                                                if (button.equals("POSITIVE")) {
                                                    customDialogs.dismissAlertDialog();
                                                }
                                            });

                                }

                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        if (t instanceof IOException) {
                            Toast.makeText(QuickBookSeatActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                            btnProgressBar.setVisibility(View.GONE);
                            btn_proceed.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Loads the user's active teams, hides the member/team switch when there are none, and appends
     * each team to the shared list. When started from a team's location list it also finds the
     * team matching teamSlug. It then attaches a team adapter with that position preselected and,
     * in team mode, copies the selected team into the booking fields.
     */
    private void getTeamDetails() {
        String URL = constant.getBaseURL() + "teams/?status=active&source=common-booking";
        RestClient.getInstance()
                .apiService()
                .universalRequest(URL, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {

                        if (response.isSuccessful()) {
                            try {
                                // The team shimmer is stopped on every successful status, before
                                // the body is read.
                                shimmer_team_layout.setVisibility(View.GONE);
                                shimmer_team_layout.stopShimmer();
                                if (response.body() != null) {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                                    booking_type_layout.setVisibility(jsonArray.length() == 0 ? View.GONE : View.VISIBLE);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        shimmer_team_layout.setVisibility(View.GONE);
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        TeamModelInBookingsPage teamModelInBookingsPage = new TeamModelInBookingsPage();
                                        teamModelInBookingsPage.setId(jsonObject1.getInt("id"));
                                        teamModelInBookingsPage.setSlug(jsonObject1.getString("slug"));
                                        teamModelInBookingsPage.setName(jsonObject1.getString("name"));
                                        teamModelInBookingsPage.setTeamCode(jsonObject1.getString("code"));
                                        teamModelInBookingsPage.setUserLevel(jsonObject1.getString("user_level"));
                                        teamModelInBookingsPageArrayList.add(teamModelInBookingsPage);
                                    }

                                    // get the team position with respect to the current team slug and set it
                                    // from the teamModelInBookingPageArrayList
                                    if (originSource.equals("LOCATION_LIST_ADAPTER")) {
                                        for (int i = 0; i < teamModelInBookingsPageArrayList.size(); i++) {
                                            // The last team whose slug equals teamSlug sets the
                                            // position, and the list scrolls to it. This source
                                            // must supply TEAM_SLUG, since equals is called on it.
                                            if (teamSlug.equals(teamModelInBookingsPageArrayList.get(i).getSlug())) {
                                                teamSelectionPositon = i;
                                                Objects.requireNonNull(recyclerViewTeams.getLayoutManager()).scrollToPosition(teamSelectionPositon);
                                            }
                                        }
                                    }
                                }

                                // Tapping a team card replaces the slug, level and id that the
                                // next request will send.
                                TeamsAdapterInBookings teamsAdapterInBookings = new TeamsAdapterInBookings(teamSelectionPositon,teamModelInBookingsPageArrayList, new TeamsAdapterInBookings.OnItemCardClickListener() {
                                    @Override
                                    public void onCardClicked(TeamModelInBookingsPage teamModelInBookingsPage) {
                                        teamSlug = teamModelInBookingsPage.getSlug();
                                        teamUserLevel = teamModelInBookingsPage.getUserLevel();
                                        teamIdForBooking = teamModelInBookingsPage.getId();
                                    }
                                });
                                recyclerViewTeams.setAdapter(teamsAdapterInBookings);
                                // The bounds check covers an empty team list. With teams present,
                                // the preselected team becomes the booking team without a tap.
                                if (!isMemberBookingSelected && teamSelectionPositon < teamModelInBookingsPageArrayList.size()) {
                                    TeamModelInBookingsPage selectedTeam = teamModelInBookingsPageArrayList.get(teamSelectionPositon);
                                    teamSlug = selectedTeam.getSlug();
                                    teamUserLevel = selectedTeam.getUserLevel();
                                    teamIdForBooking = selectedTeam.getId();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_proceed:
                // The token is rebuilt before the login check so the request carries the current
                // session.
                getToken();

                if (userSession.checkLogin()) {
                    // to prevent multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // No date chosen shows a toast. The request goes out only when startDate is
                    // non-null.
                    if (Objects.equals(startDate, null) || Objects.equals(startDate, "null")) {
                        Toast.makeText(this, "Please Select Date", Toast.LENGTH_SHORT).show();
                    }
                    if (!Objects.equals(startDate, null)) {
                        // Both paths swap the button for a progress bar. Each response handler
                        // swaps it back.
                        if (isRequestOnly) {
                            btnProgressBar.setVisibility(View.VISIBLE);
                            btn_proceed.setVisibility(View.GONE);

                            requestOnly();
                        } else {
                            btnProgressBar.setVisibility(View.VISIBLE);
                            btn_proceed.setVisibility(View.GONE);
                            checkResourceAvailability();
                        }
                    }
                } else {
                    startActivity(new Intent(QuickBookSeatActivity.this, MainActivity.class)
                            .putExtra("SOURCE", "QUICK_BOOK_SEAT_ACTIVITY"));
                }
                break;

            case R.id.apply_discount_layout:
                // The discount screen gets the location and the flag and position it returned last
                // time. Its answer comes back under DISCOUNT_CODE.
                Intent intent1 = new Intent(QuickBookSeatActivity.this, ApplyDiscountActivity.class);
                intent1.putExtra("LOCATION_SLUG", locationSlug);
                intent1.putExtra("FLAG", flag);
                intent1.putExtra("POSITION", positionFromAdapter);
                startActivityForResult(intent1, DISCOUNT_CODE);
                break;

            // Switching to member booking zeroes the team id, so the next request drops the team
            // key.
            case R.id.card_member_booking_layout:
                isMemberBookingSelected = true;
                teamIdForBooking = 0;
                tvMemberBooking.setTextColor(selectionColor);
                tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                team_layout.setVisibility(View.GONE);
                break;

            // Team mode clears the shared list before getTeamDetails appends a fresh copy.
            // Otherwise every switch would duplicate the teams.
            case R.id.card_team_booking_layout:
                isMemberBookingSelected = false;
                tvTeamBooking.setTextColor(selectionColor);
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                teamModelInBookingsPageArrayList.clear();
                getTeamDetails();

                shimmer_team_layout.setVisibility(View.VISIBLE);
                shimmer_team_layout.startShimmer();
                team_layout.setVisibility(View.VISIBLE);
                break;

            // After confirmation the discount label, the code sent to the server and the flag are
            // reset. positionFromAdapter is kept as it was.
            case R.id.iv_remove_discount:
                customDialogs.createUniversalDialogWithHorizontalButtons("Remove Discount","Do you want to remove applied discount code?",
                        false,"","Ok",new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String whichButton) {
                                if (Objects.equals(whichButton,"POSITIVE")) {
                                    customDialogs.dismissAlertDialog();

                                    tv_applied_code.setText(R.string.txtApplyCode);
                                    tv_static.setVisibility(View.GONE);
                                    iv_remove_discount.setVisibility(View.GONE);
                                    mStrDiscount = "";
                                    flag = false;
                                }
                            }
                        });
                break;

            // The plan picker gets the current location's plans and the selected slug. Its choice
            // comes back as a passPlanModel event.
            case R.id.plan_card:
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "QUICK_BOOK");
                bundle.putString("LOCATION_SLUG", locationSlug);
                bundle.putString("SELECTED_PLAN", selectedPlanSlug);
                bundle.putSerializable("MODEL", planModelArrayList);
                quickBookPlanFragment.setArguments(bundle);
                quickBookPlanFragment.show(getSupportFragmentManager(), "");
                break;

            // The location picker gets the loaded location list. Its choice comes back as a
            // passBundle event.
            case R.id.tv_booking_location:
                Bundle bundle1 = new Bundle();
                bundle1.putString("SOURCE", "QUICK_BOOK");
                bundle1.putString("LOCATION_SLUG", locationSlug);
                bundle1.putSerializable("MODEL", locationModelArrayList);
                bookingDialogFragment.setArguments(bundle1);
                bookingDialogFragment.show(getSupportFragmentManager(), "");

                break;
        }

    }

    /**
     * Receives a chosen location. It updates the name, slug and start-date label, resets the plan
     * selection, clears old holidays, and requests plans and holidays for the new location.
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle passBundle) {
        Bundle bundle = passBundle.getBundle();
        String bundleFrom = bundle.getString("SOURCE");
        tvBookingLocation.setText(bundle.getString("NAME"));
        locationSlug = bundle.getString("SLUG");
        startBookingDate = bundle.getString("DATE");

        // A missing start date hides the label. Otherwise the label shows the date as dd-MMM-yyyy,
        // and it is hidden once today is past that date, compared as yyyy-MM-dd text.
        if (CheckEmptyString.checkString(startBookingDate).equals("null")) {
            tvBookingStartFrom.setVisibility(View.GONE);
        } else {
            String bookStartDate = "Booking starts from: " + timeStampConverter.changeFormat(startBookingDate, "dd-MMM-yyyy");
            tvBookingStartFrom.setText(bookStartDate);

            String startFromString = timeStampConverter.changeFormat(startBookingDate, "yyyy-MM-dd");

            if (currentDate.compareTo(startFromString) > 0) {
                tvBookingStartFrom.setVisibility(View.GONE);
            } else
                tvBookingStartFrom.setVisibility(View.VISIBLE);
        }

        tvBookingLocation.setTextColor(selectionColor);
        tvBookingStartFrom.setTextColor(selectionColor);

        // Cleared so getLocationFirstPlan does not keep a plan slug from the old location.
        selectedPlanSlug = "";
        selectedPlanPrice = "";

        planCardLayout.setVisibility(View.GONE);

        planShimmerLayout.setVisibility(View.VISIBLE);
        planShimmerLayout.startShimmer();

        // The new location's holidays replace the previous location's closed dates.
        holidaysList.clear();
        getLocationFirstPlan(locationSlug);
        checkHolidaysRequest();
    }

    /**
     * Receives a plan picked in the plan fragment. It shows the plan's name and price, then
     * rebuilds every selection list for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passPlanModel planModel) {
        tvSelectedPlanName.setTextColor(selectionColor);
        tvSelectedPlanPrice.setTextColor(selectionColor);
        selectedPlanName = planModel.getModel().getName();
        selectedPlanPrice = planModel.getModel().getPrice();
        selectedPlanSlug = planModel.getModel().getSlug();

        // set data to display
        tvSelectedPlanName.setText(selectedPlanName);
        tvSelectedPlanPrice.setText(numberFormatter.formattedPrice(selectedPlanPrice));

        changeDataAccordingToPlan(planModel.getModel());
    }

    /**
     * Resets the discount and time row for the given plan. It maps each weekday to its open flag,
     * open time and close time, and rebuilds the date, people and duration lists. It copies the
     * plan's period, unit, resource type and request-only flag into fields, and sets the title,
     * button text and enabled state.
     */
    private void changeDataAccordingToPlan(com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel.PlanModel selectedPlanModel) {
        tv_applied_code.setText(R.string.txtApplyCode);
        tv_static.setVisibility(View.GONE);
        iv_remove_discount.setVisibility(View.GONE);
        mStrDiscount = "";
        flag = false;

        // initially gone, until logic is passed
        time_linear_layout.setVisibility(View.GONE);

        // Each value is a three-element array: the open flag as text, the open time and the close
        // time, keyed by the day name the plan reports.
        HashMap<String, String[]> planTimingsMap = new HashMap<>();
        if (selectedPlanModel.getPlanTimingsModelArrayList().size() > 0) {
            for (int i = 0; i < selectedPlanModel.getPlanTimingsModelArrayList().size(); i++) {
                String day = selectedPlanModel.getPlanTimingsModelArrayList().get(i).getDay();
                String[] details = {String.valueOf(selectedPlanModel.getPlanTimingsModelArrayList().get(i).isOpenToday()),
                        selectedPlanModel.getPlanTimingsModelArrayList().get(i).getOpenTime(),
                        selectedPlanModel.getPlanTimingsModelArrayList().get(i).getCloseTime()};
                planTimingsMap.put(day, details);
            }
        }

        // setDate runs before the plan fields below are copied. This works because its callback
        // reads planDurationUnit and planId only when a date is later tapped.
        if (planDatesAdapter == null) {
            setDate(planTimingsMap);
        } else {
            // Re-running clears the old days and forgets the chosen date and start time, so a
            // selection from the previous plan is never sent.
            dateModelList.clear();
            recyclerViewDate.setAdapter(null);
            startDate = null;
            _24HourFormatStartTime = null;
            setDate(planTimingsMap);
        }

        // more data
        planId = String.valueOf(selectedPlanModel.getId());
        planDurationUnit = selectedPlanModel.getAccessPeriodUnit();
        planAccessPeriod = selectedPlanModel.getAccessPeriod();
        planName = selectedPlanModel.getName();
        resourceTypeName = selectedPlanModel.getPlanResourceType().getName();
        numberOfEnabledResource = selectedPlanModel.getPlanResourceType().getNumberOfEnabledResource();
        planFullDuration = selectedPlanModel.getAccessPeriod() + " " + selectedPlanModel.getAccessPeriodUnit();
        singleResourcePhoto = selectedPlanModel.getPlanResourceType().getPhoto();
        capacity = selectedPlanModel.getPlanResourceType().getCapacity();
        isMeetingRoom = selectedPlanModel.getPlanResourceType().isMeetingRoom();
        resourceTypeSlug = selectedPlanModel.getPlanResourceType().getSlug();
        isRequestOnly = selectedPlanModel.isRequestOnly();

        // request only true or false(decides for instant booking or request booking)
        toolbar.setTitle(isRequestOnly ? "Request to Book" : "Book Now");
        btn_proceed.setText(!isRequestOnly ? "Proceed to Payment" : "Request to Book");

        // total resource multiplied with capacity, number helps capacity size
        // for e.g.  3(any capacity) x 7 = 21, 21,1 ,2 ,3.... 20 ,21, all values will be here
        int peopleCapacity = numberOfEnabledResource * capacity;
        if (isMeetingRoom) {
            tv_unit_of_seats.setVisibility(View.VISIBLE);
            String content = "1 unit seats " + capacity + " people";
            tv_unit_of_seats.setText(content);
        } else {
            tv_unit_of_seats.setVisibility(View.GONE);
        }
        if (numberOfPeopleAdapter == null) {
            numberOfPeople(peopleCapacity);
        } else {
            peopleModelList.clear();
            recyclerViewPeople.setAdapter(null);
            numberOfPeople(peopleCapacity);
        }

        // Old slots are emptied and their adapter detached. Slots for the new plan load only when
        // a date is tapped.
        if (planTimeAdapter != null) {
            timeModelList.clear();
            recyclerViewTime.setAdapter(null);
        }

        // Durations start from the plan defaults: the 180-minute list for meeting rooms, twelve
        // multiples otherwise. For other plans a slot selection later narrows them to the time
        // left that day.
        if (bookingDurationAdapter == null) {
            if (isMeetingRoom) {
                createBookingDuration(3, 0);
            } else {
                createBookingDuration(0, 0);
            }
        } else {
            bookingDurationList.clear();
            recyclerViewPeriodMultiple.setAdapter(null);

            if (isMeetingRoom) {
                createBookingDuration(3, 0);
            } else {
                createBookingDuration(0, 0);
            }
        }

        // With no enabled resources the sections stay visible but proceed is disabled and the
        // no-resources message is shown. The people list is empty because the limit is 0.
        if (numberOfEnabledResource == 0) {
            date_linear_layout.setVisibility(View.VISIBLE);
            booking_duration_linear_layout.setVisibility(View.VISIBLE);
            number_of_people_linear_layout.setVisibility(View.VISIBLE);

            btn_proceed.setEnabled(false);
            btn_proceed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_dark_grey));

            tv_no_enabled_resource.setVisibility(View.VISIBLE);
            tv_no_enabled_resource.setText(getString(R.string.txtNoEnabledResources));
            tv_unit_of_seats.setVisibility(View.GONE);

            apply_discount_layout.setVisibility(View.VISIBLE);
        } else {
            date_linear_layout.setVisibility(View.VISIBLE);
            number_of_people_linear_layout.setVisibility(View.VISIBLE);
            booking_duration_linear_layout.setVisibility(View.VISIBLE);
            apply_discount_layout.setVisibility(View.VISIBLE);

            btn_proceed.setEnabled(true);
            btn_proceed.setBackground(btnGradient);
            tv_no_enabled_resource.setVisibility(View.GONE);
            tv_unit_of_seats.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop pairs with registering in onStart. Location and plan picks made
        // while stopped are not delivered to this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Loads all bookable locations on an I/O thread and handles the result on the main thread. It
     * picks the location matching locationSlug, or the first one when no slug is set, and shows
     * its name and start-date label. It then requests that location's plans and holidays. Errors
     * are ignored, so the location shimmer stays.
     */
    private void getAllLocation() {
        String url = constant.getBaseURL() + "locations/names/";
        RxJavaRestClient.getInstance().apiService()
                .getBookingLocation(url, token, "ios")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<LocationResultsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(LocationResultsModel results) {
                        locationModelArrayList = results.getLocationModelArrayList();
                        for (int i = 0; i < locationModelArrayList.size(); i++) {
                            // With no slug, iteration 0 stores location 0's slug. Later iterations
                            // take the matching branch and match only location 0 again, so the
                            // first location is kept.
                            if (CheckEmptyString.checkString(locationSlug).equals("null")) {
                                startBookingDate = locationModelArrayList.get(0).getStartBookingFrom();
                                selectedLocation = locationModelArrayList.get(0).getName();
                                locationSlug = locationModelArrayList.get(0).getSlug();
                            } else {
                                if (locationModelArrayList.get(i).getSlug().equals(locationSlug)) {
                                    startBookingDate = locationModelArrayList.get(i).getStartBookingFrom();
                                    selectedLocation = locationModelArrayList.get(i).getName();
                                    locationSlug = locationModelArrayList.get(i).getSlug();
                                }
                            }
                        }

                        locationShimmerLayout.stopShimmer();
                        locationShimmerLayout.setVisibility(View.GONE);
                        bookingLocationCard.setVisibility(View.VISIBLE);

                        // Same start-date rule as the location event: the label is hidden when the
                        // date is missing or already past today.
                        if (CheckEmptyString.checkString(startBookingDate).equals("null")) {
                            tvBookingStartFrom.setVisibility(View.GONE);
                        } else {
                            String bookStartDate = "Booking starts from: " + timeStampConverter.changeFormat(startBookingDate, "dd-MMM-yyyy");
                            tvBookingStartFrom.setText(bookStartDate);
                            tvBookingStartFrom.setTextColor(selectionColor);

                            String startFromString = timeStampConverter.changeFormat(startBookingDate, "yyyy-MM-dd");

                            if (currentDate.compareTo(startFromString) > 0) {
                                tvBookingStartFrom.setVisibility(View.GONE);
                            } else
                                tvBookingStartFrom.setVisibility(View.VISIBLE);
                        }

                        tvBookingLocation.setText(selectedLocation);
                        tvBookingLocation.setTextColor(selectionColor);

                        // Runs after the location is resolved, so a screen opened without a slug
                        // still loads plans and holidays for the first location.
                        getLocationFirstPlan(locationSlug);
                        checkHolidaysRequest();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
