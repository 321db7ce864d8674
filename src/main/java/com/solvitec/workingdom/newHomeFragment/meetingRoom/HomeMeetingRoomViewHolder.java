/*
 * Shows meeting-room plans as a horizontal list under a heading, next to a header block that
 * carries the tenant logo. The header fades as the list scrolls. The constructor sets up the
 * views, the logo and, on API 23 and above, a scroll listener. The listener adds horizontal scroll
 * deltas into overallXScroll and derives the header alpha from the total. bindData installs a
 * MeetingRoomAdapter with a null daily-plans list, which puts that adapter in meeting-room mode.
 */
package com.solvitec.workingdom.newHomeFragment.meetingRoom;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.homeFragment.GlanceModel;

import java.util.ArrayList;

public class HomeMeetingRoomViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private RelativeLayout content_layout;
    private ImageView ic_logo;
    /**
     * Running total of horizontal scroll since the last reset. It is kept per holder across binds
     * and reset only when a zero-dx callback arrives.
     */
    private  int overallXScroll = 0;

    public HomeMeetingRoomViewHolder(View itemView) {
        super(itemView);

        TextView tvHeading = itemView.findViewById(R.id.tvHeading);
        recyclerView=itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtMRPlans).toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);

       // 200dp converted to pixels, for example 400px on a display with density 2. The result is
       // passed as the first decoration argument.
       int widthItemDecoration = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, itemView.getResources().getDisplayMetrics()));

       recyclerView.addItemDecoration(new RecyclerViewItemDecorator(widthItemDecoration, 3));

       content_layout = itemView.findViewById(R.id.content_layout);
       ic_logo = itemView.findViewById(R.id.ic_logo);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String imageUrl = tenantSettings.logoUrl();
        String strCheckImageurl = CheckEmptyString.checkString(imageUrl);
        // When the helper reports the literal string "null", a bundled drawable is shown;
        // otherwise Glide loads the logo from the URL.
        if (strCheckImageurl.equals("null")) {
            ic_logo.setImageResource(R.drawable.solvitec_transparent);
        } else {
            Glide.with(itemView.getContext()).load(imageUrl).into(ic_logo);
        }

        TextView tvMeetingRoom = itemView.findViewById(R.id.tv_meeting_room);
        CheckEmptyString.setTextViewSpacing(tvMeetingRoom);

        // The fade listener is attached only on API 23 and above; below that, the header stays
        // fully opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    overallXScroll = overallXScroll + dx;

                    // Fade the header content out as the list scrolls horizontally
                    // Alpha is (500 - scroll) / 1000. For example, 200px gives 0.3, 500px gives 0,
                    // and larger scrolls give negative values.
                    float alpha = (float) ((500 - overallXScroll) / 1000.0);

                    // RecyclerView also calls onScrolled with dx 0 after layout changes. Those
                    // calls restore full opacity and restart the running total.
                    if (dx == 0){
                        content_layout.setAlpha(1);
                        overallXScroll = 0;
                    }else {
                        // A total of exactly 0 means the list is back at its start. There the
                        // formula would give 0.5, so full opacity is forced instead.
                        float a = overallXScroll == 0 ? 1: alpha;

                        content_layout.setAlpha(a);
                    }
                }
            });
        }
    }

    public void bindData(ArrayList<GlanceModel.MRPlans> mrPlansArrayList) {

        // Passing null for the daily-plans list selects the meeting-room holder and data in
        // MeetingRoomAdapter.
        MeetingRoomAdapter meetingRoomAdapter = new MeetingRoomAdapter(mrPlansArrayList, null);
        recyclerView.setAdapter(meetingRoomAdapter);
    }
}
