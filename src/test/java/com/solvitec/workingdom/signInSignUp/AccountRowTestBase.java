package com.solvitec.workingdom.signInSignUp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Reaches screens through the rows of the dashboard's account tab, and hands screens what the device would. */
public abstract class AccountRowTestBase extends SignInTestBase {

    /** The page of class tab that the screen shows among its fragments. */
    protected static Fragment tab(FragmentActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f;
        throw new AssertionError("no " + tab.getSimpleName());
    }

    protected static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        return tab(screen, tab).getView().findViewById(R.id.recyclerView);
    }

    protected static String heading(View row) {
        return ((TextView) row.findViewById(R.id.tv_heading)).getText().toString();
    }

    /** Signs Asha in from the launcher, opens the account tab and taps the row with the given title. */
    protected static DashboardActivity tapAccountRow(int title) {
        return tapAccountRow(signInToDashboard("asha@example.com", "secret123"), title);
    }

    /** On the dashboard, opens the account tab and taps the row with the given title. */
    protected static DashboardActivity tapAccountRow(DashboardActivity dashboard, int title) {
        ProfileFragment account = tab(dashboard, R.id.account);
        RecyclerView rows = account.getView().findViewById(R.id.profileRecyclerView);
        waitFor(() -> rows.getAdapter() != null);
        tapItem(rows, dashboard.getString(title));
        return dashboard;
    }

    /** Lays rv out and taps the item (of rv or of a list nested in it) that shows text. */
    protected static void tapItem(RecyclerView rv, String text) {
        View item = find(laidOut(rv), text);
        assertNotNull("no item " + text, item);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
    }

    /** Lays a RecyclerView out tall enough to bind every item, and returns it. */
    protected static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /** Waits for a RecyclerView to show n items and returns the item view at position. */
    protected static View item(RecyclerView rv, int n, int position) {
        waitFor(() -> {
            if (rv.getAdapter() == null || rv.getAdapter().getItemCount() != n) return false;
            rv.scrollToPosition(position);
            return laidOut(rv).findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view under root that shows exactly text (or null). */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Lets the clock run past the screens' one-second guards against double taps. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Answers the activity's last file or photo request with a file of that name, as a picker would. */
    protected static void pickFile(Activity a, String name) {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        try {
            File f = new File(Files.createTempDirectory("pick").toFile(), name);
            Files.write(f.toPath(), ("contents of " + name).getBytes());
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
