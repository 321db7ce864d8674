/*
 * Shows the account activation screen, from which the user either goes on to the dashboard, which
 * records the account as activated, or logs out. During setup it reads the stored
 * device-registration flag. When that flag is unset and checkLogin returns true, it asks the
 * server whether this device's ANDROID_ID is registered. A negative answer leads to posting the
 * stored push token, and either a positive answer or a created device record sets the flag. A
 * Google API client is built and connected in onStart and disconnected in onStop, and Google
 * logout goes through it, so that logout needs the activity to be started.
 */
package com.solvitec.workingdom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.ActivateAccountSession;
import com.solvitec.workingdom.sharedPrefreces.RegisterDeviceSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivateAccountActivity extends AppCompatActivity {
    /**
     * Read from the user session in init. userLogOut matches it against "Email", "Google" and
     * "LinkedIn", and any other value, including null, makes logout do nothing.
     */
    private String typeOfLogin;
    private UserSession userSession;
    /**
     * Rebuilt on every onStart and disconnected in onStop, and null until the first onStart.
     */
    private GoogleApiClient mGoogleApiClient;
    private Button btn_proceed,btn_contact_support;
    private Constant constant;
    private ImageView iv_log_out;
    private ActivateAccountSession activateAccountSession;

    RegisterDeviceSession registerDeviceSession;
    String uniqueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens in the "normal" size bucket are locked to portrait, and other sizes keep the
        // default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);            }
        setContentView(R.layout.activity_activate_account);
        // init must run first because it assigns btn_contact_support. The cast that follows needs
        // the button's background to be a GradientDrawable, or a ClassCastException is thrown, and
        // the stroke it sets is 2 pixels wide.
        init();
        ((GradientDrawable)btn_contact_support.getBackground()).
                setStroke(2,getResources().getColor(R.color.colorActivateAccConSupportBorder));
        // Created after init but before the listeners, because both the proceed handler and
        // userLogOut write through it.
        activateAccountSession=new ActivateAccountSession(this);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i=new Intent(ActivateAccountActivity.this, DashboardActivity.class);
                    // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task and removes
                    // this screen from the back stack, so Back cannot return here.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    // The activated flag is written after the dashboard start is requested.
                    activateAccountSession.createActivateAccountSession(true);

            }
        });
        iv_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogOut();
            }
        });
    }

    private void init() {
        constant=new Constant(this);
        btn_proceed=findViewById(R.id.btn_proceed);
        btn_contact_support=findViewById(R.id.btn_contact_support);
        iv_log_out=findViewById(R.id.iv_log_out);
        userSession=new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        typeOfLogin = user.get("typeOfLogin");
        registerDeviceSession=new RegisterDeviceSession(getApplicationContext());
        // The server check below runs only when this stored flag is false.
        HashMap<String, Boolean> isDeviceRegistered=registerDeviceSession.getIsDeviceRegistered();
        boolean IsRegistered=isDeviceRegistered.get("IsRegistered");
        if (!IsRegistered){
            // The stored flag is set only once the server confirms the device is registered.
            // So later launches check again if this request fails.
            if (userSession.checkLogin()) {
                checkRegisteredDevice();
            }
        }

    }


    @Override
    public void onStart() {
        // Requests the default sign-in plus email. The client exists so that signOut in userLogOut
        // can be sent through it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // The connection completes asynchronously, so a logout tapped right after start may reach
        // a client that is not yet connected.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    private void userLogOut() {
        // Does nothing when checkLogin returns false.
        if (userSession.checkLogin()) {
            if (Objects.equals(typeOfLogin, "Email")) {
                // The Email and LinkedIn branches run the same steps: clear the profile and the
                // activation status, open MainActivity with SOURCE set to PROFILE_FRAGMENT in a
                // fresh task, then finish this screen.
                userSession.clearUserProfile();
                activateAccountSession.clearActivateAccountStatus();
                Intent intent = new Intent(ActivateAccountActivity.this,
                        MainActivity.class);
                intent.putExtra("SOURCE", "PROFILE_FRAGMENT");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (Objects.equals(typeOfLogin, "Google")) {
                // Google logout waits for the sign-out result before clearing local data. The
                // callback clears the same data whatever the status, then only finishes, without
                // starting MainActivity.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                userSession.clearUserProfile();
                                activateAccountSession.clearActivateAccountStatus();

                                finish();
                            }
                        });

            }else if(Objects.equals(typeOfLogin, "LinkedIn")){
                userSession.clearUserProfile();
                activateAccountSession.clearActivateAccountStatus();
                Intent intent = new Intent(ActivateAccountActivity.this,
                        MainActivity.class);
                intent.putExtra("SOURCE", "PROFILE_FRAGMENT");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Asks the server whether this device, keyed by ANDROID_ID, is registered, and authenticates
     * with the stored user key. For a key of abc the header value is "Token abc".
     */
    private void checkRegisteredDevice(){
        uniqueID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        registerDeviceSession=new RegisterDeviceSession(getApplicationContext());
        SharedPreferences prefernces = this.getSharedPreferences("FIRE_BASE_SESSION", Context.MODE_PRIVATE);
        // The push token saved under TOKEN in FIRE_BASE_SESSION, or null when none is stored. It
        // is captured here for the response callback.
        String FCM_TOKEN=prefernces.getString("TOKEN",null);
        UserSession userSession = new UserSession(getApplicationContext());
        HashMap<String, String> user = userSession.getUserDetails();
        String token = "Token " + user.get("key");
        String rurl=constant.getBaseURL()+"devices/register/?device_id="+uniqueID;
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(rurl,token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-success responses are ignored, which leaves the flag unset.
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // getBoolean throws JSONException when "registered" is missing or not a
                        // boolean. The catch below then only prints the trace, and the flag stays
                        // unset.
                        boolean registered=jsonObject.getBoolean("registered");
                        if (!registered) {
                            postTokenToServer(FCM_TOKEN);
                        }else {
                            registerDeviceSession.createRegisterDeviceSession(true);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are not retried here. The stored flag stays unset, so the next launch
                // checks again.
                call.cancel();
            }
        });
    }

    /**
     * Registers the device with the server by posting the push token, ANDROID_ID, an empty name,
     * active "true" and type "android". The response handler writes through the
     * registerDeviceSession field, so that field must already be assigned, as init does.
     */
    public void postTokenToServer(String regId) {
        UserSession userSession = new UserSession(getApplicationContext());
        HashMap<String, String> user = userSession.getUserDetails();
        String token = "Token " + user.get("key");
        uniqueID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String externalDeviceUrl=constant.getBaseURL()+"devices/";
        HashMap<String,String> deviceInfo=new HashMap<>();
        deviceInfo.put("registration_id", regId);
        deviceInfo.put("device_id", uniqueID);
        deviceInfo.put("name","");
        deviceInfo.put("active","true");
        deviceInfo.put("type","android");
        Call<ResponseBody> externalCall = RestClient.getInstance().apiService().universalPost(externalDeviceUrl,token,deviceInfo);
        externalCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Only a response with a non-null id counts as a created device record.
                        // Anything else leaves the flag unset, so a later launch checks again.
                        if (jsonObject.has("id") && !jsonObject.isNull("id")) {
                            registerDeviceSession.createRegisterDeviceSession(true);
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed post leaves the flag unset.
                call.cancel();
            }
        });
    }
}
