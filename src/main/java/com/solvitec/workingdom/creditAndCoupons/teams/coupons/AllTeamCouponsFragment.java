/*
 * Shows every coupon of every team the user belongs to as one list, filtered as All, Redeemable or
 * Non-Redeemable. getAllTeamCoupons fetches the teams with their coupons through RestClient and
 * keeps the raw per-team response in teamsCouponList. It flattens that into
 * teamAllCouponsModelArrayList, one TeamAllCouponsModel per coupon carrying its team's name, slug
 * and user level, and builds a new adapter over it. getMessage rebuilds the flat list from the
 * cached response for a filter name, so changing the filter needs no new request; it is called by
 * EventBus and by the response handler. The fragment is registered with EventBus from onCreate,
 * dropped on every pause and registered again in onResume.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.coupons;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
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
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllTeamCouponsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Raw response of the last successful fetch, grouped by team; every filter reads from it, so
     * before the first response any filter yields an empty list.
     */
    private ArrayList<TeamCouponResultModel> teamsCouponList = new ArrayList<>();
    /**
     * Flat list shown on screen; it is cleared and refilled in place on every rebuild, and each
     * new adapter is given this same instance.
     */
    private ArrayList<TeamAllCouponsModel> teamAllCouponsModelArrayList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current filter name, stored by getMessage; it must match one of getMessage's switch cases
     * exactly, and its default agrees with the Redeemable rule used on the first load.
     */
    private String selectedFilter = "Redeemable";

    private Constant constant;
    private ImageView iv_progress_animation;
    private RelativeLayout no_internet_connection;
    private Button btnTryAgain;
    private TextView tv_no_info;
    private LinearLayout tv_no_info_linear_layout;
    private ImageView ivFilter;
    private TextView tvFilter;
    /**
     * Authorization value sent with the request; it stays null when the session holds no key.
     */
    private String token;
    private String url;
    /**
     * Recreated on every rebuild and null until the first non-empty list is shown, hence the null
     * check in the refresh listener.
     */
    private TeamCreditPacksAdapter teamCreditPacksAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_team_coupons, container, false);

        init(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Built only after init, because constant is created there.
        url = constant.getBaseURL() + "teams/tm/?app=ios&list=coupons";

        // The loading logo started in init keeps pulsing until one of this request's callbacks
        // clears it.
        getAllTeamCoupons();

        // The spinner is stopped by the request's callbacks, not here, because the request
        // finishes later.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try{
                getAllTeamCoupons();
                // This runs before the new request answers, so it only redraws the current rows;
                // fresh data arrives later in a new adapter.
                if (teamCreditPacksAdapter!=null){
                    teamCreditPacksAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // The three names passed to the sheet must match getMessage's switch cases exactly, and
        // the current filter goes along so the sheet can mark it.
        tvFilter.setOnClickListener(view1 -> {
            BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
            ArrayList<String> strings = new ArrayList<>();
            strings.add("All");
            strings.add("Redeemable");
            strings.add("Non-Redeemable");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("LIST", strings);
            bundle.putString("SELECTED_ITEM", selectedFilter);
            bundle.putString("SOURCE", "ALL_COUPONS");
            bottomSheetFragment.setArguments(bundle);
            bottomSheetFragment.show(getChildFragmentManager(), "");
        });

        return view;
    }

    /**
     * Binds the views, starts the loading logo and reads the session token; it must run before url
     * is built and before any request is sent.
     */
    private void init(View view){
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info = view.findViewById(R.id.tv_no_info);
        tv_no_info_linear_layout = view.findViewById(R.id.tv_no_info_linear_layout);

        tv_no_info.setText(R.string.txtForEmptyCoupons);

        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();

        // An absent, empty or literal "null" logo URL falls back to the bundled drawable; any
        // other value is loaded from the network.
        if (Objects.equals(logoUrl, "") || Objects.equals(logoUrl, null) || Objects.equals(logoUrl, "null")){
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));

        no_internet_connection = view.findViewById(R.id.no_internet_connection);

        btnTryAgain = view.findViewById(R.id.btnTryAgain);

        swipeRefreshLayout = view.findViewById(R.id.swiperRefreshLayout);

        UserSession userSession = new UserSession(getContext());
        // Only a present key gives a token, in the form "Token <key>".
        String key = userSession.getUserDetails().get("key");
        if (key != null) {
            token = "Token " + key;
        }

        ivFilter = view.findViewById(R.id.iv_filter);
        tvFilter = view.findViewById(R.id.tv_filter);

        RelativeLayout filter_layout = view.findViewById(R.id.filter_layout);
    }

    /**
     * Applies the Redeemable rule, then selectedFilter again, so a refresh after picking another
     * filter keeps it.
     */
    private void getAllTeamCoupons() {

        // The call is asynchronous; Retrofit on Android delivers both callbacks on the main
        // thread, which is why they touch views directly.
        RestClient.getInstance().apiService().getTeamCoupons(url, token).enqueue(new Callback<TeamsCouponListModel>() {
            @Override
            public void onResponse(@NotNull Call<TeamsCouponListModel> call, @NotNull Response<TeamsCouponListModel> response) {
                // The answer can arrive after the fragment has left its activity, when
                // getResources and getContext would no longer work, so it is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null){
                    teamsCouponList = response.body().getTeamCouponResultModelArrayList();
                    // No teams at all: the empty message is shown and the filter pass is skipped,
                    // so getMessage does not run and the adapter keeps whatever it showed.
                    if (teamsCouponList.isEmpty()){
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);

                        // Cleared first so that a refresh does not append to the previous rows.
                        teamAllCouponsModelArrayList.clear();
                        // Example: two teams whose coupons have is-usable values ["true","false"]
                        // and ["true"] give two rows, each tagged with its own team; the compare
                        // is on the exact string "true".
                        for (int i=0; i<teamsCouponList.size(); i++) {
                            ArrayList<CouponsModel.result> couponArrayList = teamsCouponList.get(i).getResultArrayList();
                            for (int j=0; j<couponArrayList.size(); j++) {
                                if (couponArrayList.get(j).getIsUsable().equals("true")) {
                                    TeamAllCouponsModel teamAllCouponsModel = new TeamAllCouponsModel();
                                    teamAllCouponsModel.setTeamName(teamsCouponList.get(i).getTeamName());
                                    teamAllCouponsModel.setTeamSlug(teamsCouponList.get(i).getTeamSlug());
                                    teamAllCouponsModel.setUserLevel(teamsCouponList.get(i).getUserLevel());
                                    teamAllCouponsModel.setCoupons(couponArrayList.get(j));
                                    teamAllCouponsModelArrayList.add(teamAllCouponsModel);
                                }
                            }
                        }

                        // Teams were returned, but none of their coupons is usable.
                        if (teamAllCouponsModelArrayList.isEmpty()) {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                            tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                        } else {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_linear_layout.setVisibility(View.GONE);
                            teamCreditPacksAdapter = new TeamCreditPacksAdapter(null,
                                    teamAllCouponsModelArrayList);
                            recyclerView.setAdapter(teamCreditPacksAdapter);
                            teamCreditPacksAdapter.notifyDataSetChanged();
                        }
                        // A refresh keeps the filter picked in the sheet.
                        getMessage(new Events.ActivityMessage(selectedFilter));
                    }

                } else {
                    // Error bodies are parsed as JSON and only their detail field is toasted; a
                    // body that is not JSON or has no detail key is only logged, and with no error
                    // body nothing is shown.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Stops the pull-to-refresh spinner after a success and after an HTTP error alike.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NotNull Call<TeamsCouponListModel> call, @NotNull Throwable t) {
                // Only an IOException shows the no-connection screen with a retry button. Any
                // other failure stops the logo and shows a toast.
                if (!isAdded()) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Each such failure sets a fresh retry listener that replaces the previous one; a
                // retry restarts the logo, hides this screen and sends the same request again.
                if (t instanceof IOException){
                    no_internet_connection.setVisibility(View.VISIBLE);
                    iv_progress_animation.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts here; onPause removes it and onResume restores it, so filter events
        // reach this fragment only while it is resumed.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the name first, so a later refresh applies it again, then rebuilds the flat list from
     * teamsCouponList and sets a new adapter. A name that matches no case changes selectedFilter
     * but leaves the list as it was. The old adapter shares the cleared list, so each case
     * detaches it, and an empty result then shows only the message, with no stale rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage event) {
        selectedFilter = event.getMessage();
        switch (event.getMessage()) {
            // All takes every coupon without testing it and also hides the filter icon ivFilter.
            case "All":
                teamAllCouponsModelArrayList.clear();
                for (int i=0; i<teamsCouponList.size(); i++) {
                    ArrayList<CouponsModel.result> couponArrayList = teamsCouponList.get(i).getResultArrayList();
                    for (int j=0; j<couponArrayList.size(); j++) {
                        TeamAllCouponsModel teamAllCouponsModel = new TeamAllCouponsModel();
                        teamAllCouponsModel.setTeamName(teamsCouponList.get(i).getTeamName());
                        teamAllCouponsModel.setTeamSlug(teamsCouponList.get(i).getTeamSlug());
                        teamAllCouponsModel.setUserLevel(teamsCouponList.get(i).getUserLevel());
                        teamAllCouponsModel.setCoupons(couponArrayList.get(j));
                        teamAllCouponsModelArrayList.add(teamAllCouponsModel);
                    }
                }
                recyclerView.setAdapter(null);
                ivFilter.setVisibility(View.GONE);
                if (teamAllCouponsModelArrayList.isEmpty()) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    // Each filter has its own empty message: All uses txtForEmptyCoupons,
                    // Redeemable txtActiveCoupons and Non-Redeemable txtInactiveCoupon.
                    tv_no_info.setText(getResources().getString(R.string.txtForEmptyCoupons));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(null,
                            teamAllCouponsModelArrayList);
                    recyclerView.setAdapter(teamCreditPacksAdapter);
                    teamCreditPacksAdapter.notifyDataSetChanged();
                }
                break;
            case "Redeemable":
                teamAllCouponsModelArrayList.clear();
                for (int i=0; i<teamsCouponList.size(); i++) {
                    ArrayList<CouponsModel.result> couponArrayList = teamsCouponList.get(i).getResultArrayList();
                    for (int j=0; j<couponArrayList.size(); j++) {
                        if (couponArrayList.get(j).getIsUsable().equals("true")) {
                            TeamAllCouponsModel teamAllCouponsModel = new TeamAllCouponsModel();
                            teamAllCouponsModel.setTeamName(teamsCouponList.get(i).getTeamName());
                            teamAllCouponsModel.setTeamSlug(teamsCouponList.get(i).getTeamSlug());
                            teamAllCouponsModel.setUserLevel(teamsCouponList.get(i).getUserLevel());
                            teamAllCouponsModel.setCoupons(couponArrayList.get(j));
                            teamAllCouponsModelArrayList.add(teamAllCouponsModel);
                        }
                    }
                }
                recyclerView.setAdapter(null);
                if (teamAllCouponsModelArrayList.isEmpty()) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtActiveCoupons));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(null,
                            teamAllCouponsModelArrayList);
                    recyclerView.setAdapter(teamCreditPacksAdapter);
                    teamCreditPacksAdapter.notifyDataSetChanged();
                }
                break;
            case "Non-Redeemable":
                teamAllCouponsModelArrayList.clear();
                for (int i=0; i<teamsCouponList.size(); i++) {
                    ArrayList<CouponsModel.result> couponArrayList = teamsCouponList.get(i).getResultArrayList();
                    for (int j=0; j<couponArrayList.size(); j++) {
                        // Only the exact string "false" counts here, so a coupon whose value is
                        // neither "true" nor "false" shows up only under All.
                        if (couponArrayList.get(j).getIsUsable().equals("false")) {
                            TeamAllCouponsModel teamAllCouponsModel = new TeamAllCouponsModel();
                            teamAllCouponsModel.setTeamName(teamsCouponList.get(i).getTeamName());
                            teamAllCouponsModel.setTeamSlug(teamsCouponList.get(i).getTeamSlug());
                            teamAllCouponsModel.setUserLevel(teamsCouponList.get(i).getUserLevel());
                            teamAllCouponsModel.setCoupons(couponArrayList.get(j));
                            teamAllCouponsModelArrayList.add(teamAllCouponsModel);
                        }
                    }
                }
                recyclerView.setAdapter(null);
                if (teamAllCouponsModelArrayList.isEmpty()) {
                    tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                    tv_no_info.setText(getResources().getString(R.string.txtInactiveCoupon));
                } else {
                    tv_no_info_linear_layout.setVisibility(View.GONE);
                    teamCreditPacksAdapter = new TeamCreditPacksAdapter(null,
                            teamAllCouponsModelArrayList);
                    recyclerView.setAdapter(teamCreditPacksAdapter);
                    teamCreditPacksAdapter.notifyDataSetChanged();
                }
                break;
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
        // Unregistered on every pause, so a filter event posted while the fragment is paused is
        // not delivered to it.
        EventBus.getDefault().unregister(this);
    }
}
