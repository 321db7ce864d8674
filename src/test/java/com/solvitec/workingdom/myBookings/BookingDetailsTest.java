/*
 * Covers the booking details screen. It checks plan, status and location, the credit-pack screen
 * and the empty resource-credit screen, and cancellation through the cancel sheet. After a cancel
 * the list reloads with two bookings, and a second cancel is refused with a dialog. For team
 * bookings it covers cancelling, a non-leader being blocked from the payment schedule and from
 * cancelling, and assigning and removing members. The cancel helper is shared by the member and
 * team cancel tests.
 */
package com.solvitec.workingdom.myBookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.mybookingFragment.BookingFragment;
import com.solvitec.workingdom.mybookingFragment.BookingTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailsTest extends BookingTestBase {

    /**
     * Decor view of the activity, so text lookups reach any view in its window.
     */
    private static View screen(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void memberBookingDetailsWithItsCreditPacksAndResourceCredits() {
        // The booking is found by its name in the list rather than by its position.
        MyBookingDetailsActivity details = details(row(rows(myBookings().requireView(), R.id.recyclerView), R.id.tv_co_working_name, "Monthly Hot Desk"));
        assertEquals("Monthly Hot Desk", text(screen(details), R.id.tv_plan_name));
        assertEquals("Active", text(screen(details), R.id.tv_booking_status));
        assertEquals("Greenhub Indiranagar", text(screen(details), R.id.tv_location_name));

        details.findViewById(R.id.credit_packs_layout).performClick();
        CreditsAndCouponsActivity packs = open(CreditsAndCouponsActivity.class, started(CreditsAndCouponsActivity.class));
        assertEquals("Printing Credits", text(row(rows(screen(packs), R.id.recyclerView), 0), R.id.tv_coupon_name));

        details.findViewById(R.id.resource_credits_layout).performClick();
        CreditsAndCouponsActivity credits = open(CreditsAndCouponsActivity.class, started(CreditsAndCouponsActivity.class));
        // This booking has no resource credits, so the screen shows its no-info view.
        waitFor(() -> credits.findViewById(R.id.tv_no_info).getVisibility() == View.VISIBLE);
    }

    /**
     * Opens the cancel sheet, checks the cancel-by time in its text, confirms, and waits until the
     * details show "Cancelled".
     */
    private static void cancel(MyBookingDetailsActivity details) {
        details.findViewById(R.id.cancel_booking_layout).performClick();
        waitFor(() -> true);
        // The cancel sheet is looked up by an empty tag after a waitFor whose condition is already
        // true.
        DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("");
        // The booking's own cancel-by time, as the details screen passes it on.
        assertTrue(text(sheet.requireView(), R.id.tv_cancel_info).endsWith(" at 11:59 PM. This action cannot be undone."));
        sheet.requireView().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> text(screen(details), R.id.tv_booking_status).equals("Cancelled"));
    }

    @Test
    public void cancelABookingThenItShowsCancelledAndCannotBeCancelledAgain() {
        BookingFragment bookings = myBookings();
        RecyclerView list = rows(bookings.requireView(), R.id.recyclerView);
        MyBookingDetailsActivity details = details(row(list, R.id.tv_co_working_name, "Monthly Hot Desk"));
        cancel(details);
        // The active bookings list reloads without it (HM-100 and HM-101 stay).
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Each of the two remaining rows is checked not to be the cancelled booking.
        for (int i = 0; i < 2; i++) assertTrue(!"Monthly Hot Desk".equals(text(row(layOut(list), i), R.id.tv_co_working_name)));

        details.findViewById(R.id.cancel_booking_layout).performClick();
        // Once the booking is cancelled, a second tap shows a "Cannot Cancel Booking" dialog
        // instead of the sheet.
        assertEquals("Cannot Cancel Booking", dialogTitle());
    }

    @Test
    public void cancelATeamBookingThenItsDetailsShowCancelled() {
        // The same cancel steps run against the team booking opened by teamBookingDetails()
        // without account arguments.
        cancel(teamBookingDetails());
    }

    @Test
    public void teamMemberWhoIsNotTheLeaderCanNeitherSeeTheScheduleNorCancel() {
        MyBookingDetailsActivity details = teamBookingDetails("vikram.bookings@example.com", "vikram123");
        // The schedule row is laid out for a non-leader too, so the refusal comes only as a toast
        // on tapping it. The toast's text ends with a space.
        assertTrue(details.findViewById(R.id.payment_schedule_layout).getHeight() > 0);
        details.findViewById(R.id.payment_schedule_layout).performClick();
        waitForToast("Only leader can view the booking payment schedule. ");

        details.findViewById(R.id.cancel_booking_layout).performClick();
        waitFor(() -> true);
        DialogFragment sheet = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("");
        // A non-leader can still open and confirm the sheet. The refusal comes back afterwards as
        // an "Error" dialog.
        sheet.requireView().findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "Error".equals(dialogTitle()));
        assertEquals("Only the team's leader can cancel this booking.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_subtitle));
    }

    @Test
    public void teamBookingMembersAreListedAssignedAndRemoved() {
        MyBookingDetailsActivity details = teamBookingDetails();
        details.findViewById(R.id.manage_members_layout).performClick();
        // A controller is kept so the member list can be paused and resumed to reload after
        // assigning.
        ActivityController<AssignedMemberInBookingActivity> controller =
                Robolectric.buildActivity(AssignedMemberInBookingActivity.class, started(AssignedMemberInBookingActivity.class)).setup();
        AssignedMemberInBookingActivity members = controller.get();
        RecyclerView list = rows(screen(members), R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        members.findViewById(R.id.assign_member_in_booking).performClick();
        AssignMembersActivity assign = open(AssignMembersActivity.class, started(AssignMembersActivity.class));
        RecyclerView candidates = rows(screen(assign), R.id.recyclerView);
        // Assigning with nobody selected is refused with a toast.
        assign.findViewById(R.id.btn_assign).performClick();
        waitForToast("Please select member.");
        // Exactly one member is available to assign.
        assertEquals(1, candidates.getAdapter().getItemCount());
        row(candidates, 0).performClick();
        assign.findViewById(R.id.btn_assign).performClick();
        // The toast reports how many members were assigned and the booking id.
        waitForToast("1 member(s) assigned to BK-303.");
        assertTrue(assign.isFinishing());

        controller.pause().resume();
        // After the reload the list grows from two members to three.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Tapping the second member row asks for confirmation in a "Remove Member" dialog.
        row(layOut(list), 1).performClick();
        assertEquals("Remove Member", dialogTitle());
        tapDialog(R.id.tv_yes);
        waitForToast("Vikram Nair has been removed from BK-303.");
        // After the removal toast the list is back to two members.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
