package com.solvitec.workingdom.creditAndCoupons;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.bottomNavFragments.ProfileFragment;
import com.solvitec.workingdom.events.BottomSheetFragment;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;
import com.solvitec.workingdom.signInSignUp.SignInTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reaches the account tab's offers rows from the launcher and reads the lists these screens show. */
public abstract class OffersTestBase extends SignInTestBase {

    /** Signs Asha in from the launcher and opens the account tab. */
    protected static ProfileFragment accountTab() {
        return tab(signInToDashboard("asha@example.com", "secret123"), R.id.account);
    }

    /** From the account tab, the offers row: credit packs and resource credits, mine and my teams'. */
    protected static CreditAndCouponsActivity openHub(ProfileFragment account) {
        account.onItemClicked(EnumClass.CREDIT_AND_COUPONS);
        return open(CreditAndCouponsActivity.class, started(CreditAndCouponsActivity.class));
    }

    protected static CreditAndCouponsActivity openHub() {
        return openHub(accountTab());
    }

    /** Picks a choice in the filter sheet a list opened on its child fragment manager. */
    public static void pickFilter(Fragment list, String choice) {
        list.requireView().findViewById(R.id.tv_filter).performClick();
        waitFor(() -> true);
        BottomSheetFragment sheet = null;
        for (Fragment f : list.getChildFragmentManager().getFragments())
            if (f instanceof BottomSheetFragment) sheet = (BottomSheetFragment) f;
        assertNotNull("filter sheet", sheet);
        rowWith(loaded(sheet.requireView().findViewById(R.id.listView)), R.id.tv_name, choice).performClick();
        waitFor(() -> true);
    }

    /** Pulls the list's page down: its refresh listener runs with the spinner showing, as on a device. */
    protected static SwipeRefreshLayout pullToRefresh(Fragment list, int swipeId) {
        SwipeRefreshLayout swipe = list.requireView().findViewById(swipeId);
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return swipe;
    }

    /** The message of the app dialog on screen ("" while another dialog, such as a progress one, is the latest). */
    protected static String dialogText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.tv_subtitle);
        return t == null ? "" : t.getText().toString();
    }

    /** The fragment of that class anywhere in the activity (pages and their children). */
    protected static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
        T f = find(a.getSupportFragmentManager(), cls);
        assertNotNull(cls.getSimpleName(), f);
        return f;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }

    /** Lays the view out on a large screen so that every row gets a view holder. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 4000, 4000);
    }

    /** Waits until the list has rows, lays it out and returns it. */
    protected static RecyclerView loaded(RecyclerView rv) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        layout(rv);
        waitFor(() -> true);
        return rv;
    }

    protected static RecyclerView list(Fragment f) {
        return f.requireView().findViewById(R.id.recyclerView);
    }

    protected static View row(RecyclerView rv, int position) {
        layout(rv);
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            layout(rv);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with that id in each row. */
    protected static List<String> texts(RecyclerView rv, int id) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        return out;
    }

    protected static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** The first row whose view with that id shows the text. */
    protected static View rowWith(RecyclerView rv, int id, String text) {
        int i = texts(rv, id).indexOf(text);
        if (i < 0) throw new AssertionError(text + " not in " + texts(rv, id));
        return row(rv, i);
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }
}
