/*
 * Lists the coupons that can be redeemed for one resource type and hands the chosen one back to
 * the screen that opened it. onCreate applies the theme and runs init, which binds the views and
 * loads the session slug and token. It then uses SOURCE to pick an endpoint: team coupons when
 * opened from a location or team location list, and the member's own coupons otherwise. The team
 * path parses raw JSON into TeamBookingCouponsModel objects, while the member path receives a
 * typed CouponsModel. Either result feeds ResourceTypeCouponAdapter, which calls passClickedItem
 * when a coupon is chosen; that sets the result and closes the screen.
 */
package com.solvitec.workingdom.redeemCouponInBookPlanActivity;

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
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamBookingCouponsModel;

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

public class ResourceTypeCouponActivity extends AppCompatActivity implements ResourceTypeCouponAdapter.AdapterCallBack {

    Constant constant;
    /**
     * token holds the "Token <key>" header value built in init; source is both the branch selector
     * in onCreate and a value echoed back in the result.
     */
    String resourceName,token,userSlug,source,teamSlug,userLevel;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView tvNoInfo;
    /**
     * Filled only on the member path, and replaced with the list from each successful response.
     */
    private List<CouponsModel.result> modelList = new ArrayList<>();
    /**
     * Filled only on the team path; each call to getAllTeamCoupons appends to it rather than
     * clearing it first.
     */
    ArrayList<TeamBookingCouponsModel> teamBookingCouponsModelList = new ArrayList<>();
    Toolbar toolbar;
    private boolean isLightThemeEnabled;
    private ResourceTypeCouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // When isLightThemeEnabled is true, the light theme is applied.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme is applied before setContentView so the inflated views pick it up, and before
        // init so init reads the final isLightThemeEnabled value when choosing the back icon.
        if (isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);

            if (Build.VERSION.SDK_INT >= 23){
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_resource_type_coupon);

        // init must run before the URLs are built below, because it sets constant, userSlug and
        // token, which those URLs and requests read.
        init();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        resourceName = getIntent().getStringExtra("RESOURCE_TYPE_NAME");
        String resourceSlug = getIntent().getStringExtra("RESOURCE_TYPE_SLUG");
        teamSlug = getIntent().getStringExtra("SLUG");
        source = getIntent().getStringExtra("SOURCE");
        // Both listed sources use the team endpoint; any other value, including a missing extra,
        // uses the member endpoint.
        if (Objects.equals(source, "LOCATION_LIST_ADAPTER")
                || Objects.equals(source, "TEAM_LOCATION_LIST")) {

            // Builds, for example, base + "teams/abc/coupons/?resource_type=desk&source=redeem"
            // when teamSlug is "abc" and resourceSlug is "desk"; the slugs are inserted as they
            // are, without encoding.
            String url = constant.getBaseURL() +
                    "teams/" + teamSlug + "/"
                    + "coupons/?resource_type="+ resourceSlug +
                    "&" + "source=redeem";
            // Fall back to "Leader" when no usable user level was passed
            if (!Objects.equals(getIntent().getStringExtra("USER_LEVEL"), "null")
                    && !Objects.equals(getIntent().getStringExtra("USER_LEVEL"), null)
                    && !Objects.equals(getIntent().getStringExtra("USER_LEVEL"), "")) {
                userLevel = getIntent().getStringExtra("USER_LEVEL");
            } else {
                userLevel = "Leader";
            }
            getAllTeamCoupons(url, userLevel);

        } else {
            // Uses the member slug from the session in place of the team slug, with the same
            // resource_type and source=redeem query.
            String url = constant.getBaseURL() +
                    "members/" + userSlug + "/"
                    + "coupons/?resource_type=" + resourceSlug +
                    "&" + "source=redeem";
            getAllCoupons(url);
        }

    }

    private void init(){
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);

        // The back icon differs by theme; isLightThemeEnabled is already set because onCreate
        // assigns it before calling init.
        if (isLightThemeEnabled){
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }

        constant = new Constant(this);
        // Stores the instance's base URL in the class's static setting as well.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar.setTitle(getString(R.string.txtRedeemResCredits));
        tvNoInfo = findViewById(R.id.tv_no_info);
        progressBar = findViewById(R.id.progressBar);

        UserSession session = new UserSession(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        userSlug = userDetails.get("slug");
        // When the session has no key, token stays null and the requests below are sent with that
        // null value.
        String token1 = userDetails.get("key");
        if (token1 != null) {
            token = "Token " + token1;
        }

    }

    @Override
    public void passClickedItem(Bundle bundle) {

        // Reads the keys the adapter packs into the bundle; a missing int key yields 0 and a
        // missing string key yields null.
        int couponId = bundle.getInt("TEAM_COUPON_ID");
        String couponName = bundle.getString("COUPON_NAME");
        String couponUsage = bundle.getString("COUPON_REMAINING_USAGE");
        String couponImage = bundle.getString("COUPON_IMAGE");

        // onReturn value to previous activity
        Intent returnIntent = getIntent();
        returnIntent.putExtra("TEAM_COUPON_ID", couponId);
        returnIntent.putExtra("SOURCE", "RES_TYPE_COUPONS");
        returnIntent.putExtra("COUPON_NAME",couponName);
        returnIntent.putExtra("COUPON_USAGE",couponUsage);
        returnIntent.putExtra("COUPON_IMAGE",couponImage);
        // This second SOURCE put replaces the "RES_TYPE_COUPONS" value written just above, so the
        // caller receives the source it passed in.
        returnIntent.putExtra("SOURCE", source);
        // Returns result code 8896 and closes this screen.
        setResult(8896, returnIntent);
        finish();

    }

    private void getAllCoupons(String URL) {
        RestClient.getInstance().apiService().getAllCoupons(
                URL,
                token).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(@NonNull Call<CouponsModel> call, @NonNull Response<CouponsModel> response) {
                // A successful response with a body reaches the list; any other status is handled
                // in the else branch below.
                if (response.isSuccessful() && response.body() != null) {
                    modelList = response.body().getResultArrayList();
                    // An empty list shows the no-info message instead of attaching an adapter.
                    if(modelList.isEmpty()) {
                        tvNoInfo.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvNoInfo.setVisibility(View.GONE);
                        // The first adapter argument is the team list; passing null there and the
                        // member list second puts the adapter in member-coupon mode.
                        adapter = new ResourceTypeCouponAdapter(null,modelList,
                                ResourceTypeCouponActivity.this);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    try {
                        if (response.errorBody() != null) {
                            // Error bodies are parsed as JSON and their "detail" text is shown in
                            // a toast; a body that is not JSON or has no detail is only logged.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(ResourceTypeCouponActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponsModel> call, @NonNull Throwable t) {
                // handle execution failures like no internet connectivity
                progressBar.setVisibility(View.GONE);
            }

        });
    }

    private void getAllTeamCoupons(String url, String userLevel) {
        RestClient.getInstance().apiService().universalRequest(
                url,
                token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The raw body is parsed by hand because the team endpoint returns
                                // a plain ResponseBody, not a typed model.
                                JSONObject object = new JSONObject(response.body().string());
                                JSONArray jsonArray = object.getJSONArray("results");
                                // The spinner is hidden only after "results" is read, so a body
                                // without that key leaves it visible and skips to the catch below.
                                progressBar.setVisibility(View.GONE);
                                if (jsonArray.length() > 0) {
                                    tvNoInfo.setVisibility(View.GONE);
                                    // Every results entry must have team, coupon,
                                    // coupon.resource_types and coupon.location objects and all
                                    // the string and int fields read below; a missing key throws
                                    // JSONException and ends the whole loop.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        JSONObject team = jsonObject.getJSONObject("team");
                                        JSONObject coupon = jsonObject.getJSONObject("coupon");
                                        JSONArray resource_types = coupon.getJSONArray("resource_types");
                                        JSONObject location = coupon.getJSONObject("location");
                                        TeamBookingCouponsModel teamBookingCouponsModel = new TeamBookingCouponsModel();
                                        teamBookingCouponsModel.setCouponName(coupon.getString("name"));
                                        teamBookingCouponsModel.setRemainingUsage(jsonObject.getString("remaining_usage"));
                                        teamBookingCouponsModel.setAccessPeriod(coupon.getString("access_period"));
                                        teamBookingCouponsModel.setAccessPeriodUnit(coupon.getString("access_period_unit"));
                                        teamBookingCouponsModel.setValidFrom(jsonObject.getString("valid_from"));
                                        teamBookingCouponsModel.setValidTill(jsonObject.getString("valid_till"));
                                        teamBookingCouponsModel.setLocationName(location.getString("name"));
                                        teamBookingCouponsModel.setId(jsonObject.getInt("id"));
                                        teamBookingCouponsModel.setTeamSlug(teamSlug);
                                        // The minimum access period is fixed at 30 Minutes for
                                        // every team coupon instead of being read from the
                                        // response.
                                        teamBookingCouponsModel.setMinAccessPeriod(30);
                                        teamBookingCouponsModel.setMinAccessPeriodUnit("Minutes");
                                        teamBookingCouponsModel.setIsUsable(jsonObject.getString("is_usable"));
                                        teamBookingCouponsModel.setTeammId(team.getInt("id"));
                                        teamBookingCouponsModel.setIsShareCoupons(team.getString("share_coupons"));
                                        teamBookingCouponsModel.setDailyRemainingUsage(jsonObject.getString("daily_remaining_usage"));
                                        teamBookingCouponsModel.setUserLevel(userLevel);
                                        // The full resource_types array is kept as its JSON text
                                        // for later use by the model's consumers.
                                        teamBookingCouponsModel.setTeamBookingArray(resource_types.toString());

                                        // After the loop, resource holds the last entry of
                                        // resource_types, so with two types the photo comes from
                                        // the second one; with none it stays null.
                                        JSONObject resource = null;
                                        if (resource_types.length() > 0) {
                                            for (int k = 0; k < resource_types.length(); k++) {
                                                resource = resource_types.getJSONObject(k);
                                            }
                                        }

                                        // This inner try keeps a coupon whose resource has no
                                        // photos key, or has no resource at all, in the list
                                        // without an image instead of aborting the loop.
                                        try {
                                            JSONArray photos = resource.getJSONArray("photos");
                                            // Only the first photo's URL is used as the coupon
                                            // image.
                                            if (photos.length() >= 1) {
                                                JSONObject images = photos.getJSONObject(0);
                                                teamBookingCouponsModel.setImage(images.getString("url"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        teamBookingCouponsModelList.add(teamBookingCouponsModel);
                                    }
                                } else {
                                    tvNoInfo.setVisibility(View.VISIBLE);
                                    // The empty state shows a fixed coupon message here, unlike
                                    // the member path, which shows the layout's default text.
                                    tvNoInfo.setText(getResources().getString(R.string.txtCouponsStatic));
                                }
                                // The adapter is attached even when the list is empty; team list
                                // first and null member list puts it in team-coupon mode.
                                adapter = new ResourceTypeCouponAdapter(teamBookingCouponsModelList,
                                        null,
                                        ResourceTypeCouponActivity.this);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (response.errorBody() != null) {
                                    // Here the spinner is hidden only when an error body is
                                    // present.
                                    progressBar.setVisibility(View.GONE);
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    String message = jsonObject.getString("detail");
                                    Toast.makeText(ResourceTypeCouponActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // A network failure only hides the spinner, leaving the list and the
                        // empty-state text unchanged.
                        progressBar.setVisibility(View.GONE);
                        // handle execution failures like no internet connectivity
                    }
                });
    }
}
