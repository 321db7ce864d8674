/*
 * Loads the member's coupons once per ViewModel and exposes them as LiveData. The first
 * getCouponList call creates the LiveData and starts an asynchronous request; later calls return
 * the same object without refetching. A successful response posts the body's result list, or null
 * for an empty body. A network failure posts null, and an unsuccessful HTTP response posts
 * nothing.
 */
package com.solvitec.workingdom.couponsQuickBook;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponsViewModel extends ViewModel {
    public MutableLiveData<ArrayList<CouponsModel.result>> couponModelList;

    public LiveData<ArrayList<CouponsModel.result>> getCouponList(){
        if(couponModelList == null){
            couponModelList = new MutableLiveData<>();
            getAllCoupons();
        }
        return couponModelList;

    }

    private void getAllCoupons() {
        // Read from static fields when the request starts, so they must be set before the first
        // getCouponList call.
        String memberUrl = RedeemCouponsActivity.memberCouponsUrl;
        String shareHeader = RedeemCouponsActivity.shareHeader;
        RestClient.getInstance().apiService().getAllCoupons(memberUrl, shareHeader).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Call <CouponsModel> call, Response <CouponsModel> response) {
                if(response.isSuccessful()){
                    // setValue must run on the main thread; Retrofit on Android delivers enqueue
                    // callbacks there.
                    couponModelList.setValue(response.body() != null ? response.body().getResultArrayList() : null);

                }
            }

            @Override
            public void onFailure(Call <CouponsModel> call, Throwable t) {
                couponModelList.setValue(null);

            }
        });
    }
}
