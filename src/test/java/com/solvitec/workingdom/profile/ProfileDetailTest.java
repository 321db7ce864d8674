/*
 * Walks the member profile screens for the signed-in member. These are the member's own profile
 * reached from the account tab, the followers and following lists, member suggestions with paging
 * and search, another member's profile, and the edit screen. The static helpers myProfile, edit,
 * page, tapMember, followLabel and tapRow each reach a screen or a row and wait for its data, so
 * tests can chain them. findViewHolderForAdapterPosition only finds holders for laid-out rows, so
 * the row helpers measure and lay out each list themselves first. The base class's server is
 * stopped and restarted to test offline behaviour.
 */
package com.solvitec.workingdom.profile;

import static com.solvitec.workingdom.bottomNavFragments.AccountTabTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.SetUpUserProfileActivity;
import com.solvitec.workingdom.boardRoomFragments.ChatDetailsActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.profile.cover.CoverImageActivity;
import com.solvitec.workingdom.profile.followers.FollowMembersActivity;
import com.solvitec.workingdom.profile.followers.FollowersFrag;
import com.solvitec.workingdom.profile.followers.FollowingFrag;
import com.solvitec.workingdom.profile.followers.SocialMemberActivity;
import com.solvitec.workingdom.scan.QRCodeActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest extends SignInTestBase {

    /** From the account tab's header: my own profile, once shown. */
    static ProfileDetailActivity myProfile(ProfileFragment account) {
        // The header's profile layout opens ProfileDetailActivity for the signed-in member.
        account.getView().findViewById(R.id.profile_layout).performClick();
        ProfileDetailActivity me = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        // startsWith accepts further text after the name.
        waitFor(() -> text(me, R.id.tv_user_name).startsWith("Asha Rao"));
        return me;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays a list out and taps the row whose tv_member_name reads name (or, with inner, that view of it). */
    static void tapMember(RecyclerView rv, String name, int inner) {
        // Waits for at least one row, so a list that has not loaded yet does not fail the search
        // below straight away.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // The list is given exactly 1080 px of width and an unspecified height so it can grow to
        // fit every row, giving each row a holder to look up by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // The first row with a matching name wins. An inner of 0 taps the whole row; any other
            // id taps that view inside it, such as the follow border.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_member_name)).getText())) {
                (inner == 0 ? row : row.findViewById(inner)).performClick();
                return;
            }
        }
        // Reached only when no row shows the name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void myProfileSetsPrivacyCoverShowsMyQrAndOpensEdit() {
        ProfileFragment account = account();
        ProfileDetailActivity me = myProfile(account);
        // The member starts with one follower.
        assertEquals("1 followers", text(me, R.id.tv_followers));

        // Ticking the checkbox makes the profile private; the account tab's header follows once
        // the change has gone through.
        me.findViewById(R.id.cb_profile_private).performClick();
        waitForToast("Your profile is now private.");
        waitFor(() -> "Private Profile".equals(((TextView) account.getView().findViewById(R.id.tv_profile_type)).getText().toString()));

        me.findViewById(R.id.cover_card).performClick();
        Intent pick = started(CoverImageActivity.class);
        CoverImageActivity cover = open(CoverImageActivity.class, pick);
        // Choosing the second cover stores position 1 in the COVER_IMAGE preferences.
        tapRow(cover.findViewById(R.id.rv_cover), 1);
        assertEquals(1, me.getSharedPreferences("COVER_IMAGE", Context.MODE_PRIVATE).getInt("POSITION", 0));
        // The cover screen's result is handed to the profile by hand, with request code 88.
        me.onActivityResult(88, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

        me.findViewById(R.id.qr_card).performClick();
        QRCodeActivity qr = open(QRCodeActivity.class, started(QRCodeActivity.class));
        assertEquals("Asha Rao", text(qr, R.id.tv_name));
        // The QR screen shows the member's name and has drawn a code image.
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());

        me.findViewById(R.id.btn_edit_profile).performClick();
        // The edit screen is told that it was opened from the profile.
        assertEquals("PROFILE", started(SetUpUserProfileActivity.class).getStringExtra("INTENT_FROM"));
    }

    /** The follow button's label on the member's row. */
    static String followLabel(RecyclerView rv, String name) {
        // Lays out the list as tapMember does, but without waiting. It returns the label of the
        // first matching row, or null when no row shows the name yet, which the paging loop below
        // uses as its condition.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_member_name)).getText()))
                return ((TextView) row.findViewById(R.id.tv_follow)).getText().toString();
        }
        return null;
    }

    static void tapRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // The holder at that position has to exist after layout, or this throws.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aFollowersProfileFollowUnfollowAndMessage() {
        ProfileDetailActivity me = myProfile(account());
        me.findViewById(R.id.followers_layout).performClick();
        SocialMemberActivity social = open(SocialMemberActivity.class, started(SocialMemberActivity.class));
        // Tapping a follower's row opens that follower's profile.
        tapMember(page(social, FollowersFrag.class).findViewById(R.id.rv_following), "Meera Iyer", 0);
        Intent open = started(ProfileDetailActivity.class);
        // A profile opened from a member list is tagged MEM_PROFILE.
        assertEquals("MEM_PROFILE", open.getStringExtra("SOURCE"));
        ProfileDetailActivity meera = open(ProfileDetailActivity.class, open);
        waitFor(() -> "Meera Iyer".equals(text(meera, R.id.tv_user_name)));
        // This follower's profile is public, so the private notice stays hidden.
        assertEquals(View.GONE, meera.findViewById(R.id.tv_private_profile).getVisibility());

        // Follow and unfollow each show a toast and flip the button's label.
        meera.findViewById(R.id.btn_follow).performClick();
        waitForToast("You are now following Meera Iyer.");
        assertEquals("Unfollow", text(meera, R.id.btn_follow));
        meera.findViewById(R.id.btn_follow).performClick();
        waitForToast("You have unfollowed Meera Iyer.");
        assertEquals("Follow", text(meera, R.id.btn_follow));

        meera.findViewById(R.id.btn_message).performClick();
        Intent chat = started(ChatDetailsActivity.class);
        // Message opens a chat addressed by member id 700 and the follower's name.
        assertEquals(700, chat.getIntExtra("MEMBER_ID", 0));
        assertEquals("Meera Iyer", chat.getStringExtra("SENDER_NAME"));
    }

    @Test
    public void suggestionsFollowAPrivateMemberWhoThenShowsInFollowingAndCanBeUnfollowed() {
        ProfileFragment account = account();
        ProfileDetailActivity me = myProfile(account);
        me.findViewById(R.id.followers_layout).performClick();
        SocialMemberActivity social = open(SocialMemberActivity.class, started(SocialMemberActivity.class));
        ViewPager pager = social.findViewById(R.id.view_pager_social);
        // Page 1 of the pager is the following list, which is empty at first.
        pager.setCurrentItem(1);
        waitFor(() -> true);
        View following = page(social, FollowingFrag.class);
        waitFor(() -> following.findViewById(R.id.empty_following_layout).getVisibility() == View.VISIBLE);
        // The empty list's add button opens the member suggestions.
        following.findViewById(R.id.fab_button).performClick();

        // Offline, no page arrives, and a search in the empty list finds nothing.
        Intent suggest = started(FollowMembersActivity.class);
        // The server stops before the suggestions screen starts, so its first page fails.
        server.stop();
        FollowMembersActivity offline = open(FollowMembersActivity.class, suggest);
        waitForToast(offline.getString(R.string.txtNoInternetConnection));
        ((SearchView) offline.findViewById(R.id.search_view)).setQuery("kab", false);
        waitForToast("No result found");
        // The same intent then opens a fresh suggestions screen against the restarted server.
        server = BackendServer.start(8765);
        FollowMembersActivity suggestions = open(FollowMembersActivity.class, suggest);
        RecyclerView members = suggestions.findViewById(R.id.rv_members);
        // More than one suggestion must have arrived before paging starts.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 1);
        // Scrolled to the end, the list loads the next page, until Kabir's is in.
        androidx.core.widget.NestedScrollView scroll = suggestions.findViewById(R.id.nested_scroll_view);
        while (followLabel(members, "Kabir Das") == null) {
            int loaded = members.getAdapter().getItemCount();
            // The scroll view is made 10 px tall so the loaded rows overflow it, then scrolled by
            // 1 << 20 (1048576) px, far past the content, which lands it at the bottom and asks
            // for the next page.
            scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
            scroll.layout(0, 0, 1080, 10);
            scroll.scrollTo(0, 1 << 20);
            // loaded is the count before the scroll, so each pass waits for the list to grow.
            waitFor(() -> members.getAdapter().getItemCount() > loaded);
        }
        // The full count is kept to compare against once the search is cleared.
        int suggested = members.getAdapter().getItemCount();
        SearchView search = suggestions.findViewById(R.id.search_view);
        search.setQuery("kab", false);
        // "kab" narrows the loaded suggestions to a single member.
        assertEquals(1, members.getAdapter().getItemCount());
        // Tapping the follow border follows that member, and the label turns to Following.
        tapMember(members, "Kabir Das", R.id.follow_card_border);
        waitFor(() -> "Following".equals(followLabel(members, "Kabir Das")));
        search.setQuery("", false);
        // Clearing the query brings back every loaded suggestion, and the others are still
        // unfollowed.
        assertEquals(suggested, members.getAdapter().getItemCount());
        assertEquals("Follow", followLabel(members, "Ravi Menon"));
        assertEquals("Follow", followLabel(members, "Meera Iyer"));
        tapMember(members, "Kabir Das", 0);
        ProfileDetailActivity kabir = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        waitFor(() -> "Kabir Das".equals(text(kabir, R.id.tv_user_name)));
        // This profile is private and is already followed, so the button offers Unfollow.
        assertEquals(View.VISIBLE, kabir.findViewById(R.id.tv_private_profile).getVisibility());
        assertEquals("Unfollow", text(kabir, R.id.btn_follow));

        // Back on the lists: following now holds Kabir, and unfollowing him there empties it.
        waitFor(() -> "following (1)".contentEquals(((com.google.android.material.tabs.TabLayout) social.findViewById(R.id.tab_layout_social)).getTabAt(1).getText()));
        RecyclerView list = following.findViewById(R.id.rv_following);
        // Unfollowing from the list row removes the member, which empties the list.
        tapMember(list, "Kabir Das", R.id.follow_card_border);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Seeing a private profile leaves my own privacy as it was.
        assertEquals("Public Profile", ((TextView) account.getView().findViewById(R.id.tv_profile_type)).getText().toString());
    }

    /** The view of the followers or following page of the social screen. */
    static View page(SocialMemberActivity social, Class<?> cls) {
        waitFor(() -> true);
        for (Fragment f : social.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void editMyProfileRefusesATakenNumberThenSavesAndReadsItBack() {
        ProfileDetailActivity me = myProfile(account());
        SetUpUserProfileActivity edit = edit(me);
        // Postal code and country are typed along with a mobile number that another member holds,
        // so the server refuses the update.
        type(edit, R.id.metPostalCodeSetUpProfile, "560038");
        type(edit, R.id.metCountrySetUpProfile, "India");
        type(edit, R.id.metMobileSetUpProfile, "9123456780");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitForToast("A member with this mobile number already exists.");

        // The member's own number is accepted, and the edit screen closes.
        type(edit, R.id.metMobileSetUpProfile, "9876543210");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Your profile has been updated.");
        assertTrue(edit.isFinishing());
        // Reopening the edit screen shows the saved country and postal code as the server now
        // holds them.
        SetUpUserProfileActivity again = edit(me);
        assertEquals("India", text(again, R.id.metCountrySetUpProfile));
        assertEquals("560038", text(again, R.id.metPostalCodeSetUpProfile));
    }

    /** My profile's edit button: the edit screen, once it shows the profile the server holds. */
    static SetUpUserProfileActivity edit(ProfileDetailActivity me) {
        me.findViewById(R.id.btn_edit_profile).performClick();
        SetUpUserProfileActivity edit = open(SetUpUserProfileActivity.class, started(SetUpUserProfileActivity.class));
        // The mobile field fills only once the profile has arrived, so seeing the member's number
        // marks the screen as loaded.
        waitFor(() -> "9876543210".equals(text(edit, R.id.metMobileSetUpProfile)));
        return edit;
    }
}
