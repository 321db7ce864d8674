/*
 * Shows a dialog with a transparent window that lists the taxes passed as a JSON array string in
 * the "TAX_ARRAY" extra, along with their summed amount. onCreate reads each entry's name,
 * tax_amount and percentage into TaxesModel objects, shows them through TaxesAdapter in a
 * RecyclerView, and formats the total with NumberFormatter. It then reads the light-theme flag and
 * recolours the views in setTheme.
 */
package com.solvitec.workingdom.activities;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CustomTypeface;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.model.TaxesModel;
import com.solvitec.workingdom.utils.TaxesAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTaxesDialog extends Activity {

    TextView tvCloseDialog;

    String taxArray;

    TextView tv_total_tax_amount;

    TextView tv_tax, tv_total_price_txt;

    View dividerView, dividerView1;

    private boolean isLightThemeEnabled;

    NumberFormatter numberFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxes_dialog);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        numberFormatter = new NumberFormatter();

        tvCloseDialog = findViewById(R.id.tv_close_dialog);
        tv_total_tax_amount = findViewById(R.id.tv_total_tax_amount);
        RecyclerView rvTaxes= findViewById(R.id.recyclerView);
        rvTaxes.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<TaxesModel> taxesModels = new ArrayList<>();

        tv_tax = findViewById(R.id.tv_tax);
        tv_total_price_txt = findViewById(R.id.tv_total_price_txt);

        dividerView = findViewById(R.id.view);
        dividerView1 = findViewById(R.id.view1);

        CustomTypeface customTypeface = new CustomTypeface(this);
        customTypeface.setTypefaceMedium(tv_tax);
        customTypeface.setTypefaceBold(tv_total_price_txt);
        customTypeface.setTypefaceBold(tv_total_tax_amount);

        if (getIntent() != null) {
            taxArray = getIntent().getStringExtra("TAX_ARRAY");
        }

        // A malformed array is caught by this outer handler, leaving the list empty and the total
        // text as the layout set it.
        try {
            JSONArray taxesArray = new JSONArray(taxArray);
            double totalTaxAmt = 0;
            for (int i = 0; i < taxesArray.length(); i++) {
                // An entry with a missing key or a non-numeric tax_amount is skipped whole, since
                // add runs after parsing; amounts "10.5", "abc" and "4.5" give two rows and a
                // total of 15.0.
                try {
                    JSONObject jsonObject = taxesArray.getJSONObject(i);
                    TaxesModel taxesModel = new TaxesModel();
                    taxesModel.setName(jsonObject.getString("name"));
                    taxesModel.setTaxAmount(jsonObject.getString("tax_amount"));
                    taxesModel.setTaxPercentage(jsonObject.getString("percentage"));
                    totalTaxAmt = totalTaxAmt + Double.parseDouble(taxesModel.getTaxAmount());
                    taxesModels.add(taxesModel);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // The adapter and total are reset on every pass, so the last pass shows the final
                // list and sum; an empty array never enters the loop and sets neither.
                rvTaxes.setAdapter(new TaxesAdapter(taxesModels));
                // The total is passed as String.valueOf of the double, for example "15.0", and
                // formattedPrice turns that string into display text.
                tv_total_tax_amount.setText(numberFormatter.formattedPrice(String.valueOf(totalTaxAmt)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The theme is read after all views are found, because setTheme recolours them.
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        setTheme();
    }

    /**
     * Uses the same light and dark colour choices as the booking dialog, applied to the root
     * background, three texts and two dividers.
     */
    private void setTheme() {

        int colorText;
        int colorBackground;
        int colorDivider;

        if (isLightThemeEnabled) {

            colorText = R.color.colorBlack;
            colorBackground = R.color.colorWhite;
            colorDivider = R.color.colorDivider;
        } else {

            colorText = R.color.colorText;
            colorBackground = R.color.colorBackground;
            colorDivider = R.color.colorDividerDark;
        }

        ConstraintLayout root_layout = findViewById(R.id.root_layout);
        // The cast requires the current background drawable to be a GradientDrawable; setColor
        // changes its fill in place.
        GradientDrawable background = (GradientDrawable) root_layout.getBackground().getCurrent();
        background.setColor(getResources().getColor(colorBackground));

        tv_tax.setTextColor(getResources().getColor(colorText));
        tv_total_price_txt.setTextColor(getResources().getColor(colorText));
        tv_total_tax_amount.setTextColor(getResources().getColor(colorText));

        dividerView.setBackgroundColor(getResources().getColor(colorDivider));
        dividerView1.setBackgroundColor(getResources().getColor(colorDivider));
    }
}
