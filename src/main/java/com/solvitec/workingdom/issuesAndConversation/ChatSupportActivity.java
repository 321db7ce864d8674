/*
 * Runs a chat screen for one support issue. It resolves the issue id from the launching intent,
 * loads all replies from that issue's replies endpoint into a shared list, and posts new messages.
 * While a post is in flight, a spinner replaces the send button. After each post the server
 * accepts, the list and adapter are cleared and getAllMessage runs again, so the screen shows the
 * server's reply list instead of appending locally. The token built in init is sent with both
 * requests.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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

public class ChatSupportActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Issue id used in both request URLs; it stays 0 when no id is found in the intent.
     */
    private int issueId;
    /**
     * Shared between loading and posting: getAllMessage appends to it, and postMessage clears it
     * before reloading so replies are not listed twice.
     */
    private List<ChatModel> modelList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private RecyclerView recyclerView;
    private String message, token;
    private MaterialEditText et_message;
    private TextView tv_send;
    private ProgressBar progressBar, viewProgressBar;
    /**
     * Time of the last accepted send tap, in elapsedRealtime milliseconds, used to debounce the
     * send button.
     */
    private long mLastClickTime;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size bucket is "normal" are locked to portrait; other buckets keep
        // the default orientation.
        boolean isVertical = Objects.equals(CheckScreenSize.getSizeName(this), "normal");
        if (isVertical) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        // The theme has to be set before setContentView so the inflated views pick it up. init
        // also reads this flag later to choose the back icon.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_chat_support);
        init();
        setTitle("Chat Support");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // There are two launch paths. From issue details the id arrives as an int extra. Otherwise
        // the extras are scanned for an "issue_id" entry holding a string, so "42" becomes 42. A
        // non-numeric or non-string value throws, and a missing key leaves issueId at 0.
        if (Objects.equals(getIntent().getStringExtra("SOURCE"), "ISSUE_DETAILS_ACTIVITY")){
            issueId = getIntent().getIntExtra("ISSUE_ID", 0);
        }else {
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    if (Objects.equals(key, "issue_id")) {
                        issueId = Integer.parseInt((String) value);
                    }
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = et_message.getText().toString().trim();
                // An empty message only triggers the validator's error display; nothing is sent.
                if (message.isEmpty()) et_message.validate();
                if (!message.isEmpty()) {
                    // ignore repeated taps within a short interval
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) {
                        return;
                    }
                    // Only accepted taps update this time. Taps at 10,000 ms and 10,800 ms send
                    // once, since 800 ms is inside the 1200 ms window; a tap at 11,300 ms sends
                    // again.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // The send button stays hidden until postMessage's callback restores it on an
                    // HTTP response or an IO failure.
                    progressBar.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                    postMessage(message);
                }
            }
        });
        // Initial load into the still-empty list; the full-screen progress bar is hidden when the
        // call returns a response or fails with an IO error.
        getAllMessage();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        et_message = findViewById(R.id.et_message);
        tv_send = findViewById(R.id.tv_send);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        viewProgressBar = findViewById(R.id.viewProgressBar);
        et_message.addValidator(new RegexpValidator("Message cannot be empty!"," "));
        UserSession userSession = new UserSession(this);
        String key = userSession.getUserDetails().get("key");
        // Without a stored key, the token field is left null.
        if (key != null) {
            token = "Token " + key;
        }
        toolbar.setNavigationIcon(isLightThemeEnabled?R.drawable.ic_back_arrow:R.drawable.ic_arrow_back);
    }

    /**
     * Fetches every reply for issueId, appends them to modelList, then attaches a new ChatAdapter.
     * The full replies URL serves both as the Retrofit base URL and as the request URL passed to
     * universalRequest with the token.
     */
    private void getAllMessage() {
        Constant constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        String URLNew = constant.getBaseURL() + "members/issues/" + issueId + "/replies/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLNew)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = apiRequest.universalRequest(URLNew, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    viewProgressBar.setVisibility(View.GONE);
                    try {
                        // Each element of "results" must carry description, sender_name and
                        // sender. getString throws on a missing key, and any rows parsed before
                        // that failure stay in the list.
                        JSONObject object = new JSONObject(response.body().string());
                        JSONArray jsonArray = object.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ChatModel chatModel = new ChatModel();
                            chatModel.setDescription(obj.getString("description"));
                            chatModel.setSenderName(obj.getString("sender_name"));
                            chatModel.setSender(obj.getString("sender"));
                            modelList.add(chatModel);
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // The adapter is attached even after a parse error, showing whatever rows were
                    // read.
                    chatAdapter = new ChatAdapter(modelList);
                    recyclerView.setAdapter(chatAdapter);
                } else {
                    // A non-success status only hides the spinner; the list and adapter stay as
                    // they were.
                    viewProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IO failures hide the spinner and show the offline toast; other throwables
                // leave the screen unchanged.
                if (t instanceof IOException) {
                    Toast.makeText(ChatSupportActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    viewProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the message with the token; the replies URL serves only as the Retrofit base. An
     * OkHttp client logs each request and response line at BASIC level.
     */
    private void postMessage(String message) {
        Constant constant = new Constant(this);
        String URLNew = constant.getBaseURL() + "members/issues/" + issueId + "/replies/";
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLNew)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(logger).build())
                .build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = apiRequest.postMessage(token, message);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The send button is restored on every HTTP response, successful or not, before
                // the body is inspected.
                progressBar.setVisibility(View.GONE);
                tv_send.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        // A body with "error" false clears the input, empties the shared list and
                        // detaches the adapter, then reloads so the new message comes back from
                        // the server. A missing "error" key throws and skips the reload.
                        if (!object.getBoolean("error")) {
                            et_message.setText("");
                            modelList.clear();
                            recyclerView.setAdapter(null);
                            getAllMessage();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    progressBar.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                    Toast.makeText(ChatSupportActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    call.cancel();
                }
            }
        });
    }
}
