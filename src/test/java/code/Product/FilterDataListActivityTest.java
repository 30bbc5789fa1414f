/*
 * Robolectric tests of the filtered product grid reached through FilterActivity. setUp ticks the
 * first price box and applies the filter. It waits for FilterActivity to start the results screen,
 * builds FilterDataListActivity from that intent, and waits for the five matching products. The
 * results screen and its grid are kept in fields shared by the tests. The tests check row contents
 * and opening details, the wishlist heart for signed-out and signed-in users including a failed
 * request, and paging when the unfiltered list is scrolled to its end. Row lookup, counts, text
 * and drawables are read through the Views helpers.
 */
package code.Product;

import static code.Product.Views.count;
import static code.Product.Views.drawableOf;
import static code.Product.Views.row;
import static code.Product.Views.snackbars;
import static code.Product.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import code.Database.AppSettings;
import code.Filter.FilterActivity;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class FilterDataListActivityTest {

    private FilterDataListActivity results;
    private RecyclerView grid;

    /** Filters by the lowest price band (below QR 500) and opens the results as FilterActivity does. */
    @Before
    public void setUp() {
        Ui.server();
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        AppSettings.putString("cartCount", "0");
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, new Intent()).setup().get();
        // The idle gives FilterActivity time to load before its views are tapped.
        Ui.idle(500);
        filter.findViewById(R.id.priceCB1).performClick();
        filter.findViewById(R.id.rlFilter).performClick();
        // peek leaves the intent queued so getNextStartedActivity below can still consume it.
        assertTrue(Ui.waitUntil(() -> shadowOf(filter).peekNextStartedActivity() != null, 5000));
        Ui.idle(200);
        results = Robolectric.buildActivity(FilterDataListActivity.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        grid = results.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> count(grid) == 5, 3000));
    }

    @Test
    public void gridShowsFilteredProductsAndOpensDetails() {
        assertEquals("Dayflex Daily 10", text(row(grid, 0), R.id.tvProductName));
        assertEquals("QR 450", text(row(grid, 0), R.id.tvFPrice));
        assertEquals("Eyecraft Hard Case", text(row(grid, 4), R.id.tvProductName));
        assertEquals(View.GONE, row(grid, 4).findViewById(R.id.tvCashback).getVisibility());   // its cashback has no end date

        row(grid, 4).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the product id as a string extra; the grid's fifth row is
        // product 125.
        assertEquals("125", next.getStringExtra("productId"));
    }

    @Test
    public void heartAsksSignedOutUserToLogInAndTogglesForSignedInUser() throws Exception {
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        // Signed out, the heart only brings up the login prompt.
        assertTrue(Ui.waitUntil(() -> snackbars(results).contains("Kindly login first"), 3000));

        String user = Ui.signIn(results, "9000000704");
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> ShopApi.wishlist(user).toString().contains("\"110\""), 5000));
        assertTrue(Ui.waitUntil(() -> drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)) == R.drawable.ic_heart_red, 3000));

        // The forced failure on row 1 must show the server's message and leave row 0's red heart
        // unchanged.
        ShopApi.failNext("WishList", "Try again later");
        row(grid, 1).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> snackbars(results).contains("Try again later"), 5000));
        assertEquals(R.drawable.ic_heart_red, drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)));
    }

    @Test
    public void scrollingToTheEndFetchesTheNextPageOfTheFilter() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, new Intent()).setup().get();
        Ui.idle(500);
        filter.findViewById(R.id.rlFilter).performClick();   // nothing ticked: all 25 products, in pages of 10
        assertTrue(Ui.waitUntil(() -> shadowOf(filter).peekNextStartedActivity() != null, 5000));
        Ui.idle(200);
        FilterDataListActivity all = Robolectric.buildActivity(FilterDataListActivity.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        RecyclerView rv = all.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> count(rv) == 10, 3000));
        // Scrolling far past the end loads the next page, growing the grid from 10 to 20 rows.
        rv.scrollBy(0, 100000);
        assertTrue(Ui.waitUntil(() -> count(rv) == 20, 5000));
        assertEquals("Aquaview Daily 30", text(row(rv, 0), R.id.tvProductName));
        // Row 10, the first of page two, follows page one's ten rows in order.
        assertEquals("Eyecraft Classic Black", text(row(rv, 10), R.id.tvProductName));
    }
}
