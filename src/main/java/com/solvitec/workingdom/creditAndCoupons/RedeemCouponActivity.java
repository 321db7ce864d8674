/*
 * Lets a member or a team redeem a booking credit by choosing a start date, a start time, a number
 * of access periods and a resource type, then posts the choice to the server. onCreate reads the
 * SOURCE extra to decide which extras hold the team details, the coupon bundle and the resource
 * types, while init binds the views and loads the session token and tenant colors. The period
 * counter, the date and time strings and the selected resource type id are fields shared by the
 * click handler, the picker callbacks and the resource dialog. redeemCouponRequest reads all of
 * them when the redeem button passes its checks. It sends the request to a teams or a members path
 * depending on the source.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.NetworkUtil;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.printDocument.location.LocationListAdapter;
import com.solvitec.workingdom.printDocument.location.LocationListModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that the counter buttons, date and time labels, redeem button
 * and resource row all go through onClick, which switches on the view id.
 */
public class RedeemCouponActivity extends AppCompatActivity implements View.OnClickListener {
    LocationListAdapter locationListAdapter;
    Toolbar toolbar;
    TextView units_required_plan, txt_counter1, tv_time, start_date, tv_minutes_left, tv_res_name, tv_resource_type_selected;
    /**
     * counter is the number of minimum access periods to book and never drops below 1. minutesLeft
     * is the minimum period times the remaining usage and caps the plus button. A resource type id
     * of 0 means none has been chosen yet, and the redeem button refuses to send the request in
     * that state.
     */
    int counter = 1, minutesLeft, memberCouponId, mSelectedResourceTypeId = 0;

    Button btn_minus1, btn_plus1, btn_redeem_now, btnTryAgain;
    /**
     * postDate is yyyy-MM-dd and _24HourFormatTime is HH:mm, and both are posted to the server.
     * _12HourFormatTime and showStartDate are display forms. isUsable is compared against the
     * string "true", and teamBookingResArray holds JSON array text.
     */
    String token, source, minAccessPeriodUnit, minAccessPeriod, remainingUsage, userSlug,
            teamSlug, showStartDate, postDate, _24HourFormatTime,_12HourFormatTime, isUsable, teamBookingResArray;
    private TimeStampConverter timeStampConverter;
    Calendar calendar;
    DatePickerDialog.OnDateSetListener date;
    ProgressBar progressBar;
    private Constant constant;
    private boolean isLightThemeEnabled;
    /**
     * Starts as an empty bundle and is replaced by the BUNDLE extra for each recognised source.
     * For any other source it stays empty, and the coupon keys read from it below come back null.
     */
    Bundle bundle = new Bundle();
    LinearLayout main_content_relative_layout, select_res_linear_layout;
    RelativeLayout no_internet_connection;
    ProgressDialog progressDialog;
    JSONArray teamBookingResTypesArray;
    int teamID;
    /**
     * Backs the resource type dialog's adapter. It is cleared each time the dialog opens and again
     * after a selection.
     */
    ArrayList<LocationListModel> mList = new ArrayList<>();
    /**
     * Maps a resource type id, written as a decimal string, to its display name. It is filled only
     * for the two booking detail sources.
     */
    HashMap<String, String> map;
    ArrayList<CouponsModel.resourceType> resourceTypeArrayList;
    MaterialEditText met_Additional_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones reported as the "normal" size class are locked to portrait. Larger screens keep
        // free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The flag holds the result of isLightThemeEnabled(). When it is true, the light style,
        // dark status bar icons and themed dialogs are used below.
        isLightThemeEnabled = new MyAppThemeInstance(RedeemCouponActivity.this).isLightThemeEnabled();

        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // API 23 and above draw dark status bar icons; older versions get a fixed status bar
            // color instead.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_redeem_coupon);
        init();
        setTitle("");
        setSupportActionBar(toolbar);
        this.setTitle("Redeem Now");
        toolbar.setNavigationOnClickListener(v -> finish());
        source = getIntent().getStringExtra("SOURCE"); // Got Here From Which Activity
        // Each source puts the resource types in a different form. TEAM_BOOKING sends JSON text,
        // the two detail sources send a map, and MEMBER_BOOKING sends a serializable list. Only
        // the team sources carry the team slug and id, which are later used for the URL and the
        // payload.
        if (Objects.equals(source, "TEAM_BOOKING")) {
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            teamID = getIntent().getIntExtra("TEAM_ID", 0);
            bundle = getIntent().getBundleExtra("BUNDLE");
            isUsable = getIntent().getStringExtra("IS_USABLE");
            teamBookingResArray = getIntent().getStringExtra("MAP_ARRAY");
        } else if (Objects.equals(source, "TEAM_BOOKING_DETAIL")) {
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            teamID = getIntent().getIntExtra("TEAM_ID", 0);
            bundle = getIntent().getBundleExtra("BUNDLE");
            isUsable = getIntent().getStringExtra("IS_USABLE");
            map = (HashMap<String, String>) getIntent().getSerializableExtra("MAP");
        } else if (Objects.equals(source, "MEMBER_BOOKING_DETAIL")) {
            bundle = getIntent().getBundleExtra("BUNDLE");
            isUsable = getIntent().getStringExtra("IS_USABLE");
            map = (HashMap<String, String>) getIntent().getSerializableExtra("MAP");
        } else if (Objects.equals(source, "MEMBER_BOOKING")) {
            bundle = getIntent().getBundleExtra("BUNDLE");
            isUsable = getIntent().getStringExtra("IS_USABLE");
            resourceTypeArrayList = (ArrayList<CouponsModel.resourceType>) getIntent().getSerializableExtra("MAP_ARRAY");
        }
        // Every source must supply these coupon keys in its bundle. MIN_PERIOD must be an integer
        // string, but REMAINING_USAGE may hold a decimal.
        minAccessPeriodUnit = bundle.getString("MIN_ACCESS_PERIOD_UNIT");
        minAccessPeriod = bundle.getString("MIN_PERIOD");
        remainingUsage = bundle.getString("REMAINING_USAGE");
        memberCouponId = bundle.getInt("MEMBER_COUPON_ID");
        units_required_plan.setText(minAccessPeriod + " " + minAccessPeriodUnit);
        // Worked example: MIN_PERIOD "30" and REMAINING_USAGE "4" give 30.0 × 4.0 = 120.0, so
        // minutesLeft is 120. With a remaining usage of "2.5" the result is 75.0, and intValue
        // drops any fraction.
        double moreUnit = (double) Integer.valueOf(minAccessPeriod);
        double remainingUnit = Double.parseDouble(remainingUsage);
        Double numberOfMinutesLeft = moreUnit * remainingUnit;
        minutesLeft = numberOfMinutesLeft.intValue();
        String unitType;
        String unit = minAccessPeriodUnit;

        // Minute based units are turned into a readable hours string by minToHours. Any other unit
        // shows the raw product in that unit, so a period of 2 Hours with 3 uses left reads "6
        // Hours".
        if (unit.equals("Minutes") || unit.equals("Minute")) {
            unitType = timeStampConverter.minToHours(numberOfMinutesLeft.intValue());
        } else {
            unitType = minutesLeft + " " + unit;
        }

        tv_minutes_left.setText("You've " + unitType + " of booking duration left");

        calendar = Calendar.getInstance();

        // The full weekday and month name pattern is only for display. The server receives the
        // separate yyyy-MM-dd string built just below.
        SimpleDateFormat displayFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
        showStartDate = displayFormat.format(calendar.getTime());
        start_date.setText(showStartDate);


        //Date sent to the server is in yyyy-MM-dd format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        postDate = simpleDateFormat.format(calendar.getTime());

        // The label shows the current time in 12-hour form. _24HourFormatTime briefly holds this
        // 12-hour text until the conversion below replaces it.
        SimpleDateFormat SDF = new SimpleDateFormat("hh:mm a", Locale.US);
        String currentTime = SDF.format(Calendar.getInstance().getTime());

        tv_time.setText(currentTime);
        _24HourFormatTime = currentTime;
        
        // Formats the current time as 12-hour text and parses it back to produce the HH:mm value,
        // so "02:30 PM" becomes "14:30". If the parse fails, _24HourFormatTime keeps the 12-hour
        // text.
        String dateString = new SimpleDateFormat("hh:mm aa", Locale.US)
                .format(new Date().getTime());
        SimpleDateFormat _12HourSDF1 = new SimpleDateFormat("hh:mm aa", Locale.US);
        SimpleDateFormat _24HourSDF1 = new SimpleDateFormat("HH:mm", Locale.US);
        Date _12HourDt1 = null;
        try {
            _12HourDt1 = _12HourSDF1.parse(dateString);
            _24HourFormatTime = (_24HourSDF1.format(_12HourDt1));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // This pattern separates the AM/PM marker with a colon, giving a value such as "02:30:PM".
        SimpleDateFormat SDF1 = new SimpleDateFormat("hh:mm:a", Locale.US);
        _12HourFormatTime = SDF1.format(Calendar.getInstance().getTime());

        // The date listener writes the picked day into the shared calendar, then calls updateLabel
        // to rebuild both the display string and the posted date string from it.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        btn_minus1.setText("-");
        btn_plus1.setText("+");
        // Attach click listeners
        btn_minus1.setOnClickListener(this);
        btn_plus1.setOnClickListener(this);
        start_date.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        btn_redeem_now.setOnClickListener(this);
        select_res_linear_layout.setOnClickListener(this);

        //Checking if we are online or not
        if (NetworkUtil.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
        } else {
            main_content_relative_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            no_internet_connection.setVisibility(View.VISIBLE);
            btnTryAgain.setOnClickListener(view -> {
                if (NetworkUtil.isOnline(getApplicationContext())) {
                    main_content_relative_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.GONE);
                }
            });
        }
    }

    //Initialized all views in this method
    private void init() {
        // The static base URL is set from this instance's value before any request builds its
        // address.
        constant = new Constant(RedeemCouponActivity.this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        units_required_plan = findViewById(R.id.units_required_plan);
        btn_minus1 = findViewById(R.id.btn_minus1);
        btn_plus1 = findViewById(R.id.btn_plus1);
        txt_counter1 = findViewById(R.id.txt_counter1);
        tv_time = findViewById(R.id.tv_time);
        start_date = findViewById(R.id.start_date);
        btn_redeem_now = findViewById(R.id.btn_redeem_now);
        tv_minutes_left = findViewById(R.id.tv_minutes_left);
        select_res_linear_layout = findViewById(R.id.select_res_linear_layout);
        tv_res_name = findViewById(R.id.tv_res_name);
        tv_resource_type_selected = findViewById(R.id.tv_resource_type_selected);
        main_content_relative_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_Internet_relativeLayout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);
        met_Additional_info = findViewById(R.id.met_Additional_info);
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        //Get user's slug from Shared preferences
        UserSession userSession = new UserSession(RedeemCouponActivity.this);
        HashMap<String, String> user = userSession.getUserDetails();

        userSlug = user.get("slug");

        // An empty stored key leaves token null. Any other key is sent as the Authorization header
        // value in the form "Token <key>".
        String key = user.get("key");
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }

        TenantSettings tenantSettings = new TenantSettings(this);
        //Get gradient colors from tenant settings
        int gradientColorStart = tenantSettings.getGradientStart();
        int gradientColorEnd = tenantSettings.getGradientEnd();
        //Set gradient color to buttons
        btn_redeem_now.setBackground(CustomGradientDrawable.getGradient(gradientColorStart, gradientColorEnd));
        timeStampConverter = new TimeStampConverter();
        //Set tollbar's back button based on appearance
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

        //Set colors to Meterial edittext based on appearance
        if (!isLightThemeEnabled) {
            met_Additional_info.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_Additional_info.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            met_Additional_info.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            met_Additional_info.setBaseColor(getResources().getColor(R.color.colorBlack));
            met_Additional_info.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            met_Additional_info.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    // increment the value of text-view
    private void incrementCounter() {
        // After the counter changes, the label shows counter × MIN_PERIOD with its unit. A counter
        // of 3 with a period of 30 Minutes shows "90 Minutes".
        counter++;
        txt_counter1.setText(String.valueOf(counter));
        String countUnit = counter * Integer.valueOf(minAccessPeriod) + " " + minAccessPeriodUnit;
        units_required_plan.setText(countUnit);

    }

    // decrement the value of text-view
    private void decrementCounter() {
        // onClick calls this only while counter is above 1, so the count never falls below one
        // period.
        counter--;
        txt_counter1.setText(String.valueOf(counter));
        String countUnit = counter * Integer.valueOf(minAccessPeriod) + " " + minAccessPeriodUnit;
        units_required_plan.setText(countUnit);

    }

    /**
     * Opens a time picker that starts at the current time in 12-hour mode; the last constructor
     * argument is is24HourView = false. The listener refreshes both the posted HH:mm value and the
     * 12-hour label.
     */
    private void getTime() {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
            // The picker hour is 0–23 and both parts are zero-padded, e.g. 14:05 gives "14:05".
            // This string is what gets posted as start_time.
            _24HourFormatTime = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);

            // The zero-padded 24-hour text is parsed back into a Date only to format it for
            // display, so "14:05" shows as "02:05 PM".
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.US);
            Date _24HourDt = null;
            try {
                _24HourDt = _24HourSDF.parse(_24HourFormatTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println(_12HourSDF.format(_24HourDt) + " = " + _24HourSDF.format(_24HourDt));
            _12HourFormatTime = _12HourSDF.format(_24HourDt);
            tv_time.setText(_12HourSDF.format(_24HourDt));
        };

        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog;
        // Only the light theme passes the custom dialog style. The dark theme uses the platform
        // default.
        if (isLightThemeEnabled){
             timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),false);
        }else {
             timePickerDialog = new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),false);
        }
        timePickerDialog.show();
    }

    /**
     * Rebuilds the display text and the posted date from the same calendar, so the two always
     * describe the same day.
     */
    private void updateLabel() {
        //Date sent to the server is in yyyy-MM-dd format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
        showStartDate = displayFormat.format(calendar.getTime());
        start_date.setText(showStartDate);
        postDate = simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Increment and decrement the value of text view
            case R.id.btn_minus1:
                // At a counter of 1 the label is simply rewritten with 1, which keeps the floor at
                // one period.
                if (counter != 1) {
                    decrementCounter();
                } else {
                    txt_counter1.setText(String.valueOf(counter));
                }
                break;
            case R.id.btn_plus1:
                // A period can be added only while the current total is below minutesLeft. With a
                // period of 30 and minutesLeft of 120, counter 3 gives 90, which allows a step to
                // 4. At 4 the total is 120, so no further step is allowed.
                int _multiple = counter * Integer.valueOf(minAccessPeriod);
                if (_multiple < minutesLeft) {
                    incrementCounter();
                }
                break;
            case R.id.tv_time:
                getTime();
                break;
            case R.id.start_date:
                // Calling date picker dialog
                DatePickerDialog dialog;
                if (isLightThemeEnabled) {
                    dialog = new DatePickerDialog(RedeemCouponActivity.this, R.style.DialogTheme, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                } else {
                    dialog = new DatePickerDialog(RedeemCouponActivity.this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // The minimum date is set to now, so days before today cannot be picked.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
                break;
            case R.id.btn_redeem_now:
                // Team sources redeem against the teams path using the team slug, and all other
                // sources use the members path with the user's slug. Both branches require
                // isUsable to be "true" and a resource type to be selected before the request is
                // sent.
                if (Objects.equals(source, "TEAM_BOOKING") || Objects.equals(source, "TEAM_BOOKING_DETAIL")) {
                    if (Objects.equals(isUsable, "true")) {
                        if (mSelectedResourceTypeId != 0) {
                            // The progress dialog is dismissed when the request completes.
                            progressDialog.show();
                            redeemCouponRequest("teams", teamSlug);
                        } else {
                            Toast.makeText(this, "Please Select Resource Type", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CustomDialogs customDialogs = new CustomDialogs(this);
                        // The dialog is built with an empty negative label, so "Ok" is its only
                        // button and pressing it just closes the dialog.
                        customDialogs.createUniversalDialogWithHorizontalButtons("Error", "This resource credit is not usable", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String buttonPressed) {
                                if (buttonPressed.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }

                } else {
                    if (Objects.equals(isUsable, "true")) {
                        if (mSelectedResourceTypeId != 0) {
                            progressDialog.show();
                            redeemCouponRequest("members", userSlug);
                        } else {
                            Toast.makeText(this, "Please Select Resource Type", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        CustomDialogs customDialogs = new CustomDialogs(this);
                        customDialogs.createUniversalDialogWithHorizontalButtons("Error", "This resource credit is not usable", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String buttonPressed) {
                                if (buttonPressed.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }
                }

                break;
            case R.id.select_res_linear_layout:
                // Passes the current fields along so the dialog can build its list from whichever
                // form this source supplied.
                locationListDialog(map, resourceTypeArrayList, source, teamBookingResArray);
                break;

        }
    }

    /**
     * Builds the redeem form from the shared fields. period_multiples carries the counter, while
     * units_required is always sent as 1.
     */
    private void redeemCouponRequest(String type, String slug) {
        HashMap<String, String> redeemCouponMap = new HashMap<>();
        String addInfo = met_Additional_info.getText().toString().trim();
        redeemCouponMap.put("start_date", postDate);
        redeemCouponMap.put("period_multiples", String.valueOf(counter));
        redeemCouponMap.put("units_required", String.valueOf(1));
        redeemCouponMap.put("extra_info", addInfo);
        redeemCouponMap.put("resource_type", String.valueOf(mSelectedResourceTypeId));

        // A team redemption sends the team id and sends the coupon id as team_coupon. A member
        // redemption sends the same id as member_coupon.
        if (Objects.equals(source, "TEAM_BOOKING") || Objects.equals(source, "TEAM_BOOKING_DETAIL")) {
            redeemCouponMap.put("team", String.valueOf(teamID));
            redeemCouponMap.put("team_coupon", String.valueOf(memberCouponId));
        } else {
            redeemCouponMap.put("member_coupon", String.valueOf(memberCouponId));
        }
        // start_time is sent only when the unit text contains "Hours" or "Minutes". For other
        // units the server receives only the date.
        if (minAccessPeriodUnit.contains("Hours") || minAccessPeriodUnit.contains("Minutes")) {
            redeemCouponMap.put("start_time", _24HourFormatTime);
        }
        String BASE_URL = constant.getBaseURL();

        // Gives a URL of the form base + "members/" + slug + "/coupons/redeem/", or the same with
        // "teams/".
        String redeemCoupon = BASE_URL + type + "/" + slug + "/coupons/redeem/";

        // The call is enqueued asynchronously. On Android, Retrofit delivers the callbacks on the
        // main thread, so they can touch views and show toasts directly.
        RestClient.getInstance().apiService().redeemCoupon(redeemCoupon,
                token, redeemCouponMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                switch (response.code()) {

                    // Success codes read "detail" from the response body, show it in a toast and
                    // close the screen.
                    case 200:
                    case 201:
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            progressDialog.dismiss();
                            Toast.makeText(RedeemCouponActivity.this, jsonObject.getString("detail") + "", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RedeemCouponActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Any other status reads "detail" from the error body and keeps the screen
                    // open so the user can try again. If that body is not JSON with a "detail"
                    // field, a generic message is shown instead.
                    default:
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());

                            progressDialog.dismiss();
                            Toast.makeText(RedeemCouponActivity.this, jsonObject.getString("detail") + "", Toast.LENGTH_LONG).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RedeemCouponActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Network IO failures get a connection message; other failures a general one.
                progressDialog.dismiss();
                if (t instanceof IOException) {
                    Toast.makeText(RedeemCouponActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RedeemCouponActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a selectable list of resource types in the dialog. Each type is converted to a
     * LocationListModel with an id, a name and a differentiating value of 1. Picking an entry
     * stores its id in mSelectedResourceTypeId, which the redeem button checks before sending.
     */
    private void locationListDialog(HashMap<String, String> map, ArrayList<CouponsModel.resourceType> resourceTypeArrayList, String source, String teamBookingResArray) {

        final Dialog builder = new Dialog(this, R.style.DialogTheme);
        LayoutInflater li = LayoutInflater.from(this);
        View confirmDialog = li.inflate(R.layout.dilaog_location_list, null, false);
        RecyclerView mRecyclerView = confirmDialog.findViewById(R.id.recyclerViewDialog);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        TextView tv_dialog_location = confirmDialog.findViewById(R.id.tv_dialog_location);

        tv_dialog_location.setText(getResources().getString(R.string.txtSelectAResourceType));
        ProgressBar progressBar2 = confirmDialog.findViewById(R.id.progressBar2);
        builder.setContentView(confirmDialog);

        // The window background is cleared so only the inflated layout's own background shows.
        builder.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Clearing first stops the entries from piling up when the dialog is opened again.
        mList.clear();

        if (Objects.equals(source, "MEMBER_BOOKING_DETAIL") || Objects.equals(source, "TEAM_BOOKING_DETAIL")) {
            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                LocationListModel mModel = new LocationListModel();
                // The map key must be an integer string, because it becomes the resource type id
                // that is posted later.
                mModel.setLocationId(Integer.valueOf(entry.getKey()));
                mModel.setLocationName(entry.getValue());
                mModel.setDifferentiatingValue(1);
                mList.add(mModel);

            }
        } else if (Objects.equals(source, "MEMBER_BOOKING")) {
            for (int i = 0; i < resourceTypeArrayList.size(); i++) {
                LocationListModel mModel = new LocationListModel();
                mModel.setLocationId(Integer.valueOf(resourceTypeArrayList.get(i).getId()));
                mModel.setLocationName(resourceTypeArrayList.get(i).getName());
                mModel.setDifferentiatingValue(1);
                mList.add(mModel);
            }
        } else if (Objects.equals(source, "TEAM_BOOKING")) {
            try {
                // The JSON text is expected to be an array of objects that each hold "id" and
                // "name". If parsing fails partway, the list keeps the entries added before the
                // error.
                teamBookingResTypesArray = new JSONArray(teamBookingResArray);
                for (int i = 0; i < teamBookingResTypesArray.length(); i++) {
                    JSONObject jsonObject = teamBookingResTypesArray.getJSONObject(i);// Get each resourceType
                    LocationListModel mModel = new LocationListModel();
                    mModel.setLocationId(jsonObject.getInt("id"));
                    mModel.setLocationName(jsonObject.getString("name"));
                    mModel.setDifferentiatingValue(1);
                    mList.add(mModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The list is filled synchronously above, so the loading spinner is hidden straight away.
        progressBar2.setVisibility(View.GONE);
        // The adapter callback's res_type is stored as the selected id and its name is shown on
        // the form. The dialog is then dismissed and the list cleared.
        locationListAdapter = new LocationListAdapter(mList, (bundle, res_name,res_type,position) -> {
            mSelectedResourceTypeId = res_type;
            tv_res_name.setText(res_name);
            tv_resource_type_selected.setText(getResources().getString(R.string.txtSelectedResourceType));
            builder.dismiss();
            mList.clear();

        });
        mRecyclerView.setAdapter(locationListAdapter);
        builder.show();

    }

}
