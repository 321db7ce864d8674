/*
 * Shows one team's details, fetched by the slug passed in the launching intent, and routes taps
 * from the detail list and the toolbar menu to the screens that manage bookings, members, credits,
 * coupons, documents and team edits. onCreate applies the theme and calls init to bind views and
 * read session and feature settings. It then calls getTeamDetails, which fills the header, stores
 * the team id, user level and sharing flags in fields and builds the list adapter. Those fields
 * later drive passClickedItem, the menu handlers and the leave-team dialog. Pull to refresh, Try
 * Again and both handled EventBus messages reload by recreating the activity, which repeats this
 * sequence; the activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.printDocument.PrintingDocsActivity;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.CreateTeamActivity;
import com.solvitec.workingdom.teamBooking.manageInvites.InviteMemberActivity;
import com.solvitec.workingdom.teamBooking.manageInvites.ManageInvitesActivity;
import com.solvitec.workingdom.teamBooking.seeAllpackage.SeeAllCouponsActivity;
import com.solvitec.workingdom.teamBooking.seeAllpackage.SeeAllCreditsPacksActivity;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllMembers.SeeAllMembersActivity;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllTeamBookings.SeeAllBookingActivity;
import com.solvitec.workingdom.uploadDocuments.DocumentsActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnTeamSectionItemClicked so the list adapter built in getTeamDetails can report
 * button taps back through passClickedItem, using string ids.
 */
@SuppressWarnings("ALL")
public class TeamDetailsActivity extends AppCompatActivity implements OnTeamSectionItemClicked {
    RecyclerView recyclerViewTeams;
    Context context;
    /**
     * token is "Token " followed by the stored session key, or null when no key is stored.
     * userLevel and teamName stay null until the details response arrives, and teamSlug comes from
     * the TEAM_SLUG intent extra.
     */
    String token, userLevel, teamSlug, teamName;
    private Constant constant;
    CollapsingToolbarLayout collapsing_toolbar;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    ImageView iv_team_logo;
    TextView tv_team_name, tv_created_at, tv_team_description, tv_team_address, tv_team_code;
    View viewDescription;
    /**
     * teamBookingBundle receives the team id and slug. bundleTeamEditDetails receives the fields
     * handed to CreateTeamActivity in edit mode. Both are filled only by a successful details
     * response.
     */
    Bundle teamBookingBundle = new Bundle(), bundleTeamEditDetails = new Bundle();
    /**
     * allowMembersToBook and shareCredits are copied from the details response. The theme flag
     * also picks the background of the letter tile drawn when the team has no photo.
     */
    private boolean isLightThemeEnabled, allowMembersToBook, shareCredits;
    private LinearLayout main_content_linear_layout;
    private RelativeLayout no_internet_connection;
    private TimeStampConverter timeStampConverter;
    private Button btnTryAgain;
    private int teamBookingId;
    private Typeface blackTypeFace;
    /**
     * Feature flags are kept as strings read from CheckAppFeatureSession; the booking check
     * compares the member flag with the text "true".
     */
    private String isAdminTeamCreation;
    private CustomDialogs customDialogs;
    private ImageView iv_progress_animation;
    private View content_hiding_view;
    SwipeRefreshLayout swipeRefreshLayout;
    private String isMemberBookingAllowedForTeamMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens reporting the "normal" size bucket are locked to portrait, while other sizes
        // keep the default rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance mTheme;
        mTheme = new MyAppThemeInstance(this);
        isLightThemeEnabled = mTheme.isLightThemeEnabled();
        // The theme is chosen before setContentView because a theme set after inflation does not
        // restyle views that already exist.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // no support for light status bar in api level less than marshmallow
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and 22 reach this branch because the check above is greater than or equal
                // to M, so these versions get a fixed status bar colour instead of light icons.
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }

        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_team_details);
        // init must run before setSupportActionBar and the RecyclerView setup, because it assigns
        // the toolbar and list fields those lines use.
        init();
        setSupportActionBar(toolbar);
        // The slug is read before getTeamDetails because the request URL is built from it.
        teamSlug = getIntent().getStringExtra("TEAM_SLUG");
        recyclerViewTeams.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView stops dispatching nested scroll events to its parents, so it does not
        // drive its own nested scroll.
        recyclerViewTeams.setNestedScrollingEnabled(false);
        toolbar.setNavigationOnClickListener(view -> finish());
        // The request is asynchronous; the pulsing logo and content_hiding_view stay on screen
        // until its callback runs.
        getTeamDetails();
        //pull to refresh
        try {

            // A refresh rebuilds the whole activity, which re-reads the slug and fetches the
            // details again rather than updating views in place.
            swipeRefreshLayout.setOnRefreshListener(this::recreate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //register to handle events
        EventBus.getDefault().register(this);
    }

    private void init() {
        //initialise views and settings
        context = TeamDetailsActivity.this;
        setTitle("");
        setSupportActionBar(toolbar);
        constant = new Constant(context);
        // Stores the base URL from this Constant instance through the static setBaseURL before any
        // request is built.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        iv_team_logo = findViewById(R.id.iv_team_logo);
        tv_team_name = findViewById(R.id.tv_team_name);
        tv_created_at = findViewById(R.id.tv_created_at);
        tv_team_description = findViewById(R.id.tv_team_description);
        tv_team_address = findViewById(R.id.tv_team_address);
        tv_team_code = findViewById(R.id.tv_team_code);
        recyclerViewTeams = findViewById(R.id.recyclerView);
        viewDescription = findViewById(R.id.view_description);
        // Title text is disabled on the collapsing toolbar, so the team name appears only in its
        // own TextView.
        collapsing_toolbar.setTitleEnabled(false);
        collapsing_toolbar.setTitle("");

        //app barlayout view to dim on scroll
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        View view_image_dim = findViewById(R.id.view_image_dim);

        // Darkens the header image as the bar collapses. y is zero when the bar is fully expanded
        // and turns negative as it scrolls up, so the negated ratio times 255 runs from 0 to 255.
        // For example, y = -100 with a scroll range of 200 gives 0.5 * 255 = 127.5, which is cast
        // to alpha 127.
        appBarLayout.addOnOffsetChangedListener((barLayout, verticalOffset) -> {

            float y = barLayout.getY();
            float totalScrollRange = barLayout.getTotalScrollRange();

            int max = 255;
            int alpha = (int) ((y / totalScrollRange) * max * -1);

            view_image_dim.getBackground().setAlpha(alpha);
        });

        //for token
        HashMap<String, String> user = new UserSession(this).getUserDetails();
        String key = user.get("key");
        // Without a stored key the token stays null and is still passed to both requests.
        if (key != null) token = "Token " + key;

        // The medium Roboto font is used for the letter drawn when the team has no photo.
        blackTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");
        customDialogs = new CustomDialogs(this);
        timeStampConverter = new TimeStampConverter();
        swipeRefreshLayout = findViewById(R.id.root_swipe);
        content_hiding_view = findViewById(R.id.content_hiding_view);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings = new TenantSettings(this);
        String imagePath = tenantSettings.logoUrl();
        // The tenant logo becomes the loading indicator when its URL is set; otherwise a bundled
        // transparent drawable is used.
        if (!Objects.equals(imagePath, "") && !Objects.equals(imagePath, null)) {
            LoadImage.loadImageView(iv_progress_animation, imagePath, this);
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.solvitec_transparent, null);
            iv_progress_animation.setImageDrawable(drawable);
        }

        // The alpha animation pulses that logo until a response or a connection failure hides it.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        iv_progress_animation.startAnimation(anim);
        main_content_linear_layout = findViewById(R.id.main_content_linear_layout);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        no_internet_connection = findViewById(R.id.no_internet_connection);

        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(this);
        HashMap<String, String> appFeatureDetails = checkAppFeatureSession.getAppFeatureDetails();
        isAdminTeamCreation = appFeatureDetails.get("admin_team_creation_enabled");
        // The member booking flag may be missing from the map, which is why passClickedItem runs
        // it through CheckEmptyString before comparing it.
        isMemberBookingAllowedForTeamMembers = appFeatureDetails.get("member_booking_for_team_members_enabled");
    }

    private void getTeamDetails() {
        // For slug "alpha" the URL is the base URL followed by "teams/alpha/?app=ios".
        String teamUrl = constant.getBaseURL() + "teams/" + teamSlug + "/?app=ios";
        RestClient.getInstance().apiService().getTeamsDetails(teamUrl, token).enqueue(new Callback<TeamDetailModel>() {
            @Override
            public void onResponse(@NotNull Call<TeamDetailModel> call, @NotNull Response<TeamDetailModel> response) {
                // An unsuccessful status or an empty body leaves the loading view in place and
                // shows no message.
                if (response.isSuccessful() && response.body() != null) {
                    TeamDetailModel teamDetailModel = response.body();
                    teamName = teamDetailModel.getName();
                    tv_team_name.setText(teamName);
                    String tv_code_text = "TEAM CODE - " + teamDetailModel.getCode();
                    tv_team_code.setText(tv_code_text);
                    // Joins the converted creation date, a bullet and the member count, e.g.
                    // "CREATED ON: <date> • 12 members".
                    String tv_created_at_text = "CREATED ON: " + timeStampConverter.convertDate(teamDetailModel.getCreatedAt()) + " \u2022 " + teamDetailModel.getNumberOfMembers() + " members";
                    tv_created_at.setText(tv_created_at_text);

                    // When CheckEmptyString returns the text "null", the description and its
                    // divider view are both hidden; otherwise the description is shown as
                    // received.
                    if (CheckEmptyString.checkString(teamDetailModel.getDescription()).equals("null")) {
                        tv_team_description.setVisibility(View.GONE);
                        viewDescription.setVisibility(View.GONE);
                    } else {
                        tv_team_description.setText(teamDetailModel.getDescription());
                    }

                    // The same "null" test hides the address line, and an address that is present
                    // is shown in upper case.
                    if (CheckEmptyString.checkString(teamDetailModel.getAddressModel().getFull_address()).equals("null")) {
                        tv_team_address.setVisibility(View.GONE);
                    } else {
                        tv_team_address.setText(teamDetailModel.getAddressModel().getFull_address().toUpperCase());
                    }

                    // Without a photo a square letter tile is drawn from the first character of
                    // the team name, upper-cased, so "design crew" gives "D". Its background is
                    // the light or dark colour matching the theme.
                    if (CheckEmptyString.checkString(teamDetailModel.getPhoto()).equals("null")) {
                        int backgroundColor;
                        if (isLightThemeEnabled) {
                            backgroundColor = getResources().getColor(R.color.imageBackgroundColor);
                        } else {
                            backgroundColor = getResources().getColor(R.color.imageDarkBackgroundColor);
                        }
                        TextDrawable textDrawable = TextDrawable.builder()
                                .beginConfig()
                                .textColor(getResources().getColor(R.color.txtColor))
                                .fontSize(500)
                                .useFont(blackTypeFace)
                                .endConfig()
                                .buildRect(teamName.substring(0, 1).toUpperCase(), backgroundColor);
                        iv_team_logo.setImageDrawable(textDrawable);
                    } else {
                        LoadImage.loadImageView(iv_team_logo, teamDetailModel.getPhoto(), TeamDetailsActivity.this);
                    }

                    // Keeps the id, level and sharing flags in fields because the menu, dialog and
                    // click handlers read them after this callback has returned.
                    teamBookingId = teamDetailModel.getId();
                    teamBookingBundle.putInt("TEAM_BOOKING_ID", teamDetailModel.getId());
                    teamBookingBundle.putString("TEAM_SLUG", teamSlug);
                    userLevel = teamDetailModel.getUserLevel();
                    allowMembersToBook = teamDetailModel.isAllowMemberToBook();
                    shareCredits = teamDetailModel.isShareCredits();

                    // Flags are stored as "true" or "false" strings, so the edit screen receives
                    // text rather than booleans.
                    bundleTeamEditDetails.putString("TEAM_NAME", teamName);
                    bundleTeamEditDetails.putString("SHARE_CREDITS", String.valueOf(shareCredits));
                    bundleTeamEditDetails.putString("SHARE_COUPONS", String.valueOf(teamDetailModel.isShareCoupons()));
                    bundleTeamEditDetails.putString("ALLOW_MEMBERS_TO_BOOK", String.valueOf(allowMembersToBook));
                    bundleTeamEditDetails.putString("TEAM_PHOTO", teamDetailModel.getPhoto());
                    bundleTeamEditDetails.putString("CITY", teamDetailModel.getAddressModel().getCity());
                    bundleTeamEditDetails.putString("COUNTRY", teamDetailModel.getAddressModel().getCountry());
                    bundleTeamEditDetails.putString("ADD_1", teamDetailModel.getAddressModel().getAddress_line_1());
                    bundleTeamEditDetails.putString("POSTAL_CODE", teamDetailModel.getAddressModel().getPostal_code());
                    bundleTeamEditDetails.putString("ADD_2", teamDetailModel.getAddressModel().getAddress_line_2());
                    bundleTeamEditDetails.putString("TEAM_CODE", teamDetailModel.getCode());
                    bundleTeamEditDetails.putString("TEAM_DESCRIPTION", teamDetailModel.getDescription());
                    bundleTeamEditDetails.putString("COMPANY_NAME", teamDetailModel.getCompanyName());
                    bundleTeamEditDetails.putString("GSTIN", teamDetailModel.getGstin());
                    bundleTeamEditDetails.putString("TAN", teamDetailModel.getTan());

                    //stop progress animation on logo
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();

                    // The adapter receives the four lists, the user level, the slug and this
                    // activity as its click listener, so passClickedItem can only be reached after
                    // this point.
                    TeamDetailMainAdapter teamDetailMainAdapter = new TeamDetailMainAdapter(teamDetailModel.getTeamBookingModelArrayList(), teamDetailModel.getTeamMembersModelArrayList(), teamDetailModel.getTeamCreditPacksModelArrayList(), teamDetailModel.getTeamCouponsModelArrayList(), userLevel, teamSlug, TeamDetailsActivity.this);
                    recyclerViewTeams.setAdapter(teamDetailMainAdapter);
                    // Content is revealed only after the adapter is attached, so the list never
                    // appears with an empty body.
                    content_hiding_view.setVisibility(View.GONE);
                    main_content_linear_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NotNull Call<TeamDetailModel> call, @NotNull Throwable t) {
                // Only an IOException, such as a lost connection, switches to the no-internet
                // layout, and Try Again then recreates the activity to retry. Other failures leave
                // the loading animation running.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    btnTryAgain.setOnClickListener(view -> recreate());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.team_booking_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Editing is limited to the Leader level, and CreateTeamActivity gets SOURCE "EDIT"
            // plus the bundle filled from the last response. The comparison is written against the
            // constant, so a tap before the details load also reaches the toast.
            case R.id.ic_edit:
                if ("Leader".equals(userLevel)) {
                    Intent intent = new Intent(this, CreateTeamActivity.class);
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    intent.putExtra("SOURCE", "EDIT");
                    intent.putExtra("TEAM_DETAIL_BUNDLE", bundleTeamEditDetails);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Only leader can edit team details.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Leaders get a dialog asking them to transfer leadership first. Other members get a
            // leave confirmation titled with the team name.
            case R.id.leave_team:
                if ("Leader".equals(userLevel)) {
                    String alertDialogMessage = "You're a leader of this team, please transfer your leadership to another team member before leaving.";
                    String title = "Transfer Leadership";
                    alertDialogForLeaveTeam(title, alertDialogMessage);
                } else {
                    String title = "Leave " + teamName;
                    String alertDialogMessage = "Are you sure want to leave this Team?";
                    alertDialogForLeaveTeam(title, alertDialogMessage);
                }
                break;
            // The documents screen opens with SOURCE "TEAM" and the slug; as the last case it
            // needs no break.
            case R.id.add_docs_team:
                startActivity(new Intent(this, DocumentsActivity.class)
                        .putExtra("SOURCE", "TEAM").putExtra("TEAM_SLUG", teamSlug));
        }
        // Each case ends by returning the superclass result, so no case reports the item as
        // consumed by itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void passClickedItem(String id) {
        // The ids are strings sent from the detail list adapter, and an id matching no case does
        // nothing.
        switch (id) {
            case "BOOKING_BUTTON":
                // Leaders always reach QuickBookSeatActivity with an empty LOCATION_SLUG along
                // with the team id, slug and level.
                if (userLevel.equals("Leader")) {
                    Intent intent = new Intent(this, QuickBookSeatActivity.class);
                    intent.putExtra("SOURCE", "LOCATION_LIST_ADAPTER");
                    intent.putExtra("TEAM_BOOKING_ID", teamBookingId);
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    intent.putExtra("USER_LEVEL", userLevel);
                    intent.putExtra("LOCATION_SLUG", "");
                    startActivity(intent);
                } else {
                    // A non-leader can book only when the tenant flag equals "true" and the team
                    // allows member booking. If either is false, the same refusal dialog appears.
                    // When CheckEmptyString returns "null" for the flag, nothing opens.
                    if (!CheckEmptyString.checkString(isMemberBookingAllowedForTeamMembers).equals("null")) {
                        if (isMemberBookingAllowedForTeamMembers.equals("true")) {
                            if (allowMembersToBook) {
                                Intent intent = new Intent(this, QuickBookSeatActivity.class);
                                intent.putExtra("SOURCE", "LOCATION_LIST_ADAPTER");
                                intent.putExtra("TEAM_BOOKING_ID", teamBookingId);
                                intent.putExtra("TEAM_SLUG", teamSlug);
                                intent.putExtra("USER_LEVEL", userLevel);
                                intent.putExtra("LOCATION_SLUG", "");
                                startActivity(intent);
                            } else {
                                // The dialog has no negative button text, so its single OK button
                                // only dismisses it.
                                customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Book a Seat",
                                        "You cannot book a seat because leader has not allowed members to book a seat. Please contact leader for more details.",
                                        false,
                                        "",
                                        "OK",
                                        new CustomDialogs.AlertDialogCallback() {
                                            @Override
                                            public void buttonPressed(String which) {
                                                customDialogs.dismissAlertDialog();
                                            }
                                        });
                            }
                        } else {
                            customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Book a Seat",
                                    "You cannot book a seat because leader has not allowed members to book a seat. Please contact leader for more details.",
                                    false,
                                    "",
                                    "OK",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String which) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    });
                        }
                    }
                }
                break;
            case "MANAGE_MEMBER_BUTTON":
                // Leaders open the invite management screen, while other members open the screen
                // for inviting members.
                if (userLevel.equals("Leader")) {
                    Intent intent = new Intent(this, ManageInvitesActivity.class);
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, InviteMemberActivity.class);
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    startActivity(intent);
                }
                break;
            case "CREDIT_PACKS_BUTTON":
                // Credit packs open PrintingDocsActivity with SOURCE "TEAMS", with shareCredits
                // passed as a "true" or "false" string along with the user level.
                Intent intent1 = new Intent(this, PrintingDocsActivity.class);
                intent1.putExtra("SOURCE", "TEAMS");
                intent1.putExtra("TEAM_SLUG", teamSlug);
                intent1.putExtra("SHARE_CREDITS", String.valueOf(shareCredits));
                intent1.putExtra("USER_LEVEL", userLevel);
                startActivity(intent1);
                break;
            case "SEE_ALL_BOOKING":
                // This screen takes the slug under the key "SLUG" rather than "TEAM_SLUG".
                Intent intent2 = new Intent(this, SeeAllBookingActivity.class);
                intent2.putExtra("SLUG", teamSlug);
                startActivity(intent2);
                break;
            case "SEE_ALL_MEMBERS":
                Intent intent3 = new Intent(this, SeeAllMembersActivity.class);
                intent3.putExtra("USER_LEVEL", userLevel);
                intent3.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent3);
                break;
            case "SEE_ALL_CREDITS":
                Intent intent5 = new Intent(this, SeeAllCreditsPacksActivity.class);
                intent5.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent5);
                break;
            case "SEE_ALL_COUPONS":
                Intent intent6 = new Intent(this, SeeAllCouponsActivity.class);
                intent6.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Shows the transfer or leave dialog, with positive button text "Ok" for a leader and "Leave"
     * for anyone else.
     */
    private void alertDialogForLeaveTeam(String headerText, String alertMessage) {
        String positiveButtonText = "Leave";
        if ("Leader".equals(userLevel)) {
            positiveButtonText = "Ok";
        }
        customDialogs.createUniversalDialogWithHorizontalButtons(headerText,
                alertMessage,
                true,
                "Cancel",
                positiveButtonText,
                which -> {
                    // For a leader the positive button only closes the dialog, matching the
                    // transfer message shown. For others leaveTeam starts its request and the
                    // dialog closes at once, without waiting for the reply.
                    if (which.equals("POSITIVE")) {
                        if ("Leader".equals(userLevel)) {
                            customDialogs.dismissAlertDialog();
                        } else {
                            leaveTeam();
                            customDialogs.dismissAlertDialog();
                        }
                    } else {
                        customDialogs.dismissAlertDialog();
                    }
                });
    }

    //request to leave the team
    private void leaveTeam() {
        // For slug "alpha" the request goes to the base URL plus "teams/alpha/members/leave/",
        // with is_active set to "false".
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/members/leave/";
        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        stringStringHashMap.put("is_active", "false");
        RestClient.getInstance().apiService().leaveTeam(token, url, stringStringHashMap).enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                // A 2xx body is read as JSON with a boolean "error" and a text "detail". The
                // detail is shown in either case, but only a false error closes this screen. A
                // missing key throws a JSONException, which is logged and shows nothing.
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        boolean isError = jsonObject.getBoolean("error");
                        if (!isError) {
                            Toast.makeText(context, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(context, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For non-2xx replies the error body's "detail" is shown when the body exists
                    // and parses.
                    JSONObject json;
                    try {
                        if (response.errorBody() != null) {
                            json = new JSONObject(response.errorBody().string());
                            Toast.makeText(context, "" + json.getString("detail"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                // Only an IOException produces the lost-connection toast; other failures show
                // nothing.
                if (t instanceof IOException) {
                    Toast.makeText(context, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    Events.ActivityMessage activityActivityMessage;

    //handle events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        if (Objects.equals(message.getMessage(), "TEAMS_BOOKING_CANCELLED")) {
            recreate();
        } else if (Objects.equals(message.getMessage(), "MEMBER_ASSIGNED")) {
            recreate();
        }
    }

    //unregister from events, as onCreate registered (a recreate makes a new subscriber)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
