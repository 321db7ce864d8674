/*
 * Feeds a RecyclerView from a list of coupon results. It inflates one glance card per row and
 * passes that row's item to ResourceGlanceViewHolder.bindData, which handles all display and click
 * wiring.
 */
package com.solvitec.workingdom.resourceCreditsGlance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.CouponsModel;

import java.util.ArrayList;

public class GlanceResourceCreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, and its size drives getItemCount, so changes made
     * to it elsewhere only show after the adapter is notified.
     */
    private ArrayList<CouponsModel.result> couponModelArrayList;

    public GlanceResourceCreditAdapter(ArrayList<CouponsModel.result> couponModelArrayList) {
        this.couponModelArrayList = couponModelArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_coupons_layout, parent, false);
        return new ResourceGlanceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only ever creates ResourceGlanceViewHolder.
       final CouponsModel.result model=couponModelArrayList.get(position);
       ((ResourceGlanceViewHolder) holder).bindData(model);

    }

    @Override
    public int getItemCount() {
        return couponModelArrayList.size();
    }
}
