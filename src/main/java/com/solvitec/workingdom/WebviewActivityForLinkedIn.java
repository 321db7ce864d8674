/*
 * Runs LinkedIn sign-in as a chain of asynchronous steps. The web view loads the authorization
 * page, and the redirect handler pulls out the code. postAuthCode trades the code for an access
 * token, and postLinkedInAccessToken trades that token for the backend key and flags.
 * getUserNameRequest loads the profile and stores the session, and route opens the next screen.
 * Each step starts only from the previous step's successful JsonCallback, and the one progress
 * dialog stays up from the token exchange until route or a failure closes the screen.
 */
package com.solvitec.workingdom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.otpPager.OTPPagerActivity;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.OTPSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * LinkedIn sign-in in a web view: LinkedIn's authorization page redirects back with a code, the
 * code is exchanged for an access token, the token goes to the backend, then the profile is loaded
 * and the member is routed as after Google sign-in in MainActivity.
 */
public class WebviewActivityForLinkedIn extends AppCompatActivity {

    /**
     * Built in onCreate and read again by the backend steps for their base address.
     */
    private Constant constant;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(new MyAppThemeInstance(this).isLightThemeEnabled() ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        setContentView(R.layout.activity_webview_for_linked_in);
        constant = new Constant(this);
        // Copies this context's base address into the static Constant.baseURL, which RestClient
        // reads when its single instance is first built.
        Constant.setBaseURL(constant.getBaseURL());
        // The same dialog covers all the network steps; it is dismissed only in route or on one of
        // JsonCallback's failure paths.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any page other than the redirect loads normally in the web view. Returning true
                // below stops the redirect itself from loading.
                if (!url.startsWith(getString(R.string.linkedin_redirect_uri))) return false;
                // For a redirect ending in ?code=abc the code is "abc". With no code parameter,
                // getQueryParameter gives null.
                String code = Uri.parse(url).getQueryParameter("code");
                if (code != null) postAuthCode(code);
                else finish(); // sign-in cancelled on LinkedIn's page
                return true;
            }
        });
        // The redirect address is encoded because it travels as a query value; the scope is
        // already written percent-encoded, with %20 joining its two values.
        webView.loadUrl(getString(R.string.linkedin_auth_url) + "?response_type=code&client_id="
                + getString(R.string.linkedin_client_id) + "&redirect_uri="
                + Uri.encode(getString(R.string.linkedin_redirect_uri)) + "&scope=r_liteprofile%20r_emailaddress");
    }

    /** Exchanges LinkedIn's authorization code for an access token. */
    private void postAuthCode(String code) {
        progress.show();
        // Built here rather than taken from RestClient, because its base is the token address and
        // not the backend's.
        APIRequest request = new Retrofit.Builder().baseUrl(getString(R.string.linkedin_token_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIRequest.class);
        // Form fields of an OAuth 2.0 authorization-code exchange; redirect_uri has to match the
        // one sent to the authorization page.
        HashMap<String, String> data = new HashMap<>();
        data.put("grant_type", "authorization_code");
        data.put("code", code);
        data.put("redirect_uri", getString(R.string.linkedin_redirect_uri));
        data.put("client_id", getString(R.string.linkedin_client_id));
        data.put("client_secret", getString(R.string.linkedin_secret_key));
        request.getAuthorizationCode(data).enqueue(new JsonCallback() {
            @Override
            void onJson(JSONObject obj) throws JSONException {
                // getString throws JSONException when access_token is missing, and JsonCallback
                // turns that into closing the screen.
                postLinkedInAccessToken(obj.getString("access_token"));
            }
        });
    }

    /** Sends LinkedIn's access token to the backend, which answers with the member's key and flags. */
    private void postLinkedInAccessToken(String accessToken) {
        // Also built per request, with the backend's LinkedIn login path as its base.
        APIRequest request = new Retrofit.Builder().baseUrl(constant.getBaseURL() + "members/login/linkedin/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIRequest.class);
        request.signInThroughLinkedIn(accessToken).enqueue(new JsonCallback() {
            @Override
            void onJson(JSONObject obj) throws JSONException {
                // Android's JSONObject.getString also turns JSON booleans into "true" or "false",
                // which is the text route compares against.
                getUserNameRequest(obj.getString("key"), obj.getString("email_verified"), obj.getString("verify_email"),
                        obj.getString("add_docs"), obj.getString("admin_verified"));
            }
        });
    }

    /**
     * Fetches the member profile with the backend key, stores it together with the four flags in
     * UserSession, and only then routes.
     */
    private void getUserNameRequest(String key, String emailVerified, String emailVerify, String addDocs, String adminVerified) {
        RestClient.getInstance().apiService().getUserProfileFromUrl(constant.getBaseURL() + "members/", "Token " + key)
                .enqueue(new JsonCallback() {
                    @Override
                    void onJson(JSONObject obj) throws JSONException {
                        // Only the first result is used. An empty results array makes
                        // getJSONObject(0) throw, so the screen closes and no session is stored.
                        JSONArray results = obj.getJSONArray("results");
                        JSONObject user = results.getJSONObject(0);
                        // The session records "LinkedIn" as the sign-in source and null for the
                        // field after it.
                        new UserSession(WebviewActivityForLinkedIn.this).createLoginSession(user.getString("id"),
                                user.getString("slug"), user.getString("name"), user.getString("mobile"),
                                user.getString("photo"), user.getString("email"), user.getString("profession"),
                                key, "LinkedIn", null, emailVerified, emailVerify, addDocs, adminVerified);
                        route(emailVerified, emailVerify, addDocs);
                    }
                });
    }

    /**
     * Example: emailVerify "true" with emailVerified "false" opens OTPPagerActivity and sets
     * neither session flag. emailVerify "false" with addDocs "true" marks the OTP step done and
     * opens UploadDocActivity. Any other mix marks both steps done and opens the dashboard.
     */
    private void route(String emailVerified, String emailVerify, String addDocs) {
        progress.dismiss();
        Class<?> next;
        // Objects.equals lets a null flag count as "not equal" instead of throwing.
        if (Objects.equals(emailVerify, "true") && Objects.equals(emailVerified, "false")) {
            next = OTPPagerActivity.class;
        } else {
            new OTPSessionCheck(this).createSession(true);
            if (Objects.equals(addDocs, "true")) {
                next = UploadDocActivity.class;
            } else {
                new DocSessionCheck(this).createSession(true);
                next = DashboardActivity.class;
            }
        }
        // The dashboard reads SOURCE "SIGN_IN" together with FRAGMENT_POS. That extra is not set
        // here, so it falls back to position 0, the home tab.
        Intent intent = new Intent(this, next);
        intent.putExtra("SOURCE", "SIGN_IN");
        // Clearing the task means Back from the next screen cannot return to this web view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** A ResponseBody callback that hands a successful JSON body on, and ends the screen otherwise. */
    private abstract class JsonCallback implements Callback<ResponseBody> {
        /**
         * Receives only a parsed, successful body. A JSONException thrown here is caught in
         * onResponse and ends the screen, just as a failed request does.
         */
        abstract void onJson(JSONObject obj) throws JSONException;

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            try {
                // A non-2xx answer, a missing body, a body that is not a JSON object, or a read
                // error all fall through to the dismiss and finish below.
                if (response.isSuccessful() && response.body() != null) {
                    onJson(new JSONObject(response.body().string()));
                    // Skips closing the screen, because the next step now owns the dialog.
                    return;
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            progress.dismiss();
            finish();
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            // A network failure closes the screen without any message.
            progress.dismiss();
            finish();
        }
    }
}
