/*
 * Runs a password-reset screen where the user enters an email address and asks the server to send
 * reset instructions. onCreate fixes the orientation on normal-size screens, applies the stored
 * light or dark theme, sets up the toolbar back button, paints the send button with the tenant's
 * gradient and wires its click handler. The handler validates the email, swaps the button for a
 * progress bar and calls sendRequest. sendRequest posts asynchronously through Retrofit, and its
 * callbacks bring the button back and show the server's "detail" text as a toast.
 */
package com.solvitec.workingdom.signInSignUp;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends AppCompatActivity {

    Constant constant;
    Toolbar toolbar;

    MaterialEditText met_forgot_password;
    Button btnSendEmail;
    ProgressBar progressbar;

    /**
     * Read once in onCreate and used there to pick the theme, the status bar handling, the back
     * icon and the email field's colours.
     */
    private boolean isLightThemeEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sizeName = CheckScreenSize.getSizeName(ForgotPasswordActivity.this);
        // Only screens reported as "normal" are locked to portrait; other size classes keep their
        // default orientation.
        if (Objects.equals(sizeName, "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //Calling MyAppThemeInstance to get current theme settings
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();


        if (isLightThemeEnabled) {
            // setTheme runs before setContentView so the inflated layout picks up the chosen
            // theme.
            setTheme(R.style.ActivityLightTheme);
            // Dark status bar icons are requested only on Marshmallow and above; below Marshmallow,
            // a fixed status bar colour is set instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }


        setContentView(R.layout.activity_forgot_password);

        //getting the base url
        constant = new Constant(ForgotPasswordActivity.this);
        String baseURL = constant.getBaseURL();
        // Copies this instance's base URL into the static setting on Constant, so code that reads
        // it statically sees the same value.
        Constant.setBaseURL(baseURL);


        toolbar = findViewById(R.id.toolbar);
        // Light theme ends with ic_back_arrow and dark theme with ic_arrow_back; the initial value
        // is always overwritten by the branch below.
        int drawable = R.drawable.ic_back_arrow;
        if (isLightThemeEnabled) {
            drawable = R.drawable.ic_back_arrow;
        } else drawable = R.drawable.ic_arrow_back;
        toolbar.setNavigationIcon(drawable);
        // The back arrow closes this screen and returns to the previous activity in the task.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        met_forgot_password = findViewById(R.id.met_forgot_password);
        btnSendEmail = findViewById(R.id.btnSendEmail);
        progressbar = findViewById(R.id.progress_bar);


        TenantSettings tenantSettings = new TenantSettings(this);
        int startColor = tenantSettings.getGradientStart();
        int endColor = tenantSettings.getGradientEnd();
        // The gradient runs from the tenant's start colour to its end colour, so each tenant gets
        // its own button styling.
        btnSendEmail.setBackground(CustomGradientDrawable.getGradient(startColor, endColor));


        if (isLightThemeEnabled) {
            met_forgot_password.setBaseColor(getResources().getColor(R.color.colorBlack));
            met_forgot_password.setPrimaryColor(getResources().getColor(R.color.colorBlack));
            met_forgot_password.setTextColor(getResources().getColor(R.color.colorBlack));
        } else {
            met_forgot_password.setTextColor(getResources().getColor(R.color.colorWhite));
            met_forgot_password.setHintTextColor(getResources().getColor(R.color.colorWhite));
            // In the dark theme the floating label is turned off and the hint is shown in white
            // instead.
            met_forgot_password.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        }


        btnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means input made only of spaces counts as empty and goes to the "cannot
                // be empty" message.
                String email = met_forgot_password.getText().toString().trim();

                if (!email.isEmpty()) {
                    // Both error paths call validateWith with the pattern " ", which a trimmed
                    // email never matches, so the field always shows the given message.
                    if (EmailValidator.emailValidator(email)) {
                        // Hiding the button while the request runs stops the same email from being
                        // sent twice; the callbacks show it again.
                        btnSendEmail.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);

                        sendRequest(email);
                        return;
                    } else
                        met_forgot_password.validateWith(new RegexpValidator("Please enter a valid email address!", " "));
                } else
                    met_forgot_password.validateWith(new RegexpValidator("Email address cannot be empty!", " "));

            }
        });
    }

    private void sendRequest(String email) {
        // The endpoint path is added to the configured base, so a base of "X/" becomes
        // "X/accounts/forgot-password/", which keeps the trailing slash that Retrofit's baseUrl
        // needs.
        String baseURL = constant.getBaseURL() + "accounts/forgot-password/";
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseURL).addConverterFactory(GsonConverterFactory.create()).build();
        APIRequest service = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = service.forgotPassword(email, "Member");
        // enqueue does not block the UI thread, and on Android Retrofit delivers these callbacks
        // on the main thread, so they can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful covers HTTP 2xx; other codes carry their JSON in errorBody instead
                // of body.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        btnSendEmail.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        // The server's "error" flag is read, but both branches show the same
                        // "detail" text.
                        boolean error = jsonObject.getBoolean("error");
                        String detail = jsonObject.getString("detail");
                        if (!error) {
                            Toast.makeText(ForgotPasswordActivity.this, detail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, detail, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // A non-2xx reply is expected to hold a "detail" field; if it can't be
                        // read or parsed, the catch below still restores the button.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        btnSendEmail.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                        Toast.makeText(ForgotPasswordActivity.this, "" + obj.getString("detail"), Toast.LENGTH_SHORT).show();


                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        btnSendEmail.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException failures, such as a lost connection, show a message and bring
                // the button back.
                if (t instanceof IOException) {
                    call.cancel();
                    Toast.makeText(ForgotPasswordActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    btnSendEmail.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
            }
        });
    }
}
