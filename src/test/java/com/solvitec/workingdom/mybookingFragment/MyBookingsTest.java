/*
 * Checks the dashboard's bookings tab and the profile's team bookings against seeded bookings: the
 * count each status tab and category filter leaves, which rows show the Access button and what it
 * hands the scanner, the empty-state text for a member with no bookings, and a team booking's
 * details screen. Most rows are found by the name they show rather than by position. The category
 * filter is picked through the offers tests' pickFilter helper, and counts are read after rows
 * waits for and lays out the list again.
 */
package com.solvitec.workingdom.mybookingFragment;

import static com.solvitec.workingdom.creditAndCoupons.OffersTestBase.pickFilter;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.scan.QRScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest extends BookingTestBase {

    @Test
    public void myBookingsTabFiltersByStatus() {
        BookingFragment bookings = myBookings();
        View root = bookings.requireView();
        // Looked up again through rows so the list is laid out and its rows can be read by
        // position or name.
        RecyclerView list = rows(root, R.id.recyclerView);
        // Asha's own bookings in the merged seed: HM-100, HM-101, BK-301 active, BK-302 closed; HM-100 and BK-301 have dues.
        assertEquals(3, list.getAdapter().getItemCount());
        // Both texts come from the same row, found by its plan name; a row with dues shows the pay
        // prompt and labels its date as the plan's end.
        assertEquals("Payments Due - Pay Now.", text(row(list, R.id.tv_co_working_name, "Monthly Hot Desk"), R.id.tv_payment_status));
        assertEquals("Plan Ends On", text(row(list, R.id.tv_co_working_name, "Monthly Hot Desk"), R.id.tv_plan_start_time_caps));
        // An Active booking with door topics (HM-100) shows Access, which hands its two topics to the scanner; BK-301 has none.
        assertEquals(View.GONE, row(list, R.id.tv_co_working_name, "Monthly Hot Desk").findViewById(R.id.btn_iot).getVisibility());
        View access = row(list, R.id.tv_co_working_name, "Monthly Dedicated Desk").findViewById(R.id.btn_iot);
        assertEquals(View.VISIBLE, access.getVisibility());
        access.performClick();
        // The scanner receives the row's door topics as a serializable list; two of them arrive
        // for this booking.
        assertEquals(2, ((List<?>) started(QRScannerActivity.class).getSerializableExtra("TOPIC_LIST")).size());
        // The four labels read All, Active, Past and Dues, so the tab open by default (three rows)
        // is Active, held by tv_team_bookings.
        assertEquals("All Active Past Dues", text(root, R.id.tv_bookings) + " " + text(root, R.id.tv_team_bookings) + " " + text(root, R.id.tv_past_bookings) + " " + text(root, R.id.tv_dues_booking));

        // No active booking is a meeting room; "All" then lists the loaded bookings again.
        pickFilter(bookings, "Meeting Room / Conference Room");
        // With the filter leaving no row, the no-info message is shown in place of the list.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_info).getVisibility());
        pickFilter(bookings, "All");
        // Back to All, the Active tab's three rows return, so the category filter works inside the
        // selected tab.
        assertEquals(3, rows(root, R.id.recyclerView).getAdapter().getItemCount());

        // Each pair is a tab's view id and its expected count: All shows all four bookings, Past
        // the one closed booking, Dues the two with dues outstanding.
        int[][] tabs = {{R.id.tv_bookings, 4}, {R.id.tv_past_bookings, 1}, {R.id.tv_dues_booking, 2}};
        for (int[] tab : tabs) {
            root.findViewById(tab[0]).performClick();
            assertEquals(tab[1], rows(root, R.id.recyclerView).getAdapter().getItemCount());
        }
        // Past is selected again after Dues, so its single row is read.
        root.findViewById(R.id.tv_past_bookings).performClick();
        assertEquals("Meeting Room Hourly", text(row(rows(root, R.id.recyclerView), 0), R.id.tv_co_working_name));
    }

    @Test
    public void memberWithoutBookingsSeesTheActiveTabsMessage() {
        // This member has no bookings, so the bookings tab has no list to wait for; the wait is on
        // the message instead.
        BookingFragment bookings = tab(signInToDashboard("vikram.bookings@example.com", "vikram123"), R.id.bookings);
        View noInfo = bookings.requireView().findViewById(R.id.tv_no_info);
        // Both the visibility and the text are polled, since the message view may show before the
        // text for the Active tab is set.
        waitFor(() -> noInfo.getVisibility() == View.VISIBLE
                && bookings.getString(R.string.txtActiveBooking).equals(text(bookings.requireView(), R.id.tv_no_info)));
    }

    @Test
    public void teamBookingsOnTheOwnProfileOpenTheTeamBookingsDetails() {
        // The teams list's row for the named team holds its own list of bookings; the first of
        // them is opened.
        RecyclerView teams = rows(profileTab("Team Bookings", TeamBookingFragment.class).requireView(), R.id.recyclerView);
        MyBookingDetailsActivity details = details(row(rows(row(teams, R.id.tv_team_name, "Kite Cabins"), R.id.recyclerView), 0));
        assertEquals("Private Cabin", text(details.getWindow().getDecorView(), R.id.tv_plan_name));
        // Managing members is offered on the team booking's details screen.
        assertEquals(View.VISIBLE, details.findViewById(R.id.manage_members_layout).getVisibility());
        // The booking's resources are shown joined with a comma and a space.
        assertEquals("Cabin 3 Desk 1, Cabin 3 Desk 2, Cabin 3 Desk 3", text(details.getWindow().getDecorView(), R.id.tv_resources));
    }
}
