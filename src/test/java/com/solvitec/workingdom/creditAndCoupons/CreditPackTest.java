/*
 * Robolectric tests of credit packs in the credits and coupons hub. They cover the details of the
 * member's own pack and of a team pack, and transferring credits to another member and then
 * cancelling that transfer from the history. They also cover refusals for a malformed email, an
 * unknown member and a pack that cannot be transferred. myPackDetails taps a pack by name and
 * returns the started intent, which details can open again later to read the remaining count fresh
 * from the server.
 */
package com.solvitec.workingdom.creditAndCoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.AllCreditPackTeamFragment;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreditPackTest extends OffersTestBase {

    /** Taps my pack's row in the hub and returns the details screen's intent. */
    private static Intent myPackDetails(CreditAndCouponsActivity hub, String name) {
        rowWith(loaded(list(find(hub, AllCreditsFragment.class))), R.id.tv_coupon_name, name).performClick();
        return started(CreditPackDetailsActivity.class);
    }

    private static CreditPackDetailsActivity details(Intent intent) {
        CreditPackDetailsActivity d = open(CreditPackDetailsActivity.class, intent);
        // The remaining count is empty until the pack's data arrives, so its text being filled
        // marks the screen as loaded.
        waitFor(() -> !text(d, R.id.tv_remaining_usage).isEmpty());
        return d;
    }

    @Test
    public void myPackAndMyTeamsPackShowTheirDetails() {
        CreditAndCouponsActivity hub = openHub();
        CreditPackDetailsActivity mine = details(myPackDetails(hub, "Print Credits 100"));
        assertEquals("Print Credits 100", text(mine, R.id.tv_coupon_name));
        assertEquals("Greenhub Indiranagar", text(mine, R.id.tv_location_name));
        assertEquals("40", text(mine, R.id.tv_remaining_usage));
        // A height above 1 pixel shows the icon was laid out at a real size rather than collapsed.
        assertTrue(mine.findViewById(R.id.iv_icon).getHeight() > 1);

        View teamPack = rowWith(loaded(list(find(hub, AllCreditPackTeamFragment.class))), R.id.tv_coupon_name, "Team Print Credits 500");
        // A credit pack has no daily cap, so its row shows none.
        assertEquals(View.GONE, teamPack.findViewById(R.id.tv_daily_remaining_usage_caps).getVisibility());
        teamPack.performClick();
        CreditPackDetailsActivity team = details(started(CreditPackDetailsActivity.class));
        assertEquals("300", text(team, R.id.tv_remaining_usage));
        // The team pack came from a booking; its name links to that booking's details.
        assertEquals("Kite Labs Private Cabin", text(team, R.id.tv_source_booking_name));
        team.findViewById(R.id.view_details_layout).performClick();
        MyBookingDetailsActivity cabin = open(MyBookingDetailsActivity.class, started(MyBookingDetailsActivity.class));
        // The booking screen loads asynchronously, so its plan name is awaited before the status
        // is checked.
        waitFor(() -> "Kite Labs Private Cabin".equals(text(cabin, R.id.tv_plan_name)));
        assertEquals("Active", text(cabin, R.id.tv_booking_status));
    }

    @Test
    public void transferCreditsThenCancelThePendingTransferFromTheHistory() {
        Intent packIntent = myPackDetails(openHub(), "Print Credits 100");
        CreditPackDetailsActivity pack = details(packIntent);
        assertEquals("Transfer Credits", text(pack, R.id.tv_transfer));
        pack.findViewById(R.id.transferCard).performClick();
        TransferCreditsActivity transfer = open(TransferCreditsActivity.class, started(TransferCreditsActivity.class));
        type(transfer, R.id.met_email, "ravi@example.com");
        assertEquals(View.GONE, transfer.findViewById(R.id.no_internet_connection).getVisibility());
        // The transfer counter starts at 1; one tap on plus makes it 2, the number the toast
        // reports.
        assertEquals("1", text(transfer, R.id.txt_counter));
        transfer.findViewById(R.id.btn_plus).performClick();
        transfer.findViewById(R.id.btn_transfer).performClick();
        waitForToast("2 credits have been transferred to Ravi Menon.");
        assertTrue(transfer.isFinishing());
        // A new details screen from the same intent rereads the pack: 40 minus the 2 transferred
        // leaves 38.
        assertEquals("38", text(details(packIntent), R.id.tv_remaining_usage));

        // The history card is laid out below the transfer card.
        assertTrue(pack.findViewById(R.id.transferHistoryCard).getTop() > pack.findViewById(R.id.transferCard).getTop());
        pack.findViewById(R.id.transferHistoryCard).performClick();
        TransferCreditHistory history = open(TransferCreditHistory.class, started(TransferCreditHistory.class));
        RecyclerView rows = loaded(history.findViewById(R.id.recyclerView));
        assertEquals("ravi@example.com", text(rows, 0, R.id.tv_email));
        row(rows, 0).findViewById(R.id.tv_cancel_order).performClick();
        // Cancelling asks for confirmation; tv_yes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast("The transfer has been cancelled and 2 credits are back in your pack.");
        assertTrue(history.isFinishing());
        // Cancelling the pending transfer returns the 2 credits: 38 plus 2 gives 40 again.
        assertEquals("40", text(details(packIntent), R.id.tv_remaining_usage));
    }

    @Test
    public void aTransferToAnUnknownOrInvalidEmailOrFromAnUntransferablePackIsRefused() {
        CreditAndCouponsActivity hub = openHub();
        details(myPackDetails(hub, "Print Credits 100")).findViewById(R.id.transferCard).performClick();
        TransferCreditsActivity transfer = open(TransferCreditsActivity.class, started(TransferCreditsActivity.class));
        type(transfer, R.id.met_email, "not-an-email");
        transfer.findViewById(R.id.btn_transfer).performClick();
        // A malformed email is caught on the form before any request; getError returns a
        // CharSequence, hence String.valueOf.
        assertEquals("Please enter a valid email!", String.valueOf(((MaterialEditText) transfer.findViewById(R.id.met_email)).getError()));
        type(transfer, R.id.met_email, "nobody@example.com");
        transfer.findViewById(R.id.btn_transfer).performClick();
        // A well-formed email with no matching member is refused by the server, which answers with
        // a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().startsWith("No member found"));

        AllCreditsFragment credits = find(hub, AllCreditsFragment.class);
        // Cafe Credits 50 does not appear under the default filter, so All is picked to reach its
        // row.
        pickFilter(credits, "All");
        // Tapping that pack's bottom area tries a transfer, and the hub refuses it with a dialog.
        rowWith(list(credits), R.id.tv_coupon_name, "Cafe Credits 50").findViewById(R.id.bottom_relative_layout).performClick();
        assertEquals("This credit pack is not Transferable.", dialogText());
    }
}
