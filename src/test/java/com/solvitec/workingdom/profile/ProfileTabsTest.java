/*
 * Robolectric tests of the profile screen's tab pager, run against the backend server the base
 * class starts before each test. The page helper selects a tab and waits for the ViewPager to move
 * to it. It then finds that page's fragment by class, waits for its list to have rows, and lays
 * the list out at a fixed width so every row is bound. One test reads the row counts on four tabs
 * of the signed-in member's own profile. The other reaches another member's profile through the
 * followers screen and checks that only two tabs show, with the posts page's empty message.
 */
package com.solvitec.workingdom.profile;

import static com.solvitec.workingdom.bottomNavFragments.AccountTabTest.account;
import static com.solvitec.workingdom.profile.ProfileDetailTest.myProfile;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.profile.followers.FollowersFrag;
import com.solvitec.workingdom.profile.followers.SocialMemberActivity;
import com.solvitec.workingdom.profile.posts.ProfileJobPostFrag;
import com.solvitec.workingdom.profile.posts.ProfilePostsFragment;
import com.solvitec.workingdom.profile.teams.TeamProfileFragment;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest extends SignInTestBase {

    /** Selects the tab, then returns the list of the page it shows once that list has rows. */
    static RecyclerView page(ProfileDetailActivity me, int tab, Class<? extends Fragment> cls, int list) {
        ((TabLayout) me.findViewById(R.id.tab_layout_profile)).getTabAt(tab).select();
        // Selecting a tab only asks the pager to move, so the looper is idled until the pager's
        // current item matches before the page is looked up.
        waitFor(() -> ((ViewPager) me.findViewById(R.id.view_pager_profile)).getCurrentItem() == tab);
        // Takes the first attached fragment of class cls; get() throws if the pager has not
        // created that page, which fails the test.
        Fragment page = me.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
        RecyclerView rv = page.getView().findViewById(list);
        // Rows arrive from the server asynchronously, so this waits until the adapter exists and
        // holds at least one item; a page that stays empty times out after 5 s.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Measuring at 1080 px wide with unbounded height lets the list take the height of all its
        // rows; laying it out at that height binds every row before the caller reads them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }


    @Test
    public void myProfilesTabsShowMyPostsJobPostsTeamsAndIssues() {
        ProfileDetailActivity me = myProfile(account());
        TabLayout tabs = me.findViewById(R.id.tab_layout_profile);
        // The own profile has at least nine tabs, and index 8 is the issues tab read at the end of
        // this test.
        assertEquals("Issues", tabs.getTabAt(8).getText().toString());
        // Once the header is scrolled away, the tab row stays on screen.
        ((AppBarLayout) me.findViewById(R.id.appbar)).setExpanded(false, false);
        // Idles until the tab row reports a visible area after the app bar is collapsed without
        // animation.
        waitFor(() -> tabs.getGlobalVisibleRect(new Rect()));

        // Each call selects a tab by index and checks the counts the server returns: one post, two
        // job posts, seven teams and two issues.
        RecyclerView posts = page(me, 0, ProfilePostsFragment.class, R.id.rv_posts);
        assertEquals(1, posts.getAdapter().getItemCount());
        RecyclerView jobs = page(me, 1, ProfileJobPostFrag.class, R.id.rv_job_posts);
        assertEquals(2, jobs.getAdapter().getItemCount());
        RecyclerView teams = page(me, 2, TeamProfileFragment.class, R.id.rv_teams);
        assertEquals(7, teams.getAdapter().getItemCount());
        RecyclerView issues = page(me, 8, ProfileIssueFrag.class, R.id.rv_issues);
        assertEquals(2, issues.getAdapter().getItemCount());
    }

    @Test
    public void anotherMembersProfileShowsPostsAndJobsOnlyWithAnEmptyPostsMessage() {
        ProfileDetailActivity me = myProfile(account());
        // Opens the followers screen from the own profile, then taps a member by name in the
        // followers page's list to open that member's profile.
        me.findViewById(R.id.followers_layout).performClick();
        SocialMemberActivity social = open(SocialMemberActivity.class, started(SocialMemberActivity.class));
        ProfileDetailTest.tapMember(ProfileDetailTest.page(social, FollowersFrag.class).findViewById(R.id.rv_following), "Meera Iyer", 0);
        ProfileDetailActivity meera = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        // Another member's profile shows two tabs, against the nine or more on the own profile.
        assertEquals(2, ((TabLayout) meera.findViewById(R.id.tab_layout_profile)).getTabCount());
        Fragment posts = meera.getSupportFragmentManager().getFragments().stream().filter(ProfilePostsFragment.class::isInstance).findFirst().get();
        // The posts for this member come back with no rows, so the test waits for the empty layout
        // to be shown.
        waitFor(() -> posts.getView().findViewById(R.id.no_posts_layout).getVisibility() == View.VISIBLE);
        assertEquals(meera.getString(R.string.txtPostsMessageForOtherPerson), ((TextView) posts.getView().findViewById(R.id.tv_message)).getText().toString());
        // The empty message is the text for another person, and the add-posts button is gone.
        assertEquals(View.GONE, posts.getView().findViewById(R.id.btn_add_posts).getVisibility());
    }
}
