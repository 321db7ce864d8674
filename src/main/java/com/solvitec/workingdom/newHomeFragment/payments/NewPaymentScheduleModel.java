/*
 * Gson target for a response whose "results" array holds payment entries. The constructor starts
 * with an empty list, which is kept when the key is absent.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewPaymentScheduleModel {

    @SerializedName("results")
    private ArrayList<PaymentResultsModel> paymentResultsModelArrayList ;



    public NewPaymentScheduleModel(){
        paymentResultsModelArrayList = new ArrayList<>();
    }


    public ArrayList<PaymentResultsModel> getPaymentResultsModelArrayList() {
        return paymentResultsModelArrayList;
    }
}
