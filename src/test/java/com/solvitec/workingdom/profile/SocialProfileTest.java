/*
 * Tests the social-links screen reached from the own profile's edit screen. A link without an http
 * or https scheme is refused with a toast, while valid links are saved, close the screen and come
 * back when it is opened again. The links helper clicks edit, waits for the profile to load, taps
 * the first tile of the social list and opens the links screen; the test calls it twice so the
 * second call reads back what was saved.
 */
package com.solvitec.workingdom.profile;

import static com.solvitec.workingdom.bottomNavFragments.AccountTabTest.account;
import static com.solvitec.workingdom.profile.ProfileDetailTest.myProfile;
import static com.solvitec.workingdom.profile.ProfileDetailTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.SetUpUserProfileActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialProfileTest extends SignInTestBase {

    /** My profile's edit screen, then its social links tile: the links screen, with the links the server holds. */
    static SocialProfileActivity links(ProfileDetailActivity me) {
        me.findViewById(R.id.btn_edit_profile).performClick();
        SetUpUserProfileActivity edit = open(SetUpUserProfileActivity.class, started(SetUpUserProfileActivity.class));
        // The update button shows once the profile has arrived, when the tiles are set again with its links.
        waitFor(() -> edit.findViewById(R.id.btnUpdate).getVisibility() == View.VISIBLE);
        // The first row of the social tiles list is the one that opens the links screen.
        tapRow(edit.findViewById(R.id.rv_social), 0);
        return open(SocialProfileActivity.class, started(SocialProfileActivity.class));
    }

    @Test
    public void socialLinksRefuseANonLinkThenSaveAndReadBack() {
        ProfileDetailActivity me = myProfile(account());
        SocialProfileActivity links = links(me);
        type(links, R.id.et_facebook, "facebook.com/asha");
        links.findViewById(R.id.btn_save).performClick();
        // Without a scheme the save is refused, and the screen stays open for the next attempt.
        waitForToast("Enter a valid facebook link (http:// or https://).");

        type(links, R.id.et_facebook, "https://facebook.com/asha.rao");
        type(links, R.id.et_github, "https://github.com/asha-rao");
        links.findViewById(R.id.btn_save).performClick();
        waitForToast("Your social links have been saved.");
        // A successful save finishes the screen.
        assertTrue(links.isFinishing());

        // Going through the edit screen again fills the fields from the profile the server returns
        // after the save.
        SocialProfileActivity again = links(me);
        assertEquals("https://facebook.com/asha.rao", ((EditText) again.findViewById(R.id.et_facebook)).getText().toString());
        assertEquals("https://github.com/asha-rao", ((EditText) again.findViewById(R.id.et_github)).getText().toString());
    }
}
