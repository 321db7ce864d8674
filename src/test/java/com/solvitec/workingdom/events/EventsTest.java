/*
 * Tests the events list under the community tab and supplies the static helpers EventDetailsTest
 * imports. openEvents signs in, opens the Events segment and waits for rows. list, row, names and
 * pick lay a RecyclerView out at 1080 pixels wide with unspecified height so every row gets a view
 * holder before one is read or tapped. The tests cover filtering by status, search, RSVP answers
 * with the calendar intent, changing an answer in the sheet, and a refused session key leading
 * back to sign-in.
 */
package com.solvitec.workingdom.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;
import com.solvitec.workingdom.teamBooking.manageCreditPacks.ManageCreditPackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends SignInTestBase {

    /** Signs in from the launcher, opens the community tab, taps its Events segment and waits for the list. */
    static EventsFragment openEvents() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        BoardRoomFragment board = tab(dashboard, R.id.community);
        board.getView().findViewById(R.id.tv_events).performClick();
        // The segment tap adds the list under the tag EventsFragment in the board's child fragment
        // manager.
        EventsFragment events = (EventsFragment) board.getChildFragmentManager().findFragmentByTag("EventsFragment");
        waitFor(() -> !names(events).isEmpty());
        return events;
    }

    /** The list laid out in full (rows only exist after a layout pass). */
    static RecyclerView list(EventsFragment events) {
        RecyclerView rv = events.getView().findViewById(R.id.recyclerView_events);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    static List<String> names(EventsFragment events) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(events);
        // Returns an empty list while the adapter is null, so callers can wait on it as a
        // not-yet-loaded signal.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++)
            names.add(text(row(events, i), R.id.tv_event_name));
        return names;
    }

    static View row(EventsFragment events, int position) {
        return list(events).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The sheet a screen has shown (bottom sheets and dialogs), once it is up. */
    static <T extends DialogFragment> T sheet(Fragment host, Class<T> cls) {
        // Gives pending work a turn first so the sheet's fragment is added before the search.
        waitFor(() -> true);
        // Searches only the host's direct children, unlike OffersTestBase.find.
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    /** Taps a row of the sheet's list (the filter sheet). */
    static void pick(BottomSheetFragment sheet, int position) {
        RecyclerView rv = sheet.getView().findViewById(R.id.listView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // Throws if the row got no view holder in this layout pass.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the sheets' tap debounce (1.2 s from boot) pass. */
    static void laterTap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    @Test
    public void listByStatusFilterAndSearchThenAnswerASearchResult() {
        EventsFragment events = openEvents();
        // Default filter: three events in this order; the first is invite-only and so shows no
        // RSVP buttons.
        assertEquals(Arrays.asList("Product Demo Night", "Founders' Breakfast", "Hackathon Weekend"), names(events));
        View demo = row(events, 0);
        assertEquals(string(R.string.txtInviteOnlyEvent), text(demo, R.id.tv_rsvp_status));
        assertEquals(View.GONE, demo.findViewById(R.id.btn_layout).getVisibility());

        events.getView().findViewById(R.id.fab_filter).performClick();
        // Filter row 2 leaves only the ended event; row 0 below brings back four, the ended one
        // included.
        pick(sheet(events, BottomSheetFragment.class), 2);
        waitFor(() -> names(events).equals(Arrays.asList("Yoga Morning")));
        assertEquals(string(R.string.txtEventEnded), text(row(events, 0), R.id.tv_rsvp_status));

        events.getView().findViewById(R.id.fab_filter).performClick();
        pick(sheet(events, BottomSheetFragment.class), 0);
        waitFor(() -> names(events).size() == 4);

        SearchView search = events.getView().findViewById(R.id.searchView_events);
        // With submit false the list filters as the query is typed, so the names are checked with
        // no wait.
        search.setQuery("koramangala", false);
        assertEquals(Arrays.asList("Product Demo Night", "Hackathon Weekend"), names(events));
        // Answers No on the second search result, which after the query is cleared is row 3 and
        // shows Not Going.
        row(events, 1).findViewById(R.id.btn_no).performClick();
        search.setQuery("", false);
        assertEquals(Arrays.asList("Yoga Morning", "Product Demo Night", "Founders' Breakfast", "Hackathon Weekend"), names(events));
        assertEquals(string(R.string.txtNotGoing), text(row(events, 3), R.id.tv_rsvp_status));

        search.setQuery("zumba", false);
        // A query with no match shows a toast rather than an empty-list text.
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rsvpYesAddToCalendarThenChangeItInTheSheet() {
        EventsFragment events = openEvents();
        row(events, 1).findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "Add to Calendar".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Founders' Breakfast", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar entry starts at local midnight five days ahead, as computed by midnight(5).
        assertEquals(midnight(5), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        row(events, 1).findViewById(R.id.tvChange).performClick();
        ManageCreditPackFragment change = sheet(events, ManageCreditPackFragment.class);
        assertEquals(string(R.string.txtMayBe), text(change.getView(), R.id.tv1));
        // The sheet's first option reads Maybe; choosing it makes the card show May Go.
        laterTap(change.getView().findViewById(R.id.linear_layout1));
        waitFor(() -> string(R.string.txtMayGo).equals(text(row(events, 1), R.id.tv_rsvp_status)));

        // The next screen reads the answer back from the server.
        row(events, 1).performClick();
        // A new details screen must show the same answer, which it reads from the server.
        EventDetailsActivity details = open(EventDetailsActivity.class, started(EventDetailsActivity.class));
        waitFor(() -> "Founders' Breakfast".equals(text(details.getWindow().getDecorView(), R.id.tv_event_name)));
        assertEquals(string(R.string.txtMayGo), text(details.getWindow().getDecorView(), R.id.tv_rsvp_status));
    }

    @Test
    public void aRefusedTokenAsksToSignInAgain() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        // Replaces the stored session key so the server refuses the next request, which must bring
        // up the sign-in-again dialog.
        dashboard.getSharedPreferences("newUserSession", Context.MODE_PRIVATE).edit().putString("key", "revoked").commit();
        BoardRoomFragment board = tab(dashboard, R.id.community);
        board.getView().findViewById(R.id.tv_events).performClick();
        waitFor(() -> "Invalid Credentials. Please Log In Again.".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Confirming the dialog must start the launcher activity again.
        started(MainActivity.class);
    }

    /** The title of the app's latest dialog (CustomDialogs), or null. */
    static String dialogTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog exists or the latest one, such as a progress dialog, has no title
        // view.
        TextView title = d == null ? null : d.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    static long midnight(int daysFromToday) {
        try {
            // Formats the date as yyyy-MM-dd and parses it back in the default zone, giving that
            // day's local midnight in milliseconds; for example, midnight(5) is the start of the
            // day five days from today.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(LocalDate.now().plusDays(daysFromToday).toString()).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }
}
