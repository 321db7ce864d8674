/*
 * Reaches notification settings through bell, inbox and the inbox's settings row, waits for the
 * three preference rows, then works with an email checkbox and the update button. One test toggles
 * a preference, saves it, and opens settings again from the same dashboard to find it checked; the
 * other saves with nothing changed and expects a refusal toast with the screen left open. email
 * looks the checkbox up through HomeTestBase.row each time, so it reads the row's currently bound
 * view.
 */
package com.solvitec.workingdom.notificationSetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.newHomeFragment.HomeTestBase;
import com.solvitec.workingdom.notifications.AllNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest extends HomeTestBase {

    /** Bell, then the inbox's settings row; returns the settings screen once its list is in. */
    private static NotificationSettingActivity openSettings(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.ic_notification).performClick();
        AllNotificationActivity inbox = open(AllNotificationActivity.class, started(AllNotificationActivity.class));
        // The inbox ignores a tap within a second of the previous one (the bell tap), so time is
        // moved on first.
        later();
        inbox.findViewById(R.id.view_settings_linear_layout).performClick();
        NotificationSettingActivity settings = open(NotificationSettingActivity.class, started(NotificationSettingActivity.class));
        RecyclerView rv = settings.findViewById(R.id.recyclerView);
        // Exactly three rows are awaited, so a partly filled list is not used.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        return settings;
    }

    private static CheckBox email(NotificationSettingActivity settings, int pos) {
        return row(settings.findViewById(R.id.recyclerView), pos).findViewById(R.id.cb_email);
    }

    @Test
    public void aToggledPreferenceIsSavedAndShownNextTime() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        NotificationSettingActivity settings = openSettings(dashboard);
        // The second preference starts with email off, so one click turns it on.
        assertFalse(email(settings, 1).isChecked());
        email(settings, 1).performClick();
        settings.findViewById(R.id.btn_update).performClick();
        waitForToast("Notification preferences updated.");
        // A saved change closes the settings screen.
        assertTrue(settings.isFinishing());

        // A new settings screen loads its own list, so a checked box there shows the change
        // outlived the first screen.
        assertTrue(email(openSettings(dashboard), 1).isChecked());
    }

    @Test
    public void updateWithNothingChangedIsRefusedAndTheScreenStays() {
        NotificationSettingActivity settings = openSettings(signInToDashboard("asha@example.com", "secret123"));
        settings.findViewById(R.id.btn_update).performClick();
        waitForToast("No preference was changed.");
        // A refused update leaves the screen open for another try.
        assertFalse(settings.isFinishing());
    }
}
