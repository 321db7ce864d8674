/*
 * Builds a coworking location's detail screen from a slug passed in the launching intent. Its
 * sections are filled by three requests that run at the same time and may return in any order:
 * location details through a Retrofit callback, plans through an RxJava single, and holidays
 * through a second Retrofit callback. The map fragment loads on its own, and the shared latitude,
 * longitude and googleMap fields let whichever of onMapReady or the details response comes last
 * place the marker. Picking a plan in the plans row runs allData, which sets the price block,
 * header image, button label and the planSlug that Book Now later sends. The share menu draws the
 * scroll content to a bitmap, pastes a map snapshot over it when coordinates exist, writes it to
 * external storage and offers it through a chooser; once details have loaded, a guided tour
 * anchored on the share icon runs until TourSession records it as finished.
 */
package com.solvitec.workingdom.activities.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.RxJavaRestClient;
import com.solvitec.workingdom.activities.PlanDetailsActivity;
import com.solvitec.workingdom.activities.SeeAllPlansActivity;
import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.helper.RecyclerViewItemDecorator;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.location.LocationHelper;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.model.HolidayModel;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.tour.BottomGuideView;
import com.solvitec.workingdom.tour.DismissType;
import com.solvitec.workingdom.tour.Gravity;
import com.solvitec.workingdom.tour.TourSession;
import com.solvitec.workingdom.utils.AmenitiesAdapter;
import com.solvitec.workingdom.utils.HolidaysAdapter;
import com.solvitec.workingdom.utils.PlansAdapterInLocation;
import com.solvitec.workingdom.utils.ResourcePhotosAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for most views on the screen, the photo-tap callback for the location
 * photos grid, the plan-selection callback (allData) for the plans row, and the map-ready callback
 * for the embedded map fragment.
 */
public class LocationDetailActivity extends AppCompatActivity implements View.OnClickListener, ResourcePhotosAdapter.OnPhotosClickListener, PlansAdapterInLocation.transferData, OnMapReadyCallback {

    private Constant constant;
    /**
     * Four lists: photos as a four-column grid, and amenities, plans and upcoming holidays as
     * horizontal rows. Layout managers are set in onCreate, and adapters are set when each
     * response arrives.
     */
    private RecyclerView recyclerViewPhotos, recyclerViewServices, recyclerViewResources, recyclerViewHolidays;
    private AmenitiesAdapter adapter;
    private RelativeLayout get_direction_layout, gradient_photos_layout, share_address_layout, no_internet_connection;
    private TextView tvCoWorkingName, tvCoWorkingAdd, tvCoWorkingTimings, tvResourceNames, tvAddress, tv_title, tv_photos, tv_upcoming_holidays, tv_see_all_opening_hours, tv_opening_hours;
    private TextView tv_see_all_plans, tv_view_selected_resource_type_photos, tv_view_selected_resource_type_plans, tv_see_all_holidays, tv_call_me, tv_resource_description;
    private TextView tvOpenNowText, tvDescriptionHeading;
    private TextView tv_plan_price, tv_discounted_price, tv_discount_percentage;
    private ImageView headerImageView, iv_phn, user_photo, iv_progress_animation;
    private LinearLayout btn_layout, photos_linear_layout, old_price_layout, address_linear_layout, holidays_linear_layout, timings_linear_layout, services_linear_layout, main_content_layout, resources_linear_layout;
    private RelativeLayout photos_relative_layout;
    private View progressView;
    private Button btnBookNow, btnRedeemCoupon, btnTryAgain;
    /**
     * Filled from the details response and passed whole to the opening-hours dialog. It stays
     * empty until that response succeeds.
     */
    private ArrayList<TimingsModel.Timings> timingsModalList = new ArrayList<>();
    /**
     * Location photos from the details response. The header image, the photo count chip and the
     * full-screen gallery all read from this list.
     */
    private ArrayList<TimingsModel.LocationPhotos> photosList = new ArrayList<>();
    private ArrayList<TimingsModel.services> servicesArrayList = new ArrayList<>();
    /**
     * Plans for this location from the plans request. An empty result turns Book Now into a
     * disabled Opening Soon button.
     */
    private ArrayList<PlanModelInLocation> plansModelArrayList = new ArrayList<>();
    private ArrayList<HolidayModel.HolidaysResult> holidaysResultArrayList = new ArrayList<>();
    /**
     * Holidays whose day count from today is negative. checkHolidaysRequest fills it, and it is
     * shown only through the see-all bottom sheet.
     */
    private ArrayList<HolidayModel.HolidaysResult> mPastHolidaysArrayList = new ArrayList<>();
    /**
     * Photos of the selected plan's resource type, replaced by allData. While the list is empty,
     * the view-photos link shows a No Photos dialog instead of the gallery.
     */
    private ArrayList<PlanPhotosInResourceTypeInPlanLocationModel> resourceTypePhotosInPlan = new ArrayList<>();
    TimeStampConverter timeStampConverter;
    NumberFormatter numberFormatter;
    private Context context;
    private boolean isLightThemeEnabled;
    private Typeface black, medium;
    private TourSession tourSession;
    private BottomGuideView.Builder builder;
    private BottomGuideView guideView;
    /**
     * Tour keys already stored in TourSession, copied in init. When this screen's tour ends, the
     * key RESOURCES is appended and the whole list is saved.
     */
    private ArrayList<String> newSessionList = new ArrayList<>();
    /**
     * slug comes from the intent bundle and keys every request. planSlug and selectedResourceName
     * stay null until a plan is picked in allData. bookingDate may be absent; it drives the launch
     * and pre-book texts.
     */
    private String locationName, locationImageUrl, slug, bookingDate, planSlug, selectedResourceName;
    private String isMemberBookingAllowedForTeamMembers, latitude, longitude;
    /**
     * Set from the details response. Either flag enables the redeem flow and makes the tour point
     * at the button row instead of Book Now alone.
     */
    private boolean canMemberRedeemCoupon, canTeamRedeemCoupon;
    /**
     * Last amenity bundle received from the amenities adapter, holding TITLE and DESC.
     */
    private Bundle descriptionBundle;
    /**
     * The details response sets fullAddress for the address text and the shared directions
     * message. appShareUrl is the text attached to the shared screenshot.
     */
    private String fullAddress, appShareUrl;
    AppDomainSession appDomainSession;
    /**
     * Position of the last selected plan in the plans row, forwarded to the redeem coupons screen.
     */
    private int resourceSelectedPosition;
    /**
     * Holds the plans subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable compositeDisposable;
    private View icShareView;
    private CardView community_mgr_details;
    private GoogleMap googleMap;
    CustomDialogs customDialogs;
    /**
     * The current details call. It is replaced on each retry and cancelled in onBackPressed.
     */
    Call<TimingsModel> callRequest;
    /**
     * Authorization value sent with every request: Token followed by the stored key when logged
     * in, otherwise null.
     */
    private String token;
    /**
     * Elapsed realtime of the last accepted Book Now or share tap. Both share this field, so a tap
     * on either within 1000 ms of the last accepted one is dropped.
     */
    private long mLastClickTime;
    /**
     * Menu captured in onCreateOptionsMenu. The details response passes it to onPrepareOptionsMenu
     * to start the tour.
     */
    private Menu activityMenu;
    /**
     * Set true once the details response succeeds. Until then, onPrepareOptionsMenu does not
     * schedule the tour.
     */
    private boolean isResponseLoaded = false;
    /**
     * Map offset computed in shareApp for pasting the map snapshot; the worked example is there.
     */
    private int mapYCoordinates;
    TenantSettings tenantSettings;
    /**
     * Tenant placeholder image URL from AppDomainSession, used when no location or resource photo
     * exists. An absent value or the text null falls back to a bundled drawable.
     */
    String placeHolderURL;
    private Toolbar toolbar;
    private NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens classed as normal size are locked to portrait; other size classes keep free
        // rotation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        // The theme must be set before setContentView so that the inflated layout picks up the
        // light or dark styles.
        setTheme(isLightThemeEnabled ? R.style.ActivityLightTheme : R.style.ActivityDarkTheme);
        setContentView(R.layout.activity_location_details);
        context = this;
        // init binds views and creates constant, token and the session helpers. It must therefore
        // run before getDataFromBundle, which writes the name into a bound view, and before the
        // requests below, which read slug, constant and token.
        init();
        getDataFromBundle();

        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> LocationDetailActivity.this.finish());

        recyclerViewPhotos.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewServices.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewHolidays.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerViewResources.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Turns off nested scrolling for the plans row so that its scrolling is not passed up to
        // the enclosing NestedScrollView.
        recyclerViewResources.setNestedScrollingEnabled(false);

        // Plans and holidays start here, and details a few lines below. All three run at once and
        // their callbacks fill independent sections, so no section may assume that another has
        // already loaded.
        getAllPlans(slug);
        checkHolidaysRequest();

        tv_view_selected_resource_type_photos.setOnClickListener(this);
        tv_view_selected_resource_type_plans.setOnClickListener(this);
        tv_see_all_plans.setOnClickListener(this);
        tv_photos.setOnClickListener(this);

        get_direction_layout.setOnClickListener(this);
        share_address_layout.setOnClickListener(this);
        tv_see_all_holidays.setOnClickListener(this);
        tv_see_all_opening_hours.setOnClickListener(this);
        btnRedeemCoupon.setOnClickListener(this);
        // Debounce: taps at 5000 ms and 5600 ms of elapsed time keep only the first, since 600 is
        // below 1000. A tap at 6100 ms is accepted again.
        btnBookNow.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent intent = new Intent(this, QuickBookSeatActivity.class);
            intent.putExtra("SOURCE", "PLAN_DETAILS_ACTIVITY");
            intent.putExtra("LOCATION_SLUG", slug);
            // planSlug is whatever allData last set, so the booking screen gets the plan picked in
            // the row, or null if none has been picked.
            intent.putExtra("PLAN_SLUG", planSlug);
            startActivity(intent);
        });
        getAllDataFromServer();
        // getMapAsync returns at once. onMapReady runs later on the main thread and places the
        // marker if coordinates have already arrived.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.maps);
        mapFragment.getMapAsync(this);

    }

    /**
     * Binds views and starts the loader animation. It also reads the stored auth key, tenant
     * colours, brand name, placeholder URL and tour progress that later steps rely on.
     */
    private void init() {
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting, so other code reading it
        // through the class sees the same host.
        Constant.setBaseURL(constant.getBaseURL());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setElevation(0);
        tvCoWorkingName = findViewById(R.id.tv_co_working_name);
        tvCoWorkingAdd = findViewById(R.id.tv_co_working_address);
        recyclerViewServices = findViewById(R.id.recyclerView);
        recyclerViewResources = findViewById(R.id.recyclerViewResources);
        recyclerViewHolidays = findViewById(R.id.recyclerViewHolidays);
        recyclerViewPhotos = findViewById(R.id.recyclerViewPhotos);
        tvDescriptionHeading = findViewById(R.id.tvDescriptionHeading);
        tvCoWorkingTimings = findViewById(R.id.tv_co_working_timings);
        tvResourceNames = findViewById(R.id.tvResourcesNames);
        tvOpenNowText = findViewById(R.id.tv_co_working_open_now);
        headerImageView = findViewById(R.id.header_imageView);
        tv_resource_description = findViewById(R.id.tv_resource_description);
        btnBookNow = findViewById(R.id.btn_book_now);
        gradient_photos_layout = findViewById(R.id.gradient_photos_layout);
        progressView = findViewById(R.id.vieww);
        tv_photos = findViewById(R.id.tv_photos);
        photos_relative_layout = findViewById(R.id.photos_relative_layout);
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        tv_upcoming_holidays = findViewById(R.id.tv_upcoming_holidays);
        services_linear_layout = findViewById(R.id.amenities_linear_layout);
        resources_linear_layout = findViewById(R.id.resources_linear_layout);
        timings_linear_layout = findViewById(R.id.timings_linear_layout);
        photos_linear_layout = findViewById(R.id.photos_linear_layout);
        holidays_linear_layout = findViewById(R.id.holidays_linear_layout);
        tvAddress = findViewById(R.id.tv_address);
        get_direction_layout = findViewById(R.id.get_direction_layout);
        share_address_layout = findViewById(R.id.share_address_layout);
        address_linear_layout = findViewById(R.id.address_linear_layout);
        tv_see_all_plans = findViewById(R.id.tv_see_all_plans);
        tv_view_selected_resource_type_plans = findViewById(R.id.tv_view_selected_resource_type_plans);
        tv_view_selected_resource_type_photos = findViewById(R.id.tv_view_selected_resource_type_photos);
        tv_title = findViewById(R.id.tv_title);
        iv_phn = findViewById(R.id.iv_phn);
        tv_call_me = findViewById(R.id.tv_call_me);
        user_photo = findViewById(R.id.user_photo);
        tv_see_all_holidays = findViewById(R.id.tv_see_all_holidays);
        community_mgr_details = findViewById(R.id.community_mgr_details);
        btnRedeemCoupon = findViewById(R.id.btn_redeem_coupon);
        btn_layout = findViewById(R.id.btn_layout);
        tv_see_all_opening_hours = findViewById(R.id.tv_see_all_opening_hours);
        tv_opening_hours = findViewById(R.id.tv_opening_hours);
        iv_progress_animation = findViewById(R.id.iv_progress_animation);

        tenantSettings = new TenantSettings(this);
        String logoUrl = tenantSettings.logoUrl();
        // Uses the tenant logo as the pulsing loader when one is set, else a bundled image. The
        // pulse keeps running until the details response or the retry screen hides it.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null)) {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this);
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setTitle("");
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        View view = findViewById(R.id.view1);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // getY runs from 0 when expanded to minus the scroll range when collapsed, so the
                // ratio runs from 0 to -1 and the alpha from 0 to 255. With a 400 px range at y =
                // -200, the ratio is -0.5 and the alpha is 127.
                float mOffsetInterpolator = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
                view.getBackground().setAlpha((int) (255 * mOffsetInterpolator * -1));
                // The photo count chip is hidden only at full collapse, when the ratio is exactly
                // -1.
                if (mOffsetInterpolator == -1) {
                    // toolbar fully collapsed
                    photos_relative_layout.setVisibility(View.GONE);
                } else {
                    photos_relative_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        compositeDisposable = new CompositeDisposable();
        customDialogs = new CustomDialogs(this);
        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        String key = user.get("key");
        // Every request reads this value, so a logged-out user sends null in place of the token.
        token = userSession.checkLogin() ? "Token " + key : null;
        nestedScrollView = findViewById(R.id.nestedScrollView);
        appDomainSession = new AppDomainSession(this);
        HashMap<String, String> user1 = appDomainSession.getUserDetails();
        placeHolderURL = user1.get("place_holder");
        String packageName = getPackageName();
        String brandName = user1.get("brand_name");
        String googlePlay = "https://play.google.com/store/apps/details?id=" + packageName;
        String market = "https://apps.apple.com/in/app/example-app/id0000000000";
        // Combines the brand name with two store links into the text that travels with the shared
        // screenshot. The Play link is built from this app's package name.
        appShareUrl = "Download the " + brandName + " App on\n\nApp Store: " + market + "\n\nGoogle Play Store: " + googlePlay;

        tourSession = new TourSession(this);
        // Any failure reading stored tour progress is printed and leaves newSessionList empty.
        try {
            ArrayList<String> list = tourSession.getTourList();
            if (list.size() != 0) {
                newSessionList.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Black and medium Roboto faces for tour titles and bodies.
        black = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        medium = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");

        main_content_layout = findViewById(R.id.main_content_layout);
        int colorFirst = tenantSettings.getGradientStart();
        int colorLast = tenantSettings.getGradientEnd();
        // Book Now takes the tenant gradient at once. The redeem button starts grey and switches
        // to the tenant gradient only if the details response allows redeeming.
        btnBookNow.setBackground(CustomGradientDrawable.getGradient(colorFirst, colorLast));
        btnRedeemCoupon.setBackground(CustomGradientDrawable.getGradient(Color.parseColor("#D3D3D3"), Color.parseColor("#BDBDBD")));

        timeStampConverter = new TimeStampConverter();
        numberFormatter = new NumberFormatter();

        TextView tvPlans = findViewById(R.id.tv_plans);
        TextView tvAmenities = findViewById(R.id.tv_amenities);
        TextView tvOpeningPhotos = findViewById(R.id.tv_opening_photos);
        TextView tvOpeningHoursHeading = findViewById(R.id.tv_opening_hours_heading);
        TextView tvOpeningAddress = findViewById(R.id.tv_opening_address);

        // Applies CheckEmptyString's spacing to the five section headings.
        CheckEmptyString.setTextViewSpacing(tvPlans);
        CheckEmptyString.setTextViewSpacing(tvAmenities);
        CheckEmptyString.setTextViewSpacing(tvOpeningHoursHeading);
        CheckEmptyString.setTextViewSpacing(tvOpeningPhotos);
        CheckEmptyString.setTextViewSpacing(tvOpeningAddress);

        tv_plan_price = findViewById(R.id.tv_plan_price);
        old_price_layout = findViewById(R.id.old_price_layout);
        tv_discounted_price = findViewById(R.id.tv_discounted_price);
        tv_discount_percentage = findViewById(R.id.tv_discount_percentage);
    }

    /**
     * Requires a bundle under BUNDLE holding NAME and SLUG; BOOKING_DATE is optional. The name
     * shows before any request returns.
     */
    private void getDataFromBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        locationName = bundle.getString("NAME");
        slug = bundle.getString("SLUG");
        tvCoWorkingName.setText(locationName);
        bookingDate = bundle.getString("BOOKING_DATE");
    }

    //APICall
    protected void getAllDataFromServer() {
        // For slug abc, this builds the base URL plus locations/abc?source=app. The call is stored
        // in callRequest so that onBackPressed can cancel it.
        String url = constant.getBaseURL() + "locations/" + slug + "?source=app";
        callRequest = RestClient.getInstance().apiService().getAllData(url, token);
        callRequest.enqueue(new Callback<TimingsModel>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<TimingsModel> call, @NonNull retrofit2.Response<TimingsModel> response) {

                // On success, each section is filled in turn. The first two groups are wrapped in
                // try blocks, so a missing address or coordinate stops only that group and the
                // rest still fills.
                if (response.isSuccessful()) {
                    try {
                        // The header line is address line one plus the city, in upper case. The
                        // address section shows the full address, which is also reused in the
                        // shared directions text.
                        String tvAdd = response.body().address.getAddressLine1() + " " + response.body().address.getCity();
                        tvCoWorkingAdd.setText(tvAdd.toUpperCase());
                        fullAddress = response.body().address.getFullAddress();
                        tvAddress.setText(fullAddress);
                        // With no community manager, the card is hidden. Otherwise
                        // setCommunityMgrDetail fills it and wires the call buttons.
                        if (response.body().getCommunityManger() == null) {
                            community_mgr_details.setVisibility(View.GONE);
                        } else {
                            community_mgr_details.setVisibility(View.VISIBLE);
                            setCommunityMgrDetail(response.body().getCommunityManger());
                        }
                        canMemberRedeemCoupon = response.body().isCanMemberRedeemCoupon();
                        canTeamRedeemCoupon = response.body().isCanTeamRedeemCoupon();
                        // If neither flag is true, the button keeps its grey gradient and tapping
                        // it shows a dialog instead of opening the redeem screen.
                        if (canMemberRedeemCoupon || canTeamRedeemCoupon) {
                            int colorFirst = tenantSettings.getGradientStart();
                            int colorLast = tenantSettings.getGradientEnd();
                            btnRedeemCoupon.setBackground((CustomGradientDrawable.getGradient(colorFirst, colorLast)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Latitude and longitude stay strings until setMarker parses them. If the
                        // map is not ready yet, onMapReady places the marker instead. The address
                        // section, with directions and share, is shown only when both values
                        // exist.
                        latitude = response.body().getLatitude();
                        longitude = response.body().getLongitude();
                        if (latitude != null && longitude != null) {
                            if (googleMap != null) {
                                setMarker();
                            }
                            address_linear_layout.setVisibility(View.VISIBLE);
                        } else {
                            address_linear_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // No amenities hides the section. Otherwise the first amenity's title and
                    // description fill the heading before any amenity is tapped.
                    servicesArrayList = response.body().getServicesArrayList();
                    if (servicesArrayList.size() == 0) {
                        services_linear_layout.setVisibility(View.GONE);
                    } else {
                        services_linear_layout.setVisibility(View.VISIBLE);
                    }
                    if (servicesArrayList.size() >= 1) {
                        String title = servicesArrayList.get(0).getName();
                        String desc = servicesArrayList.get(0).getDescription();
                        String html;
                        // The heading is HTML: the title in bold, then a colon and the
                        // description, or the title alone when the description is empty. The text
                        // is black for the light theme and white for the dark one.
                        if (!Objects.equals(desc, "")) {
                            html = (isLightThemeEnabled ? "<b><font  color=#000000>" + title + "</font></b> <font color=#000000> : " + desc + "</font>" : "<b><font  color=#FFFFFF>" + title + "</font></b> <font color=#FFFFFF> : " + desc + "</font>");
                        } else {
                            html = (isLightThemeEnabled ? "<b><font  color=#000000>" + title : "<b><font  color=#FFFFFF>" + title);
                        }
                        tvDescriptionHeading.setText(Html.fromHtml(html));
                    }
                    // The adapter hands back the tapped amenity as a bundle with TITLE and DESC.
                    // It is kept in descriptionBundle and rendered by the same rules as the first
                    // amenity.
                    adapter = new AmenitiesAdapter(servicesArrayList, (descriptionBundle, position) -> {
                        LocationDetailActivity.this.descriptionBundle = descriptionBundle;
                        String html;
                        if (!Objects.equals(LocationDetailActivity.this.descriptionBundle.getString("DESC"), "")) {
                            html = (isLightThemeEnabled ? "<b><font  color=#000000>" + LocationDetailActivity.this.descriptionBundle.getString("TITLE") + "</font></b> <font color=#000000> : " + LocationDetailActivity.this.descriptionBundle.getString("DESC") + "</font>" : "<b><font  color=#FFFFFF>" + LocationDetailActivity.this.descriptionBundle.getString("TITLE") + "</font></b> <font color=#FFFFFF> : " + LocationDetailActivity.this.descriptionBundle.getString("DESC") + "</font>");
                        } else {
                            html = (isLightThemeEnabled ? "<b><font  color=#000000>" + LocationDetailActivity.this.descriptionBundle.getString("TITLE") : "<b><font  color=#FFFFFF>" + descriptionBundle.getString("TITLE"));
                        }
                        tvDescriptionHeading.setText(Html.fromHtml(html));
                        tvDescriptionHeading.setVisibility(View.VISIBLE);
                    });
                    recyclerViewServices.setAdapter(adapter);
                    recyclerViewServices.addItemDecoration(new RecyclerViewItemDecorator(12, 0));
                    // No timings hides the hours section. The open-now line then shows the
                    // no-timings text, or Launching on plus the booking date in dd MMM, yyyy form,
                    // depending on whether bookingDate is set.
                    timingsModalList = response.body().getTimingsList();
                    if (timingsModalList.size() == 0) {
                        timings_linear_layout.setVisibility(View.GONE);
                        if (CheckEmptyString.checkString(bookingDate).equals("null")) {
                            tvOpenNowText.setText(getResources().getString(R.string.txtNoTimings));
                        } else {
                            String launch = "Launching on " + timeStampConverter.changeFormat(bookingDate, "dd MMM, yyyy");
                            tvOpenNowText.setText(launch);
                        }
                    } else {
                        timings_linear_layout.setVisibility(View.VISIBLE);
                    }
                    if (timingsModalList.size() != 0) {

                        // Open Now is shown when LocationHelper's summary contains Today, and
                        // Closed otherwise.
                        String todayOnly = LocationHelper.locationDetailsTimings(timingsModalList);
                        if (todayOnly.contains("Today")) {
                            openAndClosedText("true");
                        } else {
                            openAndClosedText("false");
                        }
                        // When preBookTimings gives a launch text, the open label is hidden and
                        // that text replaces the weekly summary, in the accent colour. Otherwise
                        // the summary from LocationHelper is shown.
                        String pre = preBookTimings(bookingDate);
                        if (CheckEmptyString.checkString(pre).equals("null")) {
                            tvCoWorkingTimings.setText(LocationHelper.locationDetailsTimings(timingsModalList));
                        } else {
                            tvOpenNowText.setVisibility(View.GONE);
                            tvCoWorkingTimings.setText(pre);
                            tvCoWorkingTimings.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
                        }
                        // Today's hours: 24 Hours (Today) is shown as is, and Closed becomes
                        // Closed (Today). Any other value is read as two fixed-width times: for
                        // 09:00:00 to 18:00:00, characters 0 to 8 give 09:00:00 and 12 to 20 give
                        // 18:00:00. Each is converted to 12-hour form, the two are joined with to,
                        // and (Today) is appended. A null value leaves the text unset.
                        String time = LocationHelper.locationTodayTimings(timingsModalList);
                        if (time != null) {
                            if (time.equals("24 Hours (Today)")) {
                                tv_opening_hours.setText(time);
                            } else {
                                if (time.equals("Closed")) {
                                    String timingsWithDays = "Closed (Today)";
                                    tv_opening_hours.setText(timingsWithDays);
                                } else {
                                    String timingsWithDays = timeStampConverter.changeTimeTo12Hour(time.substring(0, 8)) + " to " + timeStampConverter.changeTimeTo12Hour(time.substring(12, 20)) + " (Today)";
                                    tv_opening_hours.setText(timingsWithDays);
                                }
                            }
                        }
                    }
                    // The first photo becomes the header image. If its URL is null, the tenant
                    // placeholder is tried; if that is null or the text null, the bundled
                    // placeholder drawable is used.
                    photosList = response.body().getPhotosArrayList();
                    if (!photosList.isEmpty()) {
                        photos_linear_layout.setVisibility(View.VISIBLE);
                        locationImageUrl = photosList.get(0).getUrl();
                        if (locationImageUrl != null) {
                            LoadImage.loadImageView(headerImageView, locationImageUrl, LocationDetailActivity.this);
                        } else if (!Objects.equals(placeHolderURL, "null") && !Objects.equals(placeHolderURL, null)) {
                            LoadImage.loadImageView(headerImageView, placeHolderURL, LocationDetailActivity.this);
                        } else {
                            headerImageView.setImageResource(R.drawable.solvitec_placeholder);
                        }

                        ResourcePhotosAdapter resourcePhotosAdapter = new ResourcePhotosAdapter(photosList, LocationDetailActivity.this);
                        recyclerViewPhotos.setAdapter(resourcePhotosAdapter);
                        recyclerViewPhotos.addItemDecoration(new RecyclerViewItemDecorator(12, 2));
                        gradient_photos_layout.setVisibility(View.VISIBLE);
                        photos_relative_layout.setVisibility(View.VISIBLE);
                        // Six photos give the chip text 6 Photos. Tapping the chip opens the
                        // gallery at the first photo.
                        String countPhoto = photosList.size() + " Photos";
                        tv_photos.setText(countPhoto);
                    } else {
                        // With no photos, the chip, the photo section and the gradient over the
                        // header are hidden. The header falls back to the placeholder URL, or to
                        // the bundled drawable when that URL is empty or null.
                        photos_relative_layout.setVisibility(View.GONE);
                        photos_linear_layout.setVisibility(View.GONE);
                        if (!Objects.equals(placeHolderURL, "") && !Objects.equals(placeHolderURL, null)) {
                            LoadImage.loadImageView(headerImageView, placeHolderURL, LocationDetailActivity.this);
                        } else {
                            headerImageView.setImageResource(R.drawable.solvitec_placeholder);
                        }
                        gradient_photos_layout.setVisibility(View.GONE);
                    }
                    // hide progress
                    iv_progress_animation.setVisibility(View.GONE);
                    // Clearing the animation stops the pulse. The loader, its cover view and any
                    // retry screen are removed only on a successful response.
                    iv_progress_animation.clearAnimation();
                    progressView.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.GONE);
                    // Marks the screen as loaded and calls onPrepareOptionsMenu directly, so the
                    // tour can start without waiting for the framework to prepare the menu again.
                    isResponseLoaded = true;
                    onPrepareOptionsMenu(activityMenu);
                } else {
                    try {
                        // On an error status, the body is read as JSON and its detail field is
                        // shown in a toast. The loader stays up, since only success or a network
                        // failure changes it.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure
                    (@NonNull retrofit2.Call<TimingsModel> call, @NonNull Throwable t) {
                // Only an IOException, such as lost connectivity, switches to the retry screen;
                // other failures leave the loader showing.
                if (t instanceof IOException) {
                    showRetry();
                }
            }
        });
    }

    /**
     * Takes the text true or false. true shows the Open Now string in the accent colour; anything
     * else, null included, shows Closed in red.
     */
    public void openAndClosedText(String openClosed) {
        if (Objects.equals(openClosed, "true")) {
            tvOpenNowText.setText(getResources().getString(R.string.txtOpenNow));
            tvOpenNowText.setTextColor(getResources().getColor(R.color.colorBtnDarkGradient));
        } else {
            tvOpenNowText.setText(getResources().getString(R.string.txtClosed));
            tvOpenNowText.setTextColor(getResources().getColor(R.color.colorRed));
        }
    }

    /**
     * Handles the views registered with this listener in onCreate. Book Now, the retry button and
     * the plan details link get their own lambdas, and a click from a registered view with no case
     * here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redeem_coupon:
                // Passes both redeem flags, the location slug, the booking date and the selected
                // plan position. With no redeemable credits, a one-button dialog says so instead.
                if (canMemberRedeemCoupon || canTeamRedeemCoupon) {
                    Intent intent = new Intent(LocationDetailActivity.this, RedeemCouponsActivity.class);
                    intent.putExtra("SOURCE", "RES_REDEEM_COUPONS_ACTIVITY");
                    intent.putExtra("MEMBER_REDEEM", canMemberRedeemCoupon);
                    intent.putExtra("TEAM_REDEEM", canTeamRedeemCoupon);
                    intent.putExtra("LOCATION_SLUG", slug);
                    intent.putExtra("BOOKING_DATE", bookingDate);
                    intent.putExtra("RES_SELECTED_POSITION", resourceSelectedPosition);
                    startActivity(intent);
                } else {
                    customDialogs.createUniversalDialog(true, "Redeem Credits", "You don't have any " + "redeemable resource credits.", false, "", "OK", result -> customDialogs.dismissAlertDialog());
                }
                break;

            case R.id.get_direction_layout:
                // Opens a Google Maps directions URL for the location's coordinates with an
                // ACTION_VIEW intent, leaving the choice of handling app to the system.
                String uri = "http://maps.google.com/?daddr=" + latitude + "," + longitude + "&directionsmode=driving";
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
                break;

            case R.id.share_address_layout:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // Shares the full address followed by the same directions link, as plain text.
                String shareBody = fullAddress + "\n\nDirections: http://maps.google.com/?daddr=" + latitude + "," + longitude + "&directionsmode=driving";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            // Passes the whole photo list to the gallery dialog, starting at index 0.
            // onPhotoItemClick does the same from the tapped position.
            case R.id.tv_photos:
                Bundle args = new Bundle();
                args.putString("SOURCE", "LOCATION_PHOTOS");
                Serializable serializable = photosList;
                args.putSerializable("images", serializable);
                args.putInt("position", 0);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
                locationPhotosFragment.setArguments(args);
                locationPhotosFragment.show(ft, "IMAGES");
                break;

            case R.id.tv_see_all_holidays:
                HolidaysBottomSheet holidaysBottomSheet = new HolidaysBottomSheet();
                Bundle bundle = new Bundle();
                // The see-all sheet lists past holidays only; upcoming ones are already shown in
                // the row.
                bundle.putSerializable("LIST", mPastHolidaysArrayList);
                holidaysBottomSheet.setArguments(bundle);
                holidaysBottomSheet.show(getSupportFragmentManager(), "");
                break;

            case R.id.tv_see_all_opening_hours:
                // Shows every timing entry, not just today's, in the shared timing dialog.
                customDialogs.showLocationTimingDialog("Opening Hours", timingsModalList, null);
                break;

            case R.id.tv_see_all_plans:
                Intent intent = new Intent(LocationDetailActivity.this, SeeAllPlansActivity.class);
                intent.putExtra("SOURCE", "RESOURCE_ACTIVITY");
                intent.putExtra("BOOKING_DATE", bookingDate);
                intent.putExtra("LOCATION_SLUG", slug);
                startActivity(intent);
                break;

            case R.id.tv_view_selected_resource_type_photos:
                // Stays empty until a plan with resource-type photos is chosen. The dialog names
                // selectedResourceName, which is still null if no plan has been picked.
                if (resourceTypePhotosInPlan.size() == 0) {
                    CustomDialogs dialogs = new CustomDialogs(this);
                    dialogs.createUniversalDialogWithHorizontalButtons("No Photos", "There are no photos available for " + selectedResourceName, false, "", "Ok", result -> {
                        if (result.equals("POSITIVE")) {
                            dialogs.dismissAlertDialog();
                        }
                    });
                } else {
                    Bundle arg = new Bundle();
                    arg.putString("SOURCE", "RESOURCE_PHOTOS");
                    Serializable serializable1 = resourceTypePhotosInPlan;
                    arg.putSerializable("images", serializable1);
                    arg.putInt("position", 0);
                    FragmentTransaction photosFragment = getSupportFragmentManager().beginTransaction();
                    LocationPhotosFragment locationPhotosFragments = LocationPhotosFragment.newInstance();
                    locationPhotosFragments.setArguments(arg);
                    locationPhotosFragments.show(photosFragment, "IMAGES");
                }
                break;
        }
    }

    /**
     * Called by ResourcePhotosAdapter with the tapped index, so the gallery opens on that photo.
     */
    @Override
    public void onPhotoItemClick(int position) {
        Bundle args1 = new Bundle();
        args1.putString("SOURCE", "LOCATION_PHOTOS");
        Serializable serializable = photosList;
        args1.putSerializable("images", serializable);
        args1.putInt("position", position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LocationPhotosFragment locationPhotosFragment = LocationPhotosFragment.newInstance();
        locationPhotosFragment.setArguments(args1);
        locationPhotosFragment.show(ft, "IMAGES");
    }

    // methods to share location
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // Makes a bitmap of the given size and paints the view's background onto it, or plain
        // white when there is none, then the view itself. shareApp passes the scroll view child's
        // size, so the whole scrolled content is captured, not only the visible part.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {

            bgDrawable.draw(canvas);

        } else {
            canvas.drawColor(Color.WHITE);
        }

        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as PNG into the root of external storage under the given name, creating
     * the directory if absent. PNG is lossless, so the quality hint of 85 has no effect. Write
     * errors are printed and not passed on to the caller.
     */
    public static void store(Bitmap bm, String fileName) {
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.d("directoryPath", "" + dirPath);
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the file in a content URI through FileProvider, whose authority string must match the
     * provider declared for the app. It sends the file with the app share text through a chooser;
     * if no app can take it, a toast says so.
     */
    private void shareImage(File file) {
        Uri uri = FileProvider.getUriForFile(this, "com.solvitec.workingdom.provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, appShareUrl);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so that the details response can pass it to onPrepareOptionsMenu.
        activityMenu = menu;
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share icon view exists only after the menu is laid out, so the lookup and the tour
        // are posted to run after the current message. Before details load, nothing is scheduled.
        // Returning true keeps the menu shown.
        if (isResponseLoaded) {
            new Handler().post(() -> {
                icShareView = findViewById(R.id.ic_share);
                createTour();
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_share) {
            icShareView = findViewById(R.id.ic_share);
            // Sharing needs both storage permissions. Without them, this only requests them, and
            // onRequestPermissionsResult continues to shareApp once both are granted.
            if (!checkPermission()) {
                requestPermission();
            } else if (checkPermission()) {
                // Shares the 1000 ms debounce with Book Now through mLastClickTime.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return super.onOptionsItemSelected(item);
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                shareApp();

            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareApp() {
        try {
            // The capture takes the full height and width of the scroll view's only child, so
            // content scrolled out of view is included.
            Bitmap snapshotBitmap = getBitmapFromView(nestedScrollView, nestedScrollView.getChildAt(0).getHeight(), nestedScrollView.getChildAt(0).getWidth());

            // With coordinates, the map's own snapshot is requested and pasted over its place in
            // the page. Without coordinates, the page bitmap is shared alone.
            if (latitude != null && longitude != null) {
                // The map's top measured up from the page's bottom, plus the 1640 px taken off
                // below, so that overlay draws the snapshot over the map's own place.
                int[] page = new int[2], map = new int[2];
                nestedScrollView.getChildAt(0).getLocationInWindow(page);
                getSupportFragmentManager().findFragmentById(R.id.maps).requireView().getLocationInWindow(map);
                // Worked example: a 3000 px page whose map top sits 1200 px below the page top
                // gives 3000 - 1200 + 1640 = 3440. yCoordinate is then 1800, and overlay draws at
                // 3000 - 1800 = 1200, the map's own offset.
                mapYCoordinates = snapshotBitmap.getHeight() - (map[1] - page[1]) + 1640;
                int yCoordinate = mapYCoordinates - 1640;
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    Bitmap bitmap;
                    @Override
                    public void onSnapshotReady(Bitmap snapshot) {
                        // Runs when the map has produced its snapshot, after shareApp has
                        // returned. The merged image is stored and then shared from the same path
                        // that store wrote.
                        snapshot = LocationDetailActivity.overlay(snapshotBitmap, snapshot, yCoordinate);
                        bitmap = snapshot;
                        String fileName = "location.jpg";
                        LocationDetailActivity.store(bitmap, fileName);
                        String savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
                        File imageFile = new File(savedImagePath);
                        shareImage(imageFile);
                    }
                };
                googleMap.snapshot(callback);
            } else {
                String fileName = "location.jpg";
                store(snapshotBitmap, fileName);
                String savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
                File imageFile = new File(savedImagePath);
                shareImage(imageFile);
            }

        } catch (
                Exception e) {
            // Any exception during capture or setup is printed and the share is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the details call after the normal back handling. callRequest is already set,
        // because onCreate starts the call.
        callRequest.cancel();

    }

    private void getAllPlans(final String slug) {
        // Sends the slug as the location filter, plus fixed status, source, app and section
        // values, as query parameters.
        String url = constant.getBaseURL() + "plans/";
        HashMap<String, String> map = new HashMap<>();
        map.put("location", slug);
        map.put("status", "enabled");
        map.put("source", "app");
        map.put("app", "ios");
        map.put("section", "location");
        // The request runs on the io scheduler and delivers on the main thread, so onSuccess can
        // touch views. The disposable is collected so onDestroy can cancel it.
        RxJavaRestClient.getInstance().apiService().getPlansInLocation(url, token, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<PlanLocationResultsModel>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onSuccess(PlanLocationResultsModel planLocationResultsModel) {
                // A non-empty list gets an adapter that reports picks back through allData. Book
                // Now is enabled and shows Pre Book when preBookTimings returns a launch text, or
                // Book Now when it returns an empty string or null.
                plansModelArrayList = planLocationResultsModel.getPlanLocationResultsModels();
                if (!plansModelArrayList.isEmpty()) {
                    PlansAdapterInLocation resourcesAdapter = new PlansAdapterInLocation(plansModelArrayList, LocationDetailActivity.this);
                    recyclerViewResources.setAdapter(resourcesAdapter);
                    recyclerViewResources.addItemDecoration(new RecyclerViewItemDecorator(32, 0));
                    btnBookNow.setEnabled(true);
                    resources_linear_layout.setVisibility(View.VISIBLE);
                    String pre = preBookTimings(bookingDate);
                    if (!Objects.equals(pre, "") && !Objects.equals(pre, null)) {
                        btnBookNow.setText("Pre Book");
                    } else {
                        btnBookNow.setText("Book Now");
                    }
                } else {
                    // With no plans, the button becomes a disabled grey Opening Soon and the plans
                    // section is hidden.
                    btnBookNow.setText("Opening Soon");
                    btnBookNow.setEnabled(false);
                    btnBookNow.setBackground(getResources().getDrawable(R.drawable.button_dark_grey));
                    resources_linear_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any plans error, not only a network one, shows the retry screen.
                e.printStackTrace();
                showRetry();
            }
        });

    }

    /** Shows the retry screen in place of the loader. */
    private void showRetry() {
        // Each call sets a new retry listener. A retry restarts the loader and re-runs the details
        // and plans requests; holidays are not fetched again.
        iv_progress_animation.setVisibility(View.GONE);
        iv_progress_animation.clearAnimation();
        no_internet_connection.setVisibility(View.VISIBLE);
        btnTryAgain.setOnClickListener(v -> {
            iv_progress_animation.setVisibility(View.VISIBLE);
            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(LocationDetailActivity.this, R.anim.alpha_animation));
            no_internet_connection.setVisibility(View.GONE);
            LocationDetailActivity.this.getAllDataFromServer();
            LocationDetailActivity.this.getAllPlans(slug);
        });
    }

    /**
     * Called by PlansAdapterInLocation when a plan is picked, with the plan and its position. It
     * updates the price block, description, header image and button label. It also stores the
     * slug, name, photos and position that Book Now, redeem and the photo and details links read
     * later.
     */
    @Override
    public void allData(PlanModelInLocation model, int position) {
        planSlug = model.getSlug();
        selectedResourceName = model.getName();
        String priceString = numberFormatter.formattedPrice(String.valueOf(model.getPrice()));
        String oldPriceString = numberFormatter.formattedPrice(String.valueOf(model.getOld_price()));
        // Equal prices show no discount. The name gets an @ and the formatted price appended,
        // unless the price formats to 0.00, in which case only the name is shown.
        if (model.getOld_price() == model.getPrice()) {
            String oldString = String.valueOf(model.getOld_price());
            String s = numberFormatter.formattedPrice(oldString).equals("0.00") ? "" : " @ " + numberFormatter.formattedPrice(String.valueOf(model.getOld_price()));
            tvResourceNames.setText(model.getName() + s);
            tv_discount_percentage.setVisibility(View.GONE);
            old_price_layout.setVisibility(View.GONE);
            tv_plan_price.setVisibility(View.GONE);
        } else {
            old_price_layout.setVisibility(View.VISIBLE);
            tv_plan_price.setVisibility(View.VISIBLE);
            tv_discount_percentage.setVisibility(View.VISIBLE);
            Double price = model.getPrice(), old_price = model.getOld_price();
            // The discount is 100 minus the price as a percentage of the old price, truncated by
            // intValue. Price 750 against 1000 gives 75.0 and 25% off; 799 against 1000 gives
            // 79.9, then 20.1, shown as 20% off.
            Double printable = Double.valueOf(price * 100.0 / old_price), discount = Double.valueOf(100.0 - printable);
            int discountPer = discount.intValue();
            String discountPrint = discountPer + "% off";
            tv_discount_percentage.setText(discountPrint);
            String priceText = "Deal Price: " + priceString;
            tv_plan_price.setText(priceText);
            tv_discounted_price.setText(oldPriceString);
            // The old price is struck through next to the Deal Price text.
            tv_discounted_price.setPaintFlags(tv_discounted_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_discounted_price.setTextColor(getResources().getColor(R.color.colorDarkGray));
            tvResourceNames.setText(model.getName());
        }
        String description = model.getDescription();
        String imageURl = null;
        // Only the first resource-type photo is used for the header.
        if (model.getResourceTypeInPlanLocationModel().getPhotosArrayList().size() > 0) {
            imageURl = model.getResourceTypeInPlanLocationModel().getPhotosArrayList().get(0).getUrl();
        }

        // An empty description hides the description view.
        if (Objects.equals(description, "")) {
            tv_resource_description.setVisibility(View.GONE);

        } else {
            tv_resource_description.setText(description);
            tv_resource_description.setVisibility(View.VISIBLE);
        }

        // Header image order: the resource type's first photo, then the location's first photo
        // URL, then the tenant placeholder unless CheckEmptyString reports it as null, then the
        // bundled drawable.
        if (imageURl != null) {
            LoadImage.loadImageView(headerImageView, imageURl, this);
        } else if (!photosList.isEmpty()) {
            LoadImage.loadImageView(headerImageView, locationImageUrl, this);
        } else {
            if (CheckEmptyString.checkString(placeHolderURL).equals("null")) {
                headerImageView.setImageResource(R.drawable.solvitec_placeholder);
            } else {
                LoadImage.loadImageView(headerImageView, placeHolderURL, this);
            }
        }
        // Request-only plans show the request-to-book label. Other plans get Pre Book or Book Now
        // by the same rule as the plans response.
        if (model.isRequestOnly()) {
            btnBookNow.setText(getResources().getString(R.string.txtRequestToBook));
        } else {
            String pre = preBookTimings(bookingDate);
            if (!Objects.equals(pre, "") && !Objects.equals(pre, null)) {
                btnBookNow.setText("Pre Book");
            } else {
                btnBookNow.setText("Book Now");
            }
        }
        resourceTypePhotosInPlan = model.getResourceTypeInPlanLocationModel().getPhotosArrayList();
        resourceSelectedPosition = position;
        tv_view_selected_resource_type_photos.setText(getResources().getString(R.string.txtViewPhotos));

        // The link's listener is replaced on each pick, so it opens details for the latest plan.
        // Before any pick, its click goes to onClick, which has no case for it.
        tv_view_selected_resource_type_plans.setOnClickListener(v -> {
            Intent i = new Intent(LocationDetailActivity.this, PlanDetailsActivity.class);
            i.putExtra("SOURCE", "RESOURCE_ACTIVITY");
            i.putExtra("PLAN_SLUG", model.getSlug());
            i.putExtra("BOOKING_DATE", bookingDate);
            startActivity(i);
        });
    }

    //current permissions for capture photos and save it to storage
    private boolean checkPermission() {

        // Sharing counts as allowed only when both read and write external storage are granted.
        int storageReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int storageWritePermission = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return storageReadPermission == PackageManager.PERMISSION_GRANTED && storageWritePermission == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // Request code 456 is matched in onRequestPermissionsResult. The order, read then write,
        // fixes the grant indices 0 and 1 that are checked there.
        ActivityCompat.requestPermissions(LocationDetailActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Proceeds to shareApp only when both grants come back. Any denial or an empty result ends
        // without a message.
        if (requestCode == 456) {
            if (grantResults.length > 0) {
                boolean storageReadAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storageWriteAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (storageReadAccepted && storageWriteAccepted) {
                    shareApp();
                }
            }
        }
    }

    //googleMaps


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for setMarker and the share snapshot. If the details response has already
        // supplied coordinates, the marker is placed now.
        this.googleMap = googleMap;
        if (latitude != null && longitude != null) {
            setMarker();
        }
    }

    private void setMarker() {
        // Gestures are off, so the map acts as a fixed preview. The dark theme applies the style
        // from the raw style_json resource.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        if (!isLightThemeEnabled) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        }

        if (latitude != null && longitude != null) {
            // Both strings are parsed as doubles for the marker and the camera. The camera jumps
            // to the point, then animates to zoom 16 there.
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))));
            LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Fills the manager card with the name, a photo or letter avatar, and dial actions.
     */
    private void setCommunityMgrDetail(TimingsModel.CommunityManger communityManger) {
        int backgroundColor;
        int foregroundTextColor;
        // Light theme: a themed background with a white letter. Dark theme: white at alpha 0x20,
        // about 12 percent, with a black letter.
        if (isLightThemeEnabled) {
            backgroundColor = getResources().getColor(R.color.imageBackgroundColor);
            foregroundTextColor = Color.WHITE;
        } else {
            backgroundColor = Color.parseColor("#20FFFFFF");
            foregroundTextColor = Color.BLACK;
        }
        String mgrPhoneNumber = communityManger.getMobile();
        String communityMgrName = communityManger.getName();
        String mgrPhotoUrl = communityManger.getPhoto();
        tv_title.setText(communityMgrName);
        // With no usable photo URL (null, empty or the text null), a round avatar shows the name's
        // first letter in upper case at 80 px. Otherwise Glide loads the photo.
        if (Objects.equals(mgrPhotoUrl, null) || Objects.equals(mgrPhotoUrl, "") || Objects.equals(mgrPhotoUrl, "null")) {
            TextDrawable drawableA = TextDrawable.builder().beginConfig().textColor(foregroundTextColor).fontSize(80) /* size in px */.endConfig().buildRound(communityMgrName.substring(0, 1).toUpperCase(), backgroundColor);
            user_photo.setImageDrawable(drawableA);
        } else {
            Glide.with(context).load(mgrPhotoUrl).into(user_photo);
        }
        // The name text and the phone icon both open the dialer with the manager's number.
        // resolveActivity skips the launch when no app handles dialing.
        tv_call_me.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mgrPhoneNumber));
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            }
        });
        iv_phn.setOnClickListener(v -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mgrPhoneNumber));
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            }
        });

    }

    /**
     * Shows the first tour step, anchored on the share icon found in onPrepareOptionsMenu.
     */
    private void createTour() {
        ArrayList<String> sessionStoreList = tourSession.getTourList();
        // The step shows only when the stored tour progress is non-empty and does not yet contain
        // RESOURCES. With empty stored progress, no tour is shown here.
        if (sessionStoreList.size() != 0) {
            if (sessionStoreList.contains("RESOURCES")) {
                Log.d("lll", "" + sessionStoreList.size());
            } else {
                builder = new BottomGuideView.Builder(this).setTitle(getResources().getString(R.string.txtShare))
                        .setContentText(getResources().getString(R.string.txtShareDetails)).setGravity(Gravity.center).setTitleTypeFace(black).setContentTypeFace(medium).setDismissType(DismissType.outside).setTapToContinueText("Next >").setCircle(false).setGuideListener((view, direction) -> {
                            // A false direction moves to the next step: the redeem and book button
                            // row when redeeming is allowed, or Book Now alone otherwise. true
                            // records RESOURCES and saves it, ending the tour.
                            if (!direction) {
                                if (canMemberRedeemCoupon || canTeamRedeemCoupon) {
                                    startTour(btn_layout);
                                } else {
                                    startTour(btnBookNow);
                                }
                            } else {
                                newSessionList.add("RESOURCES");
                                tourSession.createSession(newSessionList);
                            }
                        }).setTargetView(icShareView);
                guideView = builder.build();
                guideView.show();
            }
        }
    }

    private void startTour(View view) {
        // Second step: false goes on to the details step on the main content, and true records
        // RESOURCES and saves it.
        builder = new BottomGuideView.Builder(this).setTitle(getResources().getString(R.string.txtBookASeat)).setContentText(getResources().getString(R.string.txtBookSeatTour)).setGravity(Gravity.auto).setCircle(true).setTitleTypeFace(black).setContentTypeFace(medium).setTapToContinueText("Next >").setDismissType(DismissType.outside).setGuideListener((view1, direction) -> {
            if (!direction) {
                startDetailsTour(main_content_layout);
            } else {
                newSessionList.add("RESOURCES");
                tourSession.createSession(newSessionList);
            }
        }).setTargetView(view);
        guideView = builder.build();
        guideView.show();
    }

    private void startDetailsTour(View view) {
        builder = new BottomGuideView.Builder(this).setTitle(getResources().getString(R.string.txtLocationTour)).setContentText(getResources().getString(R.string.txtLocationDetails)).setGravity(Gravity.auto).setCircle(true).setTitleTypeFace(black).setContentTypeFace(medium).setTapToContinueText("Done").setDismissType(DismissType.outside).setGuideListener((view12, direction) -> {
            // Last step: any dismissal records RESOURCES, so createTour skips the tour from then
            // on.
            newSessionList.add("RESOURCES");
            tourSession.createSession(newSessionList);
        }).setTargetView(view);
        guideView = builder.build();
        guideView.show();
    }

    /**
     * Returns a copy of c, with the same size and config, with s drawn at x 42 and at y equal to
     * c's height minus mapY_coordinates. Parts of s outside c are clipped, and c and s are left
     * unchanged.
     */
    public static Bitmap overlay(Bitmap c, Bitmap s, int mapY_coordinates) {
        Bitmap bmOverlay = Bitmap.createBitmap(c.getWidth(), c.getHeight(), c.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(c, new Matrix(), null);
        canvas.drawBitmap(s, 42, c.getHeight() - mapY_coordinates, null);
        return bmOverlay;
    }

    /**
     * Returns Launching on plus the date in dd MMM, yyyy form when bookingDate, read as
     * yyyy-MM-dd, is after today. It returns an empty string when that date is today or earlier,
     * and null when the date is absent or fails to parse.
     */
    private String preBookTimings(String bookingDate) {
        String preBookDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar currentDate = Calendar.getInstance();
        if (!CheckEmptyString.checkString(bookingDate).equals("null")) {
            try {
                Date date2 = sdfs.parse(bookingDate);
                // Formatting today and parsing it back drops the time of day, so d2 is today at
                // midnight and a booking dated today compares as equal rather than as earlier.
                Date d2 = sdfs.parse(sdfs.format(currentDate.getTime()).substring(0, 10));
                // Both of these branches give an empty string, so any date not after today means
                // no pre-booking.
                if (d2.compareTo(date2) > 0) {
                    preBookDate = "";
                } else if (d2.compareTo(date2) >= 0) {
                    preBookDate = "";
                } else {
                    try {
                        preBookDate = "Launching on " + sdf.format(sdfs.parse(bookingDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return preBookDate;
    }

    /**
     * Fetches this location's holidays once, at start, and splits them by date into the upcoming
     * row and the past list behind see all.
     */
    private void checkHolidaysRequest() {
        String urlForHolidays = constant.getBaseURL() + "locations/" + slug + "/holidays/";
        RestClient.getInstance().apiService().getHolidaysList(urlForHolidays, token).enqueue(new Callback<HolidayModel>() {
            @Override
            public void onResponse(@NonNull Call<HolidayModel> call, @NonNull Response<HolidayModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        holidaysResultArrayList = response.body().getHolidaysResults();
                        ArrayList<HolidayModel.HolidaysResult> holidaysResultArrayList_temp = new ArrayList<>();
                        String pattern = "yyyy-MM-dd";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        // Today, as yyyy-MM-dd, is the start date for every day count below.
                        Date currentDate = Calendar.getInstance().getTime();
                        String sampleString = simpleDateFormat.format(currentDate);
                        if (holidaysResultArrayList.size() != 0) {
                            for (int i = 0; i < holidaysResultArrayList.size(); i++) {
                                // A negative count from today to the holiday means it has passed.
                                // Zero, meaning today, and later count as upcoming. A holiday
                                // whose date cannot be read is skipped.
                                String days = timeStampConverter.getCountOfDays(sampleString, holidaysResultArrayList.get(i).getDate_of_holiday());
                                if (days == null) continue;
                                int numberOfDays = Integer.parseInt(days);
                                if (numberOfDays >= 0) {
                                    holidaysResultArrayList_temp.add(holidaysResultArrayList.get(i));
                                } else {
                                    mPastHolidaysArrayList.add(holidaysResultArrayList.get(i));
                                }
                            }
                        }
                        // The see-all link appears once any past holiday exists.
                        if (mPastHolidaysArrayList.size() != 0) tv_see_all_holidays.setVisibility(View.VISIBLE);
                        // Upcoming holidays fill the row and hide tv_upcoming_holidays. With none,
                        // the row is hidden and tv_upcoming_holidays is shown.
                        if (holidaysResultArrayList_temp.size() != 0) {
                            holidays_linear_layout.setVisibility(View.VISIBLE);
                            tv_upcoming_holidays.setVisibility(View.GONE);
                            HolidaysAdapter adapter = new HolidaysAdapter(holidaysResultArrayList_temp);
                            recyclerViewHolidays.setAdapter(adapter);
                        } else {
                            holidays_linear_layout.setVisibility(View.GONE);
                            tv_upcoming_holidays.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            // A failed request changes nothing, leaving the holiday views as the layout defines
            // them.
            @Override
            public void onFailure(@NonNull Call<HolidayModel> call, @NonNull Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending plans request, so its callback does not touch views after
        // the screen is destroyed.
        compositeDisposable.dispose();
    }
}
