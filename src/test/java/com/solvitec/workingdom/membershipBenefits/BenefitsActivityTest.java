/*
 * Opens membership benefits from the account tab once the member's profile has loaded. A member at
 * 100% profile strength sees three benefits and their terms fragment. A member at 40% is shown a
 * dialog instead, and confirming it starts quick seat booking with SOURCE "ADAPTER". With the
 * backend stopped, benefits opened directly show the no-connection view. After a restart on port
 * 8765, Try Again loads the three benefits.
 */
package com.solvitec.workingdom.membershipBenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.newHomeFragment.HomeTestBase;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest extends HomeTestBase {

    /** The account tab once the member's profile (with has_active_bookings) has arrived: it shows the profile strength. */
    private static ProfileFragment account(DashboardActivity dashboard, String strength) {
        ProfileFragment account = tab(dashboard, R.id.account);
        TextView status = account.requireView().findViewById(R.id.tv_completion_status);
        // The strength line fills in only after the profile arrives, for example "Profile
        // strength: 40%", so the test polls for the exact text.
        waitFor(() -> status.getText().toString().equals("Profile strength: " + strength));
        return account;
    }

    @Test
    public void benefitsFromTheAccountTabShowTheirTerms() {
        ProfileFragment account = account(signInToDashboard("asha@example.com", "secret123"), "100%");
        // The menu handler is called directly with the benefits item rather than by tapping a row.
        account.onItemClicked(EnumClass.MEMBERSHIP_BENEFITS);
        BenefitsActivity benefits = open(BenefitsActivity.class, started(BenefitsActivity.class));
        RecyclerView rv = benefits.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(rv, 0)).contains("20% off cloud credits"));

        row(rv, 0).findViewById(R.id.tv_view_tnc).performClick();
        waitFor(() -> true);
        // The terms fragment is looked up by an empty tag.
        TNCBenefitsFragment terms = (TNCBenefitsFragment) benefits.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(texts(terms.requireView()).contains("Valid for new accounts only."));
        // The terms view must show the terms heading and must not show "Cancel Booking".
        assertTrue(texts(terms.requireView()).contains("Terms and Conditions") && !texts(terms.requireView()).contains("Cancel Booking"));
    }

    @Test
    public void withoutAnActiveBookingBookingIsOfferedAndOfflineBenefitsOfferTryAgain() {
        DashboardActivity dashboard = signInToDashboard("neel.home@example.com", "neel12345");
        account(dashboard, "40%").onItemClicked(EnumClass.MEMBERSHIP_BENEFITS);
        // Confirming the dialog leads to seat booking rather than to benefits.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("ADAPTER", started(QuickBookSeatActivity.class).getStringExtra("SOURCE"));

        // The shared backend is stopped so that the next benefits load fails.
        server.stop();
        // Benefits are opened straight from an intent carrying SOURCE "PROFILE", without going
        // through the account tab.
        BenefitsActivity offline = open(BenefitsActivity.class, new android.content.Intent().putExtra("SOURCE", "PROFILE"));
        View noConnection = offline.findViewById(R.id.no_internet_connection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        // The backend is restarted on the same port and stored back in server before Try Again
        // reloads.
        server = BackendServer.start(8765);
        offline.findViewById(R.id.btnTryAgain).performClick();
        RecyclerView rv = offline.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
    }
}
