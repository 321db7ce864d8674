/*
 * Shows the enabled membership benefits in a scrolling list, loaded from the server with the
 * session key as the token. onCreate applies the theme, sets up the views and reads an optional
 * start position, then calls getAllMembershipBenefits. Swipe-to-refresh and the offline panel's
 * try-again button call it again. Each non-empty reply swaps in a new MemberShipAdapter, and an
 * empty reply shows the no-info panel. Tapping a benefit's terms link reaches onBenefitsClick,
 * which opens TNCBenefitsFragment as a bottom sheet.
 */
package com.solvitec.workingdom.membershipBenefits;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BenefitsActivity extends AppCompatActivity implements MemberShipAdapter.OnItemClickListener {

    private Toolbar toolbar;
    private Constant constant;
    private boolean isLightThemeEnabled;
    /**
     * The value is "Token " followed by the stored key, and it stays null when that key equals the
     * empty string.
     */
    private String token;
    private RecyclerView recyclerView;
    private MemberShipAdapter memberShipAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MainContract.presenter presenter;
    LinearLayout tv_no_info_linear_layout;
    TextView tv_no_info;
    /**
     * Each successful reply replaces this with the reply's own list, and the adapter is built on
     * that same object.
     */
    private ArrayList<Benefits> benefitsList = new ArrayList<>();
    RelativeLayout no_internet_connection;
    Button btnTryAgain;
    private ImageView iv_progress_animation;
    /**
     * This is the item index to scroll to after a load. It is set only when the intent carries
     * SOURCE "GLANCE", and otherwise stays 0, the top.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices in the "normal" screen-size bucket are locked to portrait, and other sizes may
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The flag comes from isLightThemeEnabled, and when it is true the light theme is applied.
        // Keep this mapping when changing either side.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // API 23 and up get dark status-bar icons on the light theme. Older versions get a
            // fixed status-bar colour instead.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_benefits);
        initViews();
        // For example, SOURCE "GLANCE" with POSITION 3 opens the list scrolled to its fourth item.
        if (getIntent() != null && Objects.equals(getIntent().getStringExtra("SOURCE"), "GLANCE")){
            position = getIntent().getIntExtra("POSITION", 0);
        }
        getAllMembershipBenefits();
        // Refresh sends the same request again. The new data arrives later in onResponse, which
        // builds a new adapter and stops the spinner, so the notify here only redraws the rows
        // already shown.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getAllMembershipBenefits();
                    if (memberShipAdapter != null)
                    memberShipAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the static base URL, finds the views, builds the token and starts the logo loader. It
     * must run after setContentView and before getAllMembershipBenefits, which reads constant,
     * token and these views.
     */
    public void initViews() {
        constant = new Constant(BenefitsActivity.this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        UserSession session = new UserSession(this);
        String key = session.getUserDetails().get("key");
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        String logoUrl = new TenantSettings(this).logoUrl();
        // The logo counts as missing when the URL is empty, null or the literal text "null", and
        // the bundled drawable is shown instead.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, BenefitsActivity.this);
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        // This pulsing logo is the loading indicator. It is hidden by any reply or failure.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        tv_no_info_linear_layout = findViewById(R.id.tv_no_info_linear_layout);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tv_no_info = findViewById(R.id.tv_no_info);
        tv_no_info.setText("There are no membership benefits available yet.");
        btnTryAgain = findViewById(R.id.btnTryAgain);
        no_internet_connection = findViewById(R.id.no_internet_connection);

        //Set Toolbar
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.txtMembershipBenefits));
    }

    /**
     * Requests the enabled benefits from the tenant base URL and updates the screen from the
     * callback. A successful reply with items shows the list, and an empty one shows the no-info
     * panel. An HTTP error shows the server's detail, and a transport failure shows the offline
     * panel or a toast. Every outcome stops the logo loader and the swipe spinner.
     */
    public void getAllMembershipBenefits() {
        String url = constant.getBaseURL() + "management/benefits/?status=enabled";
        RestClient.getInstance().apiService().getAllMemberShipBenefits(url, token).enqueue(new Callback<BenefitsList>() {
            @Override
            public void onResponse(Call<BenefitsList> call, Response<BenefitsList> response) {

                if (response.isSuccessful()) {
                    benefitsList.clear();
                    // The field is repointed at the reply's list rather than filled.
                    benefitsList = response.body().getBenefitsList();

                    if (!benefitsList.isEmpty()){
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        no_internet_connection.setVisibility(View.GONE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        memberShipAdapter = new MemberShipAdapter(benefitsList, BenefitsActivity.this);
                        recyclerView.setAdapter(memberShipAdapter);
                        // This scrolls to the position read from the intent, and every refresh
                        // scrolls to it again.
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }else {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    }

                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    try {
                        // The error body must be JSON with a "detail" string, which is shown as a
                        // toast.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // A body that is not JSON, or has no "detail", goes to the catch and shows
                        // the generic message.
                        Toast.makeText(BenefitsActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(BenefitsActivity.this, "Could not load membership benefits.", Toast.LENGTH_SHORT).show();
                    }
                }

                // The spinner is only running when a pull started this request, because the first
                // load never sets it.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<BenefitsList> call, Throwable t) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                iv_progress_animation.setVisibility(View.GONE);
                iv_progress_animation.clearAnimation();
                // Only network (IOException) failures show the offline panel. Any other failure
                // shows a short message, and pull to refresh repeats the request.
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The listener is attached again on each network failure. A tap restarts the
                    // loader, hides the panel and repeats the request.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(BenefitsActivity.this, R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getAllMembershipBenefits();
                        }
                    });
                } else {
                    Toast.makeText(BenefitsActivity.this, "Could not load membership benefits.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * SOURCE "BENEFITS" makes the sheet show the TNC text instead of its booking-cancel panel.
     */
    @Override
    public void onBenefitsClick(Benefits benefits) {
        TNCBenefitsFragment fragment = new TNCBenefitsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TNC", benefits.getTnc());
        bundle.putString("SOURCE", "BENEFITS");
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "");
    }
}
