/*
 * Shows the refer-and-earn screen and shares the user's referral code as plain text. onCreate
 * picks the light or dark style and status bar handling, tints the back arrow white on the dark
 * theme, and paints the share button with the tenant's gradient colours. The share message is
 * built once from the stored referral code and a store link based on the package name, and the
 * button sends it through an ACTION_SEND intent.
 */
package com.solvitec.workingdom.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.util.HashMap;
import java.util.Objects;

public class ReferAndEarnActivity extends AppCompatActivity {

    ImageView icBackArrow;
    Button btnUpdate;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens whose size class is reported as "normal" are locked to portrait.
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // A true value selects the light style and light status bar handling below.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // On API level 23 and above, the light-status-bar flag gives dark icons. On lower levels,
            // a fixed status bar colour is set instead.
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_refer_and_earn);

        icBackArrow = findViewById(R.id.ic_back_arrow);
        btnUpdate = findViewById(R.id.btnUpdate);

        // The button background is a gradient between the tenant's start and end colours.
        TenantSettings tenantSettings = new TenantSettings(this);
        int gradientStart = tenantSettings.getGradientStart();
        int gradientEnd = tenantSettings.getGradientEnd();
        btnUpdate.setBackground(CustomGradientDrawable.getGradient(gradientStart, gradientEnd));

        // On the dark theme the back arrow is tinted white so it stays visible; on the light theme
        // it keeps its own colour.
        if (!isLightThemeEnabled) {
            PorterDuffColorFilter whiteColor = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            icBackArrow.setColorFilter(whiteColor);
        }

        icBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserSession session = new UserSession(this);
        HashMap<String, String> userDetail = session.getUserDetails();

        String referral_code = userDetail.get("referral_code");
        // The store link uses this app's package name, so it points to this app's own store
        // listing.
        String dynamicLinks = "https://play.google.com/store/apps/details?id=" + getPackageName();

        // If no referral code is stored, Java string concatenation puts the word "null" into the
        // message.
        String appShareUrl =  "Sign Up on " + getResources().getString(R.string.app_name) + " with "
                + referral_code + " and get discount on your next booking.\n\nDownload the app on the \n\nGoogle Play Store: " + dynamicLinks;

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send intent goes out without a chooser. If no installed app handles
                // text/plain sends, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, appShareUrl);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

    }
}
