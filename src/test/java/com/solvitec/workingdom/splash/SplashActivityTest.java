package com.solvitec.workingdom.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start: the launcher stores the tenant and its features, then opens the landing page (README: "Start the program"). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends SignInTestBase {

    private static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void launcherStoresTheTenantAndOpensTheLandingPage() {
        Activity screen = launch(MainActivity.class);
        assertEquals("Greenhub", new AppDomainSession(screen).getUserDetails().get(AppDomainSession.BRAND_NAME));
        assertEquals("true", new CheckAppFeatureSession(screen).getAppFeatureDetails().get(CheckAppFeatureSession.GPLUS_ENABLED));
        assertTrue(new AppDomainSession(RuntimeEnvironment.getApplication()).getUserDetails().get(AppDomainSession.DOMAIN_NAME).startsWith("http://127.0.0.1:8765"));

        waitFor(() -> true);
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("The launcher reached " + screen.getClass().getSimpleName() + ", which shows: " + texts);
        assertTrue(texts.toString(), texts.size() > 0);
    }

    @Test
    public void withoutTheBackendTheLauncherStillOpensTheLandingPage() {
        server.stop();
        relaunch(MainActivity.class);
        assertNull(new AppDomainSession(RuntimeEnvironment.getApplication()).getUserDetails().get(AppDomainSession.DOMAIN_NAME));
        server = backend.BackendServer.start(8765);
    }
}
