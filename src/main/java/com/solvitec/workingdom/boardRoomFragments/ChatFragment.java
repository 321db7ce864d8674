/*
 * Loads the member's chat list when its view is created and again whenever the fragment is shown
 * after being hidden. The key and slug come from UserSession. The answer shows either the list,
 * through ChatFragmentAdapter in chat mode, or an empty-state text. Answers that arrive after the
 * fragment is detached are dropped, so they touch no views.
 */
package com.solvitec.workingdom.boardRoomFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chats segment of the community screen: lists the member's chats (members/<slug>/chats/).
 * Tapping a chat opens it in ChatDetailsActivity (see ChatFragmentAdapter).
 */
public class ChatFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tv_no_info_txt;
    /**
     * token is the Authorization header value, "Token " plus the stored key; userSlug goes into
     * the chats address.
     */
    private String token, userSlug;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        // The layout manager is set up front; the adapter is attached only when chats arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        HashMap<String, String> user = new UserSession(getContext()).getUserDetails();
        token = "Token " + user.get("key");
        // Both values are read once, each time the view is created.
        userSlug = user.get("slug");

        getAllChats();
        return view;
    }

    /** The segment shown again loads the list again, so chats started elsewhere meanwhile appear. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getAllChats();
        }
    }

    /**
     * For slug "ann" the address is the base URL followed by "members/ann/chats/".
     */
    private void getAllChats() {
        String url = new Constant(getContext()).getBaseURL() + "members/" + userSlug + "/chats/";
        Call<ChatModel> call = RestClient.getInstance().apiService().getAllChats(url, token);
        call.enqueue(new Callback<ChatModel>() {
            @Override
            public void onResponse(@NonNull Call<ChatModel> call, @NonNull Response<ChatModel> response) {
                // The answer can arrive after the member has left the screen; without this check
                // the views and context used below could be gone.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // Starts empty, so an error answer or a missing body shows the same empty-state
                // text as zero chats.
                ArrayList<ChatModel.results> chats = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null) {
                    chats = response.body().getResultsArrayList();
                }
                if (chats.isEmpty()) {
                    tv_no_info_txt.setVisibility(View.VISIBLE);
                } else {
                    tv_no_info_txt.setVisibility(View.GONE);
                    // A fresh adapter is attached on each load; passing null for the messages list
                    // selects chat mode.
                    recyclerView.setAdapter(new ChatFragmentAdapter(chats, null));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChatModel> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // A failed request shows the same text as an empty list.
                tv_no_info_txt.setVisibility(View.VISIBLE);
            }
        });
    }
}
