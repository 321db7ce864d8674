/*
 * Exercises the home tab's single long list through HomeTestBase: home waits until all the given
 * texts appear anywhere among the rows, then tests reach particular rows by adapter position and
 * into the sideways or grid lists nested inside them. It covers the rows an active member sees,
 * where each quick link and card leads, pull-to-refresh, retrying after the backend is stopped,
 * placeholder rows for a new member, and the denial dialog for an expired subscription. The
 * backend is restarted on port 8765 and reassigned to the shared server field, so later requests
 * and later tests reach it.
 */
package com.solvitec.workingdom.newHomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.events.EventDetailsActivity;
import com.solvitec.workingdom.membershipBenefits.BenefitsActivity;

import com.solvitec.workingdom.location.AllLocationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest extends HomeTestBase {

    @Test
    public void everyRowIsFilledFromTheMembersState() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        // The greeting before the name goes by the hour.
        RecyclerView rv = home(dashboard, " Asha Rao,", "currently active at Greenhub Indiranagar", "View Location",
                "On meeting rooms this week", "Show QR", "Overdue since", "Due in 21 Days", "Hot Desk 4",
                "Monthly Dedicated Desk", "Team Cabin", "Meeting Room (hourly)", "Day Pass", "Founders' Breakfast",
                "20% off cloud credits", "Greenhub Whitefield", "Greenhub Whitefield location is closed right now.");
        // Her current and upcoming bookings (not the closed or cancelled ones), and the three one-day plans.
        RecyclerView mine = row(rv, 11).findViewById(R.id.recyclerView);
        assertEquals(3, mine.getAdapter().getItemCount());
        // A sideways row's later cards stand level with the first.
        assertEquals(mine.getChildAt(0).getTop(), mine.getChildAt(1).getTop());
        // Row 12 holds the team's sideways list of seven cards.
        RecyclerView team = row(rv, 12).findViewById(R.id.recyclerView);
        assertEquals(7, team.getAdapter().getItemCount());
        // Scrolled through, the last card (no door) reuses one that showed Access and shows none.
        for (int i = 0; i < 7; i++) {
            // Recycling only happens during layout, so laying out after each single scroll makes
            // later cards reuse holders that earlier cards filled.
            team.scrollToPosition(i);
            layOut(team);
        }
        // Position 6 is the seventh and last card; its Access button must be hidden again after
        // reuse.
        assertEquals(View.GONE, team.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.btn_iot).getVisibility());
        assertEquals(3, ((RecyclerView) row(rv, 15).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A grid's second row starts at the first card's left.
        RecyclerView benefits = row(rv, 17).findViewById(R.id.recyclerView);
        // An equal left edge means the second card wrapped below the first instead of sitting
        // beside it.
        assertEquals(benefits.getChildAt(0).getLeft(), benefits.getChildAt(1).getLeft());
    }

    @Test
    public void quickLinksEventsAndBenefitsOpenTheirScreens() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        RecyclerView rv = home(dashboard, "Founders' Breakfast", "20% off cloud credits");

        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < 11; i++) {
            // Each pass waits first, as the screens ignore a tap that comes within a second of the
            // previous one.
            later();
            // The quick links row is fetched again each pass, because row() scrolls and lays out
            // the outer list, which may rebind it.
            RecyclerView links = row(rv, 7).findViewById(R.id.recyclerView);
            links.scrollToPosition(i);
            layOut(links);
            links.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent from the started queue, so each pass reads
            // the one its own tap started; SOURCE prints as null when the extra is absent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened.append(intent.getComponent().getShortClassName()).append(' ').append(intent.getStringExtra("SOURCE")).append(", ");
        }
        // The order food area added its link third.
        assertEquals(".scan.QRCodeActivity null, .assist.AssistActivity QUICK, .orderFood.OrderFood QUICK, .activities.DashboardActivity CREATE_POST_ACTIVITY, "
                + ".activities.DashboardActivity BOOK_PLAN_DETAIL_ACTIVITY, .issuesAndConversation.IssuesActivity GLANCE, "
                + ".uploadDocuments.DocumentsActivity PROFILE, .activities.DashboardActivity COMMUNITY, .activities.DashboardActivity CHAT, "
                + ".inviteGuest.InviteGuestActivity null, .teamBooking.teamMenu.TeamMenuActivity CREATE A TEAM, ", opened.toString());

        // Whitefield is closed today: the holidays row opens the locations.
        row(rv, 6).performClick();
        // The tap on the holidays row must have started the all-locations screen.
        started(AllLocationsActivity.class);

        ((RecyclerView) row(rv, 16).findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Row 16 holds the events; the first card opens its event by slug.
        assertEquals("founders-breakfast", started(EventDetailsActivity.class).getStringExtra("SLUG"));

        ((RecyclerView) row(rv, 17).findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent intent = started(BenefitsActivity.class);
        assertEquals("GLANCE", intent.getStringExtra("SOURCE"));
        // POSITION carries the tapped card's index in the grid (1 for the second card); -1 would
        // mean the extra is missing.
        assertEquals(1, intent.getIntExtra("POSITION", -1));
    }

    @Test
    public void pullToRefreshLoadsAgainAndStopsTheSpinner() throws Exception {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        RecyclerView rv = home(dashboard, "Founders' Breakfast");
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.success_swipe_refresh);
        // The adapter before the refresh is kept so a rebuilt list can be told apart by identity.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The spinner is set on by hand, so its switching off afterwards shows the refresh
        // finished.
        swipe.setRefreshing(true);
        pull(swipe);
        // Both conditions are needed: the spinner could stop before the new answers have replaced
        // the adapter.
        waitFor(() -> !swipe.isRefreshing() && rv.getAdapter() != before);
        // The resource credits' answer is only kept until another answer rebuilds the list; after a refresh one does.
        waitFor(() -> rows(rv).contains("Meeting Room Credit for 2 Hours expires in 3 Days"));
    }

    @Test
    public void offlineHomeLoadsOnTryAgain() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        // Home is shown again only after the server stops, so what it shows next comes while the
        // backend is down.
        tab(dashboard, R.id.account);
        server.stop();
        BetterHomeFragment home = tab(dashboard, R.id.home);
        RecyclerView rv = home.requireView().findViewById(R.id.recyclerView);
        View tryAgain = home.requireView().findViewById(R.id.btnTryAgain);
        // isShown is true only when the button and every parent are visible.
        waitFor(tryAgain::isShown);
        // The new server replaces the stopped one in the shared field and listens on the same port
        // the app calls.
        server = BackendServer.start(8765);
        tryAgain.performClick();
        // The button hides at once on tap, before any answer comes back.
        assertFalse(tryAgain.isShown());
        waitFor(() -> rows(rv).contains("Founders' Breakfast"));
    }

    /** What a pull on the list does: the swipe layout's refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // A swipe gesture is not simulated; the refresh listener the screen registered is read
        // from the layout's private field and called directly, and a renamed field makes
        // getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void newMemberSeesPlaceholders() {
        // A member with nothing booked yet sees the profile prompt and the placeholder rows.
        DashboardActivity dashboard = signInToDashboard("neel.home@example.com", "neel12345");
        RecyclerView rv = home(dashboard, "Profile Strength", "40%", "View All\nLocations", "Quick Book", "Founders' Breakfast");
        assertTrue(rows(rv).contains("What would you like to do today?") && rows(rv).contains("You have no payments due."));
        // getItemViewType tells which kind of row the adapter placed at each position, so the
        // placeholders are checked by type rather than text.
        RecyclerView.Adapter<?> rows = rv.getAdapter();
        // No active booking: a header; no dues: the dummy payments card; no booking: the dummy benefits card.
        assertEquals(16, rows.getItemViewType(2));
        assertEquals(19, rows.getItemViewType(8));
        assertEquals(21, rows.getItemViewType(17));
    }

    @Test
    public void expiredSubscriptionIsDenied() {
        DashboardActivity expired = signInToDashboard("meera.home@example.com", "meera12345");
        // The dialog is awaited as both existing and showing, as getLatestDialog can return one
        // that is not on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals("Access Denied", ((TextView) denied.findViewById(R.id.tv_title)).getText().toString());
        denied.findViewById(R.id.tv_yes).performClick();
        // Confirming the denial finishes the dashboard.
        assertTrue(expired.isFinishing());
    }
}
