/*
 * Lets a logged-in user confirm their email address with a six-character one-time code. On
 * creation it applies the saved theme, reads the user's email and key from the session to build
 * the authorization header, and at once asks the server to send a code, with the pulsing logo
 * acting as the loading indicator. A successful request reveals the main layout, and a network
 * failure swaps in a retry panel. The code field enables the verify button only at length six, and
 * pressing it posts the code to the confirm endpoint. After the user accepts the success dialog, a
 * local broadcast announces the verification and the activity closes.
 */
package com.solvitec.workingdom.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyEmailActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText otpEditText;
    Button btnVerify;
    Button btnTryAgain;
    /**
     * Authorization header value, set in initViews as "Token " followed by the session key; both
     * requests send it, so initViews must run before verifyEmail or confirmOtp.
     */
    String token;
    UserSession userSession;
    TextView tv_registered_email_address;
    ProgressDialog progressDialog;
    /**
     * Read in onCreate before initViews, which uses it to pick the navigation icon variant.
     */
    private boolean isLightThemeEnabled;
    CustomDialogs customDialogs;
    RelativeLayout noInternetConnection;
    ImageView iv_progress_view;
    /**
     * Built once in onCreate from the tenant's gradient colours and reused each time the code
     * reaches six characters.
     */
    GradientDrawable buttonGradient;
    /**
     * Made visible only when the code request succeeds.
     */
    ConstraintLayout mainContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens classified as "normal" are locked to portrait; other sizes keep the default
        // orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(VerifyEmailActivity.this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(VerifyEmailActivity.this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            // The theme must be set before setContentView so the inflated views pick it up.
            setTheme(R.style.ActivityLightTheme);
            // Only API 23 and up get dark status-bar icons; API 22 and older get a fixed status
            // bar colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_verify_email);
        // Must come before verifyEmail, because the request callbacks touch the views and the
        // token assigned here.
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The code request starts before progressDialog exists; its callbacks never use the
        // dialog, so this order is harmless.
        verifyEmail();

        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("please Wait...");
        // The button starts grey and disabled until the watcher sees a code of the right length.
        btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
        btnVerify.setEnabled(false);

        TenantSettings tenantSettings = new TenantSettings(VerifyEmailActivity.this);
        buttonGradient = CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd());

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The verify button is only enabled once a full 6-digit code is entered
                if (s.length() == 6) {
                    hideKeyboard();
                    btnVerify.setTextColor(getResources().getColor(R.color.colorWhite));
                    btnVerify.setBackground(buttonGradient);
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackground(getResources().getDrawable(R.drawable.button_grey));
                    btnVerify.setEnabled(false);
                }
            }
        });


        // The dialog shown here is dismissed in confirmOtp, when the response arrives or when the
        // call fails.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as entered, as the single "otp" field.
                String otp = otpEditText.getText().toString();
                HashMap<String, String> postParam = new HashMap<>();
                postParam.put("otp", otp);
                progressDialog.show();
                confirmOtp(postParam);
            }
        });
    }

    public void initViews() {

        toolbar = findViewById(R.id.toolbar);

        // Elevation is cleared only on API 21 and up, where setElevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }

        tv_registered_email_address = findViewById(R.id.tv_registered_email_address);
        btnVerify = findViewById(R.id.btn_verify);
        otpEditText = findViewById(R.id.pin_guest_code);
        noInternetConnection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // A missing entry yields null, which string concatenation turns into the text "null", so
        // the header would read "Token null".
        String email = userDetails.get("email");
        String registeredEmail = getResources().getString(R.string.txtRegisteredEmail) + " " + email;
        tv_registered_email_address.setText(registeredEmail);
        String key = userDetails.get("key");
        token = "Token " + key;

        customDialogs = new CustomDialogs(this);
        iv_progress_view = findViewById(R.id.iv_progress_view);

        TenantSettings tenantSettings = new TenantSettings(VerifyEmailActivity.this);
        String logoUrl = tenantSettings.logoUrl();

        // Falls back to the bundled logo when the URL is empty, null, or the literal text "null".
        if (Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null) || Objects.equals(logoUrl, "null")) {
            iv_progress_view.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_view, logoUrl, this);
        }

        // The animation runs until verifyEmail's callback hides the logo.
        iv_progress_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        mainContentLayout = findViewById(R.id.main_content_layout);

        btnVerify.setTextColor(getResources().getColor(R.color.colorDarkGray));

        if (isLightThemeEnabled)
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    /**
     * Posts the entered code with the session token. The progress dialog opened by the button is
     * closed on every outcome, and only a successful response with a false "error" flag leads to
     * the confirmation dialog.
     */
    public void confirmOtp(HashMap<String, String> postParams) {
        Constant constant = new Constant(this);
        // Stores the same base URL through the static setter before the endpoint URL is built from
        // it.
        Constant.setBaseURL(constant.getBaseURL());
        final String MEMBER_CONFIRM_OTP = "members/confirm-email-otp/";
        String URL = constant.getBaseURL() + MEMBER_CONFIRM_OTP;

        RestClient.getInstance().apiService().universalPost(URL, token, postParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so it closes whether the response is successful or not.
                progressDialog.dismiss();
                // Non-2xx responses only close the dialog and show nothing.
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // The server reports the outcome in the "error" boolean, and "detail"
                        // carries the message in both cases.
                        boolean error = object.getBoolean("error");
                        if (!error) {

                            customDialogs.createUniversalDialogWithHorizontalButtons("Email Verified", object.getString("detail") + "", false, "Cancel", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String result) {
                                    // Only the "POSITIVE" result is acted on here.
                                    if (result.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                        // The broadcast goes out before finish, so listeners learn
                                        // of the verification while this activity is still
                                        // finishing.
                                        sendMessage();
                                        VerifyEmailActivity.this.finish();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(VerifyEmailActivity.this, object.getString("detail") + "", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to send a code by posting an empty body. Success swaps the loading logo for
     * the main content, and a network failure offers a retry that calls this method again.
     */
    private void verifyEmail() {
        Constant constant = new Constant(this);
        final String REQUEST_OTP = "members/request-email-otp/";
        String url = constant.getBaseURL() + REQUEST_OTP;
        HashMap<String, String> postParam = new HashMap<>();
        RestClient.getInstance().apiService().universalPost(url, token, postParam).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is checked for null before it is read, because a successful response
                // can still carry no body.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        boolean error = object.getBoolean("error");
                        if (!error) {
                            // The animation is cleared as well as the view hidden, so it stops
                            // running on the gone view.
                            iv_progress_view.setVisibility(View.GONE);
                            iv_progress_view.clearAnimation();
                            mainContentLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(VerifyEmailActivity.this, object.getString("detail") + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx responses show a toast and leave the logo animating with no retry
                    // panel.
                    Toast.makeText(VerifyEmailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures show the retry screen
                if (t instanceof IOException) {
                    iv_progress_view.setVisibility(View.GONE);
                    iv_progress_view.clearAnimation();
                    noInternetConnection.setVisibility(View.VISIBLE);
                    // The listener is replaced on each failure. A retry restarts the animation and
                    // reissues the request, which can fail into this same branch again.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetConnection.setVisibility(View.GONE);
                            iv_progress_view.setVisibility(View.VISIBLE);
                            iv_progress_view.startAnimation(AnimationUtils.loadAnimation(VerifyEmailActivity.this, R.anim.alpha_animation));
                            verifyEmail();
                        }
                    });
                }
            }
        });

    }

    private void sendMessage() {
        // Receivers must filter on this exact action string to be told of the verification.
        Intent intent = new Intent("EVENT_EMAIL_VERIFIED");
        // You can also include some extra data.
        intent.putExtra("EXECUTE", "OKAY");
        // The broadcast is delivered only within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void hideKeyboard() {
        //Hide the keyboard here
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and logged.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
