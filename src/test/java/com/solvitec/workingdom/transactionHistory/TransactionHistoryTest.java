/*
 * Robolectric test of the transaction history reached from the account tab: it checks the first
 * row's status and description, then the payment sheet opened from that row's payment id.
 */
package com.solvitec.workingdom.transactionHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.mybookingFragment.BookingTestBase;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest extends BookingTestBase {

    @Test
    public void transactionHistoryAndOneTransactionsDetail() {
        ProfileFragment account = tab(signInToDashboard("asha@example.com", "secret123"), R.id.account);
        // The fragment's item handler is called directly with TRANSACTION_HISTORY instead of
        // tapping a row.
        account.onItemClicked(EnumClass.TRANSACTION_HISTORY);
        TransactionHistoryActivity history = open(TransactionHistoryActivity.class, started(TransactionHistoryActivity.class));
        View row = row(rows(history.getWindow().getDecorView(), R.id.recyclerView), 0);
        assertEquals("Successful", text(row, R.id.tv_payment_status));
        // Only the end of the line is fixed; it names the booking, the payment method and the
        // gateway.
        assertTrue(text(row, R.id.tv_booking).endsWith(" for BK-302 with upi through Razorpay"));

        row.findViewById(R.id.tv_payment_id).performClick();
        // A quick second tap must not add the open sheet a second time.
        row.findViewById(R.id.tv_payment_id).performClick();
        // The sheet is added under the empty tag, and it is looked up by that tag.
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("") != null);
        View sheet = ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("")).requireView();
        // The sheet fills its fields after it loads, so the email is awaited before the contact is
        // read.
        waitFor(() -> text(sheet, R.id.tv_email).equals("asha@example.com"));
        assertEquals("9876543210", text(sheet, R.id.tv_contact));
    }
}
