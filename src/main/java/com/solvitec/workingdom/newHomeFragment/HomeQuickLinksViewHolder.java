/*
 * Shows the quick links as a horizontally scrolling grid with two rows. The constructor sets the
 * layout manager once. Each bindData call builds a fresh adapter over the given list, so rebinding
 * simply replaces whatever links were shown before.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.memberAtAGlance.QuickLinksModel;
import com.solvitec.workingdom.newHomeFragment.quickLinks.HomeQuickLinksAdapter;

import java.util.ArrayList;

public class HomeQuickLinksViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;

    public HomeQuickLinksViewHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        // With HORIZONTAL orientation, the span count of 2 means two rows, and items fill column
        // by column as the grid scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2, RecyclerView.HORIZONTAL, false));
    }

    public void bindData(ArrayList<QuickLinksModel> data) {
        // A new adapter is made on every bind, so the list passed in is what is shown and no
        // earlier adapter state carries over.
        HomeQuickLinksAdapter quickLinksAdapter = new HomeQuickLinksAdapter(false, null, data, null);
        recyclerView.setAdapter(quickLinksAdapter);
    }
}
