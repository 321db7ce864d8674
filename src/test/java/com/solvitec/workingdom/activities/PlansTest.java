/*
 * Walks a location's plan list. The full plan list is opened from a location's details or from the
 * all-locations list, the filter from the bottom sheet is applied, and the count of remaining
 * plans is checked. One test then opens a single plan's details. The filter helper reuses the row
 * and sheet helpers of the location test, so the list is laid out before any row is tapped.
 */
package com.solvitec.workingdom.activities;

import static com.solvitec.workingdom.activities.location.LocationDetailTest.allLocations;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.indiranagar;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.row;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.sheet;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlansTest extends SignInTestBase {

    /** Opens the plan filter sheet and picks the filter at position. */
    private static void filter(SeeAllPlansActivity plans, int position) {
        plans.findViewById(R.id.tv_filter).performClick();
        BottomSheetFragment sheet = sheet(plans, BottomSheetFragment.class);
        // Both tests pass position 2. The location with a booking then keeps one of its three
        // plans, and the second location keeps none of its two.
        row(sheet.getDialog().findViewById(R.id.listView), position).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aLocationsPlansFilteredThenOnePlansDetails() {
        LocationDetailActivity location = indiranagar();
        location.findViewById(R.id.tv_see_all_plans).performClick();
        SeeAllPlansActivity plans = open(SeeAllPlansActivity.class, started(SeeAllPlansActivity.class));
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        // Waiting for exactly three rows keeps the filter from running on a list that is still
        // loading.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        filter(plans, 2);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent details = started(PlanDetailsActivity.class);
        // Left before the plan arrives: it is not shown in the closed screen.
        Robolectric.buildActivity(PlanDetailsActivity.class, details).create().destroy();
        // The second screen opens from the same intent after settle. It must still show the plan's
        // name and hide the progress bar, so a reply meant for the destroyed screen must not hold
        // it back.
        settle();
        PlanDetailsActivity plan = open(PlanDetailsActivity.class, details);
        TextView name = plan.findViewById(R.id.tv_name);
        waitFor(() -> "Meeting Room (hourly)".equals(name.getText().toString()));
        assertEquals(View.GONE, plan.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aFilterWithoutPlansSaysSo() {
        // On the second location's row, the browse-plan area opens the plan list, not the row
        // itself.
        row(allLocations().findViewById(R.id.recyclerView), 1).findViewById(R.id.browse_plan_relative_layout).performClick();
        SeeAllPlansActivity plans = open(SeeAllPlansActivity.class, started(SeeAllPlansActivity.class));
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        filter(plans, 2);
        // An empty filter result must show the no-info text rather than leave a blank list.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tv_no_info).getVisibility());
    }
}
