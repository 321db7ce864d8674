/*
 * Fetches benefits and reports the result through OnFinishedListener. Success calls onFinished
 * with the reply's list. Transport errors, non-2xx codes and a missing body call onFailure. It
 * uses the same service call as BenefitsActivity, with null passed for the URL and the token.
 */
package com.solvitec.workingdom.membershipBenefits;

import com.solvitec.workingdom.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetBenefitsIntractorImpl implements MainContract.GetNoticeIntractor {
    @Override
    public void getBenefitsArrayList(final OnFinishedListener onFinishedListener) {
        RestClient.getInstance().apiService().getAllMemberShipBenefits(null,null).enqueue(new Callback<BenefitsList>() {
            @Override
            public void onResponse(Call<BenefitsList> call, Response<BenefitsList> response) {
                // For example, a 404 reply becomes onFailure with the message "Benefits request
                // failed: 404".
                if (!response.isSuccessful() || response.body() == null) {
                    onFinishedListener.onFailure(new Exception("Benefits request failed: " + response.code()));
                    return;
                }
                onFinishedListener.onFinished(response.body().getBenefitsList());
            }

            @Override
            public void onFailure(Call<BenefitsList> call, Throwable t) {
                onFinishedListener.onFailure(t);
            }
        });
    }
}
