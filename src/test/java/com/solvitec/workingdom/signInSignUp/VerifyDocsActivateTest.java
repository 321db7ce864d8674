package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvitec.workingdom.ActivateAccountActivity;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.otpPager.OTPPagerActivity;
import com.solvitec.workingdom.sharedPrefreces.ActivateAccountSession;
import com.solvitec.workingdom.sharedPrefreces.DocSessionCheck;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyDocsActivateTest extends SignInTestBase {

    /** Signs ravi (email not verified, documents to add) in from the launcher; returns the OTP screen. */
    private OTPPagerActivity raviAtOtpScreen() {
        signIn(launch(MainActivity.class), "ravi@example.com", "ravi12345");
        OTPPagerActivity otp = open(OTPPagerActivity.class, started(OTPPagerActivity.class));
        waitForToast("An OTP has been sent to ravi@example.com.");
        return otp;
    }

    private static void enterCode(OTPPagerActivity otp, String code) {
        type(otp, R.id.otp_view, code);
        assertTrue(otp.findViewById(R.id.btn_verify).isEnabled());
        otp.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void verifyEmailWithOneTimeCode() {
        OTPPagerActivity otp = raviAtOtpScreen();
        String first = server.lastOtp();
        otp.findViewById(R.id.tv_send_again_OTP).performClick();
        waitFor(() -> !first.equals(server.lastOtp()));
        enterCode(otp, first); // the code sent first was replaced: now wrong
        waitForToast("Invalid OTP. Please check the code and try again.");
        enterCode(otp, server.lastOtp());
        Intent docs = started(UploadDocActivity.class);
        assertEquals("SIGN_IN", docs.getStringExtra("SOURCE"));
        assertEquals(0, docs.getIntExtra("FRAGMENT_POS", -1));
    }

    @Test
    public void documentsChecklistAfterSignInThenDashboard() {
        OTPPagerActivity otp = raviAtOtpScreen();
        enterCode(otp, server.lastOtp());
        UploadDocActivity docs = open(UploadDocActivity.class, started(UploadDocActivity.class));
        RecyclerView list = docs.findViewById(R.id.recyclerView);
        assertEquals(6, list.getAdapter().getItemCount()); // header + ID, address, PAN, others, agreement
        relaunch(UploadDocActivity.class); // a cold start still asks for the documents
        docs.findViewById(R.id.btnSkip).performClick();
        assertEquals("SIGN_IN", started(DashboardActivity.class).getStringExtra("SOURCE"));
        assertTrue(new DocSessionCheck(docs).getDocStatus().get(DocSessionCheck.HAS_DOC_UPLOADED));
        relaunch(DashboardActivity.class);
    }

    @Test
    public void logOutFromTheCodeScreenBackToTheLandingPage() {
        OTPPagerActivity otp = raviAtOtpScreen();
        otp.findViewById(R.id.tv_logout).performClick();
        assertEquals("PROFILE_FRAGMENT", started(MainActivity.class).getStringExtra("SOURCE"));
        assertFalse(new UserSession(otp).checkLogin());
        assertTrue(otp.isFinishing());
        relaunch(MainActivity.class);
    }

    @Test
    public void accountActivationWaitRegistersTheDevice() throws Exception {
        // this tenant has admin verification on, and asha is not yet verified by the admin
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("features").addProperty("verified_by_admin", "true");
        seed.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("admin_verified", false);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", file.toString());
        try {
            server = BackendServer.start(8765);
        } finally {
            System.clearProperty("backend.seed");
        }
        // what the device gives: an ANDROID_ID and a messaging token (stored by MyFireBaseMessagingService)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRE_BASE_SESSION", 0).edit().putString("TOKEN", "fcm-token-1").commit();

        signIn(launch(MainActivity.class), "asha@example.com", "secret123");
        started(DashboardActivity.class);
        assertFalse(registered());
        ActivateAccountActivity wait = open(ActivateAccountActivity.class, relaunch(ActivateAccountActivity.class));
        waitFor(this::registered);
        wait.findViewById(R.id.btn_proceed).performClick();
        assertNotEquals(null, started(DashboardActivity.class));
        assertTrue(new ActivateAccountSession(wait).getActivateAccountStatus().get(ActivateAccountSession.HAS_ACTIVATED_ACCOUNT));
        relaunch(DashboardActivity.class);
    }

    /** Asks the stand-in whether asha's device is registered. */
    private boolean registered() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/v1/devices/register/?device_id=a1b2c3d4e5f60708").openConnection();
            c.setRequestProperty("Authorization", "Token 9f2c4e6a8b0d1f3e5a7c9b1d3f5e7a9c0b2d4f6e");
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("registered").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
