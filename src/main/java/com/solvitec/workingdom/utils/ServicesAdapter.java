/*
 * Shows a list of TimingsModel.services entries in a RecyclerView, one
 * adapter_service_details_layout row per entry. onCreateViewHolder builds a ServiceViewHolder,
 * which reads the light or dark theme once and tints the icon to match. onBindViewHolder then
 * hands the entry at that position to bindData. bindData loads the icon with Glide when the entry
 * has one; otherwise it draws the first letter of the name on a tile coloured for the theme. It
 * hides the description when it holds no usable text.
 */
package com.solvitec.workingdom.utils;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;

import java.util.ArrayList;
import java.util.Objects;

public class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Held by reference, so the caller's list sets both the row count and the content. A change to
     * it shows only after a notify call on this adapter.
     */
    private ArrayList<TimingsModel.services> servicesArrayList;

    public ServicesAdapter(ArrayList<TimingsModel.services> servicesArrayList) {
        this.servicesArrayList = servicesArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_service_details_layout,parent,false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimingsModel.services services = servicesArrayList.get(position);
        // The cast holds because onCreateViewHolder only ever returns a ServiceViewHolder.
        ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        viewHolder.bindData(services);
    }

    @Override
    public int getItemCount() {
        return servicesArrayList.size();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle,tvDescription;
        private ImageView ivIcon;
        private boolean isLightThemeEnabled;

        ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            ivIcon = itemView.findViewById(R.id.iv_icon);

            // The theme is read once for each holder, and a recycled holder keeps that value. A
            // theme change therefore shows only on rows created after it.
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            // SRC_ATOP tints every opaque pixel of whatever drawable the icon shows: black for the
            // light theme and white for the dark one. This applies to the Glide image and to the
            // letter tile.
            if(isLightThemeEnabled) {
                ivIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK,
                        android.graphics.PorterDuff.Mode.SRC_ATOP));
            }
            else{
                ivIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE,
                        android.graphics.PorterDuff.Mode.SRC_ATOP));
            }

        }
        public void bindData(TimingsModel.services services) {
            int color;
            // Background colour for the letter-tile fallback, picked from the cached theme flag.
            if(isLightThemeEnabled)
                color = itemView.getResources().getColor(R.color.imageBackgroundColor);
            else
                color = itemView.getResources().getColor(R.color.imageDarkBackgroundColor);

            if (services.getIcon() != null) {
                Glide.with(itemView.getContext())
                        .load(services.getIcon())
                        .into(ivIcon);
            }
            else{
                // Fallback tile: a name such as "plumbing" gives an upper-cased "P" at size 45 on
                // the theme colour. getName() must be non-empty here, because substring(0,1) needs
                // at least one character.
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(itemView.getResources().getColor(R.color.txtColor))
                        .useFont(Typeface.DEFAULT)
                        .fontSize(45)
                        .bold()
                        .toUpperCase()
                        .endConfig()
                        .buildRect(services.getName().substring(0,1), color);
                ivIcon.setImageDrawable(drawable);
            }

            tvTitle.setText(services.getName());
            // The literal string "null" is treated as a missing description, like "" and a real
            // null. Any of the three collapses the description view, so no blank space is left.
            if(Objects.equals(services.getDescription(), "") ||
                    Objects.equals(services.getDescription(), "null") ||
                    Objects.equals(services.getDescription(), null) ){
                    tvDescription.setVisibility(View.GONE);
            }
            else {
                // Visibility is set back explicitly because a recycled holder may have hidden the
                // view for an earlier entry.
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(services.getDescription());
            }

        }
    }
}
