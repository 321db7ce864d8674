package com.solvitec.workingdom.notifications;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Binds each NotificationModel row, showing its relative age, an optional image and an unread
 * marker.
 */
@SuppressWarnings("All")
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<NotificationModel> modalList;
    private Date createdDate;
    private Date systemDate;
    private ClickInterface clickInterface;

    NotificationAdapter(List<NotificationModel> modalList, ClickInterface clickInterface) {

        this.modalList = modalList;
        this.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter_card_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(v);

        return myViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final NotificationModel modal = modalList.get(position);

        holder.tv_notification_title.setText(modal.getNotificationTitle());
        holder.tv_notification_message.setText(modal.getNotificationBody());

        // Overwrites index 10, the date/time separator, so the pattern below matches. The
        // timestamp must be at least 11 characters long.
        char[] chars = modal.getNotificationCreatedAt().toCharArray();
        chars[10] = ' ';
        String createdAtText = String.valueOf(chars);


        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        // The current time goes through the same pattern, so both values are read in the device's
        // default time zone.
        String current_system_time = simpleDateFormat.format(cal.getTime());

        try {
            createdDate = simpleDateFormat.parse(createdAtText);
            systemDate = simpleDateFormat.parse(current_system_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long different = systemDate.getTime() - createdDate.getTime();

        // Example: different = 90,061,000 ms gives 1 day, 1 hr, 1 min, 1 s. The label uses the
        // largest non-zero unit, and seconds are never shown.
        long diffSeconds = different / 1000 % 60;
        long diffMinutes = different / (60 * 1000) % 60;
        long diffHours = different / (60 * 60 * 1000) % 24;
        long diffDays = different / (24 * 60 * 60 * 1000);

        String daysText = Long.toString(diffDays);
        String hoursText = Long.toString(diffHours);
        String minutesText = Long.toString(diffMinutes);

        if (diffDays != 0) {
            holder.tv_notification_date.setText(daysText + " day ago");
        } else if (diffHours != 0) {
            holder.tv_notification_date.setText(hoursText + " hrs ago");
        } else if (diffMinutes != 0) {
            holder.tv_notification_date.setText(minutesText + " min ago");
        } else {
            holder.tv_notification_date.setText("Just now");
        }

        Date date = null;
        try {
            date = simpleDateFormat.parse(createdAtText);
            // Past 31 days, the relative label is replaced by a dd/MM/yy date.
            if (diffDays > 31) {
                holder.tv_notification_date.setText(formatter.format(date));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(v -> clickInterface.onNotificationClick(modal));

        // Both "NO_IMAGE" and the literal string "null" hide the image.
        if (!Objects.equals(modal.getNotificationImage(), "NO_IMAGE")) {
            if (!Objects.equals(modal.getNotificationImage(), "null")) {
                holder.imageView.setVisibility(View.VISIBLE);

                Glide.with(holder.itemView.getContext())
                        .load(modal.getNotificationImage())
                        .into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // Only an exact "Read" hides the marker. Any other status, including null, shows as
        // unread.
        if(Objects.equals(modal.getStatus(), "Read")){
            holder.tv_unread.setVisibility(View.GONE);
            holder.tv_unread.setVisibility(View.GONE);
            holder.tv_notification_date.setGravity(Gravity.CENTER);
            holder.params.setMargins(0, 16, 0, 0);
            holder.tv_notification_date.setLayoutParams(holder.params);
        }
        else {
            holder.tv_unread.setTextColor(holder.itemView.getResources().getColor(R.color.colorBtnDarkGradient));
            holder.tv_unread.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return modalList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notification_title, tv_notification_date, tv_notification_message,tv_unread;
        TimeStampConverter timeStampConverter;
        ImageView imageView;
        RelativeLayout.LayoutParams params;

        public MyViewHolder(@NonNull View v) {
            super(v);
            timeStampConverter = new TimeStampConverter();
            tv_notification_title = v.findViewById(R.id.tv_notification_title);
            tv_notification_date = v.findViewById(R.id.tv_notification_date);
            tv_notification_message = v.findViewById(R.id.tv_notification_message);
            imageView = v.findViewById(R.id.iv);
            tv_unread = v.findViewById(R.id.tv_unread);

            // Clips the image to its background outline.
            imageView.setClipToOutline(true);

            // One set of layout params per holder, reused on each bind of a read row.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        }

    }

    /**
     * Tap callback; each row passes its own model.
     */
    interface ClickInterface {

        void onNotificationClick(NotificationModel modal);
    }
}
