/*
 * Shows a team's credit packs from the server as a list that can be filtered by status. onCreate
 * builds a status URL from the TEAM_SLUG extra and calls getAllCreditPacks. Its callback parses
 * the "results" array into TeamBookingCreditModel items and shows them through a new
 * CreditPacksAdapter. The filter label opens a bottom sheet, and getMessage handles an
 * ActivityMessage whose text becomes the new status: it rebuilds the URL, clears the list and
 * fetches again. The fields url, selectedFilter, the model list and currentCall are shared by the
 * filter handler, the fetch callbacks and the retry button.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.solvitec.workingdom.creditAndCoupons.CreditPacksAdapter;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamBookingCreditModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeeAllCreditsPacksActivity extends AppCompatActivity {

    /**
     * Holds "Token " plus the session's "key" value, and stays null when the session has no such
     * entry.
     */
    private String token;
    private RecyclerView recyclerView;
    /**
     * Filled by each successful response and cleared only in getMessage; every adapter is built
     * over this same list object.
     */
    private ArrayList<TeamBookingCreditModel> teamBookingCreditModelArrayList = new ArrayList<>();
    private Toolbar toolbar;
    private TextView tv_no_info;
    private LinearLayout tv_no_info_linear_layout;
    private ImageView iv_progress_animation,ivFilter;
    private boolean isLightThemeEnabled;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private Constant constant;
    private TextView tvFilter;
    /**
     * Starts as "Active" to match the status=Active of the first request. It is passed to the
     * bottom sheet as the preselected item and picks the empty-list message.
     */
    private String selectedFilter = "Active";
    /**
     * The last requested URL, kept so the retry button repeats the same filtered request.
     */
    private String url;
    private String teamSlug;
    /**
     * The most recent request. Callbacks compare their call with it, so an Active response that
     * arrives after a switch to All is ignored.
     */
    private Call<ResponseBody> currentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only when CheckScreenSize reports "normal"; other sizes keep
        // free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The flag holds isLightThemeEnabled(); when it is true, the light style is applied. The
        // theme must be set before setContentView, or the layout inflates with the previous theme.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Marshmallow and above use dark status bar icons
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // Otherwise change the status bar color
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else
            setTheme(R.style.ActivityDarkTheme);
        setContentView(R.layout.activity_see_all_credits_packs);
        // init must follow setContentView because it uses findViewById, and it must precede the
        // listener setup below, which dereferences toolbar, recyclerView and tvFilter.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        // For a slug "acme" this gives base URL + "teams/acme/creditpacks/?status=Active".
        url = constant.getBaseURL() + "teams/" + teamSlug + "/creditpacks/?status=Active";
        getAllCreditPacks(url);

        // The sheet gets the three status options and the current selection.
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //create a bottom sheet dialog fragment
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> data = new ArrayList<>();
                data.add("All");
                data.add("Active");
                data.add("Inactive");
                //Pass arraylist to bottomSheetFragment
                bundle.putStringArrayList("LIST", data);
                //Pass if any data is selected
                bundle.putString("SELECTED_ITEM", selectedFilter);
                //Source from where bottom sheet is opened
                bundle.putString("SOURCE", "CREDIT_PACKS");
                bottomSheetFragment.setArguments(bundle);
                //Dialog tag can be passed
                bottomSheetFragment.show(getSupportFragmentManager(), "");

            }
        });


    }

    /**
     * Binds the views, builds the auth token, sets up the base URL and starts the loading pulse
     * that the fetch callbacks later stop.
     */
    private void init() {

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        toolbar.setTitle("Credits Pack");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        UserSession session = new UserSession(this);
        String authToken = session.getUserDetails().get("key");
        if (authToken != null) {
            token = "Token " + authToken;
        }

        // Replaces the back icon set above when the dark theme is active; this relies on onCreate
        // having set isLightThemeEnabled before calling init.
        if (!isLightThemeEnabled)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());

        tv_no_info = findViewById(R.id.tv_no_info);
        tv_no_info_linear_layout = findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info.setText(R.string.txtForEmptyCreditPacks);

        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();

        // An empty logo URL, a null one or the literal text "null" falls back to the bundled
        // drawable; any other value is loaded remotely through LoadImage.
        if (Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null) || Objects.equals(logoUrl, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation,logoUrl,this);
        }

        // The pulse keeps running until a response or an IOException failure hides and clears it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        ivFilter = findViewById(R.id.iv_filter);
        tvFilter = findViewById(R.id.tv_filter);

    }

    /**
     * Sends the request asynchronously and records it in currentCall; Retrofit on Android runs
     * these callbacks on the main thread, which lets them touch views directly.
     */
    private void getAllCreditPacks(String url) {

        currentCall = RestClient.getInstance().apiService().universalRequest(url, token);
        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Drops responses from requests that a later filter change has replaced.
                if (call != currentCall) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can be read only once. A body that is not an object with a
                        // "results" array throws JSONException, and the catch below skips setting
                        // the adapter.
                        JSONObject object = new JSONObject(response.body().string());
                        JSONArray jsonArray = object.getJSONArray("results");

                        // For a non-empty result the loader and the empty message are hidden and
                        // each entry is mapped. A missing key inside the loop throws and jumps to
                        // the catch before the adapter is set.
                        if (jsonArray.length() > 0) {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.GONE);
                            tv_no_info.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // The nested credit_pack holds the name, num_credits,
                                // is_transferrable and service. The outer entry holds the
                                // remaining amount, validity dates, assignment, source, id and
                                // usability.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("credit_pack");
                                TeamBookingCreditModel model = new TeamBookingCreditModel();
                                model.setCreditPackName(jsonObject1.getString("name"));
                                model.setNumberOfCredit(jsonObject1.getInt("num_credits"));
                                model.setRemainingAmount(jsonObject.getInt("remaining_amount"));
                                model.setValidFrom(jsonObject.getString("valid_from"));
                                model.setValidTill(jsonObject.getString("valid_till"));
                                JSONObject serviceObject = jsonObject1.getJSONObject("service");
                                model.setLocationName(serviceObject.getString("location_name"));
                                model.setImage(serviceObject.getString("icon"));
                                model.setServiceName(serviceObject.getString("name"));
                                model.setAssignedOn(jsonObject.getString("assigned_on"));
                                model.setSourceOfBooking(jsonObject.getString("source"));
                                model.setId(jsonObject.getInt("id"));
                                // The slug comes from the intent, not from the response.
                                model.setTeamSlug(teamSlug);
                                model.setIsTransferable(jsonObject1.getString("is_transferrable"));
                                model.setIsUsable(jsonObject.getString("is_usable"));
                                teamBookingCreditModelArrayList.add(model);
                            }

                        } else {
                            tv_no_info.setVisibility(View.VISIBLE);
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();

                            // The message follows the filter, so "Inactive" with zero results
                            // shows txtInactiveCreditPacks. Any other filter text keeps whatever
                            // message is already set.
                            if (Objects.equals(selectedFilter, "Active")) {
                                tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));
                            } else if (Objects.equals(selectedFilter, "Inactive")) {
                                tv_no_info.setText(getResources().getString(R.string.txtInactiveCreditPacks));
                            } else if (Objects.equals(selectedFilter, "All")) {
                                tv_no_info.setText(getResources().getString(R.string.txtForEmptyCreditPacks));
                            }

                        }
                        // Runs for empty and non-empty results alike. The list is appended to here
                        // rather than replaced, so getMessage must clear it before a new fetch.
                        CreditPacksAdapter creditPacksAdapter = new CreditPacksAdapter(null, teamBookingCreditModelArrayList, "");
                        recyclerView.setAdapter(creditPacksAdapter);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a non-2xx response the empty area is shown with its current text. A toast
                    // shows the "detail" field of the error JSON; if that field is missing,
                    // JSONException is caught and no toast appears.
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    tv_no_info.setVisibility(View.VISIBLE);
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    try {
                        if (response.errorBody() != null) {

                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(SeeAllCreditsPacksActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (call != currentCall) return;

                // Only IOException opens the no-connection screen; other failures leave the loader
                // running.
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    // Each failure sets a fresh listener that replaces the previous one. Retry
                    // restarts the pulse, hides the error screen and resends the current url.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(SeeAllCreditsPacksActivity.this, R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getAllCreditPacks(url);

                        }
                    });

                }

            }
        });
    }

    /**
     * The message text is used both as selectedFilter and as the status query. "Inactive" gives
     * "...creditpacks/?status=Inactive" and "All" gives "?status=All". The Active branch builds
     * the same string the else branch would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        selectedFilter = message.getMessage();
        if (message.getMessage().equals("Active"))
            url = constant.getBaseURL() + "teams/" + teamSlug + "/creditpacks/?status=" + "Active";
        else
            url = constant.getBaseURL() + "teams/" + teamSlug + "/creditpacks/?status=" + message.getMessage();
        // Clearing the list and detaching the adapter before the request keeps old items from
        // mixing with the new result while it loads.
        teamBookingCreditModelArrayList.clear();
        recyclerView.setAdapter(null);
        iv_progress_animation.setVisibility(View.VISIBLE);
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        getAllCreditPacks(url);

        // The filter icon is shown for any status except All, where it is hidden.
        if (!message.getMessage().equals("All"))
            ivFilter.setVisibility(View.VISIBLE);
        else
            ivFilter.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filter events are received only between onStart or onResume and onPause. Each register
        // here is paired with the unregister in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering an already registered subscriber makes EventBus throw. This check keeps
        // onResume from failing after onStart has registered, while still re-registering after an
        // onPause that was not followed by onStop and onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The unregister pairs with the register in onStart or onResume, so events posted while
        // paused are not delivered here.
        EventBus.getDefault().unregister(this);
    }

}
