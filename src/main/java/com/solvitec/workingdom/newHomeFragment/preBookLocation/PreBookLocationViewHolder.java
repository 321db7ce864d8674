/*
 * Builds the pre-book location row of the home list: the constructor sets up a horizontal inner
 * RecyclerView and an upper-cased header once per holder, and bindData attaches a fresh
 * PreBookLocationAdapter for the given locations each time the row is bound.
 */
package com.solvitec.workingdom.newHomeFragment.preBookLocation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.homeFragment.PreBookLocationAdapter;

import java.util.ArrayList;

public class PreBookLocationViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    public PreBookLocationViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(36, 0));
        // Nested scrolling is turned off so the inner horizontal list does not take part in the
        // outer list's vertical scroll.
        recyclerView.setNestedScrollingEnabled(false);
        TextView txt_left_hand2 = itemView.findViewById(R.id.txt_left_hand2);
        txt_left_hand2.setText(itemView.getContext().getResources().getString(R.string.txtPreBookLocation).toUpperCase());
        CheckEmptyString.setTextViewSpacing(txt_left_hand2);
    }

    public void bindData(ArrayList<GlanceModel.PreBookLocation> mPreBookLocations) {
        // A new adapter is made on every bind and replaces the previous one, so the row always
        // shows the list passed in last.
        PreBookLocationAdapter preBookLocationAdapter = new PreBookLocationAdapter(mPreBookLocations,null);
        recyclerView.setAdapter(preBookLocationAdapter);
    }
}
