/*
 * Shows a three-segment bar (create a team, join a team, invites) and swaps the matching fragment
 * into the container, so that only the chosen segment is filled with the tenant's secondary tint.
 * onCreate picks the theme before inflating the layout, then calls init, which binds the views and
 * reads the tint, the session token and the base URL. The tinted segment drawables are built only
 * after init, because they depend on the tint it loads. The intent's SOURCE extra chooses the
 * first fragment, and three flags record the active segment so that each click handler acts only
 * when the selection changes. init also publishes the invites URL and the auth header as public
 * static fields.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.HashMap;
import java.util.Objects;

public class TeamMenuActivity extends AppCompatActivity {


    FrameLayout frameLayout;
    CardView add_post_fab_button;
    /**
     * A fresh transaction is begun for every switch, because a committed FragmentTransaction
     * cannot be committed again; the field only keeps the latest one.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Six pre-tinted backgrounds are built in onCreate: the coloured ones mark the selected
     * segment and the white ones mark unselected segments in the light theme. The left and right
     * rounded shapes are for the outer segments and the plain shape is for the middle one.
     */
    private Drawable mWhiteShape;
    private Drawable mColoredShape;
    private Drawable mRoundLeftColoredShape;
    private Drawable mRoundLeftWhiteShape;
    private Drawable mRoundRightColoredShape;
    private Drawable mRoundRightWhiteShape;
    /**
     * Loaded in init from TenantSettings. It is still the int default 0 until init runs, so the
     * drawables must be tinted after that call.
     */
    private int secondaryTintColor;

    /**
     * After each switch exactly one of these flags is true. Join starts as selected, so if SOURCE
     * matches no case, no fragment is added and tapping Join does nothing until another segment
     * has been chosen.
     */
    boolean isCreateTeamSelected = false;
    boolean isJoinTeamSelected = true;
    boolean isInvitesSelected = false;

    TextView tvCreateTeam;
    TextView tvJoinTeam;
    TextView tvYourInvites;
    private ImageView ic_back;
    private boolean  isLightThemeEnabled;
    /**
     * String extra read from the starting intent and handed unchanged to every CreateTeamFragment
     * as its ADMIN_CREATION argument.
     */
    private String isAdminTeamCreation;
    private String source;


    /**
     * Static, so each opening of this screen overwrites them. The token is assigned only when the
     * session has a key, so otherwise any earlier value stays.
     */
    public static String teamInvitesUrl;
    public static String teamInvitesToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait lock applies only when the screen-size helper reports the "normal"
        // category; other sizes may rotate freely.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // The flag holds the result of isLightThemeEnabled(). When it is true, ActivityLightTheme
        // and the light-status-bar handling are applied.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        if(isLightThemeEnabled){
            // The theme has to be set before setContentView, because views inflated afterwards do
            // not pick up a later theme change.
            setTheme(R.style.ActivityLightTheme);
            // The condition is greater than or equal to M, so API 22 and below take the
            // status-bar-colour branch instead of the light-status-bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_team_menu);

        // init uses findViewById, so it must follow setContentView; calling it earlier would bind
        // every view field to null.
        init();

        // These are built after init, so secondaryTintColor already holds the tenant colour and
        // not 0.
        mRoundLeftColoredShape = getResources().getDrawable(R.drawable.left_round_corners);
        mRoundLeftColoredShape.setColorFilter(new PorterDuffColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP));

        mRoundRightColoredShape = getResources().getDrawable(R.drawable.right_round_corners);
        mRoundRightColoredShape.setColorFilter(new PorterDuffColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP));

        mColoredShape = getResources().getDrawable(R.drawable.black_shape);
        mColoredShape.setColorFilter(new PorterDuffColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP));


        // SRC_ATOP paints the filter colour only where the shape is opaque, so the same outline is
        // recoloured white while its corners and transparency are kept.
        mWhiteShape = getResources().getDrawable(R.drawable.black_shape);
        mWhiteShape.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        mRoundRightWhiteShape = getResources().getDrawable(R.drawable.right_round_corners);
        mRoundRightWhiteShape.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        mRoundLeftWhiteShape = getResources().getDrawable(R.drawable.left_round_corners);
        mRoundLeftWhiteShape.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));


        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            isAdminTeamCreation = getIntent().getStringExtra("ADMIN_CREATION");

            // With no SOURCE extra the container stays empty and the segments keep their look from
            // the layout.
            if (source != null){
                switch (source){
                    case "JOIN A TEAM" :
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, new JoinTeamFragment()).commitAllowingStateLoss();

                        // In the light theme only the selected label's text colour is set here,
                        // and the others keep the layout's text colour. The dark branch uses
                        // untinted resource drawables for the unselected segments and makes all
                        // three labels white.
                        if(isLightThemeEnabled){
                            tvJoinTeam.setBackground(mColoredShape);
                            tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvCreateTeam.setBackground(mRoundLeftWhiteShape);
                            tvYourInvites.setBackground(mRoundRightWhiteShape);
                        }else {
                            tvJoinTeam.setBackground(mColoredShape);
                            tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvYourInvites.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                            tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvCreateTeam.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                            tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                        }

                        isCreateTeamSelected = false;
                        isJoinTeamSelected = true;
                        isInvitesSelected = false;

                        break;

                    // Unlike the other two cases, Create receives an arguments Bundle so that the
                    // admin-creation value reaches the fragment.
                    case "CREATE A TEAM" :
                        CreateTeamFragment createTeamFragment = new CreateTeamFragment();
                        Bundle createTeamArguments = new Bundle();
                        createTeamArguments.putString("ADMIN_CREATION", isAdminTeamCreation);
                        createTeamFragment.setArguments(createTeamArguments);
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, createTeamFragment).commitAllowingStateLoss();

                        if (isLightThemeEnabled){
                            tvCreateTeam.setBackground(mRoundLeftColoredShape);
                            tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvJoinTeam.setBackground(mWhiteShape);
                            tvYourInvites.setBackground(mRoundRightWhiteShape);

                        }else {
                            tvCreateTeam.setBackground(mRoundLeftColoredShape);
                            tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvJoinTeam.setBackground(getResources().getDrawable(R.drawable.black_shape));
                            tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvYourInvites.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                            tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                        }

                        isCreateTeamSelected = true;
                        isJoinTeamSelected = false;
                        isInvitesSelected = false;

                        break;

                    // The flags are set before the restyling here, but nothing between the two
                    // reads them, so the order has no effect.
                    case "MANAGE INVITES" :
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, new InvitesTeamFragment()).commitAllowingStateLoss();
                        isInvitesSelected = true;
                        isJoinTeamSelected = false;
                        isCreateTeamSelected = false;

                        if (isLightThemeEnabled){
                            tvCreateTeam.setBackground(mRoundLeftWhiteShape);
                            tvJoinTeam.setBackground(mWhiteShape);
                            tvYourInvites.setBackground(mRoundRightColoredShape);
                            tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                        }else {
                            tvYourInvites.setBackground(mRoundRightColoredShape);
                            tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvCreateTeam.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                            tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                            tvJoinTeam.setBackground(getResources().getDrawable(R.drawable.black_shape));
                            tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                        }

                        break;
                }
            }


        }

        // The guard makes tapping the segment that is already active a no-op: the fragment is not
        // recreated and the styling is not repeated. In the light theme the handlers also turn the
        // unselected labels black, which the SOURCE cases above leave alone.
        tvCreateTeam.setOnClickListener(v -> {

            if (isJoinTeamSelected || isInvitesSelected){

                if (isLightThemeEnabled){
                    tvCreateTeam.setBackground(mRoundLeftColoredShape);
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvJoinTeam.setBackground(mWhiteShape);
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvYourInvites.setBackground(mRoundRightWhiteShape);
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorBlack));
                }else {
                    tvCreateTeam.setBackground(mRoundLeftColoredShape);
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvJoinTeam.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvYourInvites.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                }

                // ADMIN_CREATION is forwarded here as on opening straight on Create. It is null
                // when the starting intent had no such extra.
                CreateTeamFragment fragment = new CreateTeamFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ADMIN_CREATION", isAdminTeamCreation);
                fragment.setArguments(bundle);

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the switch go ahead even after the activity state
                // has been saved; in that case the change may not survive a restore.
                fragmentTransaction.replace(R.id.container, fragment).commitAllowingStateLoss();
                isCreateTeamSelected = true;
                isJoinTeamSelected = false;
                isInvitesSelected = false;
            }
        });

        // Same pattern as the Create handler: restyle so that Join is filled, swap in
        // JoinTeamFragment, then move the selection flags to Join.
        tvJoinTeam.setOnClickListener(v -> {
            if (isInvitesSelected || isCreateTeamSelected){

                if (isLightThemeEnabled){
                    tvJoinTeam.setBackground(mColoredShape);
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvCreateTeam.setBackground(mRoundLeftWhiteShape);
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvYourInvites.setBackground(mRoundRightWhiteShape);
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorBlack));
                }else {
                    tvJoinTeam.setBackground(mColoredShape);
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvYourInvites.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvCreateTeam.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                }


                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new JoinTeamFragment()).commitAllowingStateLoss();
                isJoinTeamSelected = true;
                isInvitesSelected = false;
                isCreateTeamSelected = false;
            }
        });

        // Runs only when Join or Create is active. It fills the right-hand segment, whitens or
        // untints the other two, and loads InvitesTeamFragment.
        tvYourInvites.setOnClickListener(v -> {
            if (isJoinTeamSelected || isCreateTeamSelected){

                if (isLightThemeEnabled){
                    tvCreateTeam.setBackground(mRoundLeftWhiteShape);
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvJoinTeam.setBackground(mWhiteShape);
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvYourInvites.setBackground(mRoundRightColoredShape);
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                }else {
                    tvYourInvites.setBackground(mRoundRightColoredShape);
                    tvYourInvites.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvCreateTeam.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tvCreateTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                    tvJoinTeam.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tvJoinTeam.setTextColor(getResources().getColor(R.color.colorWhite));
                }

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new InvitesTeamFragment()).commitAllowingStateLoss();
                isInvitesSelected = true;
                isCreateTeamSelected = false;
                isJoinTeamSelected = false;
            }
        });

        // Back simply finishes this activity; no result is set.
        ic_back.setOnClickListener(view -> finish());
    }

    /**
     * Binds the views and loads the tenant tint, the session credentials and the URLs. onCreate
     * relies on it having set secondaryTintColor, isLightThemeEnabled and the three label fields
     * before it uses them.
     */
    public void init(){
        frameLayout = findViewById(R.id.container);
        add_post_fab_button = findViewById(R.id.add_post_fab_button);

        ic_back = findViewById(R.id.ic_back);
        tvCreateTeam = findViewById(R.id.tv_create_team);
        tvJoinTeam = findViewById(R.id.tv_join_team);
        tvYourInvites = findViewById(R.id.tv_your_invites);

        View view0 = findViewById(R.id.view0);
        View view1 = findViewById(R.id.view1);

        TenantSettings tenantSettings = new TenantSettings(this);

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);

        // This overwrites the flag onCreate has already set from a new MyAppThemeInstance; both
        // read the same isLightThemeEnabled call.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        secondaryTintColor = tenantSettings.getSecondaryTintColor();
        LinearLayout segmentBorder = findViewById(R.id.segment_border);
        // The border drawable is wrapped with DrawableCompat so that setTint also works through
        // the compat path, then it is tinted with the tenant colour and set as the bar's
        // background.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.segment_border));
        DrawableCompat.setTint(drawable, tenantSettings.getSecondaryTintColor());
        segmentBorder.setBackground(drawable);

        // The two views view0 and view1 are filled with the same tenant tint as the border.
        view0.setBackgroundColor(tenantSettings.getSecondaryTintColor());
        view1.setBackgroundColor(tenantSettings.getSecondaryTintColor());

        UserSession userSession = new UserSession(this);
        // The slug and the key are read from the session map; a missing entry yields null from
        // HashMap.get.
        HashMap<String,String> hashMap = userSession.getUserDetails();

        String slug = hashMap.get("slug");
        String token = hashMap.get("key");

        if(token!=null){
            // Builds the header value in the form "Token " followed by the key, so a key k gives
            // "Token k".
            teamInvitesToken = "Token "+ token;
        }

        Constant constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setter, so static readers of
        // Constant see the same value.
        Constant.setBaseURL(constant.getBaseURL());

        // For a base URL B and a slug s, the result is B + "members/s/invites/". A null slug is
        // concatenated as the text "null", which gives "members/null/invites/".
        teamInvitesUrl = constant.getBaseURL() + "members/"+ slug +"/invites/";



        // The light theme uses ic_back_arrow and the dark theme uses ic_arrow_back.
        ic_back.setImageResource(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

    }
}
