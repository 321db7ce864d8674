/*
 * Robolectric tests of the credits and coupons hub. They check which of the member's and the
 * team's packs and coupons each list shows, and that filters and pull-to-refresh behave, also
 * after the screen is paused and resumed. They also check the empty texts for a member with
 * nothing, a refresh whose answer arrives after the screen is gone, and refreshes while the
 * backend is down. Tests that need the lifecycle build the hub with an ActivityController from the
 * intent the account tab starts.
 */
package com.solvitec.workingdom.creditAndCoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.creditAndCoupons.members.MemberCreditAndCoupons;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditAndCoupons;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.AllTeamCouponsFragment;
import com.solvitec.workingdom.creditAndCoupons.teams.credit.AllCreditPackTeamFragment;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OffersHubTest extends OffersTestBase {

    @Test
    public void offersHubShowsMyAndMyTeamsPacksAndResourceCredits() {
        CreditAndCouponsActivity hub = openHub();
        AllCreditsFragment credits = find(hub, AllCreditsFragment.class);
        // Under the default filter the active Print Credits 100 is listed; Cafe Credits 50, listed
        // below only under All or Inactive, is not.
        List<String> packs = texts(loaded(list(credits)), R.id.tv_coupon_name);
        assertTrue(packs.contains("Print Credits 100"));
        assertFalse(packs.contains("Cafe Credits 50"));

        // Switching to the member's coupons: Meeting Room 10 Hours is listed by default, while Hot
        // Desk Days shows only under Non-Redeemable.
        find(hub, MemberCreditAndCoupons.class).requireView().findViewById(R.id.tv_member_resource_credits).performClick();
        List<String> coupons = texts(loaded(list(find(hub, AllCouponsFragment.class))), R.id.tv_coupon_name);
        assertTrue(coupons.contains("Meeting Room 10 Hours"));
        assertFalse(coupons.contains("Hot Desk Days"));

        assertTrue(texts(loaded(list(find(hub, AllCreditPackTeamFragment.class))), R.id.tv_coupon_name).contains("Team Print Credits 500"));
        find(hub, TeamCreditAndCoupons.class).requireView().findViewById(R.id.tv_team_resource_credits).performClick();
        RecyclerView teamCoupons = loaded(list(find(hub, AllTeamCouponsFragment.class)));
        // A team coupon's row also names the team it belongs to.
        assertEquals("Kite Labs", ((TextView) rowWith(teamCoupons, R.id.tv_coupon_name, "Team Meeting Room Hours")
                .findViewById(R.id.tv_team_name)).getText().toString());
    }

    @Test
    public void filtersPickAllOrInactivePacksAndCreditsAlsoAfterComingBack() {
        // The hub is started from the account list and then built from that intent, so the test
        // holds a controller it can pause and resume.
        accountTab().onItemClicked(EnumClass.CREDIT_AND_COUPONS);
        ActivityController<CreditAndCouponsActivity> c = Robolectric.buildActivity(CreditAndCouponsActivity.class,
                started(CreditAndCouponsActivity.class)).setup();
        AllCreditsFragment credits = find(c.get(), AllCreditsFragment.class);
        loaded(list(credits));
        pickFilter(credits, "All");
        // With All picked, both the active and the inactive pack are listed.
        assertTrue(texts(list(credits), R.id.tv_coupon_name).containsAll(List.of("Print Credits 100", "Cafe Credits 50")));

        c.pause().resume();   // back from a detail screen
        pickFilter(credits, "Inactive");
        // The filter still works after resuming: Inactive leaves exactly the one inactive pack.
        assertEquals(List.of("Cafe Credits 50"), texts(list(credits), R.id.tv_coupon_name));

        find(c.get(), MemberCreditAndCoupons.class).requireView().findViewById(R.id.tv_member_resource_credits).performClick();
        AllCouponsFragment coupons = find(c.get(), AllCouponsFragment.class);
        loaded(list(coupons));
        c.pause().resume();
        pickFilter(coupons, "Non-Redeemable");
        // The same check for coupons: after a pause and resume, Non-Redeemable leaves exactly Hot
        // Desk Days.
        assertEquals(List.of("Hot Desk Days"), texts(list(coupons), R.id.tv_coupon_name));
    }

    @Test
    public void aMemberWithoutPacksOrTeamsSeesTheEmptyTexts() {
        // This member has no packs and no team, so every list should end up empty.
        ProfileFragment account = tab(signInToDashboard("nila.credits@example.com", "nila50000"), R.id.account);
        account.onItemClicked(EnumClass.CREDIT_AND_COUPONS);
        ActivityController<CreditAndCouponsActivity> c = Robolectric.buildActivity(CreditAndCouponsActivity.class,
                started(CreditAndCouponsActivity.class)).setup();
        CreditAndCouponsActivity hub = c.get();
        AllCreditsFragment credits = find(hub, AllCreditsFragment.class);
        View empty = credits.requireView().findViewById(R.id.tv_no_info_linear_layout);
        // The empty credits list shows the active-packs message from txtActiveCreditPacks, awaited
        // because it appears only after the reply.
        waitFor(() -> hub.getString(R.string.txtActiveCreditPacks).equals(text(credits, R.id.tv_no_info)));
        assertEquals(View.VISIBLE, empty.getVisibility());
        AllCreditPackTeamFragment teamPacks = find(hub, AllCreditPackTeamFragment.class);
        waitFor(() -> teamPacks.requireView().findViewById(R.id.tv_no_info_linear_layout).getVisibility() == View.VISIBLE);

        // Left while a refresh of the team coupons is on its way: its answer finds no screen.
        find(hub, TeamCreditAndCoupons.class).requireView().findViewById(R.id.tv_team_resource_credits).performClick();
        waitFor(() -> true);
        AllTeamCouponsFragment teamCoupons = find(hub, AllTeamCouponsFragment.class);
        waitFor(() -> teamCoupons.requireView().findViewById(R.id.tv_no_info_linear_layout).getVisibility() == View.VISIBLE);
        // A refresh is started, and the activity is destroyed before its reply is handled.
        pullToRefresh(teamCoupons, R.id.swiperRefreshLayout);
        c.pause().stop().destroy();
        // There are no assertions here: the test passes as long as handling the late reply after
        // destroy throws nothing.
        settle();
    }

    @Test
    public void aRefreshKeepsThePickedFilterAndListsEachCouponOnce() {
        CreditAndCouponsActivity hub = openHub();
        AllCreditsFragment credits = find(hub, AllCreditsFragment.class);
        loaded(list(credits));
        pickFilter(credits, "All");
        // A refresh with All picked must keep that filter.
        SwipeRefreshLayout creditsSwipe = pullToRefresh(credits, R.id.swipeRefreshLayout);
        waitFor(() -> !creditsSwipe.isRefreshing());
        // After the spinner stops, both packs are still listed, inactive one included.
        assertTrue(texts(list(credits), R.id.tv_coupon_name).containsAll(List.of("Print Credits 100", "Cafe Credits 50")));

        find(hub, MemberCreditAndCoupons.class).requireView().findViewById(R.id.tv_member_resource_credits).performClick();
        AllCouponsFragment coupons = find(hub, AllCouponsFragment.class);
        List<String> redeemable = texts(loaded(list(coupons)), R.id.tv_coupon_name);
        SwipeRefreshLayout couponsSwipe = pullToRefresh(coupons, R.id.swiperefresh);
        waitFor(() -> !couponsSwipe.isRefreshing());
        // The list after refresh must equal the one before, order included, so a refresh that
        // appended a second copy of each coupon fails.
        assertEquals(redeemable, texts(list(coupons), R.id.tv_coupon_name));
    }

    @Test
    public void aRefreshWithoutNetworkStopsItsSpinnerAndOffersTryAgain() {
        CreditAndCouponsActivity hub = openHub();
        AllCreditPackTeamFragment teamPacks = find(hub, AllCreditPackTeamFragment.class);
        loaded(list(teamPacks));
        find(hub, TeamCreditAndCoupons.class).requireView().findViewById(R.id.tv_team_resource_credits).performClick();
        AllTeamCouponsFragment teamCoupons = find(hub, AllTeamCouponsFragment.class);
        loaded(list(teamCoupons));
        // With the backend stopped, both refreshes fail.
        server.stop();
        SwipeRefreshLayout packs = pullToRefresh(teamPacks, R.id.swipeRefreshLayout);
        SwipeRefreshLayout coupons = pullToRefresh(teamCoupons, R.id.swiperRefreshLayout);
        // Each failed refresh must stop its own spinner.
        waitFor(() -> !packs.isRefreshing() && !coupons.isRefreshing());
        assertEquals(View.VISIBLE, teamCoupons.requireView().findViewById(R.id.no_internet_connection).getVisibility());
        // The backend is started again on 8765, the port the tests' API requests use, and stored
        // back in server.
        server = BackendServer.start(8765);
    }
}
