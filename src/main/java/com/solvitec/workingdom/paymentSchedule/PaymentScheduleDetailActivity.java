/*
 * Shows a list of payment entries for a payment schedule. The entries come from a JSON array
 * string passed in the launching Intent under "PAYMENT_ARRAY". onCreate sets orientation and theme
 * before inflating the layout, binds the toolbar and RecyclerView, then hands the string to
 * parsePaymentEntriesArray. That method turns each JSON object into a PaymentEntriesModel and
 * attaches a PaymentEntriesAdapter. The views and numberFormatter must be set up before the parse
 * call, because the parser writes to tv_no_info_txt and recyclerView and formats each amount.
 */
package com.solvitec.workingdom.paymentSchedule;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentScheduleDetailActivity extends AppCompatActivity {

    CustomDialogs customDialogs;
    Toolbar toolbar;
    NumberFormatter numberFormatter;
    RecyclerView recyclerView;
    TextView tv_no_info_txt;

    /**
     * Filled only by parsePaymentEntriesArray and handed to the adapter as the same list instance;
     * onCreate starts with it empty.
     */
    List<PaymentEntriesModel> modelArrayList = new ArrayList<>();
    PaymentEntriesAdapter adapter;
    Context context;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Portrait is locked only when CheckScreenSize reports "normal"; any other size name keeps
        // the default rotation behaviour.
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme is chosen before setContentView so the inflated views pick up its styles;
        // calling setTheme after inflation would not restyle them.
        if(isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);
            // From API 23 the status bar gets dark icons; below API 23 a fixed status bar colour
            // is set instead.
            if(android.os.Build.VERSION.SDK_INT >= 23) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_payment_schedule_detail);
        customDialogs = new CustomDialogs(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Payments");
        // This is the light-theme back icon; in the dark theme it is replaced at the end of
        // onCreate, so that later call must stay after this one.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * initialise Number Formatter
         * */
        numberFormatter = new NumberFormatter();
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        /**
         * Bind all views
         * */
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The parse call must follow the setup of recyclerView, tv_no_info_txt and numberFormatter
        // above, since parsing uses all three.
        String PaymentEntriesArray  = getIntent().getStringExtra("PAYMENT_ARRAY");
        parsePaymentEntriesArray(PaymentEntriesArray);

        context = getApplicationContext();

        if(!isLightThemeEnabled){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }
    }

    /**
     * Parse payment entiries array
     * */
    private void parsePaymentEntriesArray(String paymentArray) {
        // Only the exact text "[]" counts as empty and shows the no-info message. Any other
        // string, such as "[ ]" with a space, goes to the parser and, if it holds no objects,
        // leaves an empty list with the message hidden.
        if(!paymentArray.equals("[]")) {
            tv_no_info_txt.setVisibility(View.GONE);
            try {
                JSONArray paymentEntries = new JSONArray(paymentArray);
                if (paymentEntries.length() > 0) {
                    for (int i = 0; i < paymentEntries.length(); i++) {

                        // getJSONObject and getString throw JSONException when an element is not
                        // an object or a key is missing, which ends the loop; entries added before
                        // that point stay in the list.
                        JSONObject entry = paymentEntries.getJSONObject(i);
                        PaymentEntriesModel paymentEntriesModel = new PaymentEntriesModel();

                        paymentEntriesModel.setDateOfPayment(entry.getString("date_of_payment"));
                        paymentEntriesModel.setPaymentMethod(entry.getString("payment_method"));
                        paymentEntriesModel.setDescription(entry.getString("description"));
                        // amount_paid is read as a string and stored as returned by
                        // NumberFormatter.formattedPrice, not as the raw value from the JSON.
                        paymentEntriesModel.setAmountPaid(numberFormatter.formattedPrice(entry.getString("amount_paid")));

                        modelArrayList.add(paymentEntriesModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is attached even after a JSONException, so a partly parsed array still
            // shows the entries read before the failure.
            adapter = new PaymentEntriesAdapter(modelArrayList,null);
            recyclerView.setAdapter(adapter);
        }else{
            tv_no_info_txt.setVisibility(View.VISIBLE);
        }
    }
}
