/*
 * Drives quick booking end to end. The path runs from a location's details or plan list to the
 * quick-book screen, then through date, time slot, people, booking for self or a team, discount
 * codes and resource credits. It ends on the review screen with its amounts and taxes, and payment
 * at the desk or through a payment success callback. The helpers chain: quickBook loads a plan,
 * openDate picks the first open day, meetingRoom adds slot and people for the hourly plan, tap
 * spaces taps on the clock, pay ticks the terms box, and dialog waits for a titled dialog. Several
 * tests book twice and rely on what the first booking left on the server.
 */
package com.solvitec.workingdom.bookSeat;

import static com.solvitec.workingdom.activities.location.LocationDetailTest.allLocations;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.indiranagar;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.pick;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.row;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.ActivityDialog;
import com.solvitec.workingdom.activities.BookPlanDetailActivity;
import com.solvitec.workingdom.activities.ActivityTaxesDialog;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.activities.SeeAllPlansActivity;
import com.solvitec.workingdom.activities.SeeCompletePaymentListActivity;
import com.solvitec.workingdom.discount.ApplyDiscountActivity;
import com.solvitec.workingdom.myBookings.BookingDialogFragment;
import com.solvitec.workingdom.redeemCouponInBookPlanActivity.ResourceTypeCouponActivity;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;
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

    /** A location's details -> pick a plan -> Book Now: the quick-book screen with that plan loaded. */
    static QuickBookSeatActivity quickBook(int plan) {
        LocationDetailActivity location = indiranagar();
        // plan is a position in the details screen's plan list; pick lays the list out again after
        // the tap so the selection binds.
        pick(location.findViewById(R.id.recyclerViewResources), plan);
        location.findViewById(R.id.btn_book_now).performClick();
        QuickBookSeatActivity quick = open(QuickBookSeatActivity.class, started(QuickBookSeatActivity.class));
        // The plans load from onCreate and again once the location names arrive; the second load resets the choices.
        waitFor(() -> quick.findViewById(R.id.booking_location_card).getVisibility() == View.VISIBLE);
        // settle runs before any choice is made, after the location card shows.
        settle();
        RecyclerView people = quick.findViewById(R.id.recyclerViewPeople);
        // People rows appearing marks the plan as ready for choices.
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0);
        return quick;
    }

    /** Taps the first date from tomorrow the strip shows open, and returns its position. */
    static int openDate(QuickBookSeatActivity quick) {
        RecyclerView dates = quick.findViewById(R.id.recyclerViewDate);
        // The loop has no upper bound; it starts at position 1 and stops at the first date not
        // reading Closed, skipping position 0.
        for (int i = 1; ; i++) {
            TextView date = row(dates, i).findViewById(R.id.tv_duration);
            if (!"Closed".equals(date.getText().toString())) {
                pick(dates, i);
                return i;
            }
        }
    }

    static void tap(Activity a, int id) {
        // Each tap first moves the shadow clock two seconds forward, so taps are spaced in app
        // time. The button must be enabled, so tapping a disabled one fails the test instead of
        // doing nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View button = a.findViewById(id);
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /** Ticks the review screen's terms box, which enables its pay buttons, and taps the given one. */
    static void pay(BookPlanDetailActivity review, int button) {
        // The button must start disabled, which proves the terms box is what enables it.
        assertFalse(review.findViewById(button).isEnabled());
        review.findViewById(R.id.cb_terms_conditions).performClick();
        tap(review, button);
    }

    static Dialog dialog(String title) {
        // The latest dialog must be showing, must have a title view, and must carry that title.
        // Checking all three keeps an earlier or untitled dialog from matching.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void bookADayPassAtTheDeskThenForSomeoneElseOnline() {
        QuickBookSeatActivity quick = quickBook(0);
        openDate(quick);
        // People position 1 is the choice the review price charges twice.
        pick(quick.findViewById(R.id.recyclerViewPeople), 1);
        // For a team, then back to "for me": the booking is the member's own.
        quick.findViewById(R.id.card_team_booking_layout).performClick();
        // Laying out the team list makes team mode take effect before the member card switches
        // back.
        row(quick.findViewById(R.id.recyclerViewTeams), 0);
        quick.findViewById(R.id.card_member_booking_layout).performClick();
        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        // 2 x 499.00 + 18% GST
        assertEquals("1177.64", ((EditText) review.findViewById(R.id.tv_pay_final_amount)).getText().toString().replace(",", ""));
        pay(review, R.id.btn_pay_at_desk);
        // The success dialog's yes button starts the dashboard with SOURCE set to the review
        // screen's marker. The bookings tab must then end with the Day Pass.
        dialog("Booking Successful").findViewById(R.id.tv_yes).performClick();
        Intent home = started(DashboardActivity.class);
        assertEquals("BOOK_PLAN_DETAIL_ACTIVITY", home.getStringExtra("SOURCE"));
        Fragment bookings = tab(open(DashboardActivity.class, home), R.id.bookings);
        RecyclerView mine = bookings.requireView().findViewById(R.id.recyclerView);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() > 0);
        assertEquals("Day Pass", ((TextView) row(mine, mine.getAdapter().getItemCount() - 1).findViewById(R.id.tv_co_working_name)).getText().toString());

        // The same seat on the same day again: the member has it, so the app offers to book for someone else.
        tap(quick, R.id.btn_proceed);
        Intent choice = started(ActivityDialog.class);
        assertEquals("QUICK_BOOK_SEAT_ACTIVITY", choice.getStringExtra("SOURCE"));
        ActivityDialog someoneElse = open(ActivityDialog.class, choice);
        assertEquals("Already Booked", ((TextView) someoneElse.findViewById(R.id.tv_title)).getText().toString());
        someoneElse.findViewById(R.id.tv_book_for_someone_else).performClick();
        assertEquals(View.VISIBLE, someoneElse.findViewById(R.id.tv_proceed).getVisibility());
        ((EditText) someoneElse.findViewById(R.id.met_name)).setText("Nikhil Rao");
        ((EditText) someoneElse.findViewById(R.id.met_email)).setText("nikhil@example.com");
        someoneElse.findViewById(R.id.tv_proceed).performClick();
        // The dialog's result is fed back with request code 786. The new review screen is then
        // paid by calling onPaymentSuccess with a test payment id, and must still show the success
        // dialog.
        quick.onActivityResult(786, shadowOf(someoneElse).getResultCode(), shadowOf(someoneElse).getResultIntent());
        review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        review.onPaymentSuccess("pay_test_0001");
        dialog("Booking Successful");
    }

    /** Picks the open date, the slot at slot and people (as list positions) of the hourly meeting room. */
    static QuickBookSeatActivity meetingRoom(int slot, int people) {
        QuickBookSeatActivity quick = quickBook(2);
        openDate(quick);
        pick(quick.findViewById(R.id.recyclerViewTime), slot);
        pick(quick.findViewById(R.id.recyclerViewPeriodMultiple), 0);
        pick(quick.findViewById(R.id.recyclerViewPeople), people);
        return quick;
    }

    @Test
    public void bookAMeetingRoomSlotForTheTeamWithADiscountCode() {
        // Slot position 2, the first period and people position 0.
        QuickBookSeatActivity quick = meetingRoom(2, 0);
        quick.findViewById(R.id.card_team_booking_layout).performClick();
        RecyclerView teams = quick.findViewById(R.id.recyclerViewTeams);
        waitFor(() -> teams.getAdapter() != null && teams.getAdapter().getItemCount() > 0);
        int kite = 0;
        while (!"KITE01".equals(((TextView) row(teams, kite).findViewById(R.id.tv_team_code)).getText().toString())) kite++;
        pick(teams, kite);

        quick.findViewById(R.id.apply_discount_layout).performClick();
        ApplyDiscountActivity discounts = open(ApplyDiscountActivity.class, started(ApplyDiscountActivity.class));
        RecyclerView codes = discounts.findViewById(R.id.recyclerView);
        waitFor(() -> codes.getAdapter() != null);
        // Exactly one discount is offered. Applying it closes the discount screen, and its result,
        // fed back with request code 859, must show the code on the quick-book screen.
        assertEquals(1, codes.getAdapter().getItemCount());
        row(codes, 0).findViewById(R.id.btnApply).performClick();
        waitFor(discounts::isFinishing);
        quick.onActivityResult(859, shadowOf(discounts).getResultCode(), shadowOf(discounts).getResultIntent());
        assertEquals("WELCOME10", ((TextView) quick.findViewById(R.id.tv_applied_code)).getText().toString());

        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        // 800.00 less 10%, plus 18% GST
        assertEquals("849.6", ((EditText) review.findViewById(R.id.tv_pay_final_amount)).getText().toString().replace(",", ""));
        review.findViewById(R.id.tv_taxes).performClick();
        ActivityTaxesDialog taxes = open(ActivityTaxesDialog.class, started(ActivityTaxesDialog.class));
        assertTrue(((TextView) taxes.findViewById(R.id.tv_total_tax_amount)).getText().toString().contains("129.6"));
        review.findViewById(R.id.tv_see_complete_list).performClick();
        SeeCompletePaymentListActivity entries = open(SeeCompletePaymentListActivity.class, started(SeeCompletePaymentListActivity.class));
        // The complete payment list holds one entry for this booking.
        assertEquals(1, ((RecyclerView) entries.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        pay(review, R.id.btn_pay_at_desk);
        // The success dialog's no button must open the team's details, passing the team's slug.
        dialog("Booking Successful").findViewById(R.id.tv_no).performClick();
        assertEquals("studio-kite", started(TeamDetailsActivity.class).getStringExtra("TEAM_SLUG"));
    }

    @Test
    public void aFullSlotOffersACallback() {
        // Slot position 4 with people position 11 is booked once first. The second proceed at the
        // same hour then starts a callback request with RES set to 0.
        QuickBookSeatActivity quick = meetingRoom(4, 11);
        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        pay(review, R.id.btn_pay_at_desk);
        dialog("Booking Successful");

        // Both rooms are now taken at that hour.
        tap(quick, R.id.btn_proceed);
        Intent full = started(ActivityDialog.class);
        assertEquals("REQUEST_CALLBACK", full.getStringExtra("SOURCE"));
        assertEquals("0", full.getBundleExtra("BUNDLE").getString("RES"));
        ActivityDialog callback = open(ActivityDialog.class, full);
        // In this dialog, the view with id tv_book_for_someone_else sends the callback request.
        // Feeding its result back must show the Success dialog.
        callback.findViewById(R.id.tv_book_for_someone_else).performClick();
        quick.onActivityResult(786, shadowOf(callback).getResultCode(), shadowOf(callback).getResultIntent());
        dialog("Success");
    }

    @Test
    public void aRequestOnlyPlanSendsARequest() {
        // On the second location's row, the browse area opens its plans, and plan row 1's credit
        // packs link opens quick booking for a plan that can only be requested.
        row(allLocations().findViewById(R.id.recyclerView), 1).findViewById(R.id.browse_plan_relative_layout).performClick();
        SeeAllPlansActivity plans = open(SeeAllPlansActivity.class, started(SeeAllPlansActivity.class));
        row(plans.findViewById(R.id.recyclerView), 1).findViewById(R.id.tv_credit_packs).performClick();
        QuickBookSeatActivity quick = open(QuickBookSeatActivity.class, started(QuickBookSeatActivity.class));
        // For such a plan the proceed button reads Request to Book. Proceeding shows a Success
        // dialog whose subtitle names the plan.
        waitFor(() -> "Request to Book".equals(((TextView) quick.findViewById(R.id.btn_proceed)).getText().toString()));
        openDate(quick);
        tap(quick, R.id.btn_proceed);
        assertTrue(((TextView) dialog("Success").findViewById(R.id.tv_subtitle)).getText().toString().contains("Private Cabin"));
    }

    @Test
    public void wrongEntriesAreRefused() {
        QuickBookSeatActivity quick = quickBook(0);
        quick.findViewById(R.id.apply_discount_layout).performClick();
        ApplyDiscountActivity discounts = open(ApplyDiscountActivity.class, started(ApplyDiscountActivity.class));
        ((EditText) discounts.findViewById(R.id.met_discount_code)).setText("monsoon20");
        discounts.findViewById(R.id.btnApply).performClick();
        waitForToast("The code MONSOON20 is not valid at this location.");

        openDate(quick);
        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        ((EditText) review.findViewById(R.id.tv_pay_final_amount)).setText("100");
        pay(review, R.id.btn_pay_at_desk);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString().contains("greater than or equal"));
        ((EditText) review.findViewById(R.id.tv_pay_final_amount)).setText("");
        // The terms box is already ticked, so tap is used here; pay would assert that the button
        // is still disabled and fail.
        tap(review, R.id.btn_pay_at_desk);
        assertEquals("Please enter a valid amount.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString());
    }

    /** From the review screen: the member's resource credits for the plan's resource type, the first one picked. */
    static void redeemCredit(BookPlanDetailActivity review, String remaining) {
        review.findViewById(R.id.coupon_relative_layout).performClick();
        Intent request = started(ResourceTypeCouponActivity.class);
        ResourceTypeCouponActivity credits = open(ResourceTypeCouponActivity.class, request);
        View credit = row(credits.findViewById(R.id.recyclerView), 0);
        // Scans credits from row 0 until one is named Meeting Room Hours, with no bound, and
        // checks its remaining hours before picking it.
        for (int i = 1; !"Meeting Room Hours".equals(((TextView) credit.findViewById(R.id.tv_coupon_name)).getText().toString()); i++)
            credit = row(credits.findViewById(R.id.recyclerView), i);
        assertEquals(remaining, ((TextView) credit.findViewById(R.id.tv_remaining_usage)).getText().toString());
        credit.performClick();
        // receiveResult hands the credit screen's result to the review screen for the original
        // request intent.
        shadowOf(review).receiveResult(request, shadowOf(credits).getResultCode(), shadowOf(credits).getResultIntent());
    }

    @Test
    public void aResourceCreditPaysForAMeetingRoomHour() {
        QuickBookSeatActivity quick = meetingRoom(6, 0);
        tap(quick, R.id.btn_proceed);
        BookPlanDetailActivity review = open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class));
        // The member starts with 4 hours of credit. After one hour is booked, the second booking,
        // from slot position 10, must find 3 Hours left.
        redeemCredit(review, "4 Hours");
        waitFor(() -> "Meeting Room Hours".equals(((TextView) review.findViewById(R.id.tv_coupon_name)).getText().toString()));
        // The credit leaves nothing to pay, so Pay books at once, without the checkout.
        pay(review, R.id.btn_pay);
        dialog("Booking Successful");

        // The same quick-book screen is reused, and only the slot changes to position 10.
        pick(quick.findViewById(R.id.recyclerViewTime), 10);
        tap(quick, R.id.btn_proceed);
        redeemCredit(open(BookPlanDetailActivity.class, started(BookPlanDetailActivity.class)), "3 Hours");
    }

    static String day(QuickBookSeatActivity quick, int position) {
        return ((TextView) row(quick.findViewById(R.id.recyclerViewDate), position).findViewById(R.id.tv_duration)).getText().toString();
    }

    @Test
    public void anotherLocationShowsItsOwnHolidaysClosed() {
        QuickBookSeatActivity quick = quickBook(0);
        // Date position 12 is closed at the first location. After switching to location row 1,
        // position 12 must be open and position 30 closed.
        assertEquals("Closed", day(quick, 12));
        quick.findViewById(R.id.tv_booking_location).performClick();
        BookingDialogFragment locations = sheet(quick, BookingDialogFragment.class);
        row(locations.requireView().findViewById(R.id.recyclerViewLocation), 1).performClick();
        TextView plan = quick.findViewById(R.id.tv_selected_plan_name);
        waitFor(() -> "Day Pass".equals(plan.getText().toString()) && quick.findViewById(R.id.plan_card).getVisibility() == View.VISIBLE);
        // The holidays only mark the days bound after they arrive; they are asked for with the plans.
        settle();
        assertEquals("Closed", day(quick, 30));
        assertTrue(!"Closed".equals(day(quick, 12)));
    }
}
