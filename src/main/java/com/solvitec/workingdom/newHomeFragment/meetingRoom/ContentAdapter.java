/*
 * Adapter that shows each plan content entry as HTML-formatted text in a single TextView. There is
 * one view type: onCreateViewHolder always inflates the same layout, and onBindViewHolder hands
 * the entry at the given position to the holder.
 */
package com.solvitec.workingdom.newHomeFragment.meetingRoom;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference and must be non-null, because getItemCount reads its size
     * directly.
     */
    private ArrayList<ContentPlanModel> contentPlanModelArrayList = null;

    public ContentAdapter(ArrayList<ContentPlanModel> contentPlanModelArrayList) {
        this.contentPlanModelArrayList = contentPlanModelArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_content_adapter_layout, parent, false);
        return new MRContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentPlanModel contentPlanModel = contentPlanModelArrayList.get(position);
        // The cast holds because onCreateViewHolder only ever returns MRContentViewHolder.
        MRContentViewHolder mrContentViewHolder = (MRContentViewHolder) holder;
        mrContentViewHolder.bindData(contentPlanModel);

    }

    @Override
    public int getItemCount() {
        return contentPlanModelArrayList.size();
    }

    public static class MRContentViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPlanPrice;
        public MRContentViewHolder(View itemView) {
            super(itemView);

            tvPlanPrice = itemView.findViewById(R.id.tv_plan_price);
        }

        public void bindData(ContentPlanModel contentPlanModel) {

            // Html.fromHtml converts the markup in the content string into styled spans before it
            // is shown.
            tvPlanPrice.setText(Html.fromHtml(contentPlanModel.getContent()));

        }
    }
}
