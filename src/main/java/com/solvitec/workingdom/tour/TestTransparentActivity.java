/*
 * Shows a one-time guided tour over a copy of the main community screen, drawn in the tenant's
 * colours and light or dark theme. onCreate first calls init, which binds the views, copies the
 * stored list of finished tour names into newSessionList, loads the fonts and applies the tenant
 * and theme colours. onCreate then styles the segment tabs and hides the teams item and the jobs
 * tab when the stored feature flags say "false". It calls startTour last, which shows a guide on
 * the segments layout when the stored list has entries but no "COMMUNITY". Dismissing that guide
 * either moves on to a second guide on the add-post button or records "COMMUNITY" through
 * TourSession and closes the activity.
 */
package com.solvitec.workingdom.tour;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CustomTypeface;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TestTransparentActivity extends Activity {
    FrameLayout frameLayout;
    CardView add_post_fab_button;
    TextView tv_posts, tv_events, tv_jobs, tv_chats;
    BottomNavigationView bottomNavigationView;
    private BottomGuideView mTipView;
    private BottomGuideView.Builder mBuilder;
    private Typeface mBodyTextTypeFace;
    private Typeface mHeadingTypeFace;
    private RelativeLayout segments_layout;
    private TourSession tourSession;
    /**
     * Working copy of the completed tour names. Each dismissal path appends "COMMUNITY" and saves
     * the whole list, so the entries loaded in init are kept.
     */
    private ArrayList<String> newSessionList = new ArrayList<>();
    /**
     * Tenant secondary colour, set in init. onCreate reads it after init returns, so init must run
     * first or the tint would still be 0.
     */
    private int secondaryTintColor;
    private boolean isLightThemeEnabled;
    /**
     * Divider next to the jobs tab. It is hidden together with the tab when the job board is
     * disabled.
     */
    private View view2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_test_transparent);
        // Must run before the tab styling below, because it binds tv_posts and the other tabs and
        // sets secondaryTintColor.
        init();
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_view);

        Drawable drawableLeftRounded = getResources().getDrawable(R.drawable.left_round_corners);
        // SRC_ATOP keeps the shape's own alpha, so the rounded corners stay, and paints its opaque
        // area in the tint colour.
        drawableLeftRounded.setColorFilter(new PorterDuffColorFilter(this.secondaryTintColor, PorterDuff.Mode.SRC_ATOP));

        Drawable drawableRightRounded = getResources().getDrawable(R.drawable.right_round_corners);
        drawableRightRounded.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        Drawable drawableBlackRounded = getResources().getDrawable(R.drawable.black_shape);
        drawableBlackRounded.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        // Posts is styled as the active segment: the left rounded shape in the secondary colour
        // with white text. The other tabs get white shapes.
        tv_posts.setBackground(drawableLeftRounded);
        tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

        tv_events.setBackground(drawableBlackRounded);
        tv_chats.setBackground(drawableBlackRounded);
        tv_jobs.setBackground(drawableRightRounded);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //for color purpose
            tv_posts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
            tv_posts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        }


        // When init left the checked/unchecked colour list in place (light theme), this selected
        // item takes the tenant primary colour.
        bottomNavigationView.setSelectedItemId(R.id.community);

        CheckAppFeatureSession session = new CheckAppFeatureSession(this);
        HashMap<String, String> user = session.getAppFeatureDetails();

        // The flags are stored as strings. Objects.equals lets a missing key (null) through, so
        // only an explicit "false" hides a feature.
        String isJobBoardEnabled = user.get("is_job_board_enabled");
        String teamEnabled = user.get("team_enabled");

        if (Objects.equals(teamEnabled, "false")) {

            bottomNavigationView.getMenu().removeItem(R.id.teams);

        }

        if (Objects.equals(isJobBoardEnabled, "false")) {

            this.tv_jobs.setVisibility(View.GONE);
            this.view2.setVisibility(View.GONE);

        }


        // Called last so the views bound in init and the fonts are ready when the guide is built.
        startTour();

    }

    /**
     * Binds the views, loads the saved tour list and the fonts, and applies the tenant colours and
     * the light or dark theme. onCreate relies on the fields set here.
     */
    public void init() {

        frameLayout = findViewById(R.id.container);
        add_post_fab_button = findViewById(R.id.add_post_fab_button);

        tv_posts = findViewById(R.id.tv_posts);
        tv_events = findViewById(R.id.tv_events);
        tv_jobs = findViewById(R.id.tv_jobs);
        tv_chats = findViewById(R.id.tv_chats);

        view2 = findViewById(R.id.view2);


        segments_layout = findViewById(R.id.segments_layout);

        tourSession = new TourSession(this);
        ArrayList<String> data = tourSession.getTourList();

        if (data.size() != 0) {

            newSessionList.addAll(data);

        }

        mHeadingTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        mBodyTextTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");


        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        CustomTypeface customTypeface = new CustomTypeface(TestTransparentActivity.this);
        customTypeface.setTypefaceBold(toolbarTitle);

        bottomNavigationView = findViewById(R.id.bottom_nav_view);


        TenantSettings tenantSettings = new TenantSettings(TestTransparentActivity.this);
        secondaryTintColor = tenantSettings.getSecondaryTintColor();
        String colorPrimary = tenantSettings.color();

        int normal = Color.parseColor("#9D9D9D"); //can be any color
        int selected = Color.parseColor(colorPrimary);//can be any color


        int[] colors = new int[]{normal, selected, normal};

        // Colour i pairs with states[i], and the first matching state set wins. An unchecked item
        // gets the grey, a checked item gets the primary colour, and the empty set matches
        // anything else as the fallback.
        int[][] states = new int[3][];
        states[0] = new int[]{-android.R.attr.state_checked}; // unchecked
        states[1] = new int[]{android.R.attr.state_checked}; // checked
        states[2] = new int[]{}; // default

        ColorStateList colorStateList = new ColorStateList(states, colors);


        bottomNavigationView.setItemTextColor(colorStateList);
        bottomNavigationView.setItemIconTintList(colorStateList);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // From API 21 the card keeps its shape and only its tint changes to the tenant primary
            // colour. Older versions get a fixed drawable instead.
            add_post_fab_button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(tenantSettings.color())));

        } else {

            // Do something for lower than Lollipop
            add_post_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));

        }


        try {

            Drawable profileBackgroundDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.segment_border));
            DrawableCompat.setTint(profileBackgroundDrawable, this.secondaryTintColor);

        } catch (Exception e) {

            e.printStackTrace();

        }


        LinearLayout linearLayout = findViewById(R.id.content_linear_layout);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.segment_border));

        View view0 = findViewById(R.id.view0);
        View view1 = findViewById(R.id.view1);
        View view2 = findViewById(R.id.view2);

        view0.setBackgroundColor(this.secondaryTintColor);
        view1.setBackgroundColor(this.secondaryTintColor);
        view2.setBackgroundColor(this.secondaryTintColor);

        RelativeLayout appbar_top = findViewById(R.id.toolbar);
        RelativeLayout content_layout = findViewById(R.id.content_layout);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);

        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The light theme gives white bars. Otherwise a fixed dark-theme colour is parsed for both
        // layouts.
        appbar_top.setBackgroundColor(isLightThemeEnabled ? getResources().getColor(R.color.colorWhite) : Color.parseColor("#20141414"));
        content_layout.setBackgroundColor(isLightThemeEnabled ? getResources().getColor(R.color.colorWhite) : Color.parseColor("#20141414"));


        // In the dark theme these single-colour lists replace the checked-state list set above, so
        // every item shows white whether or not it is selected.
        if (!this.isLightThemeEnabled) {

            this.bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            this.bottomNavigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
            this.bottomNavigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));

        }


    }

    /**
     * Second step of the tour: highlights the given view with a rectangular guide (setCircle
     * false). Its listener always records "COMMUNITY" and closes the activity with a fade,
     * whatever isTaped is.
     */
    private void startTourCommunity(View target) {
        mBuilder = new BottomGuideView.Builder(this);
        mBuilder.setTitle(getResources().getString(R.string.txtCreatePostTour))
                .setContentText(getResources().getString(R.string.txtCreatePostTourDetails))
                .setGravity(Gravity.center)
                .setDismissType(DismissType.outside)
                .setTapToContinueText("Done")
                .setTitleTypeFace(mHeadingTypeFace)
                .setContentTypeFace(mBodyTextTypeFace)
                .setCircle(false)
                .setGuideListener(new GuideListener() {
                    @Override
                    public void onDismiss(View view, boolean isTaped) {

                        // The full list is saved, including names loaded in init, because
                        // createSession overwrites the stored list.
                        newSessionList.add("COMMUNITY");
                        tourSession.createSession(newSessionList);
                        finish();
                        overridePendingTransition(R.anim.fade_out_anim, R.anim.fade_out_anim);


                    }
                })
                .setTargetView(target);


        mTipView = mBuilder.build();
        mTipView.show();
    }

    /**
     * Reads the saved list again rather than newSessionList. It builds the first guide only if
     * that list has entries and lacks "COMMUNITY"; otherwise no guide is shown.
     */
    private void startTour() {

        ArrayList<String> data = tourSession.getTourList();

        if (data.size() != 0) {

            if (!data.contains("COMMUNITY")) {


                mBuilder = new BottomGuideView.Builder(this);
                mBuilder.setTitle(getResources().getString(R.string.txtCommunityTour))
                        .setContentText(getResources().getString(R.string.txtCommunitySegmentTour))
                        .setGravity(Gravity.center)
                        .setTapToContinueText("Next >")
                        .setDismissType(DismissType.outside)
                        .setTitleTypeFace(mHeadingTypeFace)
                        .setContentTypeFace(mBodyTextTypeFace)
                        .setCircle(true)
                        .setGuideListener(new GuideListener() {
                            @Override
                            public void onDismiss(View view, boolean isTaped) {

                                // When the listener reports isTaped false, the tour goes on to the
                                // add-post button step. When it is true, the tour ends here and
                                // saves "COMMUNITY" the same way the second step does.
                                if (!isTaped) {
                                    startTourCommunity(add_post_fab_button);
                                } else {
                                    newSessionList.add("COMMUNITY");
                                    tourSession.createSession(newSessionList);
                                    finish();
                                    overridePendingTransition(R.anim.fade_out_anim, R.anim.fade_out_anim);
                                }

                            }
                        })
                        .setTargetView(segments_layout);


                mTipView = mBuilder.build();
                mTipView.show();

            } else {

                // Tour already recorded, so only the list size is logged.
                Log.d("lll", "" + data.size());


            }


        }

    }

}
