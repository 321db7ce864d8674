/*
 * Fetches the signed-in user's team credit packs and shows them as one list row per pack, each row
 * labelled with its team's name, slug and user level, and filtered to All, Active or Inactive by
 * the pack's isUsable flag. onViewCreated runs init, builds the request url and calls
 * getAllTeamCreditPacks. That method's callback stores the per-team response in teamCreditPackList
 * and hands selectedFilter to getMessage. getMessage rebuilds allCreditPackList from the stored
 * response and attaches a new adapter, so changing the filter sends no new request. getMessage
 * also receives Events.ActivityMessage from the default EventBus on the main thread while the
 * fragment is registered, from onCreate or onResume until onPause.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.CreditPacksModel;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditPacksAdapter;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCreditPackTeamFragment extends Fragment {

    /**
     * Raw per-team response from the last successful fetch; every filter pass rebuilds rows from
     * it, so a filter change before the first response yields an empty list.
     */
    private ArrayList<TeamCreditResultsModel> teamCreditPackList = new ArrayList<>();
    /**
     * Flattened rows, one per pack, carrying the team's name, slug and user level; getMessage
     * clears and refills this list on every filter pass.
     */
    private ArrayList<TeamsAllCreditPacksModel> allCreditPackList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Authorization value "Token " plus the session key; stays null when the session holds no key.
     */
    private String token;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_no_info;
    private LinearLayout tv_no_info_linear_layout;
    private ImageView iv_progress_animation;
    private Constant constant;
    /**
     * Read by every fetch, including refresh and try-again, so it must be set before the first
     * call.
     */
    private String url;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private TextView tvFilter;

    private ImageView ivFilter;

    /**
     * Replaced by a new instance on each rebuild; stays null until some pass finds at least one
     * row.
     */
    private TeamCreditPacksAdapter teamCreditPacksAdapter;

    /**
     * Starts as "Active" to match the first fetch, which keeps only usable packs.
     */
    private String selectedFilter = "Active";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_credit_pack_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: the recycler view, the swipe layout, the filter label and the token
        // used below are all assigned in init.
        init(view);

        // setting layoutManager to recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Assigned after init returns and before the first fetch, because getAllTeamCreditPacks
        // reads this field.
        url = constant.getBaseURL() + "teams/tm/?app=ios&list=creditpacks";

        getAllTeamCreditPacks();

        // pull to refresh
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The fetch is asynchronous, so the notify below only redraws the rows already held;
            // new rows arrive through the callback, which also stops the spinner.
            try {
                // fetching data
                getAllTeamCreditPacks();

                if (teamCreditPacksAdapter != null) {
                    teamCreditPacksAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Offers the three names the switch in getMessage handles, marks the current choice as
        // SELECTED_ITEM and tags the request with the source ALL_TEAM_CREDITS.
        tvFilter.setOnClickListener(view1 -> {

            BottomSheetFragment fragment = new BottomSheetFragment();

            ArrayList<String> filterList = new ArrayList<>();
            filterList.add("All");
            filterList.add("Active");
            filterList.add("Inactive");
            Bundle args = new Bundle();
            args.putStringArrayList("LIST", filterList);
            args.putString("SELECTED_ITEM", selectedFilter);
            args.putString("SOURCE", "ALL_TEAM_CREDITS");
            fragment.setArguments(args);

            // showing the filter bottom sheet
            fragment.show(getChildFragmentManager(), "");

        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // registering event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // registering again after a pause unregistered it
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets up the views the callback touches, the Constant that supplies the base URL, and the
     * token; it also starts the pulsing logo, which acts as the loading indicator until the
     * callback hides it.
     */
    private void init(View view) {


        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        // referencing all the widgets
        tv_no_info = view.findViewById(R.id.tv_no_info);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info.setText(R.string.txtForEmptyCreditPacks);

        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);

        // check if customer has uploaded the logo and set that
        TenantSettings tenantSettings = new TenantSettings(getContext());

        // This local url is the tenant logo address and shadows the request url field. The logo is
        // loaded only when the value is not null, not empty and not the text "null"; otherwise the
        // bundled drawable is shown.
        String url = tenantSettings.logoUrl();
        if (!Objects.equals(url, "") && !Objects.equals(url, null) && !Objects.equals(url, "null")) {
            LoadImage.loadImageView(iv_progress_animation, url, getContext());
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        // animating the imageView
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
        iv_progress_animation.startAnimation(animation);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        UserSession session = new UserSession(getContext());
        String key = session.getUserDetails().get("key");
        // Without a key the token stays null and the request is still sent.
        if (key != null) {
            token = "Token " + key;
        }

        ivFilter = view.findViewById(R.id.iv_filter);
        tvFilter = view.findViewById(R.id.tv_filter);
    }

    /**
     * Builds rows from usable packs, then applies selectedFilter again. Example: team A with p1
     * (usable) and p2 (not), team B with p3 (usable) gives rows A/p1, B/p3.
     */
    private void getAllTeamCreditPacks() {

        RestClient.getInstance().apiService().getTeamCreditPack(url, token).enqueue(new Callback<TeamCreditListModel>() {
            @Override
            public void onResponse(Call<TeamCreditListModel> call, Response<TeamCreditListModel> response) {
                // Callbacks can arrive after the fragment is detached, when getResources and
                // getContext would fail, so late responses are dropped.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {

                    // Replaces the stored response; rows are built from it below and rebuilt by
                    // getMessage.
                    teamCreditPackList = response.body().getTeamCreditResultsModelArrayList();

                    // With no teams at all the logo stops, the active-packs empty text appears
                    // whatever the filter, and getMessage is not called.
                    if (teamCreditPackList.isEmpty()) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        allCreditPackList = new ArrayList<>();

                        // This first pass keeps only usable packs, but the getMessage call below
                        // rebuilds the list for the current filter, so with "Inactive" the team
                        // A/B example ends as the single row A/p2.
                        for (int i = 0; i < teamCreditPackList.size(); i++) {

                            ArrayList<CreditPacksModel.Results> innerCreditList = teamCreditPackList.get(i).getTeamCreditList();

                            for (int j = 0; j < innerCreditList.size(); j++) {
                                // Checking for only active credit packs
                                if (innerCreditList.get(j).isUsable()) {
                                    TeamsAllCreditPacksModel teamsAllCreditPacksModel = new TeamsAllCreditPacksModel();
                                    teamsAllCreditPacksModel.setTeamName(teamCreditPackList.get(i).getTeamName());
                                    teamsAllCreditPacksModel.setTeamSlug(teamCreditPackList.get(i).getTeamSlug());
                                    teamsAllCreditPacksModel.setUserLevel(teamCreditPackList.get(i).getUserLevel());

                                    teamsAllCreditPacksModel.setData(innerCreditList.get(j));

                                    allCreditPackList.add(teamsAllCreditPacksModel);
                                }
                            }
                        }

                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();

                        if (allCreditPackList.size() == 0) {
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));

                        } else {
                            tv_no_info_linear_layout.setVisibility(View.GONE);

                            teamCreditPacksAdapter = new TeamCreditPacksAdapter(allCreditPackList, null);
                            recyclerView.setAdapter(teamCreditPacksAdapter);

                            teamCreditPacksAdapter.notifyDataSetChanged();
                        }
                        // A refresh keeps the filter picked in the sheet.
                        getMessage(new Events.ActivityMessage(selectedFilter));

                    }

                } else {
                    // On an error status, the server's "detail" field is shown as a toast; a body
                    // that is not JSON or lacks "detail" is only printed.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject errorObj = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + errorObj.getString("detail"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }

                // Runs after both the success and the error branch, so the pull-to-refresh spinner
                // stops once any response arrives.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<TeamCreditListModel> call, Throwable t) {
                // Only network errors show the no-connection view; other failures stop the logo
                // and show a toast.
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    // Try again restarts the pulsing logo and hides the offline view before
                    // fetching again; every network failure sets a new listener, which replaces
                    // the previous one.
                    btnTryAgain.setOnClickListener(view1 -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation);
                        iv_progress_animation.startAnimation(animation);
                        no_internet_connection.setVisibility(View.GONE);

                        // fetching the data
                        getAllTeamCreditPacks();
                    });

                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // subscribing to the event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        // Stored first so that the next fetch reapplies this choice; a string other than the three
        // cases only updates selectedFilter and leaves the list unchanged.
        selectedFilter = activityMessage.getMessage();
        switch (activityMessage.getMessage()) {
            // Keeps every pack. Example: team A with p1 usable and p2 not, and team B with p3
            // usable, gives rows A/p1, A/p2, B/p3 in response order.
            case "All":
                // Cleared and refilled in place; the adapter built earlier holds this same list
                // object.
                allCreditPackList.clear();

                for (int i = 0; i < teamCreditPackList.size(); i++) {

                    ArrayList<CreditPacksModel.Results> innerCreditList = teamCreditPackList.get(i).getTeamCreditList();

                    for (int j = 0; j < innerCreditList.size(); j++) {

                        TeamsAllCreditPacksModel teamsAllCreditPacksModel = new TeamsAllCreditPacksModel();
                        teamsAllCreditPacksModel.setTeamName(teamCreditPackList.get(i).getTeamName());
                        teamsAllCreditPacksModel.setTeamSlug(teamCreditPackList.get(i).getTeamSlug());
                        teamsAllCreditPacksModel.setUserLevel(teamCreditPackList.get(i).getUserLevel());

                        teamsAllCreditPacksModel.setData(innerCreditList.get(j));

                        allCreditPackList.add(teamsAllCreditPacksModel);
                    }
                }

                // Detaching first means an empty result leaves no old rows on screen, since the
                // empty branch attaches no adapter.
                recyclerView.setAdapter(null);

                // Only this case changes the filter icon; the other cases leave its visibility as
                // it is.
                ivFilter.setVisibility(View.GONE);

                if (allCreditPackList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    // Each case has its own empty text: all packs here, active packs for "Active"
                    // and inactive packs for "Inactive".
                    tv_no_info.setText(getResources().getString(R.string.txtForEmptyCreditPacks));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);

                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(allCreditPackList, null);
                    recyclerView.setAdapter(teamCreditPacksAdapter);

                    teamCreditPacksAdapter.notifyDataSetChanged();
                }


                break;


            case "Active":

                // Same flattening as the first fetch: only packs whose isUsable is true become
                // rows, so the example gives A/p1 and B/p3.
                allCreditPackList.clear();

                for (int i = 0; i < teamCreditPackList.size(); i++) {

                    ArrayList<CreditPacksModel.Results> innerCreditList = teamCreditPackList.get(i).getTeamCreditList();

                    for (int j = 0; j < innerCreditList.size(); j++) {
                        // Checking for only active credit packs
                        if (innerCreditList.get(j).isUsable()) {
                            TeamsAllCreditPacksModel teamsAllCreditPacksModel = new TeamsAllCreditPacksModel();
                            teamsAllCreditPacksModel.setTeamName(teamCreditPackList.get(i).getTeamName());
                            teamsAllCreditPacksModel.setTeamSlug(teamCreditPackList.get(i).getTeamSlug());
                            teamsAllCreditPacksModel.setUserLevel(teamCreditPackList.get(i).getUserLevel());

                            teamsAllCreditPacksModel.setData(innerCreditList.get(j));

                            allCreditPackList.add(teamsAllCreditPacksModel);
                        }
                    }

                }

                recyclerView.setAdapter(null);

                if (allCreditPackList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));

                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);

                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(allCreditPackList, null);
                    recyclerView.setAdapter(teamCreditPacksAdapter);

                    teamCreditPacksAdapter.notifyDataSetChanged();
                }

                break;


            case "Inactive":

                // Reverse test: only packs whose isUsable is false become rows, so the example
                // gives just A/p2.
                allCreditPackList.clear();

                for (int i = 0; i < teamCreditPackList.size(); i++) {

                    ArrayList<CreditPacksModel.Results> innerCreditList = teamCreditPackList.get(i).getTeamCreditList();

                    for (int j = 0; j < innerCreditList.size(); j++) {
                        // Checking for only inactive credit packs
                        if (!innerCreditList.get(j).isUsable()) {
                            TeamsAllCreditPacksModel teamsAllCreditPacksModel = new TeamsAllCreditPacksModel();
                            teamsAllCreditPacksModel.setTeamName(teamCreditPackList.get(i).getTeamName());
                            teamsAllCreditPacksModel.setTeamSlug(teamCreditPackList.get(i).getTeamSlug());
                            teamsAllCreditPacksModel.setUserLevel(teamCreditPackList.get(i).getUserLevel());

                            teamsAllCreditPacksModel.setData(innerCreditList.get(j));

                            allCreditPackList.add(teamsAllCreditPacksModel);
                        }
                    }

                }

                recyclerView.setAdapter(null);

                if (allCreditPackList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtInactiveCreditPacks));

                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);

                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(allCreditPackList, null);
                    recyclerView.setAdapter(teamCreditPacksAdapter);

                    teamCreditPacksAdapter.notifyDataSetChanged();
                }

                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // unregistering EventBus
        EventBus.getDefault().unregister(this);
    }


}
