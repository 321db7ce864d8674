/*
 * Exercises the job board in the community tab's jobs segment. The tests cover list order and
 * search, posting a job through the create form and reading it back from the backend, and
 * commenting and applying from a job's details. They also cover an unverified member's refusal
 * dialog and the poster closing and reopening their own job. openJob is shared by the detail
 * tests: it selects the segment, searches for a title, opens the first match and waits until the
 * comment count has loaded.
 */
package com.solvitec.workingdom.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.community.CommunityTestBase;
import com.solvitec.workingdom.events.BottomSheetFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobBoardTest extends CommunityTestBase {

    /**
     * Title text of the job row at index i.
     */
    private static String title(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tv_job_title)).getText().toString();
    }

    /**
     * Text of the TextView with this id in the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the community tab's jobs segment, searches for the job with this title and opens it. */
    static JobDetailActivity openJob(String email, String jobTitle) {
        JobFragment jobs = segment(email, R.id.tv_jobs, JobFragment.class);
        RecyclerView rv = jobs.requireView().findViewById(R.id.recyclerView);
        row(rv, 0);
        ((SearchView) jobs.requireView().findViewById(R.id.searchView)).setQuery(jobTitle, false);
        // After filtering, the searched job must be the first row; that row is the one clicked.
        assertEquals(jobTitle, title(rv, 0));
        row(rv, 0).performClick();
        JobDetailActivity job = open(JobDetailActivity.class, started(JobDetailActivity.class));
        // Comments load after the details open, and the label ending in "Comments" marks that they
        // have arrived.
        waitFor(() -> text(job, R.id.tv_comments).endsWith("Comments"));
        return job;
    }

    @Test
    public void theBoardListsJobsNewestFirstAndSearchesThem() {
        JobFragment jobs = segment(ASHA, R.id.tv_jobs, JobFragment.class);
        RecyclerView rv = jobs.requireView().findViewById(R.id.recyclerView);
        // Newest first puts this job at the top of the four fixture jobs.
        assertEquals("Backend Intern", title(rv, 0));
        assertEquals(4, rows(rv));

        SearchView search = jobs.requireView().findViewById(R.id.searchView);
        // The lower-case query still matches a title with a capital letter, so the search ignores
        // case, and only one job matches.
        search.setQuery("android", false);
        assertEquals(1, rows(rv));
        assertEquals("Senior Android Developer", title(rv, 0));
        search.setQuery("plumber", false);
        // A query with no match shows a toast and empties the list.
        waitForToast("No result found");
        assertEquals(0, rows(rv));
    }

    @Test
    public void postAJobOnceTheFormIsComplete() throws Exception {
        JobFragment jobs = segment(ASHA, R.id.tv_jobs, JobFragment.class);
        jobs.requireView().findViewById(R.id.add_job_fab_button).performClick();
        CreateJobActivity form = open(CreateJobActivity.class, started(CreateJobActivity.class));
        // An empty form is stopped at the job-type check first.
        form.findViewById(R.id.btn_post_job).performClick();
        waitForToast("Please select job type");

        form.findViewById(R.id.job_layout).performClick();
        // The condition is already true, so waitFor returns at once. The job-type sheet is then
        // read as the manager's first fragment.
        waitFor(() -> true);
        BottomSheetFragment sheet = (BottomSheetFragment) form.getSupportFragmentManager().getFragments().get(0);
        // The fourth entry of the sheet's list sets the type to "Contract".
        row(sheet.requireDialog().findViewById(R.id.listView), 3).performClick();
        assertEquals("Contract", text(form, R.id.tv_type_of_job));
        type(form, R.id.met_job_title, "Community Manager");
        type(form, R.id.met_job_description, "Run events for our members.");
        type(form, R.id.met_min_exp, "2");
        type(form, R.id.met_max_exp, "4");
        type(form, R.id.met_min_salary, "600000");
        type(form, R.id.met_max_salary, "800000");
        type(form, R.id.met_number_of_open_position, "1");
        type(form, R.id.met_location, "Indiranagar");
        type(form, R.id.met_company_name, "Studio Kite");
        type(form, R.id.met_company_website, "studiokite.example");
        type(form, R.id.met_email_to_apply, "hiring@studiokite.example");
        form.findViewById(R.id.btn_post_job).performClick();
        waitForToast("Your job has been posted.");
        assertTrue(form.isFinishing());

        // The posted job is read back through the backend API as the first result of the job list.
        JSONObject job = asAsha("jobposts/").getJSONArray("results").getJSONObject(0);
        assertEquals("Community Manager", job.getString("title"));
        // Minimum 2 and maximum 4 are stored together as "2 - 4 Years".
        assertEquals("2 - 4 Years", job.getString("experience_range"));
        assertEquals("https://studiokite.example", job.getString("company_site"));
    }

    @Test
    public void aJobsDetailsTakeACommentAndTheVerifiedMemberApplies() {
        JobDetailActivity job = openJob(ASHA, "Senior Android Developer");
        // The count text starts with a space, as in " 1 Comments".
        assertEquals(" 1 Comments", text(job, R.id.tv_comments));
        assertEquals("Kiran Das", text(job, R.id.tv_added_by_name));
        assertEquals("Tap to chat now", text(job, R.id.tv_tap_to_chat_now));
        type(job, R.id.met_reply, "Is this role open to freshers?");
        aSecondLater();
        job.findViewById(R.id.btn_post).performClick();
        waitFor(() -> text(job, R.id.tv_comments).equals(" 2 Comments"));
        // The new comment is second in the list and shows its time as " Just now".
        assertEquals(" Just now", ((TextView) row(job.findViewById(R.id.recyclerView), 1).findViewById(R.id.tv_time)).getText().toString());

        aSecondLater();
        job.findViewById(R.id.tv_apply_now).performClick();
        // Apply opens a chooser that wraps a mailto intent for the job's apply address. The test
        // polls the application's started-activity queue until that chooser appears.
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && Intent.ACTION_CHOOSER.equals(i.getAction())
                    && "mailto:jobs@looplabs.example".equals(((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        });
    }

    @Test
    public void aMemberNotYetVerifiedIsToldWhyTheyCannotApply() {
        // This member is not yet verified, so apply shows a dialog instead of a chooser.
        JobDetailActivity job = openJob(NISHA, "UX Researcher");
        job.findViewById(R.id.tv_apply_now).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle)).getText().toString()
                .startsWith("Your account is not verified yet."));
    }

    @Test
    public void thePosterClosesAndReopensTheirJob() throws Exception {
        JobDetailActivity job = openJob(ASHA, "UX Researcher");
        // The poster sees their own name marked "(You)".
        assertEquals("Asha Rao (You)", text(job, R.id.tv_added_by_name));
        // The label is saved before closing so the test can check that reopening restores it.
        String close = text(job, R.id.tv_close_job);

        aSecondLater();
        job.findViewById(R.id.tv_close_job).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast("The job has been closed.");
        // A closed job hides the comment box and disables apply, and the backend record has
        // is_open set to false.
        assertEquals(View.GONE, job.findViewById(R.id.post_comment_linear_layout).getVisibility());
        assertFalse(job.findViewById(R.id.tv_apply_now).isEnabled());
        assertFalse(asAsha("jobposts/ux-researcher-601/").getBoolean("is_open"));

        aSecondLater();
        // The same button toggles: a second tap confirmed with yes reopens the job.
        job.findViewById(R.id.tv_close_job).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast("The job has been reopened.");
        assertEquals(close, text(job, R.id.tv_close_job));
        assertTrue(asAsha("jobposts/ux-researcher-601/").getBoolean("is_open"));
    }
}
