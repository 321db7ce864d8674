/*
 * One adapter serves two lists. When dailyPlansArrayList is null it binds meeting-room plans to
 * PlanMeetingRoomViewHolder; otherwise it binds daily plans to DailyPlansViewHolder and ignores
 * the meeting-room list. Both modes inflate the same layout. The mode is fixed at construction,
 * and all three overrides apply the same null test, so the holder type, the bound data and the
 * item count always agree.
 */
package com.solvitec.workingdom.newHomeFragment.meetingRoom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.newHomeFragment.dailyPlans.DailyPlansViewHolder;

import java.util.ArrayList;

public class MeetingRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GlanceModel.MRPlans> mrPlansArrayList = null;
    /**
     * This list being null or not decides the mode. The list the mode selects must be non-null for
     * binding and counting.
     */
    private ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList = null;

    public MeetingRoomAdapter(ArrayList<GlanceModel.MRPlans> mrPlansArrayList, ArrayList<GlanceModel.DailyPlans> dailyPlansArrayList) {

        this.mrPlansArrayList = mrPlansArrayList;
        this.dailyPlansArrayList = dailyPlansArrayList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored, so every holder in one adapter instance is of the same class.
        if (dailyPlansArrayList == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_meeting_room_adapter_layout, parent, false);
            return new PlanMeetingRoomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_meeting_room_adapter_layout, parent, false);
            return new DailyPlansViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (dailyPlansArrayList == null) {

            GlanceModel.MRPlans mrPlans = mrPlansArrayList.get(position);
            // The cast matches the holder created under the same null test in onCreateViewHolder.
            PlanMeetingRoomViewHolder planMeetingRoomViewHolder = (PlanMeetingRoomViewHolder)holder;
            planMeetingRoomViewHolder.bindData(mrPlans);
        } else {

            GlanceModel.DailyPlans dailyPlans = dailyPlansArrayList.get(position);
            DailyPlansViewHolder dailyPlansViewHolder = (DailyPlansViewHolder)holder;
            dailyPlansViewHolder.bindData(dailyPlans);
        }


    }

    @Override
    public int getItemCount() {

        // When both lists are non-null, the count comes from the daily-plans list. For example, 5
        // daily plans and 3 meeting-room plans give 5 items.
        if (dailyPlansArrayList != null) {
            return dailyPlansArrayList.size();
        } else {
            return mrPlansArrayList.size();
        }

    }
}
