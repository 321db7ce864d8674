/*
 * Shows the dashboard tour as a dimmed overlay over a dashboard-like layout. onCreate fills in the
 * welcome text and theme colors, init binds views, loads the tenant logo and tints the navigation,
 * and two buttons either skip or start the tour. Starting the tour walks one builder-made guide
 * through home, community, bookings, teams, account and the notification icon. The listener picks
 * each step from the view just dismissed. Each of the three ending paths stores the shown flag,
 * saves the DASH_BOARD marker through TourSession, returns RESULT_OK with the launching intent and
 * fades out.
 */
package com.solvitec.workingdom.tour;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DashBoardTourActivity extends Activity {
    private boolean isLightThemeEnabled;
    BottomGuideView guideView;
    BottomGuideView.Builder builder;
    Button btnSkipTour, btnStartTour;
    /**
     * ARGB value: alpha 0x99 is 153 of 255, so the root is about 60% opaque black until the tour
     * starts and sets it transparent.
     */
    private static final int BACKGROUND_COLOR = 0x99000000;
    android.widget.ImageView ivNotification;
    private ConstraintLayout rootLayout;
    private RelativeLayout main_content_layout;
    private ImageView iv_tenant_logo, iv_solvitec;
    /**
     * Set in init; onCreate looks up the same view id into a local of the same name for its theme
     * changes.
     */
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dash_board_tour);
        // Must run before the listeners below, which use the buttons, icon and layouts it binds.
        init();
        AppDomainSession appDomainSession = new AppDomainSession(this);
        HashMap<String, String> userDetails = appDomainSession.getUserDetails();
        String storedBrandName = userDetails.get("brand_name");
        TextView txtBrandName = findViewById(R.id.tv_app_name);
        String newBrandName = "Welcome to";
        // A checkString result of "null" is taken to mean no stored brand; e.g. a stored "Demo"
        // gives "Welcome to Demo", and none gives "Welcome to Workingdom".
        if (CheckEmptyString.checkString(storedBrandName).equals("null")) {
            newBrandName += " Workingdom";
        } else {
            newBrandName += " " + storedBrandName;
        }
        txtBrandName.setText(newBrandName);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // The flag holds isLightThemeEnabled(). True gives a white toolbar. False gives a black
        // toolbar and white nav text and icons.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        android.widget.RelativeLayout toolbar = findViewById(R.id.toolbar);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_view);
        HasTourShown session = new HasTourShown(this);
        toolbar.setBackgroundColor(isLightThemeEnabled ? getResources().getColor(R.color.colorWhite) : getResources().getColor(R.color.colorBlack));
        // Only the dark theme changes the nav here, and because init already ran, this flat white
        // tint replaces the branded checked/unchecked colors init set.
        if (!isLightThemeEnabled) {
            bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            bottomNavigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
            bottomNavigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
        }
        // Menu item views found by their item ids inside the nav; they are the guide targets for
        // the first five steps.
        final View home = bottomNavigationView.findViewById(R.id.home);
        final View community = bottomNavigationView.findViewById(R.id.community);
        final View bookings = bottomNavigationView.findViewById(R.id.bookings);
        final View teams = bottomNavigationView.findViewById(R.id.teams);
        final View account = bottomNavigationView.findViewById(R.id.account);
        // Shared by the three ending paths, each of which appends DASH_BOARD and then hands the
        // whole list to tourSession.
        final TourSession tourSession = new TourSession(this);
        final ArrayList<String> movedToDashBoard = new ArrayList<>();
        btnSkipTour.setOnClickListener(view -> {
            session.createSession(true);
            movedToDashBoard.add("DASH_BOARD");
            tourSession.createSession(movedToDashBoard);
            // Returns the launching intent as result data with RESULT_OK; both tour endings below
            // do the same.
            setResult(RESULT_OK, getIntent());
            finish();
            // Called right after finish so the fade animation applies to this activity's exit.
            overridePendingTransition(R.anim.fade_out_anim, R.anim.fade_out_anim);
        });
        // Loaded once from assets and passed to the builder; later steps reuse the same builder
        // without setting typefaces again.
        final Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        final Typeface contentTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");

        // The shown flag is written as soon as the tour starts, before any step, so it is already
        // set if the tour is left partway.
        btnStartTour.setOnClickListener(view -> {
            session.createSession(true);
            // Hiding the welcome panel and clearing the dim leaves the layout undimmed under the
            // guide view.
            main_content_layout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            // Kept in a field so the listener can change and rebuild it. Each later step only
            // resets the target, title, content text and tap label, leaving gravity, dismiss type,
            // typefaces and listener as set here.
            builder = new BottomGuideView.Builder(this).setTitle(getResources().getString(R.string.txtHomeTour))
                    .setContentText(getResources().getString(R.string.txtHomeTourDetails))
                    .setTapToContinueText("Next >")
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.outside)
                    .setTargetView(home)
                    .setTitleTypeFace(typeface)
                    .setContentTypeFace(contentTypeface)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view, boolean dismissedByButton) {
                            // The dismissed view's id tells which step just ended, in the order
                            // home, community, bookings, teams, account, then the notification
                            // icon; e.g. dismissing the bookings step retargets the builder at
                            // teams.
                            switch (view.getId()) {
                                case R.id.home:
                                    builder.setTargetView(community).setTapToContinueText("Next >").
                                            setTitle(getResources().getString(R.string.txtCommunityTour))
                                            .setContentText(getResources().getString(R.string.txtCommunityTourDetails)).build();
                                    break;
                                case R.id.community:
                                    builder.setTargetView(bookings).setTitle(getResources().getString(R.string.txtBookingsTour))
                                            .setTapToContinueText("Next >")
                                            .setContentText(getResources().getString(R.string.txtBookingsTourDetails)).build();
                                    break;
                                case R.id.bookings:
                                    builder.setTargetView(teams)
                                            .setTitle(getResources().getString(R.string.txtTeamsTourHeading))
                                            .setTapToContinueText("Next >")
                                            .setContentText(getResources().getString(R.string.txtTeamsDetails))
                                            .build();
                                    break;
                                case R.id.teams:
                                    builder.setTargetView(account)
                                            .setTitle(getResources().getString(R.string.txtYourAccounts))
                                            .setTapToContinueText("Next >")
                                            .setContentText(getResources().getString(R.string.txtYourAccountDetails))
                                            .build();
                                    break;
                                // Last step: targets the toolbar notification icon bound in init,
                                // with Done as the tap label.
                                case R.id.account:
                                    builder.setTargetView(ivNotification)
                                            .setTitle(getResources().getString(R.string.txtNotificationsTour))
                                            .setTapToContinueText("Done")
                                            .setContentText(getResources().getString(R.string.txtNotificationTourDetails))
                                            .build();
                                    break;
                                // The final step ends the tour; the return skips the check below,
                                // so the ending steps run once and no further guide is built.
                                case R.id.ic_notification:
                                    movedToDashBoard.add("DASH_BOARD");
                                    tourSession.createSession(movedToDashBoard);
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    session.createSession(true);
                                    finish();
                                    overridePendingTransition(R.anim.fade_out_anim, R.anim.fade_out_anim);
                                    return;
                            }
                            // For the earlier steps, a dismissal reported as by button ends the
                            // tour at that step with the same ending steps; e.g. on teams it
                            // finishes without showing account. Otherwise the retargeted builder
                            // makes and shows the next guide.
                            if (dismissedByButton) {
                                movedToDashBoard.add("DASH_BOARD");
                                tourSession.createSession(movedToDashBoard);
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                session.createSession(true);
                                finish();
                                overridePendingTransition(R.anim.fade_out_anim, R.anim.fade_out_anim);
                            } else {
                                // A fresh guide view for each step replaces the one held in the
                                // field.
                                guideView = builder.build();
                                guideView.show();
                            }
                        }
                    });
            // Shows the first step, on the home item; later steps come only from the listener.
            guideView = builder.build();
            guideView.show();
        });
    }

    /**
     * Binds the views the listeners need, dims the root, sets the tenant logo and gives the nav
     * its branded tint. It reads the user details and tenant color itself, separately from
     * onCreate.
     */
    private void init() {
        iv_tenant_logo = findViewById(R.id.iv_tenant_logo);
        iv_solvitec = findViewById(R.id.iv_solvitec);
        btnSkipTour = findViewById(R.id.btnSkip);
        btnStartTour = findViewById(R.id.btnStartTour);
        ivNotification = findViewById(R.id.ic_notification);
        main_content_layout = findViewById(R.id.main_content_layout);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(BACKGROUND_COLOR);
        AppDomainSession appDomainSession = new AppDomainSession(this);
        HashMap<String, String> userDetails = appDomainSession.getUserDetails();
        String tenantLogo = userDetails.get("image");
        // With no stored image, both logo views get the bundled drawable; otherwise Glide loads
        // the same image source into both.
        if (CheckEmptyString.checkString(tenantLogo).equals("null")) {
            iv_tenant_logo.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
            iv_solvitec.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            Glide.with(this).load(tenantLogo).into(iv_tenant_logo);
            Glide.with(this).load(tenantLogo).into(iv_solvitec);
        }
        bottomNavigationView = findViewById(R.id.bottom_nav_view);
        TenantSettings prefsThemeSetting = new TenantSettings(this);
        String brandingColor = prefsThemeSetting.color();
        // ColorStateList takes the first state set that matches: a minus sign means the state is
        // absent, and the empty set matches anything, so it acts as the fallback.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked},  // checked
                new int[]{}                              // default
        };
        // Index-aligned with states: grey when unchecked or by default, branding color when
        // checked. brandingColor must parse as a color such as #1E88E5, or Color.parseColor throws
        // IllegalArgumentException.
        int[] colors = new int[]{
                Color.parseColor("#9D9D9D"),
                Color.parseColor(brandingColor),
                Color.parseColor("#9D9D9D")
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        bottomNavigationView.setItemTextColor(colorStateList);
        bottomNavigationView.setItemIconTintList(colorStateList);
        // The notification icon is tinted only on API 23 and up; an empty stored color falls back
        // to the colorAccent resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String storedBrandingColor = prefsThemeSetting.color();
            if (Objects.equals(storedBrandingColor, "")) {
                ivNotification.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ivNotification.setColorFilter(Color.parseColor(storedBrandingColor));
            }
        }
    }
}
