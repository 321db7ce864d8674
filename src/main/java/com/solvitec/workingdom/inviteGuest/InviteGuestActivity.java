/*
 * Presents a form for inviting a guest and posts it, with the user's auth token, to the server's
 * guest invite endpoint. onCreate applies the theme, binds views through init, and seeds the visit
 * date and time with the current moment. It then requests the location listing once to preselect a
 * location when only one exists. Clicks open date, time and location pickers that write into
 * shared fields: the calendar, the date and time strings and the selected location id.
 * formValidation reads those fields and the text inputs, and only a complete, valid form reaches
 * postRequestToServer.
 */
package com.solvitec.workingdom.inviteGuest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
import com.solvitec.workingdom.helper.NetworkUtil;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.printDocument.location.LocationListAdapter;
import com.solvitec.workingdom.printDocument.location.LocationListModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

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
 * Handles its own clicks: one onClick switch routes the date, time, location and send views by
 * view id.
 */
public class InviteGuestActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * Text inputs for the guest's details; only name and email are required by formValidation,
     * while mobile is optional but length-checked when given.
     */
    MaterialEditText met_name, met_mobile, met_email, met_company;
    private boolean isLightThemeEnabled;
    /**
     * Shared between the date listener, updateLabel and the date dialog's initial values, so a
     * reopened picker starts on the last chosen day.
     */
    Calendar calendar;
    TextView tv_start_date, tv_start_time, tv_location_name;
    Button btnSendInvite,btnTryAgain;
    String token;
    /**
     * Zero means no location chosen yet; formValidation blocks sending while it stays zero, and it
     * is set either by singleLocation or by a tap in the location dialog.
     */
    int locationIdFromAdapter;
    Constant constant;
    /**
     * postDateToServer and _24HourFormatTime are the values sent as date_of_visit and
     * time_of_visit; showStartDate and _12HourFormatTime are display forms kept alongside them.
     */
    String postDateToServer, showStartDate, _12HourFormatTime, _24HourFormatTime, userSlug;
    LinearLayout select_location_linear_layout, main_content_relative_layout;
    LocationListAdapter locationListAdapter;
    /**
     * Reused by every location dialog; it is cleared before each dialog opens and again after a
     * selection, so entries never pile up across openings.
     */
    ArrayList<LocationListModel> mList = new ArrayList<>();
    /**
     * Points at the RecyclerView inside the most recently opened location dialog, not at a view in
     * the activity layout.
     */
    RecyclerView recyclerView;
    ProgressBar progressBar;
    RelativeLayout no_internet_connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" are locked to portrait; larger screens keep free
        // rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            //normal device
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme choice is read before setContentView because the theme must be set before the
        // layout is inflated, and init later reuses the flag to pick the toolbar icon.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            //change status bar color if it is light theme
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, the light status bar flag makes the status bar icons dark so
                // they stay visible on a light bar. Older versions lack this flag, so a fixed
                // status bar color is set instead.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(InviteGuestActivity.this.getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_invite_guest);

        // init calls findViewById, so it must run after setContentView. Everything below depends
        // on the views and the token it sets up.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        calendar = Calendar.getInstance();
        // Assigned before any click listener is registered, so the date dialog opened from onClick
        // never receives a null listener.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // Both the display date and the posted date start as today, so a user who never opens the
        // picker sends the current date.
        showStartDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(Calendar.getInstance().getTime());
        tv_start_date.setText(showStartDate);

        postDateToServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

        // Despite the field name, the initial value uses the same 12-hour "hh:mm a" form that the
        // time picker later produces, so the posted time keeps one format whether or not the user
        // picks a time.
        _24HourFormatTime = new SimpleDateFormat("hh:mm a", Locale.US).format(Calendar.getInstance().getTime());
        tv_start_time.setText(_24HourFormatTime);

        tv_start_time.setOnClickListener(InviteGuestActivity.this);
        tv_start_date.setOnClickListener(InviteGuestActivity.this);
        select_location_linear_layout.setOnClickListener(this);
        btnSendInvite.setOnClickListener(this);

        // The offline check only swaps which views are visible. When offline, the form is hidden
        // behind a retry panel whose button re-checks connectivity and restores the form once it
        // succeeds.
        if (NetworkUtil.isOnline(InviteGuestActivity.this)) {

            progressBar.setVisibility(View.GONE);

        } else {

            main_content_relative_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            no_internet_connection.setVisibility(View.VISIBLE);

            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (NetworkUtil.isOnline(getApplicationContext())) {
                        main_content_relative_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        no_internet_connection.setVisibility(View.GONE);
                    }else{
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Sent whether or not the device looked online. With no connection, the failure callback
        // reports the lost connection.
        singleLocation(constant.getBaseURL() + "locations/listing/");
    }

    private void init() {
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setter so other code reading it
        // sees the same value.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.txtInviteGuest));
        // The icon drawable depends on the theme so the back arrow stays visible against either
        // toolbar background.
        @DrawableRes int img = isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back;
        toolbar.setNavigationIcon(img);

        met_name = findViewById(R.id.met_name);
        met_email = findViewById(R.id.met_email);
        met_mobile = findViewById(R.id.met_mobile);
        met_company = findViewById(R.id.met_company_name);

        tv_start_date = findViewById(R.id.tv_start_date);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_location_name = findViewById(R.id.tv_location_name);

        select_location_linear_layout = findViewById(R.id.select_location_linear_layout);

        btnSendInvite = findViewById(R.id.btn_send_invite);

        //set gradient color to the button
        TenantSettings tenantSettings = new TenantSettings(this);
        int startColor = tenantSettings.getGradientStart();
        int endColor = tenantSettings.getGradientEnd();
        btnSendInvite.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));


        // The hints are built from HTML so the label and the red asterisk marking a required field
        // can have different colors.
        met_email.setHint(Html.fromHtml("<font color=#AAAAAA>Email Address</font> <font color=#e74c3c>*</font>"));
        met_name.setHint(Html.fromHtml("<font color=#AAAAAA>Name</font> <font color=#e74c3c>*</font>"));

        main_content_relative_layout = findViewById(R.id.main_content_linear_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        progressBar = findViewById(R.id.progressBar);

        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // Every request from this screen sends this string as its authorization value, made of the
        // "Token " prefix and the stored session key.
        token = "Token " + userDetails.get("key");
        userSlug = userDetails.get("slug");
    }


    DatePickerDialog.OnDateSetListener date;

    /**
     * Rebuilds both date strings from the shared calendar, so the text shown and the value posted
     * always describe the same day; the posted form is zero-padded year-month-day.
     */
    private void updateLabel() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        showStartDate = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US).format(calendar.getTime());
        tv_start_date.setText(showStartDate);
        postDateToServer = formatter.format(calendar.getTime());
    }

    /**
     * Opens a fresh dialog each time and fills it asynchronously from the location listing.
     */
    private void locationListDialog(String url) {
        Dialog builder = new Dialog(this, R.style.DialogTheme);
        View root_layout = LayoutInflater.from(this).inflate(R.layout.dilaog_location_list, null, false);
        recyclerView = root_layout.findViewById(R.id.recyclerViewDialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBarDialog = root_layout.findViewById(R.id.progressBarDialog);

        builder.setContentView(root_layout);
        builder.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // The request is only enqueued here, so its callback runs later on the main thread after
        // the mList.clear() and show() below. The list is therefore empty when the results arrive.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBarDialog.setVisibility(View.GONE);
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObj = jsonArray.getJSONObject(i);
                            LocationListModel beanClass = new LocationListModel();
                            beanClass.setLocationId(singleObj.getInt("id"));
                            beanClass.setLocationName(singleObj.getString("name"));
                            // Every entry from this dialog is tagged with differentiating value 1.
                            beanClass.setDifferentiatingValue(1);
                            mList.add(beanClass);
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                    // The adapter is created even when parsing failed, in which case the dialog
                    // shows an empty list.
                    locationListAdapter = new LocationListAdapter(mList, new LocationListAdapter.onItemClick() {
                        @Override
                        public void passSelectedItem(Bundle bundle, String itemTitle, int locationId, int position) {

                            // A tap stores the chosen id for formValidation, shows the name,
                            // closes the dialog and empties the shared list for the next opening.
                            locationIdFromAdapter = locationId;

                            tv_location_name.setText(itemTitle);
                            builder.dismiss();
                            mList.clear();
                        }
                    });
                    recyclerView.setAdapter(locationListAdapter);
                } else {
                    progressBarDialog.setVisibility(View.GONE);
                    Toast.makeText(InviteGuestActivity.this, "Unable to load locations.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Only I/O failures are reported to the user. Other throwables leave the dialog's
                // spinner visible with no message.
                if (throwable instanceof IOException) {
                    progressBarDialog.setVisibility(View.GONE);
                    Toast.makeText(InviteGuestActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mList.clear();
        builder.show();
    }

    /**
     * Runs once at startup to decide whether the location picker is needed. With exactly one
     * result, it preselects that location and disables the picker. With several results, it keeps
     * the picker enabled and leaves the id at zero. With an empty result or a non-successful
     * response, it changes nothing, so the id stays zero and sending stays blocked until the user
     * picks a location.
     */
    private void singleLocation(String url) {
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObj = jsonArray.getJSONObject(i);
                            // Preselected only when there is a single location; otherwise the
                            // user picks one.
                            if (jsonArray.length() == 1) locationIdFromAdapter = singleObj.getInt("id");
                            String locationName = singleObj.getString("name");

                            if (jsonArray.length() == 1) {
                                tv_location_name.setText(locationName);
                                select_location_linear_layout.setEnabled(false);
                            } else {
                                select_location_linear_layout.setEnabled(true);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (throwable instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(InviteGuestActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_date:

                DatePickerDialog datePickerDialog;
                if (isLightThemeEnabled) {
                    datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = new DatePickerDialog(this, date, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // The minimum is the current instant, so today and later days are selectable but
                // past days are not.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.tv_start_time:
                getTime();
                break;
            case R.id.select_location_linear_layout:
                // Fetches the listing again on each opening rather than reusing the startup
                // result.
                locationListDialog(constant.getBaseURL() + "locations/listing/");
                break;
            case R.id.btn_send_invite:
                formValidation();
                break;
            default:
                break;
        }
    }

    /**
     * The picker opens on the current time, not on the last time picked, and the false argument
     * asks for a 12-hour clock.
     */
    private void getTime() {

        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                String am_or_pm;
                // Hours 12 to 23 are PM; hour 0 becomes 12 AM through the modulo below, and hour
                // 13 with minute 30 becomes "01:30 PM".
                if (hour > 11) {
                    am_or_pm = "PM";
                } else {
                    am_or_pm = "AM";
                }

                // This is the value posted as time_of_visit: 12-hour hour and minute, zero padded.
                // For example, hour 9 and minute 5 give "09:05 AM".
                int hour12 = hour % 12 == 0 ? 12 : hour % 12;
                _24HourFormatTime = String.format(Locale.US, "%02d:%02d %s", hour12, minute, am_or_pm);

                // Despite its name, format24 uses the 12-hour "hh" pattern without a marker. The
                // AM or PM is appended by hand.
                SimpleDateFormat format24 = new SimpleDateFormat("hh:mm", Locale.US);
                SimpleDateFormat format12 = new SimpleDateFormat("hh:mm a", Locale.US);

                Date datetime = null;
                try {
                    // The posted string is parsed back with the 12-hour pattern so it can be
                    // reformatted for display.
                    datetime = format12.parse(_24HourFormatTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // For the 9:05 example this gives "09:05 AM". This form is shown in the
                // time field, while the string above is what gets posted.
                _12HourFormatTime = format24.format(datetime) + " " + am_or_pm;

                // Display the 24 hour format to textview
                String show24HourFormat = format24.format(datetime) + " " + am_or_pm;
                tv_start_time.setText(show24HourFormat);
            }
        };

        TimePickerDialog timePickerDialog;
        Calendar calendar = Calendar.getInstance();

        if (isLightThemeEnabled) {
            timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme, timeSetListener, calendar.get
                    (Calendar.HOUR_OF_DAY), calendar.get(Calendar
                    .MINUTE), false);
        } else {
            timePickerDialog = new TimePickerDialog(this, timeSetListener, calendar.get
                    (Calendar.HOUR_OF_DAY), calendar.get(Calendar
                    .MINUTE), false);
        }
        timePickerDialog.show();
    }

    /**
     * Every check runs regardless of earlier ones, so all field errors and the location toast can
     * appear from a single tap.
     */
    private void formValidation() {

        String name = met_name.getText().toString().trim(),
                email = met_email.getText().toString().trim(),
                mobileNumber = met_mobile.getText().toString().trim(),
                companyName = met_company.getText().toString().trim();

        if (name.isEmpty()) {
            // The validators here only serve to raise the given message on the field; the request
            // is gated by the combined condition further down, not by their results.
            met_name.validateWith(new RegexpValidator("Name cannot be empty!", " "));
        }

        if (email.isEmpty()) {
            met_email.validateWith(new RegexpValidator("Email cannot be empty!", " "));
        }

        if (locationIdFromAdapter == 0) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show();
        }

        if (!EmailValidator.emailValidator(email)) {
            met_email.validateWith(new RegexpValidator("Please enter a valid email!", ""));
        }

        // The request is built only when name and email are present, the email is valid and a
        // location is set. Otherwise the field errors above are all that happens.
        if (!name.isEmpty() && !email.isEmpty() && EmailValidator.emailValidator(email) && locationIdFromAdapter != 0) {
            if (!mobileNumber.isEmpty()) {

                // The bounds are inclusive on the trimmed text, so 10 to 15 characters pass; for
                // example, a 9-character number shows the phone error and nothing is sent.
                if (mobileNumber.length() >= 10 && mobileNumber.length() <= 15) {

                    HashMap<String, String> data = new HashMap<>();
                    data.put("name", name);
                    data.put("mobile", mobileNumber);
                    data.put("date_of_visit", postDateToServer);
                    data.put("time_of_visit", _24HourFormatTime);
                    // The company name is always sent, even when empty, because that field has no
                    // check.
                    data.put("company_name", companyName);
                    data.put("email", email);
                    data.put("location", String.valueOf(locationIdFromAdapter));
                    postRequestToServer(data);
                } else {
                    met_mobile.validateWith(new RegexpValidator("Please enter a valid phone number!", " "));
                }
            } else {
                // With no mobile number, the map simply omits the "mobile" key rather than sending
                // an empty value.
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name);
                data.put("date_of_visit", postDateToServer);
                data.put("time_of_visit", _24HourFormatTime);
                data.put("company_name", companyName);
                data.put("email", email);
                data.put("location", String.valueOf(locationIdFromAdapter));
                postRequestToServer(data);
            }
        }
    }

    private void postRequestToServer(HashMap<String, String> data) {
        String url = constant.getBaseURL() + "guests/invite/";
        // Posts the map with the same token used for the location listing.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(url, token, data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // The body's "error" flag decides the outcome. Only on false is the screen
                        // closed; otherwise the user stays on the form to correct it. A missing
                        // flag is treated as an error. Non-2xx responses show a failure message.
                        boolean errorResponse = jsonObject.optBoolean("error", true);

                        if (!errorResponse) {
                            // A success body must carry "detail". If it is absent, getString
                            // throws, the catch below swallows the exception, and finish is
                            // skipped, so the screen stays open.
                            Toast.makeText(InviteGuestActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(InviteGuestActivity.this, "" + jsonObject.optString("detail", "Unable to send the invite."), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(InviteGuestActivity.this, "Unable to send the invite.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // As with the other calls, only I/O failures produce a message; other throwables
                // pass silently and the form stays as it was.
                if (throwable instanceof IOException) {
                    Toast.makeText(InviteGuestActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
