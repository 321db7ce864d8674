/*
 * Gson model of the benefits reply, where the JSON "results" array fills benefitsList, which is
 * null if the key is absent.
 */
package com.solvitec.workingdom.membershipBenefits;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BenefitsList {
    @SerializedName("results")
    private ArrayList<Benefits> benefitsList;

    public ArrayList<Benefits> getBenefitsList() {
        return benefitsList;
    }

    public void setBenefitsList(ArrayList<Benefits> benefitsList) {
        this.benefitsList = benefitsList;
    }
}
