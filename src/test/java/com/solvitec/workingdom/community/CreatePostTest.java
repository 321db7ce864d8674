/*
 * Robolectric tests of writing a community post. They cover picking photos in the in-app gallery
 * and its folder list, publishing and finding the post at the top of the feed, and the refusals
 * for empty text and more than four photos. A further test checks that a post failing to reach the
 * server leaves the form open. newPost puts five photos in a Camera folder, signs in and opens the
 * form. gallery opens the picker and stores its intent in pick; every later receiveResult on the
 * form passes that intent so Robolectric can match the result to the request that started it.
 */
package com.solvitec.workingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.boardRoomFragments.CommunityPostsFragment;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.customGallery.FolderActivity;
import com.solvitec.workingdom.customGallery.GalleryTestModel;
import com.solvitec.workingdom.customGallery.MainGalleryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreatePostTest extends CommunityTestBase {

    /** From the community tab's add button, opens the new-post form and its gallery. */
    private static CreatePostActivity newPost() throws Exception {
        // Five photos give the limit test one more than the gallery accepts.
        devicePhotos("Camera", 5);
        BoardRoomFragment board = tab(signInToDashboard(ASHA, "secret123"), R.id.community);
        board.requireView().findViewById(R.id.add_post_fab_button).performClick();
        return open(CreatePostActivity.class, started(CreatePostActivity.class));
    }

    /**
     * Set by gallery on each opening; JUnit makes a new test instance per test method, so it never
     * carries over between tests.
     */
    private Intent pick;

    private MainGalleryActivity gallery(CreatePostActivity create) {
        // The form's select button may have been tapped under a second ago, on the second opening,
        // and would ignore the click.
        aSecondLater();
        create.findViewById(R.id.ivSelectImage_layout).performClick();
        pick = started(MainGalleryActivity.class);
        return open(MainGalleryActivity.class, pick);
    }

    @Test
    public void postWithTwoPhotosFromACameraFolderReachesTheFeed() throws Exception {
        CreatePostActivity create = newPost();
        MainGalleryActivity gallery = gallery(create);
        // The gallery starts on all photos, before any folder is chosen.
        assertEquals("All Photos", ((TextView) gallery.findViewById(R.id.tv_selected_photos)).getText().toString());
        gallery.findViewById(R.id.tv_selected_photos).performClick();
        Intent folders = started(FolderActivity.class);
        FolderActivity folder = open(FolderActivity.class, folders);
        // The second folder row is tapped; the assertion below shows it is the Camera folder.
        row(folder.findViewById(R.id.recyclerView), 1).performClick();
        // FolderActivity's result goes back to the gallery by hand, which updates its label and
        // list.
        shadowOf(gallery).receiveResult(folders, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.tv_selected_photos)).getText().toString());

        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        gallery.findViewById(R.id.btnAdd).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The two ticked photos show up as two rows on the form.
        assertEquals(2, rows(create.findViewById(R.id.recyclerView)));

        // Opened again, the gallery shows both ticked; with one unticked and ticked again, both come back as models too.
        MainGalleryActivity again = gallery(create);
        RecyclerView all = again.findViewById(R.id.recyclerView);
        // The loop counts rows from 0 until one shows its tick mark; it stops only because two
        // photos are ticked from the first round.
        int ticked = 0;
        while (row(all, ticked).findViewById(R.id.iv_selected_view).getVisibility() != View.VISIBLE) ticked++;
        // Unticking and ticking the same photo must leave both the path list and the model list
        // with two entries.
        row(all, ticked).performClick();
        row(all, ticked).performClick();
        again.findViewById(R.id.btnAdd).performClick();
        Intent both = shadowOf(again).getResultIntent();
        List<String> models = new ArrayList<>();
        // MODEL holds a serializable list of GalleryTestModel; each model's photo path is
        // collected so it can be matched against the PHOTOS paths.
        for (Object m : (List<?>) both.getSerializableExtra("MODEL")) models.add(((GalleryTestModel) m).getPhoto());
        assertEquals(2, models.size());
        assertTrue(models.containsAll(both.getStringArrayListExtra("PHOTOS")));
        // Handing the same two picks back keeps the form at two rows, not four.
        shadowOf(create).receiveResult(pick, shadowOf(again).getResultCode(), both);
        assertEquals(2, rows(create.findViewById(R.id.recyclerView)));

        ((EditText) create.findViewById(R.id.met_body)).setText("Our podcast corner is open.");
        // The double-tap guard again: the post button must be clicked at least a second after the
        // previous tap.
        aSecondLater();
        create.findViewById(R.id.btnCreatePost).performClick();
        Intent home = started(DashboardActivity.class);
        // A successful post starts the dashboard with SOURCE COMMUNITY, and the toast confirms
        // publishing.
        assertEquals("COMMUNITY", home.getStringExtra("SOURCE"));
        waitForToast("Your post has been published.");

        // Opened from that intent, the dashboard's container holds the community tab, with the
        // posts fragment under its class name.
        BoardRoomFragment board = (BoardRoomFragment) open(DashboardActivity.class, home)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        CommunityPostsFragment feed = (CommunityPostsFragment) board.getChildFragmentManager()
                .findFragmentByTag(CommunityPostsFragment.class.getSimpleName());
        View first = row(feed.requireView().findViewById(R.id.recyclerView), 0);
        assertEquals("Our podcast corner is open.", ((TextView) first.findViewById(R.id.tv_userDescription)).getText().toString());
        // A post created moments ago shows its relative time as "Just now".
        assertEquals("• Just now", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        JSONObject post = asAsha("posts/").getJSONArray("results").getJSONObject(0);
        // The server stored both photos on the new post.
        assertEquals(2, post.getJSONArray("photos").length());
    }

    @Test
    public void anEmptyPostIsNotSentAndTheGalleryTakesAtMostFourPhotos() throws Exception {
        CreatePostActivity create = newPost();
        // With an empty body the form refuses locally with a toast.
        create.findViewById(R.id.btnCreatePost).performClick();
        waitForToast("Field Cannot be Empty");

        MainGalleryActivity gallery = gallery(create);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Ticking all five photos goes past the four-photo limit, so adding is refused and the
        // gallery stays open.
        for (int i = 0; i < 5; i++) row(grid, i).performClick();
        gallery.findViewById(R.id.btnAdd).performClick();
        waitForToast("Please Select Only 4 photos");
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aPostThatCannotReachTheServerLeavesTheFormUsable() throws Exception {
        CreatePostActivity create = newPost();
        ((EditText) create.findViewById(R.id.met_body)).setText("Lost in the tunnel.");
        // With the backend stopped, the post request fails.
        server.stop();
        aSecondLater();
        create.findViewById(R.id.btnCreatePost).performClick();
        // The click shows a progress dialog; the test waits for it to close and expects the form
        // to still be open for another attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(create.isFinishing());
    }
}
