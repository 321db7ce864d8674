/*
 * Robolectric tests of the team hub reached from the teams tab: creating a team with a camera
 * logo, the checks on name and code, joining by code, and accepting or declining invites. fromMenu
 * opens the hub on the tab chosen in the floating button's sheet. tap first idles the main looper
 * so the screens' double-tap guard lets the click through. reloadTeams switches the dashboard to
 * home and back, so the teams list is built again and reflects what the test changed.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.TeamFragment;
import com.solvitec.workingdom.teamBooking.TeamsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TeamMenuTest extends TeamsTestBase {

    /** From the teams tab's menu, the hub opened on the chosen tab. */
    private static TeamMenuActivity fromMenu(TeamFragment teams, String choice) {
        teams.getView().findViewById(R.id.fab_button).performClick();
        pick(teams.getChildFragmentManager(), choice);
        // The hub is built from the intent the sheet choice started.
        return open(TeamMenuActivity.class, started(TeamMenuActivity.class));
    }

    /** Taps a view after the screens' double-tap guard (1 to 1.1 s on the uptime clock) has passed. */
    private static void tap(Activity a, int id) {
        // Two seconds of looper time covers the 1 to 1.1 s guard with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
    }

    private static TeamFragment reloadTeams(TeamFragment teams) {
        DashboardActivity dashboard = (DashboardActivity) teams.getActivity();
        // Going to home and back yields a fresh teams fragment, and the wait is for its list
        // adapter to be set.
        tab(dashboard, R.id.home);
        TeamFragment again = tab(dashboard, R.id.teams);
        waitFor(() -> ((RecyclerView) again.getView().findViewById(R.id.recyclerViewTeams)).getAdapter() != null);
        return again;
    }

    @Test
    public void createATeamWithALogoTakenWithTheCamera() {
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        TeamMenuActivity menu = fromMenu(teams, "Create a Team");
        type(menu, R.id.metName, "Paper Plane");
        // The code is typed in lower case; the next test shows that codes are compared in upper
        // case.
        type(menu, R.id.metTeamCode, "plane7");
        type(menu, R.id.metTeamDescription, "Small press.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(menu, R.id.iv_edit_team_logo);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(menu).peekNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result carries an 8×8 bitmap in the "data" extra, which becomes the team
        // logo.
        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        tap(menu, R.id.btnCreate);
        waitFor(menu::isFinishing);
        assertEquals("Team Paper Plane created.", ShadowToast.getTextOfLatestToast());

        RecyclerView list = reloadTeams(teams).getView().findViewById(R.id.recyclerViewTeams);
        // The new team brings the list to 8 rows.
        assertEquals(8, count(list));
        View created = team(list, "Paper Plane");
        assertEquals("Paper Plane", ((TextView) created.findViewById(R.id.tv_team_name)).getText().toString());
        // A team with a logo does not get the letter tile, even before the image has loaded.
        assertFalse(((ImageView) created.findViewById(R.id.iv_icon_team)).getDrawable() instanceof TextDrawable);
        // The logo is served at the URL the team's answer gives, so it loads.
        waitFor(() -> ((ImageView) created.findViewById(R.id.iv_icon_team)).getDrawable() != null);
    }

    @Test
    public void createNeedsANameAndAFreeCode() {
        TeamMenuActivity menu = fromMenu(teamsTab("asha@example.com", "secret123"), "Create a Team");
        type(menu, R.id.metTeamCode, "KITE02");
        // With no name, create marks the name field with an error and the form stays open.
        tap(menu, R.id.btnCreate);
        assertNotNull(((MaterialEditText) menu.findViewById(R.id.metName)).getError());

        type(menu, R.id.metName, "Kite Two");
        // "kite01" clashes with the existing KITE01, so the refusal names the code in upper case.
        type(menu, R.id.metTeamCode, "kite01");
        tap(menu, R.id.btnCreate);
        waitFor(() -> dialogShows("A team with the code KITE01 already exists."));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void joinATeamByItsCode() {
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        TeamMenuActivity menu = fromMenu(teams, "Join a Team");
        // An empty code marks the code field, which uses the id met_member_email.
        menu.findViewById(R.id.btn_join_team).performClick();
        assertNotNull(((MaterialEditText) menu.findViewById(R.id.met_member_email)).getError());

        type(menu, R.id.met_member_email, "NOPE00");
        menu.findViewById(R.id.btn_join_team).performClick();
        waitFor(() -> dialogShows("No team found with this code."));

        ((EditText) menu.findViewById(R.id.met_member_email)).setText("harbor");
        // Lower-case "harbor" still matches Harbor Collective's code, and sending the request
        // finishes the hub.
        menu.findViewById(R.id.btn_join_team).performClick();
        waitFor(menu::isFinishing);
        assertEquals("Your request to join Harbor Collective has been sent to its leader.", ShadowToast.getTextOfLatestToast());

        // A second request for the same team is refused with a dialog.
        TeamMenuActivity again = fromMenu(teams, "Join a Team");
        type(again, R.id.met_member_email, "HARBOR");
        again.findViewById(R.id.btn_join_team).performClick();
        waitFor(() -> dialogShows("You have already asked to join Harbor Collective."));
    }

    @Test
    public void acceptOneInviteAndDeclineTheOther() {
        TeamFragment teams = teamsTab("asha@example.com", "secret123");
        teams.getView().findViewById(R.id.tv_view_invites).performClick();
        Intent invites = started(TeamMenuActivity.class);
        TeamMenuActivity menu = open(TeamMenuActivity.class, invites);
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // Two invites are pending, and Harbor Collective is listed first.
        waitFor(() -> count(list) == 2);
        assertEquals("Harbor Collective", ((TextView) row(list, 0).findViewById(R.id.tv_team_name)).getText().toString());
        View accept = row(list, 0).findViewById(R.id.btn_accept);
        // A positive height shows that the row was laid out, so the click lands on a real button.
        assertTrue(accept.getHeight() > 0);
        accept.performClick();
        // A quick second tap finds its row gone and does nothing.
        accept.performClick();
        waitFor(menu::isFinishing);
        assertEquals("You are now a member of Harbor Collective.", ShadowToast.getTextOfLatestToast());
        // Accepting adds the team, bringing the list to 8 rows.
        assertEquals(8, count(reloadTeams(teams).getView().findViewById(R.id.recyclerViewTeams)));

        // A controller is used here so the test can destroy this screen while the decline is still
        // in flight.
        ActivityController<TeamMenuActivity> second = Robolectric.buildActivity(TeamMenuActivity.class, invites).setup();
        RecyclerView rest = second.get().findViewById(R.id.recyclerView);
        waitFor(() -> count(rest) == 1);
        // The remaining invite shows an empty description.
        assertEquals("", ((TextView) row(rest, 0).findViewById(R.id.tv_description)).getText().toString());
        View reject = row(rest, 0).findViewById(R.id.btn_reject);
        reject.performClick();
        reject.performClick();
        // Left before the reply: the invite is still declined, and the answer finds no screen.
        second.pause().stop().destroy();
        // settle lets the pending decline reply arrive after the screen has been destroyed.
        settle();

        TeamMenuActivity none = open(TeamMenuActivity.class, invites);
        // With both invites handled, the hub shows the no-info text and the check-now control.
        waitFor(() -> none.findViewById(R.id.tv_no_info_txt).getVisibility() == View.VISIBLE);
        assertTrue(none.findViewById(R.id.tv_chk_now).getVisibility() == View.VISIBLE);
    }
}
