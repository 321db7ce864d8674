/*
 * Lists holidays in a RecyclerView, one row per HolidayModel.HolidaysResult, showing the reason, a
 * three-letter day name and a reformatted date. onBindViewHolder fills in the texts and sets a
 * click listener that opens a dialog through the holder's own CustomDialogs, passing the holiday's
 * reason and extra info. The dialog's callback dismisses it whichever button is pressed.
 */
package com.solvitec.workingdom.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.HolidayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HolidaysAdapter extends RecyclerView.Adapter<HolidaysAdapter.MyHolidaysViewHolder> {

    private ArrayList<HolidayModel.HolidaysResult> holidaysResults;

    public HolidaysAdapter(ArrayList<HolidayModel.HolidaysResult> holidaysResults) {
        this.holidaysResults = holidaysResults;
    }

    @NonNull
    @Override
    public HolidaysAdapter.MyHolidaysViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolidaysAdapter.MyHolidaysViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_holidays_in_location_layout,
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull HolidaysAdapter.MyHolidaysViewHolder myHolidaysViewHolder, int position) {
        HolidayModel.HolidaysResult holidaysResult = holidaysResults.get(position);

        //Set holiday reason
        myHolidaysViewHolder.tvReason.setText(holidaysResult.getReason());

        //set day name
        String day = (holidaysResult.getDay_name().substring(0,3)).toUpperCase();
        myHolidaysViewHolder.tvDay.setText(day);

        //set date
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfOut = new SimpleDateFormat(" dd MMM ", Locale.getDefault());
        String date ;
        try {
            date = sdfOut.format(sdfIn.parse(holidaysResult.getDate_of_holiday())).toUpperCase();
            myHolidaysViewHolder.tvDate.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        myHolidaysViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHolidaysViewHolder.customDialogs.createUniversalDialogWithHorizontalButtons(
                        holidaysResult.getReason(),
                        holidaysResult.getExtra_info(),
                        false,
                        "","OK",
                        new CustomDialogs.AlertDialogCallback() {
                            @Override
                            public void buttonPressed(String buttonText) {
                                // Any button press closes the dialog through the same
                                // CustomDialogs instance that opened it.
                                myHolidaysViewHolder.customDialogs.dismissAlertDialog();
                            }
                        }
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return holidaysResults.size();
    }

    class MyHolidaysViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate,tvDay,tvReason,tvExtraInfo;
        CustomDialogs customDialogs;
        MyHolidaysViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder builds its own CustomDialogs from the item view's context. The click
            // listener reuses it both to show the dialog and to dismiss it.
            customDialogs = new CustomDialogs(itemView.getContext());
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvReason = itemView.findViewById(R.id.tv_reason);
            tvExtraInfo = itemView.findViewById(R.id.tv_extra_info);
        }
    }
}
