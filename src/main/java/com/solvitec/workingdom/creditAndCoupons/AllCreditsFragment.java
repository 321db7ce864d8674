/*
 * Shows a list of credit packs fetched over Retrofit: either the signed-in member's own packs or
 * the packs of every team, chosen by the "SOURCE" argument read in onCreate. onViewCreated binds
 * the views, builds the request URL from the base URL and calls one of the two fetch methods.
 * Those methods fill the RecyclerView and switch between the loading logo, the empty message and
 * the offline layout. For members, the full response list and a filtered copy are kept in fields.
 * Filter choices arrive as EventBus messages that getMessage applies on the main thread,
 * remembering the last one in selectedFilter. The fragment is registered with EventBus from
 * onCreate, unregistered on each pause and registered again on resume.
 */
package com.solvitec.workingdom.creditAndCoupons;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditPacksAdapter;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamCreditListModel;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamCreditResultsModel;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.TeamsAllCreditPacksModel;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCreditsFragment extends Fragment {
    private TextView tv_no_info;
    private RecyclerView recyclerView;
    private LinearLayout tv_no_info_linear_layout;
    private ImageView iv_progress_animation;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full member list from the last successful response. It is replaced by the response's own
     * list rather than copied, and it stays the source for every filter pass in getMessage.
     */
    private ArrayList<CreditPacksModel.Results> creditPacksModelArrayList = new ArrayList<>();
    /**
     * Subset of the member list shown for "Active" or "Inactive". It is cleared and refilled in
     * place before each new adapter is built on it.
     */
    private ArrayList<CreditPacksModel.Results> filterCreditPackList = new ArrayList<>();
    private CreditPacksAdapter creditPacksAdapter;
    private Bundle bundle;
    private String userSlug;
    /**
     * Authorization header value in the form "Token <key>". It stays null when the session holds
     * no key.
     */
    private String token;
    /**
     * Endpoint for the current source, set once in onViewCreated and reused by refresh and
     * try-again calls.
     */
    private String url;
    /**
     * Either "TEAMS" or "MEMBERS". It picks the endpoint and the list model, and only "MEMBERS"
     * lets filter events change the list.
     */
    private String source;
    private ArrayList<TeamCreditResultsModel> teamCreditPackList = new ArrayList<>();
    /**
     * One entry per usable pack across all teams, each carrying its team's name, slug and user
     * level.
     */
    private ArrayList<TeamsAllCreditPacksModel> allCreditPackList = new ArrayList<>();
    private TeamCreditPacksAdapter teamCreditPacksAdapter;
    private ImageView ivFilter;
    private TextView tvFilter;
    /**
     * Last filter applied. It starts at "Active" to match the usable-only list that the member
     * fetch first shows, and it preselects the option in the bottom sheet.
     */
    private String selectedFilter = "Active";
    private Constant constant;

    public AllCreditsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_credits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // A request starts only for the two known sources. Any other value leaves the loading logo
        // running with no call made.
        if (!CheckEmptyString.checkString(source).equals("null")) {
            if (Objects.equals(source, "TEAMS")) {
                url = constant.getBaseURL() + "teams/tm/?app=ios&list=creditpacks";
                getAllTeamCreditPacks();
            } else if (Objects.equals(source, "MEMBERS")) {
                url = constant.getBaseURL() + "members/" + userSlug + "/creditpacks/";
                getAllCreditsPacks();
            }
        }
        // A pull to refresh re-runs the request of the source.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                if (Objects.equals(source, "TEAMS")) getAllTeamCreditPacks();
                else getAllCreditsPacks();
                // This runs right after the request is queued, before its response arrives. It
                // only redraws the current adapter, and the callback later installs a new one.
                if (creditPacksAdapter != null)
                    creditPacksAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Opens the filter sheet with the three choices and the current one marked. The sheet is
        // tagged "ALL_CREDITS" as its caller, and the choice comes back through getMessage.
        tvFilter.setOnClickListener(view1 -> {
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            ArrayList<String> list = new ArrayList<>();
            list.add("All");
            list.add("Active");
            list.add("Inactive");

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("LIST", list);
            bundle.putString("SELECTED_ITEM", selectedFilter);
            bundle.putString("SOURCE", "ALL_CREDITS");
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getChildFragmentManager(), "");
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundle = getArguments();
        }
        // The source is read here, before any view exists, so that onViewCreated can choose the
        // endpoint as soon as the views are bound.
        source = bundle.getString("SOURCE");
        // Registering here lets filter events reach getMessage from the start. onResume then finds
        // the fragment registered and skips a second registration, which EventBus would reject.
        EventBus.getDefault().register(this);

    }

    /**
     * Binds every view the fetch callbacks and getMessage touch, and reads the tenant logo and
     * user session. It must run before any request or filter event, because those handlers use
     * these fields.
     */
    private void init(View view) {
        constant = new Constant(getContext());
        // Copies this instance's base URL into the static setting on Constant, so code reading the
        // static value uses the same base.
        Constant.setBaseURL(constant.getBaseURL());
        tv_no_info = view.findViewById(R.id.tv_no_info);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info.setText(R.string.txtForEmptyCreditPacks);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings ts = new TenantSettings(getContext());
        String logoUrl = ts.logoUrl();


        // Empty, null or the literal text "null" all count as no tenant logo, and the bundled
        // drawable is animated instead.
        if (Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null) || Objects.equals(logoUrl, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        HashMap<String, String> user = new UserSession(getContext()).getUserDetails();
        // The slug goes into the member URL path, so a missing slug still builds a URL with "null"
        // in it.
        userSlug = user.get("slug");
        String key = user.get("key");
        if (key != null)
            token = "Token" + " " + key;

        ivFilter = view.findViewById(R.id.iv_filter);
        tvFilter = view.findViewById(R.id.tv_filter);
    }

    /**
     * Fetches the member's packs asynchronously. The callback shows the usable ones first and then
     * re-applies selectedFilter through getMessage, so the list matches the sheet's last choice.
     * An empty result skips that re-application and shows the active-packs message.
     */
    private void getAllCreditsPacks() {
        Call<CreditPacksModel> call = RestClient.getInstance().apiService().getAllCreditPacks(url, token);
        call.enqueue(new Callback<CreditPacksModel>() {
            @Override
            public void onResponse(Call<CreditPacksModel> call, Response<CreditPacksModel> response) {
                // Callbacks can arrive after the fragment has been detached. In that case
                // getResources would throw and the views no longer belong to a screen, so the
                // response is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Example: 5 packs with 3 usable show 3 rows here. If the saved filter is
                    // "Inactive", the getMessage call below swaps them for the other 2.
                    creditPacksModelArrayList = response.body().getResults();
                    if (creditPacksModelArrayList.isEmpty()) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));
                    } else {
                        // Cleared first so a refresh does not append to the previous response's
                        // filtered rows.
                        filterCreditPackList.clear();
                        for (int i=0;i<creditPacksModelArrayList.size();i++){
                            if (creditPacksModelArrayList.get(i).isUsable()){
                                filterCreditPackList.add(creditPacksModelArrayList.get(i));
                            }
                        }

                        if (filterCreditPackList.isEmpty()){
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));
                        }else {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.GONE);
                            creditPacksAdapter = new CreditPacksAdapter(filterCreditPackList, null, "");
                            recyclerView.setAdapter(creditPacksAdapter);
                            creditPacksAdapter.notifyDataSetChanged();

                        }
                        // A refresh keeps the filter picked in the sheet.
                        getMessage(new Events.ActivityMessage(selectedFilter));
                    }


                } else {
                    try {
                        if (response.errorBody() != null) {
                            // The error body is read as JSON and its "detail" text is toasted. A
                            // body that is not JSON, or has no "detail" key, ends in the catch and
                            // shows nothing.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Every response, successful or not, stops the refresh indicator, and so does
                // onFailure.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<CreditPacksModel> call, Throwable t) {
                // Only an IOException, which Retrofit reports for network failures, switches to
                // the offline layout. Other throwables stop the logo and show a toast.
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Each failure sets a new listener on the retry button, replacing the old one, so
                // one tap issues one request. The retry also restarts the logo animation and hides
                // the offline layout before calling again.
                if (t instanceof IOException) {
                    //if there is no internet connection then display layout
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    //hide the empty info message
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    //if user clicks on try again then recall the credit packs api
                    btnTryAgain.setOnClickListener(v -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllCreditsPacks();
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
     * Fetches all teams with their packs and flattens the usable ones into one adapter list.
     * Filter events do not touch this list, because getMessage acts only for "MEMBERS".
     */
    private void getAllTeamCreditPacks() {
        Call<TeamCreditListModel> call = RestClient.getInstance().apiService().getTeamCreditPack(url, token);
        call.enqueue(new Callback<TeamCreditListModel>() {
            @Override
            public void onResponse(Call<TeamCreditListModel> call, Response<TeamCreditListModel> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    teamCreditPackList = response.body().getTeamCreditResultsModelArrayList();
                    // The empty check is made on the team list. Teams that exist but hold no
                    // usable pack still take the else branch and set an adapter over an empty
                    // list.
                    if (teamCreditPackList.isEmpty()) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);

                        //flatten the usable credit packs of every team into one list
                        allCreditPackList = new ArrayList<>();
                        // Example: two teams with 3 and 2 packs, of which 2 and 1 are usable, give
                        // 3 entries in team order. Each entry repeats its team's name, slug and
                        // user level beside the pack.
                        for (int i = 0; i < teamCreditPackList.size(); i++) {
                            ArrayList<CreditPacksModel.Results> list = teamCreditPackList.get(i).getTeamCreditList();
                            for (int j=0;j<list.size();j++){
                                if (list.get(j).isUsable()){
                                    TeamsAllCreditPacksModel teamsAllCreditPacksModel = new TeamsAllCreditPacksModel();
                                    teamsAllCreditPacksModel.setTeamName(teamCreditPackList.get(i).getTeamName());
                                    teamsAllCreditPacksModel.setTeamSlug(teamCreditPackList.get(i).getTeamSlug());
                                    teamsAllCreditPacksModel.setUserLevel(teamCreditPackList.get(i).getUserLevel());
                                    teamsAllCreditPacksModel.setData(list.get(j));
                                    allCreditPackList.add(teamsAllCreditPacksModel);
                                }

                            }
                        }
                        teamCreditPacksAdapter = new TeamCreditPacksAdapter(allCreditPackList, null);
                        recyclerView.setAdapter(teamCreditPacksAdapter);
                        teamCreditPacksAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Error bodies are handled as in the member fetch: the "detail" field of a
                    // JSON body is toasted, and parse or read errors are only logged.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<TeamCreditListModel> call, Throwable t) {
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Only an IOException shows the offline layout. Other failures stop the logo and
                // show a generic toast, and in both cases the refresh indicator is stopped first.
                if (t instanceof IOException) {
                    //if there is no internet connection then display layout
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    //hide the empty info message
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    //if user clicks on try again then recall the team credit packs api
                    btnTryAgain.setOnClickListener(v -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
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

    /**
     * Applies a filter name to the member list on the main thread. It is called both from the
     * member fetch and by EventBus when the sheet posts a choice. Unknown names change no view but
     * are still saved in selectedFilter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage message) {
        if (Objects.equals(source, "MEMBERS")) {
            switch (message.getMessage()) {
                case "All":
                    // The old adapter is detached before the lists are rebuilt. Its backing list
                    // may be filterCreditPackList, which the other cases clear in place.
                    recyclerView.setAdapter(null);
                    if (creditPacksModelArrayList.size() == 0) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        tv_no_info.setText(getResources().getString(R.string.txtForEmptyCreditPacks));
                    } else {
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        creditPacksAdapter = new CreditPacksAdapter(creditPacksModelArrayList, null, "");
                        recyclerView.setAdapter(creditPacksAdapter);
                        creditPacksAdapter.notifyDataSetChanged();
                    }

                    // "All" hides the filter icon, while the two narrowed filters show it, so the
                    // icon marks when rows are hidden.
                    ivFilter.setVisibility(View.GONE);
                    break;

                case "Active":
                    // Active keeps packs whose isUsable() is true, and Inactive below keeps the
                    // rest, so the two together always cover the full list: 3 usable of 5 gives 3
                    // rows here and 2 there.
                    filterCreditPackList.clear();
                    for (int i = 0; i < creditPacksModelArrayList.size(); i++) {
                        if (creditPacksModelArrayList.get(i).isUsable()) {
                            filterCreditPackList.add(creditPacksModelArrayList.get(i));
                        }

                    }
                    recyclerView.setAdapter(null);
                    // Each case sets its own empty text, so the message names the filter that
                    // produced no rows.
                    if (filterCreditPackList.size() == 0) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        tv_no_info.setText(getResources().getString(R.string.txtActiveCreditPacks));
                    } else {
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        creditPacksAdapter = new CreditPacksAdapter(filterCreditPackList, null, "");
                        recyclerView.setAdapter(creditPacksAdapter);
                        creditPacksAdapter.notifyDataSetChanged();
                    }

                    ivFilter.setVisibility(View.VISIBLE);

                    break;
                case "Inactive":
                    filterCreditPackList.clear();
                    for (int i = 0; i < creditPacksModelArrayList.size(); i++) {
                        if (!creditPacksModelArrayList.get(i).isUsable()) {
                            filterCreditPackList.add(creditPacksModelArrayList.get(i));
                        }
                    }
                    recyclerView.setAdapter(null);
                    if (filterCreditPackList.size() == 0) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        tv_no_info.setText(getResources().getString(R.string.txtInactiveCreditPacks));
                    } else {
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        creditPacksAdapter = new CreditPacksAdapter(filterCreditPackList, null, "");
                        recyclerView.setAdapter(creditPacksAdapter);
                        creditPacksAdapter.notifyDataSetChanged();
                    }

                    ivFilter.setVisibility(View.VISIBLE);
                    break;
            }
            // Saved after the switch, so the next sheet opens on this choice and the next member
            // fetch re-applies it.
            selectedFilter = message.getMessage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // registering again after a pause unregistered it
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused are not received. The filter is re-applied from
        // selectedFilter only when a member fetch succeeds.
        EventBus.getDefault().unregister(this);
    }

}
