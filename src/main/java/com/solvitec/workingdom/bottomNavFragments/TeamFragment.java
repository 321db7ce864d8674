/*
 * Shows the signed-in member's active teams in a searchable list, along with a banner for pending
 * team invites. Both are fetched asynchronously through RestClient using the stored token.
 * onCreateView calls init to bind views, read session data and theme the search box, then wires up
 * swipe-refresh, search filtering and click handlers. onResume registers with EventBus and reloads
 * the teams, and onPause unregisters. A successful team load replaces teamModelList, which the
 * search filter reads, and may start a two-step guided tour recorded through TourSession; the
 * bottom-sheet action labels match the messages that getMessage turns into TeamMenuActivity
 * launches.
 */
package com.solvitec.workingdom.bottomNavFragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.TeamModel;
import com.solvitec.workingdom.teamBooking.teamInvites.TeamBookingMembersAdapter;
import com.solvitec.workingdom.teamBooking.teamMenu.TeamMenuActivity;
import com.solvitec.workingdom.tour.BottomGuideView;
import com.solvitec.workingdom.tour.DismissType;
import com.solvitec.workingdom.tour.Gravity;
import com.solvitec.workingdom.tour.TourSession;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick serves the floating button, the invite card, the view-invites text and the OK
 * text, all registered in onCreateView.
 */
public class TeamFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerViewTeams;
    private SearchView searchView;
    /**
     * Loaded from assets in init and used only as the title and content typefaces of the tour
     * guide views.
     */
    private Typeface black, medium;

    //0. List holds all the Team Model Data
    private List<TeamModel.Results> teamModelList = new ArrayList<>();

    //1. teamMemberAdapter for holding all the team members data
    private TeamBookingMembersAdapter teamBookingMembersAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    /**
     * Created in init from the context; its base URL is also pushed into the static
     * Constant.setBaseURL and is prefixed to both request URLs.
     */
    private Constant constant;

    //tour start
    private TourSession tourSession;
    /**
     * Starts as a copy of the stored tour list and gets "TEAMS" appended when the tour ends; the
     * whole list is written back through createSession, so earlier entries are kept.
     */
    private ArrayList<String> newSessionList = new ArrayList<>();
    /**
     * Rebuilt for each tour step, so it only ever refers to the step currently on screen.
     */
    private BottomGuideView guideView;
    private BottomGuideView.Builder builder;
    //tour end

    private UserSession userSession;
    /**
     * Holds "Token " plus the stored key; it stays null when the session has no key, and is then
     * passed as null to both requests.
     */
    private String token;
    /**
     * Tenant logo that pulses as the loading indicator, hidden again by every team-request
     * outcome.
     */
    private ImageView iv_progress_animation;
    /**
     * Used only for the dialog shown on a 401 or 403 team response.
     */
    private CustomDialogs customDialogs;
    /**
     * Text views of the invite banner, which getAllInvites updates and tv_ok dismisses.
     */
    private TextView tv_heading_invites, tv_sub_heading_invites, tv_view_invites, tv_ok;
    /**
     * Dispatches on the clicked view's id; ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab_button:
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> teams = new ArrayList<>();
                // "Create a Team" is offered only when the admin_team_creation_enabled value,
                // passed through checkString, is not "null" and is exactly "false"; with "true"
                // the sheet lists just Join and Manage Invites.
                if(!CheckEmptyString.checkString(isAdminTeamCreation).equals("null")&& isAdminTeamCreation.equals("false")){
                    teams.add("Create a Team");
                }
                teams.add("Join a Team");
                teams.add("Manage Invites");
                // The item labels and a source tag travel as arguments, and the labels are the
                // same strings getMessage checks for.
                bundle.putStringArrayList("LIST", teams);
                bundle.putString("SOURCE", "TEAM MENU");
                bottomSheetFragment.setArguments(bundle);
                // Shown through the child fragment manager, so the sheet is tied to this
                // fragment's lifecycle.
                bottomSheetFragment.show(getChildFragmentManager(), "");
                break;

            // The card and its text open the same screen; ADMIN_CREATION forwards the raw flag
            // string, which may be null.
            case R.id.invite_card_view_layout: case R.id.tv_view_invites:
                startActivity(new Intent(getContext(), TeamMenuActivity.class).putExtra("SOURCE","MANAGE INVITES").putExtra("ADMIN_CREATION",isAdminTeamCreation));
                break;
            case R.id.tv_ok:
                // Slides the banner back to translationY 0, reversing the -180 offset applied in
                // getAllInvites; the layout's visibility is left unchanged.
                ObjectAnimator animator = ObjectAnimator.ofFloat(invite_view_layout, "translationY", 0f);
                animator.setDuration(200);
                animator.start();
                break;
        }
    }

    private FrameLayout invite_view_layout;
    private CardView invite_card_view_layout,fab_button;
    private TextView tvNoInfo;
    /**
     * isAdminTeamCreation is read once in init as a string and is null if the feature key is
     * absent.
     */
    private String userSlug,isAdminTeamCreation;

    public TeamFragment() {
        // Required empty public constructor
    }

    /**
     * init must run first, because every listener and call below uses fields it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        init(view);
        recyclerViewTeams.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning off nested scrolling stops the list from taking part in nested scrolling with
        // its parent.
        recyclerViewTeams.setNestedScrollingEnabled(false);

        // Clearing the list and detaching the adapter before reloading removes stale rows; the
        // refresh spinner is stopped in either team-request callback, not here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            teamModelList.clear();
            recyclerViewTeams.setAdapter(null);
            getAllTeamRequest();
            getAllInvites();
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Matching is a case-insensitive substring test over teamModelList, which holds
                // the latest server results; for example, "Des" becomes "des" and keeps "Design
                // Team".
                String userInput = s.toLowerCase();
                ArrayList<TeamModel.Results> newTeamList = new ArrayList<TeamModel.Results>();
                for (TeamModel.Results teamModel : teamModelList) {
                    if (teamModel.getName().toLowerCase().contains(userInput)) {
                        newTeamList.add(teamModel);
                    }
                }

                // Filtering starts at two characters, so typing "d" or clearing the query falls to
                // the else branch and shows the full list.
                if (userInput.length() >= 2) {
                    // The adapter is still null if teams have not loaded or the list came back
                    // empty, and filtering is then skipped.
                    if (teamBookingMembersAdapter != null) {
                        teamBookingMembersAdapter.setFilter(newTeamList);
                    }
                    // The toast fires on every keystroke that leaves no match once the query has
                    // two or more characters.
                    if (newTeamList.isEmpty()){
                        Toast.makeText(getContext(), "No result found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Building a fresh adapter over the full list restores every team and also
                    // sets the adapter even when none existed yet.
                    teamBookingMembersAdapter = new TeamBookingMembersAdapter(teamModelList);
                    recyclerViewTeams.setAdapter(teamBookingMembersAdapter);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        // Removes the background of the search_plate child, so only the drawable set in init is
        // visible as the box.
        searchView.findViewById(R.id.search_plate).setBackground(null);


        // Invites are fetched here and again on swipe refresh, while teams load from onResume.
        getAllInvites();
        tv_view_invites.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        invite_card_view_layout.setOnClickListener(this);
        fab_button.setOnClickListener(this);
        fab_button.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Binds views and reads tenant, session, theme, tour and feature data into fields;
     * onCreateView relies on all of them being set before it adds listeners.
     */
    private void init(View view) {


        constant = new Constant(getContext());
        // Copies the instance base URL into the static setting read elsewhere through Constant.
        Constant.setBaseURL(constant.getBaseURL());

        //find views
        recyclerViewTeams = view.findViewById(R.id.recyclerViewTeams);

        //empty view
        tvNoInfo = view.findViewById(R.id.tv_no_info);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();
        // A blank or null tenant logo URL falls back to the bundled drawable.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null)) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        // The pulsing logo acts as the loading indicator; it is cleared when the team request
        // finishes or fails.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));


        //find views
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);

        tv_heading_invites = view.findViewById(R.id.tv_heading_invites);
        tv_sub_heading_invites = view.findViewById(R.id.tv_sub_heading_invites);

        //init user session
        userSession = new UserSession(getContext());

        // The map supplies the "slug" used in the invites URL and the "key" used to build the
        // token.
        HashMap<String, String> userDetails = userSession.getUserDetails();

        //get the users slug from shared preference
        userSlug = userDetails.get("slug");
        String tokenResponse = userDetails.get("key");
        // When no key is stored, token keeps its default null rather than becoming "Token null".
        if (tokenResponse != null) {
            token = "Token " + tokenResponse;
        }
        searchView = view.findViewById(R.id.search_team);
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(getContext());
        // Dark theme gets a black-tinted search box with white text and icons; light theme is the
        // inverse.
        if (!myAppThemeInstance.isLightThemeEnabled()) {
            // The same shape drawable is reused in both themes; only the colour filter and text
            // colours differ.
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new
                    PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));

            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by team name");
            // The inner text field and icons are looked up by AppCompat ids to recolour them to
            // match the box.
            SearchView.SearchAutoComplete searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchText.setTextColor(Color.WHITE);
            searchText.setHintTextColor(Color.WHITE);
            ImageView searchViewIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            ImageView searchViewCloseIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            searchViewIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            searchViewCloseIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new
                    PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));

            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by team name");
            SearchView.SearchAutoComplete searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchText.setTextColor(Color.BLACK);
            searchText.setHintTextColor(Color.BLACK);
            ImageView searchViewIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            ImageView searchViewCloseIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            searchViewIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            searchViewCloseIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
        customDialogs = new CustomDialogs(getContext());

        // Floating action button tinted with the tenant colour
        fab_button = view.findViewById(R.id.fab_button);
        // Color.parseColor throws IllegalArgumentException if the tenant colour string is not a
        // parsable colour, which would abort init.
        fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));

        //tour init start
        final TourSession tourSession = new TourSession(getContext());
        // The local is also stored in the field so that startTour and the guide listeners reuse
        // the same session.
        this.tourSession = tourSession;
        // Any exception while reading the tour list is only logged, and newSessionList then stays
        // empty.
        try {
            ArrayList<String> arrayStrings = tourSession.getTourList();
            if (arrayStrings.size() != 0) {
                newSessionList.addAll(arrayStrings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fonts are loaded from assets before a tour can start, since the builders read them.
        black = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        medium = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");
        //tour init ends
        invite_card_view_layout = view.findViewById(R.id.invite_card_view_layout);
        invite_view_layout = view.findViewById(R.id.invite_view_layout);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_view_invites = view.findViewById(R.id.tv_view_invites);

        // Read once here; get returns null when the feature key is missing.
        isAdminTeamCreation = new CheckAppFeatureSession(getContext()).getAppFeatureDetails().get("admin_team_creation_enabled");
    }

    /**
     * Registering here and unregistering in onPause means events arrive only while the fragment is
     * resumed, and the sticky subscriber receives the latest sticky event on each register.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Teams reload on every resume; if an adapter exists, the list is cleared and the adapter
        // detached first, so old rows do not show during the request.
        if (teamBookingMembersAdapter == null) {
            getAllTeamRequest();
        } else {
            teamModelList.clear();
            recyclerViewTeams.setAdapter(null);
            getAllTeamRequest();
        }
    }

    private void getAllTeamRequest() {
        // Only active teams are requested.
        String team_api = constant.getBaseURL() + "teams/?status=active";
        Call<TeamModel> call = RestClient.getInstance().apiService().getAllTeams(token,team_api);

        call.enqueue(new Callback<TeamModel>() {
            @Override
            public void onResponse(Call<TeamModel> call, Response<TeamModel> response) {
                // A success needs both a 2xx code and a non-null body; anything else goes to the
                // error branch.
                if (response.isSuccessful() && response.body() != null) {
                    TeamModel teamModel = response.body();
                    // Replaces the list reference with the server's list, so the search filter and
                    // any later adapter work on the new data.
                    teamModelList = teamModel.getResultsList();
                    if (teamModelList.size() > 0) {
                        teamBookingMembersAdapter = new TeamBookingMembersAdapter(teamModelList);
                        tvNoInfo.setVisibility(View.GONE);
                        recyclerViewTeams.setAdapter(teamBookingMembersAdapter);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        no_internet_connection.setVisibility(View.GONE);
                    } else {
                        tvNoInfo.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    }
                    // The tour is considered after every successful response, with or without
                    // teams.
                    startTour();
                } else {
                    try {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        // Only 401 or 403 responses that carry an error body raise the re-login
                        // dialog; other failures just stop the loader.
                        if (response.errorBody() != null && (response.code() == 401 || response.code() == 403)){
                            // Shown for a 401 or 403 response that carries an error body. "Ok"
                            // clears the stored profile and restarts MainActivity in a fresh task
                            // with the back stack cleared.
                            customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.", "Invalid token header. No credentials provided.Please log in again for app to function properly.",false,"Cancel","Ok",message -> {
                                // Only the positive button acts, and the code check inside still
                                // holds because this branch is entered only for 401 or 403.
                                if (message.equals("POSITIVE")){
                                    if (response.code() == 403 || response.code() == 401){
                                        customDialogs.dismissAlertDialog();
                                        userSession.clearUserProfile();
                                        Intent i = new Intent(getContext(), MainActivity.class);
                                        // NEW_TASK with CLEAR_TASK starts MainActivity as the sole
                                        // activity, so back cannot return to screens that used the
                                        // cleared profile.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                    }else {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs after both the success and error branches, so a pull-to-refresh always ends
                // here.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<TeamModel> call, Throwable t) {
                // Retrofit reports network problems as IOException, which shows the no-internet
                // panel in place of the empty message.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    tvNoInfo.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);

                    // Each failure replaces the retry listener, which restarts the loader, hides
                    // the panel and repeats the request.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllTeamRequest();
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                }
                // Stops the refresh spinner so a failed pull does not keep spinning.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * The tour runs only when the stored list is non-empty and lacks "TEAMS"; for example,
     * ["HOME"] starts it, ["HOME","TEAMS"] only logs the size 2, and an empty list shows nothing.
     */
    private void startTour() {
        try {
            ArrayList<String> tourList = tourSession.getTourList();
            if (tourList.size() != 0) {
                if (tourList.contains("TEAMS")) {
                    Log.d("TeamFragment", "" + tourList.size());
                } else {
                    fab_button.setVisibility(View.VISIBLE);
                    Log.d("TeamFragment", "Tour Starts");
                    builder = new BottomGuideView.Builder(getContext())
                            .setTitle(getResources().getString(R.string.txtTeamsSearch))
                            .setContentText(getResources().getString(R.string.txtTeamsSearchDetails))
                            .setGravity(Gravity.center)
                            .setDismissType(DismissType.outside)
                            .setTapToContinueText("Next >")
                            .setCircle(true)
                            .setTitleTypeFace(black)
                            .setContentTypeFace(medium)
                            .setGuideListener((view, gravity) -> {
                                // A false flag moves on to the second step on the floating button,
                                // and a true flag records "TEAMS" at once and ends the tour.
                                if (!gravity) {
                                    startTourCommunity(fab_button);
                                } else {
                                    newSessionList.add("TEAMS");
                                    tourSession.createSession(newSessionList);
                                }
                            })
                            .setTargetView(searchView);
                    // The first step highlights the search view inside a circle.
                    guideView = builder.build();
                    guideView.show();
                }
            }
        } catch (Exception e) {
            // Any failure while reading the list or building the guide is logged and the tour is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * The second step targets the passed floating button with a non-circular highlight, and its
     * listener always records "TEAMS", so startTour skips the tour afterwards.
     */
    private void startTourCommunity(View fab_button) {
        builder = new BottomGuideView.Builder(getContext())
                .setTitle(getResources().getString(R.string.txtTeamsTour))
                .setContentText(getResources().getString(R.string.txtTeamsTourDetails))
                .setGravity(Gravity.center)
                .setDismissType(DismissType.outside)
                .setCircle(false)
                .setTitleTypeFace(black)
                .setContentTypeFace(medium)
                .setTapToContinueText("Done")
                .setGuideListener((view, gravity) -> {
                    newSessionList.add("TEAMS");
                    tourSession.createSession(newSessionList);
                })
                .setTargetView(fab_button);
        guideView = builder.build();
        guideView.show();
    }

    /**
     * Pairs with the register in onResume; skipping it would leave this fragment subscribed after
     * it pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        //unregister the EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for the three bottom-sheet labels, and SOURCE is the label
     * uppercased, for example "Join a Team" becomes "JOIN A TEAM", in the same form as the "MANAGE
     * INVITES" used by onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage profileMessage) {
        if(profileMessage.getMessage().equals("Create a Team")||profileMessage.getMessage().equals("Join a Team")||profileMessage.getMessage().equals("Manage Invites")){
            Intent intent = new Intent(getContext(),TeamMenuActivity.class);
            intent.putExtra("SOURCE",profileMessage.getMessage().toUpperCase());
            intent.putExtra("ADMIN_CREATION",isAdminTeamCreation);
            startActivity(intent);
        }


    }

    /**
     * Both subscribers receive every ActivityMessage; this sticky one reacts only to
     * "INVITE_ACCEPTED" by sliding the banner back to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true )
    public void getMessages(Events.ActivityMessage profileMessage) {
        if (profileMessage.getMessage().equals("INVITE_ACCEPTED")) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(invite_view_layout, "translationY", 0f);
            animator.setDuration(200);
            animator.start();
            // Removes every sticky event of any type, so the acceptance is not delivered again at
            // the next register in onResume.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    //retrieves the pending team invites of the current member and shows the invite banner
    private void getAllInvites() {

        // Builds the invites URL from the member slug read in init.
        String invitesUrl = constant.getBaseURL() + "members/" + userSlug + "/invites/";
        // A raw ResponseBody is requested and parsed by hand as JSON below.
        Call<ResponseBody> responseBodyCall = RestClient.getInstance().apiService().universalRequest(invitesUrl,token);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        // The body string is read once here and parsed into an object whose
                        // "results" array lists the invites.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray results = jsonObject.getJSONArray("results");

                        // An empty array leaves the banner as the layout defines it.
                        if (results.length() != 0) {
                            // With more than one invite the heading texts switch to the plural
                            // strings, so three invites show the plural wording and one keeps the
                            // layout's text.
                            if (results.length() > 1) {
                                tv_heading_invites.setText(R.string.txtInvitesNotification);
                                tv_sub_heading_invites.setText(R.string.txtInvitesDesc);
                            }
                            // The banner is made visible and slid up by 180, the offset that tv_ok
                            // and INVITE_ACCEPTED reset to 0.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(invite_view_layout, "translationY", -180f);
                            invite_view_layout.setVisibility(View.VISIBLE);
                            animator.setDuration(200);
                            animator.start();
                        }

                    } catch (JSONException | IOException e) {
                        // Malformed JSON or a failed body read is only logged and the banner is
                        // left unchanged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
