/*
 * Robolectric tests of a team's details screen: its header and four sections, the leader's edit
 * flow through the create-team form with pull to refresh, leaving a team as member or as leader,
 * and booking or using credits for the team. Each screen is opened from the intent an earlier
 * click started, so the steps must run in order. The text helpers read a TextView by id from a
 * view or from an activity's decor view, and listed counts the rows of one section's list. The
 * tests treat Studio Kite as led by the signed-in user and Orbit Analytics as a team where that
 * user is only a member.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.printDocument.PrintingDocsActivity;
import com.solvitec.workingdom.printDocument.PrintingFormActivity;
import com.solvitec.workingdom.teamBooking.CreateTeamActivity;
import com.solvitec.workingdom.teamBooking.TeamsTestBase;
import com.solvitec.workingdom.uploadDocuments.DocumentsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TeamDetailsTest extends TeamsTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        // Searching the decor view finds the view anywhere in the window, not only inside the
        // content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static int listed(TeamDetailsActivity details, int section) {
        // The count is of the RecyclerView inside the chosen section, not of the whole screen.
        return count(section(details, section).findViewById(R.id.recyclerView));
    }

    @Test
    public void detailsShowTheHeaderAndTheFourSections() {
        TeamDetailsActivity details = openTeam("Studio Kite");
        assertEquals("Studio Kite", text(details, R.id.tv_team_name));
        assertEquals("TEAM CODE - KITE01", text(details, R.id.tv_team_code));
        assertEquals("12 LAKE VIEW ROAD, BENGALURU 560038", text(details, R.id.tv_team_address));
        // Only the ending is fixed; the text before " 3 members" is not checked.
        assertEquals(true, text(details, R.id.tv_created_at).endsWith(" 3 members"));
        // The sections hold 5 bookings, 3 members, 1 credit pack and 1 coupon.
        assertEquals(5, listed(details, 0));
        assertEquals(3, listed(details, 1));
        assertEquals(1, listed(details, 2));
        assertEquals(1, listed(details, 3));
    }

    @Test
    public void theLeaderEditsTheTeamAndAPullToRefreshShowsIt() throws Exception {
        TeamDetailsActivity first = openTeam("Studio Kite");
        // A second details screen is built from the first one's intent through a controller, so
        // the test keeps a handle on the activity it refreshes later.
        ActivityController<TeamDetailsActivity> details = Robolectric.buildActivity(TeamDetailsActivity.class, first.getIntent()).setup();
        // The content-hiding view is gone once the details have loaded, and edit is only tried
        // after that; compare the test where the details never load.
        waitFor(() -> details.get().findViewById(R.id.content_hiding_view).getVisibility() == View.GONE);
        shadowOf(details.get()).clickMenuItem(R.id.ic_edit);
        Intent edit = started(CreateTeamActivity.class);
        // The edit form receives the team code in the TEAM_DETAIL_BUNDLE extra.
        assertEquals("KITE01", edit.getBundleExtra("TEAM_DETAIL_BUNDLE").getString("TEAM_CODE"));
        CreateTeamActivity form = open(CreateTeamActivity.class, edit);
        assertEquals("Product design studio.", text(form, R.id.metTeamDescription));

        type(form, R.id.metTeamDescription, "Design and research.");
        type(form, R.id.met_gst, "29ABC");
        // A GST value such as "29ABC" is rejected: the field shows an error and the form stays
        // open.
        form.findViewById(R.id.btnCreate).performClick();
        assertNotNull(((MaterialEditText) form.findViewById(R.id.met_gst)).getError());
        assertFalse(form.isFinishing());
        type(form, R.id.met_gst, "");
        // The storage and camera permissions are granted before the logo tap that leads to taking
        // a photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.tv_add_team_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(form).peekNextStartedActivityForResult().intent;
        // The camera result carries an 8×8 bitmap in the "data" extra, and the form takes it as
        // the new logo.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.btnCreate).performClick();
        // With the GST cleared and a logo set, saving finishes the form and shows the update
        // toast.
        waitFor(form::isFinishing);
        assertEquals("Team details updated.", ShadowToast.getTextOfLatestToast());

        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // fetches it to call onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        TeamDetailsActivity before = details.get();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(before.findViewById(R.id.root_swipe))).onRefresh();
        // The refreshed screen shows the description saved in the form.
        waitFor(() -> "Design and research.".equals(text(details.get(), R.id.tv_team_description)));
        // The new logo is served at the team's photo URL, so it loads in place of the letter tile.
        ImageView logo = details.get().findViewById(R.id.iv_team_logo);
        // TextDrawable is the letter tile; any other drawable means the uploaded logo was loaded.
        waitFor(() -> logo.getDrawable() != null && !(logo.getDrawable() instanceof TextDrawable));
        // The activity held before the refresh is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(before));
    }

    @Test
    public void aMemberCannotEditButLeavesTheTeam() {
        TeamDetailsActivity details = openTeam("Orbit Analytics");
        assertEquals("No bookings yet.", text(section(details, 0), R.id.tv_no_data_message));
        // For a member, edit only shows a toast and starts no form.
        shadowOf(details).clickMenuItem(R.id.ic_edit);
        assertEquals("Only leader can edit team details.", ShadowToast.getTextOfLatestToast());
        shadowOf(details).clickMenuItem(R.id.add_docs_team);
        // Add docs opens the documents screen with the team slug.
        assertEquals("orbit-analytics", started(DocumentsActivity.class).getStringExtra("TEAM_SLUG"));

        shadowOf(details).clickMenuItem(R.id.leave_team);
        assertEquals("Leave Orbit Analytics", dialogTitle());
        // Confirming the leave dialog finishes the details screen, and a toast names the team.
        dialogTap(R.id.tv_yes);
        waitFor(details::isFinishing);
        assertEquals("You have left Orbit Analytics.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeaderMustHandOverBeforeLeaving() {
        TeamDetailsActivity details = openTeam("Studio Kite");
        shadowOf(details).clickMenuItem(R.id.leave_team);
        // For the leader, leave asks for a handover instead, and confirming it keeps the screen
        // open.
        assertEquals("Transfer Leadership", dialogTitle());
        dialogTap(R.id.tv_yes);
        assertFalse(details.isFinishing());
    }

    @Test
    public void editIsRefusedWhileTheDetailsHaveNotLoaded() {
        // The team row is clicked from the teams tab instead of through openTeam, so the details
        // intent exists before anything has loaded.
        team(teamsTab("asha@example.com", "secret123").getView().findViewById(R.id.recyclerViewTeams), "Studio Kite").performClick();
        Intent intent = started(TeamDetailsActivity.class);
        // Once the server is stopped the details never load, so edit is refused with the same
        // toast a member gets.
        server.stop();
        TeamDetailsActivity details = open(TeamDetailsActivity.class, intent);
        shadowOf(details).clickMenuItem(R.id.ic_edit);
        assertEquals("Only leader can edit team details.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLeaderBooksForTheTeamAndUsesItsCredits() {
        TeamDetailsActivity details = openTeam("Studio Kite");
        // Each section's btn is its action: in section 0 it books a seat, and in section 2 it uses
        // the team's credits.
        section(details, 0).findViewById(R.id.btn).performClick();
        Intent book = started(QuickBookSeatActivity.class);
        assertEquals("studio-kite", book.getStringExtra("TEAM_SLUG"));
        // 401 is the team booking id the quick-book screen receives; the 0 is only the default
        // used when the extra is absent.
        assertEquals(401, book.getIntExtra("TEAM_BOOKING_ID", 0));
        assertEquals("Leader", book.getStringExtra("USER_LEVEL"));
        open(QuickBookSeatActivity.class, book);

        section(details, 2).findViewById(R.id.btn).performClick();
        Intent credits = started(PrintingDocsActivity.class);
        assertEquals("TEAMS", credits.getStringExtra("SOURCE"));
        // SHARE_CREDITS is passed as the string "true", not as a boolean.
        assertEquals("true", credits.getStringExtra("SHARE_CREDITS"));

        // A request of another team, whose cancelling is declined, leaves the page's own team for a new print.
        View prints = open(PrintingDocsActivity.class, credits).getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        RecyclerView requests = prints.findViewById(R.id.recyclerView);
        waitFor(() -> count(requests) == 1);
        row(requests, 0).findViewById(R.id.tv_cancel_request).performClick();
        // Declining the cancel dialog keeps the one request in the list.
        dialogTap(R.id.tv_no);
        prints.findViewById(R.id.add_print_fab_button).performClick();
        // The new print form receives the slug of this page's team.
        assertEquals("studio-kite", started(PrintingFormActivity.class).getStringExtra("TEAM_SLUG"));
    }

    @Test
    public void aMemberBooksWhenTheFeatureAndTheLeaderAllowIt() {
        // This sign-in is as a Studio Kite member rather than its leader, and the quick-book
        // screen gets the "Member" level.
        TeamDetailsActivity details = openTeam("nikhil.teams@example.com", "teams12345", "Studio Kite");
        section(details, 0).findViewById(R.id.btn).performClick();
        assertEquals("Member", started(QuickBookSeatActivity.class).getStringExtra("USER_LEVEL"));
    }

    @Test
    public void aMemberCannotBookWhenTheFeatureIsOff() {
        // Setting member_bookings_for_team_members to "false" before sign-in makes the book action
        // show a refusal dialog.
        features().addProperty("member_bookings_for_team_members", "false");
        TeamDetailsActivity details = openTeam("nikhil.teams@example.com", "teams12345", "Studio Kite");
        section(details, 0).findViewById(R.id.btn).performClick();
        assertEquals("Cannot Book a Seat", dialogTitle());
    }

    @Test
    public void aMemberCannotBookWhenTheLeaderDoesNotAllowIt() {
        TeamDetailsActivity details = openTeam("Orbit Analytics");
        // In Orbit Analytics the signed-in user is a member, and booking is refused with the same
        // dialog even though the feature is on.
        section(details, 0).findViewById(R.id.btn).performClick();
        assertEquals("Cannot Book a Seat", dialogTitle());
    }
}
