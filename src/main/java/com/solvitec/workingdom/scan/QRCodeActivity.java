/*
 * Renders the signed-in member's slug as a 400×400 QR bitmap and shows it beside their name, both
 * read from UserSession. If encoding throws, the error is logged and the image view stays empty.
 */
package com.solvitec.workingdom.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.HashMap;

/**
 * Shows the member's own QR code (their member slug) with their name, for showing at the desk.
 * Encoded the way CustomDialogs.showQrDialog does.
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_qr_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getResources().getString(R.string.txtMyQrCode));

        // One read of the stored user details supplies both the "name" shown and the "slug"
        // encoded.
        HashMap<String, String> user = new UserSession(this).getUserDetails();
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(user.get("name"));

        ImageView ivQr = findViewById(R.id.iv_qr);
        try {
            // String concatenation makes a missing slug encode as the text "null" instead of
            // passing null to the encoder.
            BitMatrix bitMatrix = new MultiFormatWriter().encode("" + user.get("slug"), BarcodeFormat.QR_CODE, 400, 400);
            // Converts the bit matrix into a Bitmap the ImageView can display.
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
            ivQr.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
