/*
 * Shows the signed-in user's teams and their bookings, and decides whether the user may start a
 * new team booking. onCreateView wires the views, then getAllTeamResult fetches the teams with the
 * session token. Its callback swaps in the new list, recomputes canCreateBookings and
 * isBookingsResultEmpty, switches between the empty, no-result and offline views, and builds a
 * fresh adapter. The floating card and the create button both go through
 * checkTeamAndCreateBooking, which reads those two flags to either open the booking flow or show a
 * dialog. Pull-to-refresh, the retry button and a sticky TEAM_CREATED event received while resumed
 * all repeat the same fetch.
 */
package com.solvitec.workingdom.mybookingFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.myBookings.teamBookingModel.MainTeamBookingResultModel;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamResultsModel;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamsResultBookingAdapter;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.teamMenu.TeamMenuActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built either by the empty constructor or by newInstance; only newInstance sets the SOURCE
 * argument that onCreate copies into source.
 */
public class TeamBookingFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView tv_no_info,tv_booking_no_result;
    /**
     * Set once in onCreateView; every fetch, including refreshes and retries, reuses this address.
     */
    private String url;
    private RelativeLayout noBookingLayout,no_internet_connection;
    /**
     * When it equals PROFILE, the empty state uses noBookingLayout instead of tv_no_info; it stays
     * null when no SOURCE argument was given.
     */
    private String source;
    /**
     * "Token " followed by the session key, left null when the key equals "".
     */
    private String token;
    /**
     * Each fetch overwrites this field, so it always holds the latest request, which onDestroyView
     * cancels.
     */
    Call<MainTeamBookingResultModel> teamBookingResultCall;
    private Button btnTryAgain,btnCreateTeam;
    private ImageView iv_progress_animation;
    private CardView fabFilter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new adapter on each successful response with a body.
     */
    TeamsResultBookingAdapter teamsResultBookingAdapter;
    private CustomDialogs customDialogs;
    private String isMemberBookingAllowedForTeamMembers;

    public TeamBookingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team_booking, container, false);
        // Must run first, because the listeners and the fetch below dereference the views and the
        // token that init assigns.
        init(view);
        Constant constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        url = constant.getBaseURL()+"teams/tm/bookings/?app=ios";
        customDialogs= new CustomDialogs(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // Both entry points share one check, so the flags from the latest response decide what a
        // tap does.
        fabFilter.setOnClickListener(view1 -> {
            checkTeamAndCreateBooking();
        });
        btnCreateTeam.setOnClickListener(v -> checkTeamAndCreateBooking());

        // The first fetch starts as soon as the view is built; the progress animation started in
        // init keeps running until a callback hides it.
        getAllTeamResult();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                // Empties the current list and notifies any existing adapter so the old rows go
                // away while the request runs; the response then installs a new list and a new
                // adapter.
                teamResultsModelArrayList.clear();
                getAllTeamResult();
                if (teamsResultBookingAdapter != null) {
                    teamsResultBookingAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Applies the PROFILE empty state before any response arrives; the result of
        // CheckEmptyString is compared with the text "null" before source.equals is reached.
        if(!CheckEmptyString.checkString(source).equals("null") && source.equals("PROFILE")){
            noBookingLayout.setVisibility(View.VISIBLE);
            tv_no_info.setVisibility(View.GONE);
        }


        return view;
    }


    /**
     * The list is replaced, not appended to, on each successful response. canCreateBookings is
     * recomputed from each successful response. isBookingsResultEmpty starts true, so a tap before the
     * first response offers to create a team.
     */
    private ArrayList<TeamResultsModel> teamResultsModelArrayList = new ArrayList<>();
    private boolean canCreateBookings=false;
    private boolean isBookingsResultEmpty = true;

    /**
     * Fetches the user's teams and rebuilds the adapter. Every response or failure stops the
     * progress animation and the refresh indicator. Only an IOException failure shows the
     * retry screen.
     */
    private void getAllTeamResult(){
        // Uses the url and token set up in onCreateView and init; a null token is passed on
        // unchanged.
        teamBookingResultCall = RestClient.getInstance().apiService().getTeamsBookings(url,token);
        teamBookingResultCall.enqueue(new Callback<MainTeamBookingResultModel>() {
            @Override
            public void onResponse(@NonNull Call<MainTeamBookingResultModel> call, @NonNull Response<MainTeamBookingResultModel> response) {
                // This reset happens before the success check, so an unsuccessful HTTP status
                // stops the spinner but leaves the current list and views as they were.
                iv_progress_animation.setVisibility(View.GONE);
                iv_progress_animation.clearAnimation();
                swipeRefreshLayout.setRefreshing(false);
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        // The response's list becomes the field itself, so the loops below, the
                        // new adapter and the refresh listener all work on this same list.
                        teamResultsModelArrayList = response.body().getMyBookingResultList();
                        // Reset before the loop so the flag reflects only this response.
                        canCreateBookings = false;
                        if (teamResultsModelArrayList.size() > 0) {
                            //Looping all the team where user belongs - either leader or member with bookings
                            isBookingsResultEmpty = false;

                            no_internet_connection.setVisibility(View.GONE);
                            tv_no_info.setVisibility(View.GONE);
                            noBookingLayout.setVisibility(View.GONE);

                            // One qualifying team is enough: teams [member of a team that
                            // disallows member bookings, leader] give true from the second entry,
                            // while the first entry alone leaves the flag false.
                            for(int i=0;i< teamResultsModelArrayList.size();i++) {
                                if (teamResultsModelArrayList.get(i).getUserLevel().equals("Leader")) {
                                    //If user logged in is a team leader
                                    canCreateBookings = true;
                                } else if (!Objects.equals(teamResultsModelArrayList.get(i).getUserLevel(), "Leader")) {
                                    //If user logged in is a team member
                                    if (teamResultsModelArrayList.get(i).isAllowMembersToBook()) {
                                        //If team has allowed to team members
                                        canCreateBookings = true;
                                    }
                                }
                            }
                        } else {
                            //No team available to list
                            if(!CheckEmptyString.checkString(source).equals("null")){
                                // With source PROFILE, the larger noBookingLayout takes the place
                                // of the plain no-info text; any other source, or none, shows
                                // tv_no_info.
                                if(source.equals("PROFILE")){
                                    noBookingLayout.setVisibility(View.VISIBLE);
                                    tv_no_info.setVisibility(View.GONE);
                                } else {
                                    tv_no_info.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_no_info.setVisibility(View.VISIBLE);
                            }
                            // Makes the next tap on create offer to create a team instead of the
                            // leader/member explanation.
                            isBookingsResultEmpty = true;
                        }

                        // Each pass overwrites the visibility, so the last team decides it: teams
                        // with 2 and then 0 bookings show the text, while 0 and then 2 hide it.
                        // With no teams the loop does nothing.
                        for(int i=0;i< teamResultsModelArrayList.size();i++) {
                            if(teamResultsModelArrayList.get(i).getTeamBookingModelArrayList().size() == 0){
                                tv_booking_no_result.setVisibility(View.VISIBLE);
                            } else {
                                tv_booking_no_result.setVisibility(View.GONE);
                            }
                        }

                        // The adapter callback makes the same decision again, from the per-team
                        // counts it reports.
                        teamsResultBookingAdapter = new TeamsResultBookingAdapter(teamResultsModelArrayList,
                                counts -> {
                            try {
                                // The text is visible only when every count is zero. Counts [0,0]
                                // give a frequency of 2 equal to size 2 and show it; [0,3] give 1
                                // against 2 and hide it; an empty list gives 0 equal to 0 and
                                // shows it.
                                if (Collections.frequency(counts, 0) == counts.size()) {
                                    //All Bookings are empty
                                    tv_booking_no_result.setVisibility(View.VISIBLE);
                                } else {
                                    tv_booking_no_result.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        recyclerView.setAdapter(teamsResultBookingAdapter);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainTeamBookingResultModel> call, @NonNull Throwable t) {
                // Only network I/O failures show the retry screen. Every failure stops the
                // progress animation and the refresh indicator.
                iv_progress_animation.setVisibility(View.GONE);
                iv_progress_animation.clearAnimation();
                swipeRefreshLayout.setRefreshing(false);
                if(t instanceof IOException){
                    noBookingLayout.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // A new listener replaces the previous one on each network failure; a tap
                    // shows the spinner again and calls getAllTeamResult, whose callback hides it.
                    btnTryAgain.setOnClickListener(view -> {

                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);

                        getAllTeamResult();

                    });
                }
            }
        });
    }


    /**
     * Looks up the views and reads the session, tenant and feature settings; onCreateView calls it
     * before any listener or request is set up.
     */
    private void init(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info = view.findViewById(R.id.tv_no_info);
        tv_booking_no_result = view.findViewById(R.id.tv_booking_no_result);
        no_internet_connection = view.findViewById(R.id.rel_noInternetConnection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);

        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);

        TenantSettings settings= new TenantSettings(getContext());
        String tenantLogo = settings.logoUrl();

        // The tenant logo is used only when it is not empty, not null and not the text "null";
        // otherwise the bundled drawable is shown.
        if ((!Objects.equals(tenantLogo, "")) && (!Objects.equals(tenantLogo, null)) && (!Objects.equals(tenantLogo, "null"))) {
            LoadImage.loadImageView(iv_progress_animation, tenantLogo, getContext());// load tenant logo
        } else {
            iv_progress_animation.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.solvitec_transparent));
        }

        // Keeps running until a response or failure callback hides the view.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.alpha_animation));

        fabFilter=view.findViewById(R.id.fab_filter);

        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        String key = user.get("key");
        // A null key also passes this check and yields "Token null".
        if(!Objects.equals(key, "")){
            token="Token "+key;
        }

        Constant constant= new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        // settings.color() must be a string that Color.parseColor accepts, or it throws
        // IllegalArgumentException during view creation.
        fabFilter.setCardBackgroundColor(Color.parseColor(settings.color()));
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        btnCreateTeam = view.findViewById(R.id.btn_add_booking);
        noBookingLayout = view.findViewById(R.id.no_booking_layout);

        isMemberBookingAllowedForTeamMembers = new CheckAppFeatureSession(getContext()).getAppFeatureDetails().get("member_booking_for_team_members_enabled");
    }

    /**
     * Because the subscription is sticky, a TEAM_CREATED message posted while the fragment was
     * paused is delivered on the next register in onResume; other messages are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        if(activityMessage.getMessage().equals("TEAM_CREATED")){
            getAllTeamResult();
            // Clears every sticky event on the default bus, not only this one, so the reload does
            // not repeat on the next resume.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so events reach the fragment only while it is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public static TeamBookingFragment newInstance(String source){
        TeamBookingFragment fragment = new TeamBookingFragment();
        Bundle args = new Bundle();
        args.putString("SOURCE", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = getArguments().getString("SOURCE");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the latest request is cancelled, because each fetch overwrites
        // teamBookingResultCall; the field is set in onCreateView before this can run.
        teamBookingResultCall.cancel();
    }

    /**
     * Opens the team booking flow if the user may create team bookings; otherwise explains why not
     * and, when the user belongs to no team, offers to create one.
     */
    private void checkTeamAndCreateBooking(){
        // Comes from the last successful response and is false before any response.
        if(canCreateBookings) {
            Intent intent = new Intent(getContext(),QuickBookSeatActivity.class);
            intent.putExtra("SOURCE","TEAM_LOCATION_LIST");
            intent.putExtra("LOCATION_SLUG","");
            startActivity(intent);
        } else {
            if(isBookingsResultEmpty) {
                customDialogs.createUniversalDialogWithHorizontalButtons(
                        "Cannot Create A Team Booking",
                        "You cannot create a team booking because you're not a part of any team.\nDo you want to create a team now?",
                        true,
                        "Later",
                        "Create a Team",
                        clickedButton -> {
                            customDialogs.dismissAlertDialog();
                            // Only the POSITIVE button, labelled Create a Team here, opens
                            // TeamMenuActivity; Later only closes the dialog.
                            if(clickedButton.equals("POSITIVE")) {
                                startActivity(new Intent(getContext(), TeamMenuActivity.class).putExtra("SOURCE", "CREATE A TEAM"));
                            }
                        });
            } else {
                // Reached when the user has teams but leads none of them and none allows members
                // to book.
                customDialogs.createUniversalDialogWithHorizontalButtons(
                        "Cannot Create A Team Booking",
                        "You cannot create a team booking because you're not a leader of any team or team leader has not allowed members to create bookings.",
                        false,
                        "",
                        "OK",
                        clickedButton -> {
                            customDialogs.dismissAlertDialog();
                        });
            }
        }
    }

}
