/*
 * Callback that receives a clicked item, a button-type tag and the item's adapter position.
 */
package com.solvitec.workingdom.printDocument;

public interface OnItemsClicked<T> {
    void onClickedItems(T results, String buttonType, int adapterPosition);
}
