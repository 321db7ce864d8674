/*
 * Covers the event details screen reached by tapping an event card: location and photos, the image
 * viewer, an RSVP answered and then changed after a pause-and-resume cycle, sharing with its
 * storage permission request, and an ended event. The list, sheet, dialog and tap helpers come
 * from EventsTest. details returns the ActivityController, not only the activity, so a test can
 * drive the lifecycle itself.
 */
package com.solvitec.workingdom.events;

import static com.solvitec.workingdom.events.EventsTest.dialogTitle;
import static com.solvitec.workingdom.events.EventsTest.laterTap;
import static com.solvitec.workingdom.events.EventsTest.openEvents;
import static com.solvitec.workingdom.events.EventsTest.pick;
import static com.solvitec.workingdom.events.EventsTest.row;
import static com.solvitec.workingdom.events.EventsTest.sheet;
import static com.solvitec.workingdom.events.EventsTest.string;
import static com.solvitec.workingdom.events.EventsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;
import com.solvitec.workingdom.teamBooking.manageCreditPacks.ManageCreditPackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest extends SignInTestBase {

    /** Taps the event's card in the list and opens the details screen it starts, once loaded. */
    static ActivityController<EventDetailsActivity> details(EventsFragment events, int position, String name) {
        row(events, position).performClick();
        // setup runs create, start and resume on the started intent; the event name is awaited
        // because the details load asynchronously.
        ActivityController<EventDetailsActivity> c = Robolectric.buildActivity(EventDetailsActivity.class, started(EventDetailsActivity.class)).setup();
        waitFor(() -> name.equals(text(c.get().getWindow().getDecorView(), R.id.tv_event_name)));
        return c;
    }

    @Test
    public void detailsShowLocationAndPhotosAndTakeAnRsvpChangedAfterABackgroundTrip() {
        EventsFragment events = openEvents();
        ActivityController<EventDetailsActivity> c = details(events, 1, "Founders' Breakfast");
        EventDetailsActivity details = c.get();
        View screen = details.getWindow().getDecorView();
        assertEquals("Greenhub Indiranagar", text(screen, R.id.tv_location_name));
        assertEquals("100 Feet Road, HAL 2nd Stage, Indiranagar, Bengaluru 560038", text(screen, R.id.tv_location_address));

        RecyclerView photos = details.findViewById(R.id.recyclerView);
        // Waits for exactly two photos, then lays the strip out with unspecified height so both
        // rows get view holders before the second is tapped.
        waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        photos.layout(0, 0, 1080, photos.getMeasuredHeight());
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a photo adds the image viewer fragment under the tag IMAGES.
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("IMAGES") != null);

        details.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "Add to Calendar".equals(dialogTitle()));
        // Declines the calendar offer; the Yes answer is still recorded, and the Change link
        // showing marks that.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        waitFor(() -> details.findViewById(R.id.tvChange).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.txtGoing), text(screen, R.id.tv_rsvp_status));

        // Puts the screen through a trip to the background before the answer is changed.
        c.pause().stop().restart().resume(); // back from the background (restart starts it again)
        details.findViewById(R.id.tvChange).performClick();
        waitFor(() -> true);
        // Here the change sheet is in the activity's fragment manager, not a fragment's child
        // manager as in the list.
        ManageCreditPackFragment change = (ManageCreditPackFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManageCreditPackFragment).findFirst().get();
        // Its second option is No, and tapping it turns the status to Not Going.
        assertEquals(string(R.string.txtNo), text(change.getView(), R.id.tv2));
        laterTap(change.getView().findViewById(R.id.linear_layout2));
        assertEquals(string(R.string.txtNotGoing), text(screen, R.id.tv_rsvp_status));

        // A fresh screen reads the changed answer from the server.
        row(events, 1).performClick();
        // A new details screen for the same event must show Not Going, which it reads from the
        // server.
        EventDetailsActivity again = open(EventDetailsActivity.class, started(EventDetailsActivity.class));
        waitFor(() -> string(R.string.txtNotGoing).equals(text(again.getWindow().getDecorView(), R.id.tv_rsvp_status)));
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreenshot() {
        EventDetailsActivity details = details(openEvents(), 1, "Founders' Breakfast").get();
        shadowOf(details).clickMenuItem(R.id.ic_share);
        // Sharing first asks for storage, with request code 456.
        assertEquals(456, shadowOf(details).getLastRequestedPermission().requestCode);

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric shows no permission prompt, so the grant is made and its result fed in
        // directly; 0 is PackageManager.PERMISSION_GRANTED.
        details.onRequestPermissionsResult(456, storage, new int[]{0, 0});
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download the Greenhub App"));
        // The shared screenshot goes out as a content Uri under the app's provider authority.
        assertEquals("com.solvitec.workingdom.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void anEndedEventOffersNoRsvpAndNoPhotos() {
        EventsFragment events = openEvents();
        events.getView().findViewById(R.id.fab_filter).performClick();
        // Filter row 2 leaves only the ended event, which is then row 0.
        pick(sheet(events, BottomSheetFragment.class), 2);
        waitFor(() -> EventsTest.names(events).size() == 1);
        EventDetailsActivity details = details(events, 0, "Yoga Morning").get();
        assertEquals(string(R.string.txtEventEnded), text(details.getWindow().getDecorView(), R.id.tv_rsvp_status));
        assertEquals(View.GONE, details.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tvChange).getVisibility());
        // The photos section hides once the details have loaded, so it is awaited.
        waitFor(() -> details.findViewById(R.id.linear_layout_photos).getVisibility() == View.GONE);
    }
}
