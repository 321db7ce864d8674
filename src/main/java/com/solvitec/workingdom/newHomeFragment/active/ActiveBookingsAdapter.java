/*
 * Feeds a list of active bookings into ActiveBookingViewHolder cards, one card per entry, using a
 * single view type. The list reference given to the constructor is read directly for both the
 * count and each bind.
 */
package com.solvitec.workingdom.newHomeFragment.active;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class ActiveBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ActiveBookingModel> activeBookingList;

    public ActiveBookingsAdapter(ArrayList<ActiveBookingModel> activeBookingList) {
        this.activeBookingList = activeBookingList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_active_booking_adapter_layout, parent, false);
        return new ActiveBookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ActiveBookingViewHolder.
        ActiveBookingViewHolder activeBookingViewHolder = (ActiveBookingViewHolder) holder;
        activeBookingViewHolder.bindData(activeBookingList.get(position));
    }

    @Override
    public int getItemCount() {
        return activeBookingList.size();
    }
}
