/*
 * Shows the user's team print requests in a list, lets the user cancel one, and opens the printing
 * form for a team. onCreate reads the launch arguments. onViewCreated binds the views and starts
 * two independent requests: one fills modelList and installs a fresh adapter, the other fills
 * teamModelList with the user's active teams. The add button either opens the form for the team
 * given in the arguments or offers a list of teams in a bottom sheet; the pick comes back as a
 * sticky EventBus event handled in getMessage. A successful cancel, a pull-to-refresh and a
 * TEAM_PRINT_DOC_ADDED event all lead back to getAllData to reload the list.
 */
package com.solvitec.workingdom.printDocument.team;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.model.TeamModelInBookingsPage;
import com.solvitec.workingdom.printDocument.OnItemsClicked;
import com.solvitec.workingdom.printDocument.PrintRequestAdapter;
import com.solvitec.workingdom.printDocument.PrintRequestModel;
import com.solvitec.workingdom.printDocument.PrintingFormActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Acts as the adapter's click listener through OnItemsClicked, so each item click lands in
 * onClickedItems.
 */
public class TeamPrintDocumentFrag extends Fragment implements OnItemsClicked<PrintRequestModel.Results> {

    RecyclerView recyclerView;
    CardView add_print_fab_button;
    private ImageView iv_progress_animation;
    RelativeLayout no_internet_connection;
    LinearLayout tv_no_info_linear_layout;
    TextView tv_no_info;
    Button btnTryAgain;
    private CustomDialogs customDialogs;
    /**
     * Replaced by the list from each successful response, so the swipe-refresh clear acts on the
     * list the current adapter was given.
     */
    ArrayList<PrintRequestModel.Results> modelList = new ArrayList<>();
    String token;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    PrintRequestAdapter printRequestAdapter;

    /**
     * On a team page teamSlug comes from the arguments; elsewhere it comes from the clicked
     * request or the bottom-sheet pick. The FAB and getMessage pass its current value to the form.
     */
    String userSlug, teamSlug;
    String allTeamDocsUrl;
    Constant constant;
    boolean isLightThemeEnabled;
    /**
     * Both are read from the arguments as strings. The FAB compares them exactly with "Leader" and
     * "true", so a null argument matches neither.
     */
    String shareCredit, userLevel;


    /**
     * Filled by getTeamDetails after the view is created. Until that response arrives it is empty,
     * and the FAB outside a team page shows the no-teams dialog.
     */
    private ArrayList<TeamModelInBookingsPage> teamModelList = new ArrayList<>();
    /**
     * Rebuilt on each FAB tap from teamModelList and handed to the bottom sheet as its LIST
     * argument.
     */
    private ArrayList<String> teamsList = new ArrayList<>();
    /**
     * The SOURCE argument; the value "TEAMS" marks a page for a single team.
     */
    String source;


    public TeamPrintDocumentFrag() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_print_document, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init must run first, because every view field used below, plus constant, token and
        // customDialogs, is set there.
        init(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        add_print_fab_button.setOnClickListener(v -> {
            // On a team page, a leader, or a member whose team shares credits, opens the form
            // straight away. Anyone else gets the Cannot Redeem dialog.
            if(Objects.equals(source, "TEAMS")){
                if(Objects.equals(userLevel, "Leader")){
                    Intent intent = new Intent(getContext(), PrintingFormActivity.class);
                    intent.putExtra("SOURCE", "TEAM_BOOKING");
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    startActivity(intent);
                }
                else if(Objects.equals(shareCredit, "true")){
                    Intent intent = new Intent(getContext(), PrintingFormActivity.class);
                    intent.putExtra("SOURCE", "TEAM_BOOKING");
                    intent.putExtra("TEAM_SLUG", teamSlug);
                    startActivity(intent);
                }
                else {
                    customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem",
                            "The credit pack cant't be used because leader has disabled team credit packs sharing." +
                                    " Please contact leader for more details.",
                            false, "", "Ok",
                            eventName -> {
                                // Only a POSITIVE event dismisses this dialog.
                                if (eventName.equals("POSITIVE")) {
                                    customDialogs.dismissAlertDialog();
                                }
                            });
                }
            }
            else{
                // Cleared first so that repeated taps do not append the same team names again.
                teamsList.clear();
                if (teamModelList.size() != 0) {
                    for (int i = 0; i < teamModelList.size(); i++) {
                        // Keeps teams the user leads or whose credits are shared. For example, one
                        // led team plus one member team without sharing gives a one-name list. The
                        // filtered list can be empty even when teamModelList is not, and the sheet
                        // is still shown.
                        if (teamModelList.get(i).getUserLevel().equals("Leader") ||
                                teamModelList.get(i).isAllowMembersToBook())
                        {
                            teamsList.add(teamModelList.get(i).getName());
                        }
                    }

                    BottomSheetFragment fragment = new BottomSheetFragment();

                    Bundle bundle = new Bundle();
                    // getMessage handles an event whose source is TEAM_PRINT_DOCS by opening the
                    // form for the chosen name.
                    bundle.putString("SOURCE", "TEAM_PRINT_DOCS");
                    bundle.putStringArrayList("LIST", teamsList);

                    fragment.setArguments(bundle);
                    fragment.show(getChildFragmentManager(), "");

                }
                else {
                    customDialogs.createUniversalDialogWithHorizontalButtons("No Teams Available",
                            "You are not part of any team.",
                            false, "", "Ok",
                            eventName -> customDialogs.dismissAlertDialog());
                }
            }

        });

        // Built once here and reused by refresh, retry, cancel and the added-document event.
        allTeamDocsUrl = constant.getBaseURL() + "teams/tm/documents/?app=ios&list=print";
        getAllData(allTeamDocsUrl);
        // Runs alongside getAllData. The two responses can arrive in either order, and each
        // touches its own list.
        getTeamDetails();

        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    // Clears the list and notifies the adapter that was built on it, then
                    // refetches; the response installs a new adapter.
                    modelList.clear();
                    if (printRequestAdapter != null) printRequestAdapter.notifyDataSetChanged();
                    getAllData(allTeamDocsUrl);
                });
        // Registered last, so a sticky event that was already posted is delivered now, after the
        // views and the URL it uses have been set.
        EventBus.getDefault().register(this);
    }


    private void init(View view) {

        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();
        // Supplies the base URL for all three requests.
        constant = new Constant(getContext());

        add_print_fab_button = view.findViewById(R.id.add_print_fab_button);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info = view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getResources().getString(R.string.txtTeamPrinting));

        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings settings = new TenantSettings(getContext());
        String logoUrl = settings.logoUrl();

        // Falls back to the bundled drawable when the helper reports the tenant logo as "null".
        // Otherwise the logo URL is loaded into the same view.
        if (CheckEmptyString.checkString(logoUrl).equals("null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }

        // The pulsing logo serves as the loading indicator until a response hides it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));

        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // A tenant color string goes to Color.parseColor, which expects forms such as #RRGGBB.
        // Without a color, the default drawable is used.
        if (settings.color() != null && !Objects.equals(settings.color(), "")) {
            add_print_fab_button.setCardBackgroundColor(Color.parseColor(settings.color()));
        } else {
            add_print_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }

        UserSession session = new UserSession(getContext());
        HashMap<String, String> user = session.getUserDetails();
        userSlug = user.get("slug");
        String key = user.get("key");

        // A non-empty key gives a header value of the form "Token <key>"; an empty key leaves
        // token null.
        if(!Objects.equals(key, "")){
            token = "Token " + key;
        }

        customDialogs = new CustomDialogs(getContext());

    }


    /**
     * Fetches the team print requests at the given URL with the user token. Retrofit's Android
     * callbacks run on the main thread, so the views can be updated directly.
     */
    private void getAllData(String allTeamDocsUrl) {
        RestClient restClient = RestClient.getInstance();

        restClient.apiService().getAllPrintedDocs(allTeamDocsUrl, token).enqueue(new Callback<PrintRequestModel>() {
            @Override
            public void onResponse(Call<PrintRequestModel> call, Response<PrintRequestModel> response) {
                // A 2xx reply with a body takes this branch; an empty list still counts as
                // success.
                if (response.isSuccessful() && response.body() != null) {

                    modelList = response.body().getResultsArrayList();

                    // Both branches show the FAB again, which onFailure may have hidden, and both
                    // install a new adapter. They differ only in whether the no-info text is
                    // hidden or shown.
                    if (!modelList.isEmpty()) {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        add_print_fab_button.setVisibility(View.VISIBLE);
                        no_internet_connection.setVisibility(View.GONE);

                        printRequestAdapter = new PrintRequestAdapter(modelList, TeamPrintDocumentFrag.this, true);
                        recyclerView.setAdapter(printRequestAdapter);
                    }
                    else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        add_print_fab_button.setVisibility(View.VISIBLE);
                        no_internet_connection.setVisibility(View.GONE);
                        printRequestAdapter = new PrintRequestAdapter(modelList, TeamPrintDocumentFrag.this, true);
                        recyclerView.setAdapter(printRequestAdapter);
                    }
                }


                else {

                    // A non-2xx JSON body stops the logo and toasts its "detail" text. A body that
                    // is not JSON is only logged and leaves the logo pulsing. A JSON body without
                    // "detail" hides the logo but shows no toast.
                    try {
                        if(response.errorBody() != null){
                            String errorBody = response.errorBody().string();

                            JSONObject errorObj = new JSONObject(errorBody);

                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();

                            Toast.makeText(getContext(), ""+errorObj.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after either branch, so the pull-to-refresh spinner stops whatever the
                // reply was.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<PrintRequestModel> call, Throwable t) {
                // Only IOException, such as no connectivity or a timeout, shows the offline view;
                // other throwables stop the logo and show a toast. Each failure assigns a new Try
                // Again listener, replacing the previous one.
                if (getView() == null) return;
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();

                    add_print_fab_button.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);

                    btnTryAgain.setOnClickListener(v -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);

                        getAllData(allTeamDocsUrl);
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * buttonType and position are not read, so every click reported by the adapter leads to the
     * cancel prompt for that item.
     */
    @Override
    public void onClickedItems(PrintRequestModel.Results results, String buttonType, int position) {

        // Outside a team page, teamSlug follows the clicked request's team; a team page keeps the
        // team from its arguments for the FAB.
        if (!Objects.equals(source, "TEAMS")) teamSlug = results.getTeam().getSlug();

        //show dialog box
        customDialogs.createUniversalDialogWithHorizontalButtons("Cancel Print Request",
                "Do you want to cancel this print request?",
                true, "No", "Yes",
                eventName -> {
                    // On Yes the dialog closes and the request is cancelled by id. The dismiss
                    // below runs for every answer, so No also closes the dialog.
                    if (eventName.equals("POSITIVE")) {
                        customDialogs.dismissAlertDialog();
                        cancelRequest(results.getId());

                    }
                    customDialogs.dismissAlertDialog();
                });
    }


    /**
     * Sends the cancel call for one request with "Cancelled" as its data argument. For example, id
     * 42 gives the base URL plus "print-requests/42/cancel/".
     */
    private void cancelRequest(int id) {

        String printData = "Cancelled";
        String cancelPrintRequestUrl = constant.getBaseURL() + "print-requests/" + id + "/cancel/";

        RestClient restClient = RestClient.getInstance();
        restClient.apiService().cancelPrintingDocs(token, printData, cancelPrintRequestUrl)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A 2xx body is read as JSON with a boolean "error" and a "detail"
                        // message. The detail is shown either way, but only error == false reloads
                        // the list. Non-2xx replies show nothing.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject resObj = new JSONObject(response.body().string());
                                boolean error = resObj.getBoolean("error");

                                if (!error) {
                                    Toast.makeText(getContext(), ""+resObj.getString("detail"), Toast.LENGTH_SHORT).show();
                                    getAllData(allTeamDocsUrl);
                                }
                                else {
                                    Toast.makeText(getContext(), ""+ resObj.getString("detail"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Only network errors reach the user; other failures pass silently.
                        if (t instanceof IOException){
                            Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loads the user's active teams for the team picker and appends one TeamModelInBookingsPage
     * per "results" entry to teamModelList.
     */
    private void getTeamDetails() {
        String allTeamsUrl = constant.getBaseURL() + "teams/?status=active&source=common-booking-coupon";

        RestClient restClient = RestClient.getInstance();
        restClient.apiService().universalRequest(allTeamsUrl, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                if (response.body() != null) {
                                    JSONObject resObj = new JSONObject(response.body().string());
                                    JSONArray jsonArray = resObj.getJSONArray("results");

                                    // A missing or mistyped key throws JSONException and stops the
                                    // loop. Teams added before that entry stay in the list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject resultsObj = jsonArray.getJSONObject(i);

                                        TeamModelInBookingsPage teamModel = new TeamModelInBookingsPage();
                                        teamModel.setId(resultsObj.getInt("id"));
                                        teamModel.setSlug(resultsObj.getString("slug"));
                                        teamModel.setName(resultsObj.getString("name"));
                                        teamModel.setTeamCode(resultsObj.getString("code"));
                                        teamModel.setUserLevel(resultsObj.getString("user_level"));
                                        // share_credits becomes isAllowMembersToBook, which the
                                        // FAB filter reads alongside the user level.
                                        teamModel.setAllowMembersToBook(resultsObj.getBoolean("share_credits"));

                                        teamModelList.add(teamModel);

                                    }
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    // A failed team request leaves teamModelList as it was. On first load that
                    // means empty, so the FAB outside a team page shows the no-teams dialog.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }


    /**
     * Runs before onViewCreated, so source, teamSlug, shareCredit and userLevel are set before the
     * FAB listener reads them. Without arguments all four stay null, and the FAB takes the
     * team-picker path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            Bundle bundle = getArguments();

            source = bundle.getString("SOURCE");
            if(Objects.equals(source, "TEAMS")){
                // TEAM_SLUG is read only for team pages; elsewhere teamSlug is filled later from a
                // click or a pick.
                teamSlug = bundle.getString("TEAM_SLUG");

            }
            shareCredit = bundle.getString("SHARE_CREDITS");
            userLevel = bundle.getString("USER_LEVEL");

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. EventBus throws if the same object
        // registers twice, so a recreated view depends on this unregister.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sticky and delivered on the main thread. An event posted before registration still arrives,
     * and the handler can touch views and start activities.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle messageEvent) {

        String source = messageEvent.getBundle().getString("SOURCE");
        String name = messageEvent.getBundle().getString("ITEM");

        if(source != null){
            // A new document clears the current list and reloads it, the same way a
            // pull-to-refresh does.
            if(source.equals("TEAM_PRINT_DOC_ADDED")){
                modelList.clear();
                if (printRequestAdapter != null) printRequestAdapter.notifyDataSetChanged();
                getAllData(allTeamDocsUrl);
            }
            else if(source.equals("TEAM_PRINT_DOCS")){
                // A team picked once opens the form once: the sticky pick is dropped so that a
                // later registration (or a team picked for documents) does not open it again.
                EventBus.getDefault().removeStickyEvent(messageEvent);
                // Looks up the picked name in teamModelList. With duplicate names the last match
                // wins; with no match, teamSlug keeps its earlier value.
                for(int i=0; i<teamModelList.size(); i++){
                    if(teamModelList.get(i).getName().equals(name)){
                        teamSlug = teamModelList.get(i).getSlug();
                    }
                }
                // Opens the same form as the team-page FAB path, with TEAM_BOOKING as its source
                // and the slug just resolved.
                Intent intent = new Intent(getContext(), PrintingFormActivity.class);
                intent.putExtra("SOURCE", "TEAM_BOOKING");
                intent.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent);
            }

        }
    }
}
