/*
 * Shows resource types as a single-choice radio list. One adapter-wide lastCheckedPosition decides
 * which row is checked and colored with the tenant's gradient start color, while other rows use
 * black or white according to the theme. Tapping a row reports its Result through
 * OnResourceClicked, moves the checked position and rebinds every row. Binding the checked row
 * also reports it, so the host hears the initial selection and hears it again on each rebind.
 */
package com.solvitec.workingdom.resourceTypes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.ArrayList;

public class ResourceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Result> resultArrayList;
    private OnResourceClicked onResourceClicked;
    /**
     * This is a row index, not an id; a value at or beyond the list size leaves no row checked.
     */
    private int lastCheckedPosition = 0;

    public ResourceTypeAdapter(ArrayList<Result> resultArrayList, int lastCheckedPosition, OnResourceClicked onResourceClicked) {
        this.resultArrayList = resultArrayList;
        this.onResourceClicked = onResourceClicked;
        this.lastCheckedPosition = lastCheckedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_resource_type_layout, parent, false);
        return new ResourceTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Result resultModel = resultArrayList.get(position);
        ((ResourceTypeViewHolder) holder).bindData(resultModel);
    }

    @Override
    public int getItemCount() {
        return resultArrayList.size();
    }

    class ResourceTypeViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView tvName;
        private int selectionColor;
        /**
         * The theme and selection color are read once per holder, when it is created.
         */
        boolean isLightThemeEnabled;

        ResourceTypeViewHolder(View v) {
            super(v);
            radioButton = v.findViewById(R.id.radioBtn);
            tvName = v.findViewById(R.id.tv_resource_name);
            MyAppThemeInstance themeInstance = new MyAppThemeInstance(v.getContext());
            isLightThemeEnabled = themeInstance.isLightThemeEnabled();
            selectionColor = new TenantSettings(v.getContext()).getGradientStart();
        }

        public void bindData(final Result model) {
            radioButton.setChecked(getAdapterPosition() == lastCheckedPosition);
            tvName.setText(model.getName());
            if (getAdapterPosition() == lastCheckedPosition) {
                tvName.setTextColor(selectionColor);
                // This fires on every bind of the checked row, including scroll rebinds and the
                // rebind after a tap, so the listener can receive the same Result several times.
                onResourceClicked.resourceTypeClicked(model);
            } else {
                if (isLightThemeEnabled) {
                    tvName.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                } else {
                    tvName.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with row 0 checked, tapping row 2 reports row 2, sets
                    // lastCheckedPosition to 2, and the full rebind then unchecks row 0 and
                    // reports row 2 a second time.
                    onResourceClicked.resourceTypeClicked(model);
                    lastCheckedPosition = getAdapterPosition();
                    // A full refresh is used because both the old and the new checked rows must
                    // redraw, and a holder only knows its own position.
                    notifyDataSetChanged();
                }
            });

        }
    }
}
