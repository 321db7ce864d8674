/*
 * Loads the locations list in onCreate, and again on each swipe-to-refresh or Try-again tap; every
 * load goes through getAllLocations. A successful reply replaces the list's adapter with a new
 * AllLocationAdapter. A server error shows the "detail" field of the error body as a toast, and a
 * network-level failure shows the no-internet panel. The auth header value is built once from the
 * session in onCreate and reused for every call.
 */
package com.solvitec.workingdom.location;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.model.LocModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists every location of the space (opened from the home screen's location and closed-locations
 * cards). Each row opens the location, quick/pre-booking or its plans.
 */
public class AllLocationsActivity extends BaseActivity {

    /**
     * Holds the header value "Token <key>". It stays null when the session is not logged in, and
     * the request is still sent with that null value.
     */
    private String token;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout noInternetConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_all_locations);

        UserSession session = new UserSession(this);
        if (session.checkLogin()) {
            // For example, a stored key abc gives the header value "Token abc".
            token = "Token " + session.getUserDetails().get("key");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getResources().getString(R.string.txtAllLocations));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        noInternetConnection = findViewById(R.id.no_internet_connection);
        Button btnTryAgain = findViewById(R.id.btnTryAgain);
        // The retry hides the panel before calling, so the panel returns only if the new call also
        // fails with an IOException.
        btnTryAgain.setOnClickListener(v -> {
            noInternetConnection.setVisibility(View.GONE);
            getAllLocations();
        });
        swipeRefreshLayout.setOnRefreshListener(this::getAllLocations);

        getAllLocations();
    }

    private void getAllLocations() {
        // The endpoint is the configured base URL followed by "locations/".
        String url = constant.getBaseURL() + "locations/";
        RestClient.getInstance().apiService().getAllLocation(token, url).enqueue(new Callback<LocModel>() {
            @Override
            public void onResponse(Call<LocModel> call, Response<LocModel> response) {
                // The refresh spinner is stopped in both callbacks, so it never stays spinning
                // whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful() && response.body() != null) {
                    // A new adapter is set on every success, which also puts the list back at its
                    // first row.
                    recyclerView.setAdapter(new AllLocationAdapter(response.body().getResultsArrayList()));
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject error = new JSONObject(response.errorBody().string());
                        Toast.makeText(AllLocationsActivity.this, error.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LocModel> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // Only an IOException, such as no connection or a timeout, shows the panel. Any
                // other throwable, such as a conversion error, just stops the spinner.
                if (t instanceof IOException) {
                    noInternetConnection.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
