/*
 * Turns a list of closed locations into one home-screen row that names the first location and
 * counts the rest, and opens the all-locations screen when the row is tapped. The constructor
 * looks up the views once, and bindData fills them on each bind.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.solvitec.workingdom.location.AllLocationsActivity;

import java.util.ArrayList;

class HolidaysGlanceViewHolder extends RecyclerView.ViewHolder {
    TextView tv_opening_time, tv_heading;

    public HolidaysGlanceViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_opening_time = itemView.findViewById(R.id.tv_opening_time);
        tv_heading =  itemView.findViewById(R.id.tv_heading);
        CheckEmptyString.setTextViewSpacing(tv_heading);
    }

    /**
     * The list must hold at least one entry, because get(0) fails on an empty list. With three
     * entries whose first is named "A", the text reads "A & 2 other location are closed right
     * now."
     */
    public void bindData(ArrayList<GlanceModel.ClosedLocations> list) {
        int size=list.size();
        String str = list.get(0).getName();
        if(list.size()>1){
            str=str+" & "+(list.size()-1)+" other location are closed right now.";
            tv_opening_time.setText(str);
        }else {
            str=str+" location is closed right now.";
            tv_opening_time.setText(str);
        }

        // Each bind sets a new listener, replacing the one left by a previous bind of this
        // recycled row.
        this.itemView.setOnClickListener(view -> {
            this.itemView.getContext().startActivity(new Intent(this.itemView.getContext(), AllLocationsActivity.class));
        });
    }
}
