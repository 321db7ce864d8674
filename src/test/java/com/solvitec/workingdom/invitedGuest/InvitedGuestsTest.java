/*
 * Follows one invited guest from the list into their visit history and then through the
 * invite-again form. That form refuses to send without a location, then sends and shows an
 * "Invitation Sent" dialog. Confirming that dialog sets result code 1 and finishes the form.
 * Reopening the list from its original intent and opening the guest's history again shows a second
 * visit dated today at the start time the form had prefilled.
 */
package com.solvitec.workingdom.invitedGuest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.guestManagement.InviteAgainActivity;
import com.solvitec.workingdom.guestManagement.invitedHistory.InviteHistoryActivity;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class InvitedGuestsTest extends AccountRowTestBase {

    /**
     * Visit text of the history row at the given position, read from the history screen's list.
     */
    private static String visit(InviteHistoryActivity history, int n, int position) {
        return ((TextView) item(history.findViewById(R.id.recyclerView), n, position).findViewById(R.id.tv_visit)).getText().toString();
    }

    @Test
    public void seeAGuestsHistoryInviteThemAgainAndSeeTheNewVisit() {
        tapAccountRow(R.string.txtInvitedGuest);
        Intent listIntent = started(InvitedGuestListActivity.class);
        InvitedGuestListActivity guests = open(InvitedGuestListActivity.class, listIntent);
        View nikhil = item(guests.findViewById(R.id.recyclerView), 1, 0);
        assertEquals("Nikhil Sharma", ((TextView) nikhil.findViewById(R.id.tv_guest_name)).getText().toString());
        nikhil.findViewById(R.id.history_relative_layout).performClick();
        InviteHistoryActivity history = open(InviteHistoryActivity.class, started(InviteHistoryActivity.class));
        // The fixture visit lies six days back at 11:00 AM, rendered as "Visit on <ISO date> at
        // <time>".
        assertEquals("Visit on " + LocalDate.now().minusDays(6) + " at 11:00 AM", visit(history, 1, 0));

        nikhil.findViewById(R.id.invite_again_relative_layout).performClick();
        // Invite-again is started for a result, so its intent is taken from the list activity's
        // started-for-result queue rather than through started().
        Intent againIntent = shadowOf(guests).getNextStartedActivityForResult().intent;
        InviteAgainActivity again = open(InviteAgainActivity.class, againIntent);
        // The prefilled start time is read before sending because the new visit must carry exactly
        // this text.
        String shown = ((TextView) again.findViewById(R.id.tv_start_time)).getText().toString();
        again.findViewById(R.id.btn_send_invite).performClick();
        waitForToast("Please Select Location");
        again.findViewById(R.id.select_location_linear_layout).performClick();
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog), 3, 0).performClick();
        later();
        again.findViewById(R.id.btn_send_invite).performClick();
        // The null check keeps the poll going while the latest dialog has no title view, instead
        // of failing on a cast of null.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "Invitation Sent".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // A result code of 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());

        InvitedGuestListActivity reopened = open(InvitedGuestListActivity.class, listIntent);
        item(reopened.findViewById(R.id.recyclerView), 1, 0).findViewById(R.id.history_relative_layout).performClick();
        InviteHistoryActivity updated = open(InviteHistoryActivity.class, started(InviteHistoryActivity.class));
        // The history now holds two visits, and the new one at position 1 uses the same format as
        // the fixture visit, with today's date.
        assertEquals("Visit on " + LocalDate.now() + " at " + shown, visit(updated, 2, 1));
    }
}
