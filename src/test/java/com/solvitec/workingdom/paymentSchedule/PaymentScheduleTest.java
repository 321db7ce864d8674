/*
 * Tests a booking's payment schedule from three directions: a member's own booking, a team booking
 * opened by its leader, and the due-payments card on the home tab. Payment goes through
 * PayNowActivity, where the amount's bounds are tested before the gateway's success callback is
 * invoked directly. The schedule is then resumed so it shows the paid entry. schedule returns the
 * ActivityController rather than just the activity, so a test can pause and resume the screen
 * later.
 */
package com.solvitec.workingdom.paymentSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.newHomeFragment.BetterHomeFragment;
import com.solvitec.workingdom.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.workingdom.mybookingFragment.BookingTestBase;
import com.solvitec.workingdom.paymentScheduleDetailActivity.PaymentDetailParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentScheduleTest extends BookingTestBase {

    /** My bookings -> "Payments Due - Pay Now" on the booking -> its payment schedule. */
    private static ActivityController<PaymentScheduleActivity> schedule() {
        // The booking is found by its name on my bookings; tapping its payment status view opens
        // the schedule.
        View booking = row(rows(myBookings().requireView(), R.id.recyclerView), R.id.tv_co_working_name, "Monthly Hot Desk");
        booking.findViewById(R.id.tv_payment_status).performClick();
        // Built through Robolectric's controller instead of open, so
        // payAnEntryWithinItsBoundsThenItShowsPaid can pause and resume it to make it reload.
        ActivityController<PaymentScheduleActivity> c = Robolectric.buildActivity(PaymentScheduleActivity.class, started(PaymentScheduleActivity.class)).setup();
        // The returned list is not used; the call makes sure the entries are in place before
        // callers look at them.
        rows(c.get().getWindow().getDecorView(), R.id.recyclerView);
        return c;
    }

    @Test
    public void scheduleEntriesWithTheirLineItemsAndPayments() {
        RecyclerView entries = rows(schedule().get().getWindow().getDecorView(), R.id.recyclerView);
        // There are two entries: the first is due and the second is upcoming.
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals("Due", text(row(entries, 0), R.id.tv_status));
        assertEquals("Upcoming", text(row(entries, 1), R.id.tv_status));

        // The due entry has line items, so it opens the parent detail screen, whose line-entries
        // section lists two of them.
        row(entries, 0).performClick();
        PaymentDetailParentActivity withLines = open(PaymentDetailParentActivity.class, started(PaymentDetailParentActivity.class));
        withLines.findViewById(R.id.tv_line_entries).performClick();
        waitFor(() -> true);
        assertEquals(2, rows(withLines.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());

        // The upcoming entry has no line items, so it opens the plain detail screen, which shows
        // its no-information text.
        row(entries, 1).performClick();
        PaymentScheduleDetailActivity plain = open(PaymentScheduleDetailActivity.class, started(PaymentScheduleDetailActivity.class));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_no_info_txt).getVisibility());
    }

    @Test
    public void teamBookingScheduleIsOpenToItsLeader() {
        MyBookingDetailsActivity details = teamBookingDetails();
        details.findViewById(R.id.payment_schedule_layout).performClick();
        PaymentScheduleActivity team = open(PaymentScheduleActivity.class, started(PaymentScheduleActivity.class));
        // Opening from the team booking tags the intent with SOURCE TEAM_BOOKING, and the leader
        // still sees the due entry.
        assertEquals("TEAM_BOOKING", team.getIntent().getStringExtra("SOURCE"));
        assertEquals("Due", text(row(rows(team.getWindow().getDecorView(), R.id.recyclerView), 0), R.id.tv_status));
    }

    @Test
    public void payAnEntryWithinItsBoundsThenItShowsPaid() {
        ActivityController<PaymentScheduleActivity> c = schedule();
        RecyclerView entries = rows(c.get().getWindow().getDecorView(), R.id.recyclerView);
        // Each entry's invoice button opens the pay screen for that entry.
        row(entries, 0).findViewById(R.id.btnInvoice).performClick();
        PayNowActivity pay = open(PayNowActivity.class, started(PayNowActivity.class));
        // The convenience-fee line fills in after the pay screen opens, so it is polled; it states
        // a 2.0% fee.
        waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_convenience_fee)
                .equals("* A convenience fees of 2.0% will be charged on payable price."));
        EditText amount = pay.findViewById(R.id.et_pay_final_amount);
        // The amount field starts at the entry's due amount, 4500.0.
        assertEquals("4500.0", amount.getText().toString());

        // 100 is below the allowed amount and 5000 is above it, so each tap ends in an Error
        // dialog, which is dismissed before the next try.
        amount.setText("100");
        pay.findViewById(R.id.btn_add_payment).performClick();
        assertEquals("Error", dialogTitle());
        tapDialog(R.id.tv_yes);
        amount.setText("5000");
        pay.findViewById(R.id.btn_add_payment).performClick();
        assertEquals("Error", dialogTitle());
        tapDialog(R.id.tv_yes);

        // The field is set back to the exact due amount before the payment is reported.
        amount.setText("4500.0");
        // Razorpay's checkout is not run here: the test reports the payment it would have made.
        pay.onPaymentSuccess("pay_test_entry_301");
        waitFor(() -> "Success".equals(dialogTitle()));
        tapDialog(R.id.tv_yes);
        // Dismissing the Success dialog closes the pay screen.
        assertTrue(pay.isFinishing());

        // Pausing and resuming the schedule makes it fetch its entries again; the wait lets the
        // list refill with both entries before the first one is read as Paid.
        c.pause().resume();
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 2);
        assertEquals("Paid", text(row(rows(c.get().getWindow().getDecorView(), R.id.recyclerView), 0), R.id.tv_status));
    }

    @Test
    public void payADuePaymentFromHome() {
        BetterHomeFragment home = tab(signInToDashboard("asha@example.com", "secret123"), R.id.home);
        RecyclerView cards = rows(home.requireView(), R.id.recyclerView);
        // The home cards arrive and bind over time, so each poll lays the list out again and looks
        // for a bound due-payments card.
        waitFor(() -> {
            layOut(cards);
            for (int i = 0; i < cards.getAdapter().getItemCount(); i++)
                if (cards.findViewHolderForAdapterPosition(i) instanceof DuePaymentsViewHolder) return true;
            return false;
        });
        View dues = null;
        // Once the wait ends, the last card holding a DuePaymentsViewHolder is the one used.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++)
            if (cards.findViewHolderForAdapterPosition(i) instanceof DuePaymentsViewHolder) dues = row(cards, i);
        // BK-301's due entry (the merged seed's HM-100 and BK-303 are due too, for other amounts).
        row(rows(dues, R.id.recyclerView), R.id.tv_amount_due, new NumberFormatter().formattedPrice("4500.0")).performClick();
        PayNowActivity pay = open(PayNowActivity.class, started(PayNowActivity.class));
        // The pay screen names the booking that the entry comes from.
        assertEquals("BK-301", text(pay.getWindow().getDecorView(), R.id.tv_source_booking_name));
        pay.onPaymentSuccess("pay_test_home_301");
        waitFor(() -> "Success".equals(dialogTitle()));
        // The confirmation shows the amount with the rupee sign and two decimals, so 4500.0 reads
        // ₹4500.00.
        assertEquals("Payment of \u20B94500.00 received for BK-301.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_subtitle));
    }
}
