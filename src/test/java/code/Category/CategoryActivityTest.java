/*
 * Robolectric tests of the categories screen opened from the Dashboard's category tab, using Home
 * to start the app and follow the started Intents. The grid is filled from the category table
 * written locally, and tapping a tile opens the product list for that category. With the table
 * removed, the screen shows its no-data panel instead of the grid.
 */
package code.Category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Dashboard.Home;
import code.Database.DatabaseController;

import com.mylenses.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void theCategoriesTabListsTheSyncedCategoriesAndOneOpensItsProducts() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        dashboard.findViewById(R.id.llCategory).performClick();
        CategoryActivity c = Home.open(CategoryActivity.class, Home.next(dashboard, 2000));

        GridView grid = c.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        // Lays out the grid's children so getChildAt can return tile views.
        shadowOf(grid).populateItems();
        assertEquals("Eyeglasses", ((TextView) grid.getChildAt(1).findViewById(R.id.textView29)).getText().toString());

        grid.getChildAt(1).findViewById(R.id.rr).performClick();
        Intent products = Home.next(c, 2000);
        // The class is compared by name, so no ProductListActivity import is needed.
        assertEquals("code.Product.ProductListActivity", products.getComponent().getClassName());
        assertEquals("2", products.getStringExtra("subCategoryId"));
        // from is passed as an empty string rather than left out.
        assertEquals("", products.getStringExtra("from"));
    }

    @Test
    public void withNoCategoriesTheNoDataPanelShows() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        // The table is removed after the Dashboard is up but before the tab is tapped, so the
        // categories screen reads an empty table.
        DatabaseController.removeTable("category");
        dashboard.findViewById(R.id.llCategory).performClick();
        CategoryActivity c = Home.open(CategoryActivity.class, Home.next(dashboard, 2000));

        assertEquals(View.VISIBLE, c.findViewById(R.id.rrNoData).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.gridView).getVisibility());
    }
}
