package com.solvitec.workingdom.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.bottomNavFragments.TeamFragment;
import com.solvitec.workingdom.mybookingFragment.BookingFragment;
import com.solvitec.workingdom.newHomeFragment.BetterHomeFragment;
import com.solvitec.workingdom.notifications.AllNotificationActivity;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.sharedPrefreces.HasUnReadNotificationSession;
import com.solvitec.workingdom.tour.DashBoardTourActivity;
import com.solvitec.workingdom.tour.HasTourShown;

import java.util.Objects;

/**
 * Home of a signed-in member: a toolbar with the notifications bell over one of five tabs picked
 * in the bottom navigation (home, community, bookings, teams, account). A dot on the bell shows
 * while HasUnReadNotificationSession holds unread notifications, read again on each
 * "UNREAD_NOTIFICATION" broadcast.
 * SOURCE picks the first tab: COMMUNITY, CHAT and CREATE_POST_ACTIVITY open community (passing the
 * same SOURCE on, which picks the posts, chats or events segment), BOOK_PLAN_DETAIL_ACTIVITY opens
 * bookings, TEAM_BOOKING_SUCCESS opens teams, SIGN_IN opens the tab at FRAGMENT_POS; anything
 * else opens home. The tour is shown until it has been seen (and again after "TOUR").
 */
public class DashboardActivity extends BaseActivity {

    private static final int REQUEST_TOUR = 101;
    private static final int[] TAB_IDS = {R.id.home, R.id.community, R.id.bookings, R.id.teams, R.id.account};

    private BottomNavigationView bottomNavigationView;
    private String source;
    private View unreadDot;
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markBell();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_dashboard);

        ImageView ivNotification = findViewById(R.id.ic_notification);
        ivNotification.setOnClickListener(v -> startActivity(new Intent(this, AllNotificationActivity.class)));
        unreadDot = findViewById(R.id.view_unread_dot);

        source = getIntent().getStringExtra("SOURCE");
        bottomNavigationView = findViewById(R.id.bottom_nav_view);
        // As on the tour overlay, only the exact "false" hides the teams tab.
        if (Objects.equals(new CheckAppFeatureSession(this).getAppFeatureDetails().get("team_enabled"), "false")) {
            bottomNavigationView.getMenu().removeItem(R.id.teams);
        }
        bottomNavigationView.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });

        int firstTab = R.id.home;
        if (source != null) {
            switch (source) {
                case "COMMUNITY":
                case "CHAT":
                case "CREATE_POST_ACTIVITY":
                    firstTab = R.id.community;
                    break;
                case "BOOK_PLAN_DETAIL_ACTIVITY":
                    firstTab = R.id.bookings;
                    break;
                case "TEAM_BOOKING_SUCCESS":
                    firstTab = R.id.teams;
                    break;
                case "SIGN_IN":
                    int position = getIntent().getIntExtra("FRAGMENT_POS", 0);
                    if (position >= 0 && position < TAB_IDS.length) {
                        firstTab = TAB_IDS[position];
                    }
                    break;
            }
        }
        if (savedInstanceState == null) {
            // Selecting the item calls the listener above, which shows its tab.
            bottomNavigationView.setSelectedItemId(firstTab);
        }

        boolean hasTourShown = Boolean.TRUE.equals(new HasTourShown(this).getTourStatus().get(HasTourShown.HAS_TOUR_SHOWN));
        if (!hasTourShown || Objects.equals(getIntent().getStringExtra("SOURCE"), "TOUR")) {
            startActivityForResult(new Intent(this, DashBoardTourActivity.class), REQUEST_TOUR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver, new IntentFilter("UNREAD_NOTIFICATION"));
        markBell();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
    }

    private void markBell() {
        boolean unread = new HasUnReadNotificationSession(this).getNotificationStatus().get(HasUnReadNotificationSession.HAS_UNREAD_NOTIFICATION);
        unreadDot.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.community) {
            fragment = new BoardRoomFragment();
            Bundle args = new Bundle();
            args.putString("SOURCE", source);
            fragment.setArguments(args);
            // The segment asked for by SOURCE is opened once; later visits open posts.
            source = null;
        } else if (itemId == R.id.bookings) {
            fragment = new BookingFragment();
        } else if (itemId == R.id.teams) {
            fragment = new TeamFragment();
        } else if (itemId == R.id.account) {
            fragment = new ProfileFragment();
        } else {
            fragment = new BetterHomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
