/*
 * Walks the issue flow. The issue list shows an open issue without a sub-category line. Its add
 * button leads through the category screen, the sub-category screen and the add form, which takes
 * a title, a description and a photo. Submitting shows the new issue id and closes the form, and
 * pausing and resuming the list's controller shows the new third row. The details screen is opened
 * once and closed at once, then opened again to check category and sub-category, and from there a
 * chat message is sent to support. The second test reaches the issue list from the profile's
 * Issues tab.
 */
package com.solvitec.workingdom.issuesAndConversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IssuesTest extends AccountRowTestBase {

    /**
     * Text of the TextView with this id inside the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void raiseAnIssueThroughItsCategoryThenSeeItsDetailsAndWriteToSupport() {
        tapAccountRow(R.string.txtRaiseIssues);
        // A controller is kept instead of calling open(), so the same list activity can be paused
        // and resumed later to reload it.
        ActivityController<IssuesActivity> list = Robolectric.buildActivity(IssuesActivity.class, started(IssuesActivity.class)).setup();
        RecyclerView issues = list.get().findViewById(R.id.recyclerView);
        assertEquals("Status: Open", text(item(issues, 2, 0), R.id.tv_status));
        // This fixture issue has no sub-category shown, so its line is hidden rather than left
        // blank.
        assertEquals(View.GONE, item(issues, 2, 0).findViewById(R.id.tv_issue_sub_category).getVisibility());

        later();
        // The add button is checked to have been laid out with a height before it is clicked.
        assertTrue(list.get().findViewById(R.id.add_issues_fab_button).getHeight() > 0);
        list.get().findViewById(R.id.add_issues_fab_button).performClick();
        CustomIssueActivity categories = open(CustomIssueActivity.class, started(CustomIssueActivity.class));
        item(categories.findViewById(R.id.recyclerView), 2, 0).performClick();
        IssueSubCategoryActivity subCategories = open(IssueSubCategoryActivity.class, started(IssueSubCategoryActivity.class));
        item(subCategories.findViewById(R.id.recyclerView), 2, 0).performClick();
        AddIssueActivity add = open(AddIssueActivity.class, started(AddIssueActivity.class));
        // The form's header joins category and sub-category with " > ".
        assertEquals("Facilities > Air conditioning", text(add.getWindow().getDecorView(), R.id.tv_category_name));
        type(add, R.id.et_title, "AC too cold");
        type(add, R.id.et_description, "Meeting room 2 is freezing.");
        add.findViewById(R.id.btn_add_photo).performClick();
        // A photo file named "ac.jpg" is attached before submitting.
        pickFile(add, "ac.jpg");
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("Your issue ISS-803 has been raised.");
        assertTrue(add.isFinishing());

        // Pausing and resuming reloads the list, and the same RecyclerView reference then shows
        // three rows, with the new issue last.
        list.pause().resume();
        View raised = item(issues, 3, 2);
        // The id label puts the status first and joins it to the id with " • ".
        assertEquals("Issue ID: Open • ISS-803", text(raised, R.id.tv_issue_id));
        raised.performClick();
        Intent details = started(IssueDetailsActivity.class);
        // Left before the details arrive: their photo is not loaded into the closed screen.
        Robolectric.buildActivity(IssueDetailsActivity.class, details).create().destroy();
        settle();
        // Reusing the same details intent makes the second instance load the same issue as the
        // destroyed one.
        IssueDetailsActivity issue = open(IssueDetailsActivity.class, details);
        // Category text arrives after the screen opens, so the test polls until it is filled.
        waitFor(() -> text(issue.getWindow().getDecorView(), R.id.tv_issue_category).equals("Category: Facilities"));
        assertEquals("Sub Category: Air conditioning", text(issue.getWindow().getDecorView(), R.id.tv_issue_sub_category));

        issue.findViewById(R.id.tv_chat_support).performClick();
        ChatSupportActivity chat = open(ChatSupportActivity.class, started(ChatSupportActivity.class));
        later();
        type(chat, R.id.et_message, "Please raise the temperature.");
        chat.findViewById(R.id.tv_send).performClick();
        View sent = item(chat.findViewById(R.id.recyclerView), 1, 0);
        // The sent message shows as the first row of the chat list and is found by searching that
        // row for its text.
        assertTrue(find(sent, "Please raise the temperature.") != null);
    }

    @Test
    public void myIssuesOnMyProfileAndTheRaiseButtonLeadsToTheCategories() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        ProfileFragment account = tab(dashboard, R.id.account);
        account.getView().findViewById(R.id.profile_layout).performClick();
        ProfileDetailActivity profile = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        TabLayout tabs = profile.findViewById(R.id.tab_layout_profile);
        // Issues is the profile's last tab, so it is addressed by tab count minus one.
        assertEquals("Issues", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        // The issue list only exists once the selected tab's page has been created, so the test
        // polls for the view.
        waitFor(() -> profile.findViewById(R.id.rv_issues) != null);
        assertEquals("Status: Open", text(item(profile.findViewById(R.id.rv_issues), 2, 0), R.id.tv_status));
        later();
        profile.findViewById(R.id.add_issues_fab_button).performClick();
        // Here the add button's effect is checked only through started() with the category
        // screen's class.
        started(CustomIssueActivity.class);
    }
}
