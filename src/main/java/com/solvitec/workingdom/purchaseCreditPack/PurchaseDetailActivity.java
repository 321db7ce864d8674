/*
 * Shows a read-only cart summary for one location. It applies the saved light or dark theme and
 * inflates the layout, then binds the views. After that it fills in the location name, address and
 * photo and lists the cart entries passed in the launching intent under MODEL, LOC_NAME, LOC_ADD
 * and LOC_PHOTO. The back arrow closes the screen.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.CheckScreenSize;

import java.util.ArrayList;
import java.util.Objects;

public class PurchaseDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView tv_location_name,tv_location_address;
    ImageView ivLocationPhoto;
    private boolean isLightThemeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens whose size class is reported as "normal" are locked to portrait; other size
        // classes can still rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // When isLightThemeEnabled is true, the light theme and light status bar are applied.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The theme has to be set before setContentView inflates the layout, because views read
        // their style attributes at inflation time.
        if (isLightThemeEnabled){
            setTheme(R.style.ActivityLightTheme);
            // The light status bar flag is used from API 23. Below API 23 a fixed status bar
            // colour is set instead.
            if (Build.VERSION.SDK_INT >= 23){
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        }else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_purchase_detail);

        initViews();

        // Without a layout manager the RecyclerView lays out no items, so it is set before the
        // adapter is attached later in onCreate.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent()!=null){

            // The cart arrives as a serialized ArrayList of CartModel; the debug log reads its
            // first entry, so at least one entry must be present.
            ArrayList<CartModel> modelArrayList = ( ArrayList<CartModel>) getIntent().getSerializableExtra("MODEL");
            Log.d("carrrr",modelArrayList.get(0).getCreditPacks().getName()+modelArrayList.get(0).getCounterValue());


            String loc_name = getIntent().getStringExtra("LOC_NAME");
            tv_location_name.setText(loc_name);
            tv_location_address.setText(getIntent().getStringExtra("LOC_ADD"));
            String imageUrl = getIntent().getStringExtra("LOC_PHOTO");
            // With no photo URL, a square tile showing the upper-cased first letter of the
            // location name is drawn instead, so "harbour desk" gives a tile reading "H"; the name
            // must then be non-empty.
            if (Objects.equals(imageUrl, null)) {
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(getResources().getColor(R.color.txtColor))
                        .fontSize(60)
                        .endConfig()
                        .buildRect(loc_name.substring(0, 1).toUpperCase(), getResources().getColor(R.color.imageBackgroundColor));
                ivLocationPhoto.setImageDrawable(drawable);

            } else {
                // Glide loads the image asynchronously and ties the request to this activity's
                // lifecycle.
                Glide.with(this).load(imageUrl).into(ivLocationPhoto);
            }

            // The adapter receives the same list instance that was read from the intent.
            AddedToCartCreditPackAdapter adapter = new AddedToCartCreditPackAdapter(modelArrayList);
            recyclerView.setAdapter(adapter);

        }

    }

    /**
     * Must run after setContentView, since each findViewById searches the inflated layout, and
     * before onCreate uses toolbar or recyclerView.
     */
    public void initViews(){

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        tv_location_name = findViewById(R.id.tv_location_name);
        tv_location_address = findViewById(R.id.tv_location_address);
        ivLocationPhoto = findViewById(R.id.iv_location);

        toolbar.setTitle("Cart");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Clips the drawn image to the view's outline; this call exists only from API 21.
            ivLocationPhoto.setClipToOutline(true);
        }
    }
}
