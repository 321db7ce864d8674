/*
 * Loads one booking's payment schedule from the REST API and lists it, with the endpoint chosen by
 * the SOURCE intent extra: "MEMBER_BOOKING" uses the member path, and any other value uses the
 * team path. onCreate applies the theme and layout, calls init() to find views and read the
 * session, then starts an asynchronous request whose callback parses each schedule entry into a
 * PaymentScheduleModel. The callback then attaches a PaymentScheduleAdapter built over
 * paymentScheduleModelList, so the activity and adapter share that one list. Row taps come back
 * through AdapterCallBack and open one of two detail screens. onResume repeats the request once an
 * adapter exists, so the list is refreshed when the user returns from those screens.
 */
package com.solvitec.workingdom.paymentSchedule;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.paymentScheduleDetailActivity.PaymentDetailParentActivity;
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

/**
 * Hosts the schedule list and the network request that fills it; every view update happens in the
 * Retrofit callback.
 */
public class PaymentScheduleActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView tv_no_info_txt;
    Constant constant;
    /**
     * Set in onCreate before init() runs, because init() uses it to pick the toolbar's back icon.
     */
    private boolean isLightThemeEnabled;
    String bookingSlug;
    String source;
    String teamSlug;
    String userSlug;
    String token;
    PaymentScheduleAdapter adapter;
    /**
     * The adapter holds this same list object, so clearing or appending here changes what the
     * adapter sees; onResume clears it before each reload.
     */
    List<PaymentScheduleModel> paymentScheduleModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" are locked to portrait; larger sizes keep rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);

            // Only API levels 23 and above get dark status-bar icons; level 22 and below get a
            // fixed bar colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //noinspection deprecation
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        // The layout must be set before init(), because init() looks up views with findViewById.
        setContentView(R.layout.activity_payment_schedule);

        // init() also sets userSlug and token, so it has to run before either URL is built or the
        // request is sent.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing SOURCE extra gives null, which fails the equality check and takes the team
        // branch.
        source = getIntent().getStringExtra("SOURCE");

        if (Objects.equals(source, "MEMBER_BOOKING")) {
            bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
            // The URL is the base URL followed by
            // "members/<userSlug>/bookings/<bookingSlug>/schedule/"; with userSlug "u1" and
            // bookingSlug "b7" the path is members/u1/bookings/b7/schedule/.
            getAllPaymentSchedule(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/", "MEMBER_BOOKING");
        } else {
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
            // The team path uses TEAM_SLUG and TEAM_BOOKING_SLUG in the same pattern, under
            // "teams/".
            getAllPaymentSchedule(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/", "TEAM_BOOKING");
        }

        // Setting the layout manager after enqueue still works, because Retrofit on Android
        // delivers the callback later on the main thread, after onCreate has returned.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null until the first successful response, so the onResume that follows
        // onCreate does not send a second request; later resumes reload the list.
        if (adapter != null) {
            paymentScheduleModelList.clear();
            // Detaching the adapter together with the clear leaves the RecyclerView with no
            // adapter over the emptied list until the new response sets a fresh one.
            recyclerView.setAdapter(null);

            if (Objects.equals(source, "MEMBER_BOOKING")) {
                bookingSlug = getIntent().getStringExtra("BOOKING_SLUG");
                Constant.setBaseURL(constant.getBaseURL());
                getAllPaymentSchedule(constant.getBaseURL() + "members/" + userSlug + "/bookings/" + bookingSlug + "/schedule/", "MEMBER_BOOKING");
            } else {
                teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                bookingSlug = getIntent().getStringExtra("TEAM_BOOKING_SLUG");
                Constant.setBaseURL(constant.getBaseURL());
                getAllPaymentSchedule(constant.getBaseURL() + "teams/" + teamSlug + "/bookings/" + bookingSlug + "/schedule/", "TEAM_BOOKING");
            }
        }
    }

    private void init() {
        // This Constant instance supplies the base URL for both endpoints.
        constant = new Constant(this);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setTitle("Payment Schedule");
        progressBar = findViewById(R.id.progressBar);
        UserSession userSession = new UserSession(this);
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // userSlug only appears in the member URL; team requests do not use it.
        userSlug = userDetails.get("slug");
        String key = userDetails.get("key");
        // Without a stored key, token stays null and the request is sent with a null token
        // argument.
        if (key != null) {
            token = "Token " + key;
        }
        // In dark theme this replaces the icon set a few lines above.
        if (!isLightThemeEnabled)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    /**
     * The source parameter shadows the field. It is stored in each model and decides which payment
     * array key is read. Results are appended to paymentScheduleModelList in response order. On a
     * transport failure the progress bar is hidden and a message is shown; on a non-2xx response
     * nothing on screen changes, and the progress bar stays visible.
     */
    private void getAllPaymentSchedule(String url, String source) {
        // universalRequest receives the full URL and the token; enqueue returns at once and the
        // response arrives in one of the two callbacks below.
        Call<ResponseBody> getJsonResponse = RestClient.getInstance().apiService().universalRequest(url, token);
        getJsonResponse.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing "results" key throws a JSONException that is caught below;
                            // entries parsed before a throw are discarded.
                            JSONArray jsonArray = jsonObject.getJSONArray("results");

                            // An empty "results" array shows the no-info text and creates no
                            // models, but the adapter is still attached with an empty list.
                            if (jsonArray.length() == 0) {
                                tv_no_info_txt.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                tv_no_info_txt.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                // getString and getDouble throw when a field is missing, which
                                // sends control to the catch block. getDouble also accepts a
                                // number written as a string.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    PaymentScheduleModel paymentScheduleModel = new PaymentScheduleModel();
                                    paymentScheduleModel.setId(jsonObject1.getString("id"));
                                    paymentScheduleModel.setAmount(jsonObject1.getDouble("amount"));
                                    paymentScheduleModel.setDateOfNotif(jsonObject1.getString("date_of_notif"));
                                    paymentScheduleModel.setPlanAmountDue(jsonObject1.getDouble("plan_amount_due"));
                                    paymentScheduleModel.setAmountPaid(jsonObject1.getDouble("amount_paid"));
                                    paymentScheduleModel.setWaivedAmount(jsonObject1.getDouble("waived_amount"));
                                    paymentScheduleModel.setDateOfAdvanceNotif(jsonObject1.getString("date_of_adv_notif"));
                                    paymentScheduleModel.setAmountDue(jsonObject1.getDouble("amount_due"));
                                    paymentScheduleModel.setAdditionalAmountDue(jsonObject1.getDouble("additional_amount_due"));
                                    paymentScheduleModel.setTotalAmountToPay(jsonObject1.getDouble("total_amount_to_pay"));
                                    paymentScheduleModel.setSource(source);
                                    // teamSlug is set only on the team path, so member-booking
                                    // models carry null here.
                                    paymentScheduleModel.setTeamSlug(teamSlug);

                                    // "NoValue" marks an entry without an invoice
                                    if (jsonObject1.has("invoice_obj") && !jsonObject1.isNull("invoice_obj")) {
                                        paymentScheduleModel.setInvoiceUrl(jsonObject1.getJSONObject("invoice_obj").getString("invoice"));
                                    } else {
                                        paymentScheduleModel.setInvoiceUrl("NoValue");
                                    }

                                    // The pro forma invoice follows the same rule as the invoice,
                                    // including the "NoValue" marker.
                                    if (jsonObject1.has("pi_obj") && !jsonObject1.isNull("pi_obj")) {
                                        paymentScheduleModel.setProformaInvoiceUrl(jsonObject1.getJSONObject("pi_obj").getString("invoice"));
                                    } else {
                                        paymentScheduleModel.setProformaInvoiceUrl("NoValue");
                                    }

                                    paymentScheduleModel.setStatus(jsonObject1.getString("entry_payment_status"));

                                    // Payments are read from "payments_for_entry" for member
                                    // bookings and from "team_payments_for_entry" otherwise. When
                                    // a key is absent or null, the model field stays unset rather
                                    // than holding an empty array.
                                    if (Objects.equals(source, "MEMBER_BOOKING")) {
                                        if (jsonObject1.has("payments_for_entry") && !jsonObject1.isNull("payments_for_entry")) {
                                            paymentScheduleModel.setPaymentEntriesArray(jsonObject1.getJSONArray("payments_for_entry").toString());
                                        }
                                        if (jsonObject1.has("line_items_for_entry") && !jsonObject1.isNull("line_items_for_entry")) {
                                            paymentScheduleModel.setPaymentLineEntries(jsonObject1.getJSONArray("line_items_for_entry").toString());
                                        }
                                    } else {
                                        if (jsonObject1.has("team_payments_for_entry") && !jsonObject1.isNull("team_payments_for_entry")) {
                                            paymentScheduleModel.setPaymentEntriesArray(jsonObject1.getJSONArray("team_payments_for_entry").toString());
                                        }
                                        if (jsonObject1.has("line_items_for_entry") && !jsonObject1.isNull("line_items_for_entry")) {
                                            paymentScheduleModel.setPaymentLineEntries(jsonObject1.getJSONArray("line_items_for_entry").toString());
                                        }
                                    }
                                    // Models are appended in the order of the "results" array,
                                    // which sets the row order and the 1-based count the adapter
                                    // shows.
                                    paymentScheduleModelList.add(paymentScheduleModel);
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            // Clearing drops the models added before the error, so a partial
                            // schedule is never shown.
                            paymentScheduleModelList.clear();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(PaymentScheduleActivity.this, "Unable to load the payment schedule", Toast.LENGTH_SHORT).show();
                        }
                        // This also runs after a parse error, in which case the list is empty.
                        PaymentScheduleAdapter.AdapterCallBack adapterCallBack = new PaymentScheduleAdapter.AdapterCallBack() {
                            @Override
                            public void passData(String paymentArray, String paymentLineArray) {
                                // entries with line items open the detailed view, others the plain payment list
                                if (!Objects.equals(paymentLineArray, "[]") && !Objects.equals(paymentLineArray, "null")) {
                                    Intent intent = new Intent(PaymentScheduleActivity.this, PaymentDetailParentActivity.class);
                                    intent.putExtra("PAYMENT_ARRAY", paymentArray);
                                    intent.putExtra("PAYMENT_LINE_ARRAY", paymentLineArray);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(PaymentScheduleActivity.this, PaymentScheduleDetailActivity.class);
                                    intent.putExtra("PAYMENT_ARRAY", paymentArray);
                                    startActivity(intent);
                                }
                            }
                        };
                        // A new adapter is created on every successful response, which also makes
                        // adapter non-null so that onResume can reload.
                        adapter = new PaymentScheduleAdapter(paymentScheduleModelList,
                                PaymentScheduleActivity.this,
                                adapterCallBack);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport failures hide the spinner and show a toast, but leave adapter unset,
                // so onResume will not retry after a failed first load.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PaymentScheduleActivity.this, "Unable to load the payment schedule", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
