/*
 * Holds one transfer record as plain mutable fields: the recipient's name, email and photo
 * reference, an integer amount, a date kept as text, a credit id and a status string. Each
 * accessor only reads or writes its field, with no validation, conversion or defaults beyond
 * Java's nulls and zeros.
 */
package com.solvitec.workingdom.creditAndCoupons;

public class TransferHistoryModel {
    
    private String transfereeName;
    private String transfereeEmail;
    private String transfereePhoto;
    private int transferAmount;
    /**
     * Kept as the raw string it was set with; no parsing or formatting happens here.
     */
    private String transferDate;
    private int creditId;
    /**
     * Status is free text, and its accessors keep the underscore spelling of the field name.
     */
    private String transfer_status;

    public String getTransfereeName() {
        return transfereeName;
    }

    public void setTransfereeName(String transfereeName) {
        this.transfereeName = transfereeName;
    }

    public String getTransfereeEmail() {
        return transfereeEmail;
    }

    public void setTransfereeEmail(String transfereeEmail) {
        this.transfereeEmail = transfereeEmail;
    }

    public String getTransfereePhoto() {
        return transfereePhoto;
    }

    public void setTransfereePhoto(String transfereePhoto) {
        this.transfereePhoto = transfereePhoto;
    }

    public int getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(int transferAmount) {
        this.transferAmount = transferAmount;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public int getCreditId() {
        return creditId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }

    public String getTransfer_status() {
        return transfer_status;
    }

    public void setTransfer_status(String transfer_status) {
        this.transfer_status = transfer_status;
    }
}
