/*
 * Callback that receives a list of booking counts as integers.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import java.util.ArrayList;

public interface OnItemClicked {
    void onBookingModelSize(ArrayList<Integer> bookingCounts);
}
