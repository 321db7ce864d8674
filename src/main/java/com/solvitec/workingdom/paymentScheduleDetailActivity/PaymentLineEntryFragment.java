/*
 * Receives the line items as a JSON array string in its "DATA" argument and reads it back in
 * onCreate. It parses the string in onCreateView, once the list view and the empty-text view
 * exist. Each array element becomes a PaymentLineEntriesModel, and the resulting list is handed to
 * PaymentEntriesAdapter. Input that is exactly "[]" shows the no-info text instead of a list.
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

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.paymentSchedule.PaymentEntriesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the line items of a schedule entry from the JSON array string given to newInstance, the
 * line-item counterpart of PaymentEntryFragment.
 */
public class PaymentLineEntryFragment extends Fragment {

    String paymentLineArray;
    RecyclerView recyclerView;
    TextView tv_no_info_txt;
    /**
     * The list is cleared before each parse, so rebuilding the view does not duplicate rows.
     */
    List<PaymentLineEntriesModel> modelArrayList = new ArrayList<>();

    /**
     * Storing the string in the arguments lets it survive the fragment being recreated.
     */
    public static PaymentLineEntryFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("DATA", data);
        PaymentLineEntryFragment fragment = new PaymentLineEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paymentLineArray = getArguments().getString("DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_payment_entry, container, false);
        tv_no_info_txt = myView.findViewById(R.id.tv_no_info_txt);
        recyclerView = myView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This must run after the views are found, because the parse toggles tv_no_info_txt and
        // sets recyclerView's adapter.
        parsePaymentLineEntriesArray(paymentLineArray);
        return myView;
    }

    private void parsePaymentLineEntriesArray(String lineEntriesArray) {
        // The DATA string must be non-null. The comparison is exact text, so an empty array
        // written as "[ ]" takes this branch and yields an empty list.
        if (!lineEntriesArray.equals("[]")) {
            tv_no_info_txt.setVisibility(View.GONE);
            modelArrayList.clear();
            try {
                // An element without a "description" or "amount" makes getString throw, which ends
                // parsing. Rows added before that point are still shown.
                JSONArray lineArray = new JSONArray(lineEntriesArray);
                for (int i = 0; i < lineArray.length(); i++) {
                    JSONObject item = lineArray.getJSONObject(i);
                    PaymentLineEntriesModel model = new PaymentLineEntriesModel();
                    model.setDescription(item.getString("description"));
                    model.setAmount(item.getString("amount"));
                    modelArrayList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is set even after a parse failure. Its first argument is null here, and
            // this fragment fills only the second.
            recyclerView.setAdapter(new PaymentEntriesAdapter(null, modelArrayList));
        } else {
            // In the empty case no adapter is set, so the list area stays blank under the message.
            tv_no_info_txt.setVisibility(View.VISIBLE);
        }
    }
}
