/*
 * Screen shown after sign-in that asks for a six-digit code sent by email, and meanwhile lists the
 * member's benefits, events and locations fetched from the server. onCreate runs initViews to
 * build the views and session helpers, requests an email code, then loads the pager data. Both
 * requests are asynchronous and update the views from their callbacks. The code field enables the
 * verify button only at six characters, and a click posts the code to confirm-email-otp. On
 * success, sendIntent records the verified state and opens document upload or the dashboard, while
 * logout unregisters the device, clears the stored sessions and returns to MainActivity.
 */
package com.solvitec.workingdom.otpPager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.CustomOTPView;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.OTPSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.RegisterDeviceSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OTPPagerActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private Constant constant;
    private UserSession userSession;
    /**
     * Stored session key, sent as "Token <key>" in authorization headers.
     */
    private String userKey;
    /**
     * Authorization header for the email-code, confirm and unregister requests. It is set once in
     * initViews and stays null when no user is logged in.
     */
    private String token;
    /**
     * Launch source read from the intent; only "SIGN_IN" makes the activity read FRAGMENT_POS.
     */
    private String source;
    private RegisterDeviceSession registerDeviceSession;
    /**
     * Set only by the OTP completion listener, and sent as the "otp" field when verify is clicked.
     */
    private String enteredOTP;
    private TextView tv_send_again_OTP, tvLogout;
    private TextView tv_intro;
    private Button btnVerify;
    private Button btnTryAgain;
    private RelativeLayout no_internet_connection;
    private GradientDrawable btnGradient;
    private CustomOTPView otpView;
    private OTPSessionCheck otpSessionCheck;
    private DocSessionCheck docSessionCheck;
    /**
     * Passed on unchanged to the next screen as FRAGMENT_POS. It stays 0 unless the activity was
     * launched from sign-in with that extra.
     */
    private int fragmentPosition = 0;
    ConstraintLayout bottomSheet;
    /**
     * These three lists are replaced by the server's lists once pager data arrives.
     */
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();
    private ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList = new ArrayList<>();
    private ArrayList<PagerModel.Events> eventsArrayList = new ArrayList<>();
    /**
     * Filled in initViews with eight fixed entries and never replaced by the server response.
     */
    private ArrayList<OtherBenefits> otherBenefitsArrayList = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    /**
     * Pulsing logo shown while pager data loads; it is hidden on any response and on a network
     * failure.
     */
    private ImageView iv_progress_animation;

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so that the inflated views use it.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        /*Set theme according to the user theme choice*/
        if (myAppThemeInstance.isLightThemeEnabled())
            setTheme(R.style.ActivityLightTheme);
        else
            setTheme(R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_otppager);
        // initViews must run first, because it creates constant, token, userSession and the views
        // that everything below uses.
        initViews();
        // The button starts grey, and the text watcher switches it to the tenant gradient once six
        // characters are entered.
        btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
        btnVerify.setTextColor(getResources().getColor(R.color.colorBlack));
        // An email code is requested as soon as the screen opens; the reply is only shown as a
        // toast.
        verifyEmail();
        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            // Objects.equals also handles a missing SOURCE extra, which comes back as null.
            if (Objects.equals(source, "SIGN_IN")) {
                fragmentPosition = getIntent().getIntExtra("FRAGMENT_POS", 0);
            }
        }
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the full code length. Reaching it hides the keyboard and
                // enables the button with the gradient; any other length disables it again, for
                // example deleting one digit out of six.
                if (s.length() == 6) {
                    hideKeyboard();
                    btnVerify.setTextColor(getResources().getColor(R.color.colorWhite));
                    btnVerify.setBackground(btnGradient);
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
                    btnVerify.setTextColor(getResources().getColor(R.color.colorBlack));
                    btnVerify.setEnabled(false);
                }
            }
        });
        // Only this listener stores enteredOTP; the text watcher above only restyles the button.
        otpView.setOtpCompletionListener(s -> {
            if (s.length() == 6) {
                enteredOTP = s;
                btnVerify.setBackground(btnGradient);
                btnVerify.setEnabled(true);
            } else {
                btnVerify.setEnabled(false);
                btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
            }
        });
        btnVerify.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tv_send_again_OTP.setOnClickListener(this);

        // Retrofit delivers the callback later on the main thread, so the layout manager set below
        // is in place before the adapter is attached.
        callWebService();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        // Replaces a translucent status bar with a solid black one.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
    }

    private void initViews() {
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting.
        Constant.setBaseURL(constant.getBaseURL());
        recyclerView = findViewById(R.id.recyclerView);

        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(this);
        String app_logo = tenantSettings.logoUrl();
        // An empty string, null or the literal text "null" all count as no tenant logo, and the
        // bundled drawable is used instead.
        if (Objects.equals(app_logo, "") || Objects.equals(app_logo, null) || Objects.equals(app_logo, "null")) {
            iv_progress_animation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.solvitec_transparent, null));
        } else {
            LoadImage.loadImageView(iv_progress_animation, app_logo, this);
        }
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation)); // animation set

        tv_intro = findViewById(R.id.tv_intro);
        // Hidden until pager data loads successfully.
        tv_intro.setVisibility(View.GONE);
        // If brand_name is absent, String.format prints "null" in its place.
        String brand_name = new AppDomainSession(this).getUserDetails().get("brand_name");
        tv_intro.setText(String.format("Welcome to\n %s,\nYou're just one step away from accessing", brand_name));

        bottomSheet = findViewById(R.id.bottom_sheet);

        otpView = findViewById(R.id.otp_view);
        tv_send_again_OTP = findViewById(R.id.tv_send_again_OTP);

        TextView textView = findViewById(R.id.tv_no_internet);
        textView.setTextColor(Color.WHITE);
        btnTryAgain.setTextColor(Color.WHITE);
        userSession = new UserSession(this);
        userKey = userSession.getUserDetails().get("key");
        // The header is built only for a logged-in user; otherwise token stays null.
        if (userSession.checkLogin())
            token = "Token " + userKey;
        else
            token = null;
        tvLogout = findViewById(R.id.tv_logout);
        btnVerify = findViewById(R.id.btn_verify);
        progressBar = findViewById(R.id.progressBar);
        otpSessionCheck = new OTPSessionCheck(this);
        registerDeviceSession = new RegisterDeviceSession(this);
        docSessionCheck =  new DocSessionCheck(this);

        // Fixed benefit cards, each with a heading, a six-digit hex RGB tint and an icon resource.
        // The eighth entry (index 7), with tint FFFFFF and icon 0, is the one OtherBenefitsAdapter
        // draws as a centred caption, so it must stay last.
        OtherBenefits otherBenefits1 = new OtherBenefits("Request to print your documents.", "57bc90", R.drawable.ic_printing);
        OtherBenefits otherBenefits2 = new OtherBenefits("Chat with other members.", "3cbcc3", R.drawable.ic_benefits_chats);
        OtherBenefits otherBenefits3 = new OtherBenefits("Create and book seats for your team.", "cda34f", R.drawable.ic_benefits_teams);
        OtherBenefits otherBenefits4 = new OtherBenefits("Get instantly notified when your delivery arrives.", "cf6766", R.drawable.ic_delivery);
        OtherBenefits otherBenefits5 = new OtherBenefits("Invite guests and get notified when your guest arrives.", "d7dd35", R.drawable.ic_bell);
        OtherBenefits otherBenefits6 = new OtherBenefits("Raise an issue and get instant support.", "008f95", R.drawable.ic_benefits_issue);
        OtherBenefits otherBenefits7 = new OtherBenefits("Create a job post and hire fellow co-workers.", "1fb58f", R.drawable.ic_job_post);
        OtherBenefits otherBenefits8 = new OtherBenefits("And much more...", "FFFFFF", 0);

        otherBenefitsArrayList.add(otherBenefits1);
        otherBenefitsArrayList.add(otherBenefits2);
        otherBenefitsArrayList.add(otherBenefits3);
        otherBenefitsArrayList.add(otherBenefits4);
        otherBenefitsArrayList.add(otherBenefits5);
        otherBenefitsArrayList.add(otherBenefits6);
        otherBenefitsArrayList.add(otherBenefits7);
        otherBenefitsArrayList.add(otherBenefits8);

        // Gradient shown on the enabled verify button, built from the tenant's start and end
        // colours.
        btnGradient = CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd());
    }

    private void callWebService() {
        // Unlike the token field, this header is rebuilt from the session on every call, including
        // retries.
        String authHeader = null;

        if (userSession.checkLogin()) {
            authHeader = "Token " + userKey;
        }

        String reqUrl = constant.getBaseURL() + "core/pager/";

        // Callbacks run on the main thread, so they update views directly.
        RestClient.getInstance().apiService().getPagerData(authHeader, reqUrl).enqueue(new Callback<PagerModel>() {
            @Override
            public void onResponse(Call<PagerModel> call, Response<PagerModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The server's lists replace the initial empty ones and are passed to
                    // PagerAdapter together with the local other-benefits list.
                    benefitsArrayList = response.body().getBenefitsArrayList();
                    eventsArrayList = response.body().getEventsArrayList();
                    preBookLocationArrayList = response.body().getPreBookLocations();

                    no_internet_connection.setVisibility(View.GONE);
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    tv_intro.setVisibility(View.VISIBLE);

                    // A new adapter is built on every successful load, including after a retry.
                    pagerAdapter = new PagerAdapter(benefitsArrayList, preBookLocationArrayList, eventsArrayList, otherBenefitsArrayList);
                    recyclerView.setAdapter(pagerAdapter);


                } else {

                    // A non-2xx reply or an empty body stops the loader, but shows neither content
                    // nor the retry panel.
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PagerModel> call, Throwable t) {
                // Only an IOException, a network-level failure, shows the retry panel; any other
                // throwable leaves the screen unchanged.
                if (t instanceof IOException) {
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);

                    // The listener is attached here, so Try Again does nothing before the first
                    // network failure. Pressing it restarts the loader and repeats the whole
                    // request.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(OTPPagerActivity.this, R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        callWebService();
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The unregister request is queued first, using the token string already held in the
            // field, so clearing the sessions afterwards does not remove its header.
            case R.id.tv_logout:
                unRegisteredDevice();
                userSession.clearUserProfile();
                registerDeviceSession.clearDeviceRegisteredSession();
                otpSessionCheck.clearStatus();
                docSessionCheck.clearStatus();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("SOURCE", "PROFILE_FRAGMENT");
                // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, which
                // removes this screen and everything beneath it from back navigation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_verify:
                // Sends the value last reported by the completion listener.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("otp", enteredOTP);
                // The progress bar replaces the button until confirmOtp's callback brings it back,
                // which prevents a second submit while one is pending.
                progressBar.setVisibility(View.VISIBLE);
                btnVerify.setVisibility(View.GONE);
                confirmOtp(hashMap);
                break;
            case R.id.tv_send_again_OTP:
                // Resending repeats the same request made in onCreate.
                verifyEmail();
                break;
            default:
                break;
        }
    }

    private void verifyEmail() {
        String url = constant.getBaseURL() + "members/request-email-otp/";
        // Builds its own Retrofit client with BASIC logging. The base URL ends in "/", which
        // Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .build())
                .build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        // The request carries no fields; only the URL and the token header are sent.
        HashMap<String, String> hashMap = new HashMap<>();
        Call<ResponseBody> getEmailStatus = apiRequest.universalPost(url, token, hashMap);
        getEmailStatus.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Both the success and the error branch show the server's "detail" text as
                        // a toast. A missing key throws JSONException, which is printed, and then
                        // nothing is shown.
                        if (!jsonObject.getBoolean("error")) {
                            Toast.makeText(OTPPagerActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(OTPPagerActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();


                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only network failures produce a toast.
                if (t instanceof IOException) {
                    Toast.makeText(OTPPagerActivity.this, "" + getString(R.string.txtNoInternetConnection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus. The resulting exception is
            // caught, so the text watcher carries on.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmOtp(HashMap<String, String> hashMap) {
        String url = constant.getBaseURL() + "members/confirm-email-otp/";
        RestClient.getInstance().apiService().universalPost(url, token, hashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Progress and button are restored before the body is parsed, so every response,
                // including one that fails to parse, allows another attempt.
                progressBar.setVisibility(View.GONE);
                btnVerify.setVisibility(View.VISIBLE);
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // error false means the code was accepted. Otherwise the server's detail
                        // is shown and the user stays on this screen.
                        if (!jsonObject.getBoolean("error")) {

                            sendIntent();

                        } else {
                            Toast.makeText(OTPPagerActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the button is restored, but no message is shown.
                progressBar.setVisibility(View.GONE);
                btnVerify.setVisibility(View.VISIBLE);
            }
        });
    }

    private void sendIntent() {
        // Records OTP as verified before leaving for the next screen.
        otpSessionCheck.createSession(true);
        UserSession userSession = new UserSession(this);
        String addDoc = userSession.getUserDetails().get("add_docs");
        // Only the exact string "true" goes to document upload. Any other value, or none, marks
        // documents as done and opens the dashboard.
        if (Objects.equals(addDoc, "true")) {
            Intent intent = new Intent(this, UploadDocActivity.class);
            intent.putExtra("SOURCE", "SIGN_IN");
            intent.putExtra("FRAGMENT_POS", fragmentPosition);
            // CLEAR_TOP removes any existing instance of the target above which this screen sits,
            // and finish() drops this screen from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            docSessionCheck.createSession(true);
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.putExtra("SOURCE", "SIGN_IN");
            intent.putExtra("FRAGMENT_POS", fragmentPosition);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void unRegisteredDevice() {
        @SuppressLint("HardwareIds")
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String reqUrl = constant.getBaseURL() + "devices/unregister/";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("device_id", deviceID);
        // The result is not waited for and is ignored; logout carries on right away.
        RestClient.getInstance().apiService().universalPost(reqUrl, token, hashMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }
        });
    }
}
