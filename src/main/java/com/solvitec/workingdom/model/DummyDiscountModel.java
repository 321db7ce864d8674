/*
 * Holds a discount text and two text lines, whose @SerializedName keys tell Gson which JSON
 * members fill which fields.
 */
package com.solvitec.workingdom.model;

import com.google.gson.annotations.SerializedName;

public class DummyDiscountModel {

    @SerializedName("discount")
    private String discount;
    @SerializedName("line1")
    private String line1;
    /**
     * The JSON key line2 fills the field lin2, so its accessors are getLin2 and setLin2, not
     * getLine2.
     */
    @SerializedName("line2")
    private String lin2;

    public String getDiscount() {
        return discount;
    }

    public String getLine1() {
        return line1;
    }

    public String getLin2() {
        return lin2;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLin2(String lin2) {
        this.lin2 = lin2;
    }
}
