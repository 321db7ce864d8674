package com.solvitec.workingdom.resourceTypes;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceViewModel extends ViewModel {

    private MutableLiveData<ArrayList<Result>> resourceModelList;
    private String slug = "";
    private boolean loadFailed = false;
    /**
     * Creates the LiveData and starts the fetch on the first call. Later calls and observers
     * reuse the same instance; the request runs again only if the previous one failed.
     */
    public LiveData<ArrayList<Result>> getResourceTypeList() {
        if (resourceModelList == null) {
            resourceModelList = new MutableLiveData<ArrayList<Result>>();


            getResourceTypes();
        } else if (loadFailed) {
            loadFailed = false;
            getResourceTypes();
        }
        return resourceModelList;
    }

    private void getResourceTypes() {
        // Reads the URL and share header from RedeemCouponsActivity statics, which must be set
        // before the first observer subscribes.
        String url = RedeemCouponsActivity.resourceTypeUrl;
        String share = RedeemCouponsActivity.shareHeader;

        RestClient.getInstance().apiService().getResourceTypes(url, share).enqueue(new Callback<ResourceTypesModel>() {
            @Override
            public void onResponse(Call<ResourceTypesModel> call, Response<ResourceTypesModel> response) {
                // Successful responses publish the list, and an empty body publishes null. Errors and
                // failures publish null and allow a later call to fetch again.
                if (response.isSuccessful()) {
                    resourceModelList.setValue(response.body() != null ? response.body().getResultArrayList() : null);
                } else {
                    loadFailed = true;
                    resourceModelList.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResourceTypesModel> call, Throwable t) {
                loadFailed = true;
                resourceModelList.setValue(null);
            }
        });

    }
}
