package com.solvitec.workingdom.paymentScheduleDetailActivity;

/**
 * One line item of a schedule entry (line_items_for_entry): description and amount.
 */
public class PaymentLineEntriesModel {
    private String description;
    private String amount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
