/*
 * Binds a list of invited-guest records to rows that show a name, an email, an avatar and the last
 * check-in and check-out times. Each row has two tappable areas, and each reports the bound record
 * and an action string ("HISTORY" or "INVITE_AGAIN") to the listener given at construction. The
 * adapter displays the caller's list by reference until setFilter swaps in a fresh copy and
 * redraws every row. Each view holder reads the theme and creates its timestamp converter once,
 * when it is built, and every later bind reuses them.
 */
package com.solvitec.workingdom.invitedGuest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;

import java.util.ArrayList;
import java.util.Objects;

public class InvitedGuestAdapter extends RecyclerView.Adapter<InvitedGuestAdapter.MyViewHolder> {

    /**
     * This is the same list object the constructor received, so the caller's list and the
     * adapter's stay shared until setFilter replaces it.
     */
    private ArrayList<InvitedGuestModel.results> modelList;
    private OnAdapterItemClickListener onAdapterItemClickListener;

    public InvitedGuestAdapter(ArrayList<InvitedGuestModel.results> list, OnAdapterItemClickListener listener) {
        this.modelList = list;
        this.onAdapterItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_invited_guest_layout, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        InvitedGuestModel.results model = modelList.get(position);
        holder.tvGuestName.setText(model.getName());
        holder.tvGuestEmail.setText(model.getEmail());
        String photoURL = model.getPhoto();

        // The tile background follows the theme flag that the holder read when it was created, so
        // one flag serves every bind of that holder.
        int color = holder.isLightThemeEnabled ? holder.itemView.getResources().getColor(R.color.imageBackgroundColor) :
                holder.itemView.getResources().getColor(R.color.imageDarkBackgroundColor);

        // A null or empty photo URL gets a generated letter tile. Any other string, even an
        // unreachable URL, is handed to Glide to load into the same image view.
        if (Objects.equals(photoURL, null) || Objects.equals(photoURL, "")) {
            // The tile shows the name's first letter in upper case, so "alice" gives "A". An empty
            // or missing name gives a tile with no letter.
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                    .fontSize(80) /* size in px */
                    .endConfig()
                    .buildRect(model.getName() == null || model.getName().isEmpty() ? "" : model.getName().substring(0, 1).toUpperCase(),
                            color);
            holder.ivGuest.setImageDrawable(drawable);

        } else {
            Glide.with(holder.itemView.getContext())
                    .load(photoURL)
                    .into(holder.ivGuest);
        }

        // A non-null value is shown as "<date> at <time>" using the converter's two methods. A
        // null value means no check-in is recorded, so the fixed message appears instead.
        if (model.getLastCheckedIn() != null) {
            String checkedInDate = holder.timeStampConverter.convertTimeToDate(model.getLastCheckedIn());
            String checkedInTime = holder.timeStampConverter.convertTimeToTime(model.getLastCheckedIn());
            holder.tvCheckedInOn.setText(checkedInDate + " at " + checkedInTime);
        } else {
            holder.tvCheckedInOn.setText("Has't checked in yet.");
        }


        if (model.getLastCheckedOut() != null) {
            String checkedOutDate = holder.timeStampConverter.convertTimeToDate(model.getLastCheckedOut());
            String checkedOutTime = holder.timeStampConverter.convertTimeToTime(model.getLastCheckedOut());
            holder.tvCheckedOutOn.setText(checkedOutDate + " at " + checkedOutTime);
        } else {
            holder.tvCheckedOutOn.setText("Has't checked out yet.");
        }

        // Both listeners are set again on every bind, so a recycled holder reports the record now
        // bound to it and not the one it showed earlier.
        holder.history_relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity treats "HISTORY" specially and handles any other action string as
                // invite-again.
                onAdapterItemClickListener.passClickedItem(model, "HISTORY");
            }
        });

        holder.invite_again_relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterItemClickListener.passClickedItem(model, "INVITE_AGAIN");

            }
        });

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    //RecyclerView filter
    public void setFilter(ArrayList<InvitedGuestModel.results> list) {
        // Copying into a new list means later changes to the argument do not alter the rows, and
        // the constructor's list is no longer shared. notifyDataSetChanged then redraws every row,
        // because no per-item change is computed.
        modelList = new ArrayList<>();
        modelList.addAll(list);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvInvitedOn, tvCheckedInOn, tvCheckedOutOn, tvGuestEmail, tvGuestName, tv_history, tv_invite_again;
        ImageView ivGuest;
        RelativeLayout invite_again_relative_layout, history_relative_layout;
        private boolean isLightThemeEnabled;
        TimeStampConverter timeStampConverter;


        public MyViewHolder(View v) {
            super(v);
            tvInvitedOn = v.findViewById(R.id.tv_invited_on);
            tvCheckedInOn = v.findViewById(R.id.tv_checked_in_on);
            tvCheckedOutOn = v.findViewById(R.id.tv_checked_out_on);
            tvGuestEmail = v.findViewById(R.id.tv_guest_email);
            tvGuestName = v.findViewById(R.id.tv_guest_name);
            ivGuest = v.findViewById(R.id.iv_guest);
            tv_history = v.findViewById(R.id.tv_history);
            tv_invite_again = v.findViewById(R.id.tv_invite_again);
            invite_again_relative_layout = v.findViewById(R.id.invite_again_relative_layout);
            history_relative_layout = v.findViewById(R.id.history_relative_layout);

            // The theme is read once per holder, so a theme switch shows only in holders created
            // after it.
            isLightThemeEnabled = new MyAppThemeInstance(v.getContext()).isLightThemeEnabled();
            timeStampConverter = new TimeStampConverter();

            // Clipping to the outline makes the image follow its view's background shape instead
            // of drawing a plain rectangle.
            ivGuest.setClipToOutline(true);

        }
    }

    /**
     * The action string tells the receiver which of the row's two areas was tapped.
     */
    public interface OnAdapterItemClickListener {
        void passClickedItem(InvitedGuestModel.results result, String action);
    }
}
