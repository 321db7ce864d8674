/*
 * Screen for buying credit packs: the user picks a location from a dialog, and the packs for that
 * location are fetched and shown through CreditPacksListAdapter. Each cart change comes back to
 * onItemClicked, which recomputes the pack count and price and shows or hides the cart bar.
 * initViews runs first because it finds the views and builds the token that the fetch sends. The
 * View Cart button passes the current cart list and the chosen location's name, address and photo
 * to PurchaseDetailActivity.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.teamBooking.LocationDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//listens to location selection and to cart changes from the credit pack list
public class PurchaseCreditPacksActivity extends AppCompatActivity implements LocationDialogFragment.onAdapterItemClick,
        CreditPacksListAdapter.OnPurchaseItemClicked {

    //Theme
    private boolean isLightThemeEnabled;

    //Views
    Toolbar toolbar;
    TextView tv_location_name, tv_info, tv_number_of_pack, tv_price, tv_taxes, tvViewCartBtn;
    RecyclerView recyclerView;
    RelativeLayout select_location_linear_layout, btn_cart_layout;
    ImageView iv_progress_animation;
    LocationDialogFragment locationDialogFragment;

    //auth token and selected location details
    String token, locationSlug;
    String locationName, locationAddress, locationPhoto;
    /**
     * Tracks whether the cart bar is showing, so the slide-up animation plays once when the first
     * pack is added rather than on every change.
     */
    boolean isOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices whose screen size reports as normal are locked to portrait.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The flag takes isLightThemeEnabled(). When it is true, the light theme and a light status
        // bar are applied.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        // The theme is chosen before setContentView so the inflated views pick it up. The light
        // status-bar flag exists only from Android M, so older versions get a fixed status-bar
        // color instead.
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_purchase_credit_packs);
        initViews();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //fragment to show list of locations
        locationDialogFragment = new LocationDialogFragment();
        //on click select location button
        select_location_linear_layout = findViewById(R.id.select_location_linear_layout);
        select_location_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOURCE tells the shared location dialog which screen opened it. The same
                // fragment instance is shown each time, with a new argument bundle.
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE", "PURCHASE_CREDIT_PACK");
                locationDialogFragment.setArguments(bundle);
                locationDialogFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    public void initViews() {
        //toolbar views
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //text to inform that location is not selected
        tv_info = findViewById(R.id.tv_no_info_txt);
        tv_info.setText(getString(R.string.txtNoLocationSelected));
        toolbar.setTitle(getString(R.string.txtPurchaseCredits));
        //views in cart item
        tv_location_name = findViewById(R.id.tv_location_name);
        btn_cart_layout = findViewById(R.id.btn_cart_layout);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        tv_number_of_pack = findViewById(R.id.tv_number_of_pack);
        tv_price = findViewById(R.id.tv_price);
        tv_taxes = findViewById(R.id.tv_taxes);
        tvViewCartBtn = findViewById(R.id.tvViewCart);
        //get user detail object
        UserSession session = new UserSession(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // The stored key is prefixed with "Token " and passed with each credit-pack request.
        token = "Token " + user.get("key");
    }

    /**
     * Called by the location dialog with the picked location. The name, address and photo are kept
     * for the cart screen, and the slug selects which packs to fetch. The info text is hidden and
     * an animated progress image shows until the response arrives.
     */
    @Override
    public void onValueItemClicked(Bundle bundle) {
        //get slug from bundle sent and make api call to get resource
        locationName = bundle.getString("NAME");
        locationAddress = bundle.getString("LOCATION_ADDRESS");
        locationPhoto = bundle.getString("LOCATION_PHOTO");
        tv_location_name.setText(locationName);
        locationDialogFragment.dismiss();
        locationSlug = bundle.getString("LOCATION_SLUG");
        tv_info.setVisibility(View.GONE);
        iv_progress_animation.setVisibility(View.VISIBLE);
        Animation imageAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        iv_progress_animation.startAnimation(imageAnimation);
        getAllCreditPacks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //dismiss the dialog if it is showing
        if (locationDialogFragment != null && locationDialogFragment.isVisible()) {
            locationDialogFragment.dismiss();
        }
    }

    private List<PurchaseCreditResults.CreditPacks> modelList = new ArrayList<>();

    private void getAllCreditPacks() {
        // Asks the creditpacks endpoint for the enabled packs of the chosen location. Retrofit's
        // enqueue runs the call in the background and, on Android, delivers the callback on the
        // main thread, so the callback can update views directly.
        String url = new Constant(this).getBaseURL() + "creditpacks/";
        final HashMap<String, String> params = new HashMap<>();
        params.put("location", locationSlug);
        params.put("status", "enabled");
        Call<PurchaseCreditResults> call = RestClient.getInstance().apiService().getPurchasbleCreditPacks(url, token, params);
        call.enqueue(new Callback<PurchaseCreditResults>() {
            @Override
            public void onResponse(Call<PurchaseCreditResults> call, Response<PurchaseCreditResults> response) {
                //get new object of response received
                PurchaseCreditResults creditResults = response.body();
                //get arraylist of data
                modelList = creditResults.getList();
                //set visibility of progress animation
                iv_progress_animation.clearAnimation();
                iv_progress_animation.setVisibility(View.GONE);
                // A non-empty result gets a new adapter, which also starts a new, empty cart.
                if (modelList.size() != 0) {
                    CreditPacksListAdapter listAdapter = new CreditPacksListAdapter(modelList, PurchaseCreditPacksActivity.this);
                    recyclerView.setAdapter(listAdapter);
                } else {
                    // An empty location clears the previous location's list.
                    recyclerView.setAdapter(null);
                    tv_info.setText("");
                }

            }

            @Override
            public void onFailure(Call<PurchaseCreditResults> call, Throwable t) {
            }
        });
    }

    //update the cart summary when the cart changes
    @Override
    public void onItemClicked(final ArrayList<CartModel> cartItems, boolean cartAdded) {
        // Totals are rebuilt from the whole list on every call rather than adjusted by the latest
        // change. For two packs at "100.0" and one at "50.0", the loop gives a total of 250.0 and
        // totalCredits of 3.
        double total = 0.0;
        int totalCredits = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            String price = cartItems.get(i).getCreditPacks().getPrice();
            int counterValue = cartItems.get(i).getCounterValue();
            double amount = counterValue * Double.parseDouble(price);
            total += amount;
            totalCredits = totalCredits + counterValue;
        }
        // Formatting uses the device locale, so the decimal separator follows it; 250.0 shows with
        // two decimals.
        String priceString = "\u20b9 " + String.format(Locale.getDefault(), "%.2f", total);
        tv_price.setText(priceString);
        // A count of exactly 1 reads "1 pack"; 0 and anything above 1 read "packs".
        String credits = totalCredits + " " + ((totalCredits == 1) ? "pack" : "packs");
        tv_number_of_pack.setText(credits);

        //logic to show cart when some item is added and do not show it when there is nothing added to cart
        if (cartAdded) {
            // An add animates the bar in only when it is closed. A removal hides it only once the
            // total count reaches zero, so removing one of several packs leaves it open.
            if (!isOpened) {
                btn_cart_layout.setVisibility(View.VISIBLE);
                Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.up_from_bottom);
                btn_cart_layout.startAnimation(slide_up);
                isOpened = true;
            }
        } else {
            if (totalCredits == 0) {
                isOpened = false;
                Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.present_to_down);
                btn_cart_layout.startAnimation(slide_down);
                btn_cart_layout.setVisibility(View.GONE);
            }
        }

        // The listener is set again on every cart change. Since cartItems is the adapter's own
        // list, the intent carries the current cart, and CartModel being Serializable lets the
        // list travel as an extra.
        tvViewCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchaseCreditPacksActivity.this, PurchaseDetailActivity.class);
                intent.putExtra("MODEL", cartItems);
                intent.putExtra("LOC_NAME", locationName);
                intent.putExtra("LOC_ADD", locationAddress);
                intent.putExtra("LOC_PHOTO", locationPhoto);
                startActivity(intent);
            }
        });
    }

}
