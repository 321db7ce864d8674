/*
 * Shows a two-segment toggle for a team's invites and swaps either an InvitesFragment or a
 * RequestFragment into the container view, depending on which segment is tapped. onCreate first
 * picks the theme and then calls init, which binds the views, reads the tenant tint colour and
 * reads the team slug from the intent. Only after that does it build the tinted segment
 * backgrounds, because they need that colour. The isSelected flag records which segment is
 * visible: false for invites, true for requests. Each tap handler acts only when the tap changes
 * the segment, and then restyles both labels and replaces the fragment.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.Objects;

public class ManageInvitesActivity extends AppCompatActivity {
    TextView tvInvited, tvRequested;
    RelativeLayout content_layout;
    FragmentTransaction fragmentTransaction;
    /**
     * False while the invites list is shown and true while the requests list is shown; the first
     * fragment committed in onCreate matches false.
     */
    boolean isSelected = false;
    private ImageView ic_arrow_back;
    private String teamSlug;
    private boolean isLightThemeEnabled;
    /**
     * Tenant tint set in init; the segment border, the divider and the selected-segment drawables
     * are all coloured with it, so init must run before onCreate builds those drawables.
     */
    private int secondaryTintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String deviceSize = CheckScreenSize.getSizeName(this);

        // Only screens reported as "normal" size are locked to portrait; other size classes can
        // still rotate.
        if (Objects.equals(deviceSize, "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme has to be applied before setContentView so that the inflated layout picks up
        // its attributes.
        if (isLightThemeEnabled) {

            setTheme(R.style.ActivityLightTheme);
            // The check is greater than or equal to M, so API 22 and below take the else branch and
            // get a fixed status bar colour instead of light icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        // init runs after setContentView because its findViewById calls need the inflated layout,
        // and before the drawables below because it sets secondaryTintColor.
        setContentView(R.layout.activity_manage_invites);
        init();
        // Fill for the unselected segment: the parsed ARGB colour in dark theme, replaced by white
        // in light theme.
        int backgroundColor = Color.parseColor("#20000000");
        if (isLightThemeEnabled) {
            backgroundColor = Color.WHITE;
        }

        // Four separately loaded drawables: the left and right shapes filtered with the unselected
        // fill, then the same shapes filtered with the tenant tint for the selected state; the tap
        // handlers swap between them.
        Drawable rightWhiteRoundDrawable = getResources().getDrawable(R.drawable.right_round_corners);
        rightWhiteRoundDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        Drawable leftWhiteRoundDrawable = getResources().getDrawable(R.drawable.left_round_corners);
        leftWhiteRoundDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);

        Drawable leftRoundDarkDrawable = getResources().getDrawable(R.drawable.left_round_corners);
        leftRoundDarkDrawable.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);

        Drawable rightRoundDarkDrawable = getResources().getDrawable(R.drawable.right_round_corners);
        rightRoundDarkDrawable.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);


        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The invites list is shown first, matching isSelected starting as false;
        // commitAllowingStateLoss commits even if the activity state was already saved, at the
        // cost of the change being lost on restore.
        fragmentTransaction.replace(R.id.container, InvitesFragment.newInstance(teamSlug)).commitAllowingStateLoss();

        // Initial styling marks Invited as selected; in dark theme the Requested label gets the
        // unfiltered right shape rather than the unselected drawable.
        if (isLightThemeEnabled) {
            tvInvited.setTextColor(getResources().getColor(R.color.colorWhite));
            tvInvited.setBackground(leftRoundDarkDrawable);
            tvRequested.setBackground(rightWhiteRoundDrawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, a black tint list is also laid over the Invited background.
                tvInvited.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
            }
        } else {
            tvInvited.setTextColor(getResources().getColor(R.color.colorWhite));
tvRequested.setTextColor(getResources().getColor(R.color.colorWhite));
            tvRequested.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
            tvInvited.setBackground(leftRoundDarkDrawable);
        }

        // Switches back to invites only while requests are showing; tapping the segment that is
        // already selected does nothing, so its fragment is not rebuilt.
        tvInvited.setOnClickListener(v -> {
            if (isSelected) {
                tvInvited.setBackground(leftRoundDarkDrawable);
tvInvited.setTextColor(getResources().getColor(R.color.colorWhite));
                tvRequested.setBackground(rightWhiteRoundDrawable);
                // Unselected label text is black in light theme and white in dark theme.
                tvRequested.setTextColor(isLightThemeEnabled ?
                        getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvRequested.setBackgroundTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorWhite)));
                    tvInvited.setBackgroundTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorBlack)));
                }
                isSelected = false;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, InvitesFragment.newInstance(teamSlug)).commitAllowingStateLoss();
            }
        });

        // Mirror of the Invited handler: it acts only while invites are showing, then selects
        // Requested and loads a RequestFragment for the same team slug.
        tvRequested.setOnClickListener(v -> {
            if (!isSelected) {
                tvRequested.setBackground(rightRoundDarkDrawable);
                tvRequested.setTextColor(getResources().getColor(R.color.colorWhite));
                tvInvited.setBackground(leftWhiteRoundDrawable);
                tvInvited.setTextColor(isLightThemeEnabled ?
                        getResources().getColor(R.color.colorBlack) : getResources().getColor(R.color.colorWhite));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvInvited.setBackgroundTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorWhite)));
                    tvRequested.setBackgroundTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorBlack)));
                }
                isSelected = true;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, RequestFragment.newInstance(teamSlug)).commitAllowingStateLoss();
            }
        });

        ic_arrow_back.setOnClickListener(view -> finish());
    }

    /**
     * Binds the segment views, tints the segment border and divider with the tenant colour, reads
     * the team slug and picks the back icon for the theme.
     */
    private void init() {
        tvInvited = findViewById(R.id.tv_at_a_glance);
        tvRequested = findViewById(R.id.tv_locations);
        content_layout = findViewById(R.id.content_layout);
        LinearLayout linearLayout = findViewById(R.id.segment_layout);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // Re-reads the theme flag that onCreate already set; the back icon choice below depends on
        // it.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        TenantSettings tenantSettings = new TenantSettings(this);
        secondaryTintColor = tenantSettings.getSecondaryTintColor();
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.segment_border);

        // wrap lets DrawableCompat.setTint apply the tint on older API levels; requireNonNull
        // throws if the segment_border drawable cannot be loaded.
        drawable = DrawableCompat.wrap(Objects.requireNonNull(drawable));
        DrawableCompat.setTint(drawable, secondaryTintColor);
        linearLayout.setBackground(drawable);
        View view = findViewById(R.id.segment_sep);

        view.setBackgroundColor(secondaryTintColor);
        // Null when the launching intent carries no TEAM_SLUG extra; the value is passed unchanged
        // to both fragments.
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        ic_arrow_back = findViewById(R.id.ic_arrow_back);
        // Light theme uses ic_back_arrow and dark theme uses ic_arrow_back.
        ic_arrow_back.setImageResource(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
    }
}
