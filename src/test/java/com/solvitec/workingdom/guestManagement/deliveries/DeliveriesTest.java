/*
 * Drives the guest deliveries screen from its account row. It checks the waiting parcel's location
 * and an already collected parcel's status, opens the waiting parcel's photo, marks that parcel
 * picked up, and checks that a second tap is refused. The screen is then opened again from the
 * same intent, so the final status comes from the stored pick-up time rather than from the row
 * that was just updated.
 */
package com.solvitec.workingdom.guestManagement.deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeliveriesTest extends AccountRowTestBase {

    /**
     * Text of a delivery row's pick-up label, which reads "Picked Up" once the parcel is
     * collected.
     */
    private static String pickUp(View row) {
        return ((TextView) row.findViewById(R.id.tv_pick_up)).getText().toString();
    }

    @Test
    public void seeAParcelsPhotoThenMarkItPickedUpOnce() {
        tapAccountRow(R.string.txtDeliveriesGuest);
        Intent opened = started(DeliveriesActivity.class);
        DeliveriesActivity deliveries = open(DeliveriesActivity.class, opened);
        RecyclerView list = deliveries.findViewById(R.id.recyclerView);
        // This row view is kept and clicked again below, so both taps and the label check act on
        // the same row object after it updates in place.
        View waiting = item(list, 2, 0);
        assertEquals("Greenhub Indiranagar", ((TextView) waiting.findViewById(R.id.tv_location)).getText().toString());
        assertTrue(((TextView) item(list, 2, 1).findViewById(R.id.tv_status)).getText().toString().startsWith("Your delivery was picked up at "));
        assertEquals("Picked Up", pickUp(item(list, 2, 1)));

        waiting.findViewById(R.id.iv_parcel).performClick();
        // The parcel photo opens as a fragment tagged "IMAGES", so the test polls the fragment
        // manager instead of looking for a new activity.
        waitFor(() -> deliveries.getSupportFragmentManager().findFragmentByTag("IMAGES") instanceof PickUpPhotoFragment);

        later();
        waiting.findViewById(R.id.tv_pick_up).performClick();
        waitForToast("Marked as picked up.");
        assertEquals("Picked Up", pickUp(waiting));
        later();
        waiting.findViewById(R.id.tv_pick_up).performClick();
        // The repeat tap is refused with a message only, and the label stays "Picked Up".
        waitForToast("This delivery has already been picked up.");
        // Opened again, the parcel reads the time of the tap on the device's clock.
        String status = ((TextView) item(open(DeliveriesActivity.class, opened).findViewById(R.id.recyclerView), 2, 0).findViewById(R.id.tv_status)).getText().toString();
        // With the pattern "hh:mm a" in Locale.US, 15:05 prints as "03:05 PM". The previous minute
        // is also accepted in case the minute turns between the tap and this check. For example, a
        // tap at 10:59:59 checked at 11:00:00 still passes on "10:59 AM".
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
        assertTrue(status, status.endsWith(LocalTime.now().format(clock)) || status.endsWith(LocalTime.now().minusMinutes(1).format(clock)));
    }
}
