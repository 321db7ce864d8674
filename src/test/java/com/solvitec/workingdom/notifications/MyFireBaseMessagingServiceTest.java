/*
 * Drives the push-message service directly after a sign-in and checks what each message leaves
 * behind: the stored token, the posted notification, the intent a tap on it would fire, and the
 * dashboard's unread dot. message builds the RemoteMessage objects from a Bundle. shown reads and
 * then clears the notification manager after each delivery, so each check sees only what the
 * message just sent produced.
 */
package com.solvitec.workingdom.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.events.EventDetailsActivity;
import com.solvitec.workingdom.issuesAndConversation.ChatSupportActivity;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest extends SignInTestBase {

    /** A message as the push service delivers it: notification title, body and click action, plus its data. */
    private static RemoteMessage message(String title, String action, String... data) {
        // With a title, the bundle gets notification keys: the title, a body derived from it and
        // the click action. With a null title only the data pairs go in, which is what the
        // data-only test depends on.
        Bundle b = new Bundle();
        if (title != null) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", title);
            b.putString("gcm.n.body", title + " - details inside");
            b.putString("gcm.n.click_action", action);
        }
        // data is read as key, value pairs, so ("category", "Event") becomes one entry; an odd
        // count fails with an index out of bounds on the last key.
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        return new RemoteMessage(b);
    }

    /** The one notification shown since the last call (or null), which it then clears. */
    private static Notification shown() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The list is taken before cancelAll, so nothing is cleared unread; clearing means the
        // next call sees only what was posted after this one.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        manager.cancelAll();
        // If a single message posts more than one notification, the test fails here.
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void newTokenIsStoredAndAPushOpensTheScreenOfItsCategory() {
        View dot = signInToDashboard("asha@example.com", "secret123").findViewById(R.id.view_unread_dot);
        assertEquals(View.GONE, dot.getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        service.onNewToken("fcm-token-asha");
        // The token is kept in the FIRE_BASE_SESSION preferences under TOKEN.
        assertEquals("fcm-token-asha", app.getSharedPreferences("FIRE_BASE_SESSION", 0).getString("TOKEN", null));

        service.onMessageReceived(message("Founders' Breakfast", "com.solvitec.workingdom_EVENT_NOTIFICATION",
                "category", "Event", "event_slug", "founders-breakfast"));
        Notification event = shown();
        assertEquals("Founders' Breakfast", String.valueOf(event.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The content intent is a PendingIntent; its shadow gives back the Intent it wraps, which
        // is what a tap would send.
        Intent tap = shadowOf(event.contentIntent).getSavedIntent();
        assertEquals("founders-breakfast", tap.getStringExtra("SLUG"));
        // The event intent is checked by resolving it through the package manager, so it passes
        // whether it names EventDetailsActivity or only matches it; the issue intent below is
        // checked by its explicit component instead.
        assertEquals(EventDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        // The dot changes after delivery rather than during it, so the test polls for it.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        service.onMessageReceived(message("Issue closed", "com.solvitec.workingdom_ISSUE_NOTIFICATION",
                "category", "Issue", "issue_id", "7"));
        tap = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(ChatSupportActivity.class.getName(), tap.getComponent().getClassName());
        // The issue_id data value "7" arrives as the int extra 7.
        assertEquals(7, tap.getIntExtra("ISSUE_ID", 0));

        service.onMessageReceived(message("New follower", "com.solvitec.workingdom_SOCIAL_NOTIFICATION",
                "category", "Social", "slug", "ravi-menon"));
        // The social tap intent is actually launched: the profile screen loads the member for slug
        // "ravi-menon", and the name is shown once it has been fetched.
        ProfileDetailActivity profile = open(ProfileDetailActivity.class, shadowOf(shown().contentIntent).getSavedIntent());
        waitFor(() -> "Ravi Menon".contentEquals(((TextView) profile.findViewById(R.id.tv_user_name)).getText()));
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        signInToDashboard("asha@example.com", "secret123");
        // With no title the message has no notification part, so nothing is posted.
        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(message(null, null, "category", "General"));
        assertTrue(shown() == null);
    }
}
