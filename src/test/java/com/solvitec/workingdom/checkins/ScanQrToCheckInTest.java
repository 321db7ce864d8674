/*
 * Robolectric tests for the home screen's scan card. A member with an active booking is sent to
 * the QR scanner, where a scanned door code either is refused or checks them in. A member without
 * one gets a dialog that offers booking a seat or checking in through a web link. tapScanCard
 * signs in and clicks the card. scan hands decoded text straight to the callback the scanner
 * registered, so no camera frame is involved. dialogShown waits past the progress dialog until the
 * booking dialog is up.
 */
package com.solvitec.workingdom.checkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.newHomeFragment.HomeTestBase;
import com.solvitec.workingdom.scan.QRScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScanQrToCheckInTest extends HomeTestBase {

    /** Signs in on a tenant with IoT doors (the tenant setting iot_enabled) and taps the home's scan card. */
    private static View tapScanCard(String user, String password) {
        DashboardActivity dashboard = signInToDashboard(user, password);
        View card = row(home(dashboard, "Founders' Breakfast"), 3);
        later();
        card.performClick();
        return card;
    }

    /** What the camera would do: hands the scanned text to the callback the scanner is decoding for. */
    private static void scan(QRScannerActivity scanner, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // BarcodeView keeps its callback in a private field, so reflection is the only way to
        // reach it; the scanner must already be open, since if no decode was started the field is
        // null and the call below throws NullPointerException.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        // A BarcodeResult is built around a plain ZXing Result carrying only the text and QR_CODE
        // format; no image or points are passed.
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void scannedDoorOfAnActiveBookingChecksIn() throws Exception {
        tapScanCard("asha@example.com", "secret123");
        Intent intent = started(QRScannerActivity.class);
        // The scanner is started with SOURCE set to MEMBER_BOOKING, the case whose scans are
        // checked against the member's booking.
        assertEquals("MEMBER_BOOKING", intent.getStringExtra("SOURCE"));
        QRScannerActivity scanner = open(QRScannerActivity.class, intent);

        // A door code from a location other than the booking's is refused with a toast, and the
        // scanner stays open for another try.
        scan(scanner, "koramangala/door/main");
        assertEquals(scanner.getString(R.string.txtQrCodeNotForBooking), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        // The booking's own location door is accepted, and the scanner finishes itself.
        scan(scanner, "indiranagar/door/main");
        assertEquals(scanner.getString(R.string.txtQrCodeVerified), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void withoutAnActiveBookingTheDialogOffersBookingOrCheckIn() {
        // This member has no active booking, so the card leads to the dialog instead of the
        // scanner.
        View card = tapScanCard("neel.home@example.com", "neel12345");
        dialogShown().findViewById(R.id.tv_book).performClick();
        // Booking from the dialog starts the quick-book screen tagged with SOURCE ADAPTER.
        assertEquals("ADAPTER", started(QuickBookSeatActivity.class).getStringExtra("SOURCE"));

        later();
        // The card is tapped again to bring the dialog back, this time to take its check-in
        // choice.
        card.performClick();
        dialogShown().findViewById(R.id.tv_yes).performClick();
        // Check-in is not a screen of the app but an ACTION_VIEW intent for the static check-in
        // URL of the member's location, so it opens outside the app.
        Intent checkIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, checkIn.getAction());
        assertTrue(checkIn.getDataString().endsWith("/api/v1/utils/static-qr-checkin/dwarka/"));
        // Choosing check-in also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The "No Active bookings" dialog, once shown (the "Please wait" progress dialog comes first). */
    private static Dialog dialogShown() {
        // The latest dialog is at first the "Please wait" progress dialog, which has no tv_book.
        // Requiring tv_book keeps the wait going until the booking dialog replaces it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_book) != null);
        return ShadowDialog.getLatestDialog();
    }
}
