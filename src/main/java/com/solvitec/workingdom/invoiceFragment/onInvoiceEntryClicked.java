/*
 * Callback that hands a clicked invoice Results entry to its handler.
 */
package com.solvitec.workingdom.invoiceFragment;

public interface onInvoiceEntryClicked {
    void onItemClicked(Results results);
}
