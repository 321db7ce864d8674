/*
 * Lists dates as radio-button cards, marks the ones that are closed, and reports the selected date
 * with its open status and closing time. Each bind looks up the row's weekday in timeMap and its
 * full date in holidaysList, writing the result into fields shared by all rows. The selected row
 * then sends those fields through TimingInterFace. A tap repeats the lookup for the tapped row,
 * colors it at once, records it as selected and rebinds everything. The rebind of the selected row
 * is what fires the callback.
 */
package com.solvitec.workingdom.bookSeat;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PlanDatesAdapter extends RecyclerView.Adapter<PlanDatesAdapter.TimingsViewHolder> {
    /**
     * Set only when an open weekday is matched, so a closed or unmatched date keeps the close time
     * from an earlier bind.
     */
    private String todayCloseTime;
    private TimingInterFace timingInterFace;
    private List<DateModel> dateModelList;
    /**
     * Keyed by day name, matched exactly against DateModel.getDays(). In each value, index 0 holds
     * the text "false" for a closed day and index 2 holds that day's closing time.
     */
    private HashMap<String, String[]> timeMap;
    private List<String> holidaysList;
    private int lastCheckedPosition = 0;
    /**
     * Shared across rows: "open", "closed" from the weekday map, or "Closed" from holidays. A date
     * with no match in either keeps the value from the previous bind.
     */
    private String openOrCloseStr = null;
    /**
     * Text that replaces the date on closed cards.
     */
    private String closed = "Closed";

    public PlanDatesAdapter(List<DateModel> dateModelList, HashMap<String, String[]> timeMap, List<String> holidaysList, TimingInterFace timingInterFace) {
        this.dateModelList = dateModelList;
        this.timeMap = timeMap;
        this.timingInterFace = timingInterFace;
        this.holidaysList = holidaysList;
    }

    public interface TimingInterFace {
        void sendTodayTime(String date, String openStatus, String closeTime);
    }

    @NonNull
    @Override
    public TimingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_date_time_card, parent, false);
        return new TimingsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimingsViewHolder holder, final int position) {
        DateModel dateModel = dateModelList.get(position);
        holder.tvDate.setText(dateModel.getDate());
        // Uppercasing changes only the displayed text; the map lookup below uses the original
        // getDays() value.
        holder.tvDays.setText(dateModel.getDays().toUpperCase());

        holder.radioButton.setChecked(position == lastCheckedPosition);

        for (Map.Entry<String, String[]> entry : timeMap.entrySet()) {
            if (Objects.equals(entry.getKey(), dateModel.getDays())) {
                // Reading index 0 requires each map value to have at least one element, and an
                // open day's array needs index 2 as well.
                if (entry.getValue()[0].equals("false")) {
                    holder.tvDate.setText(closed);
                    if (holder.isLightThemeEnabled)
                        holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                    else
                        holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDividerDark));
                    openOrCloseStr = "closed";

                } else {
                    if (holder.isLightThemeEnabled)
                        holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                    else
                        holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorBackground));

                    openOrCloseStr = "open";
                    todayCloseTime = entry.getValue()[2];
                }

            }
        }

        // Runs after the weekday check, so a holiday overrides an open weekday, both in the label
        // and in the status sent.
        for (int i = 0; i < holidaysList.size(); i++) {
            if (Objects.equals(holidaysList.get(i), dateModel.getFullFormatDate())) {
                holder.tvDate.setText(closed);
                if (holder.isLightThemeEnabled)
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                else
                    holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDividerDark));

                openOrCloseStr = "Closed";

            }
        }

        if (position == lastCheckedPosition) {
            holder.tvDate.setTextColor(holder.selectionColor);
            holder.tvDays.setTextColor(holder.selectionColor);
            // Sends whatever the shared fields hold after this row's lookups. For a closed day
            // that is "closed" or "Closed" along with any close time left from before.
            timingInterFace.sendTodayTime(dateModel.getFullFormatDate(), openOrCloseStr, todayCloseTime);
        } else {
            if (holder.isLightThemeEnabled) {
                holder.tvDate.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
                holder.tvDays.setTextColor(holder.itemView.getResources().getColor(R.color.colorBlack));
            } else {
                holder.tvDate.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
                holder.tvDays.setTextColor(holder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the row has no adapter position, for example during removal
                // or layout.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;

                // Repeats the bind-time lookup for the tapped row, so the shared fields match it
                // before the refresh.
                for (Map.Entry<String, String[]> entry : timeMap.entrySet()) {
                    if (Objects.equals(entry.getKey(), dateModelList.get(holder.getAdapterPosition()).getDays())) {
                        if (entry.getValue()[0].equals("false")) {
                            holder.tvDate.setText(closed);

                            if (holder.isLightThemeEnabled)
                                holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                            else
                                holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorDividerDark));

                            openOrCloseStr = "closed";

                        } else {
                            openOrCloseStr = "open";
                            todayCloseTime = entry.getValue()[2];
                        }
                    }
                }

                for (int i = 0; i < holidaysList.size(); i++) {
                    if (Objects.equals(holidaysList.get(i), dateModelList.get(holder.getAdapterPosition()).getFullFormatDate())) {
                        holder.tvDate.setText(closed);
                        holder.card_relative_layout.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorGray));
                        openOrCloseStr = "Closed";

                    }
                }

                // Colors the tapped row at once; the rebind below then redraws every row from
                // lastCheckedPosition.
                holder.tvDate.setTextColor(holder.selectionColor);
                holder.tvDays.setTextColor(holder.selectionColor);

                lastCheckedPosition = holder.getAdapterPosition();
                // The rebind reaches the new selected row and sends its date through
                // sendTodayTime.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return dateModelList.size();
    }

    class TimingsViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvDays;
        RadioButton radioButton;
        LinearLayout tvSelectedLinearLayout;
        RelativeLayout card_relative_layout;
        boolean isLightThemeEnabled;


        private int selectionColor;

        TimingsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDays = itemView.findViewById(R.id.tv_resource_name);
            radioButton = itemView.findViewById(R.id.radioBtn);
            tvSelectedLinearLayout = itemView.findViewById(R.id.tv_selected_linear_layout);
            tvDate = itemView.findViewById(R.id.tv_duration);
            card_relative_layout = itemView.findViewById(R.id.card_relative_layout);
            tvSelectedLinearLayout.setVisibility(View.GONE);
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();


            // The tenant's gradient start color marks the selected row's date and day text.
            selectionColor = new TenantSettings(itemView.getContext()).getGradientStart();


        }
    }
}
