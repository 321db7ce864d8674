/*
 * Shows the signed-in member's issues in a list and sends the add button to one of two
 * issue-creation screens. onCreate applies the theme, binds views through init and starts the
 * first issue fetch. onResume clears the list and fetches again, so the first start requests
 * issues twice and later returns show changes made in the screens this one opened. The issue fetch
 * switches between a pulsing logo animation, the list, an empty-state panel and an offline panel
 * with a retry button. The add button first fetches issue categories, then opens a custom-category
 * screen when any exist or a plain add screen when none do; both requests share the slug and token
 * read in init.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssuesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Each successful fetch replaces this reference with the response's list instead of adding to
     * it, and the adapter is built around that same list object.
     */
    ArrayList<IssuesModel.results> modelArrayList;
    IssuesAdapter issuesAdapter;
    CardView add_issues_fab_button;
    LinearLayout tv_no_info_linear_layout;
    RelativeLayout no_internet_connection;
    Button btnTryAgain;
    private ImageView iv_progress_animation;
    private boolean isLightThemeEnabled;
    String userSlug, token;
    /**
     * Time of the last accepted add tap, from SystemClock.elapsedRealtime(); at 0 the first tap
     * passes because elapsed time since boot is almost always well over 1000 ms.
     */
    private long mLastClickTime;
    private ProgressBar progressBar;
    Constant constant;
    /**
     * Holds the last category list; only its size is read, to choose which add screen opens.
     */
    private ArrayList<CustomIssueModel.Results> modelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only devices in the "normal" screen-size bucket are locked to portrait; other sizes keep
        // free rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(IssuesActivity.this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme is chosen before setContentView so the inflated layout takes its styles from
        // it.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Light status-bar icons are requested only on M and above. Below M, a fixed
            // status-bar color is set instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {

                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {

            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_issues);
        // init assigns the toolbar and all other views, so it must run before any of them is used
        // below; setSupportActionBar would otherwise receive null.
        init();

        setTitle("");
        setSupportActionBar(toolbar);
        setTitle("Raise Issues");
        // The navigation arrow drawable depends on the theme, and tapping it just closes this
        // screen.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        modelArrayList = new ArrayList<>();

        add_issues_fab_button.setOnClickListener(view -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // The category request is only queued here; both of its callbacks hide the spinner and
            // show the button again, however the request ends.
            getResponse();
            progressBar.setVisibility(View.VISIBLE);
            add_issues_fab_button.setVisibility(View.GONE);
        });
        getAllIssue();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(this);
        String imageLogo = tenantSettings.logoUrl();
        // The tenant logo is used only when it is not null, not empty and not the literal text
        // "null"; any of those falls back to the bundled drawable.
        if (!Objects.equals(imageLogo, "") && !Objects.equals(imageLogo, "null") && !Objects.equals(imageLogo, null)) {
            LoadImage.loadImageView(iv_progress_animation, imageLogo, this);
        } else {
            iv_progress_animation.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.solvitec_transparent));
        }
        // This pulsing animation is the loading indicator, and the getAllIssue callbacks hide it
        // and clear it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        add_issues_fab_button = findViewById(R.id.add_issues_fab_button);
        tv_no_info_linear_layout = findViewById(R.id.tv_no_info_linear_layout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        HashMap<String, String> user = new UserSession(this).getUserDetails();
        userSlug = user.get("slug");
        String key = user.get("key");

        // With no stored key, token stays null and both requests pass null where the "Token <key>"
        // value would go.
        if (key != null) {
            token = "Token " + key;
        }
        // A non-empty tenant color must be a string Color.parseColor accepts, such as "#1A2B3C";
        // an empty or null color keeps the default drawable background.
        if (tenantSettings.color() != null && !Objects.equals(tenantSettings.color(), "")) {
            add_issues_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        } else {
            add_issues_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }
        constant = new Constant(IssuesActivity.this);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing modelArrayList also empties the list the adapter holds, since both share one
        // object, and detaching the adapter stops old rows showing while the new request runs.
        if (issuesAdapter != null) {
            modelArrayList.clear();
            recyclerView.setAdapter(null);
            issuesAdapter.notifyDataSetChanged();
            getAllIssue();
        } else {
            getAllIssue();
        }

    }

    /**
     * Builds the endpoint from the base URL, "members/", the user slug and "issues/"; for example
     * base "api/" and slug "abc" give "api/members/abc/issues/".
     */
    private void getAllIssue() {
        Constant constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        String url = constant.getBaseURL() + "members/" + userSlug + "/issues/";
        RestClient
                .getInstance()
                .apiService()
                .getAllIssues(url, token)
                .enqueue(new Callback<IssuesModel>() {
                    @Override
                    public void onResponse(Call<IssuesModel> call, Response<IssuesModel> response) {
                        // A success with a body shows the add button whether or not the list is
                        // empty.
                        if (response.isSuccessful() && response.body() != null) {
                            modelArrayList = response.body().getResultsArrayList();
                            add_issues_fab_button.setVisibility(View.VISIBLE);
                            if (!modelArrayList.isEmpty()) {
                                tv_no_info_linear_layout.setVisibility(View.GONE);
                                no_internet_connection.setVisibility(View.GONE);
                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                                add_issues_fab_button.setVisibility(View.VISIBLE);
                                // A fresh adapter is made for each non-empty result, wrapping the
                                // new list.
                                issuesAdapter = new IssuesAdapter(modelArrayList);
                                recyclerView.setAdapter(issuesAdapter);
                                issuesAdapter.notifyDataSetChanged();
                            } else {
                                // An empty result shows the no-info panel and leaves the recycler
                                // without an adapter.
                                tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                            }
                        } else {
                            try {
                                if (response.errorBody() != null) {
                                    // The error body is expected to be JSON with a "detail"
                                    // string; a missing key makes getString throw JSONException,
                                    // which leads to the generic message below.
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    iv_progress_animation.setVisibility(View.GONE);
                                    iv_progress_animation.clearAnimation();
                                    Toast.makeText(IssuesActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                                Toast.makeText(IssuesActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<IssuesModel> call, Throwable t) {
                        // Only IOException, a network failure, changes the screen: it shows the
                        // offline panel and hides the add button, and that button stays hidden
                        // until a later fetch succeeds.
                        if (t instanceof IOException) {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            add_issues_fab_button.setVisibility(View.GONE);
                            no_internet_connection.setVisibility(View.VISIBLE);
                            // The retry listener is set again on each network failure; a tap
                            // restarts the loading animation, hides the panel and fetches again.
                            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(IssuesActivity.this, R.anim.alpha_animation));
                                    no_internet_connection.setVisibility(View.GONE);
                                    getAllIssue();
                                }
                            });
                        }
                    }
                });
    }

    private void getResponse() {
        Constant.setBaseURL(constant.getBaseURL());
        // Category endpoint under the same base URL, sent with the same token.
        String url = constant.getBaseURL() + "core/issue-categories/";
        RestClient
                .getInstance()
                .apiService()
                .getAllIssueCategories(url, token)
                .enqueue(new Callback<CustomIssueModel>() {
                    @Override
                    public void onResponse(Call<CustomIssueModel> call, Response<CustomIssueModel> response) {
                        // On success the button is restored first, then an empty category list
                        // opens AddIssueActivity and any other list opens CustomIssueActivity,
                        // with no extras in either intent.
                        if (response.isSuccessful()) {
                            modelList = response.body().getResultsArrayList();
                            progressBar.setVisibility(View.GONE);
                            add_issues_fab_button.setVisibility(View.VISIBLE);
                            if (modelList.size() == 0) {
                                Intent intent = new Intent(IssuesActivity.this, AddIssueActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(IssuesActivity.this, CustomIssueActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            add_issues_fab_button.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomIssueModel> call, Throwable t) {
                        // Every failure restores the button, but only a network failure shows a
                        // toast.
                        progressBar.setVisibility(View.GONE);
                        add_issues_fab_button.setVisibility(View.VISIBLE);
                        if (t instanceof IOException) {
                            Toast.makeText(IssuesActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
}
