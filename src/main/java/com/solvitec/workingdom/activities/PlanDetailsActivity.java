/*
 * Shows one plan fetched from the server and lets the user go on to book it. onCreate sets
 * orientation and theme, then calls initViews to bind views and build the auth token. It then
 * reads the SOURCE extra to decide whether the book button shows, and starts getSinglePlans for
 * the PLAN_SLUG extra. The Retrofit callback passes a successful body to setData, which fills the
 * text views, picks a header image and builds the benefit entries. setData also stores the
 * location and plan slugs that the book button later sends to QuickBookSeatActivity, so initViews
 * must run before the fetch.
 */
package com.solvitec.workingdom.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.model.CreditsModel;
import com.solvitec.workingdom.model.PlansModel;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.utils.PlanDetailAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanDetailsActivity extends AppCompatActivity {
    private Context context;
    /**
     * Null until setData copies it from the plan's location; the book button sends whatever value
     * is present at the moment of the tap.
     */
    private String locationSlug;
    String planSlug;
    String token;
    String placeHolderURL;
    String locationName;
    Toolbar toolbar;
    ImageView header_imageView;
    RelativeLayout btn_relative_layout;
    ProgressBar progressBar;
    TextView tv_name, tv_address, tv_capacity, tv_description;
    TextView tv_price, tv_new_price, tv_save_percentage, tv_duration, tv_resource_types, tv_redeem_now;
    RecyclerView recyclerView;
    View view,contentScrim_view;

    /**
     * Gets one entry per credit pack and per coupon each time setData runs; entries are appended
     * and the list is never cleared.
     */
    ArrayList<CreditsModel> modelArrayList = new ArrayList<>();

    private Constant constant;
    AppDomainSession appDomainSession;
    /**
     * Time of the last accepted tap on the book button, in SystemClock.elapsedRealtime
     * milliseconds; the starting 0 lets the first tap through.
     */
    private long mLastClickTime = 0;
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size class is reported as "normal" are locked to portrait; other
        // sizes may rotate.
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme is set before setContentView so that the inflated layout picks up its styles.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_plan_details);

        context = this;
        // Must run before any getSinglePlans call, because that method reads the constant and
        // token fields set here.
        initViews();

        source = getIntent().getStringExtra("SOURCE");
        // Each known source fetches the same plan, and only PLANS hides the book button. A missing
        // or unknown SOURCE fetches nothing, so setData never runs.
        if (Objects.equals(source, "RESOURCE_ACTIVITY")) {
            btn_relative_layout.setVisibility(View.VISIBLE);
            planSlug = getIntent().getStringExtra("PLAN_SLUG");
            getSinglePlans(planSlug);
        } else if (Objects.equals(source, "GLANCE")) {
            planSlug = getIntent().getStringExtra("PLAN_SLUG");
            getSinglePlans(planSlug);
            btn_relative_layout.setVisibility(View.VISIBLE);
        } else if (Objects.equals(source, "PLANS")){
            btn_relative_layout.setVisibility(View.GONE);
            planSlug = getIntent().getStringExtra("PLAN_SLUG");
            getSinglePlans(planSlug);
        }

        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        recyclerView.setLayoutManager(new LinearLayoutManager(PlanDetailsActivity.this));

        btn_relative_layout.setOnClickListener(view -> {
            // Taps within 1000 ms of the last accepted one return early. For example, a tap at
            // 5400 ms after one accepted at 5000 ms is dropped, so a double tap opens only one
            // booking screen.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){ return;}
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(PlanDetailsActivity.this, QuickBookSeatActivity.class);
            intent.putExtra("SOURCE", "PLAN_DETAILS_ACTIVITY");
            intent.putExtra("LOCATION_SLUG",locationSlug);
            intent.putExtra("PLAN_SLUG",planSlug);
            startActivity(intent);
        });
    }

    private void initViews() {
        constant = new Constant(PlanDetailsActivity.this);
        // Passes this instance's base URL to the static setter, so static readers of Constant get
        // the same value that getSinglePlans uses.
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        header_imageView = findViewById(R.id.header_imageView);
        tv_name = findViewById(R.id.tv_name);
        tv_address = findViewById(R.id.tv_address);
        tv_description = findViewById(R.id.tv_description);
        tv_price = findViewById(R.id.tv_price);
        tv_new_price = findViewById(R.id.tv_new_price);
        tv_save_percentage = findViewById(R.id.tv_save_percentage);
        tv_duration = findViewById(R.id.tv_duration);
        tv_resource_types = findViewById(R.id.tv_resource_types);
        tv_capacity = findViewById(R.id.tv_capacity);
        recyclerView = findViewById(R.id.recyclerView);
        TextView tv_details = findViewById(R.id.tv_details);
        TextView tv_benefits_static = findViewById(R.id.tv_benefits_static);
        CheckEmptyString.setTextViewSpacing(tv_details);
        CheckEmptyString.setTextViewSpacing(tv_benefits_static);
        tv_redeem_now = findViewById(R.id.tv_redeem_now);
        view = findViewById(R.id.vieww);
        progressBar = findViewById(R.id.progressBar);
        btn_relative_layout = findViewById(R.id.btn_relative_layout);
        CollapsingToolbarLayout collapsingtoolbarlayout = findViewById(R.id.collapsing_toolbar);

        //Removing collapsing toolbar's title
        collapsingtoolbarlayout.setTitleEnabled(false);
        collapsingtoolbarlayout.setTitle("");

        UserSession session = new UserSession(this);
        // The key is read even when logged out, but it is used only when checkLogin is true;
        // otherwise a null token goes to the API call.
        String key = session.getUserDetails().get("key");
        if (session.checkLogin()){
            token = "Token " + key;
        } else {
            token = null;
        }
        AppBarLayout appbar = findViewById(R.id.appbar);
        contentScrim_view = findViewById(R.id.view);
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
                    // getY runs from 0 when expanded down to minus the total scroll range when
                    // collapsed, so the alpha goes from 0 to 255. For example, y = -100 with a
                    // range of 200 gives 127.
                    int alpha = (int) (appBarLayout.getY() / appBarLayout.getTotalScrollRange() * 255 * -1);
                    contentScrim_view.getBackground().setAlpha(alpha);
                });

        appDomainSession = new AppDomainSession(this);
        HashMap<String, String> user = appDomainSession.getUserDetails();
        // Last fallback for the header image in setData, used when neither the resource type nor
        // the location has a photo.
        placeHolderURL = user.get("place_holder");
    }


    /**
     * Runs from the Retrofit callback on the main thread. It hides the loading views first, then
     * fills everything from the one plan result.
     */
    private void setData(PlansModel.planResults results) {
        view.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        locationSlug = results.getLocation().getSlug();
        planSlug = results.getSlug();
        tv_name.setText(results.getName());
        locationName = results.getLocation().getName();
        // Only an exact empty string hides the description; a null description is not equal to ""
        // and is passed to setText.
        if (!Objects.equals(results.getDescription(), "")) {
            tv_description.setText(results.getDescription());
        } else {
            tv_description.setVisibility(View.GONE);
        }

        if (results.isRequestOnly()) {
            tv_redeem_now.setText("Request to Book ");
        } else {
            tv_redeem_now.setText("Book this Plan ");
        }

        // Loaded on every call, and only applied to the savings label in the discounted branch.
        Typeface face = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");
        /** set Price */

        NumberFormatter numberFormatter = new NumberFormatter();
        String price = results.getPrice();
        String old_price = results.getOldPrice();
        String new_price = numberFormatter.formattedPrice(price);
        String formatted_old_price = numberFormatter.formattedPrice(old_price);

        // The raw strings are compared before formatting, so "100" and "100.00" count as different
        // and take the discounted branch.
        if (price.equals(old_price)) {
            tv_price.setText(new_price);
            tv_new_price.setVisibility(View.GONE);
            tv_save_percentage.setVisibility(View.GONE);
        } else {
            tv_price.setText(formatted_old_price);
            tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price.setTextColor(getResources().getColor(R.color.colorDarkGray));
            tv_price.setTextSize(15);
            tv_new_price.setText(new_price);
            tv_save_percentage.setTypeface(face);
            tv_save_percentage.setTextSize(14);
            // Double.valueOf throws on text that is not numeric. For example, price 67 and old
            // price 100 give 67 * 100 / 100 = 67, and 100 - 67 = 33, shown as "33% off".
            Double dPrice = Double.valueOf(results.getPrice());
            Double dOldPrice = Double.valueOf(results.getOldPrice());
            Double finalString = (dPrice * 100 / dOldPrice);
            Double valueString = (100.0 - finalString);

            // intValue truncates: price 2 and old price 3 give 33.33, shown as 33.
            int value = valueString.intValue();
            String valueOFF = value + "% off";

            tv_save_percentage.setText(valueOFF);
            tv_save_percentage.setTextColor(getResources().getColor(R.color.colorDarkBlue));
        }


        // For example, an access period of 30 days with partial access of 3 days renders "3 days
        // out of 30 days", with "out of" in bold through Html.fromHtml.
        String duration = results.getAccessPeriod() + " " + results.getPlanDurationUnit();
        if (results.isPartialAccess()) {
            String partial_access = results.getPartialAccessPeriod() + " " + results.getPartialAccessPeriodUnit();
            String access = partial_access + "<b> out of </b>" + duration;
            tv_duration.setText(Html.fromHtml(access));
        } else {
            tv_duration.setText(duration);
        }
        tv_resource_types.setText(results.getResourceTypesInPlans().getResourceName());

        String capacity = "Each unit seats total " + results.getResourceTypesInPlans().getCapacity() + " number of people";
        tv_capacity.setText(capacity);
        tv_address.setText(results.getLocation().getName());

        // The header image comes from the first resource-type photo, then the first location
        // photo, then the placeholder URL, and finally the bundled drawable.
        if (results.getResourceTypesInPlans().getCouponsPhotosList().size() != 0) {
            String imageURL = results.getResourceTypesInPlans().getCouponsPhotosList().get(0).getUrl();
            if (context != null) {
                Glide.with(context).load(imageURL).into(header_imageView);
            }
        } else if (results.getLocation().getPhotos().size() != 0) {
            Glide.with(context).load(results.getLocation().getPhotos().get(0).getUrl()).into(header_imageView);
        } else {
            // The literal text "null" is treated like a missing value, since a stored setting can
            // hold that string.
            if (Objects.equals(placeHolderURL, "") || Objects.equals(placeHolderURL, null) || Objects.equals(placeHolderURL, "null")) {
                header_imageView.setImageResource(R.drawable.solvitec_placeholder);
            } else {
                Glide.with(context).load(placeHolderURL).into(header_imageView);
            }
        }

        // Credit-pack entries are tagged "0" and keep the service name, credit count and validity
        // in days.
        if (results.getPlanCreditPackSetArrayList().size() != 0) {
            for (int i = 0; i < results.getPlanCreditPackSetArrayList().size(); i++) {
                CreditsModel creditsModel = new CreditsModel();
                creditsModel.setName(results.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getServices().getServiceName());
                creditsModel.setCredits(results.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getNumCredits());
                creditsModel.setValidityInDays(results.getPlanCreditPackSetArrayList().get(i).getCreditsPack().getValidityInDays());
                creditsModel.setDiffrentiatingValueForCouponsAndCredits("0");
                // Integer.parseInt throws NumberFormatException if the quantity is null or not a
                // whole number.
                creditsModel.setQuantity(Integer.parseInt(results.getPlanCreditPackSetArrayList().get(i).quantity));
                modelArrayList.add(creditsModel);
            }
        }

        // Coupon entries are tagged "1" and reuse the same fields: the access period goes into
        // credits and its unit into validity.
        if (results.getPlanCouponSetArrayList().size() != 0) {
            for (int i = 0; i < results.getPlanCouponSetArrayList().size(); i++) {
                CreditsModel creditsModel = new CreditsModel();
                creditsModel.setName(results.getPlanCouponSetArrayList().get(i).getCoupons().getName());
                creditsModel.setCredits(results.getPlanCouponSetArrayList().get(i).getCoupons().getAccessPeriod());
                creditsModel.setValidityInDays(results.getPlanCouponSetArrayList().get(i).getCoupons().getAccessPeriodUnit());
                creditsModel.setDiffrentiatingValueForCouponsAndCredits("1");
                creditsModel.setQuantity(Integer.parseInt(results.getPlanCouponSetArrayList().get(i).quantity));
                modelArrayList.add(creditsModel);
            }
        }
        // The adapter is built from the plan result itself.
        PlanDetailAdapter planDetailAdapter = new PlanDetailAdapter(results);
        recyclerView.setAdapter(planDetailAdapter);

    }

    private void getSinglePlans(String planSlug) {
        // Builds a full URL, for example base + "plans/monthly/?source=app" for the slug
        // "monthly", and sends it with the token, which may be null.
        String planDetails = constant.getBaseURL() + "plans/" + planSlug + "/?source=app";
        Call<PlansModel.planResults> call = RestClient.getInstance().apiService().getSinglePlanDetails(token, planDetails);
        call.enqueue(new Callback<PlansModel.planResults>() {
            @Override
            public void onResponse(Call<PlansModel.planResults> call, Response<PlansModel.planResults> response) {
                // A non-2xx status or an empty body leaves the screen untouched, with the progress
                // bar still showing. A reply after the screen has closed is not shown.
                if (response.isSuccessful() && response.body() != null && !isDestroyed()) {
                    setData(response.body());
                }
            }

            @Override
            public void onFailure(Call<PlansModel.planResults> call, Throwable t) {
                // A failed request only cancels the call; nothing on screen changes and no error
                // is shown.
                call.cancel();
            }
        });
    }

}
