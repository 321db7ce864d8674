/*
 * Checks the disabled-posts screen opened from the account tab's row, both for an account with one
 * disabled post and for one with none.
 */
package com.solvitec.workingdom.disabledPost;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.community.CommunityTestBase;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisabledPostTest extends CommunityTestBase {

    /** The account tab's "Disabled posts" row. */
    private static DisabledPostActivity disabledPosts(String email, String password) {
        // Signs in with the given account, opens the account tab, and launches the activity from
        // the intent the row's click started.
        ProfileFragment account = tab(signInToDashboard(email, password), R.id.account);
        account.onItemClicked(EnumClass.DISABLED_POSTS);
        return open(DisabledPostActivity.class, started(DisabledPostActivity.class));
    }

    @Test
    public void myPostDisabledByTheSpaceIsListed() {
        DisabledPostActivity screen = disabledPosts(ASHA, "secret123");
        TextView body = row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_notification_message);
        assertEquals("Selling my old standing desk, DM me.", body.getText().toString());
        // Exactly one row: only the disabled post is listed.
        assertEquals(1, rows(screen.findViewById(R.id.recyclerView)));
    }

    @Test
    public void withoutDisabledPostsTheEmptyTextShows() {
        DisabledPostActivity screen = disabledPosts(NISHA, "nisha12345");
        // The list loads asynchronously, so the empty text is awaited before its content and the
        // zero row count are checked.
        waitFor(() -> screen.findViewById(R.id.tv_no_info_txt).getVisibility() == View.VISIBLE);
        assertEquals("You have no disabled posts.", ((TextView) screen.findViewById(R.id.tv_no_info_txt)).getText().toString());
        assertEquals(0, rows(screen.findViewById(R.id.recyclerView)));
    }
}
