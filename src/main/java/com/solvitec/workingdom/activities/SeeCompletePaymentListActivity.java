/*
 * Shows a read-only list of payment entries that the caller passes in as JSON array text in the
 * "ENTRIES" extra. onCreate applies the theme, sets up the toolbar and RecyclerView, then calls
 * parsingEntriesArray. That method turns each array element into a SeeCompletePaymentListModel
 * from its "amount" and "date_of_notif" fields and gives the list to the adapter. Nothing here
 * makes a network request.
 */
package com.solvitec.workingdom.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.model.SeeCompletePaymentListModel;
import com.solvitec.workingdom.utils.SeeCompletePaymentListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeCompletePaymentListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    SeeCompletePaymentListAdapter adapter;

    List<SeeCompletePaymentListModel> modelPaymentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only on "normal" screens.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        boolean isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();

        if (isLightThemeEnabled) {

            // The theme is set before setContentView so that the inflated layout picks it up.
            setTheme(R.style.ActivityLightTheme);

            if (Build.VERSION.SDK_INT >= 23)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            else
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));

        }
        else
            setTheme(R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_see_complete_payment_list);

        setTitle("");
        recyclerView=findViewById(R.id.recyclerView);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Payment List");
        setSupportActionBar(toolbar);
        // The back icon follows the theme: ic_back_arrow for light, ic_arrow_back for dark.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        parsingEntriesArray(getIntent().getStringExtra("ENTRIES"));
    }

    private void parsingEntriesArray(String entriesString) {
        // A JSONException ends the loop at the failing element, and the entries already added stay
        // in the list. Example: if the second of three elements has no "amount", only the first is
        // shown.
        try {
            JSONArray jsonArray = new JSONArray(entriesString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SeeCompletePaymentListModel model = new SeeCompletePaymentListModel();
                model.setAmount(jsonObject.getString("amount"));
                model.setDateOfNotification(jsonObject.getString("date_of_notif"));
                // Every row built here gets the value 0.
                model.setAdapterDiffrentiatingValue(0);
                modelPaymentList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created after the try block, so it is installed even when parsing fails,
        // showing whatever was parsed, which may be nothing.
        adapter = new SeeCompletePaymentListAdapter(modelPaymentList);
        recyclerView.setAdapter(adapter);
    }
}
