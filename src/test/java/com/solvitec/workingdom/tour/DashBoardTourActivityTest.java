/*
 * Robolectric tests of the dashboard tour. Signing in starts the tour, and stepping through or
 * skipping it finishes the screen. Which tours were shown is kept through TourSession and
 * HasTourShown, so a later start does not show the tour again. tapGuide finds a TextView by its
 * text anywhere in the window and clicks it, failing with the label when no such view exists.
 */
package com.solvitec.workingdom.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.newHomeFragment.HomeTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTourActivityTest extends HomeTestBase {

    /** Taps the guide's label (its "tap to continue" text) over the given screen. */
    private static void tapGuide(Activity screen, String label) {
        TextView tap = withText(screen.getWindow().getDecorView(), label);
        assertTrue("no guide labelled " + label, tap != null);
        tap.performClick();
    }

    @Test
    public void tourIsShownOnceAfterSigningInAndTheCommunityTourAfterIt() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        DashBoardTourActivity tour = open(DashBoardTourActivity.class, started(DashBoardTourActivity.class));
        tour.findViewById(R.id.btnStartTour).performClick();
        // Five "Next >" taps and then "Done" walk through six guide steps.
        for (int step = 0; step < 5; step++) tapGuide(tour, "Next >");
        tapGuide(tour, "Done");
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());
        // After finishing, DASH_BOARD is the only tour recorded.
        assertEquals(Collections.singletonList("DASH_BOARD"), new TourSession(tour).getTourList());

        tab(dashboard, R.id.community);
        // Opening the community tab starts its own guide screen, which is recorded as COMMUNITY
        // once done.
        TestTransparentActivity community = open(TestTransparentActivity.class, started(TestTransparentActivity.class));
        tapGuide(community, "Next >");
        tapGuide(community, "Done");
        assertTrue(community.isFinishing());
        assertTrue(new TourSession(community).getTourList().contains("COMMUNITY"));

        // A cold start reaches the dashboard again, without the tour.
        open(DashboardActivity.class, relaunch(DashboardActivity.class));
        // The relaunched dashboard starts no further activity, so the tour is not shown a second
        // time.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNull(next);
    }

    @Test
    public void skippingTheTourAlsoMarksItShown() {
        signInToDashboard("asha@example.com", "secret123");
        DashBoardTourActivity tour = open(DashBoardTourActivity.class, started(DashBoardTourActivity.class));
        tour.findViewById(R.id.btnSkip).performClick();
        assertTrue(tour.isFinishing());
        // Skipping sets HAS_TOUR_SHOWN just as finishing the tour does.
        assertTrue(new HasTourShown(tour).getTourStatus().get(HasTourShown.HAS_TOUR_SHOWN));
    }
}
