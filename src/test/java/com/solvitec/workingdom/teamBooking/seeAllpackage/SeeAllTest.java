/*
 * Robolectric tests for the "see all" lists reached from a team's details screen: members,
 * bookings, credit packs and coupons. Each list test goes through seeAll, which opens Studio
 * Kite's details, clicks the see-all control of one section by index and opens the activity that
 * click started. The filter helper then drives the filter sheet and waits for the row count. The
 * tests use these section indexes: 0 for bookings, 1 for members, 2 for credit packs and 3 for
 * coupons. The last test checks that a team with no packs or coupons hides the see-all control in
 * those sections.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.teamBooking.RemoveAndTransferLeaderShipActivity;
import com.solvitec.workingdom.teamBooking.TeamsTestBase;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllMembers.SeeAllMembersActivity;
import com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllTeamBookings.SeeAllBookingActivity;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeeAllTest extends TeamsTestBase {

    /** Taps "see all" in a section of Studio Kite's details and opens that list. */
    private static <T extends Activity> T seeAll(int section, Class<T> cls) {
        TeamDetailsActivity details = openTeam("Studio Kite");
        section(details, section).findViewById(R.id.see_all_relative_layout).performClick();
        // The intent comes from the click just made, so the click must happen first; open then
        // builds the screen from that intent.
        return open(cls, started(cls));
    }

    /** Picks a filter in the list's sheet and waits for the list to hold the expected rows. */
    private static void filter(AppCompatActivity screen, String label, int expected) {
        screen.findViewById(R.id.tv_filter).performClick();
        pick(screen.getSupportFragmentManager(), label);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter check guards the count while the filtered data is still loading, and the
        // condition is retried until it holds, for example 2 rows after "All" for packs.
        waitFor(() -> list.getAdapter() != null && count(list) == expected);
    }

    @Test
    public void allMembersWithTheLeaderMarked() {
        // Studio Kite has three members, and the first row carries the leader designation.
        SeeAllMembersActivity members = seeAll(1, SeeAllMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 3);
        assertEquals("TEAM LEADER", ((TextView) row(list, 0).findViewById(R.id.tv_member_designation)).getText().toString());
        assertEquals("Nikhil Bose", ((TextView) row(list, 1).findViewById(R.id.tv_member_name)).getText().toString());
        // Clicking a member row starts the remove-and-transfer-leadership screen with that
        // member's name in the "BUNDLE" extra.
        row(list, 1).performClick();
        assertEquals("Nikhil Bose", started(RemoveAndTransferLeaderShipActivity.class).getBundleExtra("BUNDLE").getString("MEMBER_NAME"));
    }

    @Test
    public void allBookingsBeyondTheFiveOfTheDetails() {
        SeeAllBookingActivity bookings = seeAll(0, SeeAllBookingActivity.class);
        RecyclerView list = bookings.findViewById(R.id.recyclerView);
        // The details screen lists five bookings, while this full list holds six, so row 5 is seen
        // only here.
        waitFor(() -> count(list) == 6);
        assertEquals("Event Space", ((TextView) row(list, 5).findViewById(R.id.tv_co_working_name)).getText().toString());
    }

    @Test
    public void creditPacksActiveByDefaultThenAllAndInactive() {
        SeeAllCreditsPacksActivity packs = seeAll(2, SeeAllCreditsPacksActivity.class);
        RecyclerView list = packs.findViewById(R.id.recyclerView);
        // Packs open filtered to active ones, giving 1 row. "All" then gives 2 rows and "Inactive"
        // gives the other 1.
        waitFor(() -> count(list) == 1);
        filter(packs, "All", 2);
        filter(packs, "Inactive", 1);
        // The filter icon is visible once a filter other than the default is chosen.
        assertEquals(View.VISIBLE, packs.findViewById(R.id.iv_filter).getVisibility());
    }

    @Test
    public void couponsRedeemableByDefaultThenAllAndNonRedeemable() {
        SeeAllCouponsActivity coupons = seeAll(3, SeeAllCouponsActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // Coupons open filtered to redeemable ones, giving 1 row. "All" gives 2 and
        // "Non-Redeemable" gives the other 1.
        waitFor(() -> count(list) == 1);
        filter(coupons, "All", 2);
        filter(coupons, "Non-Redeemable", 1);
    }

    @Test
    public void aTeamWithoutPacksOrCouponsOffersNoSeeAll() {
        TeamDetailsActivity details = openTeam("Orbit Analytics");
        assertEquals("No credit packs yet.", ((TextView) section(details, 2).findViewById(R.id.tv_no_data_message)).getText().toString());
        // An empty section shows its no-data text, and its see-all control is gone in both the
        // packs (2) and coupons (3) sections.
        assertEquals(View.GONE, section(details, 2).findViewById(R.id.see_all_relative_layout).getVisibility());
        assertEquals(View.GONE, section(details, 3).findViewById(R.id.see_all_relative_layout).getVisibility());
    }
}
