/*
 * Lets a logged-in member, or one of the member's teams, redeem an active coupon against a
 * resource type at a location by choosing a coupon, a date, a time slot and a duration, then
 * posting a redeem request. onCreate reads the intent extras, applies the theme, binds views in
 * init and starts loading resource types and holidays. Picking a resource type loads member or
 * team coupons. Picking a coupon either builds a 31-day date strip whose open dates fetch time
 * slots (meeting rooms) or builds duration choices directly. The picks are kept in shared fields
 * that the proceed button reads to build the redeem request after a confirmation dialog. A
 * successful redeem posts a sticky event and closes the screen.
 */
package com.solvitec.workingdom.redeemCoupons;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.BookingDurationAdapter;
import com.solvitec.workingdom.bookSeat.DateModel;
import com.solvitec.workingdom.bookSeat.PlanDatesAdapter;
import com.solvitec.workingdom.bookSeat.PlanModel;
import com.solvitec.workingdom.bookSeat.PlanTimeAdapter;
import com.solvitec.workingdom.bookSeat.TimeModel;
import com.solvitec.workingdom.couponsQuickBook.CouponsQuickBookAdapter;
import com.solvitec.workingdom.couponsQuickBook.CouponsViewModel;
import com.solvitec.workingdom.couponsQuickBook.OnCouponsClicked;
import com.solvitec.workingdom.couponsQuickBook.TeamCouponModel;
import com.solvitec.workingdom.couponsQuickBook.TeamCouponViewModel;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.model.TeamModelInBookingsPage;
import com.solvitec.workingdom.resourceTypes.ResourceTypeAdapter;
import com.solvitec.workingdom.resourceTypes.ResourceViewModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.utils.TeamsAdapterInBookings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick serves as the single click handler for the member card, the team card, the proceed
 * button and the date and time rows, and it dispatches on the view id.
 */
public class RedeemCouponsActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerViewDate, recyclerViewTime, recyclerViewCoupons;
    private RecyclerView recyclerViewTeams;
    private LinearLayout booking_duration_linear_layout, booking_type_layout, date_linear_layout, time_linear_layout;
    private LinearLayout number_of_people_linear_layout, team_layout;
    /**
     * Rebuilt by setDate on every coupon click. It is cleared first so that the strip never holds
     * more than 31 entries.
     */
    private List<DateModel> dateModelList = new ArrayList<>();
    /**
     * Holds a yyyy-MM-dd date. updateLabel sets it during onCreate, and it is overwritten by the
     * date picker listener and by the date strip callback. It is sent as start_date in the redeem
     * request.
     */
    private String postStartDate;
    private BookingDurationAdapter bookingDurationAdapter;
    private PlanTimeAdapter planTimeAdapter;
    /**
     * The TIME text from the duration adapter's callback. It is only used in the wording of the
     * confirmation dialog.
     */
    private String bookingDuration;
    /**
     * The SIZE value reported by the time slot adapter. Zero hides the duration row instead of
     * rebuilding it.
     */
    private int bookingDurationListSize;
    private ArrayList<TimeModel> timeModelList = new ArrayList<>();
    /**
     * Shared by the date picker listener and updateLabel. setDate uses its own local Calendar and
     * does not touch this one.
     */
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener date;
    private Toolbar toolbar;
    private TextView tv_selected_date, tv_selected_time, tv_no_time_slots, tv_empty_view;
    private TextView tvTeamBooking, tvMemberBooking, tv_no_coupons;
    private LinearLayout date_time_relative_layout, main_content_linear_layout, coupons_linear_layout;
    RelativeLayout date_relative_layout, time_relative_layout, no_internet_connection;
    private RecyclerView recyclerViewResourceType;
    private LinearLayout resource_type_linear_layout;
    private String token;
    /**
     * The id of the last resource type tapped. It is sent as resource_type in the redeem request.
     */
    private int mSelectedResourceTypeId;
    /**
     * Copied from the tapped resource type. True routes coupon clicks to the date strip and time
     * slots, and false routes them straight to duration choices.
     */
    boolean isMeetingRoom;
    private CardView card_member_booking_layout, card_team_booking_layout;
    /**
     * Starts true, so member coupons and the members endpoints are used unless a team source or
     * the team card switches it.
     */
    private boolean isMemberBookingSelected = true;
    private String locationSlug, resourceTypeSlug, resourceTypeSlugFromPreviousActivity;
    private ArrayList<TeamModelInBookingsPage> teamModelInBookingsPageArrayList = new ArrayList<>();
    private String teamSlug;
    /**
     * Public static URLs assigned just before the coupon view models are obtained. They always
     * describe the most recent resource type request.
     */
    public static String memberCouponsUrl, teamCouponUrl;
    private String userSlug;
    public static String resourceTypeUrl;
    ShimmerFrameLayout shimmer_team_layout, shimmer_time_layout;
    /**
     * Initial selections handed to the adapters. Each one moves only when a slug match is found
     * and is never reset, so a value from an earlier load carries over when nothing matches.
     */
    private int teamSelectedPosition = 0, resourceSelectedPosition = 0, couponSelectedPosition = 0;
    private boolean isLightThemeEnabled;
    /**
     * The team slug is compared against the literal text "null" as well as real null.
     * _12HourFormatTime is the label shown in the confirmation dialog.
     */
    private String teamSlugFromPreviousActivity, couponSlugFromPreviousActivity, _12HourFormatTime;
    Button btn_proceed;
    /**
     * The elapsed-realtime timestamp of the last accepted proceed tap, used for the 1200 ms
     * debounce.
     */
    private long mLastClickTime;
    Constant constant;
    CustomDialogs customDialogs;
    /**
     * Set only when a team card is tapped. It is sent as team in team redeems.
     */
    private int teamIdForBooking;
    ProgressBar progressBar, btnProgressBar;
    /**
     * remainingUsage must be numeric text, because createBookingDuration parses it with
     * Double.parseDouble. couponName is shown in the confirmation dialog.
     */
    String remainingUsage, couponName;
    private MaterialEditText met_Additional_info;
    /**
     * A static copy of the "Token <key>" header, assigned only when the session is logged in.
     */
    public static String shareHeader;
    private String teamUserLevel;
    GradientDrawable btnGradient;
    /**
     * The tenant's gradient start colour. It marks the selected booking type label.
     */
    private int selectionColor;
    RecyclerView recyclerViewPeriodMultiple;
    /**
     * The duration options shown in recyclerViewPeriodMultiple. createBookingDuration appends to
     * it, so callers clear it before rebuilding.
     */
    ArrayList<PlanModel> bookingDurationList = new ArrayList<>();
    /**
     * The durationMultiple chosen in the duration adapter. It is sent as period_multiples.
     */
    private String periodMultiple;
    /**
     * Filled asynchronously by checkHolidaysRequest and handed to PlanDatesAdapter by reference.
     */
    private List<String> holidaysList = new ArrayList<>();
    private String startBookingDate;
    /**
     * The coupon's access period, used as the step for Minutes coupons and as both step and
     * divisor for other units.
     */
    int planAccessPeriod;
    /**
     * Holds the id of whichever coupon was tapped, member or team. It is sent as member_coupon or
     * team_coupon.
     */
    String memberCouponId;
    /**
     * The zero-padded 24-hour start time sent as start_time. It is reset to an empty string on
     * every coupon click, so a time picked for an earlier coupon is not reused.
     */
    String _24HourFormatStartTime;
    /**
     * The coupon's access period unit. It decides the duration maths, whether time slots are
     * fetched and whether start_time is sent.
     */
    String couponDurationUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Locking the orientation to portrait when the mobile screen sized normal
        if (Objects.equals(CheckScreenSize.getSizeName(RedeemCouponsActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // The flag holds whatever isLightThemeEnabled() returns. True selects the light theme and
        // dark status bar icons.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // setTheme runs before setContentView, so the inflated layout picks up the chosen theme's
        // attributes.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // API 23 and up get the light status bar flag; API 21 and 22 get a fixed status bar
            // colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        // init must run after setContentView because it looks views up with findViewById. It also
        // needs isLightThemeEnabled, which is already set at this point.
        setContentView(R.layout.activity_redeem_coupons);

        //initialisation of view
        init();
        // Location, resource type and coupon slugs from the caller. They seed the resource list
        // URL and the initial selections in the resource and coupon adapters.
        locationSlug = getIntent().getStringExtra("LOCATION_SLUG");
        resourceTypeSlugFromPreviousActivity = getIntent().getStringExtra("RES_SLUG");
        couponSlugFromPreviousActivity = getIntent().getStringExtra("COUPON_SLUG");
        // A redeem screen source tells, through two boolean extras, which booking types are
        // allowed. When both are true, member booking is chosen, the same as when only
        // MEMBER_REDEEM is true.
        if (Objects.equals(getIntent().getStringExtra("SOURCE"), "RES_REDEEM_COUPONS_ACTIVITY")) {
            boolean isMemberBooking = getIntent().getBooleanExtra("MEMBER_REDEEM", false);
            boolean isTeamBooking = getIntent().getBooleanExtra("TEAM_REDEEM", false);
            if (isMemberBooking && isTeamBooking) {
                isMemberBookingSelected = true;
                // This colour is replaced a few steps later: isMemberBookingSelected is still
                // true, so the later check recolours the member label with selectionColor.
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                        getResources().getColor(R.color.colorWhite));
            } else if (isMemberBooking) {
                isMemberBookingSelected = true;
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                        getResources().getColor(R.color.colorWhite));
            } else if (isTeamBooking) {
                isMemberBookingSelected = false;
                tvTeamBooking.setTextColor(selectionColor);
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                        getResources().getColor(R.color.colorWhite));
                // getTeamDetails appends to this list, so it is cleared first to avoid duplicate
                // team cards.
                teamModelInBookingsPageArrayList.clear();

                // calling api to get team details
                getTeamDetails();
                shimmer_team_layout.setVisibility(View.VISIBLE);
                shimmer_team_layout.startShimmer();
                team_layout.setVisibility(View.VISIBLE);
            }
        } else if (Objects.equals(getIntent().getStringExtra("SOURCE"), "TEAM_BOOKING")
                || Objects.equals(getIntent().getStringExtra("SOURCE"), "TEAM_BOOKING_DETAIL")) {
            booking_type_layout.setVisibility(View.GONE);
            teamSlugFromPreviousActivity = getIntent().getStringExtra("TEAM_SLUG");
            resourceTypeSlugFromPreviousActivity = getIntent().getStringExtra("RES_SLUG");
            couponSlugFromPreviousActivity = getIntent().getStringExtra("COUPON_SLUG");
            isMemberBookingSelected = false;
            tvTeamBooking.setTextColor(selectionColor);
            tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                    getResources().getColor(R.color.colorWhite));
            teamModelInBookingsPageArrayList.clear();

            // calling api to get team details
            getTeamDetails();
            shimmer_team_layout.setVisibility(View.VISIBLE);
            shimmer_team_layout.startShimmer();
            team_layout.setVisibility(View.VISIBLE);
        }

        // The toolbar's back arrow closes the activity without any result.
        toolbar.setNavigationOnClickListener(view -> finish());

        // All six lists scroll horizontally. Each needs its layout manager before an adapter is
        // attached, or RecyclerView shows nothing.
        recyclerViewDate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewCoupons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewResourceType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager linearLayoutTeam = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTeams.setLayoutManager(linearLayoutTeam);
        recyclerViewTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewPeriodMultiple.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Highlights the member label when member booking is active and returns the team label to
        // the theme's plain text colour.
        if (isMemberBookingSelected) {
            tvMemberBooking.setTextColor(selectionColor);
            tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                    getResources().getColor(R.color.colorWhite));
        }

        // Runs for every source. In team mode teamSlug stays unset until a team card is tapped,
        // because onCardClicked is the only place that assigns it.
        getResourceTypes();

        //get holidays list
        checkHolidaysRequest();

        // create an OnDateSetListener
        calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar.MONTH, so it is copied unchanged.
        // updateLabel then refreshes the text and postStartDate.
        date = (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };
        // Shows today and sets postStartDate to today before the user picks anything.
        updateLabel();

        //set click listener for buttons and views
        card_member_booking_layout.setOnClickListener(this);
        card_team_booking_layout.setOnClickListener(this);
        btn_proceed.setOnClickListener(this);
        date_relative_layout.setOnClickListener(this);
        time_relative_layout.setOnClickListener(this);
    }

    //method for initialisation of the variables and views
    public void init() {
        // Stores the base URL statically through Constant.setBaseURL as well as on the instance.
        // Every request URL here is built from constant.getBaseURL().
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        recyclerViewDate = findViewById(R.id.recyclerViewDate);
        recyclerViewTime = findViewById(R.id.recyclerViewTime);
        recyclerViewPeriodMultiple = findViewById(R.id.recyclerViewPeriodMultiple);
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
        tv_no_time_slots = findViewById(R.id.tv_no_time_slots);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setTitle(getResources().getString(R.string.txtRedeemNow));
        tv_empty_view = findViewById(R.id.tv_empty_view);
        date_time_relative_layout = findViewById(R.id.date_time_relative_layout);
        date_relative_layout = findViewById(R.id.date_relative_layout);
        time_relative_layout = findViewById(R.id.time_relative_layout);
        tv_selected_date = findViewById(R.id.tv_selected_date);
        tv_selected_time = findViewById(R.id.tv_selected_time);
        tvTeamBooking = findViewById(R.id.tv_team_booking);
        tvMemberBooking = findViewById(R.id.tv_member_booking);
        tv_no_coupons = findViewById(R.id.tv_no_coupons);
        card_member_booking_layout = findViewById(R.id.card_member_booking_layout);
        card_team_booking_layout = findViewById(R.id.card_team_booking_layout);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        progressBar = findViewById(R.id.progressBar);
        btnProgressBar = findViewById(R.id.btnProgressBar);
        recyclerViewResourceType = findViewById(R.id.recyclerViewResourceTypes);
        resource_type_linear_layout = findViewById(R.id.resource_type_linear_layout);
        coupons_linear_layout = findViewById(R.id.coupons_linear_layout);
        recyclerViewCoupons = findViewById(R.id.recyclerViewCoupons);
        met_Additional_info = findViewById(R.id.met_Additional_info);
        // Tenant colours drive the UI: the start colour marks selections, and the start-to-end
        // gradient is the enabled proceed button background.
        TenantSettings tenantSettings = new TenantSettings(RedeemCouponsActivity.this);
        int colorPrimaryRGB = tenantSettings.getGradientStart();
        int colorPrimaryDarkRGB = tenantSettings.getGradientEnd();
        selectionColor = colorPrimaryRGB;
        btnGradient = CustomGradientDrawable.getGradient(colorPrimaryRGB, colorPrimaryDarkRGB);

        // Replaces the back icon set earlier for the dark theme. This works because onCreate sets
        // isLightThemeEnabled before calling init.
        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        customDialogs = new CustomDialogs(this);
        UserSession session = new UserSession(this);
        //Getting userdetails from sharedPreference
        HashMap<String, String> user = session.getUserDetails();
        // The key and slug come from the stored user details map. userSlug builds the member
        // coupon and member redeem URLs.
        String key = user.get("key");
        userSlug = user.get("slug");
        // The header takes the form "Token " plus the stored key. When the session is not logged
        // in, token is null and shareHeader keeps whatever it held before.
        if (session.checkLogin()) {
            token = "Token " + key;
            shareHeader = token;
        } else {
            token = null;
        }
    }

    // calling api to get resource types
    private void getResourceTypes() {
        // The URL goes into the public static field before the view model is obtained. The
        // show=coupon filter asks for resource types in coupon mode at the current location.
        resourceTypeUrl = constant.getBaseURL() + "resourcetypes/?location=" + locationSlug + "&show=coupon";
        resource_type_linear_layout.setVisibility(View.VISIBLE);
        // ViewModelProviders.of(this).get returns the ViewModel scoped to this activity, creating
        // it on first use and reusing it on later calls.
        ResourceViewModel resourceViewModel = ViewModelProviders.of(this).get(ResourceViewModel.class);
        resourceViewModel.getResourceTypeList().observe(this, resourcesList -> {
            // A null list changes nothing, so the progress bar stays as it was. An empty list
            // hides the main content and shows the empty view.
            if (resourcesList != null) {
                if (resourcesList.size() != 0) {
                    // The whole list is scanned without breaking, so the last type whose slug
                    // equals the passed-in slug becomes the initial selection.
                    for (int i = 0; i < resourcesList.size(); i++) {
                        if (Objects.equals(resourcesList.get(i).getSlug(), resourceTypeSlugFromPreviousActivity)) {
                            resourceSelectedPosition = i;
                        }
                    }
                    // Tapping a type records whether it is a meeting room and its id, then loads
                    // coupons for the active booking type. Team coupons use teamSlug from the last
                    // team card tap.
                    ResourceTypeAdapter resourceTypeAdapter = new ResourceTypeAdapter(resourcesList, resourceSelectedPosition, resourceType -> {
                        isMeetingRoom = resourceType.is_meeting_room();
                        mSelectedResourceTypeId = resourceType.getId();
                        if (isMemberBookingSelected) {
                            getMemberCoupons(resourceType.getSlug());
                        } else {
                            getTeamCoupons(teamSlug, resourceType.getSlug());
                        }

                    });
                    recyclerViewResourceType.setAdapter(resourceTypeAdapter);
                    // A non-empty list hides the offline and loading views and shows the main
                    // content.
                    no_internet_connection.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    main_content_linear_layout.setVisibility(View.VISIBLE);
                    tv_empty_view.setVisibility(View.GONE);
                } else {
                    main_content_linear_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tv_empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //calling api to check the list of member coupons
    private void getMemberCoupons(String slug) {
        // resourceTypeSlug is kept because the time slot request sends it as resource_type later.
        resourceTypeSlug = slug;
        // For example, member slug m1 and resource type desk give base +
        // "members/m1/coupons/?status=Active&resource_type=desk".
        memberCouponsUrl = constant.getBaseURL() + "members/" + userSlug + "/coupons/?status=Active"
                + "&resource_type=" + resourceTypeSlug;
        coupons_linear_layout.setVisibility(View.VISIBLE);
        CouponsViewModel couponsViewModel = ViewModelProviders.of(this).get(CouponsViewModel.class);
        // The view model's couponModelList is set to null before getCouponList is called.
        couponsViewModel.couponModelList = null;
        couponsViewModel.getCouponList().observe(this, couponList -> {
            if (couponList != null) {
                // No coupons disables proceed, greys it out and hides every date and time row.
                if (couponList.size() == 0) {
                    tv_no_coupons.setText(getString(R.string.txtEmptyQuickBookCoupons));
                    tv_no_coupons.setVisibility(View.VISIBLE);
                    date_time_relative_layout.setVisibility(View.GONE);
                    date_linear_layout.setVisibility(View.GONE);
                    time_linear_layout.setVisibility(View.GONE);
                    btn_proceed.setEnabled(false);
                    btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                } else {
                    tv_no_coupons.setVisibility(View.GONE);
                    coupons_linear_layout.setVisibility(View.VISIBLE);
                    time_linear_layout.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);
                    date_linear_layout.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);
                    date_time_relative_layout.setVisibility(isMeetingRoom ? View.GONE : View.VISIBLE);
                    booking_duration_linear_layout.setVisibility(View.VISIBLE);
                    coupons_linear_layout.setVisibility(View.VISIBLE);
                    btn_proceed.setEnabled(true);
                    btn_proceed.setBackground(btnGradient);
                }

                // Same last-match rule as the resource types: the final coupon whose slug matches
                // COUPON_SLUG is preselected, otherwise the earlier position is kept.
                for (int i = 0; i < couponList.size(); i++) {
                    if (Objects.equals(couponList.get(i).getCoupons().getSlug(), couponSlugFromPreviousActivity)) {
                        couponSelectedPosition = i;
                    }
                }
                // Member mode passes the member list and null for the team list. The click
                // callback therefore reads memberCoupon and ignores teamCoupon.
                CouponsQuickBookAdapter couponsQuickBookAdapter = new CouponsQuickBookAdapter(couponList, null, couponSelectedPosition,
                        new OnCouponsClicked() {
                            @Override
                            public void OnItemClicked(int position, HashMap<String, String[]> workingDays, CouponsModel.result memberCoupon, TeamCouponModel.TeamResult teamCoupon) {
                                // Meeting rooms build the date strip right away. setDate reads
                                // couponDurationUnit only inside its date tap callback, so
                                // assigning the unit after the call is still in time.
                                if (isMeetingRoom) {
                                    date_linear_layout.setVisibility(View.VISIBLE);
                                    time_linear_layout.setVisibility(View.VISIBLE);
                                    setDate(workingDays);
                                    couponDurationUnit = memberCoupon.getCoupons().getAccess_period_unit();
                                    memberCouponId = String.valueOf(memberCoupon.getId());
                                    planAccessPeriod = memberCoupon.getCoupons().getAccess_period();
                                    remainingUsage = memberCoupon.getRemainingUsage();
                                    couponName = memberCoupon.getCoupons().getName();
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    date_time_relative_layout.setVisibility(View.GONE);
                                    _24HourFormatStartTime = "";
                                } else {
                                    date_linear_layout.setVisibility(View.GONE);
                                    time_linear_layout.setVisibility(View.GONE);
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    couponDurationUnit = memberCoupon.getCoupons().getAccess_period_unit();
                                    memberCouponId = String.valueOf(memberCoupon.getId());
                                    planAccessPeriod = memberCoupon.getCoupons().getAccess_period();
                                    remainingUsage = memberCoupon.getRemainingUsage();
                                    couponName = memberCoupon.getCoupons().getName();
                                    bookingDurationList.clear();
                                    recyclerViewPeriodMultiple.setAdapter(null);
                                    date_time_relative_layout.setVisibility(View.VISIBLE);
                                    createBookingDuration();
                                    _24HourFormatStartTime = "";
                                    tv_selected_time.setText(getResources().getString(R.string.txtSelectTime));
                                }
                            }
                        });
                recyclerViewCoupons.setAdapter(couponsQuickBookAdapter);
            }
        });
    }

    //calling api to check the list of team coupons
    private void getTeamCoupons(String teamSlug, String slug) {
        // Same flow as member coupons, but the URL uses the team slug. For team t1 and type desk
        // it is base + "teams/t1/coupons/?status=Active&resource_type=desk".
        resourceTypeSlug = slug;
        teamCouponUrl = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/?status=Active" +
                "&resource_type=" + resourceTypeSlug;
        coupons_linear_layout.setVisibility(View.VISIBLE);
        TeamCouponViewModel teamCouponViewModel = ViewModelProviders.of(this).get(TeamCouponViewModel.class);
        // teamBookingCouponModelList is set to null before getTeamCouponList is called, mirroring
        // the member path.
        teamCouponViewModel.teamBookingCouponModelList = null;
        teamCouponViewModel.getTeamCouponList().observe(this, teamCouponList -> {
            if (teamCouponList != null) {
                // An empty team list also hides the duration row, then disables and greys proceed.
                if (teamCouponList.size() == 0) {
                    tv_no_coupons.setVisibility(View.VISIBLE);
                    tv_no_coupons.setText(getString(R.string.txtEmptyQuickBookTeamCoupons));
                    date_linear_layout.setVisibility(View.GONE);
                    time_linear_layout.setVisibility(View.GONE);
                    booking_duration_linear_layout.setVisibility(View.GONE);
                    date_time_relative_layout.setVisibility(View.GONE);
                    btn_proceed.setEnabled(false);
                    btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                } else {
                    tv_no_coupons.setVisibility(View.GONE);
                    time_linear_layout.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);
                    date_linear_layout.setVisibility(isMeetingRoom ? View.VISIBLE : View.GONE);
                    date_time_relative_layout.setVisibility(isMeetingRoom ? View.GONE : View.VISIBLE);
                    booking_duration_linear_layout.setVisibility(View.VISIBLE);
                    coupons_linear_layout.setVisibility(View.VISIBLE);
                    btn_proceed.setEnabled(true);
                    btn_proceed.setBackground(btnGradient);
                    tv_selected_time.setText(getResources().getString(R.string.txtSelectTime));
                }
                // The preselected coupon follows the same last-match rule against COUPON_SLUG.
                for (int i = 0; i < teamCouponList.size(); i++) {
                    if (Objects.equals(teamCouponList.get(i).getCoupons().getSlug(), couponSlugFromPreviousActivity)) {
                        couponSelectedPosition = i;
                    }
                }
                // Team mode passes null for member coupons, so clicks read teamCoupon. Its id is
                // still stored in memberCouponId and later sent as team_coupon.
                CouponsQuickBookAdapter couponsQuickBookAdapter = new CouponsQuickBookAdapter(null, teamCouponList, couponSelectedPosition,
                        new OnCouponsClicked() {
                            @Override
                            public void OnItemClicked(int position, HashMap<String, String[]> workingDays, CouponsModel.result memberCoupon, TeamCouponModel.TeamResult teamCoupon) {
                                // setDate itself makes the date row visible. The time row depends
                                // on the unit check in the date callback.
                                if (isMeetingRoom) {
                                    setDate(workingDays);
                                    couponDurationUnit = teamCoupon.getCoupons().getAccess_period_unit();
                                    memberCouponId = String.valueOf(teamCoupon.getId());
                                    planAccessPeriod = teamCoupon.getCoupons().getAccess_period();
                                    remainingUsage = teamCoupon.getRemainingUsage();
                                    couponName = teamCoupon.getCoupons().getName();
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    _24HourFormatStartTime = "";
                                } else {
                                    // Durations are rebuilt from the team coupon's remaining usage
                                    // after the old list and adapter are cleared.
                                    couponDurationUnit = teamCoupon.getCoupons().getAccess_period_unit();
                                    memberCouponId = String.valueOf(teamCoupon.getId());
                                    planAccessPeriod = teamCoupon.getCoupons().getAccess_period();
                                    remainingUsage = teamCoupon.getRemainingUsage();
                                    couponName = teamCoupon.getCoupons().getName();
                                    btn_proceed.setVisibility(View.VISIBLE);
                                    bookingDurationList.clear();
                                    recyclerViewPeriodMultiple.setAdapter(null);
                                    createBookingDuration();
                                    _24HourFormatStartTime = "";
                                }
                            }
                        });
                recyclerViewCoupons.setAdapter(couponsQuickBookAdapter);
            } else {
                recyclerViewCoupons.setAdapter(null);
            }
        });
    }

    // calling api to get list of teams
    private void getTeamDetails() {
        // Lists active teams for the coupon booking source, using the session token.
        String URL = constant.getBaseURL() + "teams/" + "?status=active&source=common-booking-coupon";
        Call<ResponseBody> teamResponseCall = RestClient.getInstance().apiService().universalRequest(URL, token);
        teamResponseCall.enqueue(new Callback<ResponseBody>() {
            // Retrofit runs this callback on the Android main thread, so touching views here is
            // allowed. A failed or unsuccessful call leaves the team shimmer running.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    JSONArray teamJsonArray;
                    try {
                        shimmer_team_layout.setVisibility(View.GONE);
                        shimmer_team_layout.stopShimmer();
                        if (response.body() != null) {
                            jsonObject = new JSONObject(response.body().string());
                            teamJsonArray = jsonObject.getJSONArray("results");
                            // With no teams the booking type toggle is hidden. Otherwise it shows,
                            // except when the screen was opened from a team booking source.
                            if (teamJsonArray.length() == 0) {
                                booking_type_layout.setVisibility(View.GONE);
                            } else {
                                booking_type_layout.setVisibility(!Objects.equals(getIntent().getStringExtra("SOURCE"),
                                        "TEAM_BOOKING") && !Objects.equals(getIntent().getStringExtra("SOURCE"),
                                        "TEAM_BOOKING_DETAIL") ? View.VISIBLE : View.GONE);
                            }
                            for (int i = 0; i < teamJsonArray.length(); i++) {
                                shimmer_team_layout.setVisibility(View.GONE);
                                JSONObject jObjTeam = teamJsonArray.getJSONObject(i);
                                TeamModelInBookingsPage teamModelInBookingsPage = new TeamModelInBookingsPage();
                                int id = jObjTeam.getInt("id");
                                teamModelInBookingsPage.setId(id);
                                teamModelInBookingsPage.setSlug(jObjTeam.getString("slug"));
                                teamModelInBookingsPage.setName(jObjTeam.getString("name"));
                                teamModelInBookingsPage.setTeamCode(jObjTeam.getString("code"));
                                teamModelInBookingsPage.setUserLevel(jObjTeam.getString("user_level"));
                                // Both real null and the text "null" count as no requested team.
                                // Any other slug preselects the last team it matches.
                                if (!Objects.equals(teamSlugFromPreviousActivity, "null")) {
                                    if (Objects.equals(teamSlugFromPreviousActivity, jObjTeam.getString("slug"))) {
                                        teamSelectedPosition = i;
                                    }
                                }
                                // Each result becomes one team card model. A missing id, slug,
                                // name, code or user_level key throws JSONException and stops the
                                // loop.
                                teamModelInBookingsPageArrayList.add(teamModelInBookingsPage);
                            }
                        }
                        // The adapter is built even when the body was null, in which case it gets
                        // an empty list. Tapping a card is the only way teamSlug, teamUserLevel
                        // and teamIdForBooking get set.
                        TeamsAdapterInBookings teamsAdapter = new TeamsAdapterInBookings(teamSelectedPosition, teamModelInBookingsPageArrayList,
                                new TeamsAdapterInBookings.OnItemCardClickListener() {
                                    @Override
                                    public void onCardClicked(TeamModelInBookingsPage model) {
                                        teamSlug = model.getSlug();
                                        teamUserLevel = model.getUserLevel();
                                        teamIdForBooking = model.getId();
                                        // Reloads resource types so the next type tap fetches
                                        // coupons for the team just chosen.
                                        getResourceTypes();
                                    }
                                });
                        recyclerViewTeams.setAdapter(teamsAdapter);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    // method to set the dates
    final void setDate(HashMap<String, String[]> workingDays) {
        date_linear_layout.setVisibility(View.VISIBLE);
        SimpleDateFormat sdfFullFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // A local Calendar, separate from the field used by the date picker, so building the strip
        // leaves the picker's date alone.
        Calendar calendar = Calendar.getInstance();

        // code block for determining the first date to show
        if (!Objects.equals(startBookingDate, null) && !Objects.equals(startBookingDate, "") &&
                !Objects.equals(startBookingDate, "null")) {
            try {
                Date startDateFinal = sdfFullFormatDate.parse(startBookingDate);
                // Formatting today as yyyy-MM-dd and parsing it back gives midnight, so the
                // comparison ignores the time of day. The formatted text is 10 characters, so
                // substring keeps all of it.
                Date dateTimeZoneCompatible = sdfFullFormatDate.parse(sdfFullFormatDate.format(calendar.getTime()).substring(0, 10));
                // Today later than startBookingDate starts the strip today. startBookingDate later
                // than today, for example three days ahead, starts it three days ahead. Equal
                // dates start today.
                if (dateTimeZoneCompatible.compareTo(startDateFinal) > 0) {
                    calendar.setTime(dateTimeZoneCompatible);
                } else if (dateTimeZoneCompatible.compareTo(startDateFinal) < 0) {
                    calendar.setTime(startDateFinal);
                } else {
                    calendar.setTime(dateTimeZoneCompatible);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("ssss", "executed");
        }

        dateModelList.clear();
        // Exactly 31 entries: the start day plus 30 following days. Calendar.add rolls over month
        // and year ends.
        for (int i = 0; i < 31; i++) {
            // getting the dates for 31 days here in the loop
            SimpleDateFormat sdfDayOfWeek = new SimpleDateFormat("EEEE", Locale.US);
            SimpleDateFormat sdfFormatDate = new SimpleDateFormat("MMM dd", Locale.US);
            DateModel dm = new DateModel();
            dm.setDate(sdfFormatDate.format(calendar.getTime()));
            dm.setDays(sdfDayOfWeek.format(calendar.getTime()));
            dm.setFullFormatDate(sdfFullFormatDate.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
            dateModelList.add(dm);
        }
        // The adapter reports the tapped date's text and status. Only an "open" status enables
        // proceed, and any other status disables and greys it.
        PlanDatesAdapter adapter = new PlanDatesAdapter(dateModelList, workingDays, holidaysList, (date, dateStatus, blockStatus) -> {
            postStartDate = date;
            if (Objects.equals(dateStatus, "open")) {
                btn_proceed.setEnabled(true);
                btn_proceed.setBackground(btnGradient);
            } else {
                btn_proceed.setEnabled(false);
                btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
            }
            // contains matches any unit text that includes Hours or Minutes. Other units hide the
            // time row, and no slots are fetched for them.
            if (couponDurationUnit.contains("Hours") || couponDurationUnit.contains("Minutes")) {
                time_linear_layout.setVisibility(View.VISIBLE);
                // Both branches clear the old slots and fetch new ones for open dates only. When
                // an adapter exists it is told the list changed before the new request starts.
                if (planTimeAdapter == null) {
                    timeModelList.clear();
                    recyclerViewTime.setAdapter(null);
                    tv_no_time_slots.setVisibility(View.GONE);
                    if (Objects.equals(dateStatus, "open")) {
                        tv_no_time_slots.setVisibility(View.GONE);
                        // Slot requests are sent for the tapped date and the id of the coupon last
                        // tapped.
                        getTimeFromSelectedDate(postStartDate, memberCouponId);
                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();
                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                } else {
                    timeModelList.clear();
                    recyclerViewTime.setAdapter(null);
                    planTimeAdapter.notifyDataSetChanged();
                    tv_no_time_slots.setVisibility(View.GONE);
                    if (Objects.equals(dateStatus, "open")) {
                        shimmer_time_layout.setVisibility(View.VISIBLE);
                        shimmer_time_layout.startShimmer();
                        getTimeFromSelectedDate(postStartDate, memberCouponId);
                    } else {
                        time_linear_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                time_linear_layout.setVisibility(View.GONE);
            }
        });
        // The strip is rebuilt on each coupon tap, since working days come from that coupon.
        recyclerViewDate.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // method to get the available times depending on the selected date
    private void getTimeFromSelectedDate(String startDate, String couponId) {
        // Asks the V2 check30 endpoint for slots on the given date for the chosen coupon. couponId
        // goes out as member_coupon or team_coupon depending on the booking type, and no token is
        // passed.
        time_linear_layout.setVisibility(View.VISIBLE);
        // No token is passed, so the slot query depends only on these three parameters.
        HashMap<String, String> params = new HashMap<>();
        if (isMemberBookingSelected) {
            params.put("member_coupon", couponId);
        } else {
            params.put("team_coupon", couponId);
        }
        params.put("start_date", startDate);
        params.put("resource_type", resourceTypeSlug);
        // The slots endpoint sits under the V2 base URL, unlike the other requests here, which use
        // the V1 base.
        String URL = constant.getBaseURLV2() + "bookings/check30/";
        Call<ResponseBody> timeSlotsCall = RestClient.getInstance().apiService().getCouponTimeSlots(URL, params);
        timeSlotsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the body's plan_closed flag is compared as the text "false". Any
                // other value is treated as closed.
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jsonObject;
                    JSONArray timeJsonArray;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        String planClosed = jsonObject.getString("plan_closed");
                        if (planClosed.equals("false")) {
                            timeJsonArray = jsonObject.getJSONArray("slots");
                            // An empty slots array hides durations, shows the no slots message and
                            // disables proceed.
                            if (timeJsonArray.length() == 0) {
                                booking_duration_linear_layout.setVisibility(View.GONE);
                                tv_no_time_slots.setVisibility(View.VISIBLE);
                                btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                                btn_proceed.setEnabled(false);
                            } else {
                                tv_no_time_slots.setVisibility(View.GONE);
                                booking_duration_linear_layout.setVisibility(View.VISIBLE);
                                // Each slot becomes a TimeModel carrying its start, end and
                                // available count, plus the coupon's access period and unit.
                                // timeModelList was cleared by setDate's callback, so only this
                                // date's slots are added.
                                for (int i = 0; i < timeJsonArray.length(); i++) {
                                    JSONObject jObjTime = timeJsonArray.getJSONObject(i);
                                    TimeModel timeModel = new TimeModel();
                                    timeModel.setStartTime(jObjTime.getString("slot_start"));
                                    timeModel.setAvailableResource(jObjTime.getString("available"));
                                    timeModel.setEndTime(jObjTime.getString("slot_end"));
                                    timeModel.setPlanAccessPeriod(planAccessPeriod);
                                    timeModel.setPlanAccessPeriodUnit(couponDurationUnit);
                                    timeModelList.add(timeModel);
                                }
                            }
                        } else {
                            btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                            btn_proceed.setEnabled(false);
                            booking_duration_linear_layout.setVisibility(View.GONE);
                            number_of_people_linear_layout.setVisibility(View.GONE);
                            time_linear_layout.setVisibility(View.GONE);
                            customDialogs.createUniversalDialogWithHorizontalButtons("Plan Closed",
                                    "This plan is closed on this day. Please select another day or plan", false, "", "Ok", x -> {
                                        if (x.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // The adapter is created even after a closed plan or a parse error, wrapping
                    // whatever slots were added.
                    planTimeAdapter = new PlanTimeAdapter(timeModelList, bundle -> {
                        bookingDurationListSize = bundle.getInt("SIZE");
                        // A slot whose AVAILABLE_RESOURCES is the text "0" disables proceed. Every
                        // other value enables it.
                        if (Objects.equals(bundle.getString("AVAILABLE_RESOURCES"), "0")) {
                            btn_proceed.setEnabled(false);
                            btn_proceed.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                        } else {
                            btn_proceed.setEnabled(true);
                            btn_proceed.setBackground(btnGradient);
                        }
                        // The slot adapter supplies both time forms. The 24-hour one becomes
                        // start_time, and the 12-hour one appears in the confirmation dialog.
                        _12HourFormatTime = bundle.getString("SELECTED_TIME");
                        _24HourFormatStartTime = bundle.getString("24HOUR_FORMAT_TIME");
                        // When a duration adapter already exists, the old options are cleared
                        // before createBookingDuration appends, so picking another slot does not
                        // duplicate them.
                        if (bookingDurationListSize == 0) {
                            booking_duration_linear_layout.setVisibility(View.GONE);
                        } else {
                            booking_duration_linear_layout.setVisibility(View.VISIBLE);
                            if (bookingDurationAdapter != null) {
                                bookingDurationList.clear();
                                recyclerViewPeriodMultiple.setAdapter(null);
                                createBookingDuration();
                            } else {
                                createBookingDuration();
                            }
                        }
                    });
                    recyclerViewTime.setAdapter(planTimeAdapter);
                    shimmer_time_layout.setVisibility(View.GONE);
                    shimmer_time_layout.stopShimmer();
                    planTimeAdapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful response shows the server's detail text in place of the
                    // slots and hides durations. A body that is not JSON or has no detail key is
                    // only logged.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject responsePlanBooked = new JSONObject(response.errorBody().string());
                            shimmer_time_layout.setVisibility(View.GONE);
                            shimmer_time_layout.stopShimmer();
                            tv_no_time_slots.setVisibility(View.VISIBLE);
                            tv_no_time_slots.setText(responsePlanBooked.getString("detail"));
                            booking_duration_linear_layout.setVisibility(View.GONE);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    // method to create the booking duration
    final void createBookingDuration() {
        // Each unit of remaining usage counts as 30 minutes. remainingUsage must be numeric text:
        // null throws NullPointerException and non-numeric text throws NumberFormatException.
        booking_duration_linear_layout.setVisibility(View.VISIBLE);
        double doubleValue = Double.parseDouble(remainingUsage);
        // The cast truncates. For example, "2.5" gives 75 minutes, which yields two 30-minute
        // steps.
        int availableMinutes = (int) (doubleValue * 30);
        // Restricting the total duration of meeting room booking to 3 hours
        if (isMeetingRoom && availableMinutes > 180) {
            availableMinutes = 180;
        }
        // Minutes coupons get one option per 30 minutes, each i times the access period. For
        // example, usage "4" and period 30 give 30, 60, 90 and 120 Minutes.
        if (couponDurationUnit.equals("Minutes")) {
            for (int i = 1; i <= availableMinutes / 30; i++) {
                int value = i * planAccessPeriod;
                PlanModel planModel = new PlanModel();
                planModel.setName(String.valueOf(value));
                planModel.setUnit(couponDurationUnit);
                planModel.setDifferentiatingLayoutValue(0);
                bookingDurationList.add(planModel);
            }
        } else if (couponDurationUnit.equals("Hours")) {
            for (int i = 1; i <= availableMinutes / 30; i++) {
                PlanModel planModel = new PlanModel();
                planModel.setName(String.valueOf(i * 30));
                planModel.setUnit("Minutes");
                planModel.setDifferentiatingLayoutValue(0);
                bookingDurationList.add(planModel);
            }
        } else {
            // Any other unit steps by the access period, which is also the divisor and so must not
            // be zero. For example, usage "4" gives 120, and a period of 60 yields 60 and 120.
            for (int i = 1; i <= (availableMinutes / planAccessPeriod); i++) {
                int value = i * planAccessPeriod;
                PlanModel planModel = new PlanModel();
                planModel.setName(String.valueOf(value));
                planModel.setUnit(couponDurationUnit);
                planModel.setDifferentiatingLayoutValue(0);
                bookingDurationList.add(planModel);
            }
        }
        // A tap stores durationMultiple for period_multiples and the TIME text for the dialog.
        bookingDurationAdapter = new BookingDurationAdapter(bookingDurationList, (durationMultiple, bundle) -> {
            periodMultiple = durationMultiple;
            bookingDuration = bundle.getString("TIME");
        });
        recyclerViewPeriodMultiple.setAdapter(bookingDurationAdapter);
        bookingDurationAdapter.notifyDataSetChanged();
    }

    // Api to book the coupon
    private void redeemCouponRequest(String type, String slug) {
        btn_proceed.setVisibility(View.GONE);
        btnProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        String extraInformation = met_Additional_info.getText().toString().trim();
        map.put("start_date", postStartDate);
        // String.valueOf keeps null-safety here: with no duration picked, the text "null" is sent.
        map.put("period_multiples", String.valueOf(periodMultiple));
        // One unit and pay_at_desk true are always sent.
        map.put("units_required", String.valueOf(1));
        map.put("extra_info", extraInformation);
        map.put("resource_type", String.valueOf(mSelectedResourceTypeId));
        map.put("pay_at_desk", "true");
        // Member redeems send the coupon id as member_coupon. Team redeems send the team id and
        // the coupon id as team_coupon.
        if (isMemberBookingSelected) {
            map.put("member_coupon", String.valueOf(memberCouponId));
        } else {
            map.put("team", String.valueOf(teamIdForBooking));
            map.put("team_coupon", String.valueOf(memberCouponId));
        }
        // start_time is sent only for time-based units, matching the cases where slots were
        // fetched.
        if (couponDurationUnit.contains("Hours") || couponDurationUnit.contains("Minutes")) {
            map.put("start_time", _24HourFormatStartTime);
        }

        // type is "members" or "teams" and slug is the user or team slug, giving for example base
        // + "teams/t1/coupons/redeem/".
        String mURL = constant.getBaseURL() + type + "/" + slug + "/coupons/redeem/";
        Call<ResponseBody> responseBodyCall = RestClient.getInstance().apiService().redeemCoupon(mURL, token, map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success shows the server's detail text and posts a sticky
                // RESOURCE_CREDIT_REDEEMED event, which EventBus keeps for subscribers that
                // register later, then finishes the activity.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            Toast.makeText(RedeemCouponsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                            btn_proceed.setVisibility(View.VISIBLE);
                            btnProgressBar.setVisibility(View.GONE);
                            EventBus.getDefault().postSticky(new Events.ActivityMessage("RESOURCE_CREDIT_REDEEMED"));
                            finish();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.errorBody() != null) {
                    try {
                        btn_proceed.setVisibility(View.VISIBLE);
                        btnProgressBar.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(RedeemCouponsActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures restore the button and warn about the connection. Any
                // other throwable leaves the progress bar showing.
                if (t instanceof IOException) {
                    btn_proceed.setVisibility(View.VISIBLE);
                    btnProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RedeemCouponsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //get holidays list
    private void checkHolidaysRequest() {
        // Fetched once from onCreate. Every date_of_holiday string is appended unchanged and
        // without de-duplication.
        String mURL = constant.getBaseURL() + "locations/" + locationSlug + "/holidays/";
        Call<ResponseBody> responseBodyCall = RestClient.getInstance().apiService().universalRequest(mURL, token);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray holidaysArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < holidaysArray.length(); i++) {
                                JSONObject jObjInside = holidaysArray.getJSONObject(i);
                                String holidayDate = jObjInside.getString("date_of_holiday");
                                holidaysList.add(holidayDate);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //handles clicks on the booking type cards, date and time pickers and the redeem button
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed:
                // type and slug are fixed when proceed is tapped and captured by the dialog
                // callback for the later request.
                String type = isMemberBookingSelected ? "members" : "teams";
                String slug = isMemberBookingSelected ? userSlug : teamSlug;
                // Taps within 1200 ms of the last accepted one are ignored. For example, a tap at
                // 5900 ms after one at 5000 ms does nothing.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The time counts as missing when CheckEmptyString.checkString returns the text
                // "null" for it. Both warnings can show for the same tap.
                if (CheckEmptyString.checkString(_24HourFormatStartTime).equals("null")) {
                    Toast.makeText(RedeemCouponsActivity.this, "Please provide the start time of resource credit", Toast.LENGTH_SHORT).show();
                }
                if (Objects.equals(postStartDate, null) || Objects.equals(postStartDate, "null")) {
                    Toast.makeText(RedeemCouponsActivity.this, "Please provide the start date of resource credit", Toast.LENGTH_SHORT).show();
                }
                // The dialog opens only when a date is set and a start time is present. A redeem
                // request is sent only on the positive answer.
                if (!Objects.equals(postStartDate, null) && !CheckEmptyString.checkString(_24HourFormatStartTime).equals("null")) {
                    String bookingTime = _12HourFormatTime;
                    // Only these four labels with hour 0 are rewritten to 12. Slot and picker
                    // times already show 12 for the twelve o'clock hour.
                    if (Objects.equals(bookingTime, "0:00 AM")) {
                        bookingTime = "12:00 AM";
                    } else if (Objects.equals(bookingTime, "0:00 PM")) {
                        bookingTime = "12:00 PM";
                    } else if (Objects.equals(bookingTime, "0:30 PM")) {
                        bookingTime = "12:30 PM";
                    } else if (Objects.equals(bookingTime, "0:30 AM")) {
                        bookingTime = "12:30 AM";
                    }
                    //call dialog before making api call
                    customDialogs.createUniversalDialog(true, "Redeem Credits", "Are you sure want to redeem " +
                            couponName + " on " + postStartDate + " at " + bookingTime + " for " + bookingDuration + "?", true, "Cancel", "Redeem", x -> {
                        customDialogs.dismissAlertDialog();
                        if (x.equals("POSITIVE")) {
                            redeemCouponRequest(type, slug);
                        }
                    });
                }
                break;
            // Switching to member booking hides the team row and reloads resource types. The
            // previously loaded team coupons stay visible until a type is tapped.
            case R.id.card_member_booking_layout:
                isMemberBookingSelected = true;
                tvMemberBooking.setTextColor(selectionColor);
                tvTeamBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                        getResources().getColor(R.color.colorWhite));
                team_layout.setVisibility(View.GONE);
                getResourceTypes();
                break;
            case R.id.card_team_booking_layout:
                isMemberBookingSelected = false;
                tvTeamBooking.setTextColor(selectionColor);
                tvMemberBooking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) :
                        getResources().getColor(R.color.colorWhite));
                // The team list is cleared before refetching because getTeamDetails appends.
                teamModelInBookingsPageArrayList.clear();
                getTeamDetails();
                shimmer_team_layout.setVisibility(View.VISIBLE);
                shimmer_team_layout.startShimmer();
                team_layout.setVisibility(View.VISIBLE);
                break;

            case R.id.date_relative_layout:
                DatePickerDialog datePickerDialog;
                // Only the light theme passes DialogTheme. Both dialogs open on the date currently
                // held in the shared calendar.
                if (isLightThemeEnabled) {
                    datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                            date, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = new DatePickerDialog(this,
                            date,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // The earliest pickable date is the current moment.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                // Dates up to 30 days from now can be picked.
                Calendar maxDate = Calendar.getInstance();
                maxDate.add(Calendar.DAY_OF_MONTH, 30);
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                datePickerDialog.show();
                break;

            case R.id.time_relative_layout:
                // Opens the time picker, whose result sets both time fields.
                getTime();
                break;
        }
    }

    private void getTime() {
        // The picker hour runs from 0 to 23.
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
            // Holds the zero-padded 24-hour time that start_time sends. For example, 14 and 5
            // give "14:05".
            _24HourFormatStartTime = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
            SimpleDateFormat sdf24HourTime = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat sdf12HourTime = new SimpleDateFormat("hh:mm a", Locale.US);
            Date conversionTimeDate = null;
            try {
                // Parsing the freshly formatted HH:mm text is how the 24-hour value is turned into
                // a 12-hour label.
                conversionTimeDate = sdf24HourTime.parse(_24HourFormatStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The stored label and the shown text both use hh:mm a, for example "02:05 PM".
            _12HourFormatTime = sdf12HourTime.format(conversionTimeDate);
            String time = sdf12HourTime.format(conversionTimeDate);
            tv_selected_time.setText(time);
        };
        // The picker opens at the current hour and minute. The final false argument gives a
        // 12-hour picker.
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog;
        if (isLightThemeEnabled) {
            timePickerDialog = new TimePickerDialog(RedeemCouponsActivity.this,
                    R.style.DialogTheme, onTimeSetListener, mHour, mMinute, false);
        } else {
            timePickerDialog = new TimePickerDialog(RedeemCouponsActivity.this,
                    onTimeSetListener, mHour, mMinute, false);
        }
        timePickerDialog.show();
    }

    // method to update the label with date
    private void updateLabel() {
        SimpleDateFormat sdfFullFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String myFormat = "EEEE, MMMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        tv_selected_date.setText(sdf.format(calendar.getTime()));
        postStartDate = sdfFullFormatDate.format(calendar.getTime());
    }
}
