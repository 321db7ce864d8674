/*
 * Shows the signed-in user's invited guests. onCreate fixes the orientation and theme before
 * inflating the layout, initViews binds the views and builds the auth token, and
 * getAllInvitedMembers then fetches the list asynchronously and installs an adapter once the
 * response arrives. The activity is also the adapter's click listener, opening either the history
 * screen or the invite-again screen, and it listens to the search view, filtering the fetched list
 * by name. A network failure shows a retry panel that reruns the fetch. When the invite-again
 * screen returns result code 1, this activity closes as well.
 */
package com.solvitec.workingdom.invitedGuest;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.guestManagement.InviteAgainActivity;
import com.solvitec.workingdom.guestManagement.invitedHistory.InviteHistoryActivity;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitedGuestListActivity extends AppCompatActivity implements InvitedGuestAdapter.OnAdapterItemClickListener,
        SearchView.OnQueryTextListener {


    Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout noInternetConnection;
    Button btnTryAgain;
    String token;
    TextView tv_no_info_txt;
    private ArrayList<InvitedGuestModel.results> invitedGuestList = new ArrayList<>();
    private SearchView searchView;
    private boolean isLightThemeEnabled;
    InvitedGuestAdapter adapter;
    private Constant constant;
    private ImageView iv_progress_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only screens classed as "normal" are locked to portrait; every other size class may
        // rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(InvitedGuestListActivity.this), "normal")) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();

        // setTheme has to run before setContentView so that the inflated views pick up the chosen
        // theme's attributes.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            //Light status bar icons where supported, otherwise a fixed status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_invited_guest_list);

        // initViews reads isLightThemeEnabled to pick icons and search colors, so it must run
        // after the flag is set above.
        initViews();

        setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The fetch uses the constant and the token prepared in initViews, so it has to come after
        // that call.
        getAllInvitedMembers();

        // The listener is attached while the fetch is still running. A query typed before the
        // response arrives filters the still-empty list.
        searchView.setOnQueryTextListener(this);

        // Removing the inner search plate's background leaves only the tinted drawable that
        // initViews set on the whole search view.
        searchView.findViewById(R.id.search_plate).setBackground(null);
    }

    private void initViews() {
        constant = new Constant(this);
        // Stores the base URL statically, so other code reading it through Constant sees the value
        // for this context.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);

        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        TenantSettings tenantSettings = new TenantSettings(this);
        String logoURL = tenantSettings.logoUrl();

        // An empty string, a null value and the literal text "null" all fall back to the bundled
        // drawable.
        if (Objects.equals(logoURL, "") || Objects.equals(logoURL, null) || Objects.equals(logoURL, "null")) {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoURL, this);
        }

        // The pulsing logo acts as the loading indicator until the response or a failure hides it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        recyclerView = findViewById(R.id.recyclerView);
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);

        int navigationIcon = isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back;
        toolbar.setNavigationIcon(navigationIcon);

        noInternetConnection = findViewById(R.id.noInternetConnection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        toolbar.setTitle("Invited Guests");

        UserSession session = new UserSession(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        String t = userDetails.get("key");
        // With a stored key such as abc123, the token becomes "Token abc123". Without a key, token
        // stays null.
        if (t != null) {
            token = "Token " + t;
        }

        searchView = findViewById(R.id.search_view);

        // The two branches differ only in their colors. The dark theme gets a black-tinted
        // background with white text, hint and icons, and the light theme gets the reverse.
        if (!isLightThemeEnabled) {
            Drawable searchViewBackground = getResources().getDrawable(R.drawable.search_view_drawable);
            searchViewBackground.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchViewBackground);
            searchView.setQueryHint("Search by name or email");
            SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);
            autoComplete.setTextColor(Color.WHITE);
            autoComplete.setHintTextColor(Color.WHITE);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeBtn.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable searchViewBackground = getResources().getDrawable(R.drawable.search_view_drawable);
            searchViewBackground.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchViewBackground);
            searchView.setQueryHint("Search by name or email");
            SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);
            autoComplete.setTextColor(Color.BLACK);
            autoComplete.setHintTextColor(Color.BLACK);
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
            searchIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeBtn.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
    }


    private void getAllInvitedMembers() {
        String url = constant.getBaseURL() + "guests/invite/";
        RestClient.getInstance().apiService().getAllInvitedGuests(url, token).enqueue(new Callback<InvitedGuestModel>() {
            // A successful response with a body replaces the list that search filters over. An
            // error response shows the server's "detail" message.
            @Override
            public void onResponse(Call<InvitedGuestModel> call, Response<InvitedGuestModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        invitedGuestList = response.body().getResultsArrayList();
                        // An empty result shows the "no info" text and sets no adapter, so the
                        // adapter stays null.
                        if (invitedGuestList.size() > 0) {
                            noInternetConnection.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.GONE);
                            adapter = new InvitedGuestAdapter(invitedGuestList, InvitedGuestListActivity.this);
                            recyclerView.setAdapter(adapter);
                        } else {
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The error body is parsed as JSON and its "detail" string is shown. A
                        // body that is not JSON, or that has no "detail" key, throws JSONException
                        // and falls through to the generic toast.
                        if (response.errorBody() != null) {
                            String jsonString = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            Toast.makeText(InvitedGuestListActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        Toast.makeText(InvitedGuestListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Only an IOException, which is how network problems arrive, shows the retry panel.
            // Any other failure leaves the views unchanged.
            @Override
            public void onFailure(Call<InvitedGuestModel> call, Throwable t) {
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    noInternetConnection.setVisibility(View.VISIBLE);

                    // The listener is replaced on each failure. It hides the panel, restarts the
                    // loading animation and repeats the same request.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetConnection.setVisibility(View.GONE);
                            iv_progress_animation.setVisibility(View.VISIBLE);
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(InvitedGuestListActivity.this, R.anim.alpha_animation));
                            getAllInvitedMembers();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void passClickedItem(InvitedGuestModel.results result, String action) {
        // Any action other than "HISTORY" opens the invite-again screen. That screen is started
        // with request code 1 so that onActivityResult can react to its result.
        if (Objects.equals(action, "HISTORY")) {
            Intent intent = new Intent(InvitedGuestListActivity.this, InviteHistoryActivity.class);
            // The record can travel as an Intent extra because its class implements Serializable.
            intent.putExtra("MODEL", result);
            startActivity(intent);
        } else {
            Intent intent = new Intent(InvitedGuestListActivity.this, InviteAgainActivity.class);
            intent.putExtra("MODEL", result);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Submitting a query does nothing extra, because the filtering already runs on every text
     * change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both sides are lowercased, so the match ignores case: "AL" becomes "al" and matches
        // "Alice".
        newText = newText.toLowerCase();
        ArrayList<InvitedGuestModel.results> newList = new ArrayList<>();
        for (InvitedGuestModel.results list : invitedGuestList) {
            String name = list.getName() == null ? "" : list.getName().toLowerCase();

            if (name.contains(newText)) {
                newList.add(list);
            }
        }

        // Queries of two or more characters apply the filter. Shorter ones, including the empty
        // text after clearing the field, restore the full list with a new adapter. For example,
        // "a" shows everyone, while "al" shows only the names that contain "al".
        if (newText.length() >= 2) {
            // The adapter is null until a non-empty fetch has finished or a short query has
            // created one. In that case the filtered list is not shown.
            if (adapter != null) {
                adapter.setFilter(newList);
            }
            if (newList.isEmpty()) {
                Toast.makeText(this, "No result found", Toast.LENGTH_SHORT).show();
            }
        } else {
            adapter = new InvitedGuestAdapter(invitedGuestList, this);
            recyclerView.setAdapter(adapter);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the invite-again launch. Result code 1 from that screen closes
        // this list too.
        if (requestCode == 1) {
            if (resultCode == 1) {
               finish();
            }
        }
    }
}
