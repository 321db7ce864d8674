package com.solvitec.workingdom.newHomeFragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import java.time.Duration;

/** Base of the home-area tests: lays screens out, reads their texts, waits for the home tab's rows. */
public abstract class HomeTestBase extends SignInTestBase {

    /** The home tab's list once the answers that fill the given texts have arrived. */
    public static RecyclerView home(DashboardActivity dashboard, String... shown) {
        BetterHomeFragment home = tab(dashboard, R.id.home);
        RecyclerView rv = home.requireView().findViewById(R.id.recyclerView);
        try {
            waitFor(() -> {
                if (rv.getAdapter() == null) return false;
                String all = rows(rv);
                for (String s : shown) if (!all.contains(s)) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError("home shows: " + rows(rv));
        }
        return rv;
    }

    /** The row at pos, after laying the list out again from it (each answer rebuilds the list). */
    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        layOut(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The texts of all 19 rows. */
    public static String rows(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) sb.append(texts(row(rv, i)));
        return sb.toString();
    }

    /** Measures and lays the view out on a tall screen, so lists bind their rows. */
    public static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 30000);
    }

    /** Every shown text under v, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The first shown view under v whose text is text, or null. */
    public static TextView withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets two seconds pass on the device clock (the screens ignore taps within a second of the last). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
