/*
 * Shows a list of TimingsModel.services as single-choice cards in a RecyclerView, with one row
 * marked as selected at a time through lastCheckedPosition. onCreateViewHolder inflates the card
 * layout, and each holder tints its icon black or white according to the theme it reads when it is
 * created. onBindViewHolder checks the radio button and shades the card for the selected row,
 * sizes the card from the screen, and shows either the service's icon or a round letter badge. A
 * row click moves the selection, rebinds every row, and passes the service's description, name and
 * paid flag to the servicesInterFace callback.
 */
package com.solvitec.workingdom.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;

import java.util.List;

public class AmenitiesAdapter extends RecyclerView.Adapter<AmenitiesAdapter.MyViewHolder> {
    private List<TimingsModel.services> modalList;
    private servicesInterFace servicesInterFace;
    /**
     * Adapter position of the selected row. Starting at 0 selects the first service before any
     * click, and only one position is stored, so at most one radio button is checked.
     */
    private int lastCheckedPosition = 0;

    public AmenitiesAdapter(List<TimingsModel.services> modalList, AmenitiesAdapter.servicesInterFace servicesInterFace) {
        this.modalList = modalList;
        this.servicesInterFace = servicesInterFace;
    }

    @NonNull
    @Override
    public AmenitiesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AmenitiesAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_services_card_layout,
                parent,
                false
        ));

    }

    @Override
    public void onBindViewHolder(@NonNull AmenitiesAdapter.MyViewHolder holder, int position) {

        TimingsModel.services modal = modalList.get(position);

        // The checked state and the card shade are set on every bind, in both directions, because
        // a recycled holder still carries the state of the row it showed before.
        holder.radioButton.setChecked(holder.getAdapterPosition() == lastCheckedPosition);

        if (holder.getAdapterPosition()==lastCheckedPosition){
            holder.iv_cardView.setCardBackgroundColor(Color.parseColor("#209D9D9D"));
        }else {
            if (holder.isLightThemeEnabled)holder.iv_cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorWhite));
            else holder.iv_cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBackground));
        }

        // The card size is a fixed share of the screen: on a 1080 by 2340 pixel display, width is
        // 1080 / 6 = 180 and height is 2340 / 12 = 195. The cast requires the item view's context
        // to be an Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) holder.itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels / 6;
        int height = metrics.heightPixels / 12;
        holder.iv_cardView.getLayoutParams().width = width;
        holder.iv_cardView.getLayoutParams().height = height;

        int imageBackgroundColor;
        if (holder.isLightThemeEnabled) {
            imageBackgroundColor = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            imageBackgroundColor = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }

        // When there is no icon, the row falls back to a round badge showing the name's first
        // letter in upper case on the theme's image background. The name must then be non-empty,
        // since substring(0, 1) throws on an empty string.
        if (modal.getIcon() != null) {
            Glide.with(holder.itemView.getContext()).load(modal.getIcon()).into(holder.imageView);
        } else {
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig().textColor(holder.itemView.getResources().getColor(R.color.txtColor)).useFont(Typeface.DEFAULT).fontSize(65).bold()
                    .toUpperCase().endConfig()
                    .buildRound(modal.getName().substring(0, 1), imageBackgroundColor);
            holder.imageView.setImageDrawable(drawable);
        }

        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("DESC", modal.getDescription());
            bundle.putString("TITLE", modal.getName());
            bundle.putBoolean("PAID", modal.isPaid());
            // The selection is stored before notifyDataSetChanged so that the rebind unchecks the
            // old row and checks this one. The callback then receives the same position along with
            // the bundle keys DESC, TITLE and PAID.
            lastCheckedPosition=holder.getAdapterPosition();
            notifyDataSetChanged();
            servicesInterFace.serviceDescription(bundle, lastCheckedPosition);
        });

    }

    @Override
    public int getItemCount() {
        return modalList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCount;
        RelativeLayout root_layout;
        ImageView imageView;
        RadioButton radioButton;
        CardView iv_cardView;
        boolean isLightThemeEnabled;
        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
            root_layout = itemView.findViewById(R.id.root_layout);
            imageView = itemView.findViewById(R.id.iv_service);
            radioButton = itemView.findViewById(R.id.radioBtn);
            iv_cardView = itemView.findViewById(R.id.iv_cardView);

            // The field holds the result of isLightThemeEnabled(). It is read once per holder, so a
            // theme change only reaches holders created afterwards.
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();

            if (isLightThemeEnabled) {
                imageView.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            } else {
                imageView.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            }

        }
    }

    /**
     * Receives each row click with the chosen service's details and its adapter position.
     */
    public interface servicesInterFace {
        void serviceDescription(Bundle bundle, int position);
    }

}
