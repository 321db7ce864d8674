/*
 * Hosts a horizontal carousel of active bookings that snaps one card at a time. When there is more
 * than one booking, it shows a dot indicator in the tenant's primary colour. The constructor sets
 * up the layout, the snapping and the decoration once per holder. bindData then swaps the
 * indicator in or out and installs a fresh adapter over the given list.
 */
package com.solvitec.workingdom.newHomeFragment.active;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.ArrayList;

public class HomeActiveBookingsViewHolder extends RecyclerView.ViewHolder {

    private int dotColor;
    private RecyclerView recyclerView;
    private DotsIndicatorDecoration dotsIndicatorDecoration;

    public HomeActiveBookingsViewHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Turning off nested scrolling keeps this inner horizontal list from taking part in the
        // outer list's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        String primaryColor = new TenantSettings(itemView.getContext()).color();
        // Black is used when checkString reports "null" for the tenant colour. The same colour is
        // then passed for both colour arguments of the decoration.
        dotColor = CheckEmptyString.checkString(primaryColor).equals("null") ? Color.BLACK : Color.parseColor(primaryColor);
        dotsIndicatorDecoration = new DotsIndicatorDecoration(12, 48, 30, dotColor, dotColor);

        //The below code align adapter item to center
        SnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper settles each fling on a single card, so the carousel moves one booking
        // at a time.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void bindData(ArrayList<ActiveBookingModel> activeBookingList) {
        //************************** Add items indicator ***************

        // One decoration per holder: removed before every bind, added back for more than one.
        recyclerView.removeItemDecoration(dotsIndicatorDecoration);
        // A single booking shows no dots, because an indicator for one page adds nothing.
        if (activeBookingList.size()>1){
            recyclerView.addItemDecoration(dotsIndicatorDecoration);
        }

        // A new adapter on each bind means the carousel always reflects the list passed in, with
        // no leftover state from a previous bind.
        ActiveBookingsAdapter adapter = new ActiveBookingsAdapter(activeBookingList);
        recyclerView.setAdapter(adapter);


    }
}
