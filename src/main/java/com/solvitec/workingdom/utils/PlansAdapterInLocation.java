/*
 * Shows a list of plan resources as photo tiles with a radio button, keeping one row selected and
 * reporting the selected plan to a transferData callback. The selection lives in
 * lastCheckedPosition. A click on a row or on its icon stores that row's position and rebinds
 * every row with notifyDataSetChanged. Binding the selected row then calls allData with its model.
 * Rows without a photo get a letter tile drawn with TextDrawable instead of a Glide image.
 */
package com.solvitec.workingdom.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.PlanModelInLocation;

import java.util.ArrayList;

public class PlansAdapterInLocation extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the row's views; the theme flag is read once when the holder is created, so a recycled
     * holder keeps the flag it was created with.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView resourceIcon;
        RadioButton radioButton;
        boolean isLightThemeEnabled;
        LinearLayout tv_selected_linear_layout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            resourceIcon = itemView.findViewById(R.id.resource_icon);
            radioButton = itemView.findViewById(R.id.radioBtn);
            tv_selected_linear_layout=itemView.findViewById(R.id.tv_selected_linear_layout);
            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            // Outline clipping needs API 21, so older devices show the icon unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resourceIcon.setClipToOutline(true);
            }
        }
    }

    private transferData transferData;
    private ArrayList<PlanModelInLocation> mList;
    /**
     * Index of the single selected row; starting at 0 means the first row is selected and reported
     * before any click.
     */
    private int lastCheckedPosition = 0;

    public PlansAdapterInLocation(ArrayList<PlanModelInLocation> mList, com.solvitec.workingdom.utils.PlansAdapterInLocation.transferData transferData) {
        this.mList = mList;
        this.transferData = transferData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_resource_rectangular_photo_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlanModelInLocation model = mList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Because holders are recycled, the checked state and the selection strip are set on every
        // bind, for the selected row and for all others.
        myViewHolder.radioButton.setChecked(position == lastCheckedPosition);
        if (position == lastCheckedPosition) {
            myViewHolder.tv_selected_linear_layout.setVisibility(View.VISIBLE);
            // allData runs each time the selected row is bound, including after every
            // notifyDataSetChanged and when the row scrolls back into view, so the receiver may
            // get the same plan more than once.
            transferData.allData(model, holder.getAdapterPosition());
        } else {

            myViewHolder.tv_selected_linear_layout.setVisibility(View.GONE);
        }

        int backgroundColor;

        if (myViewHolder.isLightThemeEnabled) {
            backgroundColor = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
        } else {
            backgroundColor = holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);
        }

        // The first photo is used as the icon; with an empty photo list the name's first letter is
        // drawn instead, which needs a non-empty name for substring(0,1).
        if (model.getResourceTypeInPlanLocationModel().getPhotosArrayList().size() > 0) {
            Glide.with(myViewHolder.itemView.getContext()).load(model.getResourceTypeInPlanLocationModel().getPhotosArrayList().get(0).getUrl()).into(myViewHolder.resourceIcon);
        } else {
            // No photo: show the first letter of the resource type name
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(120)
                    .endConfig()
                    .buildRect(""+model.getResourceTypeInPlanLocationModel().getName().substring(0,1).toUpperCase(), backgroundColor);
            myViewHolder.resourceIcon.setImageDrawable(drawable1);
        }

        // The position is read from the holder at click time rather than captured during the bind,
        // so it matches the row's current place in the list.
        holder.itemView.setOnClickListener(view -> {
            lastCheckedPosition = myViewHolder.getAdapterPosition();
            notifyDataSetChanged();
        });


        myViewHolder.resourceIcon.setOnClickListener(view -> {
            lastCheckedPosition = myViewHolder.getAdapterPosition();
            notifyDataSetChanged();
            // Unlike a row click, an icon click also reports the plan straight away, in addition
            // to the report made when the rebind reaches the selected row.
            transferData.allData(model, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Callback from the adapter to its owner, carrying the selected plan and its adapter position.
     */
    public interface transferData {
        void allData(PlanModelInLocation model, int position);
    }
}
