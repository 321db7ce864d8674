/*
 * Shows a list of coupons either for one member or for every team the user belongs to, chosen by
 * the SOURCE argument read in onCreate. onCreateView builds the request URL and starts a Retrofit
 * call. Each callback hides the pulsing logo and then fills the RecyclerView or shows the empty
 * panel; a network failure instead shows the no-connection panel with a retry button. For members,
 * the filter sheet's choice comes back as an EventBus message to getMessage, which rebuilds the
 * adapter from modelList as All, Redeemable or Non-Redeemable. Team results are flattened into one
 * row per usable coupon, tagged with its team's name, slug and user level.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditPacksAdapter;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamAllCouponsModel;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamCouponResultModel;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.TeamsCouponListModel;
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
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields are assigned in init. Every network callback returns early once the fragment is
 * no longer added, so later code in a callback may assume getResources and getContext are usable.
 */
public class AllCouponsFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout tv_no_info_linear_layout;

    /**
     * userSlug and token are read from UserSession in init, and token carries the "Token " prefix.
     * url is set once in onCreateView and reused by pull-to-refresh and by retry. source is the
     * SOURCE argument.
     */
    private String userSlug, url, source, token;
    /**
     * Unfiltered member coupons. onCreateView sets it to an empty list and each successful member
     * response replaces it. getMessage always filters from this list.
     */
    private List<CouponsModel.result> modelList;
    private CouponsAdapter adapter;

    private Button btnTryAgain;
    private TextView tv_no_info;
    private RelativeLayout no_internet_connection;
    private ImageView iv_progress_animation;

    private Constant constant;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Bundle bundle;

    private ImageView ivFilter;
    private TextView tvFilter;

    /**
     * The default matches the first filter getAllCoupons applies (isUsable equal to "true"). It is
     * sent to the sheet as SELECTED_ITEM and is overwritten by every filter message.
     */
    private String selectedFilter = "Redeemable";
    /**
     * Raw team groups from the last successful team response. Each group holds a team's name,
     * slug, user level and its own coupon list.
     */
    private ArrayList<TeamCouponResultModel> teamsCouponList = new ArrayList<>();
    //teams variables
    private TeamCreditPacksAdapter teamCreditPacksAdapter;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_coupons, container, false);
        // init has to run first because it sets constant, the views and the token that the URL and
        // the requests below depend on.
        init(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        modelList = new ArrayList<>();
        // The checked copy is compared with the literal string "null". The branches below still
        // compare the raw source, so a request starts only when source is exactly TEAMS or
        // MEMBERS; any other value leaves the logo animating over an empty list.
        String sources = CheckEmptyString.checkString(source);
        if (!sources.equals("null")){
            if (Objects.equals(source, "TEAMS")) {
                // One call returns coupons grouped by team for every team of the user, so no team
                // slug is needed here.
                url = constant.getBaseURL() + "teams/tm/?app=ios&list=coupons";
                getAllTeamCoupons();
            } else if (Objects.equals(source, "MEMBERS")) {
                // For example, a userSlug of "abc" gives the base URL followed by
                // "members/abc/coupons/".
                url = constant.getBaseURL() + "members/" + userSlug + "/coupons/";
                getAllCoupons();
            }
        }

        // Refresh reuses the url built above, and any source other than TEAMS takes the member
        // request. notifyDataSetChanged here runs before the new response arrives, so it only
        // redraws the current rows. The callbacks stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(() ->{
            try {
                if (Objects.equals(source, "TEAMS")) getAllTeamCoupons();
                else getAllCoupons();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The sheet always offers the same three fixed options and is shown on the child fragment
        // manager with an empty tag. The choice made there comes back as an
        // Events.ActivityMessage.
        tvFilter.setOnClickListener(v -> {
            BottomSheetFragment dlgFrag = new BottomSheetFragment();
            ArrayList<String> list = new ArrayList<>();
            list.add("All");
            list.add("Redeemable");
            list.add("Non-Redeemable");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("LIST", list);
            bundle.putString("SELECTED_ITEM", selectedFilter);
            bundle.putString("SOURCE", "ALL_COUPONS");
            dlgFrag.setArguments(bundle);
            dlgFrag.show(getChildFragmentManager(), "");
        });
        return view;
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private void init(View view) {
        // setBaseURL is a static call, so it writes this instance's base URL into shared Constant
        // state before any request is built.
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info = view.findViewById(R.id.tv_no_info);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);
        tv_no_info.setText(R.string.txtForEmptyCoupons);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();
        // An empty string, a null value and the literal "null" all fall back to the bundled
        // drawable. The alpha animation started below keeps running until a response or failure
        // clears it.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        } else
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        UserSession session = new UserSession(getContext());
        HashMap<String, String> userDetails = session.getUserDetails();
        userSlug = userDetails.get("slug");
        String tokens = userDetails.get("key");
        // When no key is stored, token stays null and requests are still sent with it.
        if (tokens != null) {
            token = "Token " + tokens;
        }
        ivFilter = view.findViewById(R.id.iv_filter);
        tvFilter = view.findViewById(R.id.tv_filter);
        RelativeLayout filter_layout = view.findViewById(R.id.filter_layout);
    }

    /**
     * Loads the member's coupons from url. On a non-empty success it first shows only usable
     * coupons and then passes selectedFilter to getMessage, so the list ends up matching the
     * sheet's current choice.
     */
    private void getAllCoupons() {
        RestClient.getInstance().apiService().getAllCoupons(url, token).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(@NonNull Call<CouponsModel> call, @NonNull Response<CouponsModel> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // modelList is replaced rather than appended to, so a refresh never duplicates
                    // coupons.
                    modelList = response.body().getResultArrayList();
                    // An empty response shows the active-coupons message and leaves the adapter as
                    // it was.
                    if (modelList.isEmpty()) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                    } else {
                        // isUsable is a string compared with "true", so any other value, including
                        // different casing, counts as not usable. For example, values "true",
                        // "false", "true" give a filtered list of two coupons.
                        filteredCouponList.clear();
                        for (int i = 0; i < modelList.size(); i++) {
                            if (modelList.get(i).getIsUsable().equals("true")) {
                                filteredCouponList.add(modelList.get(i));
                            }
                        }
                        if(filteredCouponList.isEmpty()){
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                        }
                        else{
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.GONE);
                            // The adapter receives filteredCouponList itself. getMessage clears
                            // and refills that same list, so both paths share one list object.
                            adapter = new CouponsAdapter(filteredCouponList, null);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // A refresh keeps the filter picked in the sheet.
                        getMessage(new Events.ActivityMessage(selectedFilter));
                    }
                } else {
                    // The error body is read as JSON, and its "detail" field is shown in a toast.
                    // A body that is not JSON or has no "detail" field only prints a stack trace.
                    if (response.errorBody() != null) {
                        JSONObject object;
                        try {
                            object = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + object.getString("detail"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs after both successful and error responses, so a pull-to-refresh
                // spinner stops once any response arrives.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponsModel> call, @NonNull Throwable t) {
                // Only IOException shows the no-connection panel. Other failures stop the logo
                // and show a toast. Each failure replaces the retry listener, so one tap issues one
                // retry.
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllCoupons();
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
     * Holds the subset of modelList for the current filter. getAllCoupons and getMessage each
     * clear it before refilling it.
     */
    private ArrayList<CouponsModel.result> filteredCouponList = new ArrayList<>();

    /**
     * Flattened team rows. The list is cleared on each non-empty team response, so rows never
     * accumulate across refreshes.
     */
    private ArrayList<TeamAllCouponsModel> teamAllCouponsModelArrayList = new ArrayList<>();
    /**
     * Team counterpart of getAllCoupons. getMessage reads only modelList, so the team rows always
     * show usable coupons whatever filter is picked.
     */
    private void getAllTeamCoupons() {
        RestClient.getInstance().apiService().getTeamCoupons(url, token).enqueue(new Callback<TeamsCouponListModel>() {
            @Override
            public void onResponse(@NonNull Call<TeamsCouponListModel> call, @NonNull Response<TeamsCouponListModel> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    teamsCouponList = response.body().getTeamCouponResultModelArrayList();
                    // An empty team list shows the no-info panel with the text set in init. No
                    // adapter is attached in that case.
                    if (teamsCouponList.isEmpty()) {
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        teamAllCouponsModelArrayList.clear();
                        // Rows keep team order and then coupon order. For example, team A with
                        // coupons "true" and "false" plus team B with one "true" coupon yields two
                        // rows: one for A and one for B.
                        for(int i = 0; i<teamsCouponList.size(); i++) {
                            ArrayList<CouponsModel.result> resultArrayList = teamsCouponList.get(i).getResultArrayList();
                            for(int j = 0; j<resultArrayList.size(); j++) {
                                if (resultArrayList.get(j).getIsUsable().equals("true")) {
                                    TeamAllCouponsModel teamAllCouponsModel = new TeamAllCouponsModel();
                                    teamAllCouponsModel.setTeamName(teamsCouponList.get(i).getTeamName());
                                    teamAllCouponsModel.setTeamSlug(teamsCouponList.get(i).getTeamSlug());
                                    teamAllCouponsModel.setUserLevel(teamsCouponList.get(i).getUserLevel());
                                    teamAllCouponsModel.setCoupons(resultArrayList.get(j));
                                    teamAllCouponsModelArrayList.add(teamAllCouponsModel);
                                }
                            }
                        }
                        // A new adapter is built for each response instead of updating the old one
                        // in place.
                        teamCreditPacksAdapter = new TeamCreditPacksAdapter(null, teamAllCouponsModelArrayList);
                        recyclerView.setAdapter(teamCreditPacksAdapter);
                        teamCreditPacksAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (response.errorBody() != null) {
                        JSONObject object;
                        try {
                            object = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + object.getString("detail"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // As in the member path, the spinner stops after both successful and error
                // responses.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<TeamsCouponListModel> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Follows the member failure path, but the retry button calls getAllTeamCoupons.
                if (t instanceof IOException) {
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    // Retry restarts the logo animation and hides the panel before the new call,
                    // so loading is visible again until the callback clears it.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getAllTeamCoupons();
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry SOURCE, which decides which request onCreateView makes.
        if (getArguments() != null) {
            bundle = getArguments();
        }
        source = bundle.getString("SOURCE");
        // Registered here so that filter choices from the sheet reach getMessage. onPause
        // unregisters and onResume registers again.
        EventBus.getDefault().register(this);
    }
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        // The choice is stored before the switch, so a later member refresh re-applies it through
        // getAllCoupons. A message that matches no case still overwrites selectedFilter but leaves
        // the list unchanged.
        selectedFilter = activityMessage.getMessage();

        switch (activityMessage.getMessage()) {
            // "All" shows modelList unfiltered and hides the filter icon. The icon is visible only
            // while Redeemable or Non-Redeemable narrows the list.
            case "All":
                // The adapter is detached first, so the empty branch shows no leftover rows.
                recyclerView.setAdapter(null);
                if (modelList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtForEmptyCoupons));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    adapter = new CouponsAdapter(modelList, null);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                ivFilter.setVisibility(View.GONE);
                break;
            case "Redeemable":
                // The list is rebuilt from modelList on every message, so switching back and forth
                // never compounds filters.
                filteredCouponList.clear();
                for (int i = 0; i < modelList.size(); i++) {
                    if (modelList.get(i).getIsUsable().equals("true")) {
                        filteredCouponList.add(modelList.get(i));
                    }
                }
                recyclerView.setAdapter(null);
                if (filteredCouponList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    adapter = new CouponsAdapter(filteredCouponList, null);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                ivFilter.setVisibility(View.VISIBLE);
                break;
            // Only the exact string "false" counts here. For example, values "true", "false" and
            // "" give one Redeemable coupon and one Non-Redeemable coupon, and all three appear
            // under All.
            case "Non-Redeemable":
                filteredCouponList.clear();
                for (int i = 0; i < modelList.size(); i++) {
                    if (modelList.get(i).getIsUsable().equals("false")) {
                        filteredCouponList.add(modelList.get(i));
                    }
                }
                recyclerView.setAdapter(null);
                if (filteredCouponList.size() == 0) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    // Each filter has its own empty text, so the panel shows which filter produced
                    // nothing.
                    tv_no_info.setText(getResources().getString(R.string.txtInactiveCoupon));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    adapter = new CouponsAdapter(filteredCouponList, null);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                ivFilter.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * onCreate already registered before the first onResume. The isRegistered check avoids a
     * second register call, which EventBus rejects with an exception.
     */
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
        // While paused, the fragment receives no filter messages. Its selectedFilter stays as it
        // was until a message arrives after onResume.
        EventBus.getDefault().unregister(this);
    }
}
