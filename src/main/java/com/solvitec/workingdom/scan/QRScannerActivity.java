/*
 * Scans QR codes with the camera and accepts only a code whose text equals one of the topics
 * passed in TOPIC_LIST. The scanner decodes one code at a time. A match shows a confirmation and
 * closes; a mismatch shows a warning and re-arms decodeSingle with the same callback, so scanning
 * continues until a match or the back button. The camera is resumed only while permission is held,
 * either in onResume or right after the grant, and it is paused in onPause; a refusal closes the
 * screen. Without a topic list, every scan is reported as not for this booking.
 */
package com.solvitec.workingdom.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.homeFragment.GlanceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Camera scanner for a door's QR code (IoT bookings). SOURCE "MEMBER_BOOKING" comes with
 * TOPIC_LIST, the booking's topics ({id, topic}); a scanned code is checked against those topics.
 * A matching code closes the scanner; any other code is reported and scanning goes on.
 */
public class QRScannerActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 12;
    private DecoratedBarcodeView barcodeView;
    /**
     * Filled once in onCreate; stays empty if the extra is missing or is not an ArrayList.
     */
    private final ArrayList<GlanceModel.Topic> topicList = new ArrayList<>();

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            String code = result.getText();
            // Exact, case-sensitive comparison of the decoded text with each entry's topic string;
            // the id is not compared.
            for (GlanceModel.Topic topic : topicList) {
                if (Objects.equals(topic.getTopic(), code)) {
                    Toast.makeText(QRScannerActivity.this, getString(R.string.txtQrCodeVerified), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            Toast.makeText(QRScannerActivity.this, getString(R.string.txtQrCodeNotForBooking), Toast.LENGTH_SHORT).show();
            // decodeSingle stops after one result, so it has to be called again for scanning to
            // continue; this is the same callback.
            barcodeView.decodeSingle(this);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_qr_scanner);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getResources().getString(R.string.txtScanQrCode));

        // The list holds GlanceModel.Topic entries (or QRScannerModel, a Topic too).
        Object topics = getIntent().getSerializableExtra("TOPIC_LIST");
        // instanceof is also false for null, so a missing extra simply leaves topicList empty.
        if (topics instanceof ArrayList) {
            topicList.addAll((ArrayList<GlanceModel.Topic>) topics);
        }

        barcodeView = findViewById(R.id.barcode_scanner);
        // Only registers the callback; decoding starts once resume() opens the camera.
        barcodeView.decodeSingle(callback);

        // On a first launch onResume finds no permission and skips resume(); the grant handler
        // starts the camera instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome for this request, including an empty result array from an interrupted
        // dialog, ends in the refusal branch and closes the screen.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else if (requestCode == REQUEST_CAMERA) {
            Toast.makeText(this, getString(R.string.txtCameraPermissionNeeded), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so the camera is not opened without permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume opens it again.
        barcodeView.pause();
    }
}
