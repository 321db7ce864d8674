/*
 * Shows a list of time slots as selectable cards, each with a 12-hour start time, an availability
 * line and a radio button, and reports the chosen slot to a TransferTime listener. A single
 * selected index drives both the radio state and the highlight colors. Binding the selected row
 * pushes its start, end, availability, list size and display time to the listener. A click moves
 * the index and rebinds every row, which pushes the new choice. One Bundle is shared by every bind
 * and click, so the listener receives the same object each time, holding whatever keys the last
 * writer put there.
 */
package com.solvitec.workingdom.bookSeat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PlanTimeAdapter extends RecyclerView.Adapter<PlanTimeAdapter.MyViewHolder> {

    /**
     * Backing list, read directly by adapter position; its size is the item count and is also sent
     * under SIZE.
     */
    private List<TimeModel> modelList;

    /**
     * Starting at 0 also means the first slot is reported to the listener as soon as it is bound,
     * while an empty list is never bound and so never reports anything.
     */
    private int lastCheckedPosition = 0;    //By Default first item will be selected.
    /**
     * Shared by all rows and never cleared, so a key put for one row stays until a later bind or
     * click writes the same key.
     */
    private Bundle bundle = new Bundle();
    private TransferTime transferTime;

    public PlanTimeAdapter(List<TimeModel> modelList, TransferTime transferTime) {
        this.modelList = modelList;
        this.transferTime = transferTime;
    }

    @NonNull
    @Override
    public PlanTimeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_date_time_card, parent, false);

        return new PlanTimeAdapter.MyViewHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "DefaultLocale", "SimpleDateFormat", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TimeModel model = modelList.get(position);

        // Sets the radio button both ways, so a recycled holder loses an old check mark when it is
        // rebound to another row.
        holder.radioButton.setChecked(position == lastCheckedPosition);     // mention the first item checked
        Date date = null;
        String formattedTime = null;

        /*----------------------------------------------------------------------------------------------*/

        try {
            // The start time is parsed as 24-hour H:mm, e.g. "14:30". The K pattern gives hours 0
            // to 11, so noon formats as "0:00 PM" and midnight as "0:00 AM", which the checks
            // below catch so those slots show string resources instead of a zero hour.
            date = new SimpleDateFormat("H:mm", Locale.US).parse(model.getStartTime());
            formattedTime = new SimpleDateFormat("K:mm a", Locale.US).format(date);

            // for 12:00 (PM) and 12 AM, 12:30 PM and 12:30 AM.
            if (Objects.equals(formattedTime, "0:00 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12PM));
            } else if (Objects.equals(formattedTime, "0:00 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12AM));
            } else if (Objects.equals(formattedTime, "0:30 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123PM));
            } else if (Objects.equals(formattedTime, "0:30 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123AM));
            } else {
                // Every other time uses h (hours 1 to 12), so "14:30" shows as "2:30 PM" and
                // "12:15" as "12:15 PM". Only the :00 and :30 minutes of hour 0 or 12 reach the
                // resource branches.
                holder.tvTimeSlot.setText(new SimpleDateFormat("h:mm a", Locale.US).format(date));
            }

        } catch (ParseException e) {
            // A parse failure is only printed; date and formattedTime stay null for the rest of
            // this bind.
            e.printStackTrace();
        }
        /*----------------------------------------------------------------------------------------------*/

        bundle.putString("24HOUR_FORMAT_TIME", model.getStartTime());
        // These two keys are written on every bind, not only the selected one, so after a full
        // rebind they hold the values of the most recently bound row.
        bundle.putString("24HOUR_FORMAT_END_TIME", model.getEndTime());

        // changing the color of card based on the availability
        if (position == lastCheckedPosition) {

            // for 12:00 (PM) and 12 AM, 12:30 PM and 12:30 AM.
            if (Objects.equals(formattedTime, "0:00 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12PM));
            } else if (Objects.equals(formattedTime, "0:00 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12AM));
            } else if (Objects.equals(formattedTime, "0:30 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123PM));
            } else if (Objects.equals(formattedTime, "0:30 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123AM));
            } else {
                holder.tvTimeSlot.setText(new SimpleDateFormat("h:mm a", Locale.US).format(date));
            }

            // The selected row writes the full set of keys, including SIZE and the display time,
            // just before notifying the listener.
            bundle.putString("AVAILABLE_RESOURCES", model.getAvailableResource());
            bundle.putString("24HOUR_FORMAT_TIME", model.getStartTime());
            bundle.putString("24HOUR_FORMAT_END_TIME", model.getEndTime());
            bundle.putInt("SIZE", modelList.size());
            // SELECTED_TIME always uses the h:mm form, so noon is sent as "12:00 PM" even though
            // the card shows the resource string.
            bundle.putString("SELECTED_TIME", new SimpleDateFormat("h:mm a", Locale.US).format(date));

            // RecyclerView binds the selected row on first layout, after every click and again
            // when it scrolls back into view, and each of those binds calls the listener.
            transferTime.timeSlots(bundle);     // interface for transferring the data to another activity

            // Availability arrives as text. Only the exact string "0" counts as not available;
            // anything else, including null, is shown as "Available: " followed by the value.
            if (Objects.equals(model.getAvailableResource(), "0")) {
                holder.tvAvailableResource.setText("Not Available");          // for resource availability

                // Unavailable slots get the same gray tones whether selected or not, so here
                // selection shows only through the radio button. The theme flag only switches the
                // time color and the background between light and dark variants.
                if (holder.isLightThemeEnabled) {
                    // text color
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                } else {
                    // text color
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));

                    // background color
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDividerDark));
                }
            } else {
                holder.tvAvailableResource.setText("Available: " + model.getAvailableResource());

                // An available, selected slot is the only case that uses the tenant selection
                // color, for both the time and the availability text.
                if (holder.isLightThemeEnabled) {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.selectionColor);
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                    holder.tvAvailableResource.setTextColor(holder.selectionColor);
                } else {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.selectionColor);
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorBackground));
                    holder.tvAvailableResource.setTextColor(holder.selectionColor);
                }
            }
        } else {

            // for 12:00 (PM) and 12 AM, 12:30 PM and 12:30 AM.
            if (Objects.equals(formattedTime, "0:00 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12PM));
            } else if (Objects.equals(formattedTime, "0:00 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime12AM));
            } else if (Objects.equals(formattedTime, "0:30 PM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123PM));
            } else if (Objects.equals(formattedTime, "0:30 AM")) {
                holder.tvTimeSlot.setText(holder.itemView.getResources().getString(R.string.txtTime123AM));
            } else {
                holder.tvTimeSlot.setText(new SimpleDateFormat("h:mm a", Locale.US).format(date));
            }

            // Unselected rows get neutral colors: black or white time text depending on theme, and
            // dark gray availability text.
            if (Objects.equals(model.getAvailableResource(), "0")) {
                holder.tvAvailableResource.setText("Not Available");          // for resource availability

                // background color
                if (holder.isLightThemeEnabled) {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                } else {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));

                    // background color
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDividerDark));
                }
            } else {
                holder.tvAvailableResource.setText("Available: " + model.getAvailableResource());          // for resource availability

                if (holder.isLightThemeEnabled) {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                } else {
                    // text color
                    holder.tvTimeSlot.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));

                    // background color
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorBackground));
                    holder.tvAvailableResource.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                }
            }
        }

        // The listener is registered again on every bind and captures this bind's model. The
        // holder's adapter position is read at click time because the bound position can be stale
        // after the list changes.
        holder.itemView.setOnClickListener(view -> {
            bundle.putInt("SIZE", modelList.size());
            bundle.putString("24HOUR_FORMAT_TIME", model.getStartTime());
            bundle.putString("24HOUR_FORMAT_END_TIME", model.getEndTime());
            bundle.putString("AVAILABLE_RESOURCES", model.getAvailableResource());
            // The click sends the slot's keys at once. SELECTED_TIME is not written here but by
            // the rebind that follows, which also calls the listener a second time.
            transferTime.timeSlots(bundle);       // interface for transferring the data to another activity


            lastCheckedPosition = holder.getAdapterPosition();
            // Rebinds every row, so the old selection is cleared and the new row is highlighted
            // and reported.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Holds one card's views plus the theme flag and tenant selection color. Both are read once
     * when the holder is created and reused on every later bind of that holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTimeSlot, tvAvailableResource;
        RadioButton radioButton;
        RelativeLayout card_relative_layout;
        LinearLayout tv_selected_linear_layout;
        private int selectionColor;
        boolean isLightThemeEnabled;

        public MyViewHolder(@NonNull View view) {
            super(view);

            tvTimeSlot = view.findViewById(R.id.tv_resource_name);
            tv_selected_linear_layout = view.findViewById(R.id.tv_selected_linear_layout);
            tvAvailableResource = view.findViewById(R.id.tv_duration);
            radioButton = view.findViewById(R.id.radioBtn);
            card_relative_layout = view.findViewById(R.id.card_relative_layout);
            // The selected strip of the card layout is hidden for every time-slot card.
            tv_selected_linear_layout.setVisibility(View.GONE);

            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

            TenantSettings tenantSettings = new TenantSettings(view.getContext());
            // The tenant's gradient start color is the highlight used for selected, available
            // slots.
            selectionColor = tenantSettings.getGradientStart();

        }
    }

    /**
     * Implemented by the hosting screen. It receives the shared Bundle with keys such as
     * 24HOUR_FORMAT_TIME, 24HOUR_FORMAT_END_TIME, AVAILABLE_RESOURCES, SIZE and SELECTED_TIME.
     */
    public interface TransferTime {        // for transferring data to another activity
        void timeSlots(Bundle bundle);
    }
}
