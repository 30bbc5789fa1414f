package shopapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's own rules that the app's jobs rest on, over its HTTP API. */
public class ShopApiRulesTest {

    @Before
    public void seed() {
        ShopApi.start();
        ShopApi.reset();
    }

    private static JSONObject call(String path, String result) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://shop-api.example/app/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("ecommerce");
        }
    }

    private static String otp(String mobile) {
        return ShopApi.lastSms(mobile).replace("Dear User, Your OTP is: ", "");
    }

    private static String newUser(String mobile) throws Exception {
        String id = call("Registration", "{\"phone_number\":\"" + mobile + "\",\"referel_id\":\"\"}").getString("user_id");
        call("OtpVerfication", "{\"user_id\":\"" + id + "\",\"otp_code\":\"" + otp(mobile) + "\"}");
        return id;
    }

    @Test
    public void otpIsCheckedAndUsedOnce() throws Exception {
        String id = call("Registration", "{\"phone_number\":\"9000000001\",\"referel_id\":\"\"}").getString("user_id");
        String code = otp("9000000001");
        assertTrue(code.matches("\\d{4}"));
        String wrong = code.equals("1234") ? "4321" : "1234";
        assertEquals("0", call("OtpVerfication", "{\"user_id\":\"" + id + "\",\"otp_code\":\"" + wrong + "\"}").getString("res_code"));
        assertEquals("1", call("OtpVerfication", "{\"user_id\":\"" + id + "\",\"otp_code\":\"" + code + "\"}").getString("res_code"));
        assertEquals("0", call("OtpVerfication", "{\"user_id\":\"" + id + "\",\"otp_code\":\"" + code + "\"}").getString("res_code"));
    }

    @Test
    public void cartTotalIsFinalPriceTimesQuantityAndOrdersAddShippingBelowTheMinimum() throws Exception {
        String id = newUser("9000000002");
        // 101: 1200 less 10% = 1080, two boxes; 124: 120, one
        call("AddToCart", "{\"product_id\":\"101\",\"right\":\"-1.00\",\"left\":\"-1.00\",\"user_master_id\":\"" + id + "\",\"right_qty\":\"2\",\"left_qty\":\"2\"}");
        call("AddToCart", "{\"product_id\":\"124\",\"right\":\"\",\"left\":\"\",\"user_master_id\":\"" + id + "\",\"right_qty\":\"1\",\"left_qty\":\"1\"}");
        assertEquals("2280", call("GetCartList", "{\"user_master_id\":\"" + id + "\"}").getString("total_price"));

        String cartId = ShopApi.cart(id).getJSONObject(0).getString("cart_id");
        call("DeleteFromCart", "{\"cart_id\":\"" + cartId + "\",\"user_master_id\":\"" + id + "\"}");
        String address = call("AddNewAddress", "{\"user_master_id\":\"" + id + "\",\"add_update_delete\":\"1\",\"name\":\"A\",\"phone_no\":\"9000000002\","
                + "\"pincode\":\"110001\",\"state_master_id\":\"1\"}").getString("address_id");
        String order = call("PlaceOrder", "{\"user_master_id\":\"" + id + "\",\"address_master_id\":\"" + address + "\",\"coupon_code_id\":\"\","
                + "\"payment_type\":1,\"wallet_applied\":0}").getString("order_id");
        JSONObject placed = call("OrderDetails", "{\"order_id\":\"" + order + "\"}").getJSONObject("order_details_history");
        assertEquals("120", placed.getString("total_price"));
        assertEquals("170", placed.getString("final_price"));   // min_order_bal 500, shipping 50
        assertEquals(0, ShopApi.cart(id).length());
    }

    @Test
    public void wishlistTogglesAndAnswersTheWholeList() throws Exception {
        String id = newUser("9000000003");
        JSONObject added = call("WishList", "{\"user_master_id\":\"" + id + "\",\"product_master_id\":\"116\"}");
        call("WishList", "{\"user_master_id\":\"" + id + "\",\"product_master_id\":\"101\"}");
        JSONObject removed = call("WishList", "{\"user_master_id\":\"" + id + "\",\"product_master_id\":\"116\"}");
        assertEquals("1", added.getString("status"));
        assertEquals("2", removed.getString("status"));
        assertEquals("[{\"product_id\":\"101\"}]", removed.getJSONArray("wish_list_product").toString());
        assertEquals("[\"101\"]", ShopApi.wishlist(id).toString());
    }

    @Test
    public void walletPaysWhatItCoversAndRefusesMore() throws Exception {
        String id = newUser("9000000004");
        double start = ShopApi.walletBalance(id);
        String recharge = "{\"user_master_id\":\"" + id + "\",\"rechagre_number\":\"9811111111\",\"operator_id\":\"1\",\"circle_id\":\"1\",\"wallet_used\":\"1\",\"amount\":";
        JSONObject paid = call("StartRecharge", recharge + "\"199\"}");
        assertEquals("1", paid.getString("res_code"));
        assertEquals(start - 199, ShopApi.walletBalance(id), 0.001);
        assertEquals("2", call("RechargeStatus", "{\"txn_id\":\"" + paid.getString("txn_id") + "\"}").getString("res_code"));

        JSONObject refused = call("StartRecharge", recharge + "\"" + (int) start + "\"}");
        assertEquals("0", refused.getString("res_code"));
        assertEquals(start - 199, ShopApi.walletBalance(id), 0.001);
    }
}
