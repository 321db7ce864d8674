package com.solvitec.workingdom;

import com.solvitec.workingdom.helper.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client. Requests pass their full address (@Url), so the base is only
 * Retrofit's required default.
 */
public class RestClient {

    private static RestClient instance;
    private final APIRequest apiRequest;

    private RestClient() {
        apiRequest = new Retrofit.Builder()
                .baseUrl(Constant.baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIRequest.class);
    }

    public static synchronized RestClient getInstance() {
        if (instance == null) instance = new RestClient();
        return instance;
    }

    public APIRequest apiService() {
        return apiRequest;
    }
}
