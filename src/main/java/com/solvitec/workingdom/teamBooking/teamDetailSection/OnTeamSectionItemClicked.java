/*
 * Callback that TeamDetailMainAdapter uses to report which section control was tapped.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

public interface OnTeamSectionItemClicked {
    void passClickedItem(String id);

}
