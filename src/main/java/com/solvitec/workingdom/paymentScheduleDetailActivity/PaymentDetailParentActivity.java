/*
 * Hosts a two-tab segmented control that switches a container between a list of payment entries
 * and a list of payment line entries. Both lists arrive in the launching Intent as strings under
 * "PAYMENT_ARRAY" and "PAYMENT_LINE_ARRAY". onCreate sets orientation and theme, builds
 * rounded-corner backgrounds coloured with the tenant's secondary tint or a neutral colour, shows
 * PaymentEntryFragment first and wires each tab's click listener. The isSelected flag records
 * which tab is active. Each listener restyles both tabs and replaces the fragment only when it
 * switches away from the current tab.
 */
package com.solvitec.workingdom.paymentScheduleDetailActivity;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.TenantSettings;

import java.util.Objects;

public class PaymentDetailParentActivity extends AppCompatActivity {

    ImageView iv_arrow_back;
    /**
     * false means the payment entries tab and PaymentEntryFragment are showing; true means the
     * line entries tab and PaymentLineEntryFragment. Both click listeners read and flip it.
     */
    boolean isSelected = false;
    TextView tvPaymentEntries;
    TextView tvPaymentLineEntries;
    FragmentTransaction fragmentTransaction;
    private boolean isLightThemeEnabled;
    /**
     * Read once from TenantSettings; used for the divider view and for the backgrounds of the
     * selected tab.
     */
    private int secondaryTintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(Objects.equals(CheckScreenSize.getSizeName(this), "normal")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme is applied before setContentView so the inflated views use it.
        if(isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);
            if(android.os.Build.VERSION.SDK_INT >= 23) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else{
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_payment_detail_parent);

        iv_arrow_back = findViewById(R.id.iv_arrow_back);
        iv_arrow_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        secondaryTintColor = new TenantSettings(this).getSecondaryTintColor();
       View vi =  findViewById(R.id.view2);
       vi.setBackgroundColor(secondaryTintColor);

        // Colour filter for the unselected tab background. The dark theme keeps this starting
        // value, and the light theme replaces it with opaque white.
        int white = 0x20000000;
        if(isLightThemeEnabled){
            white = 0xFFFFFFFF;
        }
        // Four drawables are built: the lW/rW pair carries the unselected colour and the lT/rT
        // pair carries the secondary tint. A tab switches between the two looks by swapping which
        // drawable is its background.
        Drawable rWdrawable = getResources().getDrawable(R.drawable.right_round_corners);
        rWdrawable.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        Drawable lWdrawable = getResources().getDrawable(R.drawable.left_round_corners);
        lWdrawable.setColorFilter(white, PorterDuff.Mode.SRC_ATOP);
        Drawable lTdrawable = getResources().getDrawable(R.drawable.left_round_corners);
        lTdrawable.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);
        Drawable rTdrawable = getResources().getDrawable(R.drawable.right_round_corners);
        rTdrawable.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP);
       try {
           Drawable drawable = DrawableCompat.wrap(Objects.requireNonNull(AppCompatResources.getDrawable(this, R.drawable.segment_border)));
           DrawableCompat.setTint(drawable, secondaryTintColor);

       }catch (Exception e){
           e.printStackTrace();
       }
        // The segment container gets a segment_border drawable loaded fresh from resources.
        LinearLayout linearLayout = findViewById(R.id.linear_layout);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.segment_border));

        if(!isLightThemeEnabled){
            // In the dark theme the back arrow is drawn white over its own pixels so it shows on
            // the dark background.
            iv_arrow_back.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }

        // Both strings are captured by the click listeners below, so each tab switch builds a new
        // fragment from the same data.
        String PAYMENT_ARRAY  = getIntent().getStringExtra("PAYMENT_ARRAY");
        String PAYMENT_LINE_ARRAY  = getIntent().getStringExtra("PAYMENT_LINE_ARRAY");

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but
        // the change may then be missing on restore. This first replace opens on the payment
        // entries tab, which matches isSelected being false.
        fragmentTransaction.replace(R.id.container, PaymentEntryFragment.newInstance(PAYMENT_ARRAY)).commitAllowingStateLoss();

        // Initial styles: the payment entries tab gets the tinted left background to match the
        // first fragment, and the line entries tab gets the unselected look. In the dark theme
        // that unselected look is a plain right_round_corners drawable with no filter.
        tvPaymentEntries = findViewById(R.id.tv_payment_entries);
        tvPaymentLineEntries = findViewById(R.id.tv_line_entries);
        if(isLightThemeEnabled){
            tvPaymentEntries.setTextColor(getResources().getColor(R.color.colorWhite));
            tvPaymentEntries.setBackground(lTdrawable);
            tvPaymentLineEntries.setBackground(rWdrawable);
            // setBackgroundTintList needs API 21, so older devices keep only the colour-filtered
            // background.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                tvPaymentEntries.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
            }
        }else{
            tvPaymentEntries.setTextColor(getResources().getColor(R.color.colorBlack));
            tvPaymentLineEntries.setTextColor(getResources().getColor(R.color.colorWhite));
            tvPaymentLineEntries.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
            tvPaymentEntries.setBackground(lTdrawable);
        }

        isSelected = false;

        tvPaymentEntries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the line entries tab is active. A tap on the already active
                // entries tab does nothing, so the fragment is not replaced again.
                if(isSelected){
                    tvPaymentEntries.setBackground(lTdrawable);
                    tvPaymentEntries.setTextColor(getResources().getColor(R.color.colorWhite));

                    tvPaymentLineEntries.setBackground(rWdrawable);
                    // Text on the unselected tab is black in the light theme and white in the dark
                    // one.
                    if(isLightThemeEnabled) {
                        tvPaymentLineEntries.setTextColor(getResources().getColor(R.color.colorBlack));
                    }else{
                        tvPaymentLineEntries.setTextColor(getResources().getColor(R.color.colorWhite));
                    }
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        tvPaymentLineEntries.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tvPaymentEntries.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                    isSelected = false;
                    // A new transaction is begun on each switch because a FragmentTransaction can
                    // be committed only once.
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container, PaymentEntryFragment.newInstance(PAYMENT_ARRAY)).commitAllowingStateLoss();
            }}
        });

        tvPaymentLineEntries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the other listener: it acts only while the entries tab is active, then
                // gives the line entries tab the tinted right background and the entries tab the
                // unselected left one.
                if(!isSelected){
                    tvPaymentLineEntries.setBackground(rTdrawable);
                    tvPaymentLineEntries.setTextColor(getResources().getColor(R.color.colorWhite));

                    tvPaymentEntries.setBackground(lWdrawable);
                    if(isLightThemeEnabled) {
                        tvPaymentEntries.setTextColor(getResources().getColor(R.color.colorBlack));
                    }else{
                        tvPaymentEntries.setTextColor(getResources().getColor(R.color.colorWhite));
                    }
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        tvPaymentEntries.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tvPaymentLineEntries.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                    isSelected = true;
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // PaymentLineEntryFragment receives the line entries string and does its own
                    // parsing.
                    fragmentTransaction.replace(R.id.container, PaymentLineEntryFragment.newInstance(PAYMENT_LINE_ARRAY)).commitAllowingStateLoss();
                }
            }
        });

    }
}
