package com.solvitec.workingdom.mybookingFragment;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.myBookings.MyBookingDetailsActivity;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.robolectric.shadows.ShadowDialog;

/** Steps a member takes to reach bookings, shared by the bookings area's tests. */
public abstract class BookingTestBase extends SignInTestBase {

    /** Signs Asha in and opens the dashboard's bookings tab, once its list has loaded. */
    protected static BookingFragment myBookings() {
        BookingFragment bookings = tab(signInToDashboard("asha@example.com", "secret123"), R.id.bookings);
        rows(bookings.requireView(), R.id.recyclerView);
        return bookings;
    }

    /** Waits for the list under root to have rows and lays it out so its rows can be tapped. */
    protected static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return layOut(rv);
    }

    protected static RecyclerView layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** The row at position, scrolled into view first (some rows fill the list's height). */
    protected static View row(RecyclerView rv, int position) {
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            layOut(rv);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of rv whose view id shows the given text (the merged seed puts other areas' rows first). */
    protected static View row(RecyclerView rv, int id, String shown) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (shown.equals(text(row(rv, i), id))) return row(rv, i);
        throw new AssertionError("No row shows " + shown);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a booking row and opens the details screen it starts, once the booking has loaded. */
    protected static MyBookingDetailsActivity details(View row) {
        row.findViewById(R.id.plan_detail_relative_layout).performClick();
        MyBookingDetailsActivity details = open(MyBookingDetailsActivity.class, started(MyBookingDetailsActivity.class));
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.tv_booking_status).isEmpty());
        return details;
    }

    /** Account tab -> own profile -> the tab with this title; returns its page once its list has loaded. */
    protected static <T extends Fragment> T profileTab(String title, Class<T> page) {
        return profileTab("asha@example.com", "secret123", title, page);
    }

    protected static <T extends Fragment> T profileTab(String user, String password, String title, Class<T> page) {
        DashboardActivity dashboard = signInToDashboard(user, password);
        ProfileFragment account = tab(dashboard, R.id.account);
        account.requireView().findViewById(R.id.profile_layout).performClick();
        ProfileDetailActivity profile = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        TabLayout tabs = profile.findViewById(R.id.tab_layout_profile);
        for (int i = 0; i < tabs.getTabCount(); i++) if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        waitFor(() -> true);
        ViewPager pager = profile.findViewById(R.id.view_pager_profile);
        T shown = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) shown = page.cast(f);
        assertTrue(shown != null && pager.getCurrentItem() == tabs.getSelectedTabPosition());
        rows(shown.requireView(), R.id.recyclerView);
        return shown;
    }

    /** The first booking of the team Kite Cabins on the team bookings tab, opened in its details screen. */
    protected static MyBookingDetailsActivity teamBookingDetails() {
        return teamBookingDetails("asha@example.com", "secret123");
    }

    protected static MyBookingDetailsActivity teamBookingDetails(String user, String password) {
        RecyclerView teamsList = rows(profileTab(user, password, "Team Bookings", TeamBookingFragment.class).requireView(), R.id.recyclerView);
        return details(row(rows(row(teamsList, R.id.tv_team_name, "Kite Cabins"), R.id.recyclerView), 0));
    }

    /** Taps the given button of the latest dialog. */
    protected static void tapDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    /** The title of the latest dialog, or null when it is not one of the app's titled dialogs. */
    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

}
