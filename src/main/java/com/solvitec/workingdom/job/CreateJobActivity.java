/*
 * Shows a job-post form, checks its input and sends it to the server as a map of text fields.
 * onCreate picks the theme and orientation, inflates the layout and calls initViews, which binds
 * the fields, styles the http/https toggle and builds the auth token from the stored session. The
 * post button runs validation, which marks bad fields and, only when every check passes, hands the
 * parameters to callWebservice. The job type is picked in a bottom sheet, and the activity
 * receives Events.ActivityMessage on the default EventBus in getMessage, which stores it in
 * selectedFilter; the bus registration lasts from onCreate to onDestroy.
 */
package com.solvitec.workingdom.job;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateJobActivity extends AppCompatActivity {
    MaterialEditText met_job_title, met_job_description, met_min_exp, met_max_exp, met_min_salary, met_max_salary, met_number_of_open_position,
    met_location, met_company_name, met_company_website, met_email_to_apply;
    Toolbar toolbar;
    Button btn_post_job;
    ProgressDialog progressDialog;
    /**
     * Set once in initViews as "Token " followed by the session's "key" value, then passed to
     * every post made by callWebservice.
     */
    String token;
    Constant constant;
    RelativeLayout jobLayout;
    TextView tv_type_of_job, tv_job_static, tv_https, tv_http;
    /**
     * Chosen job type, empty until getMessage receives one; validation refuses to send while it is
     * still empty, and it is also passed back to the bottom sheet as the current choice.
     */
    String selectedFilter = "";
    /**
     * False while the https segment is chosen and true while http is chosen; each toggle listener
     * only acts when its own segment is not already the chosen one.
     */
    boolean isSelected = false;
    /**
     * Scheme prefix put in front of the typed company website; it starts as https to match the
     * default isSelected of false.
     */
    String selectedWebsite = "https://";
    /**
     * Read once in onCreate before initViews, which relies on it for icons, borders and the toggle
     * colours.
     */
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size name is "normal" are locked to portrait; other sizes may rotate.
        if(Objects.equals(CheckScreenSize.getSizeName(CreateJobActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if(isLightThemeEnabled) {
            // The theme must be set before setContentView inflates the layout, or the views would
            // take the default theme.
            setTheme(R.style.ActivityLightTheme);
            // At M and above the status bar gets dark icons via the light-status-bar flag; below M
            // a fixed status bar colour is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
        } else setTheme(R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_create_job);
        // initViews calls findViewById, so it has to run after setContentView.
        initViews();
        btn_post_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        jobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers five fixed job types and passes the current selectedFilter so the sheet
                // can show what is already chosen.
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                Bundle args = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add("Full Time");
                list.add("Part Time");
                list.add("Temporary");
                list.add("Contract");
                list.add("Intern");
                args.putStringArrayList("LIST", list);
                args.putString("SELECTED_ITEM", selectedFilter);
                bottomSheetFragment.setArguments(args);
                bottomSheetFragment.show(getSupportFragmentManager(), "");
            }
        });
        // getMessage only receives events while the activity is registered; onDestroy unregisters
        // it so the bus no longer holds this activity.
        EventBus.getDefault().register(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initViews(){
        constant = new Constant(this);
        // Copies this instance's base URL into the static setting on Constant.
        Constant.setBaseURL(constant.getBaseURL());
        met_job_title = findViewById(R.id.met_job_title);
        met_job_description = findViewById(R.id.met_job_description);
        met_min_exp = findViewById(R.id.met_min_exp);
        met_max_exp = findViewById(R.id.met_max_exp);
        met_min_salary = findViewById(R.id.met_min_salary);
        met_max_salary = findViewById(R.id.met_max_salary);
        met_number_of_open_position = findViewById(R.id.met_number_of_open_position);
        met_location = findViewById(R.id.met_location);
        met_company_name = findViewById(R.id.met_company_name);
        met_company_website = findViewById(R.id.met_company_website);
        met_email_to_apply = findViewById(R.id.met_email_to_apply);
        btn_post_job = findViewById(R.id.btn_post_job);

        // Each required field gets a grey label followed by a red asterisk; the website hint has
        // none because validation never requires it.
        met_job_title.setHint(Html.fromHtml("<font color=#AAAAAA>Job Title</font> <font color=#e74c3c>*</font>"));
        met_job_description.setHint(Html.fromHtml("<font color=#AAAAAA>Job Description</font> <font color=#e74c3c>*</font>"));
        met_min_exp.setHint(Html.fromHtml("<font color=#AAAAAA>Min</font> <font color=#e74c3c>*</font>"));
        met_max_exp.setHint(Html.fromHtml("<font color=#AAAAAA>Max</font> <font color=#e74c3c>*</font>"));
        met_min_salary.setHint(Html.fromHtml("<font color=#AAAAAA>Min</font> <font color=#e74c3c>*</font>"));
        met_max_salary.setHint(Html.fromHtml("<font color=#AAAAAA>Max</font> <font color=#e74c3c>*</font>"));
        met_number_of_open_position.setHint(Html.fromHtml("<font color=#AAAAAA>Number of open positions</font> <font color=#e74c3c>*</font>"));
        met_location.setHint(Html.fromHtml("<font color=#AAAAAA>Location</font> <font color=#e74c3c>*</font>"));
        met_company_name.setHint(Html.fromHtml("<font color=#AAAAAA>Company Name</font> <font color=#e74c3c>*</font>"));
        met_email_to_apply.setHint(Html.fromHtml("<font color=#AAAAAA>Email Address</font> <font color=#e74c3c>*</font>"));
        met_company_website.setHint(Html.fromHtml("<font color=#AAAAAA>Company website</font>"));
        jobLayout = findViewById(R.id.job_layout);
        tv_type_of_job = findViewById(R.id.tv_type_of_job);
        tv_job_static = findViewById(R.id.tv_job_static);
        progressDialog = new ProgressDialog(CreateJobActivity.this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setTitle("Create Job Post");
        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();
        // Built from the "key" entry of the stored user details; if that entry is absent the token
        // becomes "Token null".
        token = "Token " + user.get("key");

        tv_http = findViewById(R.id.tv_http);
        tv_https = findViewById(R.id.tv_https);
        // The border around the toggle is black in the light theme and white in the dark theme, to
        // contrast with the background.
        LinearLayout linearLayout = findViewById(R.id.ll_websites);
        if(isLightThemeEnabled) {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.btn_border_black));
        }else linearLayout.setBackground( getResources().getDrawable(R.drawable.btn_border_white));

        // Styles the starting state, where https is the chosen segment: filled black with white
        // text in the light theme, filled white with black text in the dark theme.
        if(isLightThemeEnabled){
            tv_https.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_https.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) tv_https.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }else {
            tv_https.setTextColor(getResources().getColor(R.color.colorBlack));
            tv_http.setTextColor(getResources().getColor(R.color.colorWhite));
            Drawable background = getResources().getDrawable( R.drawable.left_round_corners );
            background.setColorFilter( new PorterDuffColorFilter( Color.WHITE, PorterDuff.Mode.SRC_ATOP ) );
            tv_https.setBackground(background);
        }


        TenantSettings tenantSettings = new TenantSettings(this);
        int startColor = tenantSettings.getGradientStart();
        int endColor = tenantSettings.getGradientEnd();
        // The post button background is a gradient between the two colours held in TenantSettings.
        btn_post_job.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));


        // Switches back to https only when http is currently chosen (isSelected true); a tap while
        // https is already chosen changes nothing.
        tv_https.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected){
                    // The chosen segment is filled and the other shows only its border colour; on
                    // Lollipop and above the tint list sets those fill colours.
                    if(isLightThemeEnabled){
                        tv_https.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                        tv_https.setTextColor(getResources().getColor(R.color.colorWhite));
                        tv_http.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                        tv_http.setTextColor(getResources().getColor(R.color.colorBlack));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            tv_http.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                            tv_https.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        }
                        isSelected = false;
                        selectedWebsite = "https://";
                    }else {
                        Log.d("ddd", "ssseeee");
                        // The colour filter paints the rounded-corner drawable white so the chosen
                        // segment stands out on the dark background.
                        Drawable background = getResources().getDrawable( R.drawable.left_round_corners );
                        background.setColorFilter( new PorterDuffColorFilter( Color.WHITE, PorterDuff.Mode.SRC_ATOP ) );
                        tv_https.setBackground(background);
                        tv_https.setTextColor(getResources().getColor(R.color.colorBlack));
                        tv_http.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                        tv_http.setTextColor(getResources().getColor(R.color.colorWhite));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            tv_https.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                            tv_http.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        }
                        isSelected = false;
                        selectedWebsite = "https://";
                    }
                }
            }
        });

        tv_http.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelected) {
                    if(isLightThemeEnabled) {
                        tv_http.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                        tv_http.setTextColor(getResources().getColor(R.color.colorWhite));
                        tv_https.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                        tv_https.setTextColor(getResources().getColor(R.color.colorBlack));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            tv_https.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                            tv_http.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        }
                        isSelected = true;
                        selectedWebsite = "http://";
                    }else {
                        Log.d("ddd", "sss");
                        // Uses the right-hand rounded drawable, tinted white, so the chosen http
                        // segment is filled on the dark theme.
                        Drawable background = getResources().getDrawable( R.drawable.right_round_corners );
                        background.setColorFilter( new PorterDuffColorFilter( Color.WHITE, PorterDuff.Mode.SRC_ATOP ) );
                        tv_http.setBackground(background);
                        tv_http.setTextColor(getResources().getColor(R.color.colorBlack));
                        tv_https.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                        tv_https.setTextColor(getResources().getColor(R.color.colorWhite));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            tv_https.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                            tv_http.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        }
                        isSelected = true;
                        selectedWebsite = "http://";
                    }
                }
            }
        });
    }

    /**
     * Trims every field, marks each field that breaks a rule, and posts only when the combined
     * check at the end holds. Marks and the request are independent: a field can be marked while
     * others still pass, but any failed rule stops the request.
     */
    private void validation() {
        String jobTitle = met_job_title.getText().toString().trim();
        String jobDescription = met_job_description.getText().toString().trim();
        String minExp = met_min_exp.getText().toString().trim();
        String maxExp = met_max_exp.getText().toString().trim();
        String minSalary = met_min_salary.getText().toString().trim();
        String maxSalary = met_max_salary.getText().toString().trim();
        String openPosition = met_number_of_open_position.getText().toString().trim();
        String location= met_location.getText().toString().trim();
        String companyName = met_company_name.getText().toString().trim();
        String companyWebsite = met_company_website.getText().toString().trim();
        String emailForApplication = met_email_to_apply.getText().toString().trim();


        // The single-space pattern does not match empty text, so validateWith fails and shows the
        // message as the field's error.
        if(jobTitle.isEmpty()) met_job_title.validateWith(new RegexpValidator("Please enter a job title", " "));
        if(jobDescription.isEmpty()) met_job_description.validateWith(new RegexpValidator("Please enter a job description", " "));
        int experienceLowestRange=0;
        // An empty minimum or the text "0" always marks the field at the end of this block. For
        // "0" the inner branch parses it to 0 first, so experienceLowestRange is only ever 0 here.
        if(minExp.isEmpty() || Objects.equals(minExp, "0")) {
            if (!Objects.equals(minExp, "")) {
                experienceLowestRange = Integer.parseInt(minExp);
                if (experienceLowestRange == 0) {
                    met_min_exp.validateWith(new RegexpValidator("Please enter the required Work experience", " "));
                }
            }
            met_min_exp.validateWith(new RegexpValidator("Please enter the required Work experience", " "));
        }
        // An empty maximum or "0" always marks the field; for "0" the inner parse yields 0, which
        // also triggers the inner check.
        if(maxExp.isEmpty() || Objects.equals(maxExp, "0")) {
            if (!Objects.equals(maxExp, "")) {
                int experienceUpperRange = Integer.parseInt(maxExp);
                Log.d("mmmm", "" + experienceLowestRange + experienceUpperRange);
                if (experienceUpperRange == 0 || experienceUpperRange < experienceLowestRange) {
                    met_max_exp.validateWith(new RegexpValidator("Please enter the required Work experience", " "));
                }
            }
            met_max_exp.validateWith(new RegexpValidator("Please enter the required Work experience", " "));
        }
        // Example: min "5" and max "3" parse to 5 and 3, and 3 < 5 marks the max field and blocks
        // the request. Text that is not a whole number throws NumberFormatException, which is
        // ignored, leaving the flag true.
        boolean experienceRangeValid = true;
        try {
            if (!minExp.isEmpty() && !maxExp.isEmpty() && Integer.parseInt(maxExp) < Integer.parseInt(minExp)) {
                experienceRangeValid = false;
                met_max_exp.validateWith(new RegexpValidator("Please enter the required Work experience", " "));
            }
        } catch (NumberFormatException ignored) { }
        // Salaries and open positions are marked when empty or exactly "0"; text such as "00" is
        // not caught by this check.
        if(minSalary.isEmpty() || Objects.equals(minSalary, "0")) met_min_salary.validateWith(new RegexpValidator("Please enter the offered salary(CTC)", " "));
        if(maxSalary.isEmpty() || Objects.equals(maxSalary, "0")) met_max_salary.validateWith(new RegexpValidator("Please enter the offered salary(CTC)", " "));
        if(openPosition.isEmpty() || Objects.equals(openPosition, "0")) met_number_of_open_position.validateWith(new RegexpValidator("Please enter the number of open positions.", " "));
        if(location.isEmpty()) met_location.validateWith(new RegexpValidator("Please enter a job location.", " "));
        if(companyName.isEmpty()) met_company_name.validateWith(new RegexpValidator("Please enter the company name.", " "));
        if(emailForApplication.isEmpty()) met_email_to_apply.validateWith(new RegexpValidator("Please enter the email address where you want to receive applications.", " "));
        // A non-empty address that EmailValidator rejects gets the same message as an empty one.
        if(!emailForApplication.isEmpty() && !EmailValidator.emailValidator(emailForApplication)) met_email_to_apply.validateWith(new RegexpValidator("Please enter the email address where you want to receive applications.", " "));
        // A missing job type is reported with a toast because it has no text field to mark.
        if(Objects.equals(selectedFilter, ""))
            Toast.makeText(CreateJobActivity.this, "Please select job type", Toast.LENGTH_SHORT).show();
        // The request is sent only when all required texts are non-empty, a job type was chosen,
        // the email passes EmailValidator and the max experience is not below the min.
        if (!jobTitle.isEmpty() && !jobDescription.isEmpty()
                && !minExp.isEmpty() && !maxExp.isEmpty()
                && !minSalary.isEmpty() && !maxSalary.isEmpty()
                && !openPosition.isEmpty() && !location.isEmpty() && !companyName.isEmpty()
                && !Objects.equals(selectedFilter, "") && EmailValidator.emailValidator(emailForApplication)
                && experienceRangeValid

        ){
            // The dialog stays up until callWebservice's callback dismisses it on every outcome.
            progressDialog.show();
            HashMap<String, String> jobParams = new HashMap<>();
            jobParams.put("title", jobTitle);
            jobParams.put("description", jobDescription);
            jobParams.put("job_type", selectedFilter);
            jobParams.put("company_name", companyName);
            jobParams.put("location", location);
            jobParams.put("email_for_apps", emailForApplication);
            jobParams.put("open_positions", openPosition);
            jobParams.put("min_salary", minSalary);
            jobParams.put("max_salary", maxSalary);

            jobParams.put("min_experience", minExp);
            jobParams.put("max_experience", maxExp);
            if(!companyWebsite.equals("")) jobParams.put("company_site", selectedWebsite + companyWebsite);

            callWebservice(jobParams);

        }
    }

    /**
     * Runs on the main thread because it updates views. Whatever text the message carries becomes
     * both the shown job type and selectedFilter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage messageActivity) {
        Log.d("events", "" + messageActivity.getMessage());
        tv_type_of_job.setText(messageActivity.getMessage());
        tv_type_of_job.setTextColor(isLightThemeEnabled ? getResources().getColor(R.color.colorBlack): getResources().getColor(R.color.colorWhite));
        // Shows "Job Type" in tv_job_static once a value has been picked.
        tv_job_static.setText("Job Type");
        selectedFilter = messageActivity.getMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts to the base URL plus "jobposts/" with the token and the parameters, and handles the
     * reply asynchronously. Only a 2xx response whose JSON "error" is false closes the screen. A
     * 2xx with "error" true shows the server's "detail" text and keeps the form, and other
     * statuses or network failures show a generic message.
     */
    private void callWebservice(HashMap<String, String> jobParams) {
        String BASE_URL = constant.getBaseURL() + "jobposts/";
        RestClient.getInstance().apiService()
                .universalPost(BASE_URL, token, jobParams)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.isSuccessful()) {
                            try {
                                JSONObject object = new JSONObject(response.body().string());
                                if(!object.getBoolean("error")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(CreateJobActivity.this, "" + object.getString("detail"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(CreateJobActivity.this, "" + object.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(CreateJobActivity.this, "Could not post the job. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(CreateJobActivity.this, "Could not post the job. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Turns the base, primary and text colours of the given field white.
     */
    private void setDarkThemeColor(MaterialEditText editText){
        editText.setBaseColor(getResources().getColor(R.color.colorWhite));
        editText.setPrimaryColor(getResources().getColor(R.color.colorWhite));
        editText.setTextColor(getResources().getColor(R.color.colorWhite));
    }
}
