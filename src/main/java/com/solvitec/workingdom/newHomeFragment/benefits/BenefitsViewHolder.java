/*
 * Shows a benefits row: an upper-case heading and a horizontal inner list whose row count follows
 * how many benefits are bound. The constructor does the one-time setup of the heading and
 * decoration. bindData runs on each bind, picks a layout manager and installs a new
 * BenefitsGlanceAdapter.
 */
package com.solvitec.workingdom.newHomeFragment.benefits;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.BenefitsGlanceAdapter;
import com.solvitec.workingdom.membershipBenefits.Benefits;

import java.util.ArrayList;

public class BenefitsViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;

    public BenefitsViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Added here because a holder is built once but bound many times, so adding it in bindData
        // would stack decorations.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(24, 0));
        TextView tvHeading = itemView.findViewById(R.id.tv_heading);
        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtBenefitsGlance).toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);
    }

    public void bindData(ArrayList<Benefits> benefitsArrayList, boolean hasActiveBookings) {
        // A horizontal grid fills column by column, so its span count is the number of rows. One
        // item gets a plain row, two get two rows, and five get three rows over two columns. An
        // empty list matches no branch and keeps the current layout manager.
        if (benefitsArrayList.size() == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        } else if (benefitsArrayList.size() == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        } else if (benefitsArrayList.size() > 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, GridLayoutManager.HORIZONTAL, false));
        }

        BenefitsGlanceAdapter benefitsGlance = new BenefitsGlanceAdapter(benefitsArrayList, true, hasActiveBookings);
        recyclerView.setAdapter(benefitsGlance);
    }
}
