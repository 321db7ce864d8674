/*
 * Drives resource-credit redemption end to end: from the offers hub, a credit's list row or its
 * details screen starts the redeem screen, where the helpers pick a resource type, the credit, the
 * next open day and a slot, then a duration and the confirmation. pickSlot must run before
 * redeemFor on the same redeem screen, because redeemFor only taps the duration, Proceed and Yes.
 * The tests then check the toast, that the screen finishes, and the remaining usage, which a fresh
 * details screen reads back. Expected usage goes through hoursLeft, so it follows the app's own
 * minutes-to-hours text.
 */
package com.solvitec.workingdom.creditAndCoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.members.MemberCreditAndCoupons;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditAndCoupons;
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.AllTeamCouponsFragment;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.redeemCoupons.RedeemCouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RedeemCreditsTest extends OffersTestBase {

    private static AllCouponsFragment myCredits(CreditAndCouponsActivity hub) {
        // Taps the member panel's resource-credits entry, then searches the whole fragment tree
        // for the credits list it shows; find asserts the fragment exists, so a missing list fails
        // here rather than later.
        find(hub, MemberCreditAndCoupons.class).requireView().findViewById(R.id.tv_member_resource_credits).performClick();
        return find(hub, AllCouponsFragment.class);
    }

    private static CouponDetailsActivity details(Intent intent) {
        // Waits for the remaining-usage text to fill in, which marks the credit as loaded; opening
        // the same intent again later gives a new screen that reads the value afresh.
        CouponDetailsActivity d = open(CouponDetailsActivity.class, intent);
        waitFor(() -> !text(d, R.id.tv_remaining_usage).isEmpty());
        return d;
    }

    private static String hoursLeft(int blocks) {
        // Turns a count of 30-minute blocks into the app's own hours text: 20 blocks is 600
        // minutes, 18 blocks is 540, 38 blocks is 1140.
        return new TimeStampConverter().minToHours(blocks * 30);
    }

    private static RecyclerView rv(RedeemCouponsActivity a, int id) {
        return loaded(a.findViewById(id));
    }

    /** Tomorrow, or the day after when tomorrow is Sunday (the location is closed on Sundays). */
    private static LocalDate nextOpenDay() {
        LocalDate d = LocalDate.now().plusDays(1);
        return d.getDayOfWeek() == DayOfWeek.SUNDAY ? d.plusDays(1) : d;
    }

    /** The date strip, laid out: its first date, shown, asks for that day's slots (when open), which are let come first. */
    private static RecyclerView dates(RedeemCouponsActivity redeem) {
        RecyclerView dates = rv(redeem, R.id.recyclerViewDate);
        waitFor(() -> !((ShimmerFrameLayout) redeem.findViewById(R.id.shimmer_time_layout)).isShimmerStarted()
                || redeem.findViewById(R.id.time_linear_layout).getVisibility() == View.GONE);
        return dates;
    }

    /** Picks the credit, the next open day and its first free slot. */
    private static void pickSlot(RedeemCouponsActivity redeem, String credit) {
        // the preselected rows act on being shown
        rowWith(rv(redeem, R.id.recyclerViewResourceTypes), R.id.tv_resource_name, "Meeting Room");
        rowWith(rv(redeem, R.id.recyclerViewCoupons), R.id.tv_resource_name, credit);
        // Used as the date row's position, so it counts days from today: normally 1, or 2 when
        // tomorrow is Sunday.
        int day = (int) (nextOpenDay().toEpochDay() - LocalDate.now().toEpochDay());
        // The first date's slots are fetched again as its row is bound anew: all of them arrive before another day.
        dates(redeem);
        // Settles so the repeated fetches for the first date finish before another day is asked
        // for.
        settle();
        // The strip is fetched again before the tap because the earlier rows may have been
        // rebound.
        row(dates(redeem), day).performClick();
        // The picked day is reported again when its row is bound anew, and each report fetches the slots again.
        row(dates(redeem), day);
        // Settles the repeated fetches for the picked day, then waits for the time list to have
        // rows.
        settle();
        rv(redeem, R.id.recyclerViewTime);
    }

    /** Picks a duration (row 1: one hour) and confirms the redeem dialog. */
    private static void redeemFor(RedeemCouponsActivity redeem, int durationRow) {
        // Advances the main looper two seconds so the work posted by the duration tap runs before
        // Proceed is tapped.
        row(rv(redeem, R.id.recyclerViewPeriodMultiple), durationRow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        redeem.findViewById(R.id.btn_proceed).performClick();
        // The latest dialog is the confirmation Proceed opened; Yes sends the redeem request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void redeemMyResourceCreditFromItsDetailsAndItsRemainingUsageDrops() {
        rowWith(loaded(list(myCredits(openHub()))), R.id.tv_coupon_name, "Meeting Room 10 Hours").performClick();
        // Kept so the same credit's details can be opened again after redeeming.
        Intent detailsIntent = started(CouponDetailsActivity.class);
        CouponDetailsActivity coupon = details(detailsIntent);
        assertEquals("Meeting Room", text(coupon, R.id.tv_resource_type));
        assertEquals("Monthly Dedicated Desk", text(coupon, R.id.tv_source_booking_name));
        // 20 blocks is ten hours left before redeeming.
        assertEquals(hoursLeft(20), text(coupon, R.id.tv_remaining_usage));

        coupon.findViewById(R.id.redeemCouponCard).performClick();
        RedeemCouponsActivity redeem = open(RedeemCouponsActivity.class, started(RedeemCouponsActivity.class));
        pickSlot(redeem, "Meeting Room 10 Hours");
        redeemFor(redeem, 1);
        waitForToast("Meeting Room booked on " + nextOpenDay() + " with Meeting Room 10 Hours.");
        assertTrue(redeem.isFinishing());
        // One hour (two blocks) was used, so a fresh details screen shows 18 blocks.
        assertEquals(hoursLeft(18), text(details(detailsIntent), R.id.tv_remaining_usage));
    }

    @Test
    public void redeemMyTeamsResourceCreditForTheTeamWithinItsDailyLimit() {
        CreditAndCouponsActivity hub = openHub();
        find(hub, TeamCreditAndCoupons.class).requireView().findViewById(R.id.tv_team_resource_credits).performClick();
        RecyclerView teamCredits = loaded(list(find(hub, AllTeamCouponsFragment.class)));
        // Tapping the row's bottom area goes straight to the redeem screen; tapping the row
        // itself, as further down, opens the details instead.
        rowWith(teamCredits, R.id.tv_coupon_name, "Team Meeting Room Hours").findViewById(R.id.bottom_relative_layout).performClick();
        RedeemCouponsActivity redeem = open(RedeemCouponsActivity.class, started(RedeemCouponsActivity.class));
        // A team is chosen before the slot so the credit is redeemed for that team.
        rowWith(rv(redeem, R.id.recyclerViewTeams), R.id.tv_team_name, "Kite Labs").performClick();
        pickSlot(redeem, "Team Meeting Room Hours");
        redeemFor(redeem, 3);   // two hours, over the team's 90 minutes a day
        waitForToast("This resource credit has only 90 minutes left today.");
        // The rejected attempt leaves the screen open with its picks, so only the duration is
        // changed and the redeem is confirmed again.
        redeemFor(redeem, 1);
        waitForToast("Meeting Room booked on " + nextOpenDay() + " with Team Meeting Room Hours.");

        rowWith(teamCredits, R.id.tv_coupon_name, "Team Meeting Room Hours").performClick();
        CouponDetailsActivity coupon = details(started(CouponDetailsActivity.class));
        // After the one-hour redeem, 38 blocks (1140 minutes) remain.
        assertEquals(hoursLeft(38), text(coupon, R.id.tv_remaining_usage));
    }

    @Test
    public void aTypeWithoutUsableCreditsOrAnUsedUpCreditCannotBeRedeemed() {
        CreditAndCouponsActivity hub = openHub();
        AllCouponsFragment credits = myCredits(hub);
        rowWith(loaded(list(credits)), R.id.tv_coupon_name, "Meeting Room 10 Hours").findViewById(R.id.bottom_relative_layout).performClick();
        RedeemCouponsActivity redeem = open(RedeemCouponsActivity.class, started(RedeemCouponsActivity.class));
        RecyclerView types = rv(redeem, R.id.recyclerViewResourceTypes);
        rowWith(types, R.id.tv_resource_name, "Meeting Room");
        rowWith(rv(redeem, R.id.recyclerViewCoupons), R.id.tv_resource_name, "Meeting Room 10 Hours");
        dates(redeem);
        // The first date's slots are fetched again as its row is bound anew: all of them arrive before another type.
        settle();
        // Switching the type to one without usable credits shows the no-credits text and keeps
        // Proceed disabled.
        rowWith(types, R.id.tv_resource_name, "Hot Desk").performClick();
        waitFor(() -> redeem.findViewById(R.id.tv_no_coupons).getVisibility() == View.VISIBLE);
        assertFalse(redeem.findViewById(R.id.btn_proceed).isEnabled());

        // The credits list is still in the hub, so it can be filtered after the redeem screen was
        // opened.
        pickFilter(credits, "Non-Redeemable");
        rowWith(list(credits), R.id.tv_coupon_name, "Hot Desk Days").performClick();
        details(started(CouponDetailsActivity.class)).findViewById(R.id.redeemCouponCard).performClick();
        // Tapping redeem on a used-up credit's details shows a dialog rather than opening the
        // redeem screen.
        assertEquals("This resource credit is not usable.", dialogText());
    }
}
