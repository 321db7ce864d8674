/*
 * Builds one Retrofit service, created lazily, whose methods may return RxJava 2 Observables and
 * Singles as well as plain Calls, with bodies parsed by Gson. getInstance builds it on the first
 * call, and apiService returns that same service after that.
 */
package com.solvitec.workingdom;

import com.solvitec.workingdom.helper.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for the requests that answer as RxJava Observables and Singles.
 */
public class RxJavaRestClient {

    private static RxJavaRestClient instance;
    private final APIRequest apiRequest;

    private RxJavaRestClient() {
        // The base address is read from the static Constant.baseURL once, when this instance is
        // built, so a later Constant.setBaseURL does not reach it.
        apiRequest = new Retrofit.Builder()
                .baseUrl(Constant.baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIRequest.class);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each build
     * a client.
     */
    public static synchronized RxJavaRestClient getInstance() {
        if (instance == null) instance = new RxJavaRestClient();
        return instance;
    }

    public APIRequest apiService() {
        return apiRequest;
    }
}
