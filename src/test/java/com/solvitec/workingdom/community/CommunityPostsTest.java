/*
 * Robolectric tests of a community post's detail screen: liking and unliking, commenting with a
 * photo chosen in the in-app gallery, opening a comment's replies and adding one, and the server
 * refusing a blank comment. Each test enters through openFirstPost and posts text through send.
 * Outcomes are checked on screen and, where it matters, against the backend's own JSON, which
 * asAsha and firstPost fetch.
 */
package com.solvitec.workingdom.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.boardRoomFragments.CommunityPostsFragment;
import com.solvitec.workingdom.customGallery.MainGalleryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostsTest extends CommunityTestBase {

    /** From the community tab's feed, opens the first post (Kiran's, which Asha likes). */
    private static PostsDetailsActivity openFirstPost() {
        CommunityPostsFragment feed = segment(ASHA, R.id.tv_posts, CommunityPostsFragment.class);
        RecyclerView rv = feed.requireView().findViewById(R.id.recyclerView);
        row(rv, 0).performClick();
        PostsDetailsActivity post = open(PostsDetailsActivity.class, started(PostsDetailsActivity.class));
        // The post starts with one comment, so waiting for "1 Comments" makes sure its details
        // have loaded before any tap.
        waitFor(() -> "1 Comments".equals(((TextView) post.findViewById(R.id.tv_total_comments)).getText().toString()));
        return post;
    }

    private static void send(android.app.Activity a, String text) {
        ((EditText) a.findViewById(R.id.met_reply)).setText(text);
        // The screens ignore a second tap within one second, so a second passes before posting;
        // without it a post right after another click could be dropped.
        aSecondLater();
        a.findViewById(R.id.btn_post).performClick();
    }

    @Test
    public void feedPostCanBeUnlikedAndLikedAgainAndTakesACommentWithAPhoto() throws Exception {
        PostsDetailsActivity post = openFirstPost();
        TextView likes = post.findViewById(R.id.tv_like);
        // Kiran's post starts with Asha's like, so the count begins at 1.
        assertEquals("1", likes.getText().toString());

        post.findViewById(R.id.like_linear_layout).performClick();
        // The label changes at once on tap, before any reply.
        assertEquals("0", likes.getText().toString());
        // The screen alone proves nothing about the backend, so the server is polled until
        // num_likes reaches 0.
        waitFor(() -> firstPost().optInt("num_likes") == 0);
        post.findViewById(R.id.like_linear_layout).performClick();
        assertEquals("1", likes.getText().toString());
        // Liking again is confirmed the same way, through the post's liked flag.
        waitFor(() -> firstPost().optBoolean("liked"));

        // Two files, IMG_1.jpg and IMG_2.jpg, go into a Camera folder for the gallery to list.
        devicePhotos("Camera", 2);
        aSecondLater();
        post.findViewById(R.id.add_photo_layout).performClick();
        Intent pick = started(MainGalleryActivity.class);
        MainGalleryActivity gallery = open(MainGalleryActivity.class, pick);
        // Row 1 is the second photo, which is why the comment's photo URL must end in IMG_2.jpg.
        row(gallery.findViewById(R.id.recyclerView), 1).performClick();
        gallery.findViewById(R.id.btnAdd).performClick();
        // Robolectric does not return one activity's result to another by itself, so the gallery's
        // result code and intent are fed back to the post screen for the pick intent.
        shadowOf(post).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        send(post, "I will bring snacks.");
        waitFor(() -> "2 Comments".equals(((TextView) post.findViewById(R.id.tv_total_comments)).getText().toString()));
        // The post's existing comment is first in the results and the new one second, hence index
        // 1.
        JSONObject comment = asAsha("posts/600/comment/").getJSONArray("results").getJSONObject(1);
        assertEquals("I will bring snacks.", comment.getString("body"));
        assertTrue(comment.getJSONArray("photos").getJSONObject(0).getString("url").endsWith("IMG_2.jpg"));
    }

    private static JSONObject firstPost() {
        try {
            // Wrapping checked exceptions in AssertionError lets this be called inside a
            // BooleanSupplier lambda, which cannot throw them.
            return asAsha("posts/").getJSONArray("results").getJSONObject(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCommentOpensItsRepliesWhichTakeANewOne() {
        PostsDetailsActivity post = openFirstPost();
        row(post.findViewById(R.id.recyclerView), 0).performClick();
        CommentRepliesActivity replies = open(CommentRepliesActivity.class, started(CommentRepliesActivity.class));
        RecyclerView rv = replies.findViewById(R.id.recyclerView);
        // The comment's one existing reply is listed first.
        assertEquals("Great, see you there.", ((TextView) row(rv, 0).findViewById(R.id.textView7)).getText().toString());
        assertEquals(View.GONE, replies.findViewById(R.id.txt_no_info_txt).getVisibility());

        EditText reply = replies.findViewById(R.id.met_reply);
        reply.setText("Thanks!!");
        // Deleting the last character turns "Thanks!!" into "Thanks!"; the post button must stay
        // enabled after an edit that removes text.
        reply.getText().delete(7, 8);
        assertTrue(replies.findViewById(R.id.btn_post).isEnabled());
        send(replies, "Thanks!");
        // One reply existed, so two rows means the new reply was added.
        waitFor(() -> rows(rv) == 2);
        assertEquals("Thanks!", ((TextView) row(rv, 1).findViewById(R.id.textView7)).getText().toString());
    }

    @Test
    public void aBlankCommentIsRefusedWithTheServersReason() {
        PostsDetailsActivity post = openFirstPost();
        // Three spaces are sent as they are; the refusal comes from the server as a field error,
        // which the screen shows verbatim.
        send(post, "   ");
        waitForToast("body: This field is required.");
        // After the refusal the post button is visible again, so the member can retry.
        assertEquals(View.VISIBLE, post.findViewById(R.id.btn_post).getVisibility());
    }
}
