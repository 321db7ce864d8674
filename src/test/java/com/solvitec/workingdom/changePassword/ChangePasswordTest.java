/*
 * Drives the change-password screen from the account tab. A mismatched confirmation shows a field
 * error, a wrong old password shows a toast, and the right one finishes the screen. The test then
 * logs out and signs in again: the old password is refused and only the new one reaches the
 * dashboard.
 */
package com.solvitec.workingdom.changePassword;

import static com.solvitec.workingdom.bottomNavFragments.AccountTabTest.account;
import static com.solvitec.workingdom.bottomNavFragments.AccountTabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.signInSignUp.SignInActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends SignInTestBase {

    /**
     * Returns null when the field shows no error, so an assertion can check for that too.
     */
    private static String error(ChangePasswordActivity a, int id) {
        CharSequence e = ((MaterialEditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void theOldPasswordMustMatchThenOnlyTheNewOneSignsIn() {
        ProfileFragment account = account();
        tapRow(account, "Change Password");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, started(ChangePasswordActivity.class));
        type(change, R.id.met_old_password, "secret999");
        type(change, R.id.met_new_password, "fresh-pass1");
        type(change, R.id.met_confirm_password, "fresh-pass2");
        change.findViewById(R.id.btn_update_password).performClick();
        // The mismatch is reported on the confirm field before any toast about the old password.
        assertEquals("Password doesn't match!", error(change, R.id.met_confirm_password));

        type(change, R.id.met_confirm_password, "fresh-pass1");
        change.findViewById(R.id.btn_update_password).performClick();
        // Once both new fields match, a wrong old password is reported by a toast and the screen
        // stays open.
        waitForToast("Your old password is incorrect.");
        type(change, R.id.met_old_password, "secret123");
        change.findViewById(R.id.btn_update_password).performClick();
        waitForToast("Your password has been changed.");
        // Success finishes the screen, which returns the member to the account tab where Logout is
        // tapped next.
        assertTrue(change.isFinishing());

        tapRow(account, "Logout");
        // Logout asks for confirmation, and confirming it starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        MainActivity main = open(MainActivity.class, started(MainActivity.class));
        SignInActivity signIn = openSignIn(main);
        type(signIn, R.id.et_email_signIn, "asha@example.com");
        type(signIn, R.id.et_password_signIn, "secret123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The password from before the change is now refused at sign-in.
        waitForToast("Incorrect password. Please try again.");
        type(signIn, R.id.et_password_signIn, "fresh-pass1");
        submitAndReturn(main, signIn);
        started(DashboardActivity.class);
    }
}
