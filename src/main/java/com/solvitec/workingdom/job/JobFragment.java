/*
 * Shows a searchable, pull-to-refresh list of job posts fetched from the server, with a card
 * button that opens CreateJobActivity. onCreateView inflates the layout and calls init, which
 * binds the views, applies the tenant logo, tenant color and theme, and builds the token and the
 * jobposts URL. Only then does it call getAllJobs, because that call reads url, token and the
 * bound views. getAllJobs enqueues a Retrofit call whose callback either replaces jobModelList and
 * installs a new JobAdapter, or shows the empty text, an offline panel with a retry button, a
 * re-login dialog or a toast. The search listener filters jobModelList in memory, and the refresh
 * listener runs getAllJobs again.
 */
package com.solvitec.workingdom.job;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobFragment extends Fragment {

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    JobAdapter jobAdapter;
    /**
     * Holds the last list the server returned and is the source every search filters. getAllJobs
     * replaces the reference rather than filling it, so adapters built afterwards see the newest
     * data.
     */
    private ArrayList<JobModel.Result> jobModelList;
    /**
     * Built in init as "Token " plus the stored login key and passed with url to the getAllJobs
     * API call.
     */
    private String token;
    private UserSession userSession;

    private CardView add_job_fab_button;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomDialogs customDialogs;
    private Button btnTryAgain;
    private RelativeLayout no_internet_connection;
    private TextView tv_no_info_txt;
    private ImageView iv_progress_animation;

    /**
     * Base URL plus "jobposts/", assigned at the very end of init; getAllJobs reads it, so init
     * must run first.
     */
    String url;
    SearchView searchView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_job, container, false);

        init(view);

        add_job_fab_button.setOnClickListener(v -> {

            startActivity(new Intent(getContext(), CreateJobActivity.class));
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        jobModelList = new ArrayList<>();
        recyclerView.setNestedScrollingEnabled(false);
        // With a maximum of zero, the shared pool keeps no views of type 0, so rows that leave the
        // cache are discarded and later rows are inflated fresh.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

        // Fetches only while the fragment is attached with a context, because the callbacks use
        // getContext for toasts, dialogs and intents.
        if (getContext() != null && isAdded()) {
            getAllJobs();
        }


        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String search) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String search) {

                // Matching is a case-insensitive substring test on title, location and job type,
                // always run against the full jobModelList; for example "dev" matches both a title
                // "Developer" and a location "Devon".
                String userInput = search.toLowerCase();
                ArrayList<JobModel.Result> searchResultsList = new ArrayList<>();

                for (JobModel.Result job : jobModelList) {
                    String cTitle = job.getTitle().toLowerCase();
                    String cLocation = job.getLocation().toLowerCase();
                    String cJobType = job.getJobType().toLowerCase();

                    if (cTitle.contains(userInput) || cLocation.contains(userInput) || cJobType.contains(userInput)) {
                        searchResultsList.add(job);
                    }
                }

                // A query of two or more characters applies the filter. Shorter ones, including
                // the empty query left after clearing, restore the full list with a new adapter,
                // so typing "d" still shows every job while "de" filters. The toast repeats on
                // each keystroke that matches nothing.
                if (userInput.length() >= 2) {
                    if (jobAdapter != null)
                        jobAdapter.setFilter(searchResultsList);

                    if (searchResultsList.isEmpty()) {
                        Toast.makeText(getContext(), "No result found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    jobAdapter = new JobAdapter(jobModelList);
                    recyclerView.setAdapter(jobAdapter);
                }
                // Returning false leaves SearchView's default handling of the change in place.
                return false;
            }
        });

        // search_plate is the AppCompat SearchView's internal query container; removing its
        // background leaves only the rounded drawable set in init visible.
        searchView.findViewById(R.id.search_plate).setBackground(null);

        // Starts a new fetch after emptying the list, and notifies the adapter right away, before
        // the response arrives. The spinner is stopped by the getAllJobs callbacks, not here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                jobModelList.clear();
                getAllJobs();
                if(jobAdapter!=null)
                    jobAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return view;
    }

    /**
     * Asynchronous: returns as soon as the call is queued, and Retrofit delivers onResponse or
     * onFailure later on Android's main thread, which is why the callbacks can touch views
     * directly.
     */
    private void getAllJobs()
    {
        Call<JobModel> getJobCall = RestClient.getInstance().apiService().getAllJobs(url, token);
        getJobCall.enqueue(new Callback<JobModel>() {
            @Override
            public void onResponse(Call<JobModel> call, Response<JobModel> response) {
                // Success needs both a 2xx status and a parsed body; a 2xx response with a null
                // body falls through to the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // An empty result hides the progress logo and shows the no-info text, but
                        // leaves any adapter already set on the list in place.
                        jobModelList = response.body().getResultsArrayList();
                        if(jobModelList.size() > 0)
                        {
                            tv_no_info_txt.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            no_internet_connection.setVisibility(View.GONE);
                            jobAdapter = new JobAdapter(jobModelList);
                            recyclerView.setAdapter(jobAdapter);
                        }else{
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        // A 401 or 403 response shows this dialog; any other code shows a toast.
                        // "Ok" clears the session and restarts MainActivity, and "Cancel" takes
                        // no action here.
                        if (response.code() == 403 || response.code() == 401) {
                            customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.",
                                    "Invalid token header. No credentials provided." + "Please log in again for app to function properly.",
                                    false, "Cancel", "Ok", (resultCode) -> {
                                        if (resultCode.equals("POSITIVE")) {
                                            if (response.code() == 403 || response.code() == 401) {
                                                customDialogs.dismissAlertDialog();
                                                userSession.clearUserProfile();
                                                // The session is cleared before MainActivity is
                                                // started, so it opens logged out; NEW_TASK with
                                                // CLEAR_TASK removes this screen from the back
                                                // stack, so Back cannot return to it.
                                                Intent intent = new Intent(getContext(), MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                customDialogs.dismissAlertDialog();
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(getContext(), "Could not load jobs (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sits outside both try blocks, so the pull-to-refresh spinner stops after every
                // response, including one whose handling threw.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JobModel> call, Throwable t) {
                // Retrofit reports network-level problems such as no connection or a timeout as
                // IOException, and these get the offline panel with retry. Any other Throwable,
                // such as a failure to convert the body, only gets a toast.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The retry listener is set again on each network failure. A tap restarts the
                    // logo animation, hides the panel and calls getAllJobs again.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));

                        no_internet_connection.setVisibility(View.GONE);
                        getAllJobs();
                    });
                } else {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Could not load jobs", Toast.LENGTH_SHORT).show();
                }
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void init(View view) {
        Constant constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());

        recyclerView = view.findViewById(R.id.recyclerView);
        no_internet_connection = view.findViewById(R.id.no_internet_connection);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        add_job_fab_button = view.findViewById(R.id.add_job_fab_button);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        searchView = view.findViewById(R.id.searchView);
        iv_progress_animation = view.findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings = new TenantSettings(getContext());
        String logo = tenantSettings.logoUrl();
        // An empty value, null or the literal text "null" falls back to the bundled drawable; any
        // other value is loaded as an image URL. The image doubles as the loading indicator,
        // pulsing with the alpha animation until a callback clears it.
        if (Objects.equals(logo, "") || Objects.equals(logo, null) || Objects.equals(logo, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logo, getContext());
        }
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));

        customDialogs = new CustomDialogs(getContext());
        userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        String login_token = user.get("key");
        // HashMap.get returns null for a missing "key" entry, and concatenation then turns it into
        // the text "Token null".
        token = "Token " + login_token;

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The tenant color must be a string that Color.parseColor accepts, such as "#1A73E8"; null
        // or empty uses the default button drawable instead.
        if (tenantSettings.color() != null && !Objects.equals(tenantSettings.color(), "")) {
            add_job_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        } else {
            add_job_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        }

        // Bound here, before onCreateView attaches the refresh listener and before any callback
        // reads isRefreshing.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // In the dark theme, the box is tinted colorBlack and its text and icons are white. The
        // else branch mirrors this with colorWhite and black.
        if (!isLightThemeEnabled) {

            Drawable mDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(mDrawable);
            searchView.setQueryHint("Search by job title or location");

            // search_src_text, search_mag_icon and search_close_btn are the AppCompat SearchView's
            // internal view ids, looked up so the text and icons can be recolored for the theme.
            SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
            theTextArea.setTextColor(Color.WHITE);
            theTextArea.setHintTextColor(Color.WHITE);

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        } else {

            Drawable mDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(mDrawable);
            searchView.setQueryHint("Search by job title or location");

            SearchView.SearchAutoComplete theTextArea = searchView.findViewById(R.id.search_src_text);
            theTextArea.setTextColor(Color.BLACK);
            theTextArea.setHintTextColor(Color.BLACK);

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
        // Built last from the same Constant instance used for the static base URL at the start of
        // init.
        url = constant.getBaseURL() + "jobposts/";
    }

}
