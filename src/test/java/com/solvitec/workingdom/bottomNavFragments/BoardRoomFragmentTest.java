/*
 * Tests the community tab, which switches screens inside its child fragment manager. The tab opens
 * on posts, each segment tap makes a new fragment the primary navigation fragment and hides the
 * previous one, and a dashboard intent with SOURCE "CHAT" opens it on chats.
 */
package com.solvitec.workingdom.bottomNavFragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.boardRoomFragments.ChatFragment;
import com.solvitec.workingdom.boardRoomFragments.CommunityPostsFragment;
import com.solvitec.workingdom.community.CommunityTestBase;
import com.solvitec.workingdom.events.EventsFragment;
import com.solvitec.workingdom.job.JobFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardRoomFragmentTest extends CommunityTestBase {

    /**
     * The primary navigation fragment is taken as the shown screen, so these checks depend on the
     * board setting it on every switch.
     */
    private static Fragment shown(FragmentManager fm) {
        return fm.getPrimaryNavigationFragment();
    }

    @Test
    public void theCommunityTabOpensOnPostsAndEachSegmentShowsItsScreen() {
        BoardRoomFragment board = tab(signInToDashboard(ASHA, "secret123"), R.id.community);
        FragmentManager fm = board.getChildFragmentManager();
        assertTrue(shown(fm) instanceof CommunityPostsFragment);

        // segments and screens are parallel arrays. Posts comes last, so the loop also checks
        // switching back to the starting screen.
        int[] segments = {R.id.tv_events, R.id.tv_chats, R.id.tv_jobs, R.id.tv_posts};
        Class<?>[] screens = {EventsFragment.class, ChatFragment.class, JobFragment.class, CommunityPostsFragment.class};
        for (int i = 0; i < segments.length; i++) {
            Fragment before = shown(fm);
            board.requireView().findViewById(segments[i]).performClick();
            waitFor(() -> true);
            assertTrue(screens[i].isInstance(shown(fm)));
            assertTrue(shown(fm).isVisible());
            // The earlier screen must be hidden, not only left under the new one.
            assertFalse(before.isVisible());
        }
    }

    @Test
    public void theChatQuickLinkOpensTheCommunityTabOnChats() {
        signInToDashboard(ASHA, "secret123");
        // Sign-in comes first so a session exists, then a second dashboard is opened with the
        // SOURCE extra.
        DashboardActivity dashboard = open(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("SOURCE", "CHAT"));
        // The board is read from the container id, where the dashboard places the current tab.
        BoardRoomFragment board = (BoardRoomFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown(board.getChildFragmentManager()) instanceof ChatFragment);
    }
}
