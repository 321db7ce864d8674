/*
 * Shows a team's pending invites in a searchable list, lets the user cancel one and opens
 * InviteMemberActivity to send a new one. newInstance stores the team slug in the arguments;
 * onCreate reads it back along with the theme flag. onCreateView binds the views and fetches the
 * invited members, and onResume fetches them again so the list reloads after returning from the
 * invite screen. The fetched list is kept whole in invitesModelArrayList, while the adapter shows
 * either that list or a filtered copy built by onQueryTextChange. A cancel goes through a
 * confirmation dialog to acceptRequest, which on success removes the invite from both the adapter
 * and the full list.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import android.content.Intent;
import android.content.res.ColorStateList;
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

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.APIRequest;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.TenantSettings;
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

public class InvitesFragment extends Fragment implements SearchView.OnQueryTextListener {
    Constant constant;
    RecyclerView recyclerView;
    CustomDialogs customDialogs;
    TextView tv_no_info_txt;
    String token;
    String teamSlug;
    ProgressBar progressBar;
    /**
     * The full, unfiltered result of the last fetch; search always filters from it, and each
     * requestMembers response replaces it outright.
     */
    ArrayList<InvitesModel.results> invitesModelArrayList = new ArrayList<>();
    /**
     * Null until the first successful fetch, so onQueryTextChange ignores typing until then.
     */
    RequestedMembersAdapter adapter;
    private CardView invite_fab_button;
    private boolean isLightThemeEnabled;
    private SearchView searchView;

    /**
     * The slug is stored under the "MESSAGE" key, which onCreate reads back; a fragment built any
     * other way leaves teamSlug null.
     */
    public static InvitesFragment newInstance(String slug) {
        InvitesFragment fragment = new InvitesFragment();
        Bundle args = new Bundle();
        args.putString("MESSAGE", slug);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if (getArguments() != null) {
            teamSlug = getArguments().getString("MESSAGE");
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(getContext());
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invites, container, false);
        // init assigns recyclerView, searchView and invite_fab_button, so it must run before they
        // are used below.
        init(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchView.setOnQueryTextListener(this);

        invite_fab_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), InviteMemberActivity.class);
                // Passed as the TEAM_SLUG extra, which InviteMemberActivity reads to build its
                // URL.
                intent.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent);
            }
        });

        // This is the first load; onResume loads again each time the fragment comes back to the
        // front.
        requestMembers();
        return view;
    }

    private void init(View view) {
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        recyclerView = view.findViewById(R.id.recyclerView);
        customDialogs = new CustomDialogs(getContext());
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);
        progressBar = view.findViewById(R.id.progressBar);
        invite_fab_button = view.findViewById(R.id.invite_fab_button);
        searchView = view.findViewById(R.id.searchView);

        // The dark theme gets a black-tinted bar with white text and icons, and the light theme a
        // grey tint with black ones, so the bar stands out against either background.
        if (!isLightThemeEnabled) {
            Drawable searchBarDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            searchBarDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchBarDrawable);
            searchView.setQueryHint("Search by name");
            // search_src_text, search_mag_icon and search_close_btn are the AppCompat SearchView's
            // own view ids; they give access to its text field and icons.
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(Color.WHITE);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable searchBarDrawable = getResources().getDrawable(R.drawable.search_view_drawable);
            searchBarDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#409D9D9D"), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchBarDrawable);
            searchView.setQueryHint("Search by name");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.BLACK);
            searchAutoComplete.setHintTextColor(Color.BLACK);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }

        TenantSettings tenantSettings = new TenantSettings(getContext());
        // tenantSettings.color() must return a string that Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise this throws IllegalArgumentException.
        invite_fab_button.setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(tenantSettings.color())));

        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String tokens = userDetails.get("key");
        if (tokens != null) {
            token = "Token " + tokens;
        }
    }


    //this method will fetch the requested members for this team
    private void requestMembers() {
        // Example: slug "abc" gives <base>teams/abc/members/?source=Invited, so only invited
        // members are requested.
        String url = constant.getBaseURL() + "teams/" + teamSlug + "/members/?source=Invited";
        APIRequest service = RestClient.getInstance().apiService();
        Call<InvitesModel> call = service.getAllInvitedMembers(url, token);
        call.enqueue(new Callback<InvitesModel>() {
            @Override
            public void onResponse(Call<InvitesModel> call, Response<InvitesModel> response) {
                // The reply can arrive after the fragment has been detached; with no context the
                // views and Toast must not be touched, so the result is dropped.
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    invitesModelArrayList = response.body().getResultsArrayList();
                    // Both branches hide the progress bar; the no-info text appears only when the
                    // server returned no invites.
                    if (invitesModelArrayList.size() == 0) {
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        tv_no_info_txt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    // A new adapter is built on every response and shows the full list, even if
                    // the search box still holds text.
                    adapter = new RequestedMembersAdapter(null, invitesModelArrayList, getContext(), new RequestedMembersAdapter.onButtonClick() {
                        @Override
                        public void buttonClicked(Bundle bundle, int position) {
                            // The bundle carries the tapped invite's "ID" and "NAME", and position
                            // is its index in the adapter's current list.
                            String inviteID = bundle.getString("ID");
                            customDialogs.createUniversalDialogWithHorizontalButtons("Cancel Invite", "Do you want to cancel " + bundle.getString("NAME") + " invite to join your team?", true, "No", "Yes", new CustomDialogs.AlertDialogCallback() {
                                @Override
                                public void buttonPressed(String str) {
                                    // Only the "POSITIVE" result sends the cancel; any other
                                    // result just closes the dialog.
                                    if (str.equals("POSITIVE")) {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // This map becomes the request body; here it holds only
                                        // is_accepted set to the string "false", for the cancel
                                        // chosen in the dialog.
                                        hashMap.put("is_accepted", "false");

                                        acceptRequest(teamSlug, inviteID, hashMap, position);
                                        // The dialog closes as soon as the call is queued, and the
                                        // outcome arrives later in acceptRequest's callback.
                                        customDialogs.dismissAlertDialog();
                                    } else {
                                        customDialogs.dismissAlertDialog();
                                    }
                                }
                            });
                        }
                    });

                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<InvitesModel> call, Throwable t) {
                // Only I/O failures produce a toast, and only while the fragment still has a
                // context.
                if (t instanceof IOException && getContext() != null) {
                    Toast.makeText(getContext(), "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //this method will accept/cancel the request
    public void acceptRequest(String slug, String inviteID, HashMap<String, String> hashMap, int position) {
        // Retrofit requires a base URL ending in "/", which is why the path has a trailing slash.
        // Example: slug "abc" and ID "42" give <base>teams/abc/invites/42/. Each call builds its
        // own Retrofit with basic logging.
        String url = constant.getBaseURL() + "teams/" + slug + "/invites/" + inviteID + "/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build())
                .build();

        APIRequest service = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = service.acceptRequest(token, hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The same guard as in requestMembers: the reply is ignored once the fragment is
                // detached.
                if (getContext() == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        boolean error = jsonObject.getBoolean("error");
                        if (!error) {
                            // Removes the row by its position in whatever list the adapter is
                            // showing, filtered or not.
                            adapter.removeInviteAt(position);
                            // After a search the adapter holds a filtered copy: drop the invite from the full list too.
                            for (int i = 0; i < invitesModelArrayList.size(); i++)
                                if (String.valueOf(invitesModelArrayList.get(i).getId()).equals(inviteID)) invitesModelArrayList.remove(i);
                            // Redraws the whole list after both removals.
                            adapter.notifyDataSetChanged();
                            // The check uses the full list, so the placeholder appears only when
                            // no invites remain at all, not when a search merely matches nothing.
                            if (invitesModelArrayList.size() == 0) {
                                tv_no_info_txt.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        // A success response with unreadable JSON is only logged, and the row
                        // stays in the list.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            boolean error = jsonObject.getBoolean("error");
                            if (error) {
                                // A failed cancel shows the server's detail only when the error
                                // body parses and its "error" flag is true.
                                Toast.makeText(getContext(), "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is not handled; filtering already happens on every text change, and returning
        // false leaves the default submit behaviour to SearchView.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignores typing until the first fetch has created the adapter.
        if (adapter == null) return false;
        // Both sides are lower-cased, so matching ignores case: "an" matches "Anna" and "DAN". An
        // empty query matches every name, which restores the full list.
        String userInput = newText.toLowerCase();
        ArrayList<InvitesModel.results> newList = new ArrayList<>();
        for (InvitesModel.results name : invitesModelArrayList) {
            if (name.getMember().getName().toLowerCase().contains(userInput)) {
                newList.add(name);
            }
        }

        // The adapter gets the filtered copy, and invitesModelArrayList itself stays whole.
        adapter.setFilterForInvitesFragment(newList);

        // The toast appears on every keystroke that leaves no matches.
        if (newList.isEmpty()) {
            Toast.makeText(getContext(), "No result found", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so an invite sent from InviteMemberActivity shows up
        // without a manual refresh.
        requestMembers();
    }
}
