/*
 * Covers the account tab of a signed-in member. The tests complete the profile with address,
 * profession and photo, check that an incomplete form is stopped, verify the email with a one-time
 * code, and share the referral code. The helpers chain: account opens the dashboard's account tab
 * and waits for the profile, and setUp taps the profession link and waits for the form to load.
 * Results from the profession picker and the camera are fed back by calling onActivityResult
 * directly on the set-up screen, with the picker's or a made-up result intent.
 */
package com.solvitec.workingdom.activities;

import static com.solvitec.workingdom.activities.location.LocationDetailTest.dashboard;
import static com.solvitec.workingdom.activities.location.LocationDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.profile.SelectProfessionActivity;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileSetUpTest extends SignInTestBase {

    /** The account tab of the member's dashboard, with the profile loaded. */
    static ProfileFragment account(String user, String password) {
        ProfileFragment account = tab(dashboard(user, password), R.id.account);
        // A non-empty profile type is how the helper tells that the profile has loaded; returning
        // before that would check an unfilled tab.
        waitFor(() -> ((TextView) account.requireView().findViewById(R.id.tv_profile_type)).getText().length() > 0);
        return account;
    }

    /** The account tab's link to add a profession, which only a member without one can tap. */
    static SetUpUserProfileActivity setUp(ProfileFragment account) {
        View link = account.requireView().findViewById(R.id.tv_user_profession);
        assertTrue(link.isEnabled());
        link.performClick();
        SetUpUserProfileActivity setUp = open(SetUpUserProfileActivity.class, started(SetUpUserProfileActivity.class));
        // The mobile field filling in marks the form as loaded with the member's stored data.
        // Typing before that could be overwritten.
        waitFor(() -> text(setUp, R.id.metMobileSetUpProfile).length() > 0);
        return setUp;
    }

    static String text(Activity a, int id) {
        // The view at id must be a TextView, or the cast throws; an id missing from the screen
        // gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void completeTheProfileWithAProfessionAndAPhoto() {
        ProfileFragment account = account("meena.locations@example.com", "meena2000");
        SetUpUserProfileActivity setUp = setUp(account);
        type(setUp, R.id.metAddressLine1SetUpProfile, "4 Temple Street");
        type(setUp, R.id.metCitySetUpProfile, "Chennai");
        type(setUp, R.id.metPostalCodeSetUpProfile, "600004");
        type(setUp, R.id.metCountrySetUpProfile, "India");

        // The picker opens from the form, and its first row is tapped. The picker's result intent
        // is read from its shadow and handed to the set-up screen with request code 875, as if the
        // picker had returned.
        setUp.findViewById(R.id.choose_profession_setup).performClick();
        SelectProfessionActivity professions = open(SelectProfessionActivity.class, started(SelectProfessionActivity.class));
        row(professions.findViewById(R.id.recyclerView), 0).performClick();
        Intent picked = shadowOf(professions).getResultIntent();
        setUp.onActivityResult(875, Activity.RESULT_OK, picked);

        // Storage and camera permissions are granted up front, and tapping take photo must then
        // start the image capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        setUp.findViewById(R.id.tv_edit_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(setUp).getNextStartedActivityForResult().intent.getAction());
        // The camera's reply is made up as an 8 by 8 bitmap under the data extra, the key the
        // image capture intent uses for its thumbnail.
        setUp.onActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        setUp.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Your profile has been updated.");
        assertTrue(setUp.isFinishing());

        // The account tab, opened again, shows the profession, which now can't be tapped to add one.
        DashboardActivity dashboard = (DashboardActivity) account.requireActivity();
        // Going to home and back shows the account tab anew, so the profession is read from the
        // tab shown after the update.
        tab(dashboard, R.id.home);
        TextView profession = ((ProfileFragment) tab(dashboard, R.id.account)).requireView().findViewById(R.id.tv_user_profession);
        // The ITEM extra of the picker's result is the chosen profession, and the tab must show
        // that same text.
        waitFor(() -> picked.getStringExtra("ITEM").contentEquals(profession.getText()));
        assertFalse(profession.isEnabled());
    }

    @Test
    public void withoutAProfessionOrAPinCodeNothingIsSent() {
        SetUpUserProfileActivity setUp = setUp(account("meena.locations@example.com", "meena2000"));
        type(setUp, R.id.metAddressLine1SetUpProfile, "4 Temple Street");
        type(setUp, R.id.metCitySetUpProfile, "Chennai");
        type(setUp, R.id.metCountrySetUpProfile, "India");
        // The pin code is left empty and no profession is picked. The toast names the profession,
        // the pin field carries its own error text, and the screen stays open.
        setUp.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Please select profession");
        assertEquals("Pin Code cannot be empty", ((EditText) setUp.findViewById(R.id.metPostalCodeSetUpProfile)).getError().toString());
        assertFalse(setUp.isFinishing());
    }

    @Test
    public void verifyTheEmailFromTheAccountTab() {
        ProfileFragment account = account("meena.locations@example.com", "meena2000");
        account.requireView().findViewById(R.id.tv_verify_email).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        VerifyEmailActivity verify = open(VerifyEmailActivity.class, started(VerifyEmailActivity.class));
        waitFor(() -> server.lastOtp() != null);
        waitFor(() -> verify.findViewById(R.id.main_content_layout).isShown());

        // Types a code that differs from the last one sent: 111111 if that code is 000000,
        // otherwise 000000. The first attempt therefore cannot match and must draw the invalid-OTP
        // toast.
        type(verify, R.id.pin_guest_code, "000000".equals(server.lastOtp()) ? "111111" : "000000");
        verify.findViewById(R.id.btn_verify).performClick();
        waitForToast("Invalid OTP. Please check the code and try again.");

        // The code the server last sent is then typed, and the dialog titled Email Verified
        // confirms it.
        type(verify, R.id.pin_guest_code, server.lastOtp());
        verify.findViewById(R.id.btn_verify).performClick();
        // The title view is checked for null first, since the latest dialog may be one without
        // that view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
                && "Email Verified".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void referAndEarnSharesTheMembersCode() {
        ProfileFragment account = account("asha@example.com", "secret123");
        account.onItemClicked(EnumClass.REFER_AND_EARN);
        ReferAndEarnActivity refer = open(ReferAndEarnActivity.class, started(ReferAndEarnActivity.class));
        assertEquals("Share", text(refer, R.id.btnUpdate));
        refer.findViewById(R.id.btnUpdate).performClick();
        Intent share = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must hold the member's referral code with a space on each side.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" with ASHA2024 "));
    }
}
