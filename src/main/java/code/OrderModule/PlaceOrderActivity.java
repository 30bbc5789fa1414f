/*
 * Runs the checkout screen. It fills the address and price views from the first entry of
 * AppConstants.addressNewList and from values cached in AppSettings. It then loads the cart,
 * followed by the user profile, to work out totals and to decide whether wallet payment is
 * offered. The user picks a payment mode, may apply or cancel a coupon, and posts the order.
 * Gateway payments go to WebViewActivity with request code 1, and onActivityResult then either
 * opens the order details or asks the server for a refund. AppSettings keys "price", "finalPrice",
 * "discount", "couponId", "paymentType" and "orderId" carry state between these callbacks and
 * across the gateway round trip.
 */
package code.OrderModule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Account.OrderDetailActivity;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.payment.WebViewActivity;
import code.utils.AppConstants;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for every tappable view in initialise, and
 * onClick tells them apart by view id.
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivMenu, ivSearch, ivCart, ivCredit, ivNet, ivCOD, ivUseWallet, mainImageView;
    /**
     * tvPrices shows the cart subtotal stored under "price". tvTotal shows "finalPrice", which is
     * that subtotal after any coupon discount, plus shipping when the order is below
     * "min_order_bal".
     */
    TextView tvMain, tvCount, tvChange, tvProceed, tvPrice, tvPrices, tvDiscount, tvTotal, tvShipAmount, tvWallet, tvDiscountAmount;
    TextView tvAddress1, tvAddress2, tvMobile, tvApplyCoupon;
    EditText edCoupon;
    LinearLayout llPayment;
    RelativeLayout rrCredit, rrNet, rrCOD, rrWallet;
    /**
     * Joins the street, locality, city, landmark and pincode fields of the first saved address
     * into one display string.
     */
    String address;
    /**
     * Filled by parseCartdata with one map per cart product. placeOrderApi reads it to build the
     * "products" array of the order body.
     */
    ArrayList<HashMap<String, String>> cartList = new ArrayList<>();
    /**
     * Running subtotal in whole units: the sum of final_price × quantity over the cart, reset to 0
     * at the start of each parseCartdata.
     */
    int finalPrice = 0;
    int credit = 0, net = 0, cod = 0;
    /**
     * Parsed wallet balance. It is compared against 1 to decide whether the wallet row is shown;
     * parseJsondata uses a local variable of the same name instead.
     */
    float wallet = 0;
    /**
     * 1 while the wallet checkbox is ticked, 0 otherwise. It is sent unchanged as "wallet_applied"
     * in the order body.
     */
    int check = 0;
    // 1 = cash on delivery, 2 = net banking, 3 = wallet
    int payment = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialise, because initialise looks up its views by id.
        setContentView(R.layout.activity_coupon_page);
        initialise();
    }

    /**
     * Binds views, shows cached values at once, picks a default payment mode from the cached
     * wallet balance, and then starts the cart request. That request chains to the profile
     * request, which later repeats the wallet decision with a fresh balance.
     */
    private void initialise() {
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        ivUseWallet = findViewById(R.id.ivWalletCheck);
        ivCredit = findViewById(R.id.imageView6);
        ivNet = findViewById(R.id.imageView7);
        ivCOD = findViewById(R.id.imageView8);
        mainImageView = findViewById(R.id.mainImageView);

        tvCount = findViewById(R.id.tvCount);
        tvMain = findViewById(R.id.tvHeaderText);
        tvProceed = findViewById(R.id.tvOrder);
        tvAddress1 = findViewById(R.id.textView4);
        tvAddress2 = findViewById(R.id.textView3);
        tvMobile = findViewById(R.id.textView5);
        tvChange = findViewById(R.id.textView6);
        tvApplyCoupon = findViewById(R.id.textView17);
        tvPrice = findViewById(R.id.textView12);
        tvTotal = findViewById(R.id.textView14);
        tvDiscount = findViewById(R.id.textView16);
        tvPrices = findViewById(R.id.textView11);
        tvShipAmount = findViewById(R.id.tvShipAmount);
        tvWallet = findViewById(R.id.tv2);
        tvDiscountAmount = findViewById(R.id.tvDiscountAmount);
        llPayment = findViewById(R.id.llPayment);
        edCoupon = findViewById(R.id.edName);

        rrCredit = findViewById(R.id.rrCredit);
        rrNet = findViewById(R.id.rrNet);
        rrCOD = findViewById(R.id.rrCOD);
        rrWallet = findViewById(R.id.rrWallet);

        // The menu icon becomes a back arrow here; onClick handles it by finishing the activity.
        ivMenu.setImageResource(R.drawable.ic_back);


        tvMain.setText(getString(R.string.placeorder));
        tvMain.setTextColor(Color.WHITE);

        ivMenu.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        tvProceed.setOnClickListener(this);
        tvApplyCoupon.setOnClickListener(this);
        rrCredit.setOnClickListener(this);
        rrNet.setOnClickListener(this);
        rrWallet.setOnClickListener(this);
        rrCOD.setOnClickListener(this);

        // Cart, search and count are hidden, so the header on this screen shows only the back
        // arrow and the title.
        ivCart.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);

        // The animated image stays visible while data loads; parseCartdata hides it once the cart
        // response arrives.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

        // Only this name lookup is inside a try; the address and phone reads below run unguarded.
        try {
            tvAddress1.setText(AppConstants.addressNewList.get(0).get("name"));
        } catch (Exception e) {
        }
        // Clears any discount and coupon id left from an earlier checkout, because placeOrderApi
        // sends both values.
        AppSettings.putString("discount", "0");
        AppSettings.putString("couponId", "");
        // Shows the cached balance string as it is stored; an empty value gives just "QR ".
        tvWallet.setText("QR " + AppSettings.getString("wallet"));
        // Precondition: addressNewList must hold at least one address, because get(0) outside a
        // try fails on an empty list.
        address = AppConstants.addressNewList.get(0).get("area_streat_address") + ", " +
                AppConstants.addressNewList.get(0).get("locality") + ", " +
                AppConstants.addressNewList.get(0).get("district_city_town") + ", " +
                AppConstants.addressNewList.get(0).get("landmark_optional") + " - " +
                AppConstants.addressNewList.get(0).get("pincode");

        tvAddress2.setText(address);
        tvMobile.setText(AppConstants.addressNewList.get(0).get("phone_no"));

        tvDiscountAmount.setText("QR 0");

        // "cartCount" must be a numeric string, or parseInt throws. A count of 0 or 1 gives
        // "Product" (for example "Price (1 Product)"), and 2 or more gives "Products".
        if (Integer.parseInt(AppSettings.getString("cartCount")) < 2) {
            tvPrice.setText("Price (" + AppSettings.getString("cartCount") + " Product)");
        } else {
            tvPrice.setText("Price (" + AppSettings.getString("cartCount") + " Products)");
        }
        // The empty check avoids a parseFloat failure on a missing balance; in that case wallet
        // keeps its current value, which is 0 on first entry.
        if (!AppSettings.getString("wallet").equals("")) {
            wallet = Float.parseFloat(AppSettings.getString("wallet"));
        }
        // A balance of at most 1 hides the wallet row and defaults to cash on delivery with the
        // other options visible. For example, 0.5 leads to COD, while 25 ticks the wallet box,
        // sets payment to 3 and hides llPayment. The chosen mode is also stored under
        // "paymentType" for onActivityResult.
        if (wallet <= 1) {
            check = 0;
            ivUseWallet.setImageResource(R.drawable.ic_check_box_unselected);
            rrWallet.setVisibility(View.GONE);
            credit = 0;
            cod = 1;
            net = 0;
            payment = 1;
            AppSettings.putInt("paymentType", payment);
            ivCOD.setImageResource(R.drawable.ic_radio_button_checked);
            ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
            ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
            llPayment.setVisibility(View.VISIBLE);

        } else {
            check = 1;
            ivUseWallet.setImageResource(R.drawable.ic_check_box_selected);
            rrWallet.setVisibility(View.VISIBLE);
            credit = 0;
            cod = 0;
            net = 0;
            payment = 3;
            AppSettings.putInt("paymentType", payment);
            ivCOD.setImageResource(R.drawable.ic_radio_button_unchecked);
            ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
            ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
            llPayment.setVisibility(View.GONE);
        }

        // Shows cached subtotal and total until parseCartdata recomputes and overwrites both keys.
        tvPrices.setText("QR " + AppSettings.getString("price"));
        tvTotal.setText("QR " + AppSettings.getString("finalPrice"));
        tvApplyCoupon.setText("Apply Coupon");
        AppSettings.putString("discount", "0");
        // Emptying the list before the fetch means parseCartdata appends only this screen's cart
        // items.
        cartList.clear();
        // Without a network, neither the cart nor the profile is loaded, so cartList stays empty
        // and the cached prices remain on screen.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getCartListApi();
        } else {
            AppUtils.showErrorMessage(tvTotal, getString(R.string.errorInternet), mActivity);
        }
        // These assignments run after the wallet branch above has already been decided, so they do
        // not change the mode shown. wallet then stays 1 until parseProfiledata reads a non-empty
        // balance.
        wallet = 1;
        cod = 1;
    }

    @Override
    public void onClick(View view) {
        // rrCredit has this listener but no case below, so its taps change no state.
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            // Each payment choice is also written to AppSettings, so the mode can be read back
            // after returning from the gateway screen.
            case R.id.rrCOD:
                payment = 1;
                AppSettings.putInt("paymentType", payment);
                ivCOD.setImageResource(R.drawable.ic_radio_button_checked);
                ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
                ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            case R.id.rrNet:
                payment = 2;
                AppSettings.putInt("paymentType", payment);
                ivNet.setImageResource(R.drawable.ic_radio_button_checked);
                ivCOD.setImageResource(R.drawable.ic_radio_button_unchecked);
                ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                break;
            // Toggles wallet use. Unticking always falls back to cash on delivery, even if net
            // banking was chosen before, and shows the other options again. Ticking hides them and
            // sets payment to 3.
            case R.id.rrWallet:
                if (check == 1) {
                    check = 0;
                    ivUseWallet.setImageResource(R.drawable.ic_check_box_unselected);
                    payment = 1;
                    AppSettings.putInt("paymentType", payment);
                    ivCOD.setImageResource(R.drawable.ic_radio_button_checked);
                    ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                    llPayment.setVisibility(View.VISIBLE);
                } else {
                    check = 1;
                    ivUseWallet.setImageResource(R.drawable.ic_check_box_selected);
                    llPayment.setVisibility(View.GONE);
                    payment = 3;
                    AppSettings.putInt("paymentType", payment);
                    ivCOD.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                }
                break;
            // The button label doubles as the coupon state: "Apply Coupon" means none is applied,
            // and parsedata switches it to "Cancel Coupon" on success. The empty check uses
            // untrimmed text, so a code of only spaces reaches applyCouponApi, which sends it
            // trimmed to an empty string.
            case R.id.textView17:
                if (tvApplyCoupon.getText().toString().trim().equals("Apply Coupon")) {
                    if (edCoupon.getText().toString().isEmpty()) {
                        AppUtils.showErrorMessage(tvMain, "Enter Coupon Code", mActivity);
                    } else {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            applyCouponApi();
                        } else {
                            AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
                        }
                    }
                } else {
                    // Undoing a coupon restores "finalPrice" from the subtotal and re-adds
                    // shipping below the minimum order. For example, price 80, min_order_bal 100
                    // and shippingAmount 10 give finalPrice "90.0"; a price of 150 leaves
                    // finalPrice "150" and shows shipping QR 0. Both keys must hold numeric
                    // strings, or parseFloat throws.
                    AppUtils.showErrorMessage(tvMain, "Coupon Code Removed", mActivity);
                    AppSettings.putString("finalPrice", AppSettings.getString("price"));
                    AppSettings.putString("couponId", "");
                    AppSettings.putString("discount", "0");
                    tvDiscountAmount.setText("QR 0");
                    if (Float.parseFloat(AppSettings.getString("min_order_bal")) > Float.parseFloat(AppSettings.getString("price"))) {
                        AppSettings.putString("finalPrice", String.valueOf(Float.parseFloat(AppSettings.getString("price")) + Float.parseFloat(AppSettings.getString("shippingAmount"))));
                        tvShipAmount.setText("QR " + AppSettings.getString("shippingAmount"));
                    } else {
                        tvShipAmount.setText("QR 0");
                    }
                    tvApplyCoupon.setText("Apply Coupon");
                    edCoupon.setText("");
                    tvTotal.setText("QR " + AppSettings.getString("finalPrice"));
                }
                break;
            // The change-address link just closes this screen, returning to whatever activity
            // opened it.
            case R.id.textView6:
                finish();
                break;
            // Placing the order needs a network. The result is handled in parseJsondata according
            // to the current payment value.
            case R.id.tvOrder:
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    placeOrderApi();
                } else {
                    AppUtils.showErrorMessage(tvTotal, getString(R.string.errorInternet), mActivity);
                }
                break;
        }
    }

    /**
     * Posts {"result":{final_price, coupon_code, user_id}}. Here final_price is the pre-coupon
     * subtotal stored under "price", without shipping. No request dialog is opened here, but both
     * response paths still call hideDialog.
     */
    private void applyCouponApi() {
        Log.v("applyCouponApi", "https://api.shop.example/app/api/ApplyCouponCode");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            jsonObject1.put("final_price", AppSettings.getString("price"));
            jsonObject1.put("coupon_code", edCoupon.getText().toString().trim());
            jsonObject1.put("user_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("applyCouponApi", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post("https://api.shop.example/app/api/ApplyCouponCode")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        // With this library a non-zero error code is the server's HTTP status,
                        // shown as is; zero means no response was received, so the detail text is
                        // shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);

                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * The coupon id is cleared first, so a rejected or unparsable response leaves no coupon
     * attached to the order.
     */
    private void parsedata(JSONObject response) {
        Log.d("response ", response.toString());
        AppSettings.putString("couponId", "");
        try {
            JSONObject order = response.getJSONObject("ecommerce");
            // On success the server's final_price is the discounted subtotal. Shipping is then
            // re-checked against that discounted value, not the original one. For example, price
            // 120 with discount 30 gives final_price 90; with min_order_bal 100 and shippingAmount
            // 10, finalPrice becomes "100.0" and shipping shows QR 10.
            if (order.getString("res_code").equals("1")) {
                tvApplyCoupon.setText("Cancel Coupon");
                tvTotal.setText("QR " + order.getString("final_price"));
                AppSettings.putString("couponId", order.getString("coupon_id"));
                AppSettings.putString("finalPrice", order.getString("final_price"));
                AppSettings.putString("discount", order.getString("discount"));

                float balance = Float.parseFloat(AppSettings.getString("min_order_bal"));
                float price = Float.parseFloat(order.getString("final_price"));
                if (balance > price) {
                    AppSettings.putString("finalPrice", String.valueOf(price + Float.parseFloat(AppSettings.getString("shippingAmount"))));
                    tvShipAmount.setText("QR " + AppSettings.getString("shippingAmount"));
                } else {
                    tvShipAmount.setText("QR 0");
                }

                tvPrices.setText("QR " + AppSettings.getString("price"));
                // This overwrites the total set a few lines above, so the screen ends up showing
                // the shipping-inclusive value.
                tvTotal.setText("QR " + AppSettings.getString("finalPrice"));
                tvDiscountAmount.setText("QR " + order.getString("discount"));
            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }

    /**
     * Builds the order body from AppSettings and fields: user, first address id, coupon id (empty
     * when none), payment mode, wallet flag, totals, and one product object per cartList entry. An
     * empty cartList sends an empty products array. The response is handled in parseJsondata.
     */
    private void placeOrderApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("placeOrderApi", "https://api.shop.example/app/api/PlaceOrder");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray productJsonArray = new JSONArray();
        try {

            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            // The order is always placed against the first saved address, the same one shown on
            // screen.
            jsonObject1.put("address_master_id", AppConstants.addressNewList.get(0).get("id"));
            jsonObject1.put("coupon_code_id", AppSettings.getString("couponId"));
            // Sent as an int; the server gets the mode code held in payment when the button was
            // tapped.
            jsonObject1.put("payment_type", payment);
            jsonObject1.put("wallet_applied", check);
            jsonObject1.put("final_amount", AppSettings.getString("finalPrice"));
            jsonObject1.put("discount", AppSettings.getString("discount"));
            jsonObject1.put("total_amount", AppSettings.getString("price"));
            for (int i = 0; i < cartList.size(); i++) {
                JSONObject product = new JSONObject();
                product.put("product_master_id", cartList.get(i).get("product_id"));
                product.put("discount_type", cartList.get(i).get("product_discount_type"));
                product.put("price", cartList.get(i).get("price"));
                product.put("discount_amount", cartList.get(i).get("product_discount_amount"));
                product.put("discount_applied_in", cartList.get(i).get("discount_applied_in"));
                product.put("final_price", cartList.get(i).get("final_price"));
                product.put("quantity", cartList.get(i).get("quantity"));
                product.put("left", cartList.get(i).get("left"));
                product.put("right", cartList.get(i).get("right"));
                Log.v("textPoweRs", AppSettings.getString("right"));
                Log.v("textPoweRs", AppSettings.getString("left"));

                productJsonArray.put(product);
            }

            jsonObject1.put("products", productJsonArray);
            jsonObject.put("result", jsonObject1);
            Log.v("placeOrderApi", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post("https://api.shop.example/app/api/PlaceOrder")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);

                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * On success the flow branches on payment. Net banking always goes to the gateway for the full
     * total. Wallet goes to the gateway only for the part the balance cannot cover. Any other mode
     * opens the order details directly. Gateway paths store "orderId" first, because
     * onActivityResult and the refund flow read it from AppSettings.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject order = response.getJSONObject("ecommerce");
            if (order.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
                if (payment == 2) {
                    AppSettings.putString("orderId", order.getString("order_id"));
                    // "finalPrice" must parse as a float. String.valueOf turns, for example, 100
                    // into "100.0" for the amount extra.
                    float price = Float.parseFloat(AppSettings.getString("finalPrice"));
                    tvAddress1.setText(AppConstants.addressNewList.get(0).get("name"));
                    AppSettings.putString("discount", "0");
                    tvWallet.setText("₹" + AppSettings.getString("wallet"));

                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("access_code", "YOUR_ACCESS_CODE");
                    intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
                    intent.putExtra("billing_name", AppConstants.addressNewList.get(0).get("name"));
                    intent.putExtra("billing_address", AppConstants.addressNewList.get(0).get("area_streat_address"));
                    intent.putExtra("billing_city", AppConstants.addressNewList.get(0).get("district_city_town"));
                    intent.putExtra("billing_state", AppConstants.addressNewList.get(0).get("stateName"));
                    intent.putExtra("billing_zip", AppConstants.addressNewList.get(0).get("pincode"));
                    intent.putExtra("order_id", order.getString("order_id"));
                    intent.putExtra("currency", "INR");
                    intent.putExtra("amount", String.valueOf(price));
                    intent.putExtra("billing_country", "India");
                    intent.putExtra("billing_tel", AppSettings.getString("mobile"));
                    intent.putExtra("billing_email", AppSettings.getString("email"));
                    intent.putExtra("redirect_url", "https://pay.shop.example/paymentGateway/ccavResponseHandler.php");
                    intent.putExtra("cancel_url", "https://pay.shop.example/paymentGateway/ccavResponseHandler.php");
                    intent.putExtra("Rsa_key_url", "https://pay.shop.example/paymentGateway/GetRsA.php");
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 1);
                } else if (payment == 3) {
                    // A local variable shadows the wallet field here and is re-read from the
                    // stored balance.
                    float price = Float.parseFloat(AppSettings.getString("finalPrice"));
                    float wallet = Float.parseFloat(AppSettings.getString("wallet"));
                    float remaining = 0;

                    // remaining is max(finalPrice − wallet, 0). For example, a total of 100 with a
                    // balance of 30 sends 70 to the gateway; a balance of 120 or 100 gives 0 and
                    // opens the order details directly.
                    if (wallet < price) {
                        remaining = price - wallet;
                    } else if (wallet > price) {
                        remaining = 0;
                    } else if (wallet == price) {
                        remaining = 0;
                    }
                    // When the wallet covers everything, the order id goes only in the intent
                    // extra, not into AppSettings.
                    if (remaining == 0) {
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        intent.putExtra("orderId", order.getString("order_id"));
                        intent.putExtra("from", "0");
                        startActivity(intent);
                        // finishAffinity clears this task's activities, so Back from the order
                        // details does not return to checkout. It exists only from API 16, hence
                        // the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        }
                    } else {
                        AppSettings.putString("orderId", order.getString("order_id"));
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("access_code", "YOUR_ACCESS_CODE");
                        intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
                        intent.putExtra("billing_name", AppConstants.addressNewList.get(0).get("name"));
                        intent.putExtra("billing_address", AppConstants.addressNewList.get(0).get("area_streat_address"));
                        intent.putExtra("billing_city", AppConstants.addressNewList.get(0).get("district_city_town"));
                        intent.putExtra("billing_state", AppConstants.addressNewList.get(0).get("stateName"));
                        intent.putExtra("billing_zip", AppConstants.addressNewList.get(0).get("pincode"));
                        intent.putExtra("order_id", order.getString("order_id"));
                        intent.putExtra("currency", "INR");
                        intent.putExtra("amount", String.valueOf(remaining));
                        intent.putExtra("billing_country", "India");
                        intent.putExtra("billing_tel", AppSettings.getString("mobile"));
                        intent.putExtra("billing_email", "buyer@shop.example");
                        intent.putExtra("redirect_url", "https://pay.shop.example/paymentGateway/ccavResponseHandler.php");
                        intent.putExtra("cancel_url", "https://pay.shop.example/paymentGateway/ccavResponseHandler.php");
                        intent.putExtra("Rsa_key_url", "https://pay.shop.example/paymentGateway/GetRsA.php");

                        startActivityForResult(intent, 1);
                    }

                } else {
                    // Cash on delivery, and any payment value other than 2 or 3, ends here without
                    // a gateway step.
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderId", order.getString("order_id"));
                    intent.putExtra("from", "0");
                    startActivity(intent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    }
                }

            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }

    /**
     * Posts the user id and hands the response to parseCartdata, which then starts the profile
     * request. On a network error the chain stops there, and a zero error code shows no message at
     * all.
     */
    private void getCartListApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("getCartListApi", "https://api.shop.example/app/api/GetCartList");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post("https://api.shop.example/app/api/GetCartList")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseCartdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);

                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * The subtotal keys and the count are zeroed before parsing, so a failed or rejected response
     * leaves prices at "0" instead of stale values.
     */
    private void parseCartdata(JSONObject response) {
        Log.d("response ", response.toString());
        mainImageView.setVisibility(View.GONE);
        finalPrice = 0;
        AppSettings.putString("cartCount", "0");
        AppSettings.putString("price", String.valueOf(finalPrice));
        AppSettings.putString("finalPrice", String.valueOf(finalPrice));
        try {
            JSONObject order = response.getJSONObject("ecommerce");
            if (order.getString("res_code").equals("1")) {
                JSONArray jsonArray = order.getJSONArray("cart_product");
                AppSettings.putString("cartCount", String.valueOf(jsonArray.length()));
                // Each item adds final_price × quantity. For example, items 50×2 and 30×1 give
                // 130. Both fields must be integer strings; a value such as "12.5" throws, which
                // skips the remaining items and leaves the items already added in cartList.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("cart_id", jObj.getString("cart_id"));
                    map.put("product_id", jObj.getString("product_id"));
                    map.put("product_name", jObj.getString("product_name"));
                    map.put("final_price", jObj.getString("final_price"));
                    map.put("price", jObj.getString("price"));
                    map.put("product_discount_amount", jObj.getString("product_discount_amount"));
                    map.put("product_discount_type", jObj.getString("product_discount_type"));
                    map.put("product_image", jObj.getString("product_image"));
                    map.put("quantity", jObj.getString("quantity"));
                    map.put("discount_applied_in", jObj.getString("discount_applied_in"));
                    map.put("left", jObj.getString("left"));
                    map.put("right", jObj.getString("right"));
                    cartList.add(map);
                    int price = (Integer.parseInt(jObj.getString("final_price")) * Integer.parseInt(jObj.getString("quantity")));
                    finalPrice = finalPrice + price;
                }
                // With min_order_bal 150 and shippingAmount 10, a subtotal of 130 stores price
                // "130" and finalPrice "140.0". A subtotal of at least 150 keeps both equal and
                // shows shipping QR 0.
                float balance = Float.parseFloat(AppSettings.getString("min_order_bal"));
                float price = finalPrice;
                AppSettings.putString("price", String.valueOf(finalPrice));
                AppSettings.putString("finalPrice", String.valueOf(finalPrice));
                if (balance > price) {
                    AppSettings.putString("finalPrice", String.valueOf(price + Float.parseFloat(AppSettings.getString("shippingAmount"))));
                    tvShipAmount.setText("QR " + AppSettings.getString("shippingAmount"));
                } else {
                    tvShipAmount.setText("QR 0");
                }

                tvPrices.setText("QR " + AppSettings.getString("price"));
                tvTotal.setText("QR " + AppSettings.getString("finalPrice"));
            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        // The profile request starts whether or not the cart parsed successfully, because the
        // payment options depend on the fresh wallet balance.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getProfileApi();
        } else {
            AppUtils.showErrorMessage(tvTotal, getString(R.string.errorInternet), mActivity);
        }

    }

    /**
     * Posts the user id; parseProfiledata caches the profile fields and re-decides the wallet
     * option.
     */
    private void getProfileApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("getProfileApi", "https://api.shop.example/app/api/GetUserDetail");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getProfileApi", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post("https://api.shop.example/app/api/GetUserDetail")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseProfiledata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);

                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Caches name, email, phone, wallet and referral id in AppSettings; the gateway intents read
     * "mobile" and "email" from there later. The wallet decision then runs again and overrides any
     * payment choice made before this response arrived. If the balance string is empty, wallet is
     * still 1 from initialise, which selects cash on delivery.
     */
    private void parseProfiledata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject order = response.getJSONObject("ecommerce");
            if (order.getString("res_code").equals("1")) {
                JSONObject jsonObject1 = order.getJSONObject("user_detail");
                AppSettings.putString("name", jsonObject1.getString("username"));
                AppSettings.putString("email", jsonObject1.getString("email_id"));
                AppSettings.putString("gender", jsonObject1.getString("gender"));
                AppSettings.putString("mobile", jsonObject1.getString("phone_no"));
                AppSettings.putString("wallet", jsonObject1.getString("wallet_amount"));
                AppSettings.putString("referralId", jsonObject1.getString("referel_id"));
                // This sets the balance text without the "QR " prefix used in initialise.
                tvWallet.setText(AppSettings.getString("wallet"));

                if (!AppSettings.getString("wallet").equals("")) {
                    wallet = Float.parseFloat(AppSettings.getString("wallet"));
                }
                if (wallet <= 1) {
                    check = 0;
                    ivUseWallet.setImageResource(R.drawable.ic_check_box_unselected);
                    rrWallet.setVisibility(View.GONE);
                    credit = 0;
                    cod = 1;
                    net = 0;
                    payment = 1;
                    AppSettings.putInt("paymentType", payment);
                    ivCOD.setImageResource(R.drawable.ic_radio_button_checked);
                    ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                    llPayment.setVisibility(View.VISIBLE);

                } else {
                    check = 1;
                    ivUseWallet.setImageResource(R.drawable.ic_check_box_selected);
                    rrWallet.setVisibility(View.VISIBLE);
                    credit = 0;
                    cod = 0;
                    net = 0;
                    payment = 3;
                    AppSettings.putInt("paymentType", payment);
                    ivCOD.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivNet.setImageResource(R.drawable.ic_radio_button_unchecked);
                    ivCredit.setImageResource(R.drawable.ic_radio_button_unchecked);
                    llPayment.setVisibility(View.GONE);
                }
            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payment is re-read from AppSettings because the field may be back at its default if the
        // activity was recreated while the gateway screen was open.
        payment = AppSettings.getInt("paymentType");
        if (requestCode == 1) {
            // Reads "status" from AppSettings after the gateway returns: "1" opens the order
            // details, and any other value asks the server to refund the order saved under
            // "orderId".
            if (AppSettings.getString("status").equalsIgnoreCase("1")) {
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                intent.putExtra("orderId", AppSettings.getString("orderId"));
                intent.putExtra("from", "0");
                startActivity(intent);
                finishAffinity();
            } else {
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getRefundApi();
                } else {
                    AppUtils.showErrorMessage(tvTotal, getString(R.string.errorInternet), mActivity);
                }
            }
        }
    }

    /**
     * Posts the stored order id to the refund endpoint; parseRefunddata decides where the user
     * goes next.
     */
    private void getRefundApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("getRefundApi", "https://api.shop.example/app/api/PaymentRefund");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("order_id", AppSettings.getString("orderId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getRefundApi", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        AndroidNetworking.post("https://api.shop.example/app/api/PaymentRefund")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseRefunddata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorBody());
                        Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorCode());
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);

                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * A successful refund opens the order details. When the refund fails, net-banking orders still
     * go to the order details, while wallet orders stay on this screen and show the server
     * message. The dialog is hidden first, so every path below closes it.
     */
    private void parseRefunddata(JSONObject response) {
        Log.d("response ", response.toString());
        AppUtils.hideDialog();
        try {
            JSONObject order = response.getJSONObject("ecommerce");
            if (order.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                intent.putExtra("orderId", AppSettings.getString("orderId"));
                intent.putExtra("from", "0");
                startActivity(intent);
                finishAffinity();
            } else {
                if (AppSettings.getInt("paymentType") == 2) {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderId", AppSettings.getString("orderId"));
                    intent.putExtra("from", "0");
                    startActivity(intent);
                    finishAffinity();
                } else {
                    AppUtils.showErrorMessage(tvMain, String.valueOf(order.getString("res_msg")), mActivity);
                }
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
    }

}
