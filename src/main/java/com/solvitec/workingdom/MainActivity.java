/*
 * Serves as the login screen. It styles itself from stored theme and feature flags, shows
 * membership content loaded from the server in a list, and offers email, LinkedIn and Google
 * sign-in. Google sign-in runs as a chain of asynchronous calls: the sign-in result yields a
 * server auth code, postAuthCode swaps it for an access token, postGoogleAccessToken sends that
 * token to the backend for a member key, and getUserNameRequest loads the profile, stores the
 * login session and routes onward. Email sign-in comes back through onActivityResult with request
 * code 558 and uses the same routing: OTP verification when email verification is required but not
 * done, then document upload when add_docs is "true", else the dashboard. The shared
 * progressDialog is shown once the Google chain starts and is dismissed on the error and failure
 * paths of each step or once a profile is stored.
 */
package com.solvitec.workingdom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.BlurDrawable;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TermsAndCondition;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.otpPager.OTPPagerActivity;
import com.solvitec.workingdom.otpPager.OtherBenefits;
import com.solvitec.workingdom.otpPager.PagerAdapter;
import com.solvitec.workingdom.otpPager.PagerModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.OTPSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.signInSignUp.SignInActivity;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnConnectionFailedListener for the auto-managed Google client and OnClickListener for
 * the sign-in views that onCreate registers.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    private View viewEmail, viewFb, viewGoogle, viewLinkedIn;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to pass the Google sign-in result to
     * handleSignInResult; email sign-in uses the literal 558 instead.
     */
    private static final int GOOGLE_SIGN_IN = 100;

    private UserSession userSession;

    private ProgressDialog progressDialog;

    private OTPSessionCheck otpSessionCheck;
    private DocSessionCheck docSessionCheck;
    /**
     * The first three lists are reassigned to the pager response's lists in callWebService, while
     * otherBenefitsArrayList is filled locally in init; all four go into the same PagerAdapter.
     */
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();
    private ArrayList<PagerModel.PreBookLocation> preBookLocationArrayList = new ArrayList<>();
    private ArrayList<PagerModel.Events> eventsArrayList = new ArrayList<>();
    private ArrayList<OtherBenefits> otherBenefitsArrayList = new ArrayList<>();

    RecyclerView recyclerView;
    private PagerAdapter pagerAdapter;
    private Constant constant;

    private RelativeLayout no_internet_connection;
    private ImageView iv_progress_animation;
    private Button btnTryAgain;
    /**
     * pdfUrl comes from the first terms-and-conditions result; brandName comes from the stored app
     * domain data in init and must be set before singleTextView builds its sentence.
     */
    private String pdfUrl, brandName;
    private TermsAndCondition termsAndCondition;
    TextView tvTermsAndConditions;
    ImageView ivCoWorking;
    /**
     * Value of the SOURCE extra this screen was started with, passed on unchanged to the email and
     * LinkedIn sign-in screens; stays null when no extra is present.
     */
    String source = null;
    private TextView tvSkipLogin;
    LinearLayout rootLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices whose screen size class is reported as "normal" are locked to portrait; other
        // sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme must be applied before setContentView, or the inflated views would not pick it
        // up; both branches set the same layout flags and differ only in style.
        MyAppThemeInstance checkTheme = new MyAppThemeInstance(this);
        if (checkTheme.isLightThemeEnabled()) {
            setTheme(R.style.ActivityLightTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            setTheme(R.style.ActivityDarkTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // init must follow setContentView because it looks views up by id.
        setContentView(R.layout.activity_main);
        init();

        // Asks for a server auth code for the server client id, which postAuthCode later
        // exchanges; the false argument does not force a code meant for a refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.server_client_id), false)
                .requestEmail()
                .build();
        //Google sign In
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // The SOURCE extra picks the skip text's label: "Dismiss" when it is "NEW_SPACE",
        // otherwise "Change space?"; the view itself is set to GONE either way.
        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            tvSkipLogin.setVisibility(View.GONE);
            tvSkipLogin.setText(Objects.equals(source, "NEW_SPACE") ? "Dismiss" : "Change space?");
        }

        // Both backgrounds are BlurDrawables built from the same imageView, with 70 for the root
        // layout and 30 for view1.
        RelativeLayout relativeLayout = findViewById(R.id.root_relative_layout);
        ImageView imageView = findViewById(R.id.imageView);
        relativeLayout.setBackground(new BlurDrawable(imageView, 70));
        findViewById(R.id.view1).setBackground(new BlurDrawable(imageView, 30));


        // The pager request starts before the layout manager is attached. Its callback runs later
        // on the main thread, after onCreate returns, so the adapter is always set after the
        // manager.
        callWebService();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        viewEmail.setOnClickListener(this);
        viewLinkedIn.setOnClickListener(this);
        viewGoogle.setOnClickListener(this);
        viewFb.setOnClickListener(this);
        tvSkipLogin.setOnClickListener(this);
    }

    /**
     * Wires up views and per-tenant settings; it runs before anything that reads constant,
     * userSession, the session checks, termsAndCondition or brandName.
     */
    private void init() {
        constant = new Constant(this);
        // Copies the instance's base URL into the static Constant.baseURL, which
        // getUserNameRequest and callWebService read directly.
        Constant.setBaseURL(constant.getBaseURL());
        userSession = new UserSession(MainActivity.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayout fbLinearLayout = findViewById(R.id.fbLinearLayout);
        LinearLayout googleLinearLayout = findViewById(R.id.googleLinearLayout);
        LinearLayout linkedInLayout = findViewById(R.id.linkedInLayout);
        tvSkipLogin = findViewById(R.id.tv_skip_login);
        viewFb = findViewById(R.id.view_fb);
        viewEmail = findViewById(R.id.view_email);
        viewGoogle = findViewById(R.id.view_google);
        viewLinkedIn = findViewById(R.id.view_linked_in);
        rootLinearLayout = findViewById(R.id.root_linear_layout);
        // All three social rows start hidden and are shown only when their stored feature flag is
        // exactly "true"; a missing flag keeps a row hidden.
        fbLinearLayout.setVisibility(View.GONE);
        googleLinearLayout.setVisibility(View.GONE);
        linkedInLayout.setVisibility(View.GONE);

        ImageView imageView = findViewById(R.id.iv_logo);
        ivCoWorking = findViewById(R.id.iv_co_working);

        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        iv_progress_animation = findViewById(R.id.iv_progress_animation);


        String imageURL = new TenantSettings(this).logoUrl();
        // An empty logo URL, the text "null" or a missing value falls back to the bundled drawable
        // for the loading image.
        if (Objects.equals(imageURL, "") || Objects.equals(imageURL, "null") ||
                Objects.equals(imageURL, null)) {
            iv_progress_animation.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.solvitec_transparent, null));
        } else {
            LoadImage.loadImageView(iv_progress_animation, imageURL, this);
        }

        // The loading image keeps animating until callWebService gets a response or an I/O
        // failure.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        iv_progress_animation.startAnimation(anim);

        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(this);
        HashMap<String, String> user = checkAppFeatureSession.getAppFeatureDetails();

        String fb_enabled = user.get("fb_enabled");
        String gplus_enabled = user.get("gplus_enabled");
        String li_enabled = user.get("li_enabled");

        if (Objects.equals(fb_enabled, "true")) {
            fbLinearLayout.setVisibility(View.VISIBLE);
        }
        if (Objects.equals(gplus_enabled, "true")) {
            googleLinearLayout.setVisibility(View.VISIBLE);
        } else if (Objects.equals(gplus_enabled, "false")) {
            googleLinearLayout.setVisibility(View.GONE);
        }
        if (Objects.equals(li_enabled, "true")) {
            linkedInLayout.setVisibility(View.VISIBLE);
        }


        tvTermsAndConditions = findViewById(R.id.tvTermsAndConditions);
        //Initializing DocumentSession class
        docSessionCheck = new DocSessionCheck(MainActivity.this);
        //Initializing OTPSession class
        otpSessionCheck = new OTPSessionCheck(MainActivity.this);

        // Eight fixed benefit rows, each with text, a six-hex-digit colour string without a
        // leading # and a drawable id; the last row has colour FFFFFF and drawable id 0.
        OtherBenefits item1 = new OtherBenefits("Request to print your documents.", "57bc90", R.drawable.ic_printing);
        OtherBenefits item2 = new OtherBenefits("Chat with other members.", "3cbcc3", R.drawable.ic_benefits_chats);
        OtherBenefits item3 = new OtherBenefits("Create and book seats for your team.", "cda34f", R.drawable.ic_benefits_teams);
        OtherBenefits item4 = new OtherBenefits("Get instantly notified when your delivery arrives.", "cf6766", R.drawable.ic_delivery);
        OtherBenefits item5 = new OtherBenefits("Invite guests and get notified when your guest arrives.", "d7dd35", R.drawable.ic_bell);
        OtherBenefits item6 = new OtherBenefits("Raise an issue and get instant support.", "008f95", R.drawable.ic_benefits_issue);
        OtherBenefits item7 = new OtherBenefits("Create a job post and hire fellow co-workers.", "1fb58f", R.drawable.ic_job_post);
        OtherBenefits item8 = new OtherBenefits("And much more...", "FFFFFF", 0);

        otherBenefitsArrayList.add(item1);
        otherBenefitsArrayList.add(item2);
        otherBenefitsArrayList.add(item3);
        otherBenefitsArrayList.add(item4);
        otherBenefitsArrayList.add(item5);
        otherBenefitsArrayList.add(item6);
        otherBenefitsArrayList.add(item7);
        otherBenefitsArrayList.add(item8);

        // The brand_name stored here decides which sentence singleTextView builds; the image value
        // read alongside it is not used in this method.
        AppDomainSession appDomainSession = new AppDomainSession(this);
        HashMap<String, String> appDomainData = appDomainSession.getUserDetails();
        String image = appDomainData.get("image");
        brandName = appDomainData.get("brand_name");

        // termsAndCondition and brandName must both be set before singleTextView, because its
        // callback uses both.
        termsAndCondition = new TermsAndCondition(this);
        singleTextView(tvTermsAndConditions);
    }

    /**
     * Required by enableAutoManage; connection failures are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the email sign-in screen started from onClick with 558. A FLAG of "SUCCESS"
        // just closes this screen; otherwise routing uses the stored session flags: verify_email
        // "true" with verified_email "false" goes to OTP, else the OTP session is marked done and
        // add_docs "true" goes to document upload, else the document session is marked done too
        // and the dashboard opens.
        if (requestCode == 558 && resultCode == Activity.RESULT_OK) {
            UserSession userSession = new UserSession(this);
            HashMap<String, String> user = userSession.getUserDetails();
            String verifiedEmail = user.get("verified_email");
            String emailVerify = user.get("verify_email");
            String addDocs = user.get("add_docs");
            String flag = data.getStringExtra("FLAG");
            if (Objects.equals(flag, "SUCCESS")) {
                finish();
            } else {
                if (Objects.equals(emailVerify, "true") && Objects.equals(verifiedEmail, "false")) {
                    Intent intent = new Intent(this, OTPPagerActivity.class);
                    intent.putExtra("SOURCE", "SIGN_IN");
                    intent.putExtra("FRAGMENT_POS", data.getIntExtra("FRAGMENT_POS", 0));
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it from
                    // the task; FRAGMENT_POS is passed on, or 0 when the result carries none.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    otpSessionCheck.createSession(true);
                    if (Objects.equals(addDocs, "true")) {
                        Intent intent = new Intent(this, UploadDocActivity.class);
                        intent.putExtra("SOURCE", "SIGN_IN");
                        intent.putExtra("FRAGMENT_POS", data.getIntExtra("FRAGMENT_POS", 0));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        docSessionCheck.createSession(true);
                        Intent intent = new Intent(this, DashboardActivity.class);
                        intent.putExtra("SOURCE", "SIGN_IN");
                        intent.putExtra("FRAGMENT_POS", data.getIntExtra("FRAGMENT_POS", 0));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }

        // Checked on its own rather than as an else branch, so a Google result is handled whatever
        // the 558 check above found.
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Only a successful result continues the chain; a failed one is logged with its status and no
     * dialog is shown.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authcode = acct.getServerAuthCode();

            postAuthCode(authcode);

            // Shown after the request is enqueued. Retrofit delivers its callback on the main
            // thread after this method returns, so no dismiss can run before this show.
            progressDialog.show();

        } else {
            Log.d("Error", result.getStatus() + "");
        }
    }

    /**
     * Exchanges the Google auth code for an access token at the token URL from resources, then
     * passes the token to postGoogleAccessToken. Each call builds its own OkHttp client and
     * Retrofit instance, with BASIC logging of request and response lines.
     */
    public void postAuthCode(String authCode) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.google_token_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        APIRequest request = retrofit.create(APIRequest.class);

        // Fields of an OAuth 2.0 authorization-code grant: client id and secret from resources, an
        // empty redirect URI, the code itself and grant_type authorization_code.
        HashMap<String, String> data = new HashMap<>();

        data.put("client_id", getString(R.string.server_client_id));
        data.put("client_secret", getString(R.string.secretKey));
        data.put("redirect_uri", "");
        data.put("code", authCode);
        data.put("grant_type", "authorization_code");

        request.postGoogleAuthCode(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Only access_token is read; a missing key throws JSONException, which
                            // closes the dialog and ends the chain.
                            JSONObject obj = new JSONObject(response.body().string());
                            String access_token = obj.getString("access_token");
                            postGoogleAccessToken(access_token);
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    //Sends the access token to the backend again until a user with a slug is returned
    public void postGoogleAccessToken(String access_token) {
        // Member login endpoint for Google tokens under the instance base URL, built fresh on each
        // call, including each retry.
        String url = constant.getBaseURL() + "members/login/gplus/";
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        APIRequest request = retrofit.create(APIRequest.class);

        request.postGoogleToken(access_token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body().string());
                            // org.json returns a JSON null as the text "null", hence that check
                            // alongside empty and null. When a slug is present, key becomes the
                            // auth token for the profile request and the four flag strings are
                            // handed on unchanged; a missing field throws and closes the dialog.
                            if (!Objects.equals(obj.getString("slug"), "") &&
                                    !Objects.equals(obj.getString("slug"), "null") &&
                                    !Objects.equals(obj.getString("slug"), null)) {
                                // Getting User Name Request

                                getUserNameRequest(obj.getString("key"), "Google",
                                        obj.getString("email_verified"), obj.getString("verify_email"),
                                        obj.getString("add_docs"), obj.getString("admin_verified"));
                            } else {
                                // Each retry starts a new request with the same token and leaves
                                // the dialog showing.
                                postGoogleAccessToken(access_token);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Email sign-in starts for a result with 558 so onActivityResult can route afterwards;
        // LinkedIn opens its web view screen without waiting for a result; Google launches the
        // sign-in intent with GOOGLE_SIGN_IN.
        switch (v.getId()) {
            case R.id.view_email:
                Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                intent.putExtra("SOURCE", source);
                startActivityForResult(intent, 558);
                break;
            case R.id.view_linked_in:
                Intent intent1 = new Intent(MainActivity.this, WebviewActivityForLinkedIn.class);
                intent1.putExtra("SOURCE", source);
                startActivity(intent1);
                break;
            case R.id.view_google:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                break;
        }
    }


    /**
     * Loads the member profile using "Token " plus the backend key, stores the first result as the
     * login session together with the login type and the four flags, then routes in the same order
     * as onActivityResult. It reads the static base URL set in init.
     */
    public void getUserNameRequest(final String token, final String type_of_login,
                                   String emailVerified, String emailVerify, String addDocs,
                                   String adminVerified) {
        String url = Constant.baseURL + "members/";

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        APIRequest request = retrofit.create(APIRequest.class);
        String add = "Token " + token;
        request.getUserProfile(add).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // An empty results list closes the dialog and leaves the user on this
                            // screen.
                            if (jsonArray.length() == 0) {
                                progressDialog.dismiss();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // All getString arguments are evaluated before the call, so a
                                // missing field throws into the catch, closing the dialog before
                                // anything is stored.
                                userSession.createLoginSession(jsonObject1.getString("id"),
                                        jsonObject1.getString("slug"), jsonObject1.getString("name"),
                                        jsonObject1.getString("mobile"), jsonObject1.getString("photo"),
                                        jsonObject1.getString("email"), jsonObject1.getString("profession"),
                                        token, type_of_login, null, emailVerified, emailVerify, addDocs, adminVerified);
                                progressDialog.dismiss();
                                // Same verification order as onActivityResult, but the OTP and
                                // dashboard screens get SOURCE "MAIN_ACTIVITY" and no FRAGMENT_POS
                                // is passed.
                                if (Objects.equals(emailVerify, "true") && Objects.equals(emailVerified, "false")) {
                                    Intent intent = new Intent(MainActivity.this, OTPPagerActivity.class);
                                    intent.putExtra("SOURCE", "MAIN_ACTIVITY");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    otpSessionCheck.createSession(true);
                                    if (Objects.equals(addDocs, "true")) {
                                        Intent intent = new Intent(MainActivity.this, UploadDocActivity.class);
                                        intent.putExtra("SOURCE", "SIGN_IN");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // This branch does not call finish, but CLEAR_TASK on the
                                        // dashboard intent still removes this screen from the
                                        // task.
                                        docSessionCheck.createSession(true);

                                        Intent intent = new Intent(MainActivity.this, DashboardActivity.class);
                                        intent.putExtra("SOURCE", "MAIN_ACTIVITY");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                                // The break limits the loop to the first result.
                                break;

                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the terms-and-conditions document URL, then has termsAndCondition style the notice
     * in tvInfo in white, with start and end offsets for three phrases of the sentence and the
     * document URL.
     */
    private void singleTextView(TextView tvInfo) {
        String text = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";

        String url = constant.getBaseURL() + "management/settings/tnc/";
        RestClient.getInstance().apiService().getTermsAndConditions(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject object1 = new JSONObject(response.body().string());
                        JSONArray jsonArray = object1.getJSONArray("results");
                        // Only the first result is used; an empty results list throws
                        // JSONException and the notice is left unset.
                        JSONObject object = jsonArray.getJSONObject(0);
                        pdfUrl = object.getString("tnc_doc");

                        if (!Objects.equals(brandName, "") && !Objects.equals(brandName, null)) {
                            // Offsets depend on the brand name length B. The prefix before the
                            // name is 31 characters, so "Terms and Conditions" starts at 34+B and
                            // tncEnd is 44+B+11 = 55+B; "Terms" after "following" runs from 78+B
                            // to 84+B; "Privacy Policy." runs from 88+B to 103+B. With B = 10 this
                            // gives 44, 65, 88, 94, 98, 113, the fixed values in the else branch.
                            int tncStart = text.indexOf("Terms and Conditions");
                            int tncEnd = text.indexOf("Conditions");
                            tncEnd = tncEnd + 11;
                            int followingTermsStart = text.indexOf("following Terms");
                            followingTermsStart = followingTermsStart + 10;
                            int followingTermsEnd = text.indexOf("following Terms");
                            followingTermsEnd = followingTermsEnd + 16;
                            int privacyPolicyStart = text.indexOf("Privacy Policy.");
                            int privacyPolicyEnd = text.indexOf("Privacy Policy.") + 15;
                            // Redeclares the same sentence locally; it matches the outer text, so
                            // the offsets computed above line up with the string passed on.
                            String text = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";

                            termsAndCondition.settingBrandNameWithTC(tncStart, tncEnd, followingTermsStart, followingTermsEnd, privacyPolicyStart, privacyPolicyEnd, text, tvInfo, getResources().getColor(R.color.colorWhite), pdfUrl);

                        } else {
                            // With a null or empty brand name, a fixed sentence holding a
                            // 10-character name is used with its precomputed offsets instead of
                            // the computed ones.
                            termsAndCondition.settingBrandNameWithTC(44, 65, 88, 94, 98, 113, "By using this app you agree to Officeplex's Terms and Conditions and also the following Terms and Privacy Policy.", tvInfo, getResources().getColor(R.color.colorWhite), pdfUrl);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the notice unset.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Loads benefits, events and pre-book locations from core/pager/ and shows them together with
     * the local benefit rows. The loading image stops on any response and on an I/O failure.
     */
    private void callWebService() {
        String baseUrl = Constant.baseURL + "core/pager/";

        RestClient.getInstance().apiService().getPagerData(null, baseUrl).enqueue(new Callback<PagerModel>() {
            @Override
            public void onResponse(Call<PagerModel> call, Response<PagerModel> response) {
                if (response.isSuccessful() && response.body() != null) {

                    // The fields are reassigned to the response's lists rather than filled, and
                    // the adapter below gets those lists.
                    benefitsArrayList = response.body().getBenefitsArrayList();
                    eventsArrayList = response.body().getEventsArrayList();
                    preBookLocationArrayList = response.body().getPreBookLocations();

                    no_internet_connection.setVisibility(View.GONE);
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    pagerAdapter = new PagerAdapter(benefitsArrayList, preBookLocationArrayList, eventsArrayList, otherBenefitsArrayList);
                    recyclerView.setAdapter(pagerAdapter);
                } else {
                    // A non-success response only stops the loader; the offline panel stays hidden
                    // and nothing retries.
                    try {
                        iv_progress_animation.clearAnimation();
                        iv_progress_animation.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<PagerModel> call, Throwable t) {
                // Only I/O failures, such as a lost connection, show the offline panel with a
                // retry button; other failures leave the loader animating.
                if (t instanceof IOException) {
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Each I/O failure sets a new listener on the same button, replacing the old
                    // one. A tap restarts the loader animation, hides the panel and repeats the
                    // request.
                    btnTryAgain.setOnClickListener(v -> {
                        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.alpha_animation);
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(animation);
                        no_internet_connection.setVisibility(View.GONE);
                        callWebService();
                    });
                }
            }
        });
    }
}
