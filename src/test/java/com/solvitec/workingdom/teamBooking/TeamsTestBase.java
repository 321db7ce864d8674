package com.solvitec.workingdom.teamBooking;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.TeamFragment;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Steps the teams tests share: the teams tab, a team's details, rows of lists, dialogs and sheets. */
public abstract class TeamsTestBase extends SignInTestBase {

    /** Signs in from the launcher, opens the teams tab and waits for the member's teams. */
    protected static TeamFragment teamsTab(String user, String password) {
        DashboardActivity dashboard = signInToDashboard(user, password);
        TeamFragment teams = tab(dashboard, R.id.teams);
        waitFor(() -> teams.getView().findViewById(R.id.iv_progress_animation).getVisibility() == View.GONE);
        return teams;
    }

    /** As asha@example.com, opens the team of that name in the teams tab (Studio Kite, Orbit Analytics). */
    protected static TeamDetailsActivity openTeam(String name) {
        return openTeam("asha@example.com", "secret123", name);
    }

    protected static TeamDetailsActivity openTeam(String user, String password, String name) {
        TeamFragment teams = teamsTab(user, password);
        team(teams.getView().findViewById(R.id.recyclerViewTeams), name).performClick();
        return reopen(started(TeamDetailsActivity.class));
    }

    /** The row of the teams list showing the team's name. */
    protected static View team(RecyclerView list, String name) {
        for (int i = 0; i < count(list); i++) {
            View item = row(list, i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_team_name)).getText().toString())) return item;
        }
        throw new AssertionError("no team " + name);
    }

    /** Opens the team details again from the intent that opened them, once they have loaded. */
    protected static TeamDetailsActivity reopen(android.content.Intent intent) {
        TeamDetailsActivity details = open(TeamDetailsActivity.class, intent);
        waitFor(() -> details.findViewById(R.id.content_hiding_view).getVisibility() == View.GONE);
        return details;
    }

    /** The view of the team details' section (0 bookings, 1 members, 2 credit packs, 3 coupons). */
    protected static View section(TeamDetailsActivity details, int position) {
        return row(details.findViewById(R.id.recyclerView), position);
    }

    /** Lays the list out and returns the view shown at the adapter position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps a text view (R.id.tv_yes, tv_no, tv_book_for_someone_else) of the latest app dialog. */
    protected static void dialogTap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    protected static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /** Whether the latest dialog is an app dialog whose message is the text. */
    protected static boolean dialogShows(String message) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_subtitle);
        return t != null && message.equals(t.getText().toString());
    }

    /** Picks the row with the label in the bottom sheet shown by the fragment manager. */
    protected static void pick(FragmentManager fm, String label) {
        waitFor(() -> true);
        BottomSheetFragment sheet = null;
        for (androidx.fragment.app.Fragment f : fm.getFragments()) if (f instanceof BottomSheetFragment) sheet = (BottomSheetFragment) f;
        assertNotNull("no bottom sheet", sheet);
        RecyclerView list = sheet.getView().findViewById(R.id.listView);
        for (int i = 0; i < count(list); i++) {
            View item = row(list, i);
            if (label.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the sheet");
    }

    /** The stand-in's feature flags (what check-features answers at the next launch). */
    protected JsonObject features() {
        try {
            Field store = server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(server);
            Field features = s.getClass().getDeclaredField("features");
            features.setAccessible(true);
            return (JsonObject) features.get(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
