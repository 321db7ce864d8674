/*
 * Lets a signed-in user change their password. It applies the saved light or dark theme, builds
 * the form, and on each tap of the update button checks the three fields locally before posting
 * the old and new password to the server. initViews must run after setContentView and before the
 * click handler reads the fields, and it also loads the session token that sendRequest sends. The
 * server's "detail" text is shown as a toast, and the screen closes only when a successful reply
 * reports no error. When there is no connection at start, the form stays hidden until a retry
 * finds one.
 */
package com.solvitec.workingdom.changePassword;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.NetworkUtil;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity{

    /**
     * Authorization value, "Token " plus the stored key; it stays null when the session has no
     * key.
     */
    private String token;
    private Constant constant;
    private Button btnUpdatePassword;
    /**
     * Read before initViews, because the private setTheme() called there picks colours and icons
     * from it.
     */
    private boolean isLightThemeEnabled;
    private String oldPassword, newPassword, confirmPassword;
    Toolbar toolbar;
    private MaterialEditText metOldPassword, metNewPassword, metConfirmPassword;
    ProgressBar progressBar;
    Button btnTryAgain;
    RelativeLayout noInternetConnection;
    LinearLayout main_content_linear_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" size are locked to portrait; other sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // The theme is set before setContentView so the inflated views pick it up.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Light status bar icons aren't available here, so set the status bar color directly
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else
            setTheme(R.style.ActivityDarkTheme);
        setContentView(R.layout.activity_change_password);
        initViews();

        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears validators left by earlier taps; without this, each tap would stack
                // another copy of every message on the fields.
                metOldPassword.clearValidators();
                metNewPassword.clearValidators();
                metConfirmPassword.clearValidators();
                oldPassword = metOldPassword.getText().toString().trim();
                newPassword = metNewPassword.getText().toString().trim();
                confirmPassword = metConfirmPassword.getText().toString().trim();
                //Check if any field is empty.
                if (oldPassword.isEmpty()) {
                    // The single-space pattern is expected not to match the field's text, so
                    // validate() marks the field with the message; the same pattern is used for
                    // each check below.
                    String s = " ";
                    metOldPassword.addValidator(new RegexpValidator("Old password cannot be empty", s));
                    metOldPassword.validate();
                }
                if (newPassword.isEmpty()) {
                    String s = " ";
                    metNewPassword.addValidator(new RegexpValidator("New password cannot be empty", s));
                    metNewPassword.validate();
                }
                if (confirmPassword.isEmpty()) {
                    String s = " ";
                    metConfirmPassword.addValidator(new RegexpValidator("Confirm password cannot be empty", s));
                    metConfirmPassword.validate();
                }
                //Check if new password and confirm password matches then send request else show an error
                if (newPassword.equals(confirmPassword) && !confirmPassword.isEmpty()) {
                    // Even when the new passwords match, nothing is sent while the old one is
                    // empty; only its empty-field error shows.
                    if (!oldPassword.isEmpty()) {
                        sendRequest();
                    }
                } else {
                    // Reached when new and confirm differ or confirm is empty. Example: new "abc"
                    // and confirm "abd" mark both fields as mismatched, and if new and confirm are
                    // both empty, those fields get the empty message and the mismatch message.
                    String s = " ";
                    metNewPassword.addValidator(new RegexpValidator("Password doesn't match!", s));
                    metConfirmPassword.addValidator(new RegexpValidator("Password doesn't match!", s));
                    metNewPassword.validate();
                    metConfirmPassword.validate();
                }
            }
        });

        // The progress bar is hidden either way; when offline, the form is swapped for the
        // no-connection layout.
        if (NetworkUtil.isOnline(this)) {
            progressBar.setVisibility(View.GONE);
        } else {
            main_content_linear_layout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            // The retry listener is attached only in the offline case; a tap while still offline
            // leaves the no-connection layout in place.
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isOnline(getApplicationContext())){
                        main_content_linear_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noInternetConnection.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void initViews() {
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting before any request URL is
        // built.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        metOldPassword = findViewById(R.id.met_old_password);
        metNewPassword = findViewById(R.id.met_new_password);
        metConfirmPassword = findViewById(R.id.met_confirm_password);
        btnUpdatePassword = findViewById(R.id.btn_update_password);

        progressBar = findViewById(R.id.progressBar);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        noInternetConnection = findViewById(R.id.includeNoNetLayout);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);

        toolbar.setTitle("Change Password");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The hints are HTML so the label and the red asterisk marking a required field get
        // separate colours.
        metOldPassword.setHint(Html.fromHtml("<font color=#AAAAAA>Old password</font> <font color=#e74c3c>*</font>"));
        metNewPassword.setHint(Html.fromHtml("<font color=#AAAAAA>New password</font> <font color=#e74c3c>*</font>"));
        metConfirmPassword.setHint(Html.fromHtml("<font color=#AAAAAA>Confirm password</font> <font color=#e74c3c>*</font>"));

        //Check for user key and if exists get it from local storage.
        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();
        String key = user.get("key");
        if (key != null)
            token = "Token " + key;

        TenantSettings tenantSettings = new TenantSettings(this);
        int startTheme = tenantSettings.getGradientStart();
        int endTheme = tenantSettings.getGradientEnd();
        btnUpdatePassword.setBackground(CustomGradientDrawable.getGradient(startTheme, endTheme));

        // Calls the private no-argument method, not Activity.setTheme(int); it runs last, so its
        // navigation icon replaces the one set above.
        setTheme();
    }

    private void setTheme() {

        int color;

        // Dark theme gets white text and the ic_arrow_back icon, light theme black text; the same
        // colour is then used as base, primary and text colour for all three fields.
        if (!isLightThemeEnabled) {
            color = getResources().getColor(R.color.colorWhite);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        } else {
            color = getResources().getColor(R.color.colorBlack);
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        }

        metConfirmPassword.setBaseColor(color);
        metConfirmPassword.setPrimaryColor(color);
        metConfirmPassword.setTextColor(color);

        metNewPassword.setBaseColor(color);
        metNewPassword.setPrimaryColor(color);
        metNewPassword.setTextColor(color);

        metOldPassword.setBaseColor(color);
        metOldPassword.setPrimaryColor(color);
        metOldPassword.setTextColor(color);
    }

    private void sendRequest() {

        //API URL
        String url = constant.getBaseURL() + "members/password/";

        // Sends the token with the trimmed old and new passwords; the confirm value is only
        // checked locally.
        Call<ResponseBody> responseCall = RestClient.getInstance().apiService().changePassword(url, token, oldPassword, newPassword);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        //Get values and show our desired response.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A successful HTTP reply can still carry "error": true. In that case the
                        // message stays up longer and the screen stays open for another try;
                        // otherwise the detail is shown and the activity finishes.
                        if (jsonObject.getBoolean("error")) {
                            Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException | IOException e) {
                        // If a success body can't be read or parsed, only the stack trace is
                        // printed and the user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    // Error replies are expected to carry JSON with a "detail" message; when they
                    // don't, the catch shows the generic failure text instead.
                    try {
                        //Get values and show our desired response.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(ChangePasswordActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ChangePasswordActivity.this, "Password could not be changed", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures show the generic message and leave the typed
                // fields as they are.
                Toast.makeText(ChangePasswordActivity.this, "Password could not be changed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
