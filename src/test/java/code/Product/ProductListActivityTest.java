/*
 * Drives the product list screen and checks what its grid, empty state, wishlist hearts and sort
 * sheet show. Each test builds the activity through open with the extras a real caller sends.
 * Because rows appear later, each test then polls with Ui.waitUntil and reads views through the
 * Views helpers. setUp runs before each test: it calls Ui.server, builds AppSettings from a plain
 * activity and sets the cart count. Row checks are tied to fixed product ids, so the expected
 * texts change whenever the served catalogue changes.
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
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import code.Database.AppSettings;
import code.Filter.SortActivity;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Before
    public void setUp() {
        Ui.server();
        // AppSettings is built from a throwaway activity before the static putString below is
        // called.
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        // Sets the cart count to 0 so every test starts from the same value.
        AppSettings.putString("cartCount", "0");
    }

    /** Starts the list with the extras its caller sends. */
    private ProductListActivity open(Intent extras) {
        ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, extras).setup().get();
        // The short idle lets work posted during setup run before a test starts polling.
        Ui.idle(300);
        return a;
    }

    @Test
    public void gridShowsPricesLabelsAndLoadsMorePagesAtTheEnd() {
        // as CategoryActivity starts it (typeId/typeName, no sub-category): the whole catalogue, page by page
        ProductListActivity a = open(new Intent().putExtra("typeId", "1").putExtra("typeName", "Lenses"));
        RecyclerView rv = a.findViewById(R.id.productRecyclerView);
        // The first page holds 10 products; later pages only arrive after scrolling to the end.
        assertTrue(Ui.waitUntil(() -> count(rv) == 10, 5000));

        View first = row(rv, 0);   // 101: 10% off 1200, cashback QR 50 running
        assertEquals("Aquaview Daily 30", text(first, R.id.tvProductName));
        // 10% off 1200 is 120, so the final price shows 1080 while tvPrice keeps 1200.
        assertEquals("QR 1080", text(first, R.id.tvFPrice));
        assertEquals("QR 1200", text(first, R.id.tvPrice));
        assertEquals("10% off", text(first, R.id.tvDiscount));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvCashback).getVisibility());
        assertEquals("QR.50 Cashback", text(first, R.id.tvCashback));
        assertEquals(View.GONE, first.findViewById(R.id.rlStock).getVisibility());
        View third = row(rv, 2);   // 103: no discount, no cashback
        assertEquals(View.GONE, third.findViewById(R.id.tvCashback).getVisibility());
        // With no discount the original price field is left empty rather than repeating the final
        // price.
        assertEquals("", text(third, R.id.tvPrice));
        assertEquals(View.VISIBLE, row(rv, 4).findViewById(R.id.rlStock).getVisibility());   // 105 is sold out

        // Each scroll of 100000 pixels reaches the bottom. The count grows from 10 to 20, then the
        // third page adds only 5, ending at 25.
        for (int expected : new int[]{20, 25}) {
            rv.scrollBy(0, 100000);
            assertTrue(Ui.waitUntil(() -> count(rv) == expected, 5000));
            Ui.idle(200);
        }
        // A cashback with a start and no end does not count as running, so its label stays hidden.
        assertEquals(View.GONE, row(rv, 24).findViewById(R.id.tvCashback).getVisibility());   // 125: a cashback start and no end
        assertEquals(View.GONE, a.findViewById(R.id.rrNoData).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataView() {
        // Sub-category 39 yields no products.
        ProductListActivity a = open(new Intent().putExtra("subCategoryId", "39").putExtra("from", ""));
        assertTrue(Ui.waitUntil(() -> a.findViewById(R.id.rrNoData).getVisibility() == View.VISIBLE, 5000));
        // With no products the grid itself is hidden, not just left empty.
        assertEquals(View.GONE, a.findViewById(R.id.productRecyclerView).getVisibility());
        assertEquals("No products found", text(a, R.id.textView5));
    }

    @Test
    public void heartAsksSignedOutUserToLogInAndTogglesForSignedInUser() throws Exception {
        // as a collection card starts it: collection 31 holds 101 and 102
        ProductListActivity a = open(new Intent().putExtra("subCategoryId", "31").putExtra("from", ""));
        RecyclerView rv = a.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> count(rv) == 2, 5000));
        row(rv, 0).findViewById(R.id.ic_wishlist).performClick();
        // A signed-out tap only shows the login snackbar; the click after Ui.signIn is the one
        // that reaches the wishlist.
        assertTrue(Ui.waitUntil(() -> snackbars(a).contains("Kindly login fiRst"), 3000));

        String user = Ui.signIn(a, "9000000701");
        row(rv, 0).findViewById(R.id.ic_wishlist).performClick();
        // Success is read from the user's stored wishlist, then the red heart confirms that the
        // row followed it.
        assertTrue(Ui.waitUntil(() -> ShopApi.wishlist(user).toString().contains("\"101\""), 5000));
        assertTrue(Ui.waitUntil(() -> drawableOf(row(rv, 0).findViewById(R.id.ic_wishlist)) == R.drawable.ic_heart_red, 3000));
        // Only the tapped product turns red; 102 keeps the grey heart.
        assertEquals(R.drawable.ic_heart_grey, drawableOf(row(rv, 1).findViewById(R.id.ic_wishlist)));

        // failNext is set before the tap so that the next WishList call fails with this message.
        ShopApi.failNext("WishList", "Try again later");
        row(rv, 1).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> snackbars(a).contains("Try again later"), 5000));
        // The failed toggle on row 1 must leave row 0's red heart unchanged.
        assertEquals(R.drawable.ic_heart_red, drawableOf(row(rv, 0).findViewById(R.id.ic_wishlist)));
    }

    @Test
    public void sortSheetOpensSortedListWithTheChosenId() {
        ProductListActivity a = open(new Intent().putExtra("subCategoryId", "31").putExtra("from", ""));
        assertTrue(Ui.waitUntil(() -> count((RecyclerView) a.findViewById(R.id.productRecyclerView)) == 2, 5000));
        a.findViewById(R.id.rlSort).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clicking radio4 alone starts SortActivity; nothing else in the sheet is pressed.
        sheet.findViewById(R.id.radio4).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SortActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("sortIntentValue"));
        assertEquals("", next.getStringExtra("type"));
        assertEquals("102", next.getStringExtra("value"));
    }
}
