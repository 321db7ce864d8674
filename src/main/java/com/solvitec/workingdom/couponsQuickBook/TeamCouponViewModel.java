/*
 * Loads a team's coupons once per ViewModel and exposes them as LiveData. The first
 * getTeamCouponList call creates the LiveData and enqueues the request, using the team URL and
 * share header read from static fields at that moment. Later calls return the same object without
 * refetching. Observers get the result list on success, or null for an empty body, an HTTP error
 * or a network failure.
 */
package com.solvitec.workingdom.couponsQuickBook;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamCouponViewModel extends ViewModel {
    public MutableLiveData<ArrayList<TeamCouponModel.TeamResult>> teamBookingCouponModelList;

    public LiveData<ArrayList<TeamCouponModel.TeamResult>> getTeamCouponList(){
        if(teamBookingCouponModelList==null){
            teamBookingCouponModelList = new MutableLiveData<>();
            getAllCoupons();
        }
        return teamBookingCouponModelList;
    }

    private void getAllCoupons() {
        // Both values are read only here, so changing them later has no effect on this ViewModel's
        // data, since nothing refetches.
        String teamCouponUrl = RedeemCouponsActivity.teamCouponUrl;
        String shareHeader = RedeemCouponsActivity.shareHeader;
        RestClient.getInstance().apiService().getAllTeamCoupons(teamCouponUrl, shareHeader).enqueue(new Callback<TeamCouponModel>() {
            @Override
            public void onResponse(Call<TeamCouponModel> call, Response <TeamCouponModel> response) {
                // A non-2xx response posts null, the same as onFailure.
                if(response.isSuccessful()){
                    teamBookingCouponModelList.setValue(response.body() != null ? response.body().getTeamResultArrayList() : null);
                } else {
                    teamBookingCouponModelList.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<TeamCouponModel> call, Throwable t) {
                teamBookingCouponModelList.setValue(null);
            }
        });
    }
}
