/*
 * Shows the flat list of plan benefit rows built by PlanDetailAdapter's credits row, with one
 * TextView per CreditsModel. Each model's differentiating tag picks the text format, while the
 * adapter itself only sizes to the given ArrayList and indexes into it.
 */
package com.solvitec.workingdom.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.CreditsModel;

import java.util.ArrayList;

public class PlanDetailsAdapter extends RecyclerView.Adapter<PlanDetailsAdapter.MyViewHolder> {

    private ArrayList<CreditsModel> mList;

    public PlanDetailsAdapter(ArrayList<CreditsModel> mList) {
        this.mList = mList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_plan_details_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CreditsModel currentItem = mList.get(position);
        holder.bindData(currentItem);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv1;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
        }

        public void bindData(CreditsModel item) {
            // The tag is "0" for credit packs, "1" for coupons and "2" for the overnight row.
            switch (item.getDiffrentiatingValueForCouponsAndCredits()) {
                case "0": {
                    // Credits are counted per pack, so the total is scaled by quantity. Credits
                    // "5", quantity 2 and validity "30" give "Name - Valid for 30 days  • 10
                    // credits". A non-numeric credits string throws NumberFormatException.
                    int total = Integer.parseInt(item.getCredits()) * item.getQuantity();
                    String validityDays = item.getValidityInDays();
                    String finalResult = item.getName() + " - Valid for " + validityDays + " days  •" + " " + total + " credits";
                    tv1.setText(finalResult);
                    break;
                }
                case "1": {
                    String validityUnit = item.getValidityInDays();
                    // For coupons the credits field holds the access period, so access period "1"
                    // with quantity 3 and a unit U reads "Name - Valid for 3 U".
                    String finalResult = item.getName() + " - Valid for " + (Integer.parseInt(item.getCredits()) * item.getQuantity()) +
                            " " + validityUnit;
                    tv1.setText(finalResult);
                    break;
                }
                default:
                    // The overnight row, and any other tag, shows the name alone.
                    tv1.setText(item.getName());
            }
        }
    }
}
