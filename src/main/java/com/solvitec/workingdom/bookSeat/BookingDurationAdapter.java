/*
 * Lists booking durations as radio-button cards with a single selection, and reports the chosen
 * one to a listener. Each bind formats the plan's name and unit into display text and writes it
 * into one Bundle that all rows share. When the selected row binds, it reports its 1-based
 * position and that Bundle through OnCardItemClickListener. A tap moves the selection, binds the
 * tapped row at once and then rebinds every row, so the listener hears about the new choice each
 * time the selected row is bound.
 */
package com.solvitec.workingdom.bookSeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.ArrayList;
import java.util.Objects;

public class BookingDurationAdapter extends RecyclerView.Adapter<BookingDurationAdapter.MyViewHolder> {
    /**
     * Starts at 0, so the first plan is selected and reported on the first bind.
     */
    private int lastCheckedPosition = 0;
    private int periodMultipleValue;
    private ArrayList<PlanModel> planModelArrayList;
    private OnCardItemClickListener onCardItemClickListener;
    /**
     * Shared across binds; it holds the text built for the most recently bound "Minutes" row.
     */
    private String totalHourAndMinutes = null;
    /**
     * One Bundle serves every row, and each bind overwrites its keys, so it holds the values of
     * the row bound last. A listener that keeps the reference will see it change on later binds.
     */
    Bundle bundle = new Bundle();

    public BookingDurationAdapter(ArrayList<PlanModel> planModelArrayList, OnCardItemClickListener onCardItemClickListener) {
        this.planModelArrayList = planModelArrayList;
        this.onCardItemClickListener = onCardItemClickListener;
    }

    public interface OnCardItemClickListener {
        void onItemClick(String numberOfUnits, Bundle Unit);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quick_resources_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final PlanModel planModel = planModelArrayList.get(position);
        holder.radioButton.setChecked(position == lastCheckedPosition);

        bundle.putString("VALUE", planModel.getName());
        bundle.putString("UNIT", planModel.getUnit());

        // For "Minutes" plans the name must parse as an integer, or parseInt throws. Example: "90"
        // gives Hours "1" and Minutes "30".
        if (planModel.getUnit().equals("Minutes")) {
            String Hours = String.valueOf(Integer.parseInt(planModel.getName()) / 60);
            String Minutes = Integer.toString(Integer.parseInt(planModel.getName()) % 60);
            // Pads minutes to two digits, so "5" becomes "05". The checks below compare against
            // "00" and "0" as text.
            if (Minutes.length() == 1) {
                Minutes = "0" + Minutes;
            }

            bundle.putString("HOURS", Hours);
            bundle.putString("MINUTES", Minutes);

            // Examples: "120" gives "2 Hours"; "90" gives "1 Hours", a newline, then "30 Minutes";
            // "45" gives "45 Minutes"; "5" gives "05 Minutes".
            if (Objects.equals(Minutes, "00")) {
                totalHourAndMinutes = Integer.parseInt(planModel.getName()) / 60 + " Hours";
            } else if (!Objects.equals(Hours, "0") && !Objects.equals(Minutes, "00")) {
                totalHourAndMinutes = Integer.parseInt(planModel.getName()) / 60 + " Hours" + '\n' + Minutes +" Minutes";
            } else if (Objects.equals(Hours, "0")) {
                totalHourAndMinutes = Minutes + " " + planModel.getUnit();
            }
            holder.tvName.setText(totalHourAndMinutes);
            bundle.putString("TIME", totalHourAndMinutes);
        } else {
            // Other units are shown as name and unit joined by a space, for example "2 Days" for
            // name "2" and unit "Days".
            String planModelBundle = planModel.getName() + " " + planModel.getUnit();
            holder.tvName.setText(planModelBundle);
            bundle.putString("TIME", planModelBundle);
        }

        if (position == lastCheckedPosition) {
            // Reports a 1-based count: the third row, at position 2, sends "3".
            periodMultipleValue = position + 1;
            holder.tvName.setTextColor(holder.selectionColor);
            onCardItemClickListener.onItemClick(String.valueOf(periodMultipleValue), bundle);
        } else {
            // Unselected rows are reset to the theme's text color, because a recycled view may
            // still carry the selection color.
            if (holder.isLightThemeEnabled)
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
            else
                holder.tvName.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public int getItemCount() {
        return planModelArrayList.size();
    }

    /**
     * Reads the theme flag and the tenant's gradient start color once, when each holder is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        boolean isLightThemeEnabled;
        private int selectionColor;
        TextView tvName;
        LinearLayout tvSelectedLinearLayout;
        RadioButton radioButton;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_resource_name);
            radioButton = itemView.findViewById(R.id.radioBtn);
            tvSelectedLinearLayout = itemView.findViewById(R.id.tv_selected_linear_layout);
            // Hides the selection strip from the shared card layout.
            tvSelectedLinearLayout.setVisibility(View.GONE);
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the selection and binds the tapped row at once, so the listener gets the
                    // tapped row's values. The rebind started by notifyDataSetChanged then reports
                    // the tapped row again from onBindViewHolder.
                    lastCheckedPosition = getAdapterPosition();
                    // A tap during a layout pass can give NO_POSITION; the direct bind is skipped
                    // then, but the full refresh below still runs.
                    if (lastCheckedPosition != RecyclerView.NO_POSITION)
                        onBindViewHolder(MyViewHolder.this, lastCheckedPosition);
                    notifyDataSetChanged();

                }
            });

        }
    }
}
