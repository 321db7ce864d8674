/*
 * Hosts a nested horizontal list of upcoming bookings inside an outer RecyclerView row. The
 * constructor sets up the inner list and the uppercased section header once. bindData builds a
 * fresh BookingIotAdapter over the given list and attaches it, replacing whatever adapter a
 * recycled holder showed before.
 */
package com.solvitec.workingdom.iotBookings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookingResult;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class UpcomingBookingIotViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmer_layout;

    public UpcomingBookingIotViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(56, 0));
        // With nested scrolling disabled, this inner horizontal list does not take part in nested
        // scrolling with the enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        TextView upcomingText = itemView.findViewById(R.id.tv_up_coming_bookings_header);
        // The header string is uppercased in code with the default locale before being handed to
        // CheckEmptyString.setTextViewSpacing.
        upcomingText.setText(itemView.getContext().getResources().getString(R.string.txtUpComingBookings).toUpperCase());
        CheckEmptyString.setTextViewSpacing(upcomingText);


    }

    public void bindData(ArrayList<UpComingBookingResult> upComingBookingResults) {
        BookingIotAdapter iotAdapter = new BookingIotAdapter(upComingBookingResults);
        recyclerView.setAdapter(iotAdapter);

    }
}
