/*
 * Holds a header row view for a RecyclerView, with no fields or binding of its own.
 */
package com.solvitec.workingdom.myBookings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
