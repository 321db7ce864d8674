/*
 * Lists team documents in a swipe-to-refresh list and lets the user upload a document for a team.
 * onCreate reads an optional SOURCE and TEAM_SLUG pair from the arguments, and with SOURCE set to
 * TEAM the add button opens the upload screen for that team directly. Otherwise the button filters
 * teamModelList, which getTeamDetails fills from a separate teams request, into names for a bottom
 * sheet picker. getMessage then receives the chosen name over EventBus, maps it back to a slug and
 * opens the upload screen. getDocumentsList loads the document list, and pull-to-refresh and the
 * offline retry call it again.
 */
package com.solvitec.workingdom.uploadDocuments.teams;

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

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.model.TeamModelInBookingsPage;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.DocumentsAdapter;
import com.solvitec.workingdom.uploadDocuments.DocumentsModel;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamDocsFragment extends Fragment {

    RecyclerView recyclerView;
    CardView add_doc_fab_button;
    TextView tv_no_info;
    DocumentsAdapter documentsAdapter;

    ArrayList<DocumentsModel.Results> modelList = new ArrayList<>();
    /**
     * source and teamSlug come from the arguments in onCreate, and getMessage overwrites teamSlug
     * when a team is picked; url is fixed once in onViewCreated.
     */
    String userSlug, token, teamSlug, url, source;
    LinearLayout tv_no_info_linear_layout;
    private ImageView iv_progress_animation;
    RelativeLayout no_internet_connection;
    Button btnTryAgain;
    private CustomDialogs customDialogs;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Constant constant;
    /**
     * teamModelList holds every active team returned by getTeamDetails, and starts empty until
     * that reply arrives.
     */
    private ArrayList<TeamModelInBookingsPage> teamModelList = new ArrayList<>();
    /**
     * Only the team names offered in the picker; rebuilt from teamModelList on each tap of the add
     * button.
     */
    private ArrayList<String> teamsList = new ArrayList<>();


    /**
     * Creates the fragment without arguments, so source stays null and the add button goes through
     * the team picker; a fixed team needs SOURCE and TEAM_SLUG arguments set before the fragment
     * is created.
     */
    public static TeamDocsFragment newInstance() {
        return new TeamDocsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_docs_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first: it sets constant, token, customDialogs and the views used
        // below.
        initViews(view);

        // The URL holds no member or team slug, and the same query is sent on every load, refresh
        // and retry.
        url = constant.getBaseURL() + "teams/tm/documents/?app=ios";
        getDocumentsList(url);

        tv_no_info.setText(getResources().getString(R.string.txtEmptyTeamDocActivity));
        // Requests only enqueue, and Retrofit delivers their callbacks later on the main thread,
        // so the layout manager is set before any adapter arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        getDocumentsList(url);
        // Registered with the view so getMessage can receive the team chosen in the bottom sheet.
        EventBus.getDefault().register(this);
        // Loads in the background; until the reply arrives teamModelList is empty, so an early tap
        // on the add button shows the no-team dialog.
        getTeamDetails();

        // Listener for add document button
        add_doc_fab_button.setOnClickListener(view1 -> {
            // A team fixed through the arguments skips the picker and the team list entirely.
            if (Objects.equals(source, "TEAM")) {
                Intent intent = new Intent(getContext(), UploadDocActivity.class);
                intent.putExtra("SOURCE", "TEAM");
                intent.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent);
            } else {
                teamsList.clear();
                if (teamModelList.size() != 0) {
                    for (int i = 0; i < teamModelList.size(); i++) {
                        // A team is offered when the user is its Leader or it lets members book;
                        // teams A (Leader, false), B (Member, true) and C (Member, false) give the
                        // list [A, B].
                        if (teamModelList.get(i).getUserLevel().equals("Leader") || teamModelList.get(i).isAllowMembersToBook()) {
                            teamsList.add(teamModelList.get(i).getName());
                        }
                    }

                    // If every team is filtered out, the sheet is still shown, with an empty list;
                    // it lives in the child fragment manager, so it is tied to this fragment.
                    BottomSheetFragment myBottomSheet = new BottomSheetFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("SOURCE", "TEAM_DOCS");
                    bundle.putStringArrayList("LIST", teamsList);
                    myBottomSheet.setArguments(bundle);
                    myBottomSheet.show(getChildFragmentManager(), "");
                } else {
                    // Reached only when teamModelList is empty; the button callback just dismisses
                    // the dialog.
                    customDialogs.createUniversalDialogWithHorizontalButtons("No Team Available",
                            "You are not part of any team",
                            false, "", "OK", succ -> {
                                customDialogs.dismissAlertDialog();
                            });
                }
            }
        });

        // Listener for refresh control
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Emptying the list and notifying first removes stale rows during the reload; the null
            // check covers a refresh before any adapter exists.
            modelList.clear();
            if (documentsAdapter != null) {
                documentsAdapter.notifyDataSetChanged();
            }
            getDocumentsList(url);
        });

    }

    /**
     * Binds the views, styles the loader and add button per tenant, reads the token from the
     * session and creates the dialog helper; everything later depends on these fields.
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
        // match uses the bundled drawable, and any other value is loaded from the URL.
        if (CheckEmptyString.checkString(logoUrl).equals("null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, getContext());
        }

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
        // A missing or empty colour keeps the default drawable; otherwise Color.parseColor expects
        // a form such as #RRGGBB and throws IllegalArgumentException on anything it cannot parse.
        if (tenantSettings.color() == null || Objects.equals(tenantSettings.color(), "")) {
            add_doc_fab_button.setBackground(getResources().getDrawable(R.drawable.add_fab_drawable));
        } else {
            add_doc_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
        }

        // Swipe Refresh
        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);

        // Custom Dialogs
        customDialogs = new CustomDialogs(getContext());
    }

    /**
     * Takes the full URL, so refresh and retry reuse the one fixed in onViewCreated; each success
     * replaces the list and the adapter instead of appending.
     */
    private void getDocumentsList(String url) {
        Call<DocumentsModel> allDocumentsCall = RestClient.getInstance().apiService().getAllDocuments(token, url);
        allDocumentsCall.enqueue(new Callback<DocumentsModel>() {
            @Override
            public void onResponse(@NonNull Call<DocumentsModel> call, @NonNull Response<DocumentsModel> response) {

                if (response.isSuccessful() && response.body() != null) {
                    modelList = response.body().getResultsArrayList();

                    // Both branches hide the loader and the offline panel, show the add button and
                    // attach a fresh adapter; they differ only in whether the empty message is
                    // shown.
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
                        no_internet_connection.setVisibility(View.GONE);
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
                        // When the error body is not JSON or lacks a detail key, the toast shows
                        // the status code and reason, such as 404 Not Found.
                        Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<DocumentsModel> call, @NonNull Throwable t) {
                // Stopped before the branch, so a failed refresh does not leave the spinner
                // turning.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Only an IOException, such as a lost connection or a timeout, shows the offline
                // panel with a retry that reloads the same url; any other throwable only stops the
                // loader and toasts its message.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    add_doc_fab_button.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    btnTryAgain.setOnClickListener(v -> {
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

    /**
     * Loads the user's active teams into teamModelList, replacing what was there before. Each
     * result must have id, slug, name, code, user_level and share_credits. A missing or mistyped
     * field stops parsing at that entry, and teams added before it are kept.
     */
    private void getTeamDetails() {
        // Only active teams are requested; the same query is sent on every call.
        String url = constant.getBaseURL() + "teams/?status=active"
                + "&source=common-booking-coupon";

        // universalRequest takes the URL first and the token second, the reverse order of
        // getAllDocuments.
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // An unsuccessful reply or a network failure leaves teamModelList as it was and is
                // not shown to the user.
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // Cleared only after results has parsed as an array, so a reply
                            // without that key keeps the old list.
                            teamModelList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject innerObject = jsonArray.getJSONObject(i);

                                TeamModelInBookingsPage teamModelsbm = new TeamModelInBookingsPage();
                                teamModelsbm.setId(innerObject.getInt("id"));
                                teamModelsbm.setSlug(innerObject.getString("slug"));
                                teamModelsbm.setName(innerObject.getString("name"));
                                teamModelsbm.setTeamCode(innerObject.getString("code"));
                                teamModelsbm.setUserLevel(innerObject.getString("user_level"));
                                // share_credits becomes the allow-members-to-book flag that the
                                // picker filter reads.
                                teamModelsbm.setAllowMembersToBook(innerObject.getBoolean("share_credits"));

                                teamModelList.add(teamModelsbm);
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onViewCreated installs the add-button listener that
        // branches on source; TEAM_SLUG is read only when SOURCE is TEAM, so otherwise teamSlug
        // stays null until a pick.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            source = bundle.getString("SOURCE");
            if (Objects.equals(source, "TEAM")) {
                teamSlug = bundle.getString("TEAM_SLUG");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; when the view is recreated it registers
        // again, and EventBus throws if a subscriber is registered twice.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it starts an activity; any passBundle event with a
     * non-null SOURCE is handled, whatever that value is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Events.passBundle event) {
        String source = event.getBundle().getString("SOURCE");
        String item = event.getBundle().getString("ITEM");
        if (source != null) {
            // The picker posts the pick sticky; once used here it is dropped, so the print
            // screen's sticky subscriber does not later take it for a print request.
            EventBus.getDefault().removeStickyEvent(event);
            // Matches by name: if two teams share a name the last one wins, and with no match
            // teamSlug keeps its previous value, which may be null.
            for (int i = 0; i < teamModelList.size(); i++) {
                if (teamModelList.get(i).getName().equals(item)) {
                    teamSlug = teamModelList.get(i).getSlug();
                }
            }
            // The upload screen gets SOURCE set to TEAM and the slug resolved above, the same
            // extras as the fixed-team path of the add button.
            Intent intent = new Intent(getContext(), UploadDocActivity.class);
            intent.putExtra("SOURCE", "TEAM");
            intent.putExtra("TEAM_SLUG", teamSlug);
            startActivity(intent);
        }
    }
}
