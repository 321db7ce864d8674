/*
 * Signs in and follows two entry points. One is the Order Food quick link on the home tab, after
 * which the food menu's rows are checked; the other is the Assist row on the account tab, after
 * which the Assist screen's toolbar title is checked.
 */
package com.solvitec.workingdom.orderFood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.activities.DashboardActivity;
import com.solvitec.workingdom.assist.AssistActivity;
import com.solvitec.workingdom.signInSignUp.AccountRowTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderFoodAndAssistTest extends AccountRowTestBase {

    @Test
    public void orderFoodFromTheHomeQuickLinksShowsTheMenu() {
        DashboardActivity dashboard = signInToDashboard("asha@example.com", "secret123");
        Fragment home = tab(dashboard, R.id.home);
        RecyclerView cards = home.getView().findViewById(R.id.recyclerView);
        later();
        // The quick links are the home screen's eighth card; Order Food is its third link.
        View orderFood = item(item(cards, 19, 7).findViewById(R.id.recyclerView), 11, 2);
        // The label contains a line break, so the lookup text has to match it exactly.
        assertNotNull(find(orderFood, "Order\nFood"));
        orderFood.performClick();
        // The click only records the started intent; open then launches OrderFood from it so its
        // menu can be read.
        OrderFood food = open(OrderFood.class, started(OrderFood.class));
        RecyclerView menu = food.findViewById(R.id.rv_food);
        // Tea is the menu's first row and Hot Chocolate its fifth.
        assertNotNull(find(item(menu, 5, 0), "Tea"));
        assertNotNull(find(item(menu, 5, 4), "Hot\nChocolate"));
    }

    @Test
    public void assistOpensFromTheAccountTab() {
        tapAccountRow(R.string.txtAssist);
        AssistActivity assist = open(AssistActivity.class, started(AssistActivity.class));
        assertEquals("Assist", ((Toolbar) assist.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
