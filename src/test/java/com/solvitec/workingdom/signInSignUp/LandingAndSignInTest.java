/*
 * Tests the landing page and the email sign-in paths against the backend server that
 * SignInTestBase starts for each test. The landing test counts the items in each section of the
 * landing list and follows the terms link. The sign-in tests go from the launcher through the
 * sign-in form, then check which screen is started next and what the session stores. Sign-up and
 * forgot-password use the same form and check the screen or toast that follows.
 */
package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.otpPager.OTPPagerActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LandingAndSignInTest extends SignInTestBase {

    @SuppressWarnings("unchecked")
    private static int nestedCount(RecyclerView pager, int position) {
        // Rather than laying the outer list out, this builds and binds the section at position by
        // hand, then counts the items of the list inside it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) pager.getAdapter();
        // Creating the holder with the item's own view type gives the section layout that belongs
        // at that position.
        RecyclerView.ViewHolder section = adapter.createViewHolder(pager, adapter.getItemViewType(position));
        adapter.bindViewHolder(section, position);
        // Each section is expected to hold an inner list with the recyclerView id; a section
        // without one throws here.
        return ((RecyclerView) section.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void landingPageShowsLocationsEventsBenefitsAndTermsLink() {
        MainActivity main = launch(MainActivity.class);
        RecyclerView pager = main.findViewById(R.id.recyclerView);
        // The landing list's adapter is only present once the data has arrived, so the counts wait
        // for it.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, nestedCount(pager, 0)); // enabled locations
        assertEquals(3, nestedCount(pager, 1)); // published events not yet over
        assertEquals(3, nestedCount(pager, 2)); // enabled benefits
        assertEquals(8, nestedCount(pager, 3)); // the fixed "other benefits" tiles
        // Google sign-in is offered, while the Facebook option is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.googleLinearLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fbLinearLayout).getVisibility());

        TextView terms = main.findViewById(R.id.tvTermsAndConditions);
        // Waits until the terms text has become a spanned string holding three clickable spans,
        // which happens only after the looper runs.
        waitFor(() -> terms.getText() instanceof Spanned
                && ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class).length == 3);
        assertTrue(terms.getText().toString().contains("Greenhub's Terms and Conditions"));
        Spanned text = (Spanned) terms.getText();
        // Takes the clickable span covering the first character of the terms phrase and clicks it;
        // the next started activity must view the terms document.
        ClickableSpan tnc = text.getSpans(text.toString().indexOf("Terms and"), text.toString().indexOf("Terms and") + 1, ClickableSpan.class)[0];
        tnc.onClick(terms);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8765/media/docs/terms-and-conditions.pdf", view.getDataString());
    }

    @Test
    public void signInWithEmailStoresTheSessionAndOpensTheDashboard() {
        MainActivity main = launch(MainActivity.class);
        signIn(main, "asha@example.com", "secret123");
        Intent dashboard = started(DashboardActivity.class);
        // The dashboard is started with source SIGN_IN on its first fragment; the default of -1
        // makes a missing extra fail the check.
        assertEquals("SIGN_IN", dashboard.getStringExtra("SOURCE"));
        assertEquals(0, dashboard.getIntExtra("FRAGMENT_POS", -1));
        HashMap<String, String> user = new UserSession(main).getUserDetails();
        assertEquals("asha-rao", user.get(UserSession.USER_SLUG));
        assertEquals("Email", user.get(UserSession.TYPE_OF_LOGIN));
        // relaunch fails unless the splash screen routes straight to the dashboard, which shows
        // the stored session survives a cold start.
        relaunch(DashboardActivity.class); // the next cold start goes straight to the dashboard
    }

    @Test
    public void signInWithPhoneNumber() {
        MainActivity main = launch(MainActivity.class);
        signIn(main, "9123456780", "ravi12345");
        // For this member the next screen is the code screen rather than the dashboard, and the
        // session already holds the member's email.
        started(OTPPagerActivity.class); // ravi's email is not verified yet
        assertEquals("ravi@example.com", new UserSession(main).getUserDetails().get(UserSession.USER_EMAIL));
    }

    @Test
    public void signUpCreatesTheMemberAndAsksForTheEmailCode() {
        MainActivity main = launch(MainActivity.class);
        SignInActivity form = openSignIn(main);
        // The sign-up link switches the same form into sign-up mode, which shows the name field.
        form.findViewById(R.id.tv_signUp_link).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_sign_up_name).getVisibility());
        type(form, R.id.et_sign_up_name, "Nila Das");
        type(form, R.id.et_email_signIn, "nila@example.com");
        type(form, R.id.et_mobile, "9000011111");
        type(form, R.id.et_password_signIn, "nila2024");
        // submitAndReturn hands the form's result back to the landing page, which then starts the
        // code screen.
        submitAndReturn(main, form);
        Intent otp = started(OTPPagerActivity.class);
        assertEquals("SIGN_IN", otp.getStringExtra("SOURCE"));
        HashMap<String, String> user = new UserSession(main).getUserDetails();
        assertEquals("Nila Das", user.get(UserSession.USER_NAME));
        // A newly created member's email is stored as not verified.
        assertEquals("false", user.get(UserSession.USER_EMAIL_VERIFIED));
    }

    @Test
    public void forgotPasswordSendsTheResetLink() {
        SignInActivity form = openSignIn(launch(MainActivity.class));
        form.findViewById(R.id.tvForgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, started(ForgotPasswordActivity.class));
        type(forgot, R.id.met_forgot_password, "asha@example.com");
        forgot.findViewById(R.id.btnSendEmail).performClick();
        waitForToast("A link to reset your password has been sent to asha@example.com.");
        // After the toast, the send button is shown again.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.btnSendEmail).getVisibility());
    }
}
