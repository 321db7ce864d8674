/*
 * Tests print requests from the account tab's print screen, which has a member tab and a team tab,
 * each with its own list and add button. pickLocation and fillAndSend drive the request form in
 * order: first a location from a credits screen whose result is handed back by hand, then a file,
 * a copy count and submit. The cases are cancelling and then requesting again, a leader printing
 * for a team, a member without teams recovering from an offline start, the form's own checks, and
 * a team picked on the documents screen, which must not open the print form.
 */
package com.solvitec.workingdom.printDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.uploadDocuments.DocumentsActivity;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;
import com.solvitec.workingdom.uploadDocuments.teams.TeamDocsFragment;
import com.solvitec.workingdom.printDocument.location.LocationCreditActivity;
import com.solvitec.workingdom.printDocument.member.MemberPrintDocumentFragment;
import com.solvitec.workingdom.printDocument.team.TeamPrintDocumentFrag;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrintRequestsTest extends AccountRowTestBase {

    private static PrintingDocsActivity printDocuments() {
        tapAccountRow(R.string.txtPrintDocument);
        return open(PrintingDocsActivity.class, started(PrintingDocsActivity.class));
    }

    /** In the form: picks the location on the credits screen it opens, showing what that screen offered. */
    private static String pickLocation(PrintingFormActivity form) {
        form.findViewById(R.id.tv_location).performClick();
        // peek leaves the started-for-result intent in the queue; it is removed below with get
        // when the result is delivered.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        LocationCreditActivity credits = open(LocationCreditActivity.class, pick);
        // This is the first location row. Its tv1 text is returned so a test can check which
        // location and figure the credits screen offered.
        View row = item(credits.findViewById(R.id.recyclerView), 1, 0);
        String offered = ((TextView) row.findViewById(R.id.tv1)).getText().toString();
        row.performClick();
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // credits screen's result code and intent are passed to the form here, paired with the
        // intent that requested them.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(credits).getResultCode(), shadowOf(credits).getResultIntent());
        return offered;
    }

    private static void fillAndSend(PrintingFormActivity form, String copies) {
        // pickFile answers the file chooser that the button opens with brochure.pdf.
        form.findViewById(R.id.btn_choose_file).performClick();
        pickFile(form, "brochure.pdf");
        // The count is typed into et_num_pages; the list headings later report it as a number of
        // copies.
        type(form, R.id.et_num_pages, copies);
        form.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void cancelMyPendingRequestThenRequestOneOnTheCreditsItGaveBack() {
        PrintingDocsActivity docs = printDocuments();
        RecyclerView mine = list(docs, MemberPrintDocumentFragment.class);
        assertEquals("Your request to print 3 copies is in the queue", heading(item(mine, 2, 0)));
        item(mine, 2, 0).findViewById(R.id.tv_cancel_request).performClick();
        // Confirms the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast("Your print request has been cancelled.");
        // The heading changes only after the server answers, so it is polled.
        waitFor(() -> heading(item(mine, 2, 0)).equals("Your request to print 3 copies was Cancelled"));

        tab(docs, MemberPrintDocumentFragment.class).getView().findViewById(R.id.add_print_fab_button).performClick();
        PrintingFormActivity form = open(PrintingFormActivity.class, started(PrintingFormActivity.class));
        // The member's form is offered a location whose figure reflects the cancelled request.
        assertEquals("Greenhub Indiranagar (23)", pickLocation(form));
        fillAndSend(form, "4");
        waitForToast("Your print request has been sent.");
        assertTrue(form.isFinishing());
        // The new 4-copy request now shows in the member list as queued.
        assertEquals("Your request to print 4 copies is in the queue", heading(item(mine, 3, 2)));
    }

    @Test
    public void aLeaderRequestsAPrintOnTheTeamsCredits() {
        PrintingDocsActivity docs = printDocuments();
        RecyclerView teams = list(docs, TeamPrintDocumentFrag.class);
        // The team list starts with the team Kite Works.
        assertEquals("Kite Works", ((TextView) item(teams, 1, 0).findViewById(R.id.tv_team_name)).getText().toString());
        Fragment team = tab(docs, TeamPrintDocumentFrag.class);
        // The team picker (a bottom sheet) offers the teams Asha leads, once they have loaded.
        waitFor(() -> {
            // The add button is tapped only while the latest dialog is not the team sheet, so
            // repeated polls do not open a new sheet each time; the loop ends once the sheet shows
            // its list.
            if (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog))
                team.getView().findViewById(R.id.add_print_fab_button).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null;
        });
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        item(picker, 6, 0);
        tapItem(picker, "Kite Works");
        PrintingFormActivity form = open(PrintingFormActivity.class, started(PrintingFormActivity.class));
        // The team's form is offered a different location from the member's.
        assertEquals("Greenhub Koramangala (50)", pickLocation(form));
        fillAndSend(form, "2");
        waitForToast("Your print request has been sent.");
        // The team's new 2-copy request shows in the team list as queued.
        assertEquals("Your request to print 2 copies is in the queue", heading(item(teams, 2, 1)));
    }

    @Test
    public void aMemberWithoutTeamsCanAddAPrintOnceTryAgainLoadsTheEmptyList() {
        // This member has no teams. The print row is tapped before the server stops, so the print
        // screen itself opens while the server is down.
        DashboardActivity dashboard = signInToDashboard("nila.credits@example.com", "nila50000");
        tapAccountRow(dashboard, R.string.txtPrintDocument);
        // server is the base class's backend; stopping it makes the team tab's first load fail.
        server.stop();
        PrintingDocsActivity docs = open(PrintingDocsActivity.class, started(PrintingDocsActivity.class));
        View team = tab(docs, TeamPrintDocumentFrag.class).getView();
        waitFor(() -> team.findViewById(R.id.no_internet_connection).getVisibility() == View.VISIBLE);
        // While offline, the team tab hides its add button.
        assertEquals(View.GONE, team.findViewById(R.id.add_print_fab_button).getVisibility());
        server = BackendServer.start(8765);
        // Try again reloads the list. With no teams, the empty-state layout shows and the add
        // button comes back, so a member without teams can still add a print.
        team.findViewById(R.id.btnTryAgain).performClick();
        waitFor(() -> team.findViewById(R.id.tv_no_info_linear_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, team.findViewById(R.id.add_print_fab_button).getVisibility());
    }

    @Test
    public void theFormAsksForALocationAndTheServerForEnoughCredits() {
        PrintingDocsActivity docs = printDocuments();
        item(list(docs, MemberPrintDocumentFragment.class), 2, 0);
        tab(docs, MemberPrintDocumentFragment.class).getView().findViewById(R.id.add_print_fab_button).performClick();
        PrintingFormActivity form = open(PrintingFormActivity.class, started(PrintingFormActivity.class));
        // Submitting before a location is picked is refused with a toast.
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("Please Select Location");
        pickLocation(form);
        // 21 copies exceed the 20 credits the server reports left at that location, so the request
        // is refused and the form stays open.
        fillAndSend(form, "21");
        waitForToast("Not enough printing credits at this location (20 left).");
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aTeamPickedForADocumentDoesNotOpenThePrintForm() {
        // Picking a team on the documents screen leads to the upload screen; the rest of the test
        // checks that this choice does not carry over to the print screen.
        DashboardActivity dashboard = tapAccountRow(R.string.txtYourDocuments);
        DocumentsActivity docs = open(DocumentsActivity.class, started(DocumentsActivity.class));
        Fragment teamDocs = null;
        // The team fragment is found by type; if several are attached, the last TeamDocsFragment
        // wins.
        for (Fragment f : docs.getSupportFragmentManager().getFragments()) if (f instanceof TeamDocsFragment) teamDocs = f;
        View fab = teamDocs.getView().findViewById(R.id.add_doc_fab_button);
        waitFor(() -> {
            if (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog)) fab.performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null;
        });
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        item(picker, 6, 0);
        tapItem(picker, "Kite Works");
        started(UploadDocActivity.class);

        tapAccountRow(dashboard, R.string.txtPrintDocument);
        PrintingDocsActivity prints = open(PrintingDocsActivity.class, started(PrintingDocsActivity.class));
        // Waits for the team print list before draining the started intents.
        item(list(prints, TeamPrintDocumentFrag.class), 1, 0);
        // Every activity the print screen started is taken from the queue, and none of them may be
        // the print form.
        for (Intent i; (i = shadowOf(prints).getNextStartedActivity()) != null; )
            assertNotEquals(PrintingFormActivity.class.getName(), i.getComponent().getClassName());
    }
}
