/*
 * Turns a list of upcoming bookings into cards. Each row inflates the IoT booking layout into an
 * IotBookingViewHolder, and binding hands the booking at that position to the holder's bindData.
 * The adapter keeps the caller's list reference, so that list's size and contents drive the item
 * count and binding directly.
 */
package com.solvitec.workingdom.iotBookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.newHomeFragment.upcomingBookings.UpComingBookingResult;

import java.util.ArrayList;

public class BookingIotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<UpComingBookingResult> upComingBookingResults;

    public BookingIotAdapter(ArrayList<UpComingBookingResult> upComingBookingResults) {
        this.upComingBookingResults = upComingBookingResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_iot_booking_layout, parent, false);
        return new IotBookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IotBookingViewHolder) holder).bindData(upComingBookingResults.get(position));

    }

    @Override
    public int getItemCount() {
        // An empty list yields zero items, so no rows are created.
        return upComingBookingResults.size();
    }
}
