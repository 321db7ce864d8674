package com.solvitec.workingdom.invoiceFragment;

import java.util.ArrayList;

/**
 * A titled group of invoices (personal or team) shown as one section by InvoiceAdapter.
 */
public class InvoiceModelList {
    private String title;
    private ArrayList<Results> arrayList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Results> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Results> arrayList) {
        this.arrayList = arrayList;
    }
}
