package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.solvitec.workingdom.MainActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.splash.SplashActivity;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on the backend_url port and drives the app's screens from the launcher. */
public abstract class SignInTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // FileProvider keeps its roots for the process, but each test has storage directories of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = BackendServer.start(8765);
    }

    @After
    public void stopBackend() {
        // Answers still on their way belong to this test's screens: they arrive here, not in the next test.
        try {
            settle();
        } finally {
            server.stop();
        }
    }

    /** Idles the main looper for 300 ms, so that answers still on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            pause();
        }
    }

    /** When the main looper began its current idle, or 0; read by the watchdog below. */
    private static volatile long idlingSince;

    static {
        // An animation that never ends (a spinner left showing) keeps the looper busy for good: the test fails instead.
        Thread watchdog = new Thread(() -> {
            while (true) {
                pause();
                long since = idlingSince;
                if (since != 0 && System.currentTimeMillis() - since > 20000) {
                    idlingSince = 0;
                    Handler.createAsync(Looper.getMainLooper()).post(() -> {
                        throw new AssertionError("The main looper never came to rest; still animating: " + animations());
                    });
                }
            }
        }, "idle-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private static String animations() {
        try {
            Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
            Field callbacks = handler.getClass().getDeclaredField("mAnimationCallbacks");
            callbacks.setAccessible(true);
            return String.valueOf(callbacks.get(handler));
        } catch (ReflectiveOperationException e) {
            return e.toString();
        }
    }

    /** Runs what is due on the main looper; with frames paused (ShadowChoreographer), one frame's time passes first. */
    private static void idle() {
        idlingSince = System.currentTimeMillis();
        try {
            if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            else shadowOf(Looper.getMainLooper()).idle();
        } finally {
            idlingSince = 0;
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until cond holds (Retrofit and Rx answers arrive there), for at most 5 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            pause();
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits until the app has started an activity of class cls and returns that intent. */
    protected static Intent started(Class<? extends Activity> cls) {
        waitFor(() -> {
            Intent i = app().peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        });
        return app().getNextStartedActivity();
    }

    /** Creates the activity the given intent names, as the system would. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the launcher and follows it to the screen it routes to. */
    protected static <T extends Activity> T launch(Class<T> expected) {
        return open(expected, relaunch(expected));
    }

    /** Starts the launcher again (a cold start) and returns the intent of the screen it routes to. */
    protected static Intent relaunch(Class<? extends Activity> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return started(expected);
    }

    /** From the landing page: Email -> sign-in screen (for result), fills it in and submits. */
    protected static SignInActivity openSignIn(MainActivity main) {
        main.findViewById(R.id.view_email).performClick();
        return open(SignInActivity.class, started(SignInActivity.class));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Submits the sign-in form and hands its result back to the landing page, which routes on. */
    protected static void submitAndReturn(MainActivity main, SignInActivity signIn) {
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor(signIn::isFinishing);
        main.onActivityResult(558, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    protected static void signIn(MainActivity main, String username, String password) {
        SignInActivity signIn = openSignIn(main);
        type(signIn, R.id.et_email_signIn, username);
        type(signIn, R.id.et_password_signIn, password);
        submitAndReturn(main, signIn);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the launcher, signs the member in on the landing page and opens the dashboard it routes to. */
    protected static DashboardActivity signInToDashboard(String username, String password) {
        MainActivity main = launch(MainActivity.class);
        signIn(main, username, password);
        return open(DashboardActivity.class, started(DashboardActivity.class));
    }

    /** Selects a tab of the dashboard's bottom bar (R.id.home, community, bookings, teams, account) and returns its fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(DashboardActivity dashboard, int id) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav_view)).setSelectedItemId(id);
        waitFor(() -> true);
        return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
