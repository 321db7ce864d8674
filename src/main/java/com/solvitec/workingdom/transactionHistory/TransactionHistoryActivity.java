/*
 * Shows the signed-in user's transactions. onCreate applies the saved theme, binds views and reads
 * the session token in initViews, then builds the transactions URL and calls
 * getTransactionHistory. That method requests one page through RestClient, turns each item of the
 * response's "results" array into a TransactionHistoryModel appended to a shared list, and hands
 * that list to a new TransactionHistoryAdapter. The pulsing logo stays up until a reply or a
 * network failure arrives. A network failure shows a retry layout whose button restarts the logo
 * and repeats the same request.
 */
package com.solvitec.workingdom.transactionHistory;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    private boolean isLightThemeEnabled;
    TextView tv_no_info_txt;
    private ImageView iv_progress_animation;
    /**
     * Filled only by getTransactionHistory and handed to the adapter by reference; entries are
     * appended, never removed.
     */
    ArrayList<TransactionHistoryModel> transactionHistoryModelArrayList = new ArrayList<>();
    /**
     * token stays null when the stored key is an empty string, otherwise it is "Token " followed
     * by the key.
     */
    String token, userSlug;
    Button btnTryAgain;
    RelativeLayout no_internet_connection;
    /**
     * Base URL from Constant with "transactions/" appended; set in onCreate before the first
     * request.
     */
    String url;
    LinearLayoutManager layoutManager;
    /**
     * count and next are overwritten from the response's "count" and "next" fields on each
     * successful reply.
     */
    int count;
    String next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens that CheckScreenSize classes as "normal" are locked to portrait; other
        // sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme must be chosen and set before setContentView so the layout inflates with it.
        isLightThemeEnabled = (new MyAppThemeInstance(this)).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the light-status-bar flag gives dark status icons; older versions get a
            // fixed status bar colour instead.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_transaction_history);
        initViews();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager( layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        Constant constant = new Constant(this);
        // Copies the instance's base URL into Constant's static setting before any request is
        // made.
        Constant.setBaseURL(constant.getBaseURL());
        url = constant.getBaseURL() + "transactions/";
        // Must follow initViews, because the request reads token and updates the views bound
        // there.
        getTransactionHistory();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Transaction History");
        // The back icon drawable is picked to match the theme; tapping it just finishes the
        // activity.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();
        // The tenant logo is used only when its URL is non-null, non-empty and not the literal
        // text "null"; otherwise the bundled drawable is shown.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this);
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        // The fade animation keeps running until a response or network failure handler clears it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        // No internet connection layout and its retry button
        btnTryAgain = findViewById(R.id.btnTryAgain);
        no_internet_connection = findViewById(R.id.no_internet_connection);

        // getting the user session info
        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        userSlug = userDetails.get("slug");
        String key = userDetails.get("key");
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }
    }


    /**
     * Enqueues the request asynchronously; Retrofit on Android delivers the callbacks on the main
     * thread, which is why the views are updated directly inside them.
     */
    private void getTransactionHistory() {
        RestClient.getInstance().apiService().universalRequestWithPagination(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is kept as a string and parsed
                        // from there.
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        count = jsonObject.getInt("count");
                        next = jsonObject.getString("next");
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // An empty "results" array shows the no-information text instead of rows;
                        // the adapter is still set below with whatever the list holds.
                        if (jsonArray.length() == 0) {
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                        } else {
                            tv_no_info_txt.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            no_internet_connection.setVisibility(View.GONE);
                            // Each field is read with getString, so a missing key throws
                            // JSONException and ends the loop; models added before that stay in
                            // the list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                TransactionHistoryModel model = new TransactionHistoryModel();

                                model.setAmountPaid(object.getString("amount_paid"));
                                model.setCurrency(object.getString("currency"));
                                model.setDateOfPayment(object.getString("date_of_payment"));
                                model.setExtraInfo(object.getString("extra_info"));
                                model.setMethod(object.getString("method"));
                                model.setPayFor(object.getString("pay_for"));
                                model.setPaymentMethod(object.getString("payment_method"));
                                model.setMember(object.getString("member"));
                                model.setSlug(object.getString("slug"));
                                model.setStatus(object.getString("status"));
                                model.setPaymentId(object.getString("payment_id"));
                                // created_at is stored already reformatted by convertDate for
                                // display.
                                model.setCreatedAt(convertDate(object.getString("created_at")));
                                transactionHistoryModelArrayList.add(model);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                    // A new adapter is created on every successful reply, so rows parsed before an
                    // exception are still shown.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(transactionHistoryModelArrayList, TransactionHistoryActivity.this, fragmentManager);
                    recyclerView.setAdapter(adapter);

                } else {
                    try {
                        // The error body is expected to hold a "detail" field. The progress logo
                        // is hidden before parsing, so a body without that field still clears it.
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        String responseString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        Toast.makeText(TransactionHistoryActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // Fallback when the error body cannot be read or has no "detail" field,
                        // e.g. a 404 reply shows "Error 404".
                        Toast.makeText(TransactionHistoryActivity.this, "Error " + response.code(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // IOException covers network problems such as no connection or a timeout; that is
                // the case where the retry layout is shown.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);

                    // The listener is set anew on each failure; a tap restarts the loading logo,
                    // hides the retry layout and issues the same request again.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(
                                    TransactionHistoryActivity.this, R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getTransactionHistory();
                        }
                    });

                }
            }
        });

    }


    /**
     * Keeps only the first ten characters, the yyyy-MM-dd part of a timestamp, and rewrites them
     * as full weekday, full month name, two-digit day and four-digit year. Input shorter than ten
     * characters throws StringIndexOutOfBoundsException; an unparsable date returns null.
     */
    public String convertDate(String dateInString) {
        String datePart = dateInString.substring(0, 10);
        String formatedDate = null;

        // Locale.US keeps weekday and month names in English regardless of the device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

        try {
            formatedDate = outputFormat.format(inputFormat.parse(datePart));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }

}
