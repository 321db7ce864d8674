/*
 * Signs a member in from the launcher and checks the dashboard that opens. Its bottom navigation
 * must hold five tabs in a fixed order, and each tab must put its own fragment in the container.
 * Logging out from the account tab must end the session and send the member back to the launcher.
 * Both tests start the same way: launch the main activity, sign in, then open the dashboard from
 * the intent that sign-in started.
 */
package com.solvitec.workingdom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.bottomNavFragments.TeamFragment;
import com.solvitec.workingdom.mybookingFragment.BookingFragment;
import com.solvitec.workingdom.newHomeFragment.BetterHomeFragment;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest extends SignInTestBase {

    @Test
    public void signedInMemberReachesTheDashboardWithItsFiveTabs() {
        MainActivity main = launch(MainActivity.class);
        signIn(main, "asha@example.com", "secret123");
        // The dashboard is built from the intent sign-in fired, so it gets the same extras the app
        // passed to it.
        DashboardActivity dashboard = open(DashboardActivity.class, started(DashboardActivity.class));

        BottomNavigationView nav = dashboard.findViewById(R.id.bottom_nav_view);
        Menu menu = nav.getMenu();
        assertEquals(5, menu.size());
        int[] tabs = {R.id.home, R.id.community, R.id.bookings, R.id.teams, R.id.account};
        Class<?>[] fragments = {BetterHomeFragment.class, BoardRoomFragment.class, BookingFragment.class, TeamFragment.class, ProfileFragment.class};
        // Position i is checked twice: the menu item at i must carry tabs[i], and selecting it
        // must leave fragments[i] in the container. For example, i = 2 is the bookings tab, which
        // must show BookingFragment.
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], menu.getItem(i).getItemId());
            nav.setSelectedItemId(tabs[i]);
            // The condition is true from the start, so the wait ends at its first check; it sits
            // between selecting the tab and reading the container.
            waitFor(() -> true);
            assertTrue(fragments[i].isInstance(dashboard.getSupportFragmentManager().findFragmentById(R.id.container)));
        }
    }

    @Test
    public void logOutFromTheAccountTabBackToTheLandingPage() {
        MainActivity main = launch(MainActivity.class);
        signIn(main, "asha@example.com", "secret123");
        DashboardActivity dashboard = open(DashboardActivity.class, started(DashboardActivity.class));
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.account);
        waitFor(() -> true);
        ProfileFragment account = (ProfileFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);

        // The logout goes through the same click handler the account list uses, then through the
        // yes button of the confirmation dialog.
        account.onItemClicked(EnumClass.LOG_OUT);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // After logout three things must hold: the launcher is started with SOURCE set to the
        // profile fragment's marker, a fresh session reports no login, and the dashboard is
        // finishing.
        assertEquals("PROFILE_FRAGMENT", started(MainActivity.class).getStringExtra("SOURCE"));
        assertFalse(new UserSession(dashboard).checkLogin());
        assertTrue(dashboard.isFinishing());
        relaunch(MainActivity.class);
    }
}
