/*
 * End-to-end Robolectric tests of the order review screen, covering its payment, coupon and error
 * paths against the ShopApi test server. setUp signs a user in, credits 1000 to the wallet, copies
 * the minimum order balance and shipping amount from the Settings response into AppSettings, and
 * adds one address. openReview walks from the cart through Checkout and the address choice into
 * PlaceOrderActivity, so each test starts on a loaded review screen. placed taps Order and returns
 * the activity it started. order and sent read the stored order and the last logged request body,
 * so checks compare the screen against what was actually saved and sent.
 */
package code.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import code.Account.OrderDetailActivity;
import code.Database.AppSettings;
import code.Product.CartListActivity;
import code.Ui;

import com.mylenses.android.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000031");
        // The 1000 credit lets the tests tell from the balance afterwards whether the wallet paid
        // (500 left after a 500 order) or was left alone (still 1000).
        ShopApi.walletEntry(userId, 1000, true, "9", "2", "Top up");
        // the shop settings Splash stores at start
        JSONObject settings = Ui.post("https://store-api.example/app/api/Settings", new JSONObject()).getJSONObject("data");
        AppSettings.putString("min_order_bal", settings.getString("min_order_bal"));
        // The key is read exactly as it appears in the Settings response, including the space.
        AppSettings.putString("shippingAmount", settings.getString("shipping _amount"));
        Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", userId).put("add_update_delete", "1").put("name", "Meera Iyer").put("phone_no", "9800000031")
                .put("pincode", "400001").put("locality", "Fort").put("area_streat_address", "4 Harbour Lane")
                .put("district_city_town", "Mumbai").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "3"));
    }

    /** Cart, Checkout, the address choice, Proceed: the review screen once its cart and profile have loaded. */
    private PlaceOrderActivity openReview(String productId) throws Exception {
        // Puts one lens per eye of the given product at -1.00 straight into the server cart, so
        // the cart screen has a single row to check out.
        Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", productId).put("left", "-1.00")
                .put("right", "-1.00").put("user_master_id", userId).put("left_qty", "1").put("right_qty", "1"));
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class, new Intent()).setup().get();
        assertTrue(Ui.waitUntil(() -> ((RecyclerView) cart.findViewById(R.id.recyclerview)).getAdapter() != null, 10000));
        cart.findViewById(R.id.text_action_bottom2).performClick();
        ChooseAddressListActivity choice = Robolectric.buildActivity(ChooseAddressListActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        assertTrue(Ui.waitUntil(() -> ((RecyclerView) choice.findViewById(R.id.recyclerview)).getAdapter() != null, 10000));
        choice.findViewById(R.id.textView9).performClick();
        PlaceOrderActivity review = Robolectric.buildActivity(PlaceOrderActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        // tv2 showing the 1000 wallet balance from setUp marks the review as loaded; tests read
        // totals only after this.
        assertTrue(Ui.waitUntil(() -> "1000".equals(text(review, R.id.tv2)), 10000));
        return review;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent placed(PlaceOrderActivity review) {
        review.findViewById(R.id.tvOrder).performClick();
        // peek leaves the started intent queued, so the wait does not consume it; get then takes
        // it for the caller.
        assertTrue(Ui.waitUntil(() -> shadowOf(review).peekNextStartedActivity() != null, 10000));
        return shadowOf(review).getNextStartedActivity();
    }

    private JSONObject order() {
        // Reads the user's first stored order; optJSONObject gives null when the user has none.
        return ShopApi.orders(userId).optJSONObject(0);
    }

    @Test
    public void cashOnDeliveryPlacesTheOrder() throws Exception {
        PlaceOrderActivity review = openReview("110");
        assertEquals("Meera Iyer", text(review, R.id.textView4));
        assertEquals("4 Harbour Lane, Fort, Mumbai,  - 400001", text(review, R.id.textView3));
        assertEquals("QR 450", text(review, R.id.textView11));
        assertEquals("QR 50", text(review, R.id.tvShipAmount));
        assertEquals("QR 0", text(review, R.id.tvDiscountAmount));
        // The shown figures add up: item 450 plus shipping 50 less discount 0 gives 500.0, the
        // same value later sent as final_amount.
        assertEquals("QR 500.0", text(review, R.id.textView14));
        assertEquals(View.GONE, review.findViewById(R.id.llPayment).getVisibility());

        // Tapping the wallet row reveals the other payment choices with the imageView8 option
        // checked. The order then goes out with order_mode 1 and the wallet keeps its 1000.
        review.findViewById(R.id.rrWallet).performClick();
        assertEquals(View.VISIBLE, review.findViewById(R.id.llPayment).getVisibility());
        assertEquals(R.drawable.ic_radio_button_checked,
                shadowOf(((ImageView) review.findViewById(R.id.imageView8)).getDrawable()).getCreatedFromResId());
        Intent next = placed(review);

        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order().optString("order_id"), next.getStringExtra("orderId"));
        assertEquals("1", order().optString("order_mode"));
        assertEquals(0, ShopApi.cart(userId).length());
        // The balance is compared as a double with delta 0; an unchanged 1000 shows the wallet was
        // not charged.
        assertEquals(1000, ShopApi.walletBalance(userId), 0);
        assertEquals("500.0", sent().getString("final_amount"));
        assertEquals("450", sent().getString("total_amount"));
    }

    /** The PlaceOrder request body the screen sent last. */
    private static JSONObject sent() throws Exception {
        // Entries under this tag are parsed as JSON, and the result object of the latest one is
        // taken as the request body of the order just placed.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("placeOrderApi");
        return new JSONObject(logs.get(logs.size() - 1).msg).getJSONObject("result");
    }

    @Test
    public void walletPaysWhenItCoversTheTotal() throws Exception {
        // Without touching the payment rows the wallet pays: the 1000 balance covers the 500
        // total, leaving 500 and a paid order with order_mode 3.
        PlaceOrderActivity review = openReview("110");
        Intent next = placed(review);

        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", order().optString("order_mode"));
        assertEquals("paid", order().optString("payment_status"));
        assertEquals(500, ShopApi.walletBalance(userId), 0);
    }

    @Test
    public void couponAppliesAndCancelRestoresPriceAndShipping() throws Exception {
        PlaceOrderActivity review = openReview("101");
        assertEquals("QR 1080", text(review, R.id.textView14));

        ((EditText) review.findViewById(R.id.edName)).setText("WELCOME100");
        review.findViewById(R.id.textView17).performClick();
        // The label switching to Cancel Coupon marks that the apply request has returned; totals
        // are read only after that.
        assertTrue(Ui.waitUntil(() -> "Cancel Coupon".equals(text(review, R.id.textView17)), 10000));
        // Worked discount: the 1080 total less the coupon's 100 gives 980.
        assertEquals("QR 980", text(review, R.id.textView14));
        assertEquals("QR 100", text(review, R.id.tvDiscountAmount));
        // The applied coupon's id is kept in AppSettings. Cancelling resets couponId to empty and
        // discount to "0", as asserted below.
        assertEquals("401", AppSettings.getString("couponId"));

        review.findViewById(R.id.textView17).performClick();
        // No label change is awaited on cancel, so a fixed idle gives the snackbar time to appear.
        Ui.idle(500);
        assertEquals("Coupon Code Removed", Ui.snackbar(review));
        assertEquals("Apply Coupon", text(review, R.id.textView17));
        assertEquals("QR 1080", text(review, R.id.textView14));
        assertEquals("QR 0", text(review, R.id.tvShipAmount));
        assertEquals("QR 0", text(review, R.id.tvDiscountAmount));
        assertEquals("0", AppSettings.getString("discount"));
        assertEquals("", AppSettings.getString("couponId"));
    }

    @Test
    public void unknownAndEmptyCouponsShowTheirMessages() throws Exception {
        PlaceOrderActivity review = openReview("101");

        // With the code field empty, the tap yields the Enter Coupon Code message.
        review.findViewById(R.id.textView17).performClick();
        Ui.idle(500);
        assertEquals("Enter Coupon Code", Ui.snackbar(review));

        ((EditText) review.findViewById(R.id.edName)).setText("NOSUCHCODE");
        review.findViewById(R.id.textView17).performClick();
        // An unknown code leaves the button on Apply Coupon and the total at the undiscounted
        // 1080.
        assertTrue(Ui.waitUntil(() -> "Invalid coupon code".equals(Ui.snackbar(review)), 10000));
        assertEquals("Apply Coupon", text(review, R.id.textView17));
        assertEquals("QR 1080", text(review, R.id.textView14));
    }

    @Test
    public void netBankingBillsTheAddressState() throws Exception {
        PlaceOrderActivity review = openReview("110");
        review.findViewById(R.id.rrWallet).performClick();
        review.findViewById(R.id.rrNet).performClick();
        Intent pay = placed(review);

        // The screen started for net banking receives the setUp address's state, state_master_id
        // 3, as its billing_state extra.
        assertEquals("Maharashtra", pay.getStringExtra("billing_state"));
    }

    @Test
    public void aCouponLeftUnplacedIsNotSentWithTheNextOrder() throws Exception {
        PlaceOrderActivity review = openReview("101");
        ((EditText) review.findViewById(R.id.edName)).setText("WELCOME100");
        review.findViewById(R.id.textView17).performClick();
        assertTrue(Ui.waitUntil(() -> "Cancel Coupon".equals(text(review, R.id.textView17)), 10000));
        // The review is left through iv_menu with the coupon applied but no order placed.
        review.findViewById(R.id.iv_menu).performClick();

        // A fresh review must show the full 1080, and its order must carry discount 0, so the
        // coupon applied on the earlier screen is not carried over.
        PlaceOrderActivity again = Robolectric.buildActivity(PlaceOrderActivity.class, new Intent()).setup().get();
        assertTrue(Ui.waitUntil(() -> "1000".equals(text(again, R.id.tv2)), 10000));
        assertEquals("QR 1080", text(again, R.id.textView14));
        placed(again);
        assertEquals("0", order().optString("discount"));
        assertEquals("1080", order().optString("final_price"));
    }

    @Test
    public void aFailedCartLoadSaysSo() throws Exception {
        // openReview runs once first so the cart, address and signed-in user exist before the
        // failing load.
        openReview("110");
        // failNext makes only the next GetCartList call fail, with this message, which the new
        // review must show in a snackbar.
        ShopApi.failNext("GetCartList", "Cart could not be loaded");
        PlaceOrderActivity again = Robolectric.buildActivity(PlaceOrderActivity.class, new Intent()).setup().get();
        assertTrue(Ui.waitUntil(() -> "Cart could not be loaded".equals(Ui.snackbar(again)), 10000));
    }
}
