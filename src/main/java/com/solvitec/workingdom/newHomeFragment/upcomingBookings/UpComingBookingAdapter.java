/*
 * Feeds a list of UpComingBookingResult items to a RecyclerView, one UpComingBookingsViewHolder
 * per row, with onBindViewHolder handing each item to the holder's bindData.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class UpComingBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<UpComingBookingResult> upComingBookingResults;
    public UpComingBookingAdapter(ArrayList<UpComingBookingResult> upComingBookingResults){
        this.upComingBookingResults = upComingBookingResults;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // There is only one view type, so viewType is ignored and every row inflates the same
        // layout.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_upcomings_bookings_layout,parent,false);
        viewHolder = new UpComingBookingsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates no other holder type.
        UpComingBookingsViewHolder upComingBookingsViewHolder = (UpComingBookingsViewHolder) holder;
        UpComingBookingResult upComingBookingResult = upComingBookingResults.get(position);
        upComingBookingsViewHolder.bindData(upComingBookingResult);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the caller's later edits to it change what this count
        // returns.
        return upComingBookingResults.size();
    }
}
