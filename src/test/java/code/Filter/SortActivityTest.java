/*
 * Opens SortActivity as the "Price: Low to High" choice does, with sortIntentValue "1" and an
 * empty type, and waits for a first page of 10 products. The tests check the ascending price
 * order, that scrolling to the end loads a second page of 10, and that tapping a tile starts
 * ProductDetailsActivity with the product id and from "1". They also cover the wishlist heart: a
 * login prompt when signed out, a toggle when signed in, and a failed toggle that leaves the heart
 * red.
 */
package code.Filter;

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

import code.Database.AppSettings;
import code.Product.ProductDetailsActivity;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {

    private SortActivity sort;
    private RecyclerView grid;

    /** As the list's sort sheet starts it: "Price: Low to High". */
    @Before
    public void setUp() {
        Ui.server();
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        sort = Robolectric.buildActivity(SortActivity.class,
                new Intent().putExtra("sortIntentValue", "1").putExtra("type", "")).setup().get();
        grid = sort.findViewById(R.id.SortRecyclerView);
        // The first page holds 10 products, and the paging test below expects it to grow to 20.
        assertTrue(Ui.waitUntil(() -> count(grid) == 10, 5000));
    }

    @Test
    public void sortedGridPagesAndOpensDetails() {
        assertEquals("Clearline Lens Case", text(row(grid, 0), R.id.tvProductName));   // final price 120, the lowest
        // Prices show with the ₹ sign and rise from row to row: 120 in row 0, then 250.
        assertEquals("₹120", text(row(grid, 0), R.id.tvFPrice));
        assertEquals("₹250", text(row(grid, 1), R.id.tvFPrice));
        // Scrolling by far more than the list's height reaches its end, which loads the next page.
        grid.scrollBy(0, 100000);
        assertTrue(Ui.waitUntil(() -> count(grid) == 20, 5000));

        // After paging, row 0 is still the cheapest product, whose id is 124.
        row(grid, 0).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(sort).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("124", next.getStringExtra("productId"));
        assertEquals("1", next.getStringExtra("from"));
    }

    @Test
    public void heartAsksSignedOutUserToLogInAndTogglesForSignedInUser() throws Exception {
        // Not signed in yet: the heart shows a login snackbar and does not change the wishlist.
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> snackbars(sort).contains("Kindly login fisst"), 3000));

        String user = Ui.signIn(sort, "9000000702");
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        // The id is matched with its quotes, so "124" counts only as a whole JSON string value.
        assertTrue(Ui.waitUntil(() -> ShopApi.wishlist(user).toString().contains("\"124\""), 5000));
        assertTrue(Ui.waitUntil(() -> drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)) == R.drawable.ic_heart_red, 3000));

        ShopApi.failNext("WishList", "Wishlist is busy");       // a failed toggle keeps the hearts the user has
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> snackbars(sort).contains("Wishlist is busy"), 5000));
        // The pause lets any change of heart be drawn before the test checks that it stayed red.
        Ui.idle(300);
        assertEquals(R.drawable.ic_heart_red, drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)));
    }
}
