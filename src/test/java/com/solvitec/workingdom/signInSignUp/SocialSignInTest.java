package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.WebviewActivityForLinkedIn;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.uploadDocuments.UploadDocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest extends SignInTestBase {

    @Test
    public void signInWithGoogle() throws Exception {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.view_google).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Google's sign-in screen answers with the account and its server auth code
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"email\":\"asha@example.com\",\"serverAuthCode\":"
                + "\"google-auth-code-asha\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[]}");
        main.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals("MAIN_ACTIVITY", started(DashboardActivity.class).getStringExtra("SOURCE"));
        HashMap<String, String> user = new UserSession(main).getUserDetails();
        assertEquals("asha-rao", user.get(UserSession.USER_SLUG));
        assertEquals("Google", user.get(UserSession.TYPE_OF_LOGIN));
    }

    @Test
    public void signInWithLinkedIn() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.view_linked_in).performClick();
        WebviewActivityForLinkedIn web = open(WebviewActivityForLinkedIn.class, started(WebviewActivityForLinkedIn.class));
        WebView webView = web.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("client_id=linkedin-client-id"));
        // LinkedIn's page redirects back with an authorization code
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                web.getString(R.string.linkedin_redirect_uri) + "?code=linkedin-auth-code-kiran&state=s");
        Intent docs = started(UploadDocActivity.class); // a new member: documents to add
        assertEquals("SIGN_IN", docs.getStringExtra("SOURCE"));
        HashMap<String, String> user = new UserSession(main).getUserDetails();
        assertEquals("Kiran Rao", user.get(UserSession.USER_NAME));
        assertEquals("LinkedIn", user.get(UserSession.TYPE_OF_LOGIN));
        assertTrue(web.isFinishing());
    }
}
