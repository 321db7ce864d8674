/*
 * Callback that receives the id string of a clicked item.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

public interface OnItemClicked {
    void passClickedItem(String id);
}
