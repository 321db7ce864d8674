/*
 * Shows the community feed as a list that loads its first page on creation or on swipe-to-refresh,
 * and appends further pages when the user scrolls to the bottom. getPosts is the one loader. It
 * tags requests with a generation number so replies to a load that a refresh has replaced are
 * dropped. It also holds isLoading while a request is out. postsArrayList is owned here and shared
 * with BoardRoomAdapter, which renders it. Like taps come back through clickedItem and are passed
 * to CustomClassForLikePost.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.community.BoardRoomAdapter;
import com.solvitec.workingdom.community.CustomClassForLikePost;
import com.solvitec.workingdom.community.PostsModel;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts segment of the community screen: the community feed (posts/), paged through the "next"
 * URL when the list is scrolled to its end. A like tap in BoardRoomAdapter is sent to
 * posts/<id>/like/ with the post's new liked state.
 */
public class CommunityPostsFragment extends Fragment implements BoardRoomAdapter.OnClickListenerItem {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tv_no_info_txt;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Constant constant;
    private String token;
    /**
     * URL of the next page, taken from the last successful reply. When it is null, empty or
     * "null", paging stops.
     */
    private String nextUrl;
    /**
     * True from the start of getPosts until the matching reply or failure arrives. It keeps the
     * scroll listener from requesting the same page twice while one is in flight.
     */
    private boolean isLoading = false;
    /**
     * Raised by every first-page load. Callbacks compare it with the value captured at send time,
     * so after a refresh, replies to older requests neither replace nor extend the list.
     */
    private int requestGeneration = 0;
    /**
     * This same list instance is given to the adapter, so it is cleared and filled in place and
     * never reassigned.
     */
    private final ArrayList<PostsModel.results> postsArrayList = new ArrayList<>();
    private BoardRoomAdapter boardRoomAdapter;
    private CustomClassForLikePost customClassForLikePost;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_posts, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        swipeRefreshLayout = view.findViewById(R.id.uiRefresh);

        constant = new Constant(getContext());
        HashMap<String, String> user = new UserSession(getContext()).getUserDetails();
        token = "Token " + user.get("key");
        customClassForLikePost = new CustomClassForLikePost();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        boardRoomAdapter = new BoardRoomAdapter(postsArrayList, this);
        recyclerView.setAdapter(boardRoomAdapter);

        // Loads the next page once the list cannot scroll further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Loads only when the user scrolls down (dy > 0), the list can go no further,
                // nothing is loading and a real next URL exists. CheckEmptyString maps null, ""
                // and "null" to "null", so the last page ends paging.
                if (dy > 0 && !rv.canScrollVertically(1) && !isLoading
                        && !Objects.equals(CheckEmptyString.checkString(nextUrl), "null")) {
                    getPosts(nextUrl, false);
                }
            }
        });

        // A refresh starts again from the first page. Through requestGeneration, this also
        // outdates any page still loading.
        swipeRefreshLayout.setOnRefreshListener(() -> getPosts(constant.getBaseURL() + "posts/", true));

        // The first load. Its reply or failure hides the progress bar.
        getPosts(constant.getBaseURL() + "posts/", true);
        return view;
    }

    /**
     * Loads one page of posts. firstPage replaces the list, otherwise the page is appended.
     */
    private void getPosts(String url, boolean firstPage) {
        // Only first-page loads start a new generation. Appended pages share the current one, so a
        // refresh outdates them, but they never outdate each other.
        if (firstPage) requestGeneration++;
        final int generation = requestGeneration;
        isLoading = true;
        Call<PostsModel> call = RestClient.getInstance().apiService().getPosts(url, token);
        call.enqueue(new Callback<PostsModel>() {
            @Override
            public void onResponse(@NonNull Call<PostsModel> call, @NonNull Response<PostsModel> response) {
                // A reply from an older generation returns before touching isLoading, because the
                // newer request now owns that flag.
                if (generation != requestGeneration) return;
                isLoading = false;
                // isLoading is cleared before this check either way. Views are touched only while
                // the fragment is still attached.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    nextUrl = response.body().getNext();
                    // The list is cleared only after a successful first-page reply, so a failed
                    // refresh keeps the old posts on screen.
                    if (firstPage) postsArrayList.clear();
                    postsArrayList.addAll(response.body().getResultsArrayList());
                    boardRoomAdapter.notifyDataSetChanged();
                }
                // This also runs for unsuccessful replies, so the empty-state text reflects what
                // the list holds now. For example, a failed first load leaves the list empty and
                // shows the text.
                tv_no_info_txt.setVisibility(postsArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<PostsModel> call, @NonNull Throwable t) {
                if (generation != requestGeneration) return;
                isLoading = false;
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                tv_no_info_txt.setVisibility(postsArrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The adapter has already changed the count and toggled the liked state, so the post's
     * current state is what is sent.
     */
    @Override
    public void clickedItem(PostsModel.results post, int position) {
        // For example, post 42 with a base ending in "api/v1/" gives "api/v1/posts/42/like/".
        String url = constant.getBaseURL() + "posts/" + post.getId() + "/like/";
        customClassForLikePost.postLike(url, post.isLiked(), token);
    }
}
