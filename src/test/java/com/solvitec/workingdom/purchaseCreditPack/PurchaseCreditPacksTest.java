/*
 * Tests the credit-pack shop opened from the account tab. After a location is chosen in a bottom
 * sheet, the packs sold there are listed, and add, plus and minus on a row update the pack count
 * and total shown at the bottom. openShop and pickLocation build on the OffersTestBase helpers.
 * The first test carries the chosen packs into the cart screen and checks its lines. The second
 * checks that a pack removed and added again counts once, and that a location with no packs leaves
 * the list empty.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.OffersTestBase;
import com.solvitec.workingdom.profileSectionAdapter.EnumClass;
import com.solvitec.workingdom.teamBooking.LocationDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCreditPacksTest extends OffersTestBase {

    private static PurchaseCreditPacksActivity openShop() {
        // Triggers the purchase row through the account tab's click handler and opens the activity
        // the app then starts.
        accountTab().onItemClicked(EnumClass.PURCHASE_CREDIT_PACK);
        return open(PurchaseCreditPacksActivity.class, started(PurchaseCreditPacksActivity.class));
    }

    /** Opens the location sheet and picks a location; returns the list of packs on sale. */
    private static RecyclerView pickLocation(PurchaseCreditPacksActivity shop, String name) {
        shop.findViewById(R.id.select_location_linear_layout).performClick();
        // waitFor with an always-true condition idles the main looper once, so the sheet's
        // fragment transaction runs before the sheet is looked up.
        waitFor(() -> true);
        LocationDialogFragment sheet = (LocationDialogFragment) shop.getSupportFragmentManager().findFragmentByTag("");
        // Waits for the sheet's location list to load and clicks the row whose text matches name;
        // the second single idle lets the choice reach the shop before its list is returned.
        rowWith(loaded(sheet.requireView().findViewById(R.id.recyclerViewLocation)), R.id.tv1, name).performClick();
        waitFor(() -> true);
        return shop.findViewById(R.id.recyclerView);
    }

    @Test
    public void buyCreditPacksAtALocationIntoTheCart() {
        PurchaseCreditPacksActivity shop = openShop();
        RecyclerView packs = loaded(pickLocation(shop, "Greenhub Indiranagar"));
        assertEquals("Greenhub Indiranagar", text(shop, R.id.tv_location_name));
        assertEquals(List.of("Print Credits 100", "Cafe Credits 50", "Team Print Credits 500"), texts(packs, R.id.tv_credit_pack_name1));
        // Before a pack is added, its row shows no minus button.
        assertFalse(row(packs, 0).findViewById(R.id.btn_minus).isShown());
        row(packs, 0).findViewById(R.id.add_linear_layout).performClick();
        assertEquals("1", text(packs, 0, R.id.txt_counter));
        row(packs, 0).findViewById(R.id.btn_plus).performClick();
        row(packs, 1).findViewById(R.id.add_linear_layout).performClick();
        // Two of the first pack at 1000.00 each plus one of the second at 500.00 give 3 packs and
        // 2500.00.
        assertEquals("3 packs", text(shop, R.id.tv_number_of_pack));
        assertEquals("\u20b9 2500.00", text(shop, R.id.tv_price));

        shop.findViewById(R.id.tvViewCart).performClick();
        PurchaseDetailActivity cart = open(PurchaseDetailActivity.class, started(PurchaseDetailActivity.class));
        assertEquals("Greenhub Indiranagar", text(cart, R.id.tv_location_name));
        RecyclerView lines = loaded(cart.findViewById(R.id.recyclerView));
        // Each cart line names the pack with its unit price and quantity; the first line's amount
        // is 1000.00 × 2 = 2000.0.
        assertEquals(List.of("Print Credits 100(1000.00X2)", "Cafe Credits 50(500.00X1)"), texts(lines, R.id.tv_tax_name));
        assertEquals("2000.0", text(lines, 0, R.id.tv_tax_amount));
    }

    @Test
    public void aPackTakenOutAndAddedAgainCountsOneAndALocationWithoutPacksShowsNone() {
        PurchaseCreditPacksActivity shop = openShop();
        RecyclerView packs = loaded(pickLocation(shop, "Greenhub Indiranagar"));
        row(packs, 0).findViewById(R.id.add_linear_layout).performClick();
        row(packs, 0).findViewById(R.id.btn_minus).performClick();
        // Add, minus, then add on the same row leaves a count of one, so one pack at 1000.00.
        row(packs, 0).findViewById(R.id.add_linear_layout).performClick();
        assertEquals("1 pack", text(shop, R.id.tv_number_of_pack));
        assertEquals("\u20b9 1000.00", text(shop, R.id.tv_price));

        RecyclerView none = pickLocation(shop, "Greenhub Whitefield");
        // Either no adapter or an empty one passes, since the test only needs no packs to show.
        waitFor(() -> none.getAdapter() == null || none.getAdapter().getItemCount() == 0);
    }
}
