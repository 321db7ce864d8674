/*
 * Binds disabled posts to rows showing the post body and how long ago it was updated.
 * onBindViewHolder turns updated_at into the "yyyy-MM-dd HH:mm:ss.S" pattern, parses it along with
 * the current time formatted in that same pattern, and shows their millisecond difference as the
 * largest non-zero unit among days, hours and minutes. Bodies over 250 characters are handed to
 * the holder's ResizableTextView.
 */
package com.solvitec.workingdom.disabledPost;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.ResizableTextView;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class DisabledPostsAdapter  extends  RecyclerView.Adapter<DisabledPostsAdapter.MyViewHolder> {

    private List<DisabledPostModel> disabledPostModelList;
    /**
     * Overwritten on every bind, so they only hold the dates of the row bound most recently.
     */
    private Date updatedAtDate, systemDate;

    /**
     * Keeps the caller's list itself; the activity fills that list before creating the adapter.
     */
    DisabledPostsAdapter(List<DisabledPostModel> disabledPostModelList) {
        this.disabledPostModelList = disabledPostModelList;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_diabled_post_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        DisabledPostModel model = disabledPostModelList.get(position);
        holder.tv_notification_message.setText(model.getBody());

        // replace the 'T' separator of the timestamp with a space
        char updatedAtChars[]=model.getUpdatedAt().toCharArray();
        // The timestamp needs at least 11 characters; index 10 is the position right after a
        // yyyy-MM-dd date.
        updatedAtChars[10]=' ';
        String UpdatedAt=String.valueOf(updatedAtChars);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.ENGLISH);
        String systemdate = dateFormat.format(calendar.getTime());

        try {
            updatedAtDate = dateFormat.parse(UpdatedAt);
            systemDate = dateFormat.parse(systemdate);
        } catch (ParseException e) {
            e.printStackTrace();
            updatedAtDate = null;
            systemDate = null;
        }
        // A parse failure gives a difference of 0, and the null check further down then shows an
        // empty date rather than "Just now".
        long difference = (systemDate == null || updatedAtDate == null)
                ? 0 : systemDate.getTime() - updatedAtDate.getTime();
        // Example: a difference of 90,061,000 ms gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1
        // minute and 1 second, so the row reads "1 day ago"; diffSeconds is computed but never
        // shown.
        long diffSeconds = difference / 1000 % 60;
        long diffMinutes = difference / (60 * 1000) % 60;
        long diffHours = difference / (60 * 60 * 1000) % 24;
        long diffDays = difference / (24 * 60 * 60 * 1000);
        String showdiffHours = Long.toString(diffHours);
        String showdiffMinutes = Long.toString(diffMinutes);
        String showdiffDays = Long.toString(diffDays);


        if (systemDate == null || updatedAtDate == null) {
            holder.tv_notification_date.setText("");
        }
        else if (diffDays != 0) {
            // in adapter set time stamp time + "day ago"
            holder.tv_notification_date.setText(showdiffDays + " day ago");
        }
        else if (diffHours != 0) {
            holder.tv_notification_date.setText(showdiffHours + " hrs ago");
        }
        else if (diffMinutes != 0) {
            holder.tv_notification_date.setText(showdiffMinutes + " min ago");
        }
        else
        {
            // Reached when the difference is under one minute, including a difference of exactly
            // 0.
            holder.tv_notification_date.setText("Just now");
        }

        // Only bodies longer than 250 characters are passed to makeTextViewResizable; shorter ones
        // keep the text as set above.
        if(model.getBody().length() > 250 ){
            holder.resizableTextView.makeTextViewResizable(holder.tv_notification_message,4,"View More",true);
        }
    }

    @Override
    public int getItemCount() {
        return disabledPostModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ResizableTextView resizableTextView = new ResizableTextView();
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        TextView tv_notification_date, tv_notification_message;


        public MyViewHolder(View view) {
            super(view);

            tv_notification_date = view.findViewById(R.id.tv_notification_date);
            tv_notification_message = view.findViewById(R.id.tv_notification_message);

        }
    }
}
