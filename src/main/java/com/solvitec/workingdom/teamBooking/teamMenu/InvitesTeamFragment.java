/*
 * Shows the current user's pending team invites in a list and lets them accept or reject each one.
 * init reads the views, the base URL and the session's slug and token. onActivityCreated then sets
 * up the list and subscribes to InvitesTeamViewModel, and the "check now" text subscribes again.
 * The adapter, given this fragment as its listener, calls buttonClicked with a Bundle; that builds
 * the invite URL and sends an is_accepted flag through RestClient. When the reply has error false,
 * a sticky INVITE_ACCEPTED message goes out on EventBus and the host activity closes; otherwise
 * the server's detail text appears in an error dialog.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.teamInvites.TeamInvitesAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitesTeamFragment extends Fragment implements TeamInvitesAdapter.onButtonClick {
    RecyclerView recyclerView;
    TextView tv_no_info_txt,tv_chk_now;
    ProgressBar progressBar;
    TeamInvitesAdapter adapter;
    /**
     * token holds "Token " followed by the session key, and stays null when the session has no
     * key.
     */
    String userSlug,token;
    Constant constant;
    private CustomDialogs customDialogs;


    public static InvitesTeamFragment newInstance() {
        return new InvitesTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.invites_team_fragment, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // The first subscription happens here, after init has assigned every view the observer
        // touches.
        observeData();
        // Each tap calls observeData again, which attaches one more observer to the list returned
        // by the fragment-scoped ViewModel.
        tv_chk_now.setOnClickListener(view -> {
            observeData();
        });

    }

    private void observeData() {
        InvitesTeamViewModel model = ViewModelProviders.of(this).get(InvitesTeamViewModel.class);
        // A null list is ignored and leaves the screen as it is. An empty list shows the no-info
        // text and the check-now link. In both branches the progress bar is hidden and a new
        // adapter replaces the old one.
        model.getTeamInvitesList().observe(this, teams -> {
            if (teams != null) {
                if (teams.size() == 0) {
                    tv_chk_now.setVisibility(View.VISIBLE);
                    tv_no_info_txt.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    tv_no_info_txt.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tv_chk_now.setVisibility(View.GONE);
                }
                adapter = new TeamInvitesAdapter(teams, getContext(), this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void init(View view) {
        // The base URL read here is reused in buttonClicked to build each invite URL.
        constant = new Constant(getContext());
        constant.setBaseURL(constant.getBaseURL());

        recyclerView=view.findViewById(R.id.recyclerView);
        tv_no_info_txt=view.findViewById(R.id.tv_no_info_txt);
        tv_chk_now=view.findViewById(R.id.tv_chk_now);
        progressBar=view.findViewById(R.id.progressBar);



        UserSession userSession = new UserSession(getContext());
        HashMap<String , String> user = userSession.getUserDetails();
        userSlug=user.get("slug");
        String token_key = user.get("key");
        // Without a key, token stays null and the accept/reject request is sent with that null
        // value.
        if (token_key != null) {
            token = "Token " + token_key;
        }

        customDialogs = new CustomDialogs(getContext());

    }

    @Override
    public void buttonClicked(Bundle details) {
        String team_slug=details.getString("TEAM_SLUG");
        String id=details.getString("ID");
        // For example, TEAM_SLUG "alpha" and ID "7" give base URL + "teams/alpha/invites/7/".
        String url=constant.getBaseURL()+"teams/"+team_slug+"/invites/"+id+"/";
        HashMap<String,String> map=new HashMap<>();
        String clickedButton=details.getString("CLICKED");
        // Objects.equals tolerates null, so any CLICKED value other than exactly "ACCEPT",
        // including a missing one, takes the reject path and sends "false".
        if (Objects.equals(clickedButton,"ACCEPT")) {
            map.put("is_accepted", "true");
            acceptOrRejectTeamInvites(url, map);
        }
        else{
            map.put("is_accepted", "false");
            acceptOrRejectTeamInvites(url, map);
        }
    }

    private void acceptOrRejectTeamInvites(String url, HashMap<String, String> map) {
        // Retrofit runs the call in the background and delivers these callbacks on the main
        // thread, so the UI calls below run there.
        RestClient.getInstance().apiService().removeMemberAndLeaderShipFromTeam(url,token,map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A missing "error" or "detail" key throws JSONException. The catch below
                        // only prints it, so the user sees nothing and the activity stays open.
                        // A reply after the screen has been left still sends the message; the
                        // toast, finish and dialogs need the fragment's activity.
                        if (jsonObject.getBoolean("error") == false){
                            if (isAdded()) Toast.makeText(getContext(), "" + jsonObject.getString("detail") ,Toast.LENGTH_SHORT).show();

                            // The same message is posted for both accept and reject. Because it is
                            // sticky, a subscriber that registers later still receives it.
                            Events.ActivityMessage message = new Events.ActivityMessage("INVITE_ACCEPTED");
                            EventBus.getDefault().postSticky(message);

                            if (isAdded()) getActivity().finish();
                        }else if (isAdded()) {
                            customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        // For a non-2xx reply the JSON is read from the error body, and a dialog
                        // appears only when its error flag is true.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        if (jsonObject.getBoolean("error") == true && isAdded()){
                            customDialogs.errorCustomDialog("Error", "" + jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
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
