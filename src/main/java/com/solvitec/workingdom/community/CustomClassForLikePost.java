package com.solvitec.workingdom.community;

import androidx.annotation.NonNull;

import com.solvitec.workingdom.RestClient;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a like or unlike of a post, comment or reply to the given ".../like/" URL. The screens
 * update their counters themselves, so the answer is not read.
 */
public class CustomClassForLikePost {

    public void postLike(String url, boolean like, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liked", String.valueOf(like));

        Call<ResponseBody> call = RestClient.getInstance().apiService().likeOrDislikePosts(url, token, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }
}
