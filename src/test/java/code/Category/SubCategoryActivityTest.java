/*
 * Robolectric tests of the sub-category screen opened from the Dashboard's fourth category tab.
 * The screen's header names the category, and its grid lists two top brands loaded from the shop;
 * tapping a brand image opens the product list with the brand's id in subCategoryId. With the
 * local sub_category table removed, the brands still show and the no-data panel stays hidden.
 */
package code.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Dashboard.Home;
import code.Database.DatabaseController;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    /**
     * Starts the app, reaches the Dashboard and taps the fourth tab, returning the screen built
     * from the Intent it starts.
     */
    private static SubCategoryActivity fromTheFourthTab() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        dashboard.findViewById(R.id.llCat4).performClick();
        return Home.open(SubCategoryActivity.class, Home.next(dashboard, 2000));
    }

    @Test
    public void theFourthTabListsTopBrandsAndABrandOpensItsProducts() {
        SubCategoryActivity s = fromTheFourthTab();
        // trim is used because the header text may carry spaces around the name.
        assertEquals("Accessories", ((TextView) s.findViewById(R.id.tvHeaderText)).getText().toString().trim());

        // Waits for the first items, then idles so any later load settles before the exact count
        // of two is checked.
        assertTrue(Ui.waitUntil(() -> Home.grid(s).getAdapter() != null && Home.grid(s).getAdapter().getItemCount() > 0, 10000));
        Ui.idle(2000);
        assertEquals(2, Home.grid(s).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Home.grid(s).getVisibility());
        // Position 0 is the first brand, which is expected to be Aquaview.
        View tile = Home.grid(s).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aquaview", ((TextView) tile.findViewById(R.id.tvProductName)).getText().toString());

        tile.findViewById(R.id.ivProduct).performClick();
        Intent products = Home.next(s, 2000);
        assertEquals("code.Product.ProductListActivity", products.getComponent().getClassName());
        // The brand's id travels in the subCategoryId extra.
        assertEquals("21", products.getStringExtra("subCategoryId"));
        assertEquals("", products.getStringExtra("from"));
    }

    @Test
    public void aCategoryWithoutSubCategoriesStillShowsItsTopBrands() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        // Only the sub-category table is removed; the brands still come from the shop.
        DatabaseController.removeTable("sub_category");
        dashboard.findViewById(R.id.llCat4).performClick();
        SubCategoryActivity s = Home.open(SubCategoryActivity.class, Home.next(dashboard, 2000));

        assertTrue(Ui.waitUntil(() -> Home.grid(s).getAdapter() != null && Home.grid(s).getAdapter().getItemCount() > 0, 10000));
        Ui.idle(2000);
        assertEquals(View.GONE, s.findViewById(R.id.rrNoData).getVisibility());
        assertEquals(View.VISIBLE, Home.grid(s).getVisibility());
        // Two children means both brands are laid out.
        assertEquals(2, Home.grid(s).getChildCount());
    }
}
