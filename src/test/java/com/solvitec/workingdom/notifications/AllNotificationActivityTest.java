/*
 * Tests the notifications inbox: paging, unread dots, where a tapped notification leads,
 * mark-all-read, the empty state, and retrying while offline. list waits until the adapter has
 * exactly the expected count and on timeout rethrows with the count actually seen, or null when no
 * adapter was set; dot reads one row's unread marker visibility. The next page is requested by
 * scrolling the inbox's scroll view to its end and firing the tree observer's scroll-changed
 * dispatch by reflection, so the listener runs as after a member's scroll. Reopening the inbox
 * from the same dashboard checks what the server kept.
 */
package com.solvitec.workingdom.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.events.EventDetailsActivity;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.newHomeFragment.HomeTestBase;
import com.solvitec.workingdom.sharedPrefreces.HasUnReadNotificationSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AllNotificationActivityTest extends HomeTestBase {

    /** Taps the dashboard's bell and opens the inbox it starts. */
    static AllNotificationActivity openInbox(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.ic_notification).performClick();
        return open(AllNotificationActivity.class, started(AllNotificationActivity.class));
    }

    private static RecyclerView list(AllNotificationActivity inbox, int count) {
        RecyclerView rv = inbox.findViewById(R.id.recyclerView);
        try {
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + (rv.getAdapter() == null ? null : rv.getAdapter().getItemCount()));
        }
        return rv;
    }

    private static int dot(RecyclerView rv, int pos) {
        // Going through row() scrolls to and lays out the position, so rows beyond the first
        // screen can be read.
        return row(rv, pos).findViewById(R.id.tv_unread).getVisibility();
    }

    @Test
    public void pagesFollowNextAndATapMarksOneReadAndOpensItsScreen() throws Exception {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        AllNotificationActivity inbox = openInbox(dashboard);
        RecyclerView rv = list(inbox, 10);
        // The member scrolls to the end of the list; the scroll view reports it to its listeners.
        later();
        NestedScrollView scroll = inbox.findViewById(R.id.nestedScrollView);
        // The child's bottom minus the viewport height is the largest scroll offset, so this
        // places the view at the very end.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // dispatchOnScrollChanged is not public, so it is reached by reflection to notify the
        // scroll listeners.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(scroll.getViewTreeObserver());
        // The second page adds two notifications, taking the list from 10 to 12.
        list(inbox, 12);
        // The first notification is unread and the last one is already read.
        assertEquals(View.VISIBLE, dot(rv, 0));
        assertEquals(View.GONE, dot(rv, 11));

        later();
        row(rv, 0).performClick();
        assertEquals("founders-breakfast", started(EventDetailsActivity.class).getStringExtra("SLUG"));
        // The read mark is awaited, as it follows the tap only after the server answers.
        waitFor(() -> dot(rv, 0) == View.GONE);
        later();
        row(rv, 2).performClick();
        assertEquals("hm-asha-desk", started(MyBookingDetailsActivity.class).getStringExtra("SOURCE_BOOKING_SLUG"));
        later();
        // The sixth notification belongs to a team booking.
        row(rv, 5).performClick();
        // Opened as the team bookings list opens one, the team's booking loads.
        MyBookingDetailsActivity teamBooking = open(MyBookingDetailsActivity.class, started(MyBookingDetailsActivity.class));
        waitFor(() -> texts(teamBooking.getWindow().getDecorView()).contains("HM-102"));

        // A reopened inbox loads the first page again from the server: rows 0 and 2 were tapped
        // and are read, row 1 was not and keeps its dot.
        RecyclerView again = list(openInbox(dashboard), 10);
        assertEquals(View.GONE, dot(again, 0));
        assertEquals(View.VISIBLE, dot(again, 1));
        assertEquals(View.GONE, dot(again, 2));
    }

    @Test
    public void markAllReadClearsEveryDotHereAndOnTheServer() {
        MainActivity main = launch(MainActivity.class);
        signIn(main, "asha@example.com", "secret123");
        // The dashboard is built through its controller so the test can pause and resume it, after
        // the sign-in started it.
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class, started(DashboardActivity.class)).setup();
        DashboardActivity dashboard = home.get();
        View bell = dashboard.findViewById(R.id.view_unread_dot);
        AllNotificationActivity inbox = openInbox(dashboard);
        RecyclerView rv = list(inbox, 10);
        View markAll = inbox.findViewById(R.id.tv_mark_as_read);
        // Mark-all is only tapped once a click listener is set, since a click before that does
        // nothing.
        waitFor(markAll::hasOnClickListeners);
        // Pausing and resuming runs the dashboard's resume path again, which updates the bell's
        // dot from the current state.
        home.pause().resume();
        assertEquals(View.VISIBLE, bell.getVisibility());
        markAll.performClick();
        // Rows 0 and 9 are the first and last of the ten, both cleared by the one tap.
        waitFor(() -> dot(rv, 0) == View.GONE && dot(rv, 9) == View.GONE);
        // The stored unread flag is kept under the key hasActivatedAccount; it must now be false.
        assertFalse(new HasUnReadNotificationSession(inbox).getNotificationStatus().get("hasActivatedAccount"));
        home.pause().resume();
        assertEquals(View.GONE, bell.getVisibility());

        RecyclerView again = list(openInbox(dashboard), 10);
        // All ten rows of a freshly opened inbox are read, showing the server kept the change.
        for (int i = 0; i < 10; i++) assertEquals(View.GONE, dot(again, i));
    }

    @Test
    public void emptyInboxAndOfflineInboxWithTryAgain() {
        DashboardActivity dashboard = signInToDashboard("neel.home@example.com", "neel12345");
        AllNotificationActivity inbox = openInbox(dashboard);
        list(inbox, 0);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.tv_no_notification).getVisibility());
        // texts ends each text with a newline, hence the trailing one.
        assertEquals("You have no notifications yet.\n", texts(inbox.findViewById(R.id.tv_no_notification)));

        server.stop();
        // Opened with the server stopped, this inbox can only show its no-connection view.
        AllNotificationActivity offline = openInbox(dashboard);
        View noConnection = offline.findViewById(R.id.no_internet_connection);
        waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        // The new server replaces the stopped one in the shared field, on the port the app calls.
        server = BackendServer.start(8765);
        offline.findViewById(R.id.btnTryAgain).performClick();
        // After the retry the list arrives with no rows, as this member has no notifications.
        list(offline, 0);
        assertEquals(View.GONE, noConnection.getVisibility());
    }
}
