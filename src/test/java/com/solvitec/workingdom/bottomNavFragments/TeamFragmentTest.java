/*
 * Tests the teams tab opened through teamsTab: the team count, search filtering and its toast, the
 * empty state, the invites banner, and the extras that each menu entry passes to TeamMenuActivity.
 * One test sets the admin-only creation feature before opening the tab and checks that it reaches
 * both the menu and the create form.
 */
package com.solvitec.workingdom.bottomNavFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.teamBooking.TeamsTestBase;
import com.solvitec.workingdom.teamBooking.teamMenu.TeamMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeamFragmentTest extends TeamsTestBase {

    @Test
    public void myTeamsSearchAndTheInvitesBanner() {
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        View v = teams.getView();
        RecyclerView list = v.findViewById(R.id.recyclerViewTeams);
        // This account's fixture data has seven teams. The search checks below count against that
        // total.
        assertEquals(7, count(list));
        assertEquals("Studio Kite", ((TextView) team(list, "Studio Kite").findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("Leader: Asha Rao (You)", ((TextView) team(list, "Studio Kestrel").findViewById(R.id.tv_leader)).getText().toString());
        // The invites banner appears after a later load, so it is waited for instead of checked at
        // once.
        waitFor(() -> v.findViewById(R.id.invite_view_layout).getVisibility() == View.VISIBLE);
        assertEquals("Team Invites", ((TextView) v.findViewById(R.id.tv_heading_invites)).getText().toString());

        SearchView search = v.findViewById(R.id.search_team);
        // setQuery with submit false filters as the text changes, so the count is read straight
        // away.
        search.setQuery("orbit", false);
        assertEquals(1, count(list));
        search.setQuery("zz", false);
        assertEquals(0, count(list));
        // When a search matches nothing, the list is emptied and a toast is shown.
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        // An empty query brings back all seven teams.
        search.setQuery("", false);
        assertEquals(7, count(list));

        v.findViewById(R.id.tv_view_invites).performClick();
        assertEquals("MANAGE INVITES", started(TeamMenuActivity.class).getStringExtra("SOURCE"));
    }

    @Test
    public void aMemberWithoutTeamsSeesTheEmptyList() {
        TeamFragment teams = teamsTab("leela.teams@example.com", "teams12345");
        assertEquals(View.VISIBLE, teams.getView().findViewById(R.id.tv_no_info).getVisibility());
        assertEquals("You are not part of any team yet.", ((TextView) teams.getView().findViewById(R.id.tv_no_info)).getText().toString());
        ((SearchView) teams.getView().findViewById(R.id.search_team)).setQuery("ab", false);
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuOffersCreateJoinAndManage() {
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        teams.getView().findViewById(R.id.fab_button).performClick();
        pick(teams.getChildFragmentManager(), "Join a Team");
        Intent join = started(TeamMenuActivity.class);
        assertEquals("JOIN A TEAM", join.getStringExtra("SOURCE"));
        // The extras are the strings "true" and "false", not booleans.
        assertEquals("false", join.getStringExtra("ADMIN_CREATION"));

        teams.getView().findViewById(R.id.fab_button).performClick();
        pick(teams.getChildFragmentManager(), "Create a Team");
        assertEquals("CREATE A TEAM", started(TeamMenuActivity.class).getStringExtra("SOURCE"));
    }

    @Test
    public void whenOnlyAdminsCreateTeamsTheMenuAndTheFormHoldIt() {
        // The feature is set before the tab opens so that the menu is built with it.
        features().addProperty("admin_only_teams_creation", "true");
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        teams.getView().findViewById(R.id.fab_button).performClick();
        // pick is expected to fail with an AssertionError when the entry is missing. If it
        // succeeds, the IllegalStateException is not caught and the test fails.
        try {
            pick(teams.getChildFragmentManager(), "Create a Team");
            throw new IllegalStateException("Create a Team offered");
        } catch (AssertionError expected) {
            // only Join and Manage are offered
        }
        pick(teams.getChildFragmentManager(), "Manage Invites");
        Intent manage = started(TeamMenuActivity.class);
        assertEquals("true", manage.getStringExtra("ADMIN_CREATION"));

        TeamMenuActivity menu = open(TeamMenuActivity.class, manage);
        menu.findViewById(R.id.tv_create_team).performClick();
        waitFor(() -> menu.findViewById(R.id.btnCreate) != null);
        // Even from the menu, the create form's button stays disabled while creation is limited to
        // admins.
        assertFalse(menu.findViewById(R.id.btnCreate).isEnabled());

        // putExtra changes the same manage intent, so this opening keeps ADMIN_CREATION "true" and
        // goes straight to the create form.
        TeamMenuActivity direct = open(TeamMenuActivity.class, manage.putExtra("SOURCE", "CREATE A TEAM"));
        waitFor(() -> direct.findViewById(R.id.btnCreate) != null);
        assertFalse(direct.findViewById(R.id.btnCreate).isEnabled());
    }
}
