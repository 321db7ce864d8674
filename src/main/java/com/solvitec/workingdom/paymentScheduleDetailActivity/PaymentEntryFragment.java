/*
 * Shows payment entries as a list inside a fragment, built from a JSON array string supplied
 * through newInstance. The string travels in the arguments Bundle under "DATA" and is read back in
 * onCreate. It is parsed in onCreateView, once the RecyclerView and empty-state text exist, into
 * PaymentEntriesModel items for a PaymentEntriesAdapter. The parsing reads the same four keys, in
 * the same way, as PaymentScheduleDetailActivity.
 */
package com.solvitec.workingdom.paymentScheduleDetailActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.paymentSchedule.PaymentEntriesAdapter;
import com.solvitec.workingdom.paymentSchedule.PaymentEntriesModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentEntryFragment extends Fragment {

    String paymentArray;
    CustomDialogs customDialogs;
    NumberFormatter numberFormatter;
    RecyclerView recyclerView;
    TextView tv_no_info_txt;
    List<PaymentEntriesModel> modelArrayList = new ArrayList<>();
    PaymentEntriesAdapter adapter;


    /**
     * Passing the data through setArguments, rather than a constructor, lets the framework restore
     * it when it recreates the fragment with the no-argument constructor.
     */
    public static PaymentEntryFragment newInstance(String paymentArray) {
        Bundle args = new Bundle();
        args.putString("DATA", paymentArray);
        PaymentEntryFragment fragment = new PaymentEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, paymentArray stays null.
        if (getArguments() != null) {
            paymentArray = getArguments().getString("DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_payment_entry, container, false);

        customDialogs = new CustomDialogs(getContext());
        numberFormatter = new NumberFormatter();
        tv_no_info_txt = myView.findViewById(R.id.tv_no_info_txt);
        recyclerView = myView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is a field that outlives the view, so it is emptied before parsing; otherwise a
        // second onCreateView on the same instance would append every entry again.
        modelArrayList.clear();
        parsePaymentEntriesArray(paymentArray);
        return myView;
    }

    /**
     * Parse payment entiries array
     * */
    private void parsePaymentEntriesArray(String paymentEntriesArray) {
        // Only the exact text "[]" shows the no-info message. Any other string is parsed and the
        // message is hidden, even if no entry results.
        if(!paymentEntriesArray.equals("[]")) {
            tv_no_info_txt.setVisibility(View.GONE);
            try {
                JSONArray paymentEntries = new JSONArray(paymentEntriesArray);
                if (paymentEntries.length() > 0) {
                    for (int i = 0; i < paymentEntries.length(); i++) {

                        // A missing key or an element that is not an object throws JSONException
                        // and ends the loop. Entries already added are kept, and the adapter below
                        // is still attached.
                        JSONObject entry = paymentEntries.getJSONObject(i);
                        PaymentEntriesModel paymentEntriesModel = new PaymentEntriesModel();

                        paymentEntriesModel.setDateOfPayment(entry.getString("date_of_payment"));
                        paymentEntriesModel.setPaymentMethod(entry.getString("payment_method"));
                        paymentEntriesModel.setDescription(entry.getString("description"));
                        // The amount is stored as returned by NumberFormatter.formattedPrice, not
                        // as the raw amount_paid string.
                        paymentEntriesModel.setAmountPaid(numberFormatter.formattedPrice(entry.getString("amount_paid")));

                        modelArrayList.add(paymentEntriesModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter = new PaymentEntriesAdapter(modelArrayList, null);
            recyclerView.setAdapter(adapter);
        }else{
            tv_no_info_txt.setVisibility(View.VISIBLE);
        }
    }
}
