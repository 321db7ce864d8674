/*
 * Shows one booking of the signed-in member or of one of their teams, and links from it to
 * credits, coupons, assigned members, the payment schedule, cancellation and a QR scanner.
 * onCreate reads the SOURCE extra to choose member or team endpoints, then starts the details
 * request and two schedule requests, which finish in any order. The details callback parses the
 * JSON into a BookingModel and hands it to setAllData, which fills the views and stores the slugs,
 * permissions and statuses that onClick later puts into intents. The two schedule callbacks append
 * to shared due and upcoming lists, and each one rebuilds the list adapter from both lists. An
 * EventBus subscription reloads the details, and after a payment change also the schedules, when a
 * cancellation or payment message arrives.
 */
package com.solvitec.workingdom.myBookings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.duePayments.DuePaymentsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.membershipBenefits.TNCBenefitsFragment;
import com.solvitec.workingdom.model.BookingModel;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleActivity;
import com.solvitec.workingdom.paymentSchedule.PaymentScheduleModel;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through the single onClick switch. onCreate attaches each listener only
 * after init has looked up the views, so the switch never sees a view that was not found.
 */
public class MyBookingDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text state shared by the network callbacks and the click handlers. token and userSlug come
     * from the session in init. source and the incoming slugs come from the intent. slug,
     * locationName, locationSlug, userLevel, timeToCancelBooking and teamBookingStatus are filled
     * only by setAllData, so they stay null until the first details response has been shown.
     */
    private String token, userSlug, bookingSlug, source, teamSlug, locationSlug, isIotEnabled,
            memberName, slug, locationName, timeToCancelBooking, teamBookingStatus, userLevel;
    /**
     * Permission flags copied from the loaded booking. They stay false until setAllData runs, so a
     * tap on cancel before the details arrive shows the cannot-cancel dialog. canAssign and
     * canRemove are set only for the three team sources.
     */
    private boolean canAssign, canRemove, isBookingCancellable;
    private Toolbar toolbar;
    private LinearLayout credit_packs_layout, resource_credits_layout, main_content_linear_layout,
            manage_members_layout, payment_schedule_layout, cancel_booking_layout;
    private TextView tv_location_name, tv_location_address, tv_booking_status, tv_closing_reason,
            tv_closing_reason_static, tv_booking_name, tv_number_of_units, tv_booking_duration, tv_start_date,
            tv_end_date, tv_total, tv_resource_types, tv_resources, tv_user_name, tv_user_email,
            tv_plan_name, tv_static_plan_name, tv_cancel_booking, tv_booked_by, tv_total_security_paid,
            tv_total_security_to_refund, tv_notice_period, tv_lockin_period, tv_escaltion_terms, tv_late_terms,
            tv_notice_period_caps, tv_lockin_period_caps, tv_escalation_terms_caps, tv_late_terms_caps;
    private ProgressBar progressBar;
    private NumberFormatter numberFormatter;
    private TimeStampConverter timeStampConverter;
    /**
     * Due and upcoming schedule rows. Both schedule callbacks append here and hand both lists to a
     * new adapter, so the list shows whatever has arrived so far.
     */
    private ArrayList<DuePaymentsModel> duePaymentsModelsList = new ArrayList<>();
    private ArrayList<PaymentScheduleModel> upcomingPaymentsModelsList = new ArrayList<>();
    /**
     * Generation counter for schedule requests. Each request copies its value when it is sent. A
     * PAYMENT_UPDATED refresh increments it, so rows from requests started earlier are not added
     * to the freshly cleared lists.
     */
    private int scheduleRequestId;
    private ImageView iv_cancel_booking, iv_booking_location, iv_user;
    private RecyclerView recyclerView;
    /**
     * Topics from the booking's "topic" array. Both details parsers clear and refill this same
     * list, and the model is given a reference to it. The IoT button passes it to the scanner, and
     * setAllData shows the IoT card only when the list is non-empty.
     */
    private ArrayList<GlanceModel.Topic> mTopicList = new ArrayList<>();
    private Constant constant;
    private Button btnIot;
    private CardView iot_card_layout;
    private CustomDialogs customDialogs;
    private String bookingStatus;
    ConstraintLayout booked_by_layout;
    private boolean isLightThemeEnabled;

    /**
     * Scratch JSON references reused by both details parsers. Each parse overwrites them, and in
     * this class they are only read within the same parse that assigns them.
     */
    JSONObject planObject, locationObject,photosObject, addressObject,resourceType, resourceObject;
    JSONArray photosArray, resourcesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens classed as "normal" are locked to portrait. Other size classes keep the default
        // orientation behaviour.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //check theme enabled or not
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme is chosen before setContentView, so the inflated views pick up that theme's
        // attributes.
        if (isLightThemeEnabled) {

            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is used from API 23. Below 23, a fixed status bar
            // colour is set instead.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }

        } else {

            setTheme(R.style.ActivityDarkTheme);

        }

        setContentView(R.layout.activity_my_booking_details);
        init();

        // The back icon set here is the light-theme one. The dark-theme branch below replaces it.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(v -> finish());


        if(isLightThemeEnabled) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        else{
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Zero elevation removes the toolbar's shadow. The elevation property exists from API
            // 21.
            toolbar.setElevation(0);
        }
        customDialogs = new CustomDialogs(this);

        // SOURCE must be present, because switching on a null String throws NullPointerException.
        // A value outside the six cases requests nothing, so neither details nor schedules load.
        source = getIntent().getStringExtra("SOURCE");

        switch(source){

            case "MEMBER_BOOKING_ADAPTER":
            case "CREDIT_PACK_DETAILS":
            case "COUPONS_DETAILS":

                // Member bookings use the plain bookings endpoint for details. The schedules use
                // the member endpoints built from userSlug, which init read from the session. The
                // three calls run concurrently.
                bookingSlug = getIntent().getStringExtra("SOURCE_BOOKING_SLUG");
                getBookingDetails(constant.getBaseURL() + "bookings/" + bookingSlug);
                getDuePayments(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/?status=due&app=ios");
                getUpcomingPayments(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/?status=upcoming&app=ios");

                break;

            case "TEAM_BOOKING_ADAPTER":
            case "COUPONS_DETAILS_TEAMS":
            case "CREDIT_PACK_DETAILS_TEAMS":

                // Team bookings need the team slug from the intent in every URL. setAllData later
                // replaces teamSlug and bookingSlug with the values the server returns.
                teamSlug = getIntent().getStringExtra("SLUG");
                bookingSlug = getIntent().getStringExtra("SOURCE_BOOKING_SLUG");
                getTeamBookingDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
                getDuePayments(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/?status=due&app=ios");
                getUpcomingPayments(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/?status=upcoming&app=ios");

                break;

        }

        // Listeners are attached after init, because the view fields are null until init has run.
        credit_packs_layout.setOnClickListener(this);
        resource_credits_layout.setOnClickListener(this);
        manage_members_layout.setOnClickListener(this);
        payment_schedule_layout.setOnClickListener(this);
        tv_location_name.setOnClickListener(this);
        cancel_booking_layout.setOnClickListener(this);
        btnIot.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off on the payments list.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Finds every view, builds the helpers and reads the session and domain settings. It must run
     * right after setContentView and before any request, because the request URLs use constant and
     * userSlug and each call sends token.
     */
    private void init(){
        constant = new Constant(this);
        // Copies the instance's base URL into Constant's static setting before any request URL is
        // built.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        credit_packs_layout = findViewById(R.id.credit_packs_layout);
        resource_credits_layout = findViewById(R.id.resource_credits_layout);
        tv_location_name = findViewById(R.id.tv_location_name);
        tv_location_address = findViewById(R.id.tv_location_address);
        tv_booking_status = findViewById(R.id.tv_booking_status);
        tv_closing_reason_static = findViewById(R.id.tv_closing_reason_static);
        tv_closing_reason = findViewById(R.id.tv_closing_reason);
        tv_booking_name = findViewById(R.id.tv_booking_name);
        tv_number_of_units = findViewById(R.id.tv_number_of_units);
        tv_booking_duration = findViewById(R.id.tv_booking_duration);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_total = findViewById(R.id.tv_total_price);
        tv_resource_types = findViewById(R.id.tv_resource_types);
        tv_resources = findViewById(R.id.tv_resources);
        progressBar = findViewById(R.id.progressBar);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        manage_members_layout = findViewById(R.id.manage_members_layout);
        payment_schedule_layout = findViewById(R.id.payment_schedule_layout);
        tv_booking_name = findViewById(R.id.tv_booking_name);
        booked_by_layout = findViewById(R.id.booked_by_layout);
        tv_booked_by = findViewById(R.id.tv_booked_by);
        iv_user = findViewById(R.id.iv_user);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_email = findViewById(R.id.tv_user_email);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_static_plan_name = findViewById(R.id.tv_static_plan_name);
        numberFormatter = new NumberFormatter();
        timeStampConverter = new TimeStampConverter();
        iv_cancel_booking = findViewById(R.id.iv_cancel_booking);
        tv_cancel_booking = findViewById(R.id.tv_cancel_booking);
        cancel_booking_layout = findViewById(R.id.cancel_booking_layout);
        iv_booking_location = findViewById(R.id.iv_booking_location);
        // Lets the view's outline, such as the one from a rounded background, clip the location
        // image. Outline clipping exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            iv_booking_location.setClipToOutline(true);
        btnIot = findViewById(R.id.btnIot);
        iot_card_layout = findViewById(R.id.iot_card_layout);
        tv_total_security_paid = findViewById(R.id.tv_total_security_paid);
        tv_total_security_to_refund = findViewById(R.id.tv_total_security_to_refund);
        tv_notice_period_caps = findViewById(R.id.tv_notice_period_caps);
        tv_notice_period = findViewById(R.id.tv_notice_period);
        tv_lockin_period_caps = findViewById(R.id.tv_lockin_period_caps);
        tv_lockin_period = findViewById(R.id.tv_lockin_period);
        tv_escalation_terms_caps = findViewById(R.id.tv_escalation_terms_caps);
        tv_escaltion_terms = findViewById(R.id.tv_escaltion_terms);
        tv_late_terms_caps = findViewById(R.id.tv_late_terms_caps);
        tv_late_terms = findViewById(R.id.tv_late_terms);

        // The session map supplies slug, key and name. A key of "abc" becomes the header value
        // "Token abc". A missing key leaves token null.
        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug = user.get("slug");
        String keyToken = user.get("key");
        memberName = user.get("name");

        if (keyToken != null) {
            token = "Token " + keyToken;
        }

        recyclerView = findViewById(R.id.recyclerView);

        TextView tv_booking_status_static = findViewById(R.id.tv_booking_status_static);
        TextView tv_your_booking = findViewById(R.id.tv_your_booking);
        TextView tv_booking_summary = findViewById(R.id.tv_booking_summary);
        TextView tv_booked_resource = findViewById(R.id.tv_booked_resource);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Letter spacing is measured in ems, so 0.2f adds a fifth of the text size between
            // letters on these four section titles.
            tv_booking_summary.setLetterSpacing(0.2f);
            tv_booking_status_static.setLetterSpacing(0.2f);
            tv_your_booking.setLetterSpacing(0.2f);
            tv_booked_resource.setLetterSpacing(0.2f);

        }

        //check IOT enabled or not based on domain

        AppDomainSession appDomainSession = new AppDomainSession(this);
        HashMap<String, String> appDomain = appDomainSession.getUserDetails();
        isIotEnabled = appDomain.get("iot_enabled");

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the clicked view. Every target relies on fields set either by
        // onCreate or by the last setAllData call.
        switch(v.getId()){

            case R.id.credit_packs_layout:

                // The three team sources open team credits with the team slug. All other sources
                // open the member's credits and pass only the booking slug.
                if(Objects.equals(source, "TEAM_BOOKING_ADAPTER") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS") || Objects.equals(source, "COUPONS_DETAILS_TEAMS")) {

                    Intent team_credits_intent = new Intent(MyBookingDetailsActivity.this, CreditsAndCouponsActivity.class);
                    team_credits_intent.putExtra("SOURCE", "TEAM_CREDITS");
                    team_credits_intent.putExtra("TEAM_SLUG", teamSlug);
                    team_credits_intent.putExtra("BOOKING_SLUG", bookingSlug);
                    startActivity(team_credits_intent);

                }
                else{

                    Intent credits_intent = new Intent(MyBookingDetailsActivity.this, CreditsAndCouponsActivity.class);
                    credits_intent.putExtra("SOURCE", "CREDITS");
                    credits_intent.putExtra("BOOKING_SLUG",bookingSlug);
                    startActivity(credits_intent);

                }

                break;

            case R.id.resource_credits_layout:

                // Team coupons also carry the user's team level. That level is known only after
                // setAllData has run for a team booking.
                if(Objects.equals(source, "TEAM_BOOKING_ADAPTER") || Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS")) {

                    Intent team_coupons_intent = new Intent(MyBookingDetailsActivity.this, CreditsAndCouponsActivity.class);
                    team_coupons_intent.putExtra("SOURCE", "TEAM_COUPONS");
                    team_coupons_intent.putExtra("TEAM_SLUG", teamSlug);
                    team_coupons_intent.putExtra("USER_LEVEL", userLevel);
                    team_coupons_intent.putExtra("BOOKING_SLUG", bookingSlug);
                    startActivity(team_coupons_intent);

                }
                else{

                    Intent coupons_intent = new Intent(MyBookingDetailsActivity.this, CreditsAndCouponsActivity.class);
                    coupons_intent.putExtra("SOURCE", "COUPONS");
                    coupons_intent.putExtra("BOOKING_SLUG",bookingSlug);
                    startActivity(coupons_intent);

                }

                break;


            case R.id.tv_location_name:

                // Location details travel in a nested Bundle stored under "BUNDLE", not as
                // top-level extras. The name and slug come from the last loaded booking.
                Intent intent = new Intent(MyBookingDetailsActivity.this, LocationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NAME", locationName);
                bundle.putString("SLUG", locationSlug);
                intent.putExtra("BUNDLE", bundle);
                startActivity(intent);

                break;

            case R.id.manage_members_layout:

                // slug is the booking slug from the server response. The two permission flags and
                // the team booking status are passed to the members screen together with it.
                Intent in = new Intent(MyBookingDetailsActivity.this, AssignedMemberInBookingActivity.class);
                in.putExtra("TEAM_SLUG", teamSlug);
                in.putExtra("BOOKING_SLUG", slug);
                in.putExtra("USER_LEVEL", userLevel);
                in.putExtra("REMOVE_MEMBER", canRemove);
                in.putExtra("ALLOWED_MEMBER_TO_BOOK", canAssign);
                in.putExtra("TEAM_BOOKING_STATUS", teamBookingStatus);
                startActivity(in);

                break;

            case R.id.payment_schedule_layout:

                Intent intent_service = new Intent(MyBookingDetailsActivity.this, PaymentScheduleActivity.class);

                if(Objects.equals(source, "TEAM_BOOKING_ADAPTER") || Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS")) {

                    // Only a team level of exactly "Leader" opens the schedule. Any other level
                    // gets a toast instead. userLevel is set by setAllData for team sources.
                    if(userLevel.equals("Leader")) {

                        intent_service.putExtra("TEAM_SLUG", teamSlug);
                        intent_service.putExtra("SOURCE", "TEAM_BOOKING");
                        intent_service.putExtra("TEAM_BOOKING_SLUG", slug);
                        startActivity(intent_service);
                    }
                    else{

                        Toast.makeText(this, "Only leader can view the booking payment schedule. ", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Member bookings open the schedule directly, with no level check.
                    intent_service.putExtra("SOURCE", "MEMBER_BOOKING");
                    intent_service.putExtra("BOOKING_SLUG", slug);
                    startActivity(intent_service);
                }

                break;

            case R.id.cancel_booking_layout:

                String cancel_booking_url;
                String booking_source = "BOOKINGS";

                // The cancel URL mirrors the details endpoint. Team bookings use
                // teams/<teamSlug>/bookings/<slug>/cancel/, and member bookings use
                // bookings/<slug>/cancel/. booking_source tells the dialog which kind of booking
                // it is.
                if(Objects.equals(source, "TEAM_BOOKING_ADAPTER") || Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS")) {

                    cancel_booking_url = constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/cancel/";
                    booking_source = "TEAMS";
                }
                else{

                    cancel_booking_url = constant.getBaseURL() + "bookings/" + bookingSlug + "/cancel/";

                }

                // A cancellable booking opens the terms fragment. Its arguments are the cancel-by
                // text, the cancel URL, the booking source tag and the fixed SOURCE
                // "CANCEL_BOOKING".
                if(isBookingCancellable){

                    TNCBenefitsFragment cFragment = new TNCBenefitsFragment();
                    Bundle supportDialogBundle = new Bundle();
                    supportDialogBundle.putString("DATE", timeToCancelBooking);
                    supportDialogBundle.putString("CANCEL_BOOKING_URL", cancel_booking_url);
                    supportDialogBundle.putString("BOOKING_SOURCE", booking_source);
                    supportDialogBundle.putString("SOURCE", "CANCEL_BOOKING");
                    cFragment.setArguments(supportDialogBundle);
                    cFragment.show(getSupportFragmentManager(), "");
                }
                else{


                    // The dialog's button callback only dismisses it, and no request is made.
                    customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Cancel Booking", "This booking has already been cancelled or cannot be cancelled.Please contact admin for more details.",false, "No", "Ok", dialog -> {
                        customDialogs.dismissAlertDialog();
                    });

                }

                break;

            case R.id.btnIot:

                // SOURCE is "MEMBER_BOOKING" for member and team bookings alike. The topic list
                // passed along is empty until a details response has been parsed.
                Intent in1 = new Intent(MyBookingDetailsActivity.this, QRScannerActivity.class);
                in1.putExtra("SOURCE", "MEMBER_BOOKING");
                in1.putExtra("TOPIC_LIST", mTopicList);
                startActivity(in1);
                break;
        }
    }

    /**
     * Copies a parsed BookingModel into the views and into the fields the click handlers read.
     * Both details parsers call it as their final step. It is the only place that reveals the main
     * content and decides whether the IoT card is visible.
     */
    private void setAllData(BookingModel bookingModel) {

        //Set Image View
        if (CheckEmptyString.checkString(bookingModel.getLocationPhoto()).equals("null")) {
            int color;
            if(isLightThemeEnabled){
                color = getResources().getColor(R.color.imageBackgroundColor);
            }
            else {
                color = getResources().getColor(R.color.imageDarkBackgroundColor);
            }
            //getting drawable icon.
            Drawable drawable = LoadImage.SetTextDrawable(bookingModel.getCoWorkingSpaceName(), color, getResources().getColor(R.color.txtColor));
            iv_booking_location.setImageDrawable(drawable);
        } else {
            LoadImage.loadImageView(iv_booking_location, bookingModel.getLocationPhoto(), this);
        }

        tv_location_name.setText(bookingModel.getCoWorkingSpaceName());
        tv_location_address.setText(bookingModel.getLocationFullAddress());
        tv_booking_status.setText(bookingModel.getNewBookingStatus());

        // An empty closing reason hides both the caption and the value. Any other text is shown as
        // it is.
        if (!Objects.equals(bookingModel.getClosingReason(), "")) {

            tv_closing_reason.setText(bookingModel.getClosingReason());

        } else {

            tv_closing_reason.setVisibility(View.GONE);
            tv_closing_reason_static.setVisibility(View.GONE);
        }

        tv_booking_name.setText(bookingModel.getBookingName());

        tv_number_of_units.setText(bookingModel.getUnitRequired());

        // The pattern keeps at most one decimal place and drops a trailing .0, so 1.5 prints as
        // "1.5" and 6.0 prints as "6".
        DecimalFormat df = new DecimalFormat("###.#");

        // Duration is the access period times the booked multiple. For example, access_period "2"
        // and period_multiples "3" give 6.0, shown as "6 Days" when the unit is "Days".
        Double planAccessPeriod = Double.parseDouble(bookingModel.getPlanAccessPeriod());
        Double planPeriodMultiples = Double.parseDouble(bookingModel.getPeriodMultiple());
        Double totalTime = planAccessPeriod * planPeriodMultiples;

        String totalTimeDuration = df.format(totalTime) + " " + bookingModel.getPlanAccessPeriodUnit();

        // Minute-based plans go through minToHours. The total is first truncated to whole minutes,
        // so 90.5 is passed as 90.
        if (Objects.equals(bookingModel.getPlanAccessPeriodUnit(), "Minutes")) {

            String hours = timeStampConverter.minToHours(totalTime.intValue());
            tv_booking_duration.setText(hours);
        } else {
            tv_booking_duration.setText(totalTimeDuration);
        }

        // Each date line joins the converted date and the 12-hour time with " at ".
        String startDate = timeStampConverter.changeDateFormat(bookingModel.getPlanStartFrom()) + " at " + timeStampConverter.changeTimeTo12Hour(bookingModel.getStartTime());
        String endDate = timeStampConverter.changeDateFormat(bookingModel.getPlanEndDate()) + " at " + timeStampConverter.changeTimeTo12Hour(bookingModel.getEndTime());

        tv_start_date.setText(startDate);
        tv_end_date.setText(endDate);

        // Only the exact strings "0.00", "0.0" and "0" are shown as "Free". Any other value, such
        // as "150.00", goes through formattedPrice.
        if (!Objects.equals(bookingModel.getTotalPrice(), "0.00") &&
                !Objects.equals(bookingModel.getTotalPrice(), "0.0") &&
                !Objects.equals(bookingModel.getTotalPrice(), "0")) {

            tv_total.setText(numberFormatter.formattedPrice(bookingModel.getTotalPrice()));

        } else {

            tv_total.setText("Free");
        }

        //checking if cancelable or not
        isBookingCancellable = Objects.equals(bookingModel.getIsBookingCancellable(), "true");

        if (Objects.equals(bookingModel.getIsBookingCancellable(), "true")) {

            tv_cancel_booking.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));

        } else {

            // A booking that cannot be cancelled has its cancel row greyed with a colour filter
            // and dark grey text. The row stays clickable and shows the explanation dialog.
            iv_cancel_booking.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#40EFEFEF"), PorterDuff.Mode.SRC_ATOP));
            tv_cancel_booking.setTextColor(getResources().getColor(R.color.colorDarkGray));

        }

        timeToCancelBooking = bookingModel.getTimeToCancelBy();

        tv_resource_types.setText(bookingModel.getResourcesType());

        // The resources string is a list's toString, such as "[Desk A, Desk B]", and stripping the
        // brackets gives "Desk A, Desk B". The parsers set it only inside the resource loop, which
        // is why it is checked before use.
        if (bookingModel.getResources() != null)
            tv_resources.setText(bookingModel.getResources().replace("[", "").replace("]", ""));

        tv_plan_name.setText(bookingModel.getPlanName());
        // These values feed the location, members and schedule intents.
        slug = bookingModel.getSlug();
        locationName = bookingModel.getCoWorkingSpaceName();
        locationSlug = bookingModel.getLocationSlug();

        // Team bookings always show the member-management row and the booked-by block. teamSlug
        // and bookingSlug are replaced with the server's values, so later reloads and cancel URLs
        // use them.
        if (Objects.equals(source, "TEAM_BOOKING_ADAPTER") || Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS")) {

            teamSlug = bookingModel.getTeamSlug();
            manage_members_layout.setVisibility(View.VISIBLE);
            userLevel = bookingModel.getUserLevel();
            canRemove = bookingModel.isCanRemove();
            canAssign = bookingModel.isCanAssign();
            bookingSlug = bookingModel.getSlug();
            tv_booked_by.setVisibility(View.VISIBLE);
            booked_by_layout.setVisibility(View.VISIBLE);
            teamBookingStatus = bookingModel.getTeamBookingStatus();

            // A missing photo may arrive as an empty string, Java null or the text "null". In that
            // case an initial is drawn; for example, a name starting with "m" gives a round black
            // "M". An empty or null name leaves the image unchanged.
            if(Objects.equals(bookingModel.getBookedByPhoto(), "") || Objects.equals(bookingModel.getBookedByPhoto(), null)|| Objects.equals(bookingModel.getBookedByPhoto(), "null")) {
                // Uses the first letter of the booker's name when a non-empty name is present.
                if (bookingModel.getBookedByName() != null && !bookingModel.getBookedByName().isEmpty()) {
                    TextDrawable drawable1 = TextDrawable.builder()
                            .buildRound(String.valueOf(bookingModel.getBookedByName().substring(0,1).toUpperCase()), Color.BLACK);
                    iv_user.setImageDrawable(drawable1);
                }
            }
            else {

                // Glide loads the photo URL asynchronously into the avatar. The request is bound
                // to this activity's lifecycle.
                Glide.with(this)
                        .load(bookingModel.getBookedByPhoto())
                        .into(iv_user);
            }

            tv_user_name.setText(bookingModel.getBookedByName());
            tv_user_email.setText(bookingModel.getBookedByEmail());

        } else {

            // Member bookings never show member management. Whether the booked-by block appears
            // depends on who made the booking.
            bookingSlug = bookingModel.getSlug();

            //hide manage members layout
            manage_members_layout.setVisibility(View.GONE);

            // An admin booking shows the admin's initial. Its text reads "<admin name>(Admin) for
            // <member name>", using the member name taken from the session in init.
            if (bookingModel.isBookedByAdmin()) {

                tv_booked_by.setVisibility(View.VISIBLE);
                booked_by_layout.setVisibility(View.VISIBLE);

                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(String.valueOf(bookingModel.getAdminName().substring(0,1).toUpperCase()), Color.BLACK);
                iv_user.setImageDrawable(drawable);

                String text = bookingModel.getAdminName() + "(Admin) for " + memberName;
                tv_user_name.setText(text);
                tv_user_email.setText(bookingModel.getAdminEmail());

            } else {

                // Otherwise the block is shown only when the booker's name is neither empty nor
                // null. It then shows the photo, or an initial when there is no photo, in the same
                // way as for teams.
                if(!Objects.equals(bookingModel.getBookedByName(), "") && !Objects.equals(bookingModel.getBookedByName(), null)) {

                    tv_booked_by.setVisibility(View.VISIBLE);
                    booked_by_layout.setVisibility(View.VISIBLE);

                    if(Objects.equals(bookingModel.getBookedByPhoto(), "") || Objects.equals(bookingModel.getBookedByPhoto(), "null") || Objects.equals(bookingModel.getBookedByPhoto(), null)) {
                        TextDrawable drawable1 = TextDrawable.builder()
                                .buildRound(String.valueOf(bookingModel.getBookedByName().substring(0,1).toUpperCase()), Color.BLACK);
                        iv_user.setImageDrawable(drawable1);
                    }
                    else {
                        Glide.with(this)
                                .load(bookingModel.getBookedByPhoto())
                                .into(iv_user);

                    }

                    tv_user_name.setText(bookingModel.getBookedByName());
                    tv_user_email.setText(bookingModel.getBookedByEmail());

                }
                else{
                    tv_booked_by.setVisibility(View.GONE);
                    booked_by_layout.setVisibility(View.GONE);

                }
            }
        }

        tv_plan_name.setText(bookingModel.getPlanName());

        // Layout value 1 is set only by the coupon-shaped parse, so the static caption switches to
        // the coupon wording.
        if (bookingModel.getLayoutValue() == 1) {
            tv_static_plan_name.setText(getResources().getString(R.string.txtCouponNameStatic));
        }

        tv_total_security_paid.setText(numberFormatter.formattedPrice(bookingModel.getSecurityPaid()));
        tv_total_security_to_refund.setText(numberFormatter.formattedPrice(bookingModel.getSecurityToRefund()));

        // Each contract term is hidden together with its caption when its unit reads "null".
        // Otherwise the period and unit are joined; for example, 30 and "Days" give "30 Days".
        if (CheckEmptyString.checkString(bookingModel.getNoticePeriodUnit()).equals("null")) {

            tv_notice_period.setVisibility(View.GONE);
            tv_notice_period_caps.setVisibility(View.GONE);


        } else {

            String notice_period = bookingModel.getNoticePeriod() + " " + bookingModel.getNoticePeriodUnit();
            tv_notice_period.setText(notice_period);
            tv_notice_period.setVisibility(View.VISIBLE);
            tv_notice_period_caps.setVisibility(View.VISIBLE);
        }

        if (CheckEmptyString.checkString(bookingModel.getLockInPeriodUnit()).equals("null")) {

            tv_lockin_period.setVisibility(View.GONE);
            tv_lockin_period_caps.setVisibility(View.GONE);


        } else {

            String lockin_period = bookingModel.getLockInPeriod() + " " + bookingModel.getLockInPeriodUnit();
            tv_lockin_period.setText(lockin_period);
            tv_lockin_period.setVisibility(View.VISIBLE);
            tv_lockin_period_caps.setVisibility(View.VISIBLE);
        }

        // Escalation needs both a unit and a percentage. For example, "5", 12 and "Months" read
        // "5% after every 12 Months".
        if (CheckEmptyString.checkString(bookingModel.getEscalationPeriodUnit()).equals("null") || CheckEmptyString.checkString(bookingModel.getEscalationPercentage()).equals("null")) {

            tv_escalation_terms_caps.setVisibility(View.GONE);
            tv_escaltion_terms.setVisibility(View.GONE);

        } else {
            String escalation_period = bookingModel.getEscalationPercentage() + "% after every " + bookingModel.getEscalationPeriod() + " " + bookingModel.getEscalationPeriodUnit();
            tv_escaltion_terms.setText(escalation_period);
            tv_escaltion_terms.setVisibility(View.VISIBLE);
            tv_escalation_terms_caps.setVisibility(View.VISIBLE);
        }

        // Late fees follow the same rule. For example, "2", 7 and "Days" read "2% extra after 7
        // Days".
        if (CheckEmptyString.checkString(bookingModel.getLateFeePeriodUnit()).equals("null") || CheckEmptyString.checkString(bookingModel.getLateFeePercentage()).equals("null")) {

            tv_late_terms.setVisibility(View.GONE);
            tv_late_terms_caps.setVisibility(View.GONE);

        } else {

            String latefee_period = bookingModel.getLateFeePercentage() + "% extra after " + bookingModel.getLateFeePeriod() + " " + bookingModel.getLateFeePeriodUnit();
            tv_late_terms.setText(latefee_period);
            tv_late_terms.setVisibility(View.VISIBLE);
            tv_late_terms_caps.setVisibility(View.VISIBLE);

        }

        // Both statuses are stored for the IoT check below. The member parser never sets a team
        // booking status on the model.
        teamBookingStatus = bookingModel.getTeamBookingStatus();
        bookingStatus = bookingModel.getBookingStatus();

        // Content becomes visible only here, after a full parse. If parsing throws, the content
        // stays hidden.
        progressBar.setVisibility(View.GONE);
        main_content_linear_layout.setVisibility(View.VISIBLE);

        //hide iot card layout if disabled
        if (!CheckEmptyString.checkString(isIotEnabled).equals("null") && isIotEnabled.equals("true")) {

            if(mTopicList.size() != 0) {

                // If the team status is absent, the booking status decides, and if the booking
                // status is absent, the team status decides. When both are absent, the card is
                // hidden. When both are present, neither block runs and the card keeps its current
                // visibility.
                if (CheckEmptyString.checkString(teamBookingStatus).equals("null")) {

                    if (CheckEmptyString.checkString(bookingStatus).equals("null"))
                        iot_card_layout.setVisibility(View.GONE);
                    else
                        iot_card_layout.setVisibility(bookingStatus.equals("Active") ? View.VISIBLE : View.GONE);
                }

                if (CheckEmptyString.checkString(bookingStatus).equals("null")) {
                    if (CheckEmptyString.checkString(teamBookingStatus).equals("null"))
                        iot_card_layout.setVisibility(View.GONE);
                    else
                        iot_card_layout.setVisibility(teamBookingStatus.equals("Active") ? View.VISIBLE : View.GONE);
                }
            }

        }
    }

    /**
     * Fetches member booking details and builds a BookingModel from one of two JSON shapes. In the
     * first the booking has a plan object; in the second plan is null and a coupon object takes
     * its place. Any missing key makes getInt, getString or getJSONObject throw, and then
     * setAllData is skipped entirely.
     */
    private void getBookingDetails(String url) {

        // The same getBookedPlan call serves both member and team details; only the URL differs.
        Call<ResponseBody> call = RestClient.getInstance().apiService().getBookedPlan(url, token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx response or an empty body is ignored, and the screen is left as it
                // was.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            // body().string() reads the whole body once, and an I/O error while
                            // reading lands in the catch below. On Android, getString on a JSON
                            // null yields the text "null", which is why the display code tests for
                            // that word.
                            JSONObject rootOBJ = new JSONObject(response.body().string());

                            BookingModel bookingModel = new BookingModel();

                            bookingModel.setSecurityPaid(rootOBJ.getString("security_paid"));
                            bookingModel.setSecurityToRefund(rootOBJ.getString("security_to_refund"));

                            // The periods are read with getInt, so a null or non-numeric period
                            // throws before the model reaches the views.
                            bookingModel.setNoticePeriod(rootOBJ.getInt("notice_period"));
                            bookingModel.setNoticePeriodUnit(rootOBJ.getString("notice_period_unit"));

                            bookingModel.setLockInPeriod(rootOBJ.getInt("lockin_period"));
                            bookingModel.setLockInPeriodUnit(rootOBJ.getString("lockin_period_unit"));

                            bookingModel.setEscalationPeriod(rootOBJ.getInt("escalation_period"));
                            bookingModel.setEscalationPeriodUnit(rootOBJ.getString("escalation_period_unit"));
                            bookingModel.setEscalationPercentage(rootOBJ.getString("escalation_percentage"));

                            bookingModel.setLateFeePeriod(rootOBJ.getInt("late_fee_period"));
                            bookingModel.setLateFeePeriodUnit(rootOBJ.getString("late_fee_period_unit"));
                            bookingModel.setLateFeePercentage(rootOBJ.getString("late_fee_percentage"));

                            // A missing or null "admin" key marks the booking as not made by an
                            // admin. Otherwise the admin's name and email feed the booked-by
                            // block.
                            if((!rootOBJ.has("admin")) || rootOBJ.isNull("admin")){

                                bookingModel.setBookedByAdmin(false);

                            }
                            else{

                                bookingModel.setBookedByAdmin(true);
                                JSONObject bookedbyAdminObj = rootOBJ.getJSONObject("admin");
                                bookingModel.setAdminName(bookedbyAdminObj.getString("name"));
                                bookingModel.setAdminEmail(bookedbyAdminObj.getString("email"));

                            }

                            // The list is cleared before it is refilled, so a reload replaces the
                            // topics rather than appending to them. The new topics stay in place
                            // even if a later step of the parse fails.
                            mTopicList.clear();
                            if ((rootOBJ.has("topic")) && !rootOBJ.isNull("topic")) {

                                JSONArray topicArray = rootOBJ.getJSONArray("topic");

                                for (int i1 = 0; i1 < topicArray.length(); i1++) {

                                    JSONObject topicObj = topicArray.getJSONObject(i1);
                                    GlanceModel.Topic listTopic = new GlanceModel.Topic();
                                    listTopic.setId(topicObj.getString("id"));
                                    listTopic.setTopic(topicObj.getString("topic"));
                                    mTopicList.add(listTopic);
                                }
                            }
                            bookingModel.setmTopicList(mTopicList);


                            // A non-null plan selects the plan shape. Location and address come
                            // from the plan, and photos come from the resource type.
                            if(!rootOBJ.isNull("plan")) {

                                planObject = rootOBJ.getJSONObject("plan");
                                locationObject = planObject.getJSONObject("location");
                                addressObject = locationObject.getJSONObject("address");
                                resourceType = rootOBJ.getJSONObject("resource_type");
                                photosArray = resourceType.getJSONArray("photos");
                                resourcesArray = rootOBJ.getJSONArray("resources");

                                ArrayList<String> resourceList = new ArrayList<>();

                                // The list string is rewritten on each pass, so after the loop it
                                // holds every name, for example "[Desk A, Desk B]".
                                if (resourcesArray.length() > 0) {

                                    for (int j = 0; j < resourcesArray.length(); j++) {

                                        resourceObject = resourcesArray.getJSONObject(j);
                                        resourceList.add(resourceObject.getString("name"));
                                        bookingModel.setResources(resourceList.toString());
                                    }
                                }

                                bookingModel.setShowCreditPacks(rootOBJ.getBoolean("show_creditpacks"));
                                bookingModel.setShowCoupons(rootOBJ.getBoolean("show_coupons"));

                                // Only the first resource-type photo is used. An empty photos
                                // array stores an empty string instead.
                                if (photosArray.length() > 0) {

                                    photosObject = photosArray.getJSONObject(0);
                                    bookingModel.setLocationPhoto(photosObject.getString("url"));

                                } else
                                    bookingModel.setLocationPhoto("");

                                // Layout value 0 keeps the plan caption in setAllData. The adapter
                                // and source values are recorded on the model but not read in this
                                // class.
                                bookingModel.setLayoutValue(0);
                                bookingModel.setCoWorkingSpaceName(locationObject.getString("name"));
                                bookingModel.setPlanName(planObject.getString("name"));
                                bookingModel.setCoWorkingSpaceLocation(addressObject.getString("address_line_1"));
                                bookingModel.setResourcesType(resourceType.getString("name"));
                                bookingModel.setMeetingRoomResourceType(resourceType.getBoolean("is_meeting_room"));
                                bookingModel.setUnitRequired(rootOBJ.getString("units_required"));
                                bookingModel.setTotalPrice(rootOBJ.getString("total_amount"));
                                bookingModel.setPlanStartFrom(rootOBJ.getString("start_date"));
                                bookingModel.setPlanEndDate(rootOBJ.getString("end_date"));
                                bookingModel.setStartTime(rootOBJ.getString("start_time"));
                                bookingModel.setEndTime(rootOBJ.getString("end_time"));
                                bookingModel.setSlug(rootOBJ.getString("slug"));
                                bookingModel.setCity(addressObject.getString("city"));
                                bookingModel.setLocationSlug(locationObject.getString("slug"));
                                bookingModel.setBookingStatus(rootOBJ.getString("booking_status"));
                                bookingModel.setNewBookingStatus(rootOBJ.getString("new_booking_status"));
                                bookingModel.setIsBookingCancellable(rootOBJ.getString("is_cancellable"));
                                bookingModel.setTimeToCancelBy(rootOBJ.getString("time_to_cancel_by"));
                                bookingModel.setClosingReason(rootOBJ.getString("closing_reason"));
                                bookingModel.setBookingName(rootOBJ.getString("name"));
                                bookingModel.setLocationFullAddress(addressObject.getString("full_address"));
                                bookingModel.setPlanAccessPeriod(planObject.getString("access_period"));
                                bookingModel.setPlanAccessPeriodUnit(planObject.getString("access_period_unit"));
                                bookingModel.setPeriodMultiple(rootOBJ.getString("period_multiples"));
                                bookingModel.setAdapterDiffrentiatingValue(1);
                                bookingModel.setSourceValue(0);

                                // Coupons and credit packs are stored as JSON text, and only when
                                // the plan carries a non-null array.
                                if((planObject.has("coupons")) && !planObject.isNull("coupons"))
                                    bookingModel.setCouponsArray(planObject.getJSONArray("coupons").toString());
                                if((planObject.has("credit_packs")) && !planObject.isNull("credit_packs"))
                                    bookingModel.setCreditsArray(planObject.getJSONArray("credit_packs").toString());

                                // booked_by is optional. When it is absent, the model's booked-by
                                // fields are not set.
                                if((rootOBJ.has("booked_by")) && !rootOBJ.isNull("booked_by")){

                                    JSONObject bookedbyObj = rootOBJ.getJSONObject("booked_by");
                                    bookingModel.setBookedByName(bookedbyObj.getString("name"));
                                    bookingModel.setBookedByEmail(bookedbyObj.getString("email"));
                                    bookingModel.setBookedByPhoto(bookedbyObj.getString("photo"));

                                }

                            }
                            else{

                                // With plan null the booking is coupon-based. The plan name and
                                // address come from the coupon. The access period, location name
                                // and location slug come from the resource type's minimum-access
                                // and location fields.
                                JSONObject couponObj = rootOBJ.getJSONObject("coupon");
                                bookingModel.setPlanName(couponObj.getString("name"));
                                resourceType = rootOBJ.getJSONObject("resource_type");
                                bookingModel.setResourcesType(resourceType.getString("name"));
                                bookingModel.setMeetingRoomResourceType(resourceType.getBoolean("is_meeting_room"));
                                photosArray = resourceType.getJSONArray("photos");
                                resourcesArray = rootOBJ.getJSONArray("resources");


                                ArrayList<String> resourceList = new ArrayList<>();
                                if (resourcesArray.length() > 0) {

                                    for (int j = 0; j < resourcesArray.length(); j++) {
                                        resourceObject = resourcesArray.getJSONObject(j);
                                        resourceList.add(resourceObject.getString("name"));
                                        bookingModel.setResources(resourceList.toString());
                                    }
                                }

                                if (photosArray.length() > 0) {

                                    photosObject = photosArray.getJSONObject(0);
                                    bookingModel.setLocationPhoto(photosObject.getString("url"));


                                } else
                                    bookingModel.setLocationPhoto("");


                                locationObject = couponObj.getJSONObject("location");
                                addressObject = locationObject.getJSONObject("address");

                                bookingModel.setPlanAccessPeriod(resourceType.getString("min_access_period"));
                                bookingModel.setPlanAccessPeriodUnit(resourceType.getString("min_access_period_unit"));
                                bookingModel.setPeriodMultiple(rootOBJ.getString("period_multiples"));

                                bookingModel.setTotalPrice(rootOBJ.getString("total_amount"));
                                bookingModel.setPlanStartFrom(rootOBJ.getString("start_date"));
                                bookingModel.setPlanEndDate(rootOBJ.getString("end_date"));
                                bookingModel.setStartTime(rootOBJ.getString("start_time"));
                                bookingModel.setEndTime(rootOBJ.getString("end_time"));
                                bookingModel.setSlug(rootOBJ.getString("slug"));
                                bookingModel.setCoWorkingSpaceLocation(addressObject.getString("address_line_1"));
                                bookingModel.setCity(addressObject.getString("city"));
                                bookingModel.setLocationFullAddress(addressObject.getString("full_address"));
                                bookingModel.setUnitRequired(rootOBJ.getString("units_required"));
                                bookingModel.setCoWorkingSpaceName(resourceType.getString("location_name"));
                                bookingModel.setLocationSlug(resourceType.getString("location_slug"));
                                bookingModel.setBookingStatus(rootOBJ.getString("booking_status"));
                                bookingModel.setNewBookingStatus(rootOBJ.getString("new_booking_status"));
                                bookingModel.setIsBookingCancellable(rootOBJ.getString("is_cancellable"));
                                bookingModel.setTimeToCancelBy(rootOBJ.getString("time_to_cancel_by"));
                                // Layout value 1 makes setAllData use the coupon caption instead
                                // of the plan caption.
                                bookingModel.setLayoutValue(1);
                                bookingModel.setAdapterDiffrentiatingValue(1);
                                bookingModel.setSourceValue(0);
                                bookingModel.setClosingReason(rootOBJ.getString("closing_reason"));
                                bookingModel.setBookingName(rootOBJ.getString("name"));

                            }

                            setAllData(bookingModel);

                        } catch (JSONException | IOException e) {
                            // A parse error is logged, the spinner is hidden and a message is
                            // shown. setAllData is not reached, so the content stays hidden.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MyBookingDetailsActivity.this, "Unable to load booking details.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only I/O failures, such as a lost connection, hide the spinner and show the
                // offline toast. Other failures are left without any message.
                if(t instanceof IOException){

                    progressBar.setVisibility(View.GONE);

                    //show internet error toast
                    Toast.makeText(MyBookingDetailsActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Team counterpart of getBookingDetails, handling the same two shapes. It also requires a
     * "team" object, which supplies the team slug and the user's level, and reads the assignment
     * fields can_assign, can_remove, num_assigned, total_to_assign and team_booking_status.
     */
    private void getTeamBookingDetails(String url) {

        Call<ResponseBody> call = RestClient.getInstance().apiService().getBookedPlan(url, token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {

                            JSONObject rootOBJ = new JSONObject(response.body().string());

                            BookingModel bookingModel = new BookingModel();

                            // team is read before anything else, so a response without it fails at
                            // once and no view is updated.
                            JSONObject teamObj = rootOBJ.getJSONObject("team");
                            bookingModel.setSecurityPaid(rootOBJ.getString("security_paid"));
                            bookingModel.setSecurityToRefund(rootOBJ.getString("security_to_refund"));

                            bookingModel.setNoticePeriod(rootOBJ.getInt("notice_period"));
                            bookingModel.setNoticePeriodUnit(rootOBJ.getString("notice_period_unit"));

                            bookingModel.setLockInPeriod(rootOBJ.getInt("lockin_period"));
                            bookingModel.setLockInPeriodUnit(rootOBJ.getString("lockin_period_unit"));

                            bookingModel.setEscalationPeriod(rootOBJ.getInt("escalation_period"));
                            bookingModel.setEscalationPeriodUnit(rootOBJ.getString("escalation_period_unit"));
                            bookingModel.setEscalationPercentage(rootOBJ.getString("escalation_percentage"));

                            bookingModel.setLateFeePeriod(rootOBJ.getInt("late_fee_period"));
                            bookingModel.setLateFeePeriodUnit(rootOBJ.getString("late_fee_period_unit"));
                            bookingModel.setLateFeePercentage(rootOBJ.getString("late_fee_percentage"));

                            mTopicList.clear();
                            if ((rootOBJ.has("topic")) && !rootOBJ.isNull("topic")) {

                                JSONArray topicArray = rootOBJ.getJSONArray("topic");

                                for (int i1 = 0; i1 < topicArray.length(); i1++) {

                                    JSONObject topicObj = topicArray.getJSONObject(i1);
                                    GlanceModel.Topic listTopic = new GlanceModel.Topic();
                                    listTopic.setId(topicObj.getString("id"));
                                    listTopic.setTopic(topicObj.getString("topic"));
                                    mTopicList.add(listTopic);
                                }
                            }
                            bookingModel.setmTopicList(mTopicList);

                            if(!rootOBJ.isNull("plan")) {

                                planObject = rootOBJ.getJSONObject("plan");
                                locationObject = planObject.getJSONObject("location");
                                addressObject = locationObject.getJSONObject("address");
                                resourceType = rootOBJ.getJSONObject("resource_type");
                                photosArray = resourceType.getJSONArray("photos");
                                resourcesArray = rootOBJ.getJSONArray("resources");

                                ArrayList<String> resourceList = new ArrayList<>();
                                if (resourcesArray.length() > 0) {

                                    for (int j = 0; j < resourcesArray.length(); j++) {

                                        resourceObject = resourcesArray.getJSONObject(j);
                                        resourceList.add(resourceObject.getString("name"));
                                        bookingModel.setResources(resourceList.toString());
                                    }
                                }

                                bookingModel.setShowCreditPacks(rootOBJ.getBoolean("show_creditpacks"));
                                bookingModel.setShowCoupons(rootOBJ.getBoolean("show_coupons"));
                                // These assignment fields are read only on the team endpoint. They
                                // drive the manage-members intent and the IoT status check.
                                bookingModel.setTeamBookingStatus(rootOBJ.getString("team_booking_status"));
                                bookingModel.setNumAssigned(rootOBJ.getInt("num_assigned"));
                                bookingModel.setTotalToAssign(rootOBJ.getInt("total_to_assign"));
                                bookingModel.setCanAssign(rootOBJ.getBoolean("can_assign"));
                                bookingModel.setCanRemove(rootOBJ.getBoolean("can_remove"));


                                if (photosArray.length() > 0) {

                                    photosObject = photosArray.getJSONObject(0);
                                    bookingModel.setLocationPhoto(photosObject.getString("url"));


                                } else
                                    bookingModel.setLocationPhoto("");

                                bookingModel.setLayoutValue(0);
                                bookingModel.setNewBookingStatus(rootOBJ.getString("new_booking_status"));
                                bookingModel.setIsBookingCancellable(rootOBJ.getString("is_cancellable"));
                                bookingModel.setTimeToCancelBy(rootOBJ.getString("time_to_cancel_by"));
                                bookingModel.setCoWorkingSpaceName(locationObject.getString("name"));
                                bookingModel.setPlanName(planObject.getString("name"));
                                bookingModel.setCoWorkingSpaceLocation(addressObject.getString("address_line_1"));
                                bookingModel.setResourcesType(resourceType.getString("name"));
                                bookingModel.setUnitRequired(rootOBJ.getString("units_required"));
                                bookingModel.setTotalPrice(rootOBJ.getString("total_amount"));
                                bookingModel.setPlanStartFrom(rootOBJ.getString("start_date"));
                                bookingModel.setPlanEndDate(rootOBJ.getString("end_date"));
                                bookingModel.setStartTime(rootOBJ.getString("start_time"));
                                bookingModel.setEndTime(rootOBJ.getString("end_time"));
                                bookingModel.setSlug(rootOBJ.getString("slug"));
                                bookingModel.setCity(addressObject.getString("city"));
                                bookingModel.setLocationSlug(locationObject.getString("slug"));
                                bookingModel.setTeamSlug(teamObj.getString("slug"));
                                bookingModel.setLocationFullAddress(addressObject.getString("full_address"));
                                bookingModel.setPlanAccessPeriod(planObject.getString("access_period"));
                                bookingModel.setPlanAccessPeriodUnit(planObject.getString("access_period_unit"));
                                bookingModel.setPeriodMultiple(rootOBJ.getString("period_multiples"));
                                // Source 1 and adapter value 0 mark a team booking, the reverse of
                                // the member parse.
                                bookingModel.setSourceValue(1);
                                bookingModel.setAdapterDiffrentiatingValue(0);
                                bookingModel.setUserLevel(teamObj.getString("user_level"));
                                bookingModel.setClosingReason(rootOBJ.getString("closing_reason"));
                                bookingModel.setBookingName(rootOBJ.getString("name"));


                                if((planObject.has("coupons")) && !planObject.isNull("coupons"))
                                    bookingModel.setCouponsArray(planObject.getJSONArray("coupons").toString());
                                if((planObject.has("credit_packs")) && !planObject.isNull("credit_packs"))
                                    bookingModel.setCreditsArray(planObject.getJSONArray("credit_packs").toString());

                                if((rootOBJ.has("booked_by")) && !rootOBJ.isNull("booked_by")){

                                    JSONObject bookedbyObj = rootOBJ.getJSONObject("booked_by");
                                    bookingModel.setBookedByName(bookedbyObj.getString("name"));
                                    bookingModel.setBookedByEmail(bookedbyObj.getString("email"));
                                    bookingModel.setBookedByPhoto(bookedbyObj.getString("photo"));

                                }

                            }
                            else{

                                // The team coupon shape reads the assignment fields as well. It
                                // does not read the resource type's is_meeting_room flag.
                                JSONObject couponObj = rootOBJ.getJSONObject("coupon");
                                bookingModel.setPlanName(couponObj.getString("name"));
                                resourceType = rootOBJ.getJSONObject("resource_type");
                                bookingModel.setResourcesType(resourceType.getString("name"));
                                photosArray = resourceType.getJSONArray("photos");
                                resourcesArray = rootOBJ.getJSONArray("resources");

                                bookingModel.setCanRemove(rootOBJ.getBoolean("can_remove"));
                                bookingModel.setCanAssign(rootOBJ.getBoolean("can_assign"));
                                bookingModel.setNumAssigned(rootOBJ.getInt("num_assigned"));
                                bookingModel.setTotalToAssign(rootOBJ.getInt("total_to_assign"));

                                ArrayList<String> resourceList = new ArrayList<>();
                                if (resourcesArray.length() > 0) {

                                    for (int j = 0; j < resourcesArray.length(); j++) {
                                        resourceObject = resourcesArray.getJSONObject(j);
                                        resourceList.add(resourceObject.getString("name"));
                                        bookingModel.setResources(resourceList.toString());
                                    }
                                }

                                if (photosArray.length() > 0) {
                                    photosObject = photosArray.getJSONObject(0);
                                    bookingModel.setLocationPhoto(photosObject.getString("url"));

                                } else
                                    bookingModel.setLocationPhoto("");


                                bookingModel.setTeamBookingStatus(rootOBJ.getString("team_booking_status"));
                                bookingModel.setNewBookingStatus(rootOBJ.getString("new_booking_status"));
                                bookingModel.setIsBookingCancellable(rootOBJ.getString("is_cancellable"));
                                bookingModel.setTimeToCancelBy(rootOBJ.getString("time_to_cancel_by"));

                                locationObject = couponObj.getJSONObject("location");

                                addressObject = locationObject.getJSONObject("address");

                                bookingModel.setPlanAccessPeriod(resourceType.getString("min_access_period"));
                                bookingModel.setPlanAccessPeriodUnit(resourceType.getString("min_access_period_unit"));
                                bookingModel.setPeriodMultiple(rootOBJ.getString("period_multiples"));

                                bookingModel.setUnitRequired(rootOBJ.getString("units_required"));
                                bookingModel.setTotalPrice(rootOBJ.getString("total_amount"));
                                bookingModel.setPlanStartFrom(rootOBJ.getString("start_date"));
                                bookingModel.setPlanEndDate(rootOBJ.getString("end_date"));
                                bookingModel.setStartTime(rootOBJ.getString("start_time"));
                                bookingModel.setEndTime(rootOBJ.getString("end_time"));
                                bookingModel.setSlug(rootOBJ.getString("slug"));
                                bookingModel.setCoWorkingSpaceLocation(addressObject.getString("address_line_1"));
                                bookingModel.setCity(addressObject.getString("city"));
                                bookingModel.setLocationFullAddress(addressObject.getString("full_address"));
                                bookingModel.setCoWorkingSpaceName(resourceType.getString("location_name"));
                                bookingModel.setLocationSlug(resourceType.getString("location_slug"));
                                bookingModel.setLayoutValue(1);
                                bookingModel.setTeamSlug(teamObj.getString("slug"));
                                bookingModel.setAdapterDiffrentiatingValue(0);
                                bookingModel.setSourceValue(1);
                                bookingModel.setUserLevel(teamObj.getString("user_level"));
                                bookingModel.setClosingReason(rootOBJ.getString("closing_reason"));
                                bookingModel.setBookingName(rootOBJ.getString("name"));

                                // booked_by is optional here too; when it is absent, setAllData
                                // shows the block without a name or photo.
                                if((rootOBJ.has("booked_by")) && !rootOBJ.isNull("booked_by")){

                                    JSONObject bookedbyObj = rootOBJ.getJSONObject("booked_by");
                                    bookingModel.setBookedByName(bookedbyObj.getString("name"));
                                    bookingModel.setBookedByEmail(bookedbyObj.getString("email"));
                                    bookingModel.setBookedByPhoto(bookedbyObj.getString("photo"));

                                }
                            }

                            setAllData(bookingModel);

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MyBookingDetailsActivity.this, "Unable to load booking details.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same handling as the member request: only I/O failures produce the offline
                // toast.
                if(t instanceof IOException){

                    progressBar.setVisibility(View.GONE);

                    //show internet error toast
                    Toast.makeText(MyBookingDetailsActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //get all due payments
    private void getDuePayments(String url) {

        // Fetches the due schedule from the URL built in onCreate or getMessage. Unsuccessful
        // responses, empty bodies and network failures all leave the list unchanged.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        // Copies the generation counter at send time. If a PAYMENT_UPDATED refresh clears the
        // lists before this response arrives, the comparison below drops its rows.
        final int requestId = scheduleRequestId;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject rootOBJ = new JSONObject(response.body().string());

                            // Each result becomes one row. The nested booking object gives its
                            // name and slug, and team_slug only when that key is present and
                            // non-null. Every row gets the fixed source "GLANCE".
                            JSONArray results = rootOBJ.getJSONArray("results");
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jsonObj = results.getJSONObject(j);

                                DuePaymentsModel duePaymentsModel = new DuePaymentsModel();
                                duePaymentsModel.setId(jsonObj.getString("id"));
                                duePaymentsModel.setAmountDue(jsonObj.getDouble("amount_due"));
                                duePaymentsModel.setPlanAmountDue(jsonObj.getDouble("plan_amount_due"));
                                duePaymentsModel.setAdditionalAmountDue(jsonObj.getDouble("additional_amount_due"));
                                duePaymentsModel.setDateOfAdvanceNotif(jsonObj.getString("date_of_adv_notif"));
                                duePaymentsModel.setDateOfNotif(jsonObj.getString("date_of_notif"));
                                duePaymentsModel.setTotalAmountToPay(jsonObj.getDouble("total_amount_to_pay"));
                                duePaymentsModel.setSource("GLANCE");

                                JSONObject bookingObj = jsonObj.getJSONObject("booking");
                                duePaymentsModel.setBookingName(bookingObj.getString("name"));
                                duePaymentsModel.setBookingSlug(bookingObj.getString("slug"));

                                if(bookingObj.has("team_slug") && !bookingObj.isNull("team_slug"))
                                    duePaymentsModel.setTeamSlug(bookingObj.getString("team_slug"));

                                // Rows are appended only while the counter still matches. For
                                // example, a response sent at generation 0 that arrives after a
                                // refresh has moved the counter to 1 adds nothing.
                                if (requestId == scheduleRequestId) duePaymentsModelsList.add(duePaymentsModel);

                            }
                            // A new adapter over both lists is set after each response, so
                            // whichever schedule call finishes second shows the due and upcoming
                            // rows together.
                            BookingDetailsPaymentsAdapter adapter = new BookingDetailsPaymentsAdapter(duePaymentsModelsList, upcomingPaymentsModelsList);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException | IOException e) {
                            // A malformed response is only logged. Rows appended before the error
                            // stay in the list, and the adapter is not replaced.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Failures are ignored, and the list keeps its previous contents.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    //get all upcoming payments
    private void getUpcomingPayments(String url) {

        // Same flow as getDuePayments, but for upcoming rows: they go into
        // upcomingPaymentsModelsList with the same generation check.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        final int requestId = scheduleRequestId;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject rootOBJ = new JSONObject(response.body().string());

                            JSONArray results = rootOBJ.getJSONArray("results");
                            for (int j = 0; j < results.length(); j++) {

                                JSONObject jsonObj = results.getJSONObject(j);

                                PaymentScheduleModel paymentScheduleModel = new PaymentScheduleModel();
                                paymentScheduleModel.setId(jsonObj.getString("id"));
                                paymentScheduleModel.setAmountDue(jsonObj.getDouble("amount_due"));
                                paymentScheduleModel.setPlanAmountDue(jsonObj.getDouble("plan_amount_due"));
                                paymentScheduleModel.setAdditionalAmountDue(jsonObj.getDouble("additional_amount_due"));
                                paymentScheduleModel.setDateOfAdvanceNotif(jsonObj.getString("date_of_adv_notif"));
                                paymentScheduleModel.setDateOfNotif(jsonObj.getString("date_of_notif"));
                                paymentScheduleModel.setTotalAmountToPay(jsonObj.getDouble("total_amount_to_pay"));
                                paymentScheduleModel.setSource("GLANCE");

                                JSONObject bookingObj = jsonObj.getJSONObject("booking");
                                paymentScheduleModel.setBookingName(bookingObj.getString("name"));
                                paymentScheduleModel.setBookingSlug(bookingObj.getString("slug"));

                                if(bookingObj.has("team_slug") && !bookingObj.isNull("team_slug"))
                                    paymentScheduleModel.setTeamSlug(bookingObj.getString("team_slug"));

                                // Stale upcoming rows are dropped by the same counter comparison
                                // as the due rows.
                                if (requestId == scheduleRequestId) upcomingPaymentsModelsList.add(paymentScheduleModel);

                            }

                            // Like the due callback, this one rebuilds the adapter from both
                            // lists, so arrival order does not matter.
                            BookingDetailsPaymentsAdapter adapter = new BookingDetailsPaymentsAdapter(duePaymentsModelsList, upcomingPaymentsModelsList);
                            recyclerView.setAdapter(adapter);

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * While the screen is paused, events are not delivered. Sticky ones still held by the bus
     * arrive when the activity registers again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The subscription lasts from onStart or onResume to onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause without a stop, onStart is not called again, so onResume registers the
        // activity. The isRegistered check avoids registering a second time right after onStart,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is unconditional. onPause unregisters before every onStop, so the
        // activity is not registered when onStart runs again.
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky subscription on the main thread. The latest sticky ActivityMessage is delivered on
     * each registration as well as on new posts, so coming back to this screen after such a post
     * triggers a reload here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {

        // A cancellation reloads only the details, which updates the status, the cancel row and
        // the IoT card. The schedules are left as they are.
        if (message.getMessage().equals("BOOKING_CANCELLED") || message.getMessage().equals("TEAMS_BOOKING_CANCELLED")) {

            if (Objects.equals(source, "COUPONS_DETAILS") || Objects.equals(source, "MEMBER_BOOKING_ADAPTER") || Objects.equals(source, "CREDIT_PACK_DETAILS")) {

                // Member reloads read the slug from the intent again. Team reloads use teamSlug
                // and bookingSlug as last set by setAllData.
                bookingSlug = getIntent().getStringExtra("SOURCE_BOOKING_SLUG");
                getBookingDetails(constant.getBaseURL() + "bookings/" + bookingSlug);

            }
            else if (Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS") || Objects.equals(source, "TEAM_BOOKING_ADAPTER")) {

                getTeamBookingDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");
            }
        }
        else if (message.getMessage().equals("PAYMENT_UPDATED")) {

            // A payment change reloads the details and both schedules for the same source groups
            // as a cancellation.
            if (Objects.equals(source, "COUPONS_DETAILS") || Objects.equals(source, "MEMBER_BOOKING_ADAPTER") || Objects.equals(source, "CREDIT_PACK_DETAILS")) {

                bookingSlug = getIntent().getStringExtra("SOURCE_BOOKING_SLUG");

                getBookingDetails(constant.getBaseURL() + "bookings/" + bookingSlug);

                // Order matters: both lists are cleared and the counter increased before the new
                // requests start. Older in-flight responses then fail the generation check, and
                // the new requests copy the new value.
                duePaymentsModelsList.clear();
                scheduleRequestId++;
                upcomingPaymentsModelsList.clear();

                getDuePayments(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/?status=due&app=ios");
                getUpcomingPayments(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/?status=upcoming&app=ios");
            }
            else if (Objects.equals(source, "COUPONS_DETAILS_TEAMS") || Objects.equals(source, "CREDIT_PACK_DETAILS_TEAMS") || Objects.equals(source, "TEAM_BOOKING_ADAPTER")) {

                getTeamBookingDetails(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/");

                // The team branch resets in the same order before calling the team schedule
                // endpoints.
                duePaymentsModelsList.clear();
                scheduleRequestId++;
                upcomingPaymentsModelsList.clear();

                getDuePayments(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/?status=due&app=ios");

                getUpcomingPayments(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/?status=upcoming&app=ios");

            }
        }
    }

}
