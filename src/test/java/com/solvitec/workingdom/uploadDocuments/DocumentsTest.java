/*
 * Robolectric tests of member and team documents: the lists, the upload checklist, the checks on
 * the upload form, and the team picker used for team uploads. checklistRow checks that a checklist
 * row has the expected title, clicks it and returns the upload screen that click started. In the
 * item calls, the middle number is the row count the list is expected to reach, and the last is
 * the row taken; for example, 1 member document before an upload and 2 after it, with the new one
 * at index 1.
 */
package com.solvitec.workingdom.uploadDocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;
import com.solvitec.workingdom.uploadDocuments.member.MemberDocuments;
import com.solvitec.workingdom.uploadDocuments.teams.TeamDocsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends AccountRowTestBase {

    /** On the checklist: taps the row with that title and returns the upload screen it opens. */
    private static DocsDetailsActivity checklistRow(UploadDocActivity checklist, int position, String title) {
        // The checklist has six rows, and position picks one of them.
        View row = item(checklist.findViewById(R.id.recyclerView), 6, position);
        assertEquals(title, heading(row));
        row.performClick();
        return open(DocsDetailsActivity.class, started(DocsDetailsActivity.class));
    }

    @Test
    public void uploadAnIdProofThenViewItAmongMyDocuments() {
        tapAccountRow(R.string.txtYourDocuments);
        Intent documents = started(DocumentsActivity.class);
        DocumentsActivity docs = open(DocumentsActivity.class, documents);
        // Before the upload there is one member document, Passport.
        assertEquals("Passport", heading(item(list(docs, MemberDocuments.class), 1, 0)));

        docs.findViewById(R.id.add_doc_fab_button).performClick();
        UploadDocActivity checklist = open(UploadDocActivity.class, started(UploadDocActivity.class));
        DocsDetailsActivity upload = checklistRow(checklist, 1, "Add an ID Proof");
        type(upload, R.id.et_name, "Driving licence");
        upload.findViewById(R.id.btn_choose_file).performClick();
        // pickFile answers the file chooser with the named file.
        pickFile(upload, "licence.jpg");
        upload.findViewById(R.id.btn_upload).performClick();
        waitForToast("Your document has been uploaded.");
        assertTrue(upload.isFinishing());

        DocumentsActivity again = open(DocumentsActivity.class, documents);
        // After the upload the list holds two rows, and the new document is the second.
        View added = item(list(again, MemberDocuments.class), 2, 1);
        assertEquals("Driving licence", heading(added));
        added.performClick();
        // Clicking an image document shows it in a LocationPhotosFragment tagged IMAGES.
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("IMAGES") instanceof LocationPhotosFragment);
    }

    @Test
    public void theSignUpChecklistAsksWhatKindOfOtherDocumentThenLetsTheMemberIn() {
        // Signing in this member opens the document checklist, which is why UploadDocActivity is
        // the next started screen.
        signIn(launch(MainActivity.class), "meena.support@example.com", "meena12345");
        UploadDocActivity checklist = open(UploadDocActivity.class, started(UploadDocActivity.class));
        DocsDetailsActivity upload = checklistRow(checklist, 4, "Add Other Documents");
        // The form checks in this order: the name first, then the chosen file, then the kind of an
        // "other" document, each with its own message.
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("Name cannot be empty", ((TextView) upload.findViewById(R.id.et_name)).getError().toString());
        type(upload, R.id.et_name, "Lease");
        upload.findViewById(R.id.btn_upload).performClick();
        waitForToast("Please choose a document");
        upload.findViewById(R.id.btn_choose_file).performClick();
        pickFile(upload, "lease.jpg");
        upload.findViewById(R.id.btn_upload).performClick();
        waitForToast("Please say what kind of document this is.");
        type(upload, R.id.et_other_category, "Office lease");
        upload.findViewById(R.id.btn_upload).performClick();
        waitForToast("Your document has been uploaded.");

        // After an upload, the checklist's skip button reads "Done" and leads to the dashboard.
        assertEquals("Done", ((TextView) checklist.findViewById(R.id.btnSkip)).getText().toString());
        checklist.findViewById(R.id.btnSkip).performClick();
        started(DashboardActivity.class);
    }

    @Test
    public void myTeamsDocumentsAreListedAndALeaderUploadsOneForTheTeam() {
        tapAccountRow(R.string.txtYourDocuments);
        Intent documents = started(DocumentsActivity.class);
        DocumentsActivity docs = open(DocumentsActivity.class, documents);
        View row = item(list(docs, TeamDocsFragment.class), 1, 0);
        assertEquals("Company PAN", heading(row));
        assertEquals("PAN Card", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());

        View fab = tab(docs, TeamDocsFragment.class).getView().findViewById(R.id.add_doc_fab_button);
        // The team picker (a bottom sheet) offers Asha's teams once they have loaded.
        waitFor(() -> {
            // The fab is clicked again until a bottom sheet is showing, and the wait ends once
            // that sheet holds the team list.
            if (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog)) fab.performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null;
        });
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Six teams are offered, and Kite Works is the one tapped.
        item(picker, 6, 0);
        tapItem(picker, "Kite Works");
        UploadDocActivity checklist = open(UploadDocActivity.class, started(UploadDocActivity.class));
        // Row 5 of the checklist is the member agreement, offered here for a team upload.
        DocsDetailsActivity upload = checklistRow(checklist, 5, "Add Member Agreement");
        type(upload, R.id.et_name, "Lease agreement");
        upload.findViewById(R.id.btn_choose_file).performClick();
        pickFile(upload, "agreement.jpg");
        upload.findViewById(R.id.btn_upload).performClick();
        waitForToast("Your document has been uploaded.");

        DocumentsActivity again = open(DocumentsActivity.class, documents);
        // The team list now has two rows, and the new document is the second.
        assertEquals("Lease agreement", heading(item(list(again, TeamDocsFragment.class), 2, 1)));
    }
}
