/*
 * Exercises member chats from the board room. The tests open a chat from the chats list, and send
 * and receive while the screen goes to the background and back. They also start new chats from a
 * job's poster and from a post author's profile, and check the empty state. The send helper types
 * a message, calls aSecondLater and taps post. The tests count rows in the messages list to see
 * that sends land, and check the server through the community base's api and asAsha calls.
 */
package com.solvitec.workingdom.boardRoomFragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.BoardRoomFragment;
import com.solvitec.workingdom.community.CommunityTestBase;
import com.solvitec.workingdom.job.JobDetailActivity;
import com.solvitec.workingdom.job.JobFragment;
import com.solvitec.workingdom.profile.ProfileDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends CommunityTestBase {

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.met_reply)).setText(text);
        aSecondLater();
        chat.findViewById(R.id.btn_post).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aChatFromTheListSendsAndKeepsPollingForAnswersAfterABackgroundTrip() throws Exception {
        ChatFragment chats = segment(ASHA, R.id.tv_chats, ChatFragment.class);
        View kiran = row(chats.requireView().findViewById(R.id.recyclerView), 0);
        assertEquals("Kiran Das", text(kiran, R.id.tv_team_name));
        kiran.performClick();
        // This screen is built with a controller rather than open, so the test can later drive its
        // lifecycle step by step.
        ActivityController<ChatDetailsActivity> screen = Robolectric.buildActivity(ChatDetailsActivity.class, started(ChatDetailsActivity.class)).setup();
        ChatDetailsActivity chat = screen.get();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // The chat already holds two messages, and row 1 is the second of them.
        assertEquals("Yes, I will be there.", text(row(messages, 1), R.id.tv_message));

        // A message of only spaces draws the field-required toast and adds no row.
        send(chat, "   ");
        waitForToast("message: This field is required.");
        send(chat, "Bringing two screens.");
        // After the refused blank message and the sent one, the list holds three rows: the two
        // existing messages plus the new one, shown with the name You.
        waitFor(() -> rows(messages) == 3);
        assertEquals("You", text(row(messages, 2), R.id.tv_name));

        // The screen is paused, stopped and resumed, and only then does the other member post
        // through the API. The screen must show the reply by itself, so the wait gets 30 as its
        // second argument.
        screen.pause().stop().restart().start().resume();
        api(KIRAN_KEY, "POST", "members/chats/600/messages/", "message=Perfect");
        waitFor(() -> rows(messages) == 4, 30);
        assertEquals("Perfect", text(row(messages, 3), R.id.tv_message));
    }

    @Test
    public void aNewChatWithTheMemberWhoPostedAJob() throws Exception {
        ChatFragment chats = segment(ASHA, R.id.tv_chats, ChatFragment.class);
        RecyclerView list = chats.requireView().findViewById(R.id.recyclerView);
        // The member starts with one chat in the list.
        waitFor(() -> rows(list) == 1);
        BoardRoomFragment board = (BoardRoomFragment) chats.requireParentFragment();
        JobFragment jobs = segment(board, R.id.tv_jobs, JobFragment.class);
        // The first job's details open, and tapping the posted-by area opens a chat with the
        // poster. That chat is new, so it shows the start-a-conversation text.
        row(jobs.requireView().findViewById(R.id.recyclerView), 0).performClick();
        JobDetailActivity job = open(JobDetailActivity.class, started(JobDetailActivity.class));
        job.findViewById(R.id.added_by_layout).performClick();
        ChatDetailsActivity chat = open(ChatDetailsActivity.class, started(ChatDetailsActivity.class));
        assertEquals("Start a Conversation with Nisha Paul", ((TextView) chat.findViewById(R.id.tv_no_info_txt)).getText().toString());

        send(chat, "Hi Nisha, is the internship paid?");
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitFor(() -> rows(messages) == 1);
        send(chat, "I can start in January.");
        waitFor(() -> rows(messages) == 2);
        // On the server, the first chat in the member's list must be the new one with the job's
        // poster, and it must count both messages sent.
        JSONObject latest = asAsha("members/asha-rao/chats/").getJSONArray("results").getJSONObject(0);
        assertEquals("Nisha Paul", latest.getJSONObject("other_member").getString("name"));
        assertEquals(2, asAsha("members/chats/" + latest.getInt("id") + "/messages/").getInt("count"));

        segment(board, R.id.tv_chats, ChatFragment.class);
        // Back on the chats segment the list grows to two chats, with the new one in row 0.
        waitFor(() -> rows(list) == 2);
        assertEquals("Nisha Paul", text(row(list, 0), R.id.tv_team_name));
    }

    @Test
    public void aChatFromTheProfileOfAPostsAuthorContinuesTheirConversation() {
        CommunityPostsFragment feed = segment(ASHA, R.id.tv_posts, CommunityPostsFragment.class);
        // The author's name in the first post opens their profile. The wait on the profession
        // tells that the profile has loaded before its message button is tapped.
        row(feed.requireView().findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_userName).performClick();
        ProfileDetailActivity profile = open(ProfileDetailActivity.class, started(ProfileDetailActivity.class));
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.tv_profession).equals("Android Engineer"));
        profile.findViewById(R.id.btn_message).performClick();
        ChatDetailsActivity chat = open(ChatDetailsActivity.class, started(ChatDetailsActivity.class));

        send(chat, "Shall we pair on Friday?");
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        // This chat already held two messages, so the one sent lands at row 2.
        waitFor(() -> rows(messages) == 3);
        assertEquals("Shall we pair on Friday?", text(row(messages, 2), R.id.tv_message));
    }

    @Test
    public void aMemberWithoutChatsSeesTheEmptyText() {
        ChatFragment chats = segment(NISHA, R.id.tv_chats, ChatFragment.class);
        // A member without chats must see the no-info text and an empty list.
        waitFor(() -> chats.requireView().findViewById(R.id.tv_no_info_txt).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(chats.requireView().findViewById(R.id.recyclerView)));
    }
}
