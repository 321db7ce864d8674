/*
 * Runs one screen that switches between signing in and signing up, checks the typed fields, and
 * posts them to the server through RestClient. A successful sign-in or sign-up returns a key. That
 * key is sent to a second request that loads the member profile. The profile is stored in
 * UserSession, and the activity finishes with a result whose extras depend on the SOURCE extra it
 * was started with. Both request chains share one progress dialog and the flagForSignInAndSignUp
 * mode flag. In parallel, the terms-and-conditions document URL is fetched and used to rebuild the
 * clickable terms sentence.
 */
package com.solvitec.workingdom.signInSignUp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TermsAndCondition;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so the dismiss button, the main button and the mode link
 * all go through one onClick switch keyed on view id.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name, referral code and mobile are sign-up fields; the email field accepts an email or a
     * phone number in sign-in mode but only an email in sign-up mode.
     */
    private MaterialEditText metUserName, metUserEmail, metUserPassword, metReferralCode, metMobile;
    private TextView tv_static_txt, tvSignUpRedirectLink, tv_no_account, tvForgotPassword;
    TextView tvTermsAndConditions;
    private ImageView ivDismissButton;
    /**
     * Shared by both request chains: it is shown when a sign-in or sign-up request starts and is
     * dismissed by whichever callback ends the chain, including the follow-up profile request.
     */
    private ProgressDialog progressDialog;
    private boolean isLightThemeEnabled;
    private Constant constant;
    private Animation slideLeftAnimation;
    /**
     * pdfUrl stays null until the terms request answers; brandName comes from AppDomainSession and
     * may be null or empty.
     */
    private String source, pdfUrl, brandName;
    /**
     * Copied from the FRAGMENT_POS extra and handed back unchanged in the result of a general
     * sign-in.
     */
    private int fragmentPosition;
    private UserSession userSession;
    private Button btnSignIn;
    private boolean flagForSignInAndSignUp = false; //true if signing up, else if signing in
    private TermsAndCondition termsAndCondition;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones reported as the "normal" size class are locked to portrait; other size classes
        // keep free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(SignInActivity.this);
        // The light style is applied when isLightThemeEnabled() returns true. The same value later
        // picks black field colours and black link text.
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is used only on Marshmallow and above. On older versions a
            // fixed status bar colour is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        // The layout must be set before init(), because init looks up every view by id.
        setContentView(R.layout.activity_sign_in);
        // init() must run before the listener setup and getTermsAndConditionUrl() below, since it
        // assigns the views and the constant they use.
        init();

        // Without these extras, source stays null and fragmentPosition stays 0, so a successful
        // sign-in takes the general result path.
        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            fragmentPosition = getIntent().getIntExtra("FRAGMENT_POS", 0);
        }

        //setting on click listener on Views
        ivDismissButton.setOnClickListener(this);
        // This registration is replaced by the lambda further down, so forgot-password clicks
        // never reach onClick.
        tvForgotPassword.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvSignUpRedirectLink.setOnClickListener(this);

        // Asynchronous; the terms text built during init() is rebuilt once the document URL
        // arrives.
        getTermsAndConditionUrl();

        tvForgotPassword.setOnClickListener(view -> { //open forgot password activity
            startActivity(new Intent(SignInActivity.this, ForgotPasswordActivity.class));
        });
    }

    private void init() {
        // Every request URL in this class is built by appending a path to constant.getBaseURL().
        constant = new Constant(SignInActivity.this);
        Constant.setBaseURL(constant.getBaseURL());

        //initializing views
        tvSignUpRedirectLink = findViewById(R.id.tv_signUp_link);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        ivDismissButton = findViewById(R.id.dismiss_button);
        metUserName = findViewById(R.id.et_sign_up_name);
        metUserEmail = findViewById(R.id.et_email_signIn);
        metUserPassword = findViewById(R.id.et_password_signIn);
        metReferralCode = findViewById(R.id.et_referral_code);
        metMobile = findViewById(R.id.et_mobile);
        btnSignIn = findViewById(R.id.btnSignIn);
        tv_no_account = findViewById(R.id.tv_no_account);
        tv_static_txt = findViewById(R.id.tv_static_text);
        // The screen starts in sign-in mode, where the field takes either an email or a phone
        // number, so the hint covers both.
        metUserEmail.setHint(getResources().getString(R.string.txtEmailPhoneHint));
        metUserEmail.setFloatingLabelText(getResources().getString(R.string.txtEmailPhoneHint));
        tvTermsAndConditions = findViewById(R.id.tvTermsAndConditions);
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Please Wait...");
        // Non-cancelable, so the user cannot dismiss the dialog while a request is still running.
        progressDialog.setCancelable(false);
        userSession = new UserSession(SignInActivity.this);
        slideLeftAnimation = AnimationUtils.loadAnimation(SignInActivity.this, R.anim.slide_left);

        // A missing or empty brand name makes singleTextView fall back to its fixed sentence.
        brandName = new AppDomainSession(this).getUserDetails().get("brand_name");

        termsAndCondition = new TermsAndCondition(this);
        // pdfUrl has not been assigned yet, so the first rendering passes null;
        // getTermsAndConditionUrl calls this again with the real URL.
        singleTextView(tvTermsAndConditions, pdfUrl);

        TenantSettings tenantSettings = new TenantSettings(this);
        int gradientStart = tenantSettings.getGradientStart();
        int gradientEnd = tenantSettings.getGradientEnd();

        // The sign-in button uses the tenant's gradient colours rather than a theme colour.
        btnSignIn.setBackground(CustomGradientDrawable.getGradient(gradientStart, gradientEnd));

        // The flag is read again here; the singleTextView call above used the value already read
        // in onCreate.
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(SignInActivity.this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();

        // Light theme: every field gets black base, primary and text colours, and its floating
        // label is kept.
        if (isLightThemeEnabled) {
            metUserEmail.setBaseColor(getResources().getColor(R.color.colorBlack));
            metUserEmail.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            metUserEmail.setTextColor(getResources().getColor(R.color.colorBlack));

            metMobile.setBaseColor(getResources().getColor(R.color.colorBlack));
            metMobile.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            metMobile.setTextColor(getResources().getColor(R.color.colorBlack));

            metUserName.setBaseColor(getResources().getColor(R.color.colorBlack));
            metUserName.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            metUserName.setTextColor(getResources().getColor(R.color.colorBlack));

            metUserPassword.setBaseColor(getResources().getColor(R.color.colorBlack));
            metUserPassword.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            metUserPassword.setTextColor(getResources().getColor(R.color.colorBlack));

            metReferralCode.setBaseColor(getResources().getColor(R.color.colorBlack));
            metReferralCode.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            metReferralCode.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            // Dark theme: white text and hints, with floating labels turned off for every field.
            metUserEmail.setTextColor(getResources().getColor(R.color.colorWhite));
            metUserEmail.setHintTextColor(getResources().getColor(R.color.colorWhite));
            metUserEmail.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);

            metUserName.setTextColor(getResources().getColor(R.color.colorWhite));
            metUserName.setHintTextColor(getResources().getColor(R.color.colorWhite));
            metUserName.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);

            metMobile.setTextColor(getResources().getColor(R.color.colorWhite));
            metMobile.setHintTextColor(getResources().getColor(R.color.colorWhite));
            metMobile.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);

            metUserPassword.setTextColor(getResources().getColor(R.color.colorWhite));
            metUserPassword.setHintTextColor(getResources().getColor(R.color.colorWhite));
            metUserPassword.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);

            metReferralCode.setTextColor(getResources().getColor(R.color.colorWhite));
            metReferralCode.setHintTextColor(getResources().getColor(R.color.colorWhite));
            metReferralCode.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        }
    }

    /*
     Implementing on click listener for views
      */
    @Override
    public void onClick(View v) {
        // Only the sign-in button, the mode link and the dismiss button are handled;
        // forgot-password has its own listener.
        switch (v.getId()) {
            case R.id.btnSignIn:
                // The same button submits either form; the mode flag decides which request runs.
                if (!flagForSignInAndSignUp) {
                    userLoginRequest();
                } else {
                    signUpUser();
                }
                break;

            case R.id.tv_signUp_link:
                // Switching back to sign-in mode: restore the login texts and show the
                // forgot-password link again.
                if (flagForSignInAndSignUp) {
                    tv_static_txt.setText(R.string.txtSignIn);
                    btnSignIn.setText(R.string.txtLogIn);
                    tvForgotPassword.setVisibility(View.VISIBLE);
                    tv_no_account.setText(R.string.txtNoAccount);
                    tvSignUpRedirectLink.setText(R.string.txtSignUp);
                    // The sign-up-only fields are hidden, and their contents are not sent by
                    // userLoginRequest.
                    metUserName.setVisibility(View.GONE);
                    metReferralCode.setVisibility(View.GONE);
                    metMobile.setVisibility(View.GONE);
                    metUserEmail.requestFocus();
                    metUserEmail.setHint(getResources().getString(R.string.txtEmailPhoneHint));
                    metUserEmail.setFloatingLabelText(getResources().getString(R.string.txtEmailPhoneHint));
                    // Email and password are cleared so values typed in one mode are not submitted
                    // in the other.
                    metUserEmail.setText("");
                    metUserPassword.setText("");
                    flagForSignInAndSignUp = false;
                } else {
                    // Switching to sign-up mode: the button and link texts swap, and
                    // forgot-password is hidden.
                    tv_static_txt.setText(R.string.txtSignUp);
                    btnSignIn.setText(R.string.txtSignUp);
                    tvForgotPassword.setVisibility(View.GONE);
                    tvSignUpRedirectLink.setText(R.string.txtLogIn);
                    tv_no_account.setText(R.string.txtAlreadyAccount);
                    flagForSignInAndSignUp = true;
                    metUserName.setVisibility(View.VISIBLE);
                    metMobile.setVisibility(View.VISIBLE);
                    // Only the name field gets the slide-in animation when it appears.
                    metUserName.setAnimation(slideLeftAnimation);
                    // Sign-up accepts only an email, so the hint drops the phone option.
                    metUserEmail.setHint(getResources().getString(R.string.txtEmail));
                    metUserEmail.setFloatingLabelText(getResources().getString(R.string.txtEmail));
                    metUserName.requestFocus();
                    // Every sign-up field is emptied so a new form starts blank.
                    metUserName.setText("");
                    metReferralCode.setText("");
                    metUserEmail.setText("");
                    metUserPassword.setText("");
                    metMobile.setText("");
                }
                break;

            case R.id.dismiss_button: //on click on dismiss button
                finish();
                break;

        }
    }

    /*
      userLoginRequest() is calling when user clicked btnSignIn
       */
    private void userLoginRequest() {
        // Input is trimmed, so a value made only of spaces counts as empty below.
        String username = metUserEmail.getText().toString().trim();
        String pwd = metUserPassword.getText().toString().trim();

        //api url
        String url = constant.getBaseURL() + "members/signin-token/";

        //validating fields
        if (username.isEmpty()) {
            // A validator whose pattern is a single space cannot match the trimmed text, so this
            // call serves to show the message on the field.
            metUserEmail.validateWith(new RegexpValidator("Email cannot be empty", " "));
        }
        if (!username.isEmpty()) {
            // Any input containing "@" is checked as an email; anything else is treated as a phone
            // number.
            if (username.contains("@")) {
                if (!EmailValidator.emailValidator(username)) {
                    metUserEmail.validateWith(new RegexpValidator("Please enter a valid email", " "));
                }
            } else {
                // Only the length is checked for phone input, with 10 to 15 characters allowed:
                // "9876543210" (10) passes and "12345" (5) gets the error.
                if (username.length() < 10 || username.length() > 15) {
                    metUserEmail.validateWith(new RegexpValidator("Please enter a valid mobile number ", " "));
                }
            }
        }
        if (pwd.isEmpty()) {
            metUserPassword.validateWith(new RegexpValidator("Password cannot be empty", " "));
        }

        //preparing params
        HashMap<String, String> loginParams = new HashMap<>();
        // The same username and password keys are sent for email and phone sign-in.
        loginParams.put("username", username);
        loginParams.put("password", pwd);

        // The checks above only mark fields, so the same conditions are tested again here to
        // decide whether to send the request.
        if (!username.isEmpty() && username.contains("@")) {
            if (!pwd.isEmpty() && EmailValidator.emailValidator(username)) {
                //if email and password is valid, call loginRequest()
                loginRequest(url, loginParams);
            }
        } else {
            // An empty username also lands here; its length of 0 is under 10, so no request is
            // sent.
            if (!pwd.isEmpty() && username.length() >= 10 && username.length() <= 15) {
                //if mobile and password is valid, call loginRequest()
                loginRequest(url, loginParams);
            }
        }
    }

    /*
    signUpUser() is calling when user clicked btnSignIn in sign up mode
     */
    private void signUpUser() {

        // All five values are trimmed before validation and before they are sent.
        String name = metUserName.getText().toString().trim();
        String email = metUserEmail.getText().toString().trim();
        String password = metUserPassword.getText().toString().trim();
        String referralCode = metReferralCode.getText().toString().trim();
        String mobile = metMobile.getText().toString().trim();

        //api url
        String url = constant.getBaseURL() + "members/";

        //validating fields
        if (name.isEmpty()) {
            metUserName.validateWith(new RegexpValidator("Full name cannot be empty", " "));
        }
        if (email.isEmpty()) {
            metUserEmail.validateWith(new RegexpValidator("Email cannot be empty", " "));
        }
        // Sign-up needs a valid email; a phone number is not accepted in this field.
        if (!email.isEmpty()) {
            if (!EmailValidator.emailValidator(email)) {
                metUserEmail.validateWith(new RegexpValidator("Please enter a valid email", " "));
            }
        }
        if (mobile.isEmpty()) {
            metMobile.validateWith(new RegexpValidator("Phone cannot be empty", " "));
        } else {
            // Mobile uses the same 10 to 15 character length rule as phone sign-in.
            if (mobile.length() < 10 || mobile.length() > 15) {
                metMobile.validateWith(new RegexpValidator("Please enter a valid mobile number ", " "));
            }
        }
        if (password.isEmpty()) {
            metUserPassword.validateWith(new RegexpValidator("Password cannot be empty", " "));
        }
        // An empty password also fails this length check, because 0 is below 5.
        if (password.length() < 5) {
            metUserPassword.validateWith(new RegexpValidator("Your password must be at least 5 characters.", " "));
        }

        //preparing params
        if (!name.isEmpty() && !email.isEmpty() && EmailValidator.emailValidator(email) && !password.isEmpty() && password.length() >= 5) {
            // Every rule must pass before the request is built: a 4-character password such as
            // "abcd" stops here, while "abcde" continues.
            if (!mobile.isEmpty() && mobile.length() >= 10 && mobile.length() <= 15) {
                HashMap<String, String> signUpParams = new HashMap<>();
                signUpParams.put("name", name);
                signUpParams.put("email", email);
                signUpParams.put("password", password);
                signUpParams.put("mobile", mobile);
                // The source value is fixed to "android" for every sign-up.
                signUpParams.put("source", "android");
                // referral_code is always sent and may be an empty string.
                signUpParams.put("referral_code", referralCode);

                //initialize api call
                Call<ResponseBody> call = RestClient.getInstance().apiService().signUpUser(url, signUpParams);
                // The dialog is shown before the call is queued and closes in every callback
                // branch except a successful response, which hands it to getUserNameRequest.
                progressDialog.show();
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // A missing "error", "key" or other field makes getString or getBoolean
                        // throw JSONException, which is caught below and closes the dialog.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                // On success, the dialog stays open because getUserNameRequest is
                                // chained next and dismisses it.
                                if (!jsonObject.getBoolean("error")) {
                                    String key = jsonObject.getString("key");
                                    String emailVerified = jsonObject.getString("email_verified");
                                    String emailVerification = jsonObject.getString("verify_email");
                                    String addDocs = jsonObject.getString("add_docs");
                                    String adminVerified = jsonObject.getString("admin_verified");
                                    getUserNameRequest(key, emailVerified, emailVerification, addDocs, adminVerified);

                                } else {
                                    // Server-reported failure: the dialog is closed and the
                                    // server's "detail" text is shown.
                                    progressDialog.dismiss();
                                    Toast.makeText(SignInActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        } else {
                            //signup failure work to display error
                            progressDialog.dismiss();
                            // For an HTTP error, the dialog is closed first, then the error body's
                            // "detail" is shown if it can be parsed.
                            try {
                                if (response.errorBody() != null) {
                                    JSONObject jsonObject = null;
                                    jsonObject = new JSONObject(response.errorBody().string());

                                    Toast.makeText(SignInActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Network or conversion failure only closes the dialog; no message is
                        // shown.
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /*
    Get user details to store in session
     */
    public void getUserNameRequest(String key, String emailVerified, String emailVerification, String addDocs, String adminVerified) {
        // The same members/ path used for sign-up is requested here with the key to read the
        // member's own profile.
        String url = constant.getBaseURL() + "members/";
        String token;
        // The key is prefixed with "Token ", so a key "abc" becomes "Token abc".
        token = "Token " + key;

        Call<ResponseBody> call2 = RestClient.getInstance().apiService().getUserProfileFromUrl(url, token);
        call2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray2 = jsonObject.getJSONArray("results");
                        // An empty results array closes the dialog but leaves the activity open
                        // and stores no session.
                        if (jsonArray2.length() == 0) {
                            progressDialog.dismiss();
                        }
                        // Each entry in results stores a session and sets a result, and finish()
                        // is called inside the loop.
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(i);

                            // The verification flags from the sign-in or sign-up response are
                            // stored with the profile, and the fixed value "Email" is passed in
                            // the same position for email and phone sign-in.
                            userSession.createLoginSession(
                                    jsonObject2.getString("id"),
                                    jsonObject2.getString("slug"),
                                    jsonObject2.getString("name"),
                                    jsonObject2.getString("mobile"),
                                    jsonObject2.getString("photo"),
                                    jsonObject2.getString("email"),
                                    jsonObject2.getString("profession"),
                                    key,
                                    "Email",
                                    jsonObject2.getString("referral_code"),
                                    emailVerified,
                                    emailVerification,
                                    addDocs,
                                    adminVerified);

                            progressDialog.dismiss();

                            // When started from the quick seat booking screen, the launching
                            // intent is returned with FLAG "SUCCESS".
                            if (Objects.equals(SignInActivity.this.source, "QUICK_BOOK_SEAT_ACTIVITY")) {
                                // The intent that started this activity is reused as the result,
                                // so its original extras go back along with FLAG.
                                Intent intent = SignInActivity.this.getIntent();
                                intent.putExtra("FLAG", "SUCCESS");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Any other caller gets a new intent flagged LOGIN_SUCCESS, with
                                // SOURCE set to SIGN_IN.
                                Intent intent = new Intent();
                                intent.putExtra("FLAG", "LOGIN_SUCCESS");
                                intent.putExtra("SOURCE", "SIGN_IN");
                                // The fragment position received at start is echoed back; it is 0
                                // when the extra was absent.
                                intent.putExtra("FRAGMENT_POS", SignInActivity.this.fragmentPosition);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                } else {
                    // A non-successful profile response only closes the dialog; the user stays
                    // signed out.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });

    }

    public void getTermsAndConditionUrl() {
        // The request needs no token; it runs at screen creation, before any sign-in.
        String url = constant.getBaseURL() + "management/settings/tnc/";
        Call<ResponseBody> call = RestClient.getInstance().apiService().getTermsAndConditions(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Only the first result's tnc_doc is used; an empty array keeps the text
                        // built with a null URL.
                        if (jsonArray.length() != 0) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            pdfUrl = jsonObject1.getString("tnc_doc");
                            // The terms sentence is rebuilt so its links use the fetched document
                            // URL.
                            singleTextView(tvTermsAndConditions, pdfUrl);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failure is ignored, so the terms text keeps the URL it had, which is null at first.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * This method sets brand name with Colour and on click listeners
     *
     * @param textView is the tv which is to be set
     */
    private void singleTextView(TextView textView, String pdfTncUrl) {
        // With a brand name n characters long, "Terms and Conditions" starts at index 34 + n,
        // after the 31-character prefix and "'s ".
        String stringName = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";
        // Both null and an empty brand name skip the computed offsets and use the fixed sentence
        // in the else branch.
        if (!Objects.equals(brandName, "") && !Objects.equals(brandName, null)) {
            // The end index reaches one past the space after "Conditions": for a brand name of 3
            // characters, the span runs from 37 to 58.
            int tncStart = stringName.indexOf("Terms and Conditions");
            int tncEnd = stringName.indexOf("Conditions") + ("Conditions ").length();

            // Only the word "Terms" after "following" is marked, plus its trailing space: with a
            // 3-character brand name, "following" is at 71, so the span runs from 81 to 87.
            int followingTermsStart = stringName.indexOf("following Terms") + ("following ").length();
            int followingTermsEnd = stringName.indexOf("following Terms") + ("following Terms ").length();

            // With a 3-character brand name, "Privacy Policy." runs from 91 to 106, including the
            // full stop.
            int privacyPolicyStart = stringName.indexOf("Privacy Policy.");
            int privacyPolicyEnd = stringName.indexOf("Privacy Policy.") + ("Privacy Policy.").length();

            // Built from the same text as stringName, so the offsets computed above apply to this
            // string.
            String fullText = "By using this app you agree to " + brandName + "'s Terms and Conditions and also the following Terms and Privacy Policy.";

            int color;
            // The link colour follows the theme flag: black on light, white on dark.
            if (isLightThemeEnabled)
                color = getResources().getColor(R.color.colorBlack);
            else
                color = getResources().getColor(R.color.colorWhite);

            // Styling, click handling and use of the document URL are all handled by
            // settingBrandNameWithTC; this method only supplies the text, offsets and colour.
            termsAndCondition.settingBrandNameWithTC(tncStart, tncEnd, followingTermsStart, followingTermsEnd, privacyPolicyStart, privacyPolicyEnd, fullText, textView, color, pdfTncUrl);
        } else {
            // With no brand name, a fixed sentence and fixed offsets are used, and the colour is
            // black for either theme.
            int tncStart = 44;
            int tncEnd = 65;

            int followingTermsStart = 88;
            int followingTermsEnd = 94;

            int privacyPolicyStart = 98;
            int privacyPolicyEnd = 113;

            String fullText = "By using this app you agree to Acmespaces's Terms and Conditions and also the following Terms and Privacy Policy.";
            termsAndCondition.settingBrandNameWithTC(tncStart, tncEnd, followingTermsStart, followingTermsEnd, privacyPolicyStart, privacyPolicyEnd, fullText, textView, getResources().getColor(R.color.colorBlack), pdfTncUrl);
        }
    }

    /*
    loginRequest() is called when clicked on loginButton to login user
     */
    private void loginRequest(String url, HashMap<String, String> params) {
        // One endpoint serves both email and phone sign-in; only the username value differs.
        Call<ResponseBody> call1 = RestClient.getInstance().apiService().loginEmailUser(url, params);
        // The dialog opens before the call is queued; a successful response leaves it open for
        // getUserNameRequest to close.
        progressDialog.show();
        call1.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The body is parsed the same way as in sign-up; a parse failure closes the
                // dialog.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (!jsonObject.getBoolean("error")) {
                            String key = jsonObject.getString("key");
                            String emailVerified = jsonObject.getString("email_verified");
                            String emailVerification = jsonObject.getString("verify_email");
                            String addDocs = jsonObject.getString("add_docs");
                            String adminVerified = jsonObject.getString("admin_verified");
                            getUserNameRequest(key, emailVerified, emailVerification, addDocs, adminVerified);
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(SignInActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                } else {
                    try {
                        // The dialog is closed only when an error body is present.
                        if (response.errorBody() != null) {
                            // Here the dialog is dismissed before the error body is parsed, as in
                            // sign-up.
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(SignInActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // The dialog is closed here only when the failure is an IOException.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
