/*
 * Drives the profile's invoice, proforma invoice and transaction tabs against the test backend,
 * reading rows out of the nested lists that BookingTestBase's helpers wait for and lay out.
 * Invoice pages hold an outer list of sections, each with its own inner list, so invoiceRows opens
 * the first section and later positions count within it. The payment test starts the pay screen
 * from a row, hands it a payment success directly, confirms the result dialog and waits for the
 * reloaded page to hide that row's pay button. The refusal test overwrites the stored session key
 * before switching tabs, so the next page's requests are refused.
 */
package com.solvitec.workingdom.mybookingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.invoiceFragment.PayNowInvoiceAmountDialogActivity;
import com.razorpay.CheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest extends BookingTestBase {

    /** The invoice rows of the first section of an invoices page. */
    private static RecyclerView invoiceRows(View page) {
        // The outer rows call waits until the page has sections, row(…, 0) binds the first one,
        // and the inner rows call waits for that section's own list; it is called afresh each time
        // so a reloaded page is read from its current views.
        return rows(row(rows(page, R.id.recyclerView), 0), R.id.recyclerView);
    }

    @Test
    public void invoicesOnTheProfilePayOneThenItIsNoLongerPayable() {
        View page = profileTab("Invoices", InvoicesFragment.class).requireView();
        RecyclerView mine = invoiceRows(page);
        assertEquals("INV-304", text(row(mine, 0), R.id.tv_heading));
        // The newest invoice has nothing to pay, so the payable one tapped below is position 1.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.tv_pay_now).getVisibility());
        assertEquals("INV-301", text(row(mine, 1), R.id.tv_heading));

        row(mine, 1).findViewById(R.id.tv_pay_now).performClick();
        // Razorpay's loader spins until its checkout screen answers, and that screen isn't run here:
        // from now on frames wait for the clock, so the loader can't keep the looper busy.
        ShadowChoreographer.setPaused(true);
        PayNowInvoiceAmountDialogActivity pay = open(PayNowInvoiceAmountDialogActivity.class, started(PayNowInvoiceAmountDialogActivity.class));
        assertEquals("4500.00", pay.getIntent().getStringExtra("AMOUNT"));
        // The fee lookup opens the checkout; the test reports the payment made there.
        started(CheckoutActivity.class);
        // Calling the success callback directly takes the path the screen follows after a
        // completed checkout, which ends in a dialog titled Success.
        pay.onPaymentSuccess("pay_test_invoice_301");
        waitFor(() -> "Success".equals(dialogTitle()));
        tapDialog(R.id.tv_yes);
        // Confirming the success dialog is what closes the pay screen.
        assertTrue(pay.isFinishing());
        // The list is looked up again on every poll, and the count check comes first so row(…, 1)
        // is only asked of a list that already has two invoices.
        waitFor(() -> {
            RecyclerView reloaded = invoiceRows(page);
            return reloaded.getAdapter().getItemCount() == 2 && row(reloaded, 1).findViewById(R.id.tv_pay_now).getVisibility() == View.GONE;
        });

        // A nonzero height proves the view was laid out and showing, so the click below is one a
        // member could make; afterwards the first invoice changes from INV-304 to INV-303.
        assertTrue(page.findViewById(R.id.tv_locations).getHeight() > 0);
        page.findViewById(R.id.tv_locations).performClick();
        assertEquals("INV-303", text(row(invoiceRows(page), 0), R.id.tv_heading));
    }

    @Test
    public void proformaInvoicesOnTheProfile() {
        View page = profileTab("Proforma Invoices", ProformaInvoiceFragment.class).requireView();
        assertEquals("PI-301", text(row(invoiceRows(page), 0), R.id.tv_heading));
    }

    @Test
    public void proformaInvoicesTheServerRefusesStopLoadingAndSaySo() {
        // Opening Team Bookings first builds the profile screen and its pager, so the other tabs
        // can be switched to below.
        Fragment bookings = profileTab("Team Bookings", TeamBookingFragment.class);
        // commit writes synchronously, so the replaced key is already stored when the tab switch
        // below sends its requests.
        bookings.requireActivity().getSharedPreferences("newUserSession", Context.MODE_PRIVATE).edit().putString("key", "revoked").commit();
        TabLayout tabs = bookings.requireActivity().findViewById(R.id.tab_layout_profile);
        // The tab is picked by its place counted from the end; the page read afterwards is the
        // proforma one.
        tabs.getTabAt(tabs.getTabCount() - 3).select();
        // The transactions tab, refused too, may toast after this page: its toast is looked for among those shown.
        waitFor(() -> ShadowToast.showedToast("Something went wrong. Please try again."));
        // The proforma page lives in the same fragment manager as the team bookings page; get()
        // throws if no such page was created.
        View page = bookings.getParentFragmentManager().getFragments().stream()
                .filter(ProformaInvoiceFragment.class::isInstance).findFirst().get().requireView();
        // A hidden progress animation shows that loading stopped once the server refused.
        assertEquals(View.GONE, page.findViewById(R.id.iv_progress_animation).getVisibility());
    }

    @Test
    public void transactionsOnTheProfile() {
        View page = profileTab("Transactions", TransactionHistoryFragment.class).requireView();
        assertEquals("Successful", text(row(rows(page, R.id.recyclerView), 0), R.id.tv_payment_status));
    }
}
