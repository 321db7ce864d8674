/*
 * Robolectric tests for the account tab: they sign in, open the tab, and check that each row
 * starts the expected screen or view intent, that the wifi dialog checks the number, and that a
 * revoked session sends the member back to the launcher. The static helpers are shared, and
 * ChangePasswordTest imports account and tapRow. position runs a layout pass before it searches
 * the rows, and tapRow depends on that pass. nextStarted takes one started intent at a time, in
 * the order the activities were started.
 */
package com.solvitec.workingdom.bottomNavFragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.changePassword.ChangePasswordActivity;
import com.solvitec.workingdom.creditAndCoupons.CreditAndCouponsActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest extends SignInTestBase {

    /** Signs in from the launcher and opens the account tab once the profile and the policy rows are in. */
    public static ProfileFragment account() {
        // The same sign-in details are used across these tests, and ChangePasswordTest relies on
        // them too.
        ProfileFragment account = tab(signInToDashboard("asha@example.com", "secret123"), R.id.account);
        // The wait lasts until the profile has loaded and the policy rows are in the list, so
        // callers can tap any row without waiting again.
        waitFor(() -> "Public Profile".equals(text(account.getView(), R.id.tv_profile_type)) && position(account, "Logout") >= 0);
        return account;
    }

    static String text(View parent, int id) {
        // This throws if the id is missing or does not name a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The adapter position of the row with this label, or -1 (after a layout pass). */
    static int position(ProfileFragment account, String label) {
        RecyclerView rv = account.getView().findViewById(R.id.profileRecyclerView);
        // The width is exact and the height is unspecified, so the list is sized to hold every row
        // and the loop below can take a view holder at every adapter position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView content = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_content);
            // Rows without a tv_content view are skipped, and if two rows share a label the first
            // one wins.
            if (content != null && label.contentEquals(content.getText())) return i;
        }
        return -1;
    }

    /** Taps the row with this label, as a member would. */
    public static void tapRow(ProfileFragment account, String label) {
        // position is called first because its layout pass creates the view holder that is then
        // clicked.
        int i = position(account, label);
        RecyclerView rv = account.getView().findViewById(R.id.profileRecyclerView);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    static Intent nextStarted() {
        // Each call removes the oldest started intent from Robolectric's queue and returns null
        // once the queue is empty, so every tap must be matched by exactly one read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreenAndTheTermsAndAboutOpenTheirPages() throws Exception {
        ProfileFragment account = account();
        // The LinkedHashMap keeps insertion order, so the rows are tapped in a fixed order.
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("Credits and Coupons", CreditAndCouponsActivity.class.getName());
        rows.put("Print Documents", "com.solvitec.workingdom.printDocument.PrintingDocsActivity");
        rows.put("Transaction History", "com.solvitec.workingdom.transactionHistory.TransactionHistoryActivity");
        rows.put("Issues", "com.solvitec.workingdom.issuesAndConversation.IssuesActivity");
        rows.put("Assist", "com.solvitec.workingdom.assist.AssistActivity");
        rows.put("Disabled Posts", "com.solvitec.workingdom.disabledPost.DisabledPostActivity");
        rows.put("Your Documents", "com.solvitec.workingdom.uploadDocuments.DocumentsActivity");
        rows.put("Check-in History", "com.solvitec.workingdom.checkins.MemberCheckInActivity");
        rows.put("Invite Guest", "com.solvitec.workingdom.inviteGuest.InviteGuestActivity");
        rows.put("Invited Guests", "com.solvitec.workingdom.invitedGuest.InvitedGuestListActivity");
        rows.put("Deliveries", "com.solvitec.workingdom.guestManagement.deliveries.DeliveriesActivity");
        rows.put("Notification Settings", "com.solvitec.workingdom.notificationSetting.NotificationSettingActivity");
        rows.put("Change Password", ChangePasswordActivity.class.getName());
        rows.put("Refer and Earn", "com.solvitec.workingdom.activities.ReferAndEarnActivity");
        for (Map.Entry<String, String> row : rows.entrySet()) {
            tapRow(account, row.getKey());
            waitFor(() -> true);
            // The row label is the assertion message, so a failure names the row that started the
            // wrong class.
            assertEquals(row.getKey(), row.getValue(), nextStarted().getComponent().getClassName());
        }

        tapRow(account, "Terms and Conditions");
        Intent terms = nextStarted();
        // Terms opens its document through an ACTION_VIEW intent with a URL rather than through an
        // app screen, and the next policy rows are checked only by their data string.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://127.0.0.1:8765/media/docs/terms-and-conditions.pdf", terms.getDataString());
        tapRow(account, "Refund Policy");
        assertEquals("http://127.0.0.1:8765/media/docs/refund-cancellation.pdf", nextStarted().getDataString());
        tapRow(account, "Ethics Policy");
        assertEquals("http://127.0.0.1:8765/media/docs/ethics.pdf", nextStarted().getDataString());
        tapRow(account, "Rate Us");
        assertEquals("market://details?id=com.solvitec.workingdom", nextStarted().getDataString());
        tapRow(account, "Report a bug");
        // Report a bug starts a wrapper whose EXTRA_INTENT holds the mail intent, and the address
        // is the scheme-specific part of its data, so mailto:x gives x.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@workspace.example", mail.getData().getSchemeSpecificPart());

        // With an active booking, the benefits row opens the benefits.
        tapRow(account, "Membership Benefits");
        assertEquals("com.solvitec.workingdom.membershipBenefits.BenefitsActivity", nextStarted().getComponent().getClassName());

        tapRow(account, "About Us");
        Intent about = nextStarted();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://greenhub.example/about/", about.getDataString());
    }

    @Test
    public void wifiAccessRefusesABadNumberThenConnectsTheMembersNumber() {
        ProfileFragment account = account();
        // Tapping the wifi text opens a dialog whose number field is filled with the member's
        // stored number.
        account.getView().findViewById(R.id.tv_connect_bhaifi).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        EditText number = wifi.findViewById(R.id.metMobileSetUpProfile);
        assertEquals("9876543210", number.getText().toString());
        // This ten-digit value is expected to be refused with the toast below.
        number.setText("1234567890");
        wifi.findViewById(R.id.tv_yes).performClick();
        waitForToast("Enter a valid mobile number.");

        number.setText("9876543210");
        wifi.findViewById(R.id.tv_yes).performClick();
        // After it succeeds, the tab's wifi text shows the number that was connected.
        waitFor(() -> "Wifi Connected (9876543210)".equals(text(account.getView(), R.id.tv_connect_bhaifi)));
    }

    @Test
    public void aRefusedTokenAsksToSignInAgain() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        // commit writes the preference synchronously, so the replaced session value is in place
        // before the tab is opened.
        dashboard.getSharedPreferences("newUserSession", Context.MODE_PRIVATE).edit().putString("key", "revoked").commit();
        tab(dashboard, R.id.account);
        // Each part is null-checked because the dialog may not exist yet or may not have a title
        // yet while the response is pending.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "Invalid Credentials. Please Log In Again.".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText()));
        // Confirming the dialog is expected to start MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        started(MainActivity.class);
    }
}
