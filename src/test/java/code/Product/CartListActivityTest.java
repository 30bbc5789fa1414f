/*
 * Robolectric tests of the cart screen against the ShopApi test server, covering row display,
 * per-row quantity changes, removal and the checks before checkout. setUp signs in one user.
 * addToCart posts items straight to the server, so the screen loads them when openCart builds it.
 * openCart waits until the adapter holds the expected row count and, unless the cart is empty, at
 * least one row is laid out. row scrolls a position into view and returns its item view, while
 * cartRow reads the server's stored row, so each check compares what is shown with what was saved.
 */
package code.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.OrderModule.ChooseAddressListActivity;
import code.Ui;

import com.mylenses.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class CartListActivityTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000001");
    }

    private void addToCart(String user, String productId, String left, String right, int leftQty, int rightQty) throws Exception {
        Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", productId).put("left", left).put("right", right)
                .put("user_master_id", user).put("left_qty", String.valueOf(leftQty)).put("right_qty", String.valueOf(rightQty)));
    }

    /** Opens the cart as the header cart icon does and waits for the rows. */
    private CartListActivity openCart(int rows) {
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class, new Intent()).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        // The child-count check makes sure rows are bound before tests read them; for an empty
        // cart the adapter count alone is enough.
        assertTrue(Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && (rows == 0 || list.getChildCount() > 0), 10000));
        return cart;
    }

    private static View row(Activity cart, int i) {
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        // RecyclerView only holds views for laid-out positions, so it scrolls first and idles for
        // the layout pass; a position still without a holder gives null.
        list.scrollToPosition(i);
        Ui.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private JSONObject cartRow(int i) {
        return ShopApi.cart(userId).optJSONObject(i);
    }

    @Test
    public void showsTheItemsAndChangesTheTappedRowsQuantity() throws Exception {
        addToCart(userId, "110", "-1.00", "-1.50", 1, 2);
        addToCart(userId, "109", "-2.00", "-2.00", 1, 1);
        CartListActivity cart = openCart(2);
        assertEquals(View.GONE, cart.findViewById(R.id.mainImageView).getVisibility());

        assertEquals("Dayflex Daily 10", text(row(cart, 0), R.id.tvProductName));
        assertEquals("-1.00", text(row(cart, 0), R.id.tvLeftEyes));
        assertEquals("-1.50", text(row(cart, 0), R.id.tvRightEyes));
        assertEquals("2", text(row(cart, 0), R.id.tvQuantityCountt));
        assertEquals("QR 900", text(row(cart, 0), R.id.tvQuantity2));   // subtotal: 2 x QR 450
        // Product 109's row hides the left-eye block and labels its count as plain Qty.
        assertEquals(View.GONE, row(cart, 1).findViewById(R.id.rlLeft).getVisibility());
        assertEquals("Qty", text(row(cart, 1), R.id.tvQuantityy));
        // tvtotal is outside the list rows, so it is looked up from the activity's decor view.
        assertEquals("QR 1550.0", text(cart.getWindow().getDecorView(), R.id.tvtotal));

        // plus on the first row's right eye: that row's own power goes with it
        row(cart, 0).findViewById(R.id.imageView6).performClick();
        // One more right lens on the first row adds QR 450, taking the total from 1550.0 to
        // 2000.0.
        assertTrue(Ui.waitUntil(() -> "QR 2000.0".equals(text(cart.getWindow().getDecorView(), R.id.tvtotal)), 10000));
        assertEquals("3", cartRow(0).optString("right_qty"));
        assertEquals("-1.50", cartRow(0).optString("right"));
        // The second row's right quantity staying at 1 shows only the tapped row changed.
        assertEquals("1", cartRow(1).optString("right_qty"));

        // minus on the same row's right eye
        row(cart, 0).findViewById(R.id.imageView7).performClick();
        assertTrue(Ui.waitUntil(() -> "2".equals(cartRow(0).optString("right_qty")), 10000));
    }

    @Test
    public void quantityStaysWithinOneAndTen() throws Exception {
        // The right quantity starts at the upper bound of 10 and the left at the lower bound of 1,
        // so both taps below run into a limit.
        addToCart(userId, "110", "-1.00", "-1.50", 1, 10);
        CartListActivity cart = openCart(1);

        row(cart, 0).findViewById(R.id.imageView6).performClick();
        Ui.idle(500);
        assertEquals(cart.getString(R.string.addQuantityError), Ui.snackbar(cart));

        row(cart, 0).findViewById(R.id.imageView3).performClick();
        Ui.idle(500);
        assertEquals(cart.getString(R.string.minusQuantityError), Ui.snackbar(cart));
        // Neither rejected tap changed the server: the stored quantities are still 10 and 1.
        assertEquals("10", cartRow(0).optString("right_qty"));
        assertEquals("1", cartRow(0).optString("left_qty"));
    }

    @Test
    public void removingTheLastItemShowsTheEmptyCart() throws Exception {
        addToCart(userId, "110", "-1.00", "-1.50", 1, 1);
        CartListActivity cart = openCart(1);

        row(cart, 0).findViewById(R.id.tvRemove).performClick();
        // Removing the only row empties the server cart and swaps the payment bar for the
        // empty-cart layout.
        assertTrue(Ui.waitUntil(() -> cart.findViewById(R.id.layout_cart_empty).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, ShopApi.cart(userId).length());
        assertEquals(View.GONE, cart.findViewById(R.id.layout_payment).getVisibility());

        cart.findViewById(R.id.bAddNew).performClick();
        // On the empty cart, bAddNew finishes the cart activity.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void checkoutOpensTheAddressChoice() throws Exception {
        addToCart(userId, "110", "-1.00", "-1.50", 1, 1);
        CartListActivity cart = openCart(1);

        cart.findViewById(R.id.text_action_bottom2).performClick();
        assertEquals(ChooseAddressListActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutNeedsAVerifiedUserAndAnItemInStock() throws Exception {
        // a second shopper buys the last pieces of the product this user has in the cart
        addToCart(userId, "112", "-1.00", "-1.00", 1, 1);
        Activity any = Robolectric.buildActivity(Activity.class).create().get();
        String other = Ui.signIn(any, "9800000002");
        addToCart(other, "112", "-1.00", "-1.00", 8, 8);
        // The address is created first because the other user's order request needs its
        // address_id.
        String address = Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", other).put("add_update_delete", "1").put("name", "Other").put("phone_no", "9800000002")
                .put("pincode", "110001").put("locality", "Karol Bagh").put("area_streat_address", "1 Main Road")
                .put("district_city_town", "Delhi").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "1")).getString("address_id");
        Ui.post("https://api.shop.example/app/api/PlaceOrder", new JSONObject().put("user_master_id", other)
                .put("address_master_id", address).put("coupon_code_id", "").put("payment_type", 1).put("wallet_applied", 0)
                .put("products", new JSONArray()));
        // Signs the first user back in on the same context before the cart is opened.
        Ui.signIn(any, "9800000001");

        CartListActivity cart = openCart(1);
        assertEquals("OUT OF STOCK", text(row(cart, 0), R.id.tvStock));
        cart.findViewById(R.id.text_action_bottom2).performClick();
        // With its only item out of stock, checkout shows this toast and starts no activity.
        assertEquals("There is no product  in a cart", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // With the verified flag set to "0", the same checkout tap sends the user to LoginActivity
        // instead.
        AppSettings.putString("verified", "0");
        cart.findViewById(R.id.text_action_bottom2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
