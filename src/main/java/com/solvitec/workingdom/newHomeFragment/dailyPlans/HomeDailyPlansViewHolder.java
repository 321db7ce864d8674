/*
 * Shows the home screen's daily plans strip: hard-coded headings, the tenant logo and a horizontal
 * list of plans fed to MeetingRoomAdapter. The constructor does all setup once. That includes a
 * scroll listener that fades content_layout as the list moves sideways, using overallXScroll as a
 * running total of horizontal scroll kept across binds. bindData only swaps in a new adapter.
 */
package com.solvitec.workingdom.newHomeFragment.dailyPlans;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.newHomeFragment.meetingRoom.MeetingRoomAdapter;

import java.util.ArrayList;

public class HomeDailyPlansViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private RelativeLayout content_layout;
    /**
     * Sum of all dx values since the last reset. It is reset to 0 only when onScrolled reports a
     * dx of 0.
     */
    private int overallXScroll = 0;


    public HomeDailyPlansViewHolder(@NonNull View itemView) {
        super(itemView);

        TextView tvMeetingRoom = itemView.findViewById(R.id.tv_meeting_room);
        TextView tvTap = itemView.findViewById(R.id.tv_tap);
        tvMeetingRoom.setText("DAILY PLANS");
        CheckEmptyString.setTextViewSpacing(tvMeetingRoom);
        tvTap.setText("Tap to book a\ndaily plan");

        TextView tvHeading = itemView.findViewById(R.id.tv_heading);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txDailyPlans).toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);

        // 200dp converted to pixels and rounded: 400 on a density-2.0 screen, 600 on density 3.0.
        // It is passed with 3 to the decorator.
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, itemView.getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(px, 3));

        content_layout = itemView.findViewById(R.id.content_layout);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String logoUrl = tenantSettings.logoUrl();
        ImageView icLogo = itemView.findViewById(R.id.ic_logo);
        // Uses the bundled transparent logo when CheckEmptyString.checkString returns "null" for
        // the tenant logo URL; otherwise Glide loads the URL.
        if (CheckEmptyString.checkString(logoUrl).equals("null")) {
            icLogo.setImageResource(R.drawable.solvitec_transparent);
        } else {
            Glide.with(itemView.getContext())
                    .load(logoUrl)
                    .into(icLogo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fades the content layout out as the list is scrolled horizontally
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    overallXScroll = overallXScroll + dx;
                    // Alpha is (500 - total) / 1000, so a total of 100 gives 0.4, 300 gives 0.2
                    // and 500 gives 0. The layout drops to about 0.5 as soon as scrolling starts
                    // and is fully faded after 500 pixels.
                    float alfa = (float) ((500 - overallXScroll) / 1000.0);
                    // RecyclerView also calls onScrolled with a dx of 0 after a layout pass, which
                    // restores full opacity and restarts the total.
                    if (dx == 0) {
                        content_layout.setAlpha(1.0f);
                        overallXScroll = 0;
                    } else {
                        content_layout.setAlpha(overallXScroll == 0 ? 1.0f : alfa);
                    }
                }
            });
        }
    }

    public void bindData(ArrayList<GlanceModel.DailyPlans> dailyPlans) {
        MeetingRoomAdapter adapter = new MeetingRoomAdapter(null, dailyPlans);
        recyclerView.setAdapter(adapter);
    }
}
