/*
 * Binds a list of LocModel.Service objects, one row per service. Each row is inflated from
 * adapter_location_services_layout, shows the service name, and has its icon loaded by Glide. The
 * adapter keeps the caller's list by reference, so the caller must notify the adapter after
 * changing that list.
 */
package com.solvitec.workingdom.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.LocModel;

import java.util.ArrayList;

/**
 * Horizontal strip of a location's services (icon and name) inside an all-locations row.
 */
public class LocationServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Size and contents are read at bind time from the caller's list, so a null list would fail in
     * getItemCount.
     */
    private final ArrayList<LocModel.Service> serviceArrayList;

    /**
     * The constructor is package-private, so only code in this package can build the adapter.
     */
    LocationServicesAdapter(ArrayList<LocModel.Service> serviceArrayList) {
        this.serviceArrayList = serviceArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_services_layout, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ServiceViewHolder) holder).bindData(serviceArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return serviceArrayList.size();
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvTitle;

        ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        void bindData(LocModel.Service service) {
            tvTitle.setText(service.getName());
            // Rows are recycled, so the same ImageView gets a new load on each bind. Glide
            // replaces any earlier request still pending on that view.
            Glide.with(itemView.getContext()).load(service.getIcon()).into(ivIcon);
        }
    }
}
