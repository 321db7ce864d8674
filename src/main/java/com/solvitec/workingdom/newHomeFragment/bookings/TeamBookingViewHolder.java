/*
 * Mirrors the personal bookings holder but for team bookings. The constructor sets the team
 * heading, the description, a horizontal layout manager and the decoration once, and bindData
 * installs a new adapter on each bind.
 */
package com.solvitec.workingdom.newHomeFragment.bookings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.memberAtAGlance.MemberBookingsGlance;

import java.util.ArrayList;

public class TeamBookingViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private TextView tvHeading, tvDescription;

    public TeamBookingViewHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Kept in the constructor, because calling addItemDecoration on each bind would pile up
        // decorations on a recycled holder.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(24, 0));

        tvHeading = itemView.findViewById(R.id.tv_heading);
        tvDescription = itemView.findViewById(R.id.tv_description);

        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtUserTeamBookings).toUpperCase());
        tvDescription.setText(itemView.getContext().getResources().getString(R.string.txtUserTeamBookingsDesc));
        CheckEmptyString.setTextViewSpacing(tvHeading);
    }

    public void bindData(ArrayList<GlanceModel.TeamBookings> teamBookings) {
        // The shared MemberBookingsGlance gets the team list in its second slot with the personal
        // slot null, the reverse of the personal bookings holder.
        MemberBookingsGlance adapter = new MemberBookingsGlance(null, teamBookings);
        recyclerView.setAdapter(adapter);
    }
}
