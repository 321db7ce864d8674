/*
 * Lets the user pick a location to spend printing credits at and returns the choice to the caller
 * as an activity result. onCreate builds a credits URL from the SOURCE extra. It uses a team's
 * credits when SOURCE is "TEAM_BOOKING" and the signed-in member's otherwise, and getLocations
 * fetches that URL on an IO thread and delivers the results on the main thread. setUpData maps
 * each credit entry into a LocationListModel and installs a LocationListAdapter. The adapter's
 * click callback puts NAME, ID and CREDITS on the launching intent and finishes with RESULT_OK.
 * handleError either offers a retry against the same stored url or shows a toast.
 */
package com.solvitec.workingdom.printDocument.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RxJavaRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationCreditActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout no_internet_connection;
    private Disposable disposable;
    private Button btnTryAgain;
    /**
     * Kept so the retry button can reissue the exact request that failed.
     */
    private String url;
    /**
     * Rows handed to the adapter; setUpData appends to this list rather than replacing it.
     */
    private ArrayList<LocationListModel> mLocationListModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_location_credit);
        // init must run first because it looks up toolbar and the other views and calls
        // getSessionDetails before userSlug and token are read below.
        init();
        setTitle("");
        setSupportActionBar(toolbar);
        setTitle("Select Location");
        // Without an intent no request is made and the list stays empty.
        if (getIntent() != null) {
            if (Objects.equals(getIntent().getStringExtra("SOURCE"), "TEAM_BOOKING")) {
                String slug = getIntent().getStringExtra("TEAM_SLUG");
                // For example, team slug "design" gives base URL +
                // "teams/design/printingcredits/".
                url = constant.getBaseURL() + "teams/" + slug + "/printingcredits/";
                getLocations(url);
            } else {
                // Any other or absent SOURCE value falls back to the member's own credits.
                url = constant.getBaseURL() + "members/" + userSlug + "/printingcredits/";
                getLocations(url);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The back arrow closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress_bar);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        getSessionDetails();

    }


    /**
     * The disposable is kept so onDestroy can cancel the request if the activity goes away first;
     * a later call overwrites the reference to the previous one.
     */
    private void getLocations(String url) {
        disposable = RxJavaRestClient.getInstance().apiService().getLocationCredits(url, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUpData, this::handleError);
    }

    /**
     * An empty list hides the progress bar but sets no adapter, so nothing further appears on
     * screen.
     */
    private void setUpData(List<LocationCreditModel> list) {
        progressBar.setVisibility(View.GONE);
        no_internet_connection.setVisibility(View.GONE);
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                LocationListModel model = new LocationListModel();
                model.setLocationNumberOfCredits(list.get(i).getNum_credits());
                model.setLocationId(list.get(i).getLocationResultModel().getId());
                model.setLocationName(list.get(i).getLocationResultModel().getName());
                // 0 selects the adapter branch that shows and returns the credit count.
                model.setDifferentiatingValue(0);
                mLocationListModelArrayList.add(model);
            }
            // The chosen location goes back by putting extras on the intent that started this
            // activity and passing it to setResult.
            LocationListAdapter locationListAdapter = new LocationListAdapter(mLocationListModelArrayList, (bundle, name, id, credits) -> {
                Intent intent = getIntent();
                intent.putExtra("NAME", name);
                intent.putExtra("ID", id);
                intent.putExtra("CREDITS", credits);
                setResult(RESULT_OK, intent);
                finish();
            });
            recyclerView.setAdapter(locationListAdapter);
        }
    }

    /**
     * Only an IOException shows the retry screen. Any other error hides the progress bar and shows a message.
     */
    private void handleError(Throwable throwable) {
        if (throwable instanceof IOException) {
            progressBar.setVisibility(View.GONE);
            no_internet_connection.setVisibility(View.VISIBLE);
            // The listener is replaced on each network failure; a click reissues the request and
            // shows the progress bar again.
            btnTryAgain.setOnClickListener(view -> {
                getLocations(url);
                progressBar.setVisibility(View.VISIBLE);
                no_internet_connection.setVisibility(View.GONE);
            });
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Could not load locations", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }
}
