/*
 * Covers the invite-guest form. The first test shows that sending is blocked with a toast while no
 * location is chosen and the location field stays empty under its hint. After a start time and a
 * location are picked, the invite is sent. The confirmation toast then quotes the guest, the
 * location, today's date and the chosen time, and the form finishes. The new guest then appears in
 * the invited-guest list opened from the same dashboard. The second test shows that a mobile
 * number that is too short puts an error on the field and keeps the form open.
 */
package com.solvitec.workingdom.inviteGuest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.invitedGuest.InvitedGuestListActivity;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class InviteGuestTest extends AccountRowTestBase {

    @Test
    public void inviteAGuestToTheChosenLocationThenFindThemAmongMyInvitedGuests() {
        // The dashboard is kept so that the later tap on the invited-guests row happens on the
        // same dashboard after the invite screen has finished.
        DashboardActivity dashboard = tapAccountRow(R.string.txtInviteGuest);
        InviteGuestActivity invite = open(InviteGuestActivity.class, started(InviteGuestActivity.class));
        type(invite, R.id.met_name, "Leela Das");
        type(invite, R.id.met_email, "leela.support@example.com");
        invite.findViewById(R.id.btn_send_invite).performClick();
        // Several locations: none is chosen for the member, and nothing is sent without one.
        waitForToast("Please Select Location");
        // The field's text is empty and only its hint shows, so the member gets no default
        // location when several exist.
        assertEquals("", ((TextView) invite.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals("Select Location", ((TextView) invite.findViewById(R.id.tv_location_name)).getHint().toString());

        invite.findViewById(R.id.tv_start_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so (15, 5) must appear as "03:05 PM" in the toast
        // expected below.
        picker.updateTime(15, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        invite.findViewById(R.id.select_location_linear_layout).performClick();
        // Picks an entry from the location dialog's list; the next assertion pins down which
        // location that entry is.
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog), 3, 1).performClick();
        assertEquals("Greenhub Koramangala", ((TextView) invite.findViewById(R.id.tv_location_name)).getText().toString());
        invite.findViewById(R.id.btn_send_invite).performClick();
        // LocalDate.now() prints in ISO year-month-day form, so the app's toast must format the
        // date the same way for this string to match.
        String sent = "Leela Das has been invited to Greenhub Koramangala on " + LocalDate.now() + " at 03:05 PM.";
        // The toast is awaited rather than read at once, since it only appears once sending has
        // completed.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the form.
        assertTrue(invite.isFinishing());

        tapAccountRow(dashboard, R.string.txtInvitedGuest);
        InvitedGuestListActivity guests = open(InvitedGuestListActivity.class, started(InvitedGuestListActivity.class));
        assertEquals("Leela Das", ((TextView) item(guests.findViewById(R.id.recyclerView), 2, 1).findViewById(R.id.tv_guest_name)).getText().toString());
    }

    @Test
    public void aMobileNumberIfGivenMustBeTenToFifteenDigits() {
        tapAccountRow(R.string.txtInviteGuest);
        InviteGuestActivity invite = open(InviteGuestActivity.class, started(InviteGuestActivity.class));
        type(invite, R.id.met_name, "Leela Das");
        type(invite, R.id.met_email, "leela.support@example.com");
        // Five digits is below the ten-digit minimum in the test's name. A location is still
        // chosen below, so the mobile number is the only check that can fail.
        type(invite, R.id.met_mobile, "12345");
        invite.findViewById(R.id.select_location_linear_layout).performClick();
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog), 3, 0).performClick();
        invite.findViewById(R.id.btn_send_invite).performClick();
        assertEquals("Please enter a valid phone number!", ((TextView) invite.findViewById(R.id.met_mobile)).getError().toString());
        // The failed check leaves the form open, with no toast and no finish.
        assertTrue(!invite.isFinishing());
    }
}
