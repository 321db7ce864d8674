/*
 * Lists the pending requests to join a team, lets the user accept or decline each one, and offers
 * a search box that filters by member name. newInstance stores the team slug in the fragment
 * arguments, and onCreate reads it back along with the theme flag. onCreateView calls init for the
 * views, styling and auth token, then requestMembers fetches the list. The loaded list is kept in
 * requestedMemberModelArrayList as the full set, while the adapter may show a filtered subset.
 * Accepting or declining goes through acceptRequest, which removes the entry from both on success.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestFragment extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView recyclerView;
    /**
     * token is "Token " followed by the stored session key, or null when no key is stored; both
     * network calls send it.
     */
    String teamSlug, token;
    RequestedMembersAdapter adapter;
    TextView tv_no_info_txt;
    CustomDialogs customDialogs;
    ProgressBar progressBar;

    private SearchView searchView;
    Constant constant;
    private boolean isLightThemeEnabled;
    /**
     * Full list of loaded requests; search filters from it and successful answers remove from it,
     * so it has to stay unfiltered.
     */
    ArrayList<RequestedMemberModel.results> requestedMemberModelArrayList = new ArrayList<>();

    /**
     * The slug travels under the "MESSAGE" argument key, which onCreate reads back; keeping it in
     * the arguments means a recreated fragment gets the same slug.
     */
    public static RequestFragment newInstance(String teamSlug) {
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", teamSlug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            teamSlug = getArguments().getString("MESSAGE");
        }
        // Read here because onCreateView runs later and init styles the search box from this flag.
        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_request, container, false);
        init(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loading starts as soon as the view is built; the results arrive asynchronously and fill
        // the adapter in the callback.
        requestMembers();
        searchView.setOnQueryTextListener(this);
        return v;
    }

    private void init(View v) {
        constant = new Constant(getContext());
        // Copies the instance's base URL into the static setter on Constant; requestMembers and
        // acceptRequest read it from the instance.
        Constant.setBaseURL(constant.getBaseURL());
        recyclerView = v.findViewById(R.id.recyclerView);
        tv_no_info_txt = v.findViewById(R.id.tv_no_info_txt);
        customDialogs = new CustomDialogs(getContext());
        progressBar = v.findViewById(R.id.progressBar);
        searchView = v.findViewById(R.id.memberSearch);

        // Dark theme gets a black-filtered background with white text, hint and icons; light theme
        // gets the parsed translucent grey background with black text, hint and icons.
        if (!isLightThemeEnabled) {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by name");


            // These ids belong to the AppCompat SearchView's own layout and reach its text field,
            // search icon and close button.
            SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);

            searchTextView.setTextColor(Color.WHITE); // Set text color to white

            searchTextView.setHintTextColor(Color.WHITE); // Set hint text color to white

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);

            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.search_view_drawable);
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#409D9D9D"), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(drawable);
            searchView.setQueryHint("Search by name");

            SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);

            searchTextView.setTextColor(Color.BLACK); // Set text color to black

            searchTextView.setHintTextColor(Color.BLACK); // Set hint text color to black

            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);

            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // The session key is prefixed with "Token " to form the value sent with each request;
        // without a key, token stays null.
        String getToken = userDetails.get("key");

        if (getToken != null) {
            token = "Token " + getToken;
        }
    }


    /**
     * GETs the requested members and, on success, shows the empty message or hides the spinner,
     * then builds the adapter whose row button opens the accept or decline dialog.
     */
    private void requestMembers() {
        String base_url = constant.getBaseURL();
        // With a base URL of "B/" and slug "alpha", this gives
        // "B/teams/alpha/members/?source=Requested"; the base is joined as is, so it must end with
        // a slash.
        String url = base_url + "teams/" + teamSlug + "/members/?source=Requested";
        RestClient.getInstance().apiService().getAllRequestedMembers(url, token).enqueue(new Callback<RequestedMemberModel>() {
            @Override
            public void onResponse(@NonNull Call<RequestedMemberModel> call, @NonNull Response<RequestedMemberModel> response) {
                // Skips all UI work if the fragment was detached before the response arrived.
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // Replaces the full list with the server's results; the model initialises this
                    // list to empty when the key is absent.
                    requestedMemberModelArrayList = response.body().getResultsArrayList();
                    if (requestedMemberModelArrayList.size() == 0) {
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        tv_no_info_txt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                    // The adapter is recreated on each load; its callback receives a Bundle
                    // carrying ID, SLUG and NAME plus the row position, which acceptRequest later
                    // uses to remove that row.
                    adapter = new RequestedMembersAdapter(requestedMemberModelArrayList, null, getContext(), new RequestedMembersAdapter.onButtonClick() {
                        @Override
                        public void buttonClicked(Bundle bundle, int position) {
                            String memberId = bundle.getString("ID");
                            String slug = bundle.getString("SLUG");

                            HashMap<String, String> acceptRequest = new HashMap<>();
                            // The dialog callback reports the pressed button as TOP, MID or
                            // BOTTOM; accept and decline both call acceptRequest and differ only
                            // in the is_accepted value.
                            customDialogs.createDialog("Accept or Decline Invite", bundle.getString("NAME") + " wants to join your team?", true, "Accept", "Cancel", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String which) {
                                    switch (which) {
                                        case "TOP": //Accept
                                            acceptRequest.put("is_accepted", "true");
                                            acceptRequest(teamSlug, memberId, acceptRequest, position);
                                            customDialogs.dismissAlertDialog();
                                            break;
                                        case "MID": //Decline
                                            HashMap<String, String> declineRequest = new HashMap<>();
                                            declineRequest.put("is_accepted", "false");
                                            acceptRequest(teamSlug, memberId, declineRequest, position);
                                            customDialogs.dismissAlertDialog();
                                            break;
                                        case "BOTTOM": //Cancel
                                            customDialogs.dismissAlertDialog();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RequestedMemberModel> call, @NonNull Throwable t) {
                if (t instanceof IOException && getContext() != null) {
                    Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the accept or decline body for one request; on success it removes the request from the
     * adapter and from the full list and shows the server's detail message.
     */
    public void acceptRequest(String team_slug, String member_id, HashMap<String, String> body, int position) {
        String base_url_prod = constant.getBaseURL();
        // For slug "alpha" and member "42" this is "B/teams/alpha/requests/42/", used whole as the
        // Retrofit base URL; Retrofit requires a base URL ending in a slash, which the trailing
        // slash here provides.
        String url = base_url_prod + "teams/" + team_slug + "/requests/" + member_id + "/";

        // A new Retrofit and OkHttp client are built on every call, with BASIC logging of request
        // and response lines; the APIRequest method resolves its path against this URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                        .build())
                .build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        apiRequest.acceptRequest(token, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // The body is read as JSON with a boolean "error" and a "detail" message;
                        // a missing key throws JSONException, which is caught and only printed.
                        if (!jsonObject.getBoolean("error")) {
                            // position is the row index captured when the button was tapped.
                            adapter.removeAt(position);
                            // After a search the adapter holds a filtered copy: drop the request from the full list too.
                            for (int i = 0; i < requestedMemberModelArrayList.size(); i++)
                                if (String.valueOf(requestedMemberModelArrayList.get(i).getId()).equals(member_id)) requestedMemberModelArrayList.remove(i);
                            // Redraws the whole list after both removals.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            // The empty message depends on the full list, so it appears only once
                            // no requests remain at all.
                            if (requestedMemberModelArrayList.size() == 0) {
                                tv_no_info_txt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error responses are parsed the same way, and their detail is shown only when
                    // the body reports error as true.
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            if (jsonObject.getBoolean("error")) {
                                Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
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

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering already
     * happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matching is a case-insensitive substring test: "an" keeps both "Anna" and "Jordan", and
        // empty text keeps every member, which restores the full list.
        String userInput = newText.toLowerCase();
        ArrayList<RequestedMemberModel.results> newList = new ArrayList<>();

        // Iterate through the member list and filter based on name
        for (RequestedMemberModel.results memberModel : requestedMemberModelArrayList) {
            if (memberModel.getMember().getName().toLowerCase().contains(userInput)) {
                newList.add(memberModel);
            }
        }

        // Update the adapter with the filtered list
        if (adapter != null) adapter.setFilterForRequestedFragment(newList);

        // Display a message if no results found
        if (newList.isEmpty()) {
            // Shown on each change that leaves no match, including before anything has loaded,
            // because an empty full list yields an empty result.
            Toast.makeText(getContext(), "No result found", Toast.LENGTH_SHORT).show();
        }

        // False lets the SearchView carry out its default action of showing any available
        // suggestions.
        return false;
    }

}
