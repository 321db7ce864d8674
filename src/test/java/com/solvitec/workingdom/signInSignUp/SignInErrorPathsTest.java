/*
 * Tests the field checks on the sign-in form, each starting from a fresh launch of the landing
 * page. The error helper reads the error text a MaterialEditText shows, returning null when there
 * is none. Three tests check the text set on empty fields, on a malformed email and on a
 * four-character sign-up password. The last submits a wrong password and checks that the server's
 * message arrives as a toast, the form stays open and no login is stored.
 */
package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the sign-in screens make (the wrong one-time code is in VerifyDocsActivateTest). */
@RunWith(RobolectricTestRunner.class)
public class SignInErrorPathsTest extends SignInTestBase {

    private static String error(android.app.Activity a, int id) {
        // Returns null rather than throwing when the field shows no error, so assertEquals can
        // compare the result directly.
        CharSequence e = ((MaterialEditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        SignInActivity form = openSignIn(launch(MainActivity.class));
        form.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Email cannot be empty", error(form, R.id.et_email_signIn));
        assertEquals("Password cannot be empty", error(form, R.id.et_password_signIn));
        // Only the field errors are set: the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void malformedEmailIsRefused() {
        SignInActivity form = openSignIn(launch(MainActivity.class));
        // The address has no dot after the at sign, which the form refuses.
        type(form, R.id.et_email_signIn, "asha@example");
        type(form, R.id.et_password_signIn, "secret123");
        form.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter a valid email", error(form, R.id.et_email_signIn));
    }

    @Test
    public void shortPasswordIsRefusedOnSignUp() {
        SignInActivity form = openSignIn(launch(MainActivity.class));
        form.findViewById(R.id.tv_signUp_link).performClick();
        type(form, R.id.et_sign_up_name, "Nila Das");
        type(form, R.id.et_email_signIn, "nila@example.com");
        type(form, R.id.et_mobile, "9000011111");
        // Four characters, one short of the five the message asks for.
        type(form, R.id.et_password_signIn, "abcd");
        form.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Your password must be at least 5 characters.", error(form, R.id.et_password_signIn));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        SignInActivity form = openSignIn(launch(MainActivity.class));
        type(form, R.id.et_email_signIn, "asha@example.com");
        type(form, R.id.et_password_signIn, "secret999");
        form.findViewById(R.id.btnSignIn).performClick();
        waitForToast("Incorrect password. Please try again.");
        assertFalse(form.isFinishing());
        // checkLogin is false, so nothing was stored for the refused sign-in.
        assertFalse(new UserSession(form).checkLogin());
    }
}
