package com.solvitec.workingdom.bookSeat;

import static com.solvitec.workingdom.activities.location.LocationDetailTest.indiranagar;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.ActivityDialog;
import com.solvitec.workingdom.activities.BookPlanDetailActivity;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.activities.location.LocationDetailActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickBookSeatTest extends SignInTestBase {

    /** A location's details -> Book Now: the quick-book screen with that location's first plan loaded. */
    static QuickBookSeatActivity quickBook() {
        LocationDetailActivity location = indiranagar();
        RecyclerView plans = location.findViewById(R.id.recyclerViewResources);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() > 0);
        location.findViewById(R.id.btn_book_now).performClick();
        QuickBookSeatActivity quick = open(QuickBookSeatActivity.class, started(QuickBookSeatActivity.class));
        RecyclerView people = quick.findViewById(R.id.recyclerViewPeople);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0);
        return quick;
    }

    /** Taps the first date from tomorrow the strip shows open, and returns its position. */
    static int openDate(QuickBookSeatActivity quick) {
        RecyclerView dates = quick.findViewById(R.id.recyclerViewDate);
        for (int i = 1; ; i++) {
            TextView date = row(dates, i).findViewById(R.id.tv_duration);
            if (!"Closed".equals(date.getText().toString())) {
                row(dates, i).performClick();
                return i;
            }
        }
    }

    static void tap(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
    }

    static Dialog dialog(String title) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bookADayPassAtTheDeskThenForSomeoneElseOnline() {
        QuickBookSeatActivity quick = quickBook();
        openDate(quick);
        row(quick.findViewById(R.id.recyclerViewPeople), 1).performClick();
        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        // 2 x 499.00 + 18% GST
        assertEquals("1177.64", ((EditText) review.findViewById(R.id.tv_pay_final_amount)).getText().toString().replace(",", ""));
        tap(review, R.id.btn_pay_at_desk);
        dialog("Booking Successful").findViewById(R.id.tv_yes).performClick();
        assertEquals("BOOK_PLAN_DETAIL_ACTIVITY", started(DashboardActivity.class).getStringExtra("SOURCE"));

        // The same seat on the same day again: the member has it, so the app offers to book for someone else.
        tap(quick, R.id.btn_proceed);
        Intent choice = started(ActivityDialog.class);
        assertEquals("QUICK_BOOK_SEAT_ACTIVITY", choice.getStringExtra("SOURCE"));
        ActivityDialog someoneElse = open(ActivityDialog.class, choice);
        ((EditText) someoneElse.findViewById(R.id.met_name)).setText("Nikhil Rao");
        ((EditText) someoneElse.findViewById(R.id.met_email)).setText("nikhil@example.com");
        someoneElse.findViewById(R.id.tv_proceed).performClick();
        quick.onActivityResult(786, shadowOf(someoneElse).getResultCode(), shadowOf(someoneElse).getResultIntent());
        review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        tap(review, R.id.btn_pay);
        review.onPaymentSuccess("pay_test_0001");
        dialog("Booking Successful");
    }
}
