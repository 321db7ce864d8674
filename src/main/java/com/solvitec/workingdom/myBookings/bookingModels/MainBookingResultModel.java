/*
 * Top-level response for a booking list. It holds a count and the "results" array, which Gson
 * fills with MyBookingModel entries.
 */
package com.solvitec.workingdom.myBookings.bookingModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainBookingResultModel {
    private int count;
    @SerializedName("results")
    private ArrayList<MyBookingModel> myBookingResultList;

    public int getCount() {
        return count;
    }

    public ArrayList<MyBookingModel> getMyBookingResultList() {
        return myBookingResultList;
    }
}
