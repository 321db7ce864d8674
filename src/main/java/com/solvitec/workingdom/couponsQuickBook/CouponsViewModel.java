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
    public MutableLiveData<ArrayList<CouponsModel.result>> resourceModelList;

    /**
     * The LiveData is created and the request starts only on the first call. Later calls return
     * the same instance and do not refetch.
     */
    public LiveData<ArrayList<CouponsModel.result>> getResourceTypeList(){
        if(resourceModelList == null){
            resourceModelList = new MutableLiveData<>();
            getResourceTypes();
        }
        return resourceModelList;

    }

    private void getResourceTypes() {
        // Read from static fields when the request starts, so they must be set before the first
        // getResourceTypeList call.
        String memberUrl = RedeemCouponsActivity.memberCouponsUrl;
        String shareHeader = RedeemCouponsActivity.shareHeader;
        RestClient.getInstance().apiService().getAllCoupons(memberUrl, shareHeader).enqueue(new Callback<CouponsModel>() {
            @Override
            public void onResponse(Call <CouponsModel> call, Response <CouponsModel> response) {
                // A non-2xx response posts nothing, so observers keep the previous value. Only
                // onFailure posts null.
                if(response.isSuccessful()){
                    resourceModelList.setValue(response.body() != null ? response.body().getResultArrayList() : null);

                }
            }

            @Override
            public void onFailure(Call <CouponsModel> call, Throwable t) {
                resourceModelList.setValue(null);

            }
        });
    }
}
