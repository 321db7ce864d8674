/*
 * Lists issue categories in a three-column grid and sends a tapped category either to issue
 * creation or to its subcategories. onCreate picks the theme, then initViews sets up the token,
 * base URL and pulsing logo loader, and getResponse starts the load. A failed or non-success load
 * shows a retry panel whose button restarts the loader and calls getResponse again. The adapter
 * reports taps back through the OnCategoryClickedListener callbacks implemented here.
 */
package com.solvitec.workingdom.issuesAndConversation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomIssueActivity extends AppCompatActivity implements CustomIssueAdapter.OnCategoryClickedListener {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Replaced wholesale by the server's results on each successful load and handed to the
     * adapter.
     */
    private ArrayList<CustomIssueModel.Results> modelList = new ArrayList<>();
    private String token;
    private Constant constant;
    private ImageView iv_progress_animation;
    /**
     * Panels shown or hidden by the load callbacks; no_internet_connection serves as the retry
     * panel for every IO or non-success failure.
     */
    LinearLayout tv_no_info_linear_layout;
    RelativeLayout no_internet_connection;
    Button btnTryAgain;
    private boolean isLightThemeEnabled;
    /**
     * Intent extra keys used when opening IssueSubCategoryActivity: one for the shared image's
     * transition name, one for the category object itself.
     */
    public static final String EXTRA_ISSUE_IMAGE_TRANSITION_NAME = "issue_image_transition_name";
    public static final String EXTRA_ISSUE_ITEM = "issue_image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isVertical = Objects.equals(CheckScreenSize.getSizeName(this), "normal");
        if (isVertical) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyAppThemeInstance appThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = appThemeInstance.isLightThemeEnabled();
        // setTheme has to run before setContentView for the chosen theme to style the inflated
        // views. On API 23 and up, dark status-bar icons are requested; older versions get a fixed
        // status-bar color instead.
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
        setContentView(R.layout.activity_custom_issue);
        initViews();
        // The request is only enqueued here, and Retrofit delivers its callback later on the main
        // thread. The layout manager set on the next line is therefore in place before any adapter
        // is attached.
        getResponse();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon((isLightThemeEnabled)?R.drawable.ic_back_arrow:R.drawable.ic_arrow_back);
        UserSession userSession = new UserSession(this);
        String key = userSession.getUserDetails().get("key");
        // The session key is read once, and every category request sends it as "Token " followed
        // by the key.
        token = "Token " + key;
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        String logoUrl = new TenantSettings(this).logoUrl();
        // The tenant logo is used only when its URL is not empty, not the literal "null" and not
        // null; otherwise a bundled drawable serves as the loading image.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, "null") && !Objects.equals(logoUrl, null)) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this);
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        // The logo pulses with the alpha animation while categories load; the success and
        // IO-failure paths clear it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        iv_progress_animation.startAnimation(animation);
        tv_no_info_linear_layout = findViewById(R.id.tv_no_info_linear_layout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        no_internet_connection = findViewById(R.id.no_internet_connection);

    }

    private void getResponse() {
        String URLNew = constant.getBaseURL() + "core/issue-categories/";
        Call<CustomIssueModel> call = RestClient.getInstance().apiService().getAllIssueCategories(URLNew, token);
        call.enqueue(new Callback<CustomIssueModel>() {
            @Override
            public void onResponse(Call<CustomIssueModel> call, final Response<CustomIssueModel> response) {
                if (response.isSuccessful()) {
                    modelList = response.body().getResultsArrayList();
                    // An empty result only stops the loading animation; no adapter is attached and
                    // no message panel is shown.
                    if (modelList.size() == 0) {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    } else {
                        no_internet_connection.setVisibility(View.GONE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        CustomIssueAdapter customIssueAdapter = new CustomIssueAdapter(modelList, null, CustomIssueActivity.this);
                        recyclerView.setAdapter(customIssueAdapter);
                        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(24,2));
                        // fade in the grid items one after another on first draw
                        recyclerView.getViewTreeObserver()
                                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // The listener removes itself first so the fade runs only
                                        // on the first draw after the adapter is set. Each visible
                                        // child fades in over 300 ms, starting 50 ms after the
                                        // previous one, so the third child (i = 2) begins at 100
                                        // ms. Returning true lets that frame draw.
                                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                            View v = recyclerView.getChildAt(i);
                                            v.setAlpha(0.0f);
                                            v.animate().alpha(1.0f)
                                                    .setDuration(300)
                                                    .setStartDelay(i * 50)
                                                    .start();
                                        }
                                        return true;
                                    }
                                });
                    }
                } else {
                    // A non-success status is routed into onFailure as an IOException so it gets
                    // the same retry panel; a 500 reply becomes "HTTP 500".
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<CustomIssueModel> call, Throwable t) {
                // Among call failures, retry is offered only for IO ones. Each failure sets a new click listener,
                // replacing the previous one.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry puts back the loading state shown at start before requesting
                            // again.
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(CustomIssueActivity.this, R.anim.alpha_animation);
                            iv_progress_animation.startAnimation(animation);
                            no_internet_connection.setVisibility(View.GONE);
                            getResponse();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onCategoryClicked(int position, CustomIssueModel.Results category, ImageView imageView, TextView tv_issue_type_name) {
        // A category with no children is a leaf and goes straight to AddIssueActivity with its id,
        // name and icon; the subcategory name is sent as the literal string "null".
        if (category.getChildrenArrayList().size() == 0) {
            Intent intent = new Intent(this, AddIssueActivity.class);
            intent.putExtra("CATEGORY_ID", category.getId());
            intent.putExtra("CATEGORY_NAME", category.getName());
            intent.putExtra("CATEGORY_ICON", category.getIcon());
            intent.putExtra("SUB_CATEGORY_NAME", "null");
            startActivity(intent);
        } else {
            // Categories with children open IssueSubCategoryActivity with the whole category and
            // the icon's transition name. The same name is used for the scene transition so the
            // icon animates as a shared element.
            Intent intent = new Intent(this, IssueSubCategoryActivity.class);
            intent.putExtra(EXTRA_ISSUE_ITEM, category);
            intent.putExtra(EXTRA_ISSUE_IMAGE_TRANSITION_NAME, ViewCompat.getTransitionName(imageView));
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, imageView, ViewCompat.getTransitionName(imageView)).toBundle());
        }
    }

    @Override
    public void onSubCategoryClicked(int position, CustomIssueModel.Children children) {

    }
}
