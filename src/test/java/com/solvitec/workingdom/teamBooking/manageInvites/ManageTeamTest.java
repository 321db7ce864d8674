package com.solvitec.workingdom.teamBooking.manageInvites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.checkins.MemberCheckInActivity;
import com.solvitec.workingdom.teamBooking.RemoveAndTransferLeaderShipActivity;
import com.solvitec.workingdom.teamBooking.TeamsTestBase;
import com.solvitec.workingdom.teamBooking.teamDetailSection.TeamDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageTeamTest extends TeamsTestBase {

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_user_name)).getText().toString();
    }

    /** The details' members section button: the leader's invites and requests, or a member's invite form. */
    private static Intent manageMembers(TeamDetailsActivity details, Class<? extends android.app.Activity> expected) {
        section(details, 1).findViewById(R.id.btn).performClick();
        return started(expected);
    }

    /** From the team details, a member's page (0 Asha, 1 Nikhil, 2 Priya in Studio Kite). */
    private static RemoveAndTransferLeaderShipActivity member(TeamDetailsActivity details, int position) {
        row(section(details, 1).findViewById(R.id.recyclerView), position).performClick();
        return open(RemoveAndTransferLeaderShipActivity.class, started(RemoveAndTransferLeaderShipActivity.class));
    }

    /** The invites list once it holds count invites and its second load (from onResume) has arrived too. */
    private static RecyclerView invited(ManageInvitesActivity invites, int count) {
        RecyclerView list = invites.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == count);
        settle();
        return list;
    }

    @Test
    public void theLeaderInvitesByEmailAndCancelsAnInvite() {
        Intent manage = manageMembers(openTeam("Studio Kite"), ManageInvitesActivity.class);
        ManageInvitesActivity invites = open(ManageInvitesActivity.class, manage);
        RecyclerView list = invited(invites, 1);
        assertEquals("Leela Das", name(list, 0));

        invites.findViewById(R.id.invite_fab_button).performClick();
        InviteMemberActivity form = open(InviteMemberActivity.class, started(InviteMemberActivity.class));
        type(form, R.id.met_member_email, "ravi@example.com");
        form.findViewById(R.id.btn_invite_member).performClick();
        waitFor(form::isFinishing);
        assertEquals("An invite has been sent to ravi@example.com.", ShadowToast.getTextOfLatestToast());

        ManageInvitesActivity again = open(ManageInvitesActivity.class, manage);
        RecyclerView sent = invited(again, 2);
        row(sent, 0).performClick();
        assertEquals("Cancel Invite", dialogTitle());
        dialogTap(R.id.tv_yes);
        waitFor(() -> count(sent) == 1);
        assertEquals("The invite to Leela Das has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi Menon", name(sent, 0));
    }

    @Test
    public void anInviteCancelledFromASearchStaysGone() {
        ManageInvitesActivity invites = open(ManageInvitesActivity.class, manageMembers(openTeam("Studio Kite"), ManageInvitesActivity.class));
        RecyclerView list = invited(invites, 1);
        SearchView search = invites.findViewById(R.id.searchView);
        search.setQuery("lee", false);
        row(list, 0).performClick();
        dialogTap(R.id.tv_yes);
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, invites.findViewById(R.id.tv_no_info_txt).getVisibility());
        search.setQuery("", false);
        assertEquals(0, count(list));
    }

    @Test
    public void aMemberInvitesOnlyARegisteredEmail() {
        InviteMemberActivity form = open(InviteMemberActivity.class, manageMembers(openTeam("Orbit Analytics"), InviteMemberActivity.class));
        type(form, R.id.met_member_email, "not an email");
        form.findViewById(R.id.btn_invite_member).performClick();
        assertNotNull(((MaterialEditText) form.findViewById(R.id.met_member_email)).getError());

        type(form, R.id.met_member_email, "nobody@example.com");
        form.findViewById(R.id.btn_invite_member).performClick();
        waitFor(() -> "No member is registered with this email.".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.met_member_email, "meera.teams@example.com");
        form.findViewById(R.id.btn_invite_member).performClick();
        waitFor(() -> "Meera Iyer is already in this team.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theLeaderAcceptsOneJoinRequestAndDeclinesTheOther() {
        TeamDetailsActivity details = openTeam("Studio Kite");
        ManageInvitesActivity invites = open(ManageInvitesActivity.class, manageMembers(details, ManageInvitesActivity.class));
        invites.findViewById(R.id.tv_locations).performClick();
        waitFor(() -> invites.findViewById(R.id.memberSearch) != null);
        RecyclerView list = invites.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        assertEquals("Farhan Ali", name(list, 0));

        row(list, 0).performClick();
        dialogTap(R.id.tv_yes);
        waitFor(() -> "Farhan Ali has joined the team.".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).performClick();
        dialogTap(R.id.tv_book_for_someone_else);
        waitFor(() -> "The request of Meera Iyer has been declined.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, invites.findViewById(R.id.tv_no_info_txt).getVisibility());

        assertEquals(4, count(section(reopen(details.getIntent()), 1).findViewById(R.id.recyclerView)));
    }

    @Test
    public void theLeaderRemovesAMemberHandsOverAndSeesCheckIns() {
        TeamDetailsActivity details = openTeam("Studio Kite");
        RemoveAndTransferLeaderShipActivity nikhil = member(details, 1);
        nikhil.findViewById(R.id.member_check_in_history_card).performClick();
        Intent checkIns = started(MemberCheckInActivity.class);
        assertEquals("TEAM", checkIns.getStringExtra("SOURCE"));
        assertEquals("nikhil-bose-teams", checkIns.getStringExtra("MEMBER_SLUG"));
        MemberCheckInActivity history = open(MemberCheckInActivity.class, checkIns);
        waitFor(() -> history.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE);
        assertEquals("No check-ins yet.", ((TextView) history.findViewById(R.id.tv_info)).getText().toString());

        nikhil.findViewById(R.id.remove_member_card).performClick();
        assertEquals("Remove Member", dialogTitle());
        dialogTap(R.id.tv_yes);
        waitFor(nikhil::isFinishing);
        assertEquals("Nikhil Bose has been removed from the team.", ShadowToast.getTextOfLatestToast());

        RemoveAndTransferLeaderShipActivity priya = member(details, 2);
        priya.findViewById(R.id.transfer_leadership_card).performClick();
        dialogTap(R.id.tv_yes);
        waitFor(priya::isFinishing);
        assertEquals("Priya Nair is now the leader of Studio Kite.", ShadowToast.getTextOfLatestToast());

        TeamDetailsActivity after = reopen(details.getIntent());
        assertEquals(2, count(section(after, 1).findViewById(R.id.recyclerView)));
        shadowOf(after).clickMenuItem(R.id.ic_edit);
        assertEquals("Only leader can edit team details.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberCannotRemoveNorSeeCheckIns() {
        RemoveAndTransferLeaderShipActivity asha = member(openTeam("Orbit Analytics"), 1);
        assertFalse(asha.findViewById(R.id.remove_member_card).isEnabled());
        assertFalse(asha.findViewById(R.id.transfer_leadership_card).isEnabled());
        asha.findViewById(R.id.member_check_in_history_card).performClick();
        assertEquals("You don't have authorization to view check-in history", ShadowToast.getTextOfLatestToast());
    }
}
