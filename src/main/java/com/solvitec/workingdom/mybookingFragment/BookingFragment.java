/*
 * Shows the signed-in member's bookings in a list fetched from a REST endpoint, with four tabs
 * (all, active, pending, past) that each select a different booking_status query. onCreateView
 * calls init to bind views and read session, tenant and theme settings, then loads the active list
 * and wires the tabs, the search box and pull-to-refresh. Each tab restyles all four tabs, clears
 * the list, stores a new url and calls getBookings, which keeps a single Retrofit call in flight
 * and decides on the main thread whether to show the list, an empty message, the retry panel or a
 * logout dialog. Search text and sticky EventBus messages from the filter sheet narrow
 * bookingModelArrayList locally, while the shared url field decides what refresh and cancellation
 * events reload. A "SOURCE" argument of "PROFILE" shows the no-booking layout in place of the
 * plain empty text.
 */
package com.solvitec.workingdom.mybookingFragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.helper.CheckEmptyString;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomDrawableHelper;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.myBookings.MemberBookingAdapter;
import com.solvitec.workingdom.myBookings.bookingModels.MainBookingResultModel;
import com.solvitec.workingdom.myBookings.bookingModels.MyBookingModel;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.tour.BottomGuideView;
import com.solvitec.workingdom.tour.DismissType;
import com.solvitec.workingdom.tour.Gravity;
import com.solvitec.workingdom.tour.TourSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that onClick serves the add-booking button, the floating card
 * and the filter label; the four tabs use their own lambdas set in onCreateView, and the filter
 * sheet answers through getMessage.
 */
public class BookingFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tv_no_info;
    private TextView tv_no_info_top;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvFilter;
    private ImageView ivFilter;
    /**
     * Endpoint of the current tab, set at startup and by each tab listener; pull-to-refresh and
     * the BOOKING_CANCELLED event reuse it, so a reload always repeats the current tab's query.
     */
    private String url;
    private Button btnTryAgain, btn_add_booking;
    private Constant constant;
    private ImageView iv_progress_animation;
    /**
     * The only outstanding request; getBookings cancels it before enqueuing a new one, so a slow
     * reply for an earlier tab cannot overwrite the list of the tab chosen afterwards.
     */
    private Call<MainBookingResultModel> allBookingRequest;
    /**
     * Authorization header value in the form "Token <key>"; it stays null when the stored key
     * equals the empty string, and getBookings sends it unchanged either way.
     */
    private String token;
    private CustomDialogs customDialogs;
    private RelativeLayout no_internet_connection;
    private MemberBookingAdapter adapter;
    private UserSession userSession;
    private String userSlug;
    private Typeface black, medium;
    private BottomGuideView guideView;
    private BottomGuideView.Builder builder;
    private TourSession tourSession;
    /**
     * selectedFilter names the tab of the latest fetch ("Active", "All", "Pending" or "Past") and
     * is read only to choose the empty-list message. meetingRoomSelectedFilter is the filter-sheet
     * choice, sent back to the sheet as SELECTED_ITEM and reset to "All" whenever a tab changes.
     */
    private String selectedFilter = "Active", meetingRoomSelectedFilter="All";
    /**
     * Tour names already stored by TourSession, copied in init; when a guide step ends, "BOOKINGS"
     * is appended and the whole list is saved back.
     */
    private ArrayList<String> newSessionList = new ArrayList<>();
    TextView tv_active_bookings, tv_all_bookings, tv_past_bookings, tv_dues_booking;
    /**
     * After any tab click exactly one of these flags is true. Each tab listener runs only when one
     * of the other three flags is true, so tapping the tab that is already selected neither
     * restyles nor refetches. Active starts true to match the first load in onCreateView.
     */
    boolean isAllBookingSelected = false, isActiveBookingSelected = true, isPastBookingsSelected = false, isPendingBookingSelected = false;
    private CardView fabFilter;
    private boolean isLightThemeEnabled;
    private String isMemberBookingAllowedForTeamMembers;
    /**
     * Unfiltered result of the latest successful fetch. getBookings replaces the reference, and
     * the search listener and the meeting-room filter read from it to build narrowed lists without
     * a new request.
     */
    ArrayList<MyBookingModel> bookingModelArrayList = new ArrayList<>();

    private SearchView searchView;


    public BookingFragment() {
        // Required empty public constructor
    }

    /**
     * init must run first: every view reference and the userSlug, token and isLightThemeEnabled
     * values used below are assigned there.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_booking, container, false);
        init(rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // These three views route to onClick; the tabs get separate listeners further down.
        tvFilter.setOnClickListener(this);
        fabFilter.setOnClickListener(this);
        btn_add_booking.setOnClickListener(this);

        // Matches the first fetch below to the Active tab so that an empty result shows the
        // active-bookings message.
        selectedFilter = "Active";
        constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        // The first load uses the active tab's query. For a slug "abc" the result is the base URL
        // followed by members/abc/bookings/?booking_status=Present&app=ios.
        url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + "?booking_status=Present&app=ios";
        // Cleared before the first fetch; a successful reply replaces the reference with the
        // server list anyway.
        bookingModelArrayList.clear();
        getBookings(url);


        // Filters on every keystroke over the already loaded bookingModelArrayList; no request is
        // sent, so results cover only the tab and page currently loaded.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Lowercasing both the query and each field makes matching case-insensitive: the
                // query "DESK" matches a resource type named "Hot Desk".
                s=s.toLowerCase();
                ArrayList<MyBookingModel> alLList=new ArrayList<>();

                for(final MyBookingModel item:bookingModelArrayList){
                    final String bType=item.getBookingResourceType().getName().toLowerCase();
                    // Bookings without a plan model are never matched, even when their resource
                    // type contains the query, because the match test sits inside this check
                    // alongside plan name and address.
                    if(item.getPlanModel() !=null) {
                        final String bPlanName = item.getPlanModel().getName().toLowerCase();
                        final String bAddress = item.getPlanModel().getLocationModel().getAddress().getAddressLine1().toLowerCase();
                        if (bType.contains(s) || bPlanName.contains(s) || bAddress.contains(s)) {
                            alLList.add(item);
                        }
                    }
                }
                // Queries shorter than two characters ignore the computed matches and show the
                // full list again; for "d" nothing is narrowed. From two characters on, the
                // adapter receives the matches, and an empty match list also shows a toast.
                if (s.length()>= 2 ) {
                    if (adapter != null) {
                        adapter.setFilter(alLList);
                    }
                    if(alLList.isEmpty()){
                        Toast.makeText(getContext(),"No result found", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A fresh adapter over the whole list undoes any narrowing, including one left
                    // by the meeting-room filter, while meetingRoomSelectedFilter keeps its value.
                    adapter = new MemberBookingAdapter(bookingModelArrayList);
                    recyclerView.setAdapter(adapter);
                }

                return false;
            }
        });

        // Clearing the search_plate background leaves only the rounded drawable set on the
        // SearchView in init visible behind the text field.
        searchView.findViewById(R.id.search_plate).setBackground(null);

        // Six backgrounds built once and shared by all tab listeners: the Colored ones mark the
        // selected tab, and the plain ones are used for unselected tabs in the light theme.
        Drawable dLeftBgColored = CustomDrawableHelper.leftRoundColoredDrawable(getContext());
        Drawable dRightBgColored = CustomDrawableHelper.rightRoundColoredDrawable(getContext());
        Drawable dRectBgColored = CustomDrawableHelper.rectangularWhiteColoredDrawable(getContext());
        Drawable dRectBg = CustomDrawableHelper.rectangularWhiteDrawable(getContext());
        Drawable dLeftBg = CustomDrawableHelper.leftWhiteDrawable(getContext());
        Drawable dRightBg = CustomDrawableHelper.rightWhiteDrawable(getContext());


        // Initial styling marks the active tab as selected, in line with selectedFilter and
        // isActiveBookingSelected.
        if (isLightThemeEnabled) {
            tv_active_bookings.setBackground(dLeftBgColored);
            tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_all_bookings.setBackground(dLeftBg);
            tv_dues_booking.setBackground(dRightBg);
            tv_past_bookings.setBackground(dRectBg);
            // setBackgroundTintList exists only from Lollipop (API 21), so every tint call in this
            // file sits behind this version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));

            }
        } else {
            tv_active_bookings.setBackground(dLeftBgColored);
            tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
            tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
            tv_past_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
            }
        }


        // The All tab drops the booking_status parameter, so the endpoint is asked for bookings of
        // every status.
        tv_all_bookings.setOnClickListener(view -> {
            if (isActiveBookingSelected || isPastBookingsSelected || isPendingBookingSelected) {
                if (isLightThemeEnabled) {
                    tv_all_bookings.setBackground(dLeftBgColored);
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_active_bookings.setBackground(dRectBg);
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_dues_booking.setBackground(dRightBg);
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_past_bookings.setBackground(dRectBg);
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    }
                } else {
                    tv_all_bookings.setBackground(dLeftBgColored);
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_active_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_past_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                }

                // The list is cleared and detached from the RecyclerView before the fetch, so old
                // rows do not stay visible while loading. getBookings only enqueues, and its
                // callback runs later on the main thread, so selectedFilter is already "All" when
                // the reply is handled.
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + "?app=ios";
                bookingModelArrayList.clear();
                recyclerView.setAdapter(null);
                // Restarts the pulsing loader; getBookings hides it again once a response or a
                // network failure arrives.
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                tv_no_info.setVisibility(View.GONE);
                ivFilter.setVisibility(View.GONE);
                getBookings(url);
                selectedFilter = "All";
                isAllBookingSelected = true;
                isActiveBookingSelected = false;
                isPastBookingsSelected = false;
                isPendingBookingSelected = false;
                meetingRoomSelectedFilter="All";
            }
        });

        // The active tab restores the booking_status=Present query used at startup.
        tv_active_bookings.setOnClickListener(view -> {
            if (isAllBookingSelected || isPastBookingsSelected || isPendingBookingSelected) {

                if (isLightThemeEnabled) {
                    tv_active_bookings.setBackground(dRectBgColored);
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_past_bookings.setBackground(dRectBg);
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    }
                } else {
                    tv_active_bookings.setBackground(dRectBgColored);
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_past_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                }
                // Set before the fetch here and after it in the All and Past tabs; both orders
                // give the same result because the callback cannot run until this listener
                // returns.
                selectedFilter = "Active";
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + "?booking_status=Present&app=ios";
                bookingModelArrayList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                tv_no_info.setVisibility(View.GONE);
                // Hides the no-booking layout that PROFILE mode may have shown for the previous
                // tab, so only the new result decides what is visible.
                noBookingLayout.setVisibility(View.GONE);
                ivFilter.setVisibility(View.GONE);
                getBookings(url);
                isActiveBookingSelected = true;
                isPastBookingsSelected = false;
                isAllBookingSelected = false;
                isPendingBookingSelected = false;
                meetingRoomSelectedFilter="All";
            }
        });

        // The dues tab requests booking_status=Pending and records the filter as "Pending", which
        // selects the txtDuesBooking message when the reply is empty.
        tv_dues_booking.setOnClickListener(view -> {
            if (isAllBookingSelected || isPastBookingsSelected || isActiveBookingSelected) {
                if (isLightThemeEnabled) {
                    tv_dues_booking.setBackground(dRightBgColored);
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_past_bookings.setBackground(dRectBg);
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_active_bookings.setBackground(dRectBg);
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    }

                } else {
                    tv_dues_booking.setBackground(dRightBgColored);
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_past_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_active_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                }
                // "Pending" is the value getBookings tests to show the dues message; changing this
                // text needs a matching change there.
                selectedFilter = "Pending";
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + "?booking_status=Pending&app=ios";
                bookingModelArrayList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                tv_no_info.setVisibility(View.GONE);
                noBookingLayout.setVisibility(View.GONE);
                ivFilter.setVisibility(View.GONE);
                getBookings(url);
                isPendingBookingSelected = true;
                isActiveBookingSelected = false;
                isPastBookingsSelected = false;
                isAllBookingSelected = false;
                meetingRoomSelectedFilter="All";
            }
        });

        // The past tab requests booking_status=Past and marks the past tab as selected with the
        // colored rectangle.
        tv_past_bookings.setOnClickListener(view -> {
            if (isAllBookingSelected || isActiveBookingSelected || isPendingBookingSelected) {

                if (isLightThemeEnabled) {
                    tv_past_bookings.setBackground(dRectBgColored);
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                    }
                    tv_active_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorBlack));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    }
                } else {
                    tv_past_bookings.setBackground(dRectBgColored);
                    tv_past_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_active_bookings.setBackground(getResources().getDrawable(R.drawable.black_shape));
                    tv_active_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_all_bookings.setBackground(getResources().getDrawable(R.drawable.left_round_corners));
                    tv_all_bookings.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv_dues_booking.setBackground(getResources().getDrawable(R.drawable.right_round_corners));
                    tv_dues_booking.setTextColor(getResources().getColor(R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        tv_active_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_all_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_dues_booking.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
                        tv_past_bookings.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                    }
                }
                // Same base path as the other tabs, with booking_status=Past and the same app
                // parameter.
                url = constant.getBaseURL() + "members/" + userSlug + "/bookings/" + "?booking_status=Past&app=ios";
                bookingModelArrayList.clear();
                recyclerView.setAdapter(null);
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                tv_no_info.setVisibility(View.GONE);
                noBookingLayout.setVisibility(View.GONE);
                ivFilter.setVisibility(View.GONE);
                getBookings(url);
                selectedFilter = "Past";
                isPastBookingsSelected = true;
                isActiveBookingSelected = false;
                isAllBookingSelected = false;
                isPendingBookingSelected = false;
                meetingRoomSelectedFilter="All";
            }
        });


        // Refetches the url last set by a tab, so refreshing keeps the current tab; on success any
        // search or meeting-room narrowing is replaced by the fresh full list. getBookings stops
        // the spinner in all handled outcomes except a cancelled call.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            try {
                bookingModelArrayList.clear();
                getBookings(url);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // source is checked through CheckEmptyString against "null" before the string compare. In
        // PROFILE mode the no-booking layout appears from the start and the plain text is hidden,
        // until a non-empty fetch hides the layout.
        if (!CheckEmptyString.checkString(source).equals("null")){
            if (source.equals("PROFILE")){
                noBookingLayout.setVisibility(View.VISIBLE);
                tv_no_info.setVisibility(View.GONE);

            }
        }
        return rootView;
    }

    /**
     * Binds views and reads per-user, per-tenant and theme settings; onCreateView relies on all of
     * them, so nothing there may run before this method.
     */
    private void init(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        tv_no_info = rootView.findViewById(R.id.tv_no_info);
        tv_no_info_top = rootView.findViewById(R.id.tv_no_info_top);
        no_internet_connection = rootView.findViewById(R.id.no_internet_connection);
        btnTryAgain = rootView.findViewById(R.id.btnTryAgain);
        iv_progress_animation = rootView.findViewById(R.id.iv_progress_animation);
        TenantSettings settings = new TenantSettings(getContext());
        String logoUrl = settings.logoUrl();
        // The tenant logo becomes the loading image unless its URL is empty, null or the text
        // "null"; in those cases a bundled drawable is used.
        if (!Objects.equals(logoUrl, "") && !Objects.equals(logoUrl, null) && !Objects.equals(logoUrl, "null")) {
            LoadImage.loadImageView(iv_progress_animation,logoUrl,getContext());
        } else {
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }
        // The loader pulses from view creation until the first reply or network failure arrives in
        // getBookings.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
        userSession = new UserSession(getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        // userSlug goes into every bookings URL built in this class, and the token into every
        // request's header.
        userSlug = userDetails.get("slug");
        String key = userDetails.get("key");
        if (!Objects.equals(key, "")) {
            token = "Token " + key;
        }
        customDialogs = new CustomDialogs(getContext());

        fabFilter = rootView.findViewById(R.id.fab_filter);
        searchView = rootView.findViewById(R.id.search_bar);

        tourSession = new TourSession(getContext());
        // A failure while reading the stored tour list is logged and leaves newSessionList empty,
        // so the screen still loads.
        try {
            ArrayList<String> tourList = tourSession.getTourList();
            if (tourList.size() != 0) {
                newSessionList.addAll(tourList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        // Typefaces for the title and body of the second guide step in startTourCommunity.
        black = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_black.ttf");
        medium = Typeface.createFromAsset(getResources().getAssets(), "fonts/roboto_medium.ttf");
        tvFilter = rootView.findViewById(R.id.tv_filter);
        ivFilter = rootView.findViewById(R.id.iv_filter);

        // The flag holds isLightThemeEnabled(). When true, the search bar gets a white background
        // with black text and icons. Otherwise it gets black with white.
        isLightThemeEnabled =new MyAppThemeInstance(getContext()).isLightThemeEnabled();
        // The floating card takes the tenant color, parsed from its string form with
        // Color.parseColor.
        fabFilter.setCardBackgroundColor(Color.parseColor(settings.color()));



        if (!isLightThemeEnabled) {
            Drawable searchViewBg = getResources().getDrawable(R.drawable.search_view_drawable);
            // SRC_ATOP paints only over the drawable's existing pixels, so the rounded
            // search_view_drawable keeps its shape and gets a solid black fill.
            searchViewBg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchViewBg);
            searchView.setQueryHint("Search bookings");

            SearchView.SearchAutoComplete searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(Color.WHITE);
            searchEditText.setHintTextColor(Color.WHITE);

            ImageView  searchViewImg = searchView.findViewById(R.id.search_mag_icon);
            ImageView search_close_btn = searchView.findViewById(R.id.search_close_btn);

            searchViewImg.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            search_close_btn.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        } else {
            Drawable searchViewBg = getResources().getDrawable(R.drawable.search_view_drawable);
            // Same drawable tinted white for the light theme, keeping the rounded shape.
            searchViewBg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(searchViewBg);
            searchView.setQueryHint("Search bookings");
            SearchView.SearchAutoComplete searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(Color.BLACK);
            searchEditText.setHintTextColor(Color.BLACK);

            ImageView  searchViewImg = searchView.findViewById(R.id.search_mag_icon);
            ImageView search_close_btn = searchView.findViewById(R.id.search_close_btn);

            searchViewImg.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            search_close_btn.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }

        // Bindings as they stand: tv_all_bookings comes from tv_bookings and tv_active_bookings
        // from tv_team_bookings; the listeners and styling go by the field names, not the ids.
        tv_all_bookings = rootView.findViewById(R.id.tv_bookings);
        tv_active_bookings = rootView.findViewById(R.id.tv_team_bookings);
        tv_past_bookings = rootView.findViewById(R.id.tv_past_bookings);
        tv_dues_booking = rootView.findViewById(R.id.tv_dues_booking);

        //tabs
        View v0 = rootView.findViewById(R.id.view0);
        View v1 = rootView.findViewById(R.id.view1);
        View v2 = rootView.findViewById(R.id.view2);
        LinearLayout ll_swtitchBg = rootView.findViewById(R.id.ll_switch_role_background);

        // The plain border is set first; when a context exists, a wrapped copy tinted with the
        // tenant's secondary color replaces it, because AppCompatResources.getDrawable needs a
        // context.
        ll_swtitchBg.setBackground(getResources().getDrawable(R.drawable.segment_border));
        if (getContext() != null) {
            Drawable dw = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), R.drawable.segment_border));
            DrawableCompat.setTint(dw, settings.getSecondaryTintColor());
            ll_swtitchBg.setBackground(dw);
        }
        // The three separators between the tabs share the secondary tint used for the border
        // around them.
        v0.setBackgroundColor(settings.getSecondaryTintColor());
        v1.setBackgroundColor(settings.getSecondaryTintColor());
        v2.setBackgroundColor(settings.getSecondaryTintColor());

        btn_add_booking = rootView.findViewById(R.id.btn_add_booking);
        noBookingLayout = rootView.findViewById(R.id.no_booking_layout);

        CheckAppFeatureSession checkAppFeatureSession = new CheckAppFeatureSession(getContext());
        HashMap<String, String> appFeatureDetails = checkAppFeatureSession.getAppFeatureDetails();
        isMemberBookingAllowedForTeamMembers = appFeatureDetails.get("member_booking_for_team_members_enabled");


    }

    /**
     * Cancels any earlier call and enqueues a GET for url with the token header. Retrofit delivers
     * both callbacks on the main thread, and this callback is the one place that hides the loader
     * and decides between list, empty message, retry panel and logout dialog.
     */
    private void getBookings(String url) {
        if (allBookingRequest != null) {
            allBookingRequest.cancel();
        }
        allBookingRequest = RestClient.getInstance().apiService().getBookings(url, token);
        allBookingRequest.enqueue(new Callback<MainBookingResultModel>() {
            @Override
            public void onResponse(@NonNull Call<MainBookingResultModel> call, @NonNull Response<MainBookingResultModel> response) {
                // A 2xx reply with a body replaces bookingModelArrayList with the server list; the
                // previous list is dropped, so search and the filter sheet then work only on this
                // result.
                if (response.isSuccessful() && response.body() != null) {
                    MainBookingResultModel mainBookingResultModels = response.body();
                    bookingModelArrayList = mainBookingResultModels.getMyBookingResultList();
                    // A non-empty result shows the list and both filter controls and hides every
                    // empty, offline and loading view; a new adapter is built each time, so no
                    // stale filter carries over.
                    if (bookingModelArrayList.size() != 0) {
                        no_internet_connection.setVisibility(View.GONE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        tvFilter.setVisibility(View.VISIBLE);
                        tv_no_info.setVisibility(View.GONE);
                        fabFilter.setVisibility(View.VISIBLE);
                        noBookingLayout.setVisibility(View.GONE);
                        adapter = new MemberBookingAdapter(bookingModelArrayList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty result picks the message for the tab that asked: for example, a
                        // "Past" fetch with no rows shows txtPastBooking in both text views.
                        if (Objects.equals(selectedFilter, "Active")) {
                            tv_no_info.setText(getResources().getString(R.string.txtActiveBooking));
                            tv_no_info_top.setText(getResources().getString(R.string.txtActiveBooking));
                        } else if (Objects.equals(selectedFilter, "Past")) {
                            tv_no_info.setText(getResources().getString(R.string.txtPastBooking));
                            tv_no_info_top.setText(getResources().getString(R.string.txtPastBooking));
                        } else if (Objects.equals(selectedFilter, "All")) {
                            tv_no_info.setText(getResources().getString(R.string.txtForEmptyMyBooking));
                            tv_no_info_top.setText(getResources().getString(R.string.txtForEmptyMyBooking));
                        } else if (Objects.equals(selectedFilter, "Pending")) {
                            tv_no_info.setText(getResources().getString(R.string.txtDuesBooking));
                            tv_no_info_top.setText(getResources().getString(R.string.txtDuesBooking));
                        }

                        tvFilter.setVisibility(View.VISIBLE);
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        // In PROFILE mode an empty result shows the no-booking layout, with
                        // tv_no_info_top set just above, instead of the plain message; otherwise
                        // tv_no_info is shown.
                        if (!CheckEmptyString.checkString(source).equals("null")){
                            if (source.equals("PROFILE")){
                                noBookingLayout.setVisibility(View.VISIBLE);
                                tv_no_info.setVisibility(View.GONE);
                            } else
                                tv_no_info.setVisibility(View.VISIBLE);
                        } else
                            tv_no_info.setVisibility(View.VISIBLE);
                    }
                    // The guide is attempted after every successful load, empty or not; any
                    // exception while building it is logged and does not affect the list.
                    try {
                        startTour();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops the pull-to-refresh spinner when this load came from a swipe.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {

                    // A non-2xx status, or a 2xx reply without a body, stops both loading
                    // indicators before the status code is examined.
                    swipeRefreshLayout.setRefreshing(false);
                    iv_progress_animation.clearAnimation();
                    iv_progress_animation.setVisibility(View.GONE);
                    // A 401 or 403 response shows this dialog; any other code shows a toast. The
                    // session is cleared and the app restarts at MainActivity when the user taps
                    // Ok.
                    if (response.code() != 403 && response.code() != 401) {
                        Toast.makeText(getContext(), "Could not load bookings (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a new
                    // task and finishes the activities above it, so Back cannot return to this
                    // screen after the profile is cleared. Only a "POSITIVE" value acts; the else
                    // branch dismisses the dialog.
                    customDialogs.createUniversalDialogWithHorizontalButtons("Invalid Credentials. Please Log In Again.", "Invalid token header. No credentials provided.Please log in again for app to function properly.", false, "Cancel", "Ok", value -> {
                        if (value.equals("POSITIVE")) {
                            if (response.code() == 403 || response.code() == 401) {
                                customDialogs.dismissAlertDialog();
                                userSession.clearUserProfile();
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                customDialogs.dismissAlertDialog();
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(@NonNull Call<MainBookingResultModel> call, @NonNull Throwable t) {
                // Cancelled calls also arrive here; returning early keeps a replaced request, or
                // one cancelled in onDestroyView, from touching views.
                if (call.isCanceled()) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                // Only an IOException, such as no network, shows the retry panel. Other failures
                // only stop the refresh spinner.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    fabFilter.setVisibility(View.GONE);
                    noBookingLayout.setVisibility(View.GONE);
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // The lambda uses this method's url parameter, which shadows the field, so the
                    // retry button repeats exactly the request that failed; each failure sets the
                    // listener again, replacing the previous one.
                    btnTryAgain.setOnClickListener(view -> {
                        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                        no_internet_connection.setVisibility(View.GONE);
                        getBookings(url);
                    });
                }
            }
        });
    }

    /**
     * Registering in onStart delivers at once the latest sticky ActivityMessage, such as a filter
     * choice or a cancellation posted while this fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pairs with the register in onStart, so no events are handled while the fragment is not
     * started.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky and on the main thread, so it may run right after register in onStart; the message
     * text picks the action and any other text is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(Events.ActivityMessage activityMessage) {
        switch (activityMessage.getMessage()) {
            case "BOOKING_CANCELLED":

                // Reloads the current tab's url. Every sticky event is removed afterwards, so the
                // same cancellation does not trigger another fetch at the next onStart.
                iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                recyclerView.setAdapter(null);
                bookingModelArrayList.clear();
                getBookings(url);
                EventBus.getDefault().removeAllStickyEvents();
                break;

           // Narrows the loaded list locally to bookings whose resource type reports
           // isMeetingRoom; no request is sent and bookingModelArrayList is left intact.
           case "Meeting Room / Conference Room": {
                ArrayList<MyBookingModel> temp = new ArrayList<>();
                for (int i = 0; i < bookingModelArrayList.size(); i++) {
                    if (bookingModelArrayList.get(i).getBookingResourceType().isMeetingRoom()) {
                        temp.add(bookingModelArrayList.get(i));
                    }
                }

                if (temp.size() == 0) {
                    // When nothing matches, the loaded list is kept, so a later "All" restores
                    // it.
                    recyclerView.setAdapter(null);
                    if (!CheckEmptyString.checkString(source).equals("null")){
                        if (source.equals("PROFILE")){
                            noBookingLayout.setVisibility(View.VISIBLE);
                            tv_no_info.setVisibility(View.GONE);
                            tv_no_info_top.setText(getResources().getString(R.string.txtNoMeetingRoomBookingAvailable));
                        } else{
                            tv_no_info.setVisibility(View.VISIBLE);
                        }

                    } else{
                        tv_no_info.setVisibility(View.VISIBLE);
                    }
                    tv_no_info.setText(getResources().getString(R.string.txtNoMeetingRoomBookingAvailable));
                } else {
                    noBookingLayout.setVisibility(View.GONE);
                    tv_no_info.setVisibility(View.GONE);
                    adapter = new MemberBookingAdapter(temp);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
               // Remembered so the filter sheet opens with this choice selected; the filter icon
               // shows that a filter is active.
               meetingRoomSelectedFilter = activityMessage.getMessage();
               ivFilter.setVisibility(View.VISIBLE);
            }
            break;
            // Restores the full loaded list with a new adapter and hides the filter icon. When the
            // list is empty, the message follows the tab of the last fetch.
            case "All": {
                if (bookingModelArrayList.size() != 0) {
                    tv_no_info.setVisibility(View.GONE);
                    noBookingLayout.setVisibility(View.GONE);
                } else {
                    if (Objects.equals(selectedFilter, "Active")) {
                        tv_no_info.setText(getResources().getString(R.string.txtActiveBooking));
                        tv_no_info_top.setText(getResources().getString(R.string.txtActiveBooking));
                    } else if (Objects.equals(selectedFilter, "Past")) {
                        tv_no_info.setText(getResources().getString(R.string.txtPastBooking));
                        tv_no_info_top.setText(getResources().getString(R.string.txtPastBooking));
                    } else if (Objects.equals(selectedFilter, "All")) {
                        tv_no_info.setText(getResources().getString(R.string.txtForEmptyMyBooking));
                        tv_no_info_top.setText(getResources().getString(R.string.txtForEmptyMyBooking));
                    }
                }
                ivFilter.setVisibility(View.GONE);
                adapter = new MemberBookingAdapter(bookingModelArrayList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                meetingRoomSelectedFilter = activityMessage.getMessage();
            }
            break;
        }
    }


    /**
     * Both the add-booking button and the floating card open QuickBookSeatActivity with SOURCE
     * "ADAPTER" and an empty LOCATION_SLUG.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_booking:
            case R.id.fab_filter:
                Intent intent = new Intent(getContext(), QuickBookSeatActivity.class);
                intent.putExtra("SOURCE", "ADAPTER");
                intent.putExtra("LOCATION_SLUG", "");
                startActivity(intent);

                break;
            // Sends the filter sheet its two entries, the current choice as SELECTED_ITEM and
            // SOURCE "BOOKINGS"; getMessage handles messages whose text equals either entry.
            case R.id.tv_filter:
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add("All");
                list.add("Meeting Room / Conference Room");
                bundle.putStringArrayList("LIST", list);
                bundle.putString("SELECTED_ITEM", meetingRoomSelectedFilter);
                bundle.putString("SOURCE", "BOOKINGS");
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(getChildFragmentManager(), "");
                break;
        }
    }


    /**
     * Second guide step, pointing at the given view. When it is dismissed, "BOOKINGS" is added to
     * the seen list and saved, so startTour shows no guide afterwards.
     */
    private void startTourCommunity(View view) {
        builder = new BottomGuideView.Builder(getContext())
                .setTitle(getResources().getString(R.string.txtYourBookings))
                .setContentText(getResources().getString(R.string.txtYourBookingsDetails))
                .setGravity(Gravity.center)
                .setCircle(false)
                .setTitleTypeFace(black)
                .setContentTypeFace(medium)
                .setTapToContinueText("Done")
                .setDismissType(DismissType.outside)
                .setGuideListener((v, gravity) -> {
                    newSessionList.add("BOOKINGS");
                    tourSession.createSession(newSessionList);
                })
                .setTargetView(view);
        guideView = builder.build();

        guideView.show();
    }

    /**
     * Shows the search-bar guide only when the stored tour list is non-empty and lacks "BOOKINGS";
     * with an empty stored list no guide appears.
     */
    private void startTour() {
        ArrayList<String> tourList = tourSession.getTourList();
        if (tourList.size() != 0) {
            if (tourList.contains("BOOKINGS")) {
                Log.d("lll", "" + tourList.size());
            } else {
                builder = new BottomGuideView.Builder(getContext())
                        .setTitle(getResources().getString(R.string.txtSearchBookings))
                        .setContentText(getResources().getString(R.string.txtSearchBookingDetails))
                        .setGravity(Gravity.center)
                        .setDismissType(DismissType.outside)
                        .setTapToContinueText("Next >")
                        .setCircle(true)
                        .setGuideListener((v, gravity) -> {
                                    // The listener's boolean chooses the path: false moves on to
                                    // the floating-card step, and true records "BOOKINGS" as seen
                                    // at once.
                                    if (!gravity) {
                                        startTourCommunity(fabFilter);
                                    } else {
                                        newSessionList.add("BOOKINGS");
                                        tourSession.createSession(newSessionList);
                                    }
                                }
                        )
                        .setTargetView(searchView);

                guideView = builder.build();

                guideView.show();
            }
        }
    }

    /**
     * Cancels the outstanding call, so its callback returns early on isCanceled and leaves the
     * destroyed views alone; the first getBookings in onCreateView has already set
     * allBookingRequest.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        allBookingRequest.cancel();
    }

    /**
     * Shown in place of tv_no_info when source is "PROFILE"; bound in init.
     */
    private RelativeLayout noBookingLayout;
    /**
     * Taken from the SOURCE argument in onCreate; it stays null when the fragment is built with
     * the public constructor and no arguments.
     */
    private String source;

    /**
     * Passes source through the argument Bundle, which the framework restores when it re-creates
     * the fragment, unlike a constructor parameter.
     */
    public static BookingFragment newInstance(String source) {
        Bundle args = new Bundle();
        args.putString("SOURCE", source);
        BookingFragment fragment = new BookingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before onCreateView, so source is set by the time the PROFILE checks in onCreateView,
     * getBookings and getMessage read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = getArguments().getString("SOURCE");
        }
    }
}
