package com.solvitec.workingdom.model;

import java.io.Serializable;

/**
 * One tax line (name, tax_amount, percentage), built by hand from the booking check response.
 * Also reused as a generic three-text row by events.BottomSheetFragment, which receives a list
 * of these as a Serializable argument.
 */
public class TaxesModel implements Serializable {
    private String name;
    private String taxAmount;
    private String taxPercentage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }
}
