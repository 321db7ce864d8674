/*
 * Shows the signed-in member's uploaded documents in a swipe-to-refresh list, and its card-style
 * add button opens the upload screen. onViewCreated runs initViews first, which reads the base
 * URL, the member slug and the auth token. It then builds the members/<slug>/docs/ URL and hands
 * it to getDocumentsList. getDocumentsList sends the request asynchronously, and its callback
 * swaps in a fresh adapter over the returned list and switches the loader, empty message, offline
 * panel and add button on or off. A pull to refresh empties the shown list and repeats the same
 * request.
 */
package com.solvitec.workingdom.uploadDocuments.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.DocumentsAdapter;
import com.solvitec.workingdom.uploadDocuments.DocumentsModel;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberDocuments extends Fragment {

    private ImageView iv_progress_animation;
    LinearLayout tv_no_info_linear_layout;
    RecyclerView recyclerView;
    CardView add_doc_fab_button;
    TextView tv_no_info;
    DocumentsAdapter documentsAdapter;
    /**
     * Holds the rows last shown; a successful response replaces this reference with the server's
     * list, and a refresh clears whichever list is current before notifying the adapter.
     */
    ArrayList<DocumentsModel.Results> modelList = new ArrayList<>();
    /**
     * url is fixed once in onViewCreated and reused unchanged by both pull-to-refresh and the
     * offline retry button.
     */
    String userSlug, token, url;
    RelativeLayout no_internet_connection;
    Button btnTryAgain;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Constant constant;

    /**
     * Takes no arguments, because the fragment reads everything it needs from the session and
     * tenant settings.
     */
    public static MemberDocuments newInstance() {
        return new MemberDocuments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.member_documents_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: it sets constant, userSlug and token, which the URL and the
        // request below read.
        initViews(view);

        // For slug abc this gives the base URL followed by members/abc/docs/.
        url = constant.getBaseURL() + "members/" + userSlug + "/docs/";
        getDocumentsList(url);

        tv_no_info.setText(getResources().getString(R.string.txtEmptyDocActivity));
        // The request above only enqueues, and Retrofit delivers its callback later on the main
        // thread, so the layout manager is in place before any adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getDocumentsList(url);

        // Listener for add document button
        add_doc_fab_button.setOnClickListener(view1 -> {
            // Only the SOURCE extra is sent, set to PROFILE, so no team slug goes with this
            // upload.
            Intent intent = new Intent(getContext(), UploadDocActivity.class);
            intent.putExtra("SOURCE", "PROFILE");
            startActivity(intent);
        });

        // Listener for refresh control
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Emptying the list and notifying first removes stale rows while the new request is in
            // flight; the null check covers a refresh before any response has attached an adapter.
            modelList.clear();
            if (documentsAdapter != null) {
                documentsAdapter.notifyDataSetChanged();
            }
            getDocumentsList(url);
        });

    }

    /**
     * Binds the views, styles the loader and add button per tenant, and reads the member slug and
     * token from the session; it must finish before any request, because those fields feed the URL
     * and the header.
     */
    private void initViews(View v) {
        // Setting BaseURL
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        // Initializing Views
        add_doc_fab_button = v.findViewById(R.id.add_doc_fab_button);
        tv_no_info = v.findViewById(R.id.tv_no_info);
        recyclerView = v.findViewById(R.id.recyclerView);
        tv_no_info_linear_layout = v.findViewById(R.id.tv_no_info_linear_layout);
        iv_progress_animation = v.findViewById(R.id.iv_progress_animation);

        // Set loader images tenant wise
        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logoUrl = tenantSettings.logoUrl();
        // The logo URL is compared, after CheckEmptyString.checkString, against the text null; a
        // match falls back to the bundled drawable, and any other value is loaded from the URL.
        if (CheckEmptyString.checkString(logoUrl).equals("null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }

        // The pulsing animation keeps running until a response or failure hides the loader and
        // clears it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        btnTryAgain = v.findViewById(R.id.btnTryAgain);
        no_internet_connection = v.findViewById(R.id.no_internet_connection);

        // Get Shared preferences
        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug = user.get("slug");
        String key = user.get("key");
        // token becomes the word Token plus the stored key, unless that key is the empty string,
        // in which case token stays null.
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }
        // A missing or empty tenant colour keeps the default drawable; otherwise Color.parseColor
        // expects a form such as #RRGGBB and throws IllegalArgumentException on anything it cannot
        // parse.
        if (tenantSettings.color() == null || Objects.equals(tenantSettings.color(), "")) {
            add_doc_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        } else {
            add_doc_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }

        // Swipe Refresh
        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);
    }

    /**
     * Takes the full URL rather than building it, so refresh and retry reuse the one fixed in
     * onViewCreated; token is passed along as the authorization value.
     */
    private void getDocumentsList(String url) {

        Call<DocumentsModel> allDocumentsCall = RestClient.getInstance().apiService().getAllDocuments(token, url);
        allDocumentsCall.enqueue(new Callback<DocumentsModel>() {
            @Override
            public void onResponse(@NonNull Call<DocumentsModel> call, @NonNull Response<DocumentsModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    modelList = response.body().getResultsArrayList();

                    // A non-empty result hides the loader, the empty message and the offline
                    // panel, shows the add button and attaches a new adapter. An empty result only
                    // hides the loader, shows the empty message and the add button and attaches a
                    // new adapter in place of any earlier one.
                    if (!modelList.isEmpty()) {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.GONE);
                        add_doc_fab_button.setVisibility(View.VISIBLE);
                        no_internet_connection.setVisibility(View.GONE);
                        documentsAdapter = new DocumentsAdapter(modelList);
                        recyclerView.setAdapter(documentsAdapter);
                    } else {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tv_no_info_linear_layout.setVisibility(View.VISIBLE);
                        add_doc_fab_button.setVisibility(View.VISIBLE);
                        documentsAdapter = new DocumentsAdapter(modelList);
                        recyclerView.setAdapter(documentsAdapter);
                    }
                } else if (response.errorBody() != null) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(getContext(), "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "" + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs after every response branch, including an unsuccessful reply with no error
                // body, so the refresh spinner stops either way.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            // Called when no HTTP reply arrived at all; the spinner is stopped without checking
            // whether a refresh was active.
            @Override
            public void onFailure(@NonNull Call<DocumentsModel> call, @NonNull Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only an IOException shows the offline panel and hides the add button. Other
                // failures stop the loader with a message. The retry listener is set again on each
                // failure and reloads the same url.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    add_doc_fab_button.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    btnTryAgain.setOnClickListener(v -> {
                        // The retry restarts the loader and hides the panel before requesting
                        // again, so a second failure shows the panel again.
                        iv_progress_animation.setVisibility(View.VISIBLE);
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getDocumentsList(url);
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
