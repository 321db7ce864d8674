/*
 * Tests a location's details screen and supplies helpers that the other screen tests import.
 * dashboard signs in and skips the first-run tour. homeLocationsRow taps the home tab's locations
 * row once its label matches, and allLocations or indiranagar then open the next screen for a
 * member without or with a booking. row and pick lay a RecyclerView out at a fixed size so a row's
 * view exists to tap, and sheet waits for a dialog fragment to attach. The tests check the
 * address, plans, hours, holidays, photos, sharing the address and sharing a screenshot.
 */
package com.solvitec.workingdom.activities.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.location.AllLocationsActivity;
import com.solvitec.workingdom.locationPhotos.LocationPhotosActivity;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;
import com.solvitec.workingdom.tour.DashBoardTourActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailTest extends SignInTestBase {

    /** Lays the list out and returns the row at position. */
    public static View row(RecyclerView rv, int position) {
        // Waits until the adapter holds the position; for position 4 that means at least five
        // items.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.scrollToPosition(position);
        // Scrolling, then measuring at exactly 1080 by 20000 pixels and laying out, binds the
        // target row and the rows near it. Without this pass, findViewHolderForAdapterPosition
        // returns null for a row never laid out, and the next line would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position and lays the list out again, so that rows bound on selection report it. */
    public static void pick(RecyclerView rv, int position) {
        row(rv, position).performClick();
        row(rv, position);
    }

    /** Waits for the dialog fragment of class cls the activity shows. */
    public static <T extends Fragment> T sheet(FragmentActivity a, Class<T> cls) {
        // Waits until any attached fragment is an instance of cls, then returns the first match in
        // the fragment manager's list; any later match is ignored.
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(cls::isInstance));
        return cls.cast(a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get());
    }

    /** Signs in from the launcher and skips the first-run tour the dashboard opens, as a new member does. */
    public static DashboardActivity dashboard(String user, String password) {
        DashboardActivity dashboard = signInToDashboard(user, password);
        // The dashboard starts the tour screen, and its skip button is tapped so later steps act
        // on the dashboard.
        open(DashBoardTourActivity.class, started(DashBoardTourActivity.class)).findViewById(R.id.btnSkip).performClick();
        return dashboard;
    }

    /** Home tab -> the locations row, once it reads label: "View Location" for a member with a booking, else "View All Locations". */
    static void homeLocationsRow(DashboardActivity dashboard, String label) {
        tab(dashboard, R.id.home);
        RecyclerView home = dashboard.findViewById(R.id.recyclerView);
        // Row 4 of home's list is the locations row. The check uses startsWith, so the label View
        // All matches View All Locations.
        waitFor(() -> ((TextView) row(home, 4).findViewById(R.id.tv_view_booking_details)).getText().toString().startsWith(label));
        row(home, 4).performClick();
    }

    /** A member without bookings: home's "View All Locations" -> the locations list. */
    public static AllLocationsActivity allLocations() {
        homeLocationsRow(dashboard("meena.locations@example.com", "meena2000"), "View All");
        return open(AllLocationsActivity.class, started(AllLocationsActivity.class));
    }

    /** Asha's home "View Location": the details of Indiranagar, where her booking is, once they have loaded. */
    public static LocationDetailActivity indiranagar() {
        homeLocationsRow(dashboard("asha@example.com", "secret123"), "View Location");
        LocationDetailActivity detail = open(LocationDetailActivity.class, started(LocationDetailActivity.class));
        TextView address = detail.findViewById(R.id.tv_address);
        // The address text filling in is the signal that the details have loaded.
        waitFor(() -> address.getText().toString().contains("Indiranagar"));
        return detail;
    }

    @Test
    public void allLocationsThenALocationsDetails() {
        AllLocationsActivity all = allLocations();
        RecyclerView list = all.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The member without bookings sees three locations. Row 0 opens the one whose address
        // carries the 560038 pin, with three plans.
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        LocationDetailActivity detail = open(LocationDetailActivity.class, started(LocationDetailActivity.class));
        TextView address = detail.findViewById(R.id.tv_address);
        waitFor(() -> address.getText().toString().contains("Indiranagar, Bengaluru 560038"));
        RecyclerView plans = detail.findViewById(R.id.recyclerViewResources);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        assertEquals("Kiran Shetty", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_co_working_timings)).getText().length() > 0);
    }

    @Test
    public void aLocationsHoursHolidaysPhotosAndAddress() {
        LocationDetailActivity detail = indiranagar();
        RecyclerView upcoming = detail.findViewById(R.id.recyclerViewHolidays);
        waitFor(() -> upcoming.getAdapter() != null);
        // The details list shows one upcoming holiday.
        assertEquals(1, upcoming.getAdapter().getItemCount());

        detail.findViewById(R.id.tv_see_all_opening_hours).performClick();
        // Once the hours dialog is open, the holidays link must be visible and read See All. The
        // dialog's timing list must reach seven rows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_see_all_holidays).getVisibility());
        assertEquals("See All", ((TextView) detail.findViewById(R.id.tv_see_all_holidays)).getText().toString());
        RecyclerView timings = ShadowDialog.getLatestDialog().findViewById(R.id.rv_timings);
        waitFor(() -> timings.getAdapter() != null && timings.getAdapter().getItemCount() == 7);
        detail.findViewById(R.id.tv_see_all_holidays).performClick();
        // The holidays sheet, held as past here, must list the checked holiday name in its first
        // row.
        HolidaysBottomSheet past = sheet(detail, HolidaysBottomSheet.class);
        assertEquals("Founders' Day", ((TextView) row(past.requireView().findViewById(R.id.rv), 0).findViewById(R.id.tv_reason_name)).getText().toString());
        detail.findViewById(R.id.tv_photos).performClick();
        sheet(detail, LocationPhotosFragment.class);

        detail.findViewById(R.id.share_address_layout).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("100 Feet Road, HAL 2nd Stage, Indiranagar"));
    }

    @Test
    public void aGalleryOfMoreThanFourPhotosOpensThemAll() {
        LocationDetailActivity detail = indiranagar();
        // Tapping the fourth photo, at position 3, opens a gallery with all five photos, more than
        // the four the test name mentions.
        row(detail.findViewById(R.id.recyclerViewPhotos), 3).findViewById(R.id.iv).performClick();
        LocationPhotosActivity photos = open(LocationPhotosActivity.class, started(LocationPhotosActivity.class));
        assertEquals(5, ((RecyclerView) photos.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aLocationsPageIsSharedAsAScreenshotWithItsMap() {
        LocationDetailActivity detail = indiranagar();
        // The share menu item leads to a storage permission request. Both permissions are granted,
        // and the grant is reported to the activity with request code 456 and two results of 0,
        // the value of PackageManager.PERMISSION_GRANTED.
        shadowOf(detail).clickMenuItem(R.id.ic_share);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        detail.onRequestPermissionsResult(456, storage, new int[]{0, 0});

        // The map's snapshot arrives on the main looper; the page with it is then saved and shared.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The share goes out wrapped in a chooser, so the actual send intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // The image stream must be a content URI under the app's file provider authority, and
        // location.jpg on external storage must be non-empty.
        assertEquals("com.solvitec.workingdom.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "location.jpg").length() > 0);
    }
}
