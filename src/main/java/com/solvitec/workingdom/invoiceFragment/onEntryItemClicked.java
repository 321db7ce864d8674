/*
 * Callback that hands the clicked Results entry to whoever handles it.
 */
package com.solvitec.workingdom.invoiceFragment;

public interface onEntryItemClicked {
    void onItemClicked(Results results);
}
