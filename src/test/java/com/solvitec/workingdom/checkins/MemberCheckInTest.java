/*
 * Robolectric test that opens the member's check-in history from its account-tab row and checks
 * two things: the info text is hidden, and the newest row shows yesterday's visit as a US-locale
 * date followed by a 12-hour time.
 */
package com.solvitec.workingdom.checkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MemberCheckInTest extends AccountRowTestBase {

    @Test
    public void myCheckInHistoryListsEachVisit() {
        tapAccountRow(R.string.txtMemberCheckInHistory);
        MemberCheckInActivity history = open(MemberCheckInActivity.class, started(MemberCheckInActivity.class));
        View latest = item(history.findViewById(R.id.rv), 2, 0);
        assertEquals(View.GONE, history.findViewById(R.id.tv_info).getVisibility());
        // Locale.US keeps the weekday and month abbreviations in English whatever the machine's
        // locale, so the date part can be compared literally.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.US));
        String in = ((TextView) latest.findViewById(R.id.tv_checked_in_on)).getText().toString();
        // Only the time is left open: two-digit hour and minute plus AM or PM. The text itself is
        // the failure message, so a mismatch shows what the row actually said.
        assertTrue(in, in.matches(yesterday + " at \\d\\d:\\d\\d [AP]M"));
    }
}
