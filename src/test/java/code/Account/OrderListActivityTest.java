/*
 * Robolectric tests for the order history list. order creates one order per call through the shop
 * API (a new address, one cart line, then PlaceOrder with an empty products array) and returns its
 * id. The tests check that rows list newest first with status, total and date, that opening a row
 * finishes the list and that back from the detail starts the list again. Another test uses twelve
 * orders to check that the cancelled colouring stays on its own row when views are reused, and
 * that going offline and resuming leaves no rows. A last test checks the empty view.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import code.Ui;
import code.utils.AppUtils;

import com.mylenses.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000061");
    }

    /**
     * Every call adds a fresh address as well as a cart line with one lens per eye, so repeated
     * calls give independent orders.
     */
    private String order(String productId) throws Exception {
        String address = Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", userId).put("add_update_delete", "1").put("name", "Meera Iyer").put("phone_no", "9800000061")
                .put("pincode", "400001").put("locality", "Fort").put("area_streat_address", "4 Harbour Lane")
                .put("district_city_town", "Mumbai").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "3")).getString("address_id");
        Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", productId).put("left", "-1.00")
                .put("right", "-1.00").put("user_master_id", userId).put("left_qty", "1").put("right_qty", "1"));
        return Ui.post("https://api.shop.example/app/api/PlaceOrder", new JSONObject().put("user_master_id", userId)
                .put("address_master_id", address).put("coupon_code_id", "").put("payment_type", 1).put("wallet_applied", 0)
                .put("products", new JSONArray())).getString("order_id");
    }

    /**
     * Scrolls the position into view and idles briefly so its holder is bound before itemView is
     * read.
     */
    private static View row(RecyclerView rows, int i) {
        rows.scrollToPosition(i);
        Ui.idle(100);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersAndOpensOneAndBackReturns() throws Exception {
        // first is placed before second, so second is the newest and is expected at row 0; only
        // first is delivered.
        String first = order("110");
        String second = order("101");
        ShopApi.deliver(first);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup().get();
        RecyclerView rows = list.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() > 0, 10000));

        View newest = row(rows, 0);
        assertEquals("Order Id : " + second, text(newest, R.id.tvProductName));
        assertEquals("In Process", text(newest, R.id.tvStatus));
        assertEquals("QR 1080", text(newest, R.id.tvPrice));
        // order_add is in seconds; appending "000" makes milliseconds, so "12" becomes 12000.
        // Index 1 is the second order because the server lists oldest first, while the screen
        // lists newest first.
        long added = Long.parseLong(ShopApi.orders(userId).getJSONObject(1).getString("order_add") + "000");
        assertEquals(AppUtils.getDateFromMillisecond(added), text(newest, R.id.tvDate));
        assertEquals("Delivered", text(row(rows, 1), R.id.tvStatus));

        row(rows, 0).findViewById(R.id.layout_item).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getStringExtra("orderId"));
        // The list finishes when it opens a detail, which is why back from the detail has to start
        // a new list instead of returning to this one.
        assertTrue(list.isFinishing());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        assertTrue(Ui.waitUntil(() -> ("Order Id : " + second).equals(text(detail.getWindow().getDecorView(), R.id.tvOrderId)), 10000));
        // Back from a detail opened with these extras starts OrderListActivity and finishes the
        // detail.
        detail.onBackPressed();
        assertEquals(OrderListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCancelledOrderColoursOnlyItsOwnRowAndAReturnOfflineLeavesNoStaleRows() throws Exception {
        // Twelve orders make the list longer than one screen, so views are reused as it scrolls;
        // the last one is the newest and is cancelled.
        String newest = null;
        for (int i = 0; i < 12; i++)
            newest = order("110");
        Ui.post("https://store.example/app/api/CancelOrder", new JSONObject().put("order_id", newest).put("product_id", "110"));
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup();
        RecyclerView rows = screen.get().findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 12 && rows.getChildCount() > 0, 10000));
        // Child 0 is the newest order, which was the one cancelled.
        assertEquals("Cancelled", text(rows.getChildAt(0), R.id.tvStatus));
        // Thirty steps of 60 pixels scroll 1800 pixels down, far enough for the cancelled row's
        // view to be bound to other orders.
        for (int i = 0; i < 30; i++)
            rows.scrollBy(0, 60);   // the cancelled row's view is used again further down
        // Every visible price must use the normal text colour, so a reused view cannot keep the
        // colouring of the cancelled row.
        for (int i = 0; i < rows.getChildCount(); i++)
            assertEquals(screen.get().getResources().getColor(R.color.textcolor), ((TextView) rows.getChildAt(i).findViewById(R.id.tvPrice)).getCurrentTextColor());

        ConnectivityManager cm = (ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the resume must not leave the old rows on screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.pause().resume();
        Ui.idle(300);
        // After resume offline, the list is expected to hold no child views.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void noOrdersShowsTheEmptyView() {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup().get();
        assertTrue(Ui.waitUntil(() -> list.findViewById(R.id.rrNoData).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list.findViewById(R.id.productRecyclerView).getVisibility());
    }
}
