/*
 * Callback that receives the EnumClass of a tapped account-menu entry.
 */
package com.solvitec.workingdom.profileSectionAdapter;

public interface OnAccountAdapterItemClicked {
    void onItemClicked(EnumClass enumClass);
}
