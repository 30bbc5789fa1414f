package code.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import code.Account.OrderDetailActivity;
import code.Database.AppSettings;
import code.OrderModule.ChooseAddressListActivity;
import code.OrderModule.PlaceOrderActivity;
import code.Product.CartListActivity;
import code.Ui;

import com.mylenses.android.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // A created activity that is never shown is enough here, since signIn only needs it as a
        // Context for AppSettings and the device id.
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000041");
        ShopApi.walletEntry(userId, 1000, true, "9", "2", "Top up");
        JSONObject settings = Ui.post("https://store-api.example/app/api/Settings", new JSONObject()).getJSONObject("data");
        AppSettings.putString("min_order_bal", settings.getString("min_order_bal"));
        AppSettings.putString("shippingAmount", settings.getString("shipping _amount"));
        // Adds one address (add_update_delete "1") so the address list has a row to pick.
        Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", userId).put("add_update_delete", "1").put("name", "Meera Iyer").put("phone_no", "9800000041")
                .put("pincode", "400001").put("locality", "Fort").put("area_streat_address", "4 Harbour Lane")
                .put("district_city_town", "Mumbai").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "3"));
        // Puts product 101 in the cart, one for each side, with left and right passed as "-1.00".
        Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", "101").put("left", "-1.00")
                .put("right", "-1.00").put("user_master_id", userId).put("left_qty", "1").put("right_qty", "1"));
    }

    /** What the WebView's engine does with a request: answers the response, without following redirects. */
    private static HttpURLConnection request(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the caller can read the Location header and pass it to
        // the WebViewClient itself.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the response code sends the request and reads the response headers before the
        // connection is returned.
        c.getResponseCode();
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void unpaidOnlinePaymentTakesTheRefundPathAndShowsTheOrder() throws Exception {
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class, new Intent()).setup().get();
        // A non-null adapter means the cart reply has arrived and been shown.
        assertTrue(Ui.waitUntil(() -> ((RecyclerView) cart.findViewById(R.id.recyclerview)).getAdapter() != null, 10000));
        // Robolectric does not start activities itself, so each started intent is taken from the
        // shadow and built into the next activity by hand.
        cart.findViewById(R.id.text_action_bottom2).performClick();
        ChooseAddressListActivity choice = Robolectric.buildActivity(ChooseAddressListActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        assertTrue(Ui.waitUntil(() -> ((RecyclerView) choice.findViewById(R.id.recyclerview)).getAdapter() != null, 10000));
        choice.findViewById(R.id.textView9).performClick();
        PlaceOrderActivity review = Robolectric.buildActivity(PlaceOrderActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        // Reaching "1000" in tv2 marks the review screen as loaded.
        assertTrue(Ui.waitUntil(() -> "1000".equals(((TextView) review.findViewById(R.id.tv2)).getText().toString()), 10000));

        // pay online only: wallet off, online payment on
        review.findViewById(R.id.rrWallet).performClick();
        review.findViewById(R.id.rrNet).performClick();
        review.findViewById(R.id.tvOrder).performClick();
        assertTrue(Ui.waitUntil(() -> shadowOf(review).peekNextStartedActivity() != null, 10000));
        Intent pay = shadowOf(review).getNextStartedActivity();
        String orderId = ShopApi.orders(userId).getJSONObject(0).getString("order_id");
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The review screen must have stored the new order id in AppSettings before opening the
        // gateway.
        assertEquals(orderId, AppSettings.getString("orderId"));

        // the gateway screen fetches the key and encrypts the amount
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        WebView webview = web.findViewById(R.id.webview);
        // Waits up to 20 s of looper time for a WebViewClient to be set; the test then drives that
        // client by hand.
        assertTrue(Ui.waitUntil(() -> shadowOf(webview).getWebViewClient() != null, 20000));
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // the engine posts the form to the gateway, which answers unpaid; the page's link leads back to the shop
        String form = "access_code=" + pay.getStringExtra("access_code") + "&merchant_id=" + pay.getStringExtra("merchant_id")
                + "&order_id=" + orderId + "&redirect_url=" + pay.getStringExtra("redirect_url")
                + "&cancel_url=" + pay.getStringExtra("cancel_url") + "&enc_val=" + URLEncoder.encode(web.encVal, "UTF-8");
        // The form is the one the page would post, built from the intent extras and the activity's
        // encVal; the gateway's page must name this order and the amount 1080.0.
        String page = body(request("https://secure.ccavenue.com/transaction/initTrans", form));
        assertTrue(page, page.contains("Order " + orderId + ", amount 1080.0"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // The page's first link goes to the client first; the test then fetches the URL the
        // webview loaded and hands the redirect's Location back, as the engine would.
        client.shouldOverrideUrlLoading(webview, link.group(1));
        String failed = request(shadowOf(webview).getLastLoadedUrl(), null).getHeaderField("Location");
        client.shouldOverrideUrlLoading(webview, failed);
        // The gateway answered unpaid, so status must be "0" and the activity must be closing.
        assertEquals("0", AppSettings.getString("status"));
        assertTrue(web.isFinishing());

        // back on the review: PaymentRefund, then the order
        shadowOf(review).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertTrue(Ui.waitUntil(() -> shadowOf(review).peekNextStartedActivity() != null, 10000));
        Intent shown = shadowOf(review).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(orderId, shown.getStringExtra("orderId"));
        assertEquals("2", ShopApi.orders(userId).getJSONObject(0).getString("order_status"));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shown).setup().get();
        TextView status = detail.findViewById(R.id.tvStatus);
        assertTrue(Ui.waitUntil(() -> "Status : Failed".equals(status.getText().toString()), 10000));
    }

    @Test
    public void aKeyThatNeverComesClosesThePaymentAsFailed() {
        // Starting from "1" proves that the activity writes "0" itself.
        AppSettings.putString("status", "1");   // left by an earlier paid order
        Intent pay = new Intent().putExtra("order_id", "1001").putExtra("amount", "1080.0").putExtra("currency", "INR")
                .putExtra("Rsa_key_url", "https://pay.shop.example/paymentGateway/NoSuchKey.php");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        // isFinishing is polled as a method reference until the activity closes or 20 s of looper
        // time pass.
        assertTrue(Ui.waitUntil(web::isFinishing, 20000));
        assertEquals("0", AppSettings.getString("status"));
    }
}
