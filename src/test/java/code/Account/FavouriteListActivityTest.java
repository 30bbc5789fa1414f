/*
 * Robolectric tests for the wishlist screen, always reached the way a user reaches it: through the
 * favourites tab of a signed-in Dashboard, whose started Intent builds a new
 * FavouriteListActivity. setUp signs a user in and stores a cart count of zero. wish posts
 * products into that user's wishlist before the screen is opened, so the screen finds them when it
 * loads. The tests check the rows, removal with the heart icon, the empty panel, the bottom bar
 * and the login gate.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import code.Category.CategoryActivity;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.Main.NotificationActivity;
import code.Product.ProductDetailsActivity;
import code.Ui;

import com.mylenses.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListActivityTest {
    /**
     * Built once per test in setUp; open clicks its favourites tab so each test uses the Intent
     * the Dashboard really sends.
     */
    private DashboardActivity home;
    /**
     * Id returned by sign-in, used both to post wishlist items and to read the server-side
     * wishlist back through ShopApi.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        userId = Ui.signIn(home, "9876500501");
        AppSettings.putString("cartCount", "0");
    }

    @Test
    public void wishlistShowsRemovesWithTheHeartAndOpensAProduct() throws Exception {
        // Both items are posted before open, so they are already on the server when the screen
        // loads its list.
        wish("101");
        wish("104");
        FavouriteListActivity fav = open();
        RecyclerView rv = fav.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> rv.getChildCount() == 2, 5000));
        assertEquals("Aquaview Daily 30", name(rv, 0));
        assertEquals("Brightsight Toric 6", name(rv, 1));

        // Tapping the heart on row 0 (product 101) should remove it; the wait checks both the
        // adapter count and the laid-out children, so the removed row's view is really gone before
        // rows are read.
        rv.getChildAt(0).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1, 5000));
        assertEquals("Brightsight Toric 6", name(rv, 0));
        // The server side must agree with the screen: only 104 is left, read back as a JSON array
        // string.
        assertEquals("[\"104\"]", ShopApi.wishlist(userId).toString());

        // After the removal, row 0 holds product 104, so the product screen it opens must carry
        // productId 104.
        rv.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(fav).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("productId"));
    }

    @Test
    public void emptyWishlistShowsTheNoDataPanel() {
        FavouriteListActivity fav = open();
        assertTrue(Ui.waitUntil(() -> fav.findViewById(R.id.rrNoData).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, fav.findViewById(R.id.productRecyclerView).getVisibility());
    }

    @Test
    public void bottomBarOpensEachTab() {
        FavouriteListActivity fav = open();
        // tabs and screens are paired by index; the favourites tab opens FavouriteListActivity
        // again, and the profile tab leads to NotificationActivity.
        int[] tabs = {R.id.llHome, R.id.llCategory, R.id.llFavourites, R.id.llProfile};
        Class<?>[] screens = {DashboardActivity.class, CategoryActivity.class, FavouriteListActivity.class, NotificationActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            fav.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anUnverifiedUserIsSentToLoginFromTheFavouritesTab() {
        FavouriteListActivity fav = open();
        // The flag is changed after the screen is already open, so the test proves the check
        // happens at click time rather than on creation.
        AppSettings.putString("verified", "0");

        fav.findViewById(R.id.llFavourites).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the wishlist from the Dashboard's bottom-bar tab. */
    private FavouriteListActivity open() {
        // Lets pending Dashboard work finish before its tab is clicked.
        Ui.settle();
        home.findViewById(R.id.llFavourites).performClick();
        // getNextStartedActivity takes the Intent off the queue, so every call to open needs its
        // own click.
        return Robolectric.buildActivity(FavouriteListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void wish(String productId) throws Exception {
        Ui.post("https://shop.example/app/api/WishList", new JSONObject().put("user_master_id", userId).put("product_master_id", productId));
    }

    /**
     * Reads a row by child index, which matches the adapter position only while the list has not
     * been scrolled.
     */
    private static String name(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tvProductName)).getText().toString();
    }
}
