/*
 * Robolectric tests for the order detail screen, working on one order built in setUp through the
 * shop API. setUp signs in, adds an address, fills the cart with two products and places a cash
 * order with an empty products array, keeping the returned order id. open starts the screen the
 * way the order history does and waits until both items are bound. row scrolls a position into
 * view and returns its view, and answer presses a button in the latest dialog. The tests check the
 * header, cancel one item through a confirmation dialog, and reorder a delivered order.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import code.Ui;

import com.mylenses.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Both are set in setUp; orderId is the id returned by PlaceOrder and is passed to the screen
     * in open.
     */
    private String userId, orderId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // Sign-in only needs a context here, so a plain Activity is used instead of an app screen.
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000051");
        // The reply's address_id is passed as address_master_id when the order is placed.
        String address = Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", userId).put("add_update_delete", "1").put("name", "Meera Iyer").put("phone_no", "9800000051")
                .put("pincode", "400001").put("locality", "Fort").put("area_streat_address", "4 Harbour Lane")
                .put("district_city_town", "Mumbai").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "3")).getString("address_id");
        // Two products, each with one lens per eye, give the order the two items that open waits
        // for.
        for (String product : new String[]{"110", "109"}) {
            Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", product).put("left", "-1.00")
                    .put("right", "-1.50").put("user_master_id", userId).put("left_qty", "1").put("right_qty", "1"));
        }
        // The products array is empty, so the order's two items come from the cart filled above;
        // payment_type 1 is the mode the test later sees as Cash On Delivery.
        orderId = Ui.post("https://api.shop.example/app/api/PlaceOrder", new JSONObject().put("user_master_id", userId)
                .put("address_master_id", address).put("coupon_code_id", "").put("payment_type", 1).put("wallet_applied", 0)
                .put("products", new JSONArray())).getString("order_id");
    }

    /** Opens the order as the order history row does and waits for its items. */
    private OrderDetailActivity open() {
        Intent intent = new Intent().putExtra("orderId", orderId).putExtra("from", "1");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        // Requiring two items and at least one laid-out child means rows can be read as soon as
        // open returns.
        assertTrue(Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0, 10000));
        return detail;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls first because a holder exists only for a bound, on-screen position; if none appears
     * within the wait, null is returned instead of failing here.
     */
    private static View row(Activity detail, int i) {
        RecyclerView list = detail.findViewById(R.id.recyclerview);
        list.scrollToPosition(i);
        Ui.waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Asserts the dialog is showing before clicking, so a missing confirmation fails the test
     * instead of clicking a stale dialog.
     */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void showsTheOrderAndCancelsAnItemAfterConfirming() throws Exception {
        OrderDetailActivity detail = open();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Order Id : " + orderId, text(screen, R.id.tvOrderId));
        assertEquals("Status : In Process", text(screen, R.id.tvStatus));
        assertEquals("Mode of Payment : Cash On Delivery", text(screen, R.id.tvPayMode));
        assertEquals("Meera Iyer", text(screen, R.id.textView3));
        assertEquals("QR 1100", text(screen, R.id.textView11));
        assertEquals("QR 1100", text(screen, R.id.textView14));
        assertEquals("Dayflex Daily 10", text(row(detail, 0), R.id.tvProductName));
        assertEquals("Status : Pending", text(row(detail, 0), R.id.tvStatus));

        // The first attempt is dismissed with tvcancel, so the item must stay as it was.
        row(detail, 0).findViewById(R.id.ivDelete).performClick();
        answer(R.id.tvcancel);
        // Gives any cancel request time to reach the server before its status is read; status "1"
        // is the value the row shows as Pending.
        Ui.idle(300);
        assertEquals("1", ShopApi.orders(userId).getJSONObject(0).getJSONArray("product_list").getJSONObject(0).getString("status"));

        // The second attempt is confirmed with tvOk and should move the first item to status "2",
        // which the row shows as Cancelled.
        row(detail, 0).findViewById(R.id.ivDelete).performClick();
        answer(R.id.tvOk);
        // Fetches the row again on every poll, because the list can rebind its rows after the
        // refresh that follows the cancel.
        assertTrue(Ui.waitUntil(() -> row(detail, 0) != null && "Status : Cancelled".equals(text(row(detail, 0), R.id.tvStatus)), 10000));
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.ivDelete).getVisibility());
        assertEquals("2", ShopApi.orders(userId).getJSONObject(0).getJSONArray("product_list").getJSONObject(0).getString("status"));
    }

    @Test
    public void reOrdersADeliveredOrder() throws Exception {
        // The order is marked delivered before the screen opens, so tvReorder is already shown
        // when the screen loads.
        ShopApi.deliver(orderId);
        OrderDetailActivity detail = open();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvReorder).getVisibility());

        detail.findViewById(R.id.tvReorder).performClick();
        answer(R.id.tvOk);
        // Waits until the next screen is queued, which happens only after the reorder reply
        // arrives; by then the server holds a second order.
        assertTrue(Ui.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        assertEquals(2, ShopApi.orders(userId).length());
        assertEquals(OrderListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
