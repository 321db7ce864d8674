/*
 * Feeds a RecyclerView with location results. Each row inflates adapter_all_location_layout into
 * an AllLocationViewHolder, and onBindViewHolder hands the result at that position to bindData.
 * The list is held by reference, so the item count follows whatever the caller's list holds.
 */
package com.solvitec.workingdom.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.LocModel;

import java.util.ArrayList;

public class AllLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LocModel.Results> locationModelList;

    AllLocationAdapter(ArrayList<LocModel.Results> locationModelList) {
        this.locationModelList = locationModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_location_layout, parent, false);
        return new AllLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder creates AllLocationViewHolder
        // instances only.
        LocModel.Results locationModel = locationModelList.get(position);
        ((AllLocationViewHolder) holder).bindData(locationModel);
    }

    @Override
    public int getItemCount() {
        return locationModelList.size();
    }
}
