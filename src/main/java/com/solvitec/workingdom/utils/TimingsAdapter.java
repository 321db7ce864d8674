/*
 * Renders opening hours, one row per TimingsModel.Timings day, and passes each bound row's data to
 * a TimeInterFace callback. onBindViewHolder shortens the day to three capitals and converts the
 * HH:mm start of the open and close times to 12-hour text. It also works out the open span, so
 * that a span of 23:59 can be shown as "24 Hours". Today's row, matched by its full English
 * weekday name, is drawn bold. Each bind builds a Bundle with the display text, today's name, the
 * day, both 12-hour times and the open flag, and hands it to timeData, so the callback runs
 * whenever a row is bound.
 */
package com.solvitec.workingdom.utils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimingsAdapter extends RecyclerView.Adapter<TimingsAdapter.MyViewHolder> {
    private ArrayList<TimingsModel.Timings> list;
    private TimeInterFace timeInterFace;
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Written during a bind and read later in the same bind. Because they are fields, they hold
     * the times of the most recently parsed row.
     */
    private String _12HourOpenTime,_12HourCloseTime;

    public TimingsAdapter(ArrayList<TimingsModel.Timings> list, TimeInterFace  timeInterFace) {
        this.list = list;
        this.timeInterFace = timeInterFace;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timings_card_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TimingsModel.Timings timingModel = list.get(position);
        String open_time = timingModel.getOpen_time();
        String close_time = timingModel.getClose_time();
        // The day must have at least three characters; "Monday" is shown as "MON".
        String days = timingModel.getDay().substring(0,3);

        holder.tvDays.setText(days.toUpperCase());
        // Only the first five characters are used, so "09:30:00" becomes "09:30". Both times need
        // at least five characters.
        String openHhmmTime = open_time.substring(0,5);
        String closeHhmmTime = close_time.substring(0,5);
        Calendar c = Calendar.getInstance();
        // Today's full weekday name in English, such as "Monday". It is compared with getDay() to
        // pick the row drawn bold.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String strDate = sdf.format(c.getTime());
        long hours=0,minutes=0;

        try {
            // Create 2 dates starts and ends
            SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat sdf12 = new SimpleDateFormat("hh:mm a", Locale.getDefault());

            // Both times parse onto the same base date, so diff is simply close minus open. A
            // close time earlier than the open time gives a negative span.
            Date startDate = sdf24.parse(openHhmmTime);
            Date endDate = sdf24.parse(closeHhmmTime);
            _12HourOpenTime = sdf12.format(startDate);
            _12HourCloseTime = sdf12.format(endDate);


            // Get milliseconds of difference between two dates
            long diff = endDate.getTime() - startDate.getTime();

            // Convert to seconds, then take the minutes part and the whole hours
            long seconds = diff / 1000;
            // Example: 09:00 to 17:30 is 30600 s, giving hours 8 and minutes 30. 00:00 to 23:59
            // gives hours 23 and minutes 59.
            minutes = (seconds/60) % 60;
            hours = (seconds / 3600);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(timingModel.getDay().equals(strDate)){
            holder.tvDays.setTypeface(null, Typeface.BOLD);
            holder.tvTimings.setTypeface(null, Typeface.BOLD);
        }else{
            holder.tvDays.setTypeface(null, Typeface.NORMAL);
            holder.tvTimings.setTypeface(null, Typeface.NORMAL);
        }

        Bundle bundle = new Bundle();
        // is_open_on_day is a string and must equal "true" exactly for the day to count as open.
        if(timingModel.getIs_open_on_day().equals("true")) {
            // A span of exactly 23 h 59 min is the only case shown as "24 Hours". Any other span
            // prints both 12-hour times, such as "09:00 AM to 05:30 PM" in an English locale.
            if (minutes==59 && hours==23){
                holder.tvTimings.setText("24 Hours");
                bundle.putString("TIME", "24 Hours");
            }else {
                String timings = _12HourOpenTime+" to "+_12HourCloseTime;
                holder.tvTimings.setText(timings);
                bundle.putString("TIME", timings);
            }
        }else{
            // The row shows "Closed", but TIME in the bundle still carries the open and close
            // times.
            holder.tvTimings.setText("Closed");
            String timings = _12HourOpenTime+" to "+_12HourCloseTime;
            bundle.putString("TIME", timings);
        }

        bundle.putString("TODAY", strDate);
        bundle.putString("DAYS", timingModel.getDay());
        bundle.putString("OPEN_TIME", _12HourOpenTime);
        bundle.putString("CLOSE_TIME", _12HourCloseTime);
        bundle.putString("IS_OPEN", timingModel.getIs_open_on_day());
        bundle.putSerializable("MAP",map);
        // Called on every bind rather than once per list, so the receiver can see the same day
        // many times as rows scroll back into view.
        timeInterFace.timeData(bundle);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvDays,tvTimings;
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDays = itemView.findViewById(R.id.tvDays);
            tvTimings = itemView.findViewById(R.id.tvTimings);
        }
    }

    public interface TimeInterFace{
        void timeData(Bundle bundle);
    }
}
