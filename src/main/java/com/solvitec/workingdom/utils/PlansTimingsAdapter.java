/*
 * Lists a plan's opening hours, one day per row, showing a three-letter day and then the hours in
 * 12-hour form, "24 Hours" or "Closed". Each bind cuts the stored times to HH:mm, parses them,
 * formats them for display and measures the span between them. Today's row, found by comparing
 * against the English weekday name, is drawn in bold.
 */
package com.solvitec.workingdom.utils;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.model.PlansModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlansTimingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    class PlansTimingViewHolder extends RecyclerView.ViewHolder {
        TextView tvDays;
        TextView tvTimings;
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        PlansTimingViewHolder(View itemView) {
            super(itemView);

            tvDays = itemView.findViewById(R.id.tvDays);
            tvTimings = itemView.findViewById(R.id.tvTimings);
        }
    }

    private ArrayList<PlansModel.Timings> timingsArrayList;
    /**
     * Hold the last formatted open and close times; they are adapter fields shared by all rows and
     * are written during each bind before being shown.
     */
    private String _12HourOpenTime;
    private String _12HourCloseTime;

    public PlansTimingsAdapter(ArrayList<PlansModel.Timings> timingsArrayList) {
        this.timingsArrayList = timingsArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timings_card_layout, parent, false);
        return new PlansTimingViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlansModel.Timings timings = timingsArrayList.get(position);

        String openTime = timings.getOpen_time();
        String closeTime = timings.getClose_time();
        // Takes the first three letters of the day name, e.g. "Wednesday" becomes "WED" after
        // upper-casing; a name shorter than three characters would throw.
        String day = timings.getDay().substring(0, 3);


        PlansTimingViewHolder plansTimingViewHolder = (PlansTimingViewHolder) holder;

        plansTimingViewHolder.tvDays.setText(day.toUpperCase());


        // Keeps only hours and minutes, so a stored time such as "09:00:00" becomes "09:00"; each
        // time must have at least five characters.
        String shortOpenTime=openTime.substring(0, 5);
        String shortCloseTime=closeTime.substring(0, 5);

        //know which day is present day
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        String presentDayOfWeek = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());

        long hour = 0;
        long minute = 0;
        try {

            SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

            Date date1 = sdf24.parse(String.valueOf(shortOpenTime));
            Date date2 = sdf24.parse(String.valueOf(shortCloseTime));
            _12HourOpenTime=displayFormat.format(date1);
            _12HourCloseTime=displayFormat.format(date2);

            // Example: open 09:00 and close 17:30 give 8 h 30 min, and the text becomes "09:00 AM
            // to 05:30 PM" in an English locale. A close time earlier than the open time gives a
            // negative span.
            long difference = date2.getTime() - date1.getTime();
            minute = difference / (60 * 1000) % 60;
            hour = difference / (60 * 60 * 1000);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (timings.getDay().equals(presentDayOfWeek)) {
            plansTimingViewHolder.tvDays.setTypeface(null, Typeface.BOLD);
            plansTimingViewHolder.tvTimings.setTypeface(null, Typeface.BOLD);
        } else {
            plansTimingViewHolder.tvDays.setTypeface(null, Typeface.NORMAL);
            plansTimingViewHolder.tvTimings.setTypeface(null, Typeface.NORMAL);
        }
            // The open flag is compared with the exact string "true", so any other value,
            // including a different case, shows Closed.
            if (timings.getIs_open_on_day().equals("true")) {
               // Open 00:00 and close 23:59 give 23 h 59 min, the only span treated as open all
               // day.
               if(minute==59 && hour==23){
                   plansTimingViewHolder.tvTimings.setText("24 Hours");
               }else{
                   plansTimingViewHolder.tvTimings.setText(_12HourOpenTime + " to " + _12HourCloseTime);
               }

            } else {
                plansTimingViewHolder.tvTimings.setText("Closed");
            }

    }

    @Override
    public int getItemCount() {
        return timingsArrayList.size();
    }
}
