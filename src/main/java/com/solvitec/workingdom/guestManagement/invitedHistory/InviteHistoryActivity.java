/*
 * Shows the visit history of one invited guest, passed in the "MODEL" extra as a serialized
 * InvitedGuestModel.results. onCreate reads that model, titles the toolbar with the guest's name
 * and hands the check-in list to the nested HistoryAdapter, which draws one row per check-in. If
 * the list is empty, a no-info text is shown. TimeStampConverter turns the check-in and check-out
 * stamps into date and time text while rows are bound.
 */
package com.solvitec.workingdom.guestManagement.invitedHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.invitedGuest.InvitedGuestModel;

import java.util.ArrayList;

/**
 * Visit history of one invited guest (extra "MODEL"): each check-in with its location, date and
 * time of visit and the check-in/check-out times.
 */
public class InviteHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_invite_history);

        // Precondition: the starting intent must carry the guest under "MODEL". The reads below
        // use it without a null check.
        InvitedGuestModel.results model = (InvitedGuestModel.results) getIntent().getSerializableExtra("MODEL");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The back icon follows isLightThemeEnabled, the theme flag inherited from BaseActivity.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar, so the guest's name appears on this toolbar.
        setTitle(model.getName());
        toolbar.setNavigationOnClickListener(view -> finish());

        ArrayList<InvitedGuestModel.CheckIn> list = model.getCheckInArrayList();
        TextView tvNoInfo = findViewById(R.id.tv_no_info_txt);
        // Visibility is set only once, because the list is not changed after the adapter receives
        // it.
        tvNoInfo.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HistoryAdapter(list));
    }

    static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
        private final ArrayList<InvitedGuestModel.CheckIn> list;
        /**
         * One converter per adapter, reused for every row.
         */
        private final TimeStampConverter timeStampConverter = new TimeStampConverter();

        HistoryAdapter(ArrayList<InvitedGuestModel.CheckIn> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invite_history_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            InvitedGuestModel.CheckIn checkIn = list.get(position);
            // A check-in without a location shows an empty line instead of failing.
            holder.tvLocation.setText(checkIn.getLocation() != null ? checkIn.getLocation().getName() : "");
            holder.tvVisit.setText("Visit on " + checkIn.getDateOfVisit() + " at " + checkIn.getTimeOfVisit());
            // A null start stamp means the guest did not check in for that visit. Otherwise the
            // same stamp is converted twice, once for the date text and once for the time text.
            holder.tvCheckIn.setText(checkIn.getStartTimeStamp() != null
                    ? "Checked in: " + timeStampConverter.convertTimeToDate(checkIn.getStartTimeStamp()) + " at " + timeStampConverter.convertTimeToTime(checkIn.getStartTimeStamp())
                    : "Not checked in");
            // Check-out is judged from its own stamp only, so a row can show a check-in together
            // with "Not checked out".
            holder.tvCheckOut.setText(checkIn.getEndTimeStamp() != null
                    ? "Checked out: " + timeStampConverter.convertTimeToDate(checkIn.getEndTimeStamp()) + " at " + timeStampConverter.convertTimeToTime(checkIn.getEndTimeStamp())
                    : "Not checked out");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvLocation, tvVisit, tvCheckIn, tvCheckOut;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvLocation = itemView.findViewById(R.id.tv_location);
                tvVisit = itemView.findViewById(R.id.tv_visit);
                tvCheckIn = itemView.findViewById(R.id.tv_check_in);
                tvCheckOut = itemView.findViewById(R.id.tv_check_out);
            }
        }
    }
}
