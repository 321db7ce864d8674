/*
 * Holds the horizontal upcoming-bookings row. The constructor sets up a horizontal list with item
 * spacing, shows the section title in upper case and starts a shimmer placeholder. bindData stops
 * and hides the shimmer once the list has entries, or keeps it running if the list is empty. In
 * both cases it then puts a new UpComingBookingAdapter on the list.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

public class UpComingsViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private ShimmerFrameLayout shimmer_layout;

    public UpComingsViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(56, 0));
        // The row does not pass nested scroll events to its parent.
        recyclerView.setNestedScrollingEnabled(false);

        TextView upComingBookingTV = itemView.findViewById(R.id.tv_up_coming_booking);
        String text = itemView.getContext().getResources().getString(R.string.txtUpComingBookings).toUpperCase();
        upComingBookingTV.setText(text);
        CheckEmptyString.setTextViewSpacing(upComingBookingTV);

        shimmer_layout = itemView.findViewById(R.id.shimmer_layout);
        // The shimmer runs from creation, so the row looks like it is loading until bindData gets
        // a non-empty list.
        shimmer_layout.setVisibility(View.VISIBLE);
        shimmer_layout.startShimmer();
    }

    public void bindData(ArrayList<UpComingBookingResult> upComingBookingResultArrayList) {
        // An empty list keeps the shimmer visible, so "no bookings" looks the same as "still
        // loading".
        if (upComingBookingResultArrayList.size() > 0) {
            shimmer_layout.stopShimmer();
            shimmer_layout.setVisibility(View.GONE);
        } else {
            shimmer_layout.setVisibility(View.VISIBLE);
            shimmer_layout.startShimmer();
        }
        // Each call swaps in a new adapter built on the passed list, replacing the one from the
        // previous bind.
        UpComingBookingAdapter upComingBookingAdapter = new UpComingBookingAdapter(upComingBookingResultArrayList);
        recyclerView.setAdapter(upComingBookingAdapter);
    }
}
