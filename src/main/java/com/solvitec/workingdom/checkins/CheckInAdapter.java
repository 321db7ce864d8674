/*
 * Binds a list of check-in log entries to rows. Each row shows the entry's check-in and check-out
 * moments as a date "at" a time, or a not-yet message when that timestamp is null.
 */
package com.solvitec.workingdom.checkins;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.invitedGuest.InvitedGuestAdapter;

import java.util.ArrayList;

class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {

    /**
     * Assigned directly from the constructor argument, so changes made to that list show up on the
     * next count or bind.
     */
    private ArrayList<CheckInLogsModel> modelList;
    private InvitedGuestAdapter.OnAdapterItemClickListener onAdapterItemClickListener;

    public CheckInAdapter(ArrayList<CheckInLogsModel> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckInViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_in_logs_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckInViewHolder holder, int position) {
        CheckInLogsModel model = modelList.get(position);
        // Both branches set the text, so a recycled row never keeps text from an earlier entry.
        // Example: an entry with an in-time and a null out-time shows the formatted in-time and
        // the not-checked-out message.
        if (model.getIn_timestamp() != null){
            String date = holder.timeStampConverter.convertTimeToDate(model.getIn_timestamp());
            String time = holder.timeStampConverter.convertTimeToTime(model.getIn_timestamp());
            holder.tvCheckedInOn.setText(date+" at "+time);
        }else{
            holder.tvCheckedInOn.setText("Has't checked in yet.");
        }
        if (model.getOut_timestamp() != null){
            String date = holder.timeStampConverter.convertTimeToDate(model.getOut_timestamp());
            String time = holder.timeStampConverter.convertTimeToTime(model.getOut_timestamp());
            holder.tvCheckedOutOn.setText(date+" at "+time);
        }else{
            holder.tvCheckedOutOn.setText("Has't checked out yet.");
        }
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Row holder that builds its own TimeStampConverter once, so every rebind of the row reuses
     * it.
     */
    public static class CheckInViewHolder extends RecyclerView.ViewHolder {

        private boolean isLightThemeEnabled;
        TimeStampConverter timeStampConverter;
        TextView tvCheckedInOn, tvCheckedOutOn;

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCheckedInOn = itemView.findViewById(R.id.tv_checked_in_on);
            tvCheckedOutOn = itemView.findViewById(R.id.tv_checked_out_on);

            isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            timeStampConverter = new TimeStampConverter();
        }
    }
}
