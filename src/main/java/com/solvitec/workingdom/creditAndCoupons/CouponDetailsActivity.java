/*
 * Shows one resource credit (coupon) that belongs to a member or a team, loads its data from the
 * server, and lets the user open the redeem screen or the booking the credit came from. onCreate
 * applies the theme, binds views through init, reads the SOURCE and ID extras and wires the click
 * handlers. onResume then builds the coupon URL and calls getSingleCoupon, which fills the views
 * and the shared fields (isUsable, userLevel, shareCoupons, slugs, map, bundle). The click
 * handlers read those fields at tap time, so they act on the latest successful response; before
 * one arrives the fields are null and a refusal dialog appears. A network or parse failure shows a
 * retry panel that repeats the same request.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields: views bound in init, extras read in onCreate and values parsed in
 * getSingleCoupon, which the click listeners read when tapped.
 */
public class CouponDetailsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private CardView redeemCouponCard;
    private TextView tv_coupon_name, tv_location_name, tv_remaining_usage, tv_plan_start_time, tv_ends_on,
            tv_coupons, tv_source_booking_name, tv_resource_type;
    private ImageView iv_icon;
    /**
     * Extras for the redeem screen: member coupon id, minimum period, its unit and remaining
     * usage, refilled on each successful response and sent as "BUNDLE".
     */
    private Bundle bundle = new Bundle();
    /**
     * memberCouponsId comes from the response "id", couponsId is the ID extra (0 if absent) used
     * in the request URL, and teamId comes from the response team object.
     */
    private int memberCouponsId, couponsId, teamId;
    Button btnTryAgain;
    RelativeLayout no_internet_connection, view_details_layout;

    /**
     * Maps resource type id to name, filled from the response and sent as "MAP"; entries from
     * earlier responses stay, and a repeated id overwrites its name.
     */
    HashMap<String, String> map = new HashMap<>();

    /**
     * Mostly text copied from the JSON response; flags such as isUsable and shareCoupons are
     * compared with the string "true", not parsed as booleans.
     */
    String userLevel, imageUrl, shareCoupons, resourceTypeSlug, locationSlug, couponSlug, teamSlug, source,
            validTill, validFrom, url, userSlug, token, sourceBookingSlug, sourceBookingName, isUsable, couponsName;

    private Constant constant;
    TimeStampConverter timeStampConverter;
    private boolean isLightThemeEnabled;
    private ConstraintLayout main_content_layout;
    CustomDialogs customDialogs;
    /**
     * Set per response: the period is fixed at 30 with unit "Minutes", and remainingUsage is the
     * raw server text.
     */
    String minAccessPeriod, minAccessPeriodUnit, remainingUsage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens reporting the "normal" size class are locked to portrait; other sizes keep the
        // default orientation behaviour.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme has to be set before setContentView so the layout inflates with it; init later
        // reads isLightThemeEnabled to choose the back icon.
        MyAppThemeInstance instance = new MyAppThemeInstance(this);
        isLightThemeEnabled = instance.isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // On API 23 and above the status bar is switched to dark icons. On lower versions a
            // fixed status bar color is set instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_coupon_details);

        // init has to run before the extras are handled, since the code below uses tv_coupons, the
        // toolbar and the layouts it binds, plus userSlug from the session.
        init();
        customDialogs = new CustomDialogs(CouponDetailsActivity.this);

        // SOURCE "TEAM_COUPON" selects the team flow; any other value, including null, is treated
        // as a member coupon.
        source = getIntent().getStringExtra("SOURCE");
        couponsId = getIntent().getIntExtra("ID", 0);

        // Picks the first color of the redeem label. On first creation userLevel, shareCoupons and
        // isUsable are still null, so every path lands on dark gray; getSingleCoupon repeats the
        // same choice with server values.
        if (Objects.equals(source, "TEAM_COUPON")) {
            // teamSlug from the intent is needed here because onResume builds the team URL from it
            // before any response exists.
            teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            if (Objects.equals(userLevel, "Leader")) {
                tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
            } else {
                if (Objects.equals(shareCoupons, "true")) {
                    tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
                } else {
                    tv_coupons.setTextColor(getResources().getColor(R.color.colorDarkGray));
                }
            }
        } else {
            if (Objects.equals(isUsable, "true")) {
                tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
            } else {
                tv_coupons.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }
        }

        // The back arrow only closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponDetailsActivity.this.finish();
            }
        });

        // Decides at tap time, from the latest parsed fields, whether the redeem screen may open.
        // Team leaders need only isUsable "true". Other team members also need shareCoupons
        // "true", otherwise they get the sharing-disabled dialog. Member coupons need only
        // isUsable.
        redeemCouponCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Objects.equals(source, "TEAM_COUPON")) {
                    if (Objects.equals(userLevel, "Leader")) {
                        if (Objects.equals(isUsable, "true")) {
                            // The team redeem sends the team slug and id on top of the member-flow
                            // extras and marks the source as TEAM_BOOKING_DETAIL.
                            Intent in = new Intent(CouponDetailsActivity.this, RedeemCouponsActivity.class);
                            in.putExtra("BUNDLE", bundle);
                            in.putExtra("SOURCE", "TEAM_BOOKING_DETAIL");
                            in.putExtra("TEAM_SLUG", teamSlug);
                            in.putExtra("TEAM_ID", teamId);
                            in.putExtra("IS_USABLE", isUsable);
                            in.putExtra("MAP", map);
                            in.putExtra("LOCATION_SLUG", locationSlug);
                            in.putExtra("RES_SLUG", resourceTypeSlug);
                            in.putExtra("COUPON_SLUG", couponSlug);
                            startActivity(in);
                        } else {
                            // Only a "POSITIVE" callback dismisses the dialog; other button names
                            // leave it open.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String btnName) {
                                    if (btnName.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    } else {
                        if (Objects.equals(shareCoupons, "true")) {
                            if (Objects.equals(isUsable, "true")) {
                                Intent in = new Intent(CouponDetailsActivity.this, RedeemCouponsActivity.class);
                                in.putExtra("BUNDLE", bundle);
                                in.putExtra("SOURCE", "TEAM_BOOKING_DETAIL");
                                in.putExtra("TEAM_SLUG", teamSlug);
                                in.putExtra("TEAM_ID", teamId);
                                in.putExtra("IS_USABLE", isUsable);
                                in.putExtra("MAP", map);
                                in.putExtra("LOCATION_SLUG", locationSlug);
                                in.putExtra("RES_SLUG", resourceTypeSlug);
                                in.putExtra("COUPON_SLUG", couponSlug);
                                startActivity(in);
                            } else {
                                customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String btnName) {
                                        if (btnName.equals("POSITIVE")) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Reached when a non-leader's team has shareCoupons other than "true",
                            // whether or not the credit itself is usable.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Use", "The leader has disabled resource credits sharing. Please contact leader for more details.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String btnName) {
                                    if (btnName.equals("POSITIVE")) {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    }

                } else {
                    // The member flow sends no team extras, and RedeemCouponsActivity gets
                    // MEMBER_BOOKING_DETAIL as its source.
                    if (Objects.equals(isUsable, "true")) {
                        Intent in = new Intent(CouponDetailsActivity.this, RedeemCouponsActivity.class);
                        in.putExtra("BUNDLE", bundle);
                        in.putExtra("SOURCE", "MEMBER_BOOKING_DETAIL");
                        in.putExtra("IS_USABLE", isUsable);
                        in.putExtra("MAP", map);
                        in.putExtra("LOCATION_SLUG", locationSlug);
                        in.putExtra("RES_SLUG", resourceTypeSlug);
                        in.putExtra("COUPON_SLUG", couponSlug);
                        startActivity(in);
                    } else {
                        // This local CustomDialogs hides the field, and the callback dismisses
                        // this local instance, which is the one that showed the dialog.
                        CustomDialogs customDialogs = new CustomDialogs(CouponDetailsActivity.this);
                        customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "This resource credit is not usable.", false, "", "Ok", new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String btnName) {
                                if (btnName.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            }
                        });
                    }
                }
            }
        });

        // The booking-link target is fixed here, once: the team slug from the intent for team
        // coupons, or the session user slug otherwise. A team slug later read from the response
        // does not change finalId.
        String id;
        String sourcee;
        if (Objects.equals(source, "TEAM_COUPON")) {
            id = teamSlug;
            sourcee = "COUPONS_DETAILS_TEAMS";
        } else {
            id = userSlug;
            sourcee = "COUPONS_DETAILS";
        }
        String finalId = id;
        String finalSource = sourcee;
        view_details_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CouponDetailsActivity.this, MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", finalSource);
                intent.putExtra("SLUG", finalId);
                // sourceBookingSlug is read at click time, so it holds the slug from the latest
                // response, or null if none has arrived.
                intent.putExtra("SOURCE_BOOKING_SLUG", sourceBookingSlug);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds views and loads session data; it runs after isLightThemeEnabled is set, and the icon
     * choice at its end depends on that.
     */
    private void init() {
        constant = new Constant(this);
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        // The light-theme back icon is set first and is replaced at the end of init when the dark
        // theme is active.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        progressBar = findViewById(R.id.progressBar);
        redeemCouponCard = findViewById(R.id.redeemCouponCard);
        tv_coupon_name = findViewById(R.id.tv_coupon_name);
        iv_icon = findViewById(R.id.iv_icon);
        tv_location_name = findViewById(R.id.tv_location_name);
        tv_remaining_usage = findViewById(R.id.tv_remaining_usage);
        tv_plan_start_time = findViewById(R.id.tv_plan_start_time);
        tv_ends_on = findViewById(R.id.tv_ends_on);
        tv_coupons = findViewById(R.id.tv_coupons);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        // Clipping to the outline makes iv_icon's image follow the view's outline shape; the call
        // exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_icon.setClipToOutline(true);
        }
        tv_source_booking_name = findViewById(R.id.tv_source_booking_name);
        view_details_layout = findViewById(R.id.view_details_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        tv_resource_type = findViewById(R.id.tv_resource_type);
        main_content_layout = findViewById(R.id.main_content_layout);

        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();

        // userSlug builds the member coupon URL, and token ("Token " plus the stored key) is
        // passed with each request; token stays null when the session has no key.
        userSlug = user.get("slug");
        String keyValue = user.get("key");
        if (keyValue != null) {
            token = "Token " + keyValue;
        }

        timeStampConverter = new TimeStampConverter();

        if (!isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }

    }

    /**
     * Fetches one coupon asynchronously and renders it. The fields it sets are read later by the
     * click listeners, and the retry button calls it again with the same URL.
     */
    private void getSingleCoupon(String couponURL) {

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(couponURL, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-successful response leaves every view as it was. A JSON or IO error is
                // printed and shows the retry panel.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The progress bar is hidden here and again after rendering; if parsing
                        // throws in between, onFailure takes over the screen.
                        progressBar.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        JSONObject coupon = jsonObject.getJSONObject("coupon");

                        JSONArray resource_types = coupon.getJSONArray("resource_types");
                        JSONObject resourceTypeObj = null;
                        ArrayList resourceTypesList = new ArrayList();
                        // is_usable, valid_from, valid_till, remaining_usage and id are read from
                        // the top-level object, not from inside "coupon".
                        couponsName = coupon.getString("name");
                        isUsable = jsonObject.getString("is_usable");

                        locationSlug = coupon.getString("location_slug");

                        // Each resource type adds its name to the list and its id/name pair to
                        // map. A type's slug is kept for redeeming only when the array has exactly
                        // one entry; with two or more, resourceTypeSlug keeps whatever an earlier
                        // response set, or null.
                        for (int i = 0; i < resource_types.length(); i++) {
                            resourceTypeObj = resource_types.getJSONObject(i);
                            resourceTypesList.add(resourceTypeObj.getString("name"));
                            map.put(resourceTypeObj.getString("id"), resourceTypeObj.getString("name"));

                            if (resource_types.length() == 1) {
                                resourceTypeSlug = resourceTypeObj.getString("slug");
                            }
                        }

                        // Example: types "Desk" and "Room" show as "Desk, Room"; an empty array
                        // shows an empty string.
                        tv_resource_type.setText(TextUtils.join(", ", resourceTypesList));

                        JSONObject location = coupon.getJSONObject("location");
                        String couponLocationName = location.getString("name");
                        tv_location_name.setText(couponLocationName);

                        validTill = jsonObject.getString("valid_till");
                        validFrom = jsonObject.getString("valid_from");

                        // The image is taken from the last resource type's first photo
                        if (resource_types.length() >= 1) {
                            JSONArray photos = resourceTypeObj.getJSONArray("photos");
                            JSONObject couponImage;

                            // If the last type has no photos, imageUrl keeps the value from an
                            // earlier response, or stays null on the first one.
                            if (photos.length() != 0) {
                                couponImage = photos.getJSONObject(0);
                                imageUrl = couponImage.getString("url");
                            }
                        }

                        int color;
                        if (isLightThemeEnabled) {
                            color = getResources().getColor(R.color.imageBackgroundColor);
                        } else {
                            color = getResources().getColor(R.color.imageDarkBackgroundColor);
                        }
                        // Without an image URL, a square text tile shows the first letter of the
                        // coupon name on a background that depends on the theme; substring(0, 1)
                        // needs a non-empty name.
                        if (imageUrl != null) {
                            LoadImage.loadImageView(iv_icon, imageUrl, CouponDetailsActivity.this);
                        } else {
                            TextDrawable drawable = TextDrawable.builder()
                                    .beginConfig()
                                    .textColor(getResources().getColor(R.color.txtColor))
                                    .fontSize(80)
                                    .endConfig()
                                    .buildRect(coupon.getString("name").substring(0, 1).toUpperCase(), color);
                            iv_icon.setImageDrawable(drawable);
                        }

                        couponSlug = coupon.getString("slug");

                        // The minimum access period is fixed at 30 minutes here and passed on in
                        // bundle along with the server's remaining usage.
                        minAccessPeriodUnit = "Minutes";
                        minAccessPeriod = "30";
                        remainingUsage = jsonObject.getString("remaining_usage");
                        memberCouponsId = jsonObject.getInt("id");
                        bundle.putInt("MEMBER_COUPON_ID", memberCouponsId);
                        bundle.putString("MIN_PERIOD", minAccessPeriod);
                        bundle.putString("MIN_ACCESS_PERIOD_UNIT", minAccessPeriodUnit);
                        bundle.putString("REMAINING_USAGE", remainingUsage);

                        // remaining_usage is multiplied by the 30-minute period to get minutes.
                        // Example: "2.5" gives 75.0 and is shown through minToHours(75); "0", or
                        // "0.02" (0.6 minutes), truncates to 0 and shows the redeemed message.
                        Double remaining = Double.parseDouble(remainingUsage);
                        Double minAccessPeriodValue = (double) Integer.parseInt(minAccessPeriod);

                        Double reaminingUsage = remaining * minAccessPeriodValue;

                        String credit = reaminingUsage + " " + minAccessPeriodUnit;
                        if (reaminingUsage.intValue() == 0) {
                            tv_remaining_usage.setText("You've redeemed this resource credit.");
                        } else {
                            if (minAccessPeriodUnit.equals("Minutes")) {
                                String timeHHmm = timeStampConverter.minToHours(reaminingUsage.intValue());
                                tv_remaining_usage.setText(timeHHmm);
                            } else {
                                tv_remaining_usage.setText(credit);
                            }
                        }

                        tv_coupon_name.setText(couponsName);

                        // Both dates arrive as strings and are reformatted by TimeStampConverter
                        // for display.
                        tv_plan_start_time.setText(timeStampConverter.changeDateFormat(validFrom));
                        tv_ends_on.setText(timeStampConverter.changeDateFormat(validTill));

                        // TeamBooking credits take their name and slug from "source_team_booking";
                        // every other source value reads "source_booking". Either slug feeds the
                        // booking-details link.
                        if (Objects.equals(jsonObject.getString("source"), "TeamBooking")) {
                            JSONObject sourceTeamBookingObject = jsonObject.getJSONObject("source_team_booking");
                            tv_source_booking_name.setText(sourceTeamBookingObject.getString("name"));
                            sourceBookingSlug = sourceTeamBookingObject.getString("slug");
                        } else {
                            JSONObject sourceBookingObject = jsonObject.getJSONObject("source_booking");
                            sourceBookingName = sourceBookingObject.getString("name");
                            sourceBookingSlug = sourceBookingObject.getString("slug");
                            tv_source_booking_name.setText(sourceBookingName);
                        }

                        // Team coupons refresh teamSlug, teamId, shareCoupons and userLevel from
                        // the response, then recolor the label with the same rules as onCreate.
                        // The new teamSlug is used by the next onResume URL but not by the booking
                        // link set in onCreate.
                        if (Objects.equals(source, "TEAM_COUPON")) {
                            JSONObject team = jsonObject.getJSONObject("team");
                            teamSlug = team.getString("slug");
                            teamId = team.getInt("id");
                            shareCoupons = team.getString("share_coupons");
                            userLevel = jsonObject.getString("user_level");

                            if (Objects.equals(userLevel, "Leader")) {
                                tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
                            } else {
                                if (Objects.equals(shareCoupons, "true")) {
                                    tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
                                } else {
                                    tv_coupons.setTextColor(getResources().getColor(R.color.colorDarkGray));
                                }
                            }

                        } else {
                            if (Objects.equals(isUsable, "true")) {
                                tv_coupons.setTextColor(getResources().getColor(R.color.colorGreen));
                            } else {
                                tv_coupons.setTextColor(getResources().getColor(R.color.colorDarkGray));
                            }
                        }

                        // Content is revealed only after every value has been read; a missing key
                        // throws JSONException before this line.
                        progressBar.setVisibility(View.GONE);
                        main_content_layout.setVisibility(View.VISIBLE);

                    } catch (JSONException | IOException e) {
                        // Parse and read errors are wrapped in IOException so that onFailure shows
                        // the retry panel for them as well.
                        e.printStackTrace();
                        onFailure(call, new IOException(e));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only an IOException shows the retry panel; any other throwable changes no view.
                if (t instanceof IOException) {
                    main_content_layout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The listener is replaced on each failure. A tap shows the spinner, hides the
                    // panel and repeats the request with the captured URL.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            no_internet_connection.setVisibility(View.GONE);
                            getSingleCoupon(couponURL);
                        }
                    });
                }
            }
        });
    }

    /**
     * Refetches every time the screen resumes, including after returning from the redeem or
     * booking screens, so the shown data is reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Objects.equals(source, "TEAM_COUPON")) {
            // Example: teamSlug "alpha" and couponsId 12 give the base URL followed by
            // "teams/alpha/coupons/12/"; the base URL has to end in "/" for the parts to join.
            url = constant.getBaseURL() + "teams/" + teamSlug + "/coupons/" + couponsId + "/";
            getSingleCoupon(url);
        } else {
            // The member URL uses the session slug; if the ID extra was missing, couponsId is 0
            // and ends up in the path.
            url = constant.getBaseURL() + "members/" + userSlug + "/coupons/" + couponsId + "/";
            getSingleCoupon(url);
        }
    }

}
