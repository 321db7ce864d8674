/*
 * Shows the transfer history of one member credit pack as a list. onCreate applies the stored
 * light or dark theme, binds views and the auth token through init, reads the member slug and pack
 * id from the intent, then calls getData. getData fetches the pack with Retrofit, turns each entry
 * of its "transfers" array into a TransferHistoryModel appended to modelList, and hands that list
 * to a new TransferHistoryAdapter. A failed request or a non-2xx reply shows the retry panel,
 * whose button calls getData again.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferCreditHistory extends AppCompatActivity{
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Created once in onCreate and never cleared; each successful getData appends to it, and the
     * adapter is given this same list instance.
     */
    private List<TransferHistoryModel> modelList;
    private TransferHistoryAdapter adapter;
    /**
     * Sent with every request as "Token <key>"; it stays null when the session holds no "key",
     * because init only assigns it when a key exists.
     */
    private String token;
    private String userSlug;
    private ProgressBar progressBar;
    private TextView tv_no_info;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    /**
     * Read from the "CREDIT_ID" extra, defaulting to 0 when absent, which then goes into the URL
     * as ".../creditpacks/0/".
     */
    private int creditPackId;
    private Constant constant;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size name is "normal" are locked to portrait; larger sizes can still
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        // setTheme has to run before setContentView so the inflated views pick up the chosen
        // theme's attributes.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // On API 23 and above the status bar icons are switched to dark for the light theme.
            // Otherwise a solid status bar colour is set instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                Window window = this.getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }
        else
            setTheme(R.style.ActivityDarkTheme);
        setContentView(R.layout.activity_transfer_credit_history);
        init();
        // The title is cleared before the toolbar becomes the action bar and set afterwards, so
        // the toolbar ends up showing "Transfer History".
        setTitle("");
        setSupportActionBar(toolbar);
        setTitle("Transfer History");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // modelList must exist before getData is called, since the response callback appends to
        // it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        modelList = new ArrayList<>();
        // A missing "USER_SLUG" extra yields null, which string concatenation turns into the text
        // "null" inside the request URL.
        userSlug = getIntent().getStringExtra("USER_SLUG");
        creditPackId = getIntent().getIntExtra("CREDIT_ID",0);
        getData();
    }

    /**
     * Must run after setContentView for the view lookups to succeed, and after isLightThemeEnabled
     * is set, because it uses that flag to pick the back icon.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        recyclerView =  findViewById(R.id.recyclerView);
        tv_no_info = findViewById(R.id.tv_no_info);
        progressBar = findViewById(R.id.progressBar);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        // Only the session's "key" entry is used here; for example a key "abc" gives the token
        // "Token abc".
        HashMap<String,String> hashMap =  new UserSession(this).getUserDetails();
        String apiKey = hashMap.get("key");
        if (apiKey != null) {
            token = "Token " + apiKey;
        }
        toolbar.setNavigationIcon(isLightThemeEnabled?R.drawable.ic_back_arrow:R.drawable.ic_arrow_back);
    }

    /**
     * Builds the URL from base + "members/" + slug + "/creditpacks/" + id + "/", for example
     * ".../members/m1/creditpacks/12/", and enqueues it asynchronously; on Android, Retrofit
     * delivers the callbacks on the main thread, so they can touch views directly.
     */
    private void getData()
    {
        String url =constant.getBaseURL()+"members/"+userSlug+"/creditpacks/"+creditPackId+"/";
        RestClient.getInstance().apiService().getCreditPacksWithId(url,token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once; if the "transfers" key is missing,
                        // getJSONArray throws a JSONException and control moves to the catch.
                        JSONObject mainObject = new JSONObject(response.body().string());
                        JSONArray results =mainObject.getJSONArray("transfers");
                        // For an empty "transfers" array, the progress bar and the retry panel are
                        // hidden and the empty-state text is set.
                        if (results.length() !=0)
                        {
                            no_internet_connection.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Each entry needs "transferee", "transfer_amount", "created_at",
                            // "name", "email", "id" and "transfer_status"; a missing key stops the
                            // loop with a JSONException, and the entries already added remain in
                            // the list.
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject mainObject1 = results.getJSONObject(i);
                                JSONObject transferObject = mainObject1.getJSONObject("transferee");
                                TransferHistoryModel transferHistoryModel = new TransferHistoryModel();
                                transferHistoryModel.setTransferAmount(mainObject1.getInt("transfer_amount"));
                                transferHistoryModel.setTransferDate(mainObject1.getString("created_at"));
                                transferHistoryModel.setTransfereeName(transferObject.getString("name"));
                                transferHistoryModel.setTransfereeEmail(transferObject.getString("email"));
                                // isNull is true both for an explicit JSON null and for a missing
                                // key, so either case stores an empty string, which the adapter
                                // renders as a letter tile.
                                if (!transferObject.isNull("photo")) {
                                    transferHistoryModel.setTransfereePhoto(transferObject.getString("photo"));
                                }else {
                                    transferHistoryModel.setTransfereePhoto("");
                                }
                                transferHistoryModel.setCreditId(mainObject1.getInt("id"));
                                transferHistoryModel.setTransfer_status(mainObject1.getString("transfer_status"));
                                modelList.add(transferHistoryModel);
                            }
                        }
                        else
                        {
                            no_internet_connection.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            tv_no_info.setText(getResources().getString(R.string.txtNoCreditsTransferHistory));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        tv_no_info.setText("Could not load transfer history.");
                    }
                    // The adapter is rebuilt after a parse, an empty result or a parse error
                    // alike, so the list shows whatever modelList holds at that point, possibly
                    // nothing.
                    adapter= new TransferHistoryAdapter(modelList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-2xx reply is routed into onFailure as an IOException so it takes the
                    // same retry path as a network error; a 404, for example, becomes "HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOExceptions show the retry panel; any other Throwable leaves the screen
                // unchanged, with the progress bar still showing.
                if (t instanceof IOException)
                {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Retry shows the progress bar and repeats the same request. The panel is
                    // hidden again by a successful response.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            getData();
                        }
                    });
                }
            }
        });
    }

}
