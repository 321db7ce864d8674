/*
 * Lets the user invite someone to a team by email address. onCreate locks orientation on
 * normal-size screens, applies the theme and calls init, which binds the views and builds the auth
 * token from the session. The button runs validation, and only an address accepted there goes to
 * inviteMemberRequest, which posts it to the team's invites endpoint. The team slug comes from the
 * TEAM_SLUG intent extra and, like the token, is held in a field read when the request is built.
 * The server's detail text is shown as a toast, and the screen closes once the invite is accepted.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.EmailValidator;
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

public class InviteMemberActivity extends AppCompatActivity {
    Constant constant;
    Toolbar toolbar;
    Button btn_invite_member;
    MaterialEditText met_member_email;
    String teamSlug;
    /**
     * Holds the Authorization value "Token <key>"; stays null when the session has no "key" entry
     * and is then passed on as null.
     */
    String token;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size name is "normal" are locked to portrait; every other size can
        // still rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme has to be set before setContentView so that the inflated views pick up its
        // styles.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the light-status-bar flag gives dark icons on the light theme; older
            // versions lack the flag, so the bar colour is changed instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_invite_member);
        // init must run before the listeners below because it assigns toolbar and
        // btn_invite_member; without it they are null and this would throw.
        init();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Read before any click can fire, so inviteMemberRequest always sees the caller's slug; it
        // is null if the extra was not supplied.
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        btn_invite_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });

    }

    //this will initialize objects
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        btn_invite_member = findViewById(R.id.btn_invite_member);
        met_member_email = findViewById(R.id.met_member_email);

        toolbar.setTitle("Invite a Member");
        // Attaches the message that met_member_email.validate() shows when the text does not match
        // the pattern.
        met_member_email.addValidator(new RegexpValidator("Please enter a valid Email ID!", " "));
        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String tokens = userDetails.get("key");
        // Without a stored key the token field is left null rather than set to "Token null".
        if (tokens != null) {
            token = "Token " + tokens;
        }

        TenantSettings tenantSettings = new TenantSettings(this);
        btn_invite_member.setBackground(CustomGradientDrawable.getGradient(tenantSettings.getGradientStart(), tenantSettings.getGradientEnd()));
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        // On the dark theme the field's base, primary and text colours are set to white so it
        // stays readable.
        if (!isLightThemeEnabled) {
            met_member_email.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_member_email.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            met_member_email.setTextColor(getResources().getColor(R.color.colorWhite));
        }


    }

    private void validation() {
        // Trimmed, so leading or trailing spaces neither fail the check nor get sent.
        String emailId = met_member_email.getText().toString().trim();
        // An empty field shows the field error at once; the address check below still runs
        // afterwards.
        if (emailId.isEmpty()) {
            met_member_email.validate();
        }

        // Only an address accepted by EmailValidator is posted; anything else just shows the field
        // error and sends nothing.
        if (EmailValidator.emailValidator(emailId)) {
            inviteMemberRequest(token, emailId);
        } else {
            met_member_email.validate();
        }
    }


    private void inviteMemberRequest(String tokens, String emailid) {
        // Example: slug "abc" gives <base>teams/abc/invites/.
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/invites/";
        APIRequest service = RestClient.getInstance().apiService();
        Call<ResponseBody> call = service.postMemberInvites(url, tokens, emailid);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so the toasts and finish are safe to call here.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success and error bodies are both read as JSON with "error" and "detail" keys,
                // and detail is shown as given. A missing key or an unreadable body falls back to a
                // generic message.
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean error = jsonObject.getBoolean("error");
                        // When "error" is false the detail is shown and the screen closes; when it
                        // is true the detail is shown and the screen stays open so the address can
                        // be changed.
                        if (!error) {
                            Toast.makeText(InviteMemberActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(InviteMemberActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(InviteMemberActivity.this, "Invite request sent.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    try {
                        // If the error body is absent, or its "error" flag is false, the user sees
                        // no message.
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            boolean error1 = jsonObject.getBoolean("error");
                            if (error1) {
                                Toast.makeText(InviteMemberActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(InviteMemberActivity.this, "Could not send the invite. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only I/O failures, such as a lost connection, produce a message; any other
                // failure leaves the screen unchanged.
                if (t instanceof IOException) {
                    Toast.makeText(InviteMemberActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
