/*
 * Fetches the team invites once and exposes them as LiveData for the screen to observe. The first
 * call to getTeamInvitesList creates the holder and starts an asynchronous request with the URL
 * and token held in TeamMenuActivity's static fields, so those must be set before that first call.
 * Later calls return the same holder without a new request. The callback turns each "results"
 * entry into a TeamInviteModel and posts the whole list, or null on any HTTP error, network
 * failure or parse error.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.teamBooking.teamInvites.TeamInviteModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The team invites the signed-in member has received, read from TeamMenuActivity.teamInvitesUrl
 * (members/{slug}/invites/). Each "results" entry is {id, team{slug, name, photo, created_at,
 * description, number_of_members}}.
 */
public class InvitesTeamViewModel extends ViewModel {
    /**
     * Null until first requested. Observers get a list, possibly empty, on success and null on any
     * failure, so they must handle both.
     */
    public MutableLiveData<ArrayList<TeamInviteModel>> teamInvitesList;

    public LiveData<ArrayList<TeamInviteModel>> getTeamInvitesList() {
        if (teamInvitesList == null) {
            teamInvitesList = new MutableLiveData<>();
            getTeamInvites();
        }
        return teamInvitesList;
    }

    /**
     * Retrofit on Android runs these callbacks on the main thread, which is why setValue can be
     * used here instead of postValue.
     */
    private void getTeamInvites() {
        String url = TeamMenuActivity.teamInvitesUrl;
        String token = TeamMenuActivity.teamInvitesToken;
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONArray results = new JSONObject(response.body().string()).getJSONArray("results");
                        ArrayList<TeamInviteModel> list = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject invite = results.getJSONObject(i);
                            // Values read with getString or getJSONObject are required: one
                            // missing in any entry throws, and the whole result becomes null
                            // rather than a partial list.
                            JSONObject team = invite.getJSONObject("team");
                            TeamInviteModel model = new TeamInviteModel();
                            model.setId(invite.getString("id"));
                            model.setTeamSlug(team.getString("slug"));
                            model.setTeamName(team.getString("name"));
                            // Optional values fall back instead of failing: an absent photo gives
                            // an empty string, and an absent member count gives 0.
                            model.setPhoto(team.optString("photo"));
                            model.setTeamCreatedAt(team.getString("created_at"));
                            model.setTeamDescription(team.isNull("description") ? "" : team.getString("description"));
                            model.setNumberOfMembers(team.optInt("number_of_members"));
                            list.add(model);
                        }
                        teamInvitesList.setValue(list);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        teamInvitesList.setValue(null);
                    }
                } else {
                    teamInvitesList.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                teamInvitesList.setValue(null);
            }
        });
    }
}
