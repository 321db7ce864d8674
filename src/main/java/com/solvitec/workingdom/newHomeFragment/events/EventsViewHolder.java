/*
 * Shows one home-screen row: an uppercase "events happening" heading above a horizontally
 * scrolling event list. The constructor sets up the layout manager, the spacing decoration and the
 * heading once per holder. Each bindData call then installs a fresh adapter over the given list.
 */
package com.solvitec.workingdom.newHomeFragment.events;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.EventsGlanceAdapter;
import com.solvitec.workingdom.homeFragment.GlanceModel;

import java.util.ArrayList;

public class EventsViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;

    public EventsViewHolder(View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(18, 0));
        TextView tvHeading = itemView.findViewById(R.id.tvHeading);
        // The heading string is uppercased using the default locale.
        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtEventsHappening).toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);
    }

    public void bindData(ArrayList<GlanceModel.Events> eventsArrayList) {

        // A new adapter is built on every bind with null as its second argument. The list is
        // passed straight through.
        EventsGlanceAdapter eventsGlanceAdapter = new EventsGlanceAdapter(eventsArrayList, null);
        recyclerView.setAdapter(eventsGlanceAdapter);

    }
}
