/*
 * Shows one order fetched from the server by the "orderId" intent extra. initialise wires the
 * views and calls getOrderDetailApi, and parseJsondata writes the response into the header labels
 * and into cartList, which a CartAdapter renders as one row per product. A row's delete icon and
 * the Reorder label both go through AlertPopUp, which on confirmation calls deleteProductApi
 * (cancel one product, then reload the order) or reOrderApi (re-place the order, then leave).
 * Every request posts a body shaped {"result":{...}} and expects an "ecommerce" object whose
 * "res_code" of "1" means success; leaving through onBackPressed routes by the "from" extra.
 */
package code.Account;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.Product.CartListActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, used throughout as the context for dialogs, messages and intents, is inherited from
 * BaseActivity.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    //TextView
    TextView tvOrderId,tvShippingAmount,tvDate,tvStatus,tvPrice,tvMode,tvAddress,tvName,tvAmount,tvPriceNew,tvReorder,
    tvDiscount,tvDiscountAmount;
    //Label
    TextView tvCount;
    //ImageView
    ImageView ivMenu,ivSearch,ivCart;
    //RecyclerView
    RecyclerView recyclerView;

    /**
     * Rows for the adapter, one map per product, keyed by the names written in parseJsondata.
     * parseJsondata only appends, so callers clear this list before a new fetch or rows would
     * repeat.
     */
    ArrayList<HashMap<String, String>> cartList = new ArrayList<>();
    CartAdapter cartAdapter;
    /**
     * Sum of final_price times quantity over the products of the last parsed order. It is reset to
     * 0 at the start of each parse and mirrored into AppSettings as "price" and "finalPrice".
     */
    int finalPrice = 0;

    RelativeLayout rlShipping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initialise();
    }

    /**
     * Binds views, sets the header text and back icon, then loads the order if a network is
     * available. It must run after setContentView because every lookup reads that layout.
     */
    private void initialise(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvCount = (TextView) findViewById(R.id.tvCount);
        TextView tvHeader = (TextView) findViewById(R.id.tvHeaderText);
        tvHeader.setText(getString(R.string.orderDetail));
        tvHeader.setTextColor(Color.WHITE);

        tvOrderId = (TextView) findViewById(R.id.tvOrderId);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvMode = (TextView) findViewById(R.id.tvPayMode);
        tvAddress = (TextView) findViewById(R.id.textView5);
        tvName = (TextView) findViewById(R.id.textView3);
        tvPriceNew = (TextView) findViewById(R.id.textView11);
        tvAmount = (TextView) findViewById(R.id.textView14);
        tvReorder = (TextView) findViewById(R.id.tvReorder);
        tvShippingAmount = (TextView) findViewById(R.id.tvShippingValue);

        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvDiscountAmount=(TextView) findViewById(R.id.tvDiscountAmount);



        rlShipping = (RelativeLayout)findViewById(R.id.rlShipping);

        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);

        // The search and cart icons are hidden; only the back icon and the Reorder label get this
        // activity as click listener.
        ivMenu.setOnClickListener(this);
        tvReorder.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Default shown until a response fills in the order's discount, so a failed fetch still
        // reads QR 0.
        tvDiscountAmount.setText("QR 0");

        cartList.clear();
        // Without a network no request is made and no adapter is ever set, so the list stays
        // blank.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getOrderDetailApi();
        } else {
            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Posts the order id with a progress dialog showing. On success parseJsondata receives the
     * JSON and hides the dialog itself; on a network or HTTP failure the dialog is hidden here and
     * a message is shown.
     */
    private void getOrderDetailApi() {
        AppUtils.showRequestDialog(mActivity);

        String url = "https://store.example/app/api/OrderDetails";
        Log.v("getOrderDetailApi",url);
        JSONObject jsonObj_ = new JSONObject();
        // A JSONException is only logged, so the request still goes out with whatever was put
        // before the failure.
        try {
            JSONObject jsonObject = new JSONObject();
            // The order id comes only from the launching intent; the cancel and reorder requests
            // reuse the same extra.
            jsonObject.put("order_id",  getIntent().getStringExtra("orderId"));
            jsonObj_.put("result", jsonObject);
            Log.v("getOrderDetailApi", jsonObj_.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObj_)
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
                        // A nonzero code is shown as the bare number, with body and detail logged;
                        // with code 0 the error detail text is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Fills the header views and cartList from a details response, then always rebuilds the
     * adapter, whether the response succeeded, failed or threw.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString() + "");
        // Stored as 0 before parsing so a failed or non-success response leaves 0 in AppSettings,
        // not the previous order's total.
        finalPrice = 0;
        AppSettings.putString("price", String.valueOf(finalPrice));
        AppSettings.putString("finalPrice", String.valueOf(finalPrice));

        try {
            JSONObject jsonObject0 = response.getJSONObject("ecommerce");

            // Any res_code other than "1" skips all view updates and shows res_msg; a missing key
            // throws JSONException and lands in the catch below.
            if (jsonObject0.getString("res_code").equals("1")) {
                JSONObject jsonObject=jsonObject0.getJSONObject("order_details_history");


                tvOrderId.setText("Order Id : "+jsonObject.getString("order_number"));
                // order_add is in seconds, and appending "000" to the string multiplies it by 1000
                // to get milliseconds, e.g. "12" becomes 12000. A non-numeric value throws here
                // and nothing after this line is shown.
                tvDate.setText("Date : "+ AppUtils.getDateFromMillisecond(Long.parseLong(jsonObject.getString("order_add")+"000")));

                // Status codes 1 to 5 pick the label and color, and only 3 (Delivered) shows
                // Reorder. Any other code leaves the status text empty and keeps the layout's
                // color and Reorder visibility.
                String status="";
                if(jsonObject.getString("order_status").equals("1")){
                    tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
                    status = "In Process";
                    tvReorder.setVisibility(View.GONE);
                }else if(jsonObject.getString("order_status").equals("2")){
                    tvStatus.setTextColor(Color.parseColor("#ee383e"));
                    status = "Failed";
                    tvReorder.setVisibility(View.GONE);
                }else if(jsonObject.getString("order_status").equals("3")){
                    tvStatus.setTextColor(Color.parseColor("#4CAF50"));
                    status = "Delivered";
                    tvReorder.setVisibility(View.VISIBLE);
                }else if(jsonObject.getString("order_status").equals("4")){
                    tvStatus.setTextColor(Color.parseColor("#ee383e"));
                    status = "Cancelled";
                    tvReorder.setVisibility(View.GONE);
                }else if(jsonObject.getString("order_status").equals("5")){
                    tvStatus.setTextColor(Color.parseColor("#ee383e"));
                    status = "Cancelled and Refund";
                    tvReorder.setVisibility(View.GONE);
                }

                tvStatus.setText("Status : "+status);
                // The header price shows the server's final_price string as received, not the
                // finalPrice sum computed below.
                tvPrice.setText("Price : "+"Qr"+"  " +jsonObject.getString("final_price"));

                String mode="";
                // order_mode 1, 2 and 3 map to a payment label; any other value shows an empty
                // mode.
                if(jsonObject.getString("order_mode").equals("1")){
                    mode = "Cash On Delivery";
                }else if(jsonObject.getString("order_mode").equals("2")){
                    mode = "Online Payment";
                }else if(jsonObject.getString("order_mode").equals("3")){
                    mode = "Wallet";
                }
                tvMode.setText("Mode of Payment : "+mode);
                // The keys peRson_name and peRson_mobile are read exactly as spelled; the address
                // view shows the shipping address and the mobile on separate lines.
                tvName.setText(jsonObject.getString("peRson_name"));
                tvAddress.setText(jsonObject.getString("shipping_address")+"\n"+jsonObject.getString("peRson_mobile"));
                tvShippingAmount.setText("QR "+jsonObject.getString("shipping_amount"));

                // Overrides the line above so an empty shipping_amount reads "QR 0" instead of "QR
                // " with nothing after it.
                if (jsonObject.getString("shipping_amount").isEmpty()) {
                    tvShippingAmount.setText("QR 0");
                } else {
                    tvShippingAmount.setText("QR "+jsonObject.getString("shipping_amount"));
                }

                // Type "1" labels the coupon as cashback; "2" and every other value label it as a
                // discount, each with coupon_code in parentheses.
                if(jsonObject.getString("coupon_discount_type").equals("1"))
                    tvDiscount.setText("Cashback ("+jsonObject.getString("coupon_code")+")");
                else if(jsonObject.getString("coupon_discount_type").equals("2"))
                    tvDiscount.setText("Discount ("+jsonObject.getString("coupon_code")+")");
                else
                    tvDiscount.setText("Discount ("+jsonObject.getString("coupon_code")+")");

                tvDiscountAmount.setText("QR "+jsonObject.getString("discount"));

                // If product_list is missing or not an array, the catch below shows the exception
                // and the totals after the loop are never set.
                JSONArray jsonArray=jsonObject.getJSONArray("product_list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    // discount_amount and discount_type are stored under product_-prefixed keys,
                    // which are the names onBindViewHolder reads.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("product_id", jsonObject1.getString("product_id"));
                    hashMap.put("product_name", jsonObject1.getString("product_name"));
                    hashMap.put("final_price",jsonObject1.getString("final_price"));
                    hashMap.put("price",jsonObject1.getString("price"));
                    hashMap.put("product_discount_amount",jsonObject1.getString("discount_amount"));
                    hashMap.put("product_discount_type",jsonObject1.getString("discount_type"));
                    hashMap.put("discount_applied_in",jsonObject1.getString("discount_applied_in"));
                    hashMap.put("product_image",jsonObject1.getString("product_image"));
                    hashMap.put("quantity",jsonObject1.getString("quantity"));
                    hashMap.put("status",jsonObject1.getString("status"));
                    hashMap.put("left_power",jsonObject1.getString("left_power"));
                    hashMap.put("right_power",jsonObject1.getString("right_power"));

                    // Integer math: rows ("50", quantity "2") and ("30", "1") give 50*2 + 30*1 =
                    // 130. A decimal value such as "50.5" makes parseInt throw, so earlier rows
                    // stay in cartList, later ones are dropped, and AppSettings keeps the 0 stored
                    // at the start.
                    finalPrice = finalPrice + (Integer.parseInt(jsonObject1.getString("final_price")) * Integer.parseInt(jsonObject1.getString("quantity")));
                    cartList.add(hashMap);
                }
                // Reached only when every product parsed, so the stored total covers the full
                // list.
                AppSettings.putString("price", String.valueOf(finalPrice));
                AppSettings.putString("finalPrice", String.valueOf(finalPrice));
                // The subtotal and payable amount come from the order's total_price and
                // final_price fields, not from finalPrice.
                tvPriceNew.setText("QR "+jsonObject.getString("total_price"));
                tvAmount.setText("QR "+jsonObject.getString("final_price"));
            } else {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject0.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }

        // Runs after success, failure and exception alike: the dialog is hidden and a fresh
        // adapter is set over cartList, so a partial or empty list still renders.
        AppUtils.hideDialog();
        cartAdapter = new CartAdapter(cartList);
        recyclerView.setAdapter(cartAdapter);
        recyclerView.setNestedScrollingEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // The back icon routes through onBackPressed. Reorder asks for confirmation, passing the
        // order id and mode 2.
        switch (v.getId()) {
            case R.id.iv_menu:
                onBackPressed();
                break;

            case R.id.ivCart:
                // The cart opens only for a non-empty userId whose "verified" value contains no
                // "0"; otherwise the login screen opens.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getBaseContext(), CartListActivity.class));
                    }
                }
                break;

            case R.id.tvReorder:
                AlertPopUp(getIntent().getStringExtra("orderId"),2);
                break;
        }
    }

    /**
     * Renders one order item per row. It keeps the list object it is given, so clearing cartList
     * also empties this adapter's data.
     */
    private class CartAdapter extends RecyclerView.Adapter<FavNameHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public CartAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public FavNameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_item, parent, false));
        }

        /**
         * Holders are recycled, so each branch below sets every value it touches. The two parseInt
         * calls throw on a non-integer final_price or quantity, which fails the bind.
         */
        @Override
        public void onBindViewHolder(@NonNull FavNameHolder holder, int position) {
            int finalPrice = Integer.parseInt(data.get(position).get("final_price"));
            int quantity = Integer.parseInt(data.get(position).get("quantity"));

            holder.tvright.setText(data.get(position).get("right_power"));
            holder.tvleft.setText(data.get(position).get("left_power"));
            holder.tvName.setText(data.get(position).get("product_name"));
            holder.tvQuantityCount.setText(data.get(position).get("quantity"));

            // Discount type 1 is a flat amount and 2 a percentage; both show the original price
            // struck through beside final_price. Any other type blanks the discount and the
            // original price and shows only final_price.
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("Flat QR  " + data.get(position).get("product_discount_amount") + " off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));

                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (data.get(position).get("product_discount_type").equals("2")) {
                holder.tvDiscount.setText(data.get(position).get("product_discount_amount") + "% off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));

                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
            }

            try {
                // An image loads only for a non-empty URL, with the placeholder shown until
                // Picasso finishes.
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // The delete icon is made visible and text colors are reset first, because a recycled
            // holder may still carry a hidden icon or red prices from a cancelled row.
            holder.ivDelete.setVisibility(View.VISIBLE);

            String status = "";
            holder.tvPrice.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
            holder.tvDiscount.setTextColor(mActivity.getResources().getColor(R.color.textCollerr));
            holder.tvFPrice.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
            // Item status 2 (Cancelled) and 5 (Delivered) hide the delete icon, and Cancelled also
            // turns the prices red. A value outside 1 to 5 gives an empty status.
            if (data.get(position).get("status").equals("1")) {
                holder.tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
                status = "Pending";
            } else if (data.get(position).get("status").equals("2")) {
                holder.tvStatus.setTextColor(Color.parseColor("#ee383e"));
                holder.ivDelete.setVisibility(View.GONE);

                holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
                holder.tvDiscount.setTextColor(Color.parseColor("#ee383e"));
                holder.tvFPrice.setTextColor(Color.parseColor("#ee383e"));
                status = "Cancelled";
            }else if (data.get(position).get("status").equals("3")) {
                holder.tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
                status = "Accepted";
            } else if (data.get(position).get("status").equals("4")) {
                holder.tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
                status = "Shipped";
            } else if (data.get(position).get("status").equals("5")) {
                holder.tvStatus.setTextColor(Color.parseColor("#4CAF50"));
                holder.ivDelete.setVisibility(View.GONE);
                status = "Delivered";
            }
            holder.tvStatus.setText("Status : "+status);

            // Delete asks for confirmation in mode 1, which cancels this product within the order.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPopUp(data.get(position).get("product_id"),1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the order-item views once per holder, so binding only sets values.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        ImageView ivPic, ivDelete, ivAdd, ivSubs;
        TextView tvName, tvPrice, tvFPrice, tvStatus, tvQuantityCount, tvDiscount,tvright,tvleft;

        public FavNameHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.image_cartlist);
            ivAdd = (ImageView) itemView.findViewById(R.id.imageView2);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            ivSubs = (ImageView) itemView.findViewById(R.id.imageView3);
            tvName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvFPrice = (TextView) itemView.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvQuantityCount = (TextView) itemView.findViewById(R.id.tvQuantityCount);
            tvright=itemView.findViewById(R.id.tvRight);
            tvleft=itemView.findViewById(R.id.left);
        }
    }

    /**
     * Posts the order id extra together with the chosen product id to the cancel endpoint;
     * parsedeletedata handles the reply.
     */
    private void deleteProductApi(String productId) {
        AppUtils.showRequestDialog(mActivity);

        String url = "https://store.example/app/api/CancelOrder";
        Log.v("deleteProductApi",url);
        JSONObject jsonObj_ = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id",  getIntent().getStringExtra("orderId"));
            jsonObject.put("product_id", productId);
            jsonObj_.put("result", jsonObject);
            Log.v("deleteProductApi", jsonObj_.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObj_)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedeletedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    private void parsedeletedata(JSONObject response) {
        Log.d("response ", response.toString() + "");

        try {
            JSONObject jsonObject0 = response.getJSONObject("ecommerce");

            // On success the dialog is hidden before getOrderDetailApi shows its own, and cartList
            // is cleared so the reload does not append to the old rows.
            if (jsonObject0.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject0.getString("res_msg")), mActivity);
                AppUtils.hideDialog();
                cartList.clear();
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getOrderDetailApi();
                } else {
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                }
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject0.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }
    }

    /**
     * Sends only the order id extra to the re-place endpoint; parsereorderdata handles the reply.
     */
    private void reOrderApi() {
        AppUtils.showRequestDialog(mActivity);

        String url = "https://store.example/app/api/RePlaceOrder";
        Log.v("reOrderApi",url);
        JSONObject jsonObj_ = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id",  getIntent().getStringExtra("orderId"));
            jsonObj_.put("result", jsonObject);
            Log.v("reOrderApi", jsonObj_.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObj_)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsereorderdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    private void parsereorderdata(JSONObject response) {
        Log.d("response ", response.toString() + "");

        try {
            JSONObject jsonObject0 = response.getJSONObject("ecommerce");

            // On success res_msg is shown and the screen is left through onBackPressed, so where
            // the user lands follows the "from" extra.
            if (jsonObject0.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject0.getString("res_msg")), mActivity);
                AppUtils.hideDialog();
                onBackPressed();
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject0.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }
    }

    /**
     * Confirmation dialog shared by both actions. from 1 cancels the product whose id is passed;
     * any other value re-orders, and then productId carries the order id. The network is checked
     * when OK is tapped, not when the dialog opens.
     */
    private void AlertPopUp(final String productId,final int from){
        final Dialog dialog = new Dialog(OrderDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertyesno);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // MATCH_PARENT in both directions makes the translucent dialog window cover the whole
        // screen, with its content centered by the gravity set above.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);


        //TextView
        TextView tvOk = (TextView)dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView)dialog.findViewById(R.id.tvcancel);
        TextView tvMessage = (TextView)dialog.findViewById(R.id.textView22);
        TextView tvHeader = (TextView)dialog.findViewById(R.id.tvAlertMsg);

        tvHeader.setText("Confirmation");

        if(from==1)
            tvMessage.setText("Order will be cancelled. Are you sure?");
        else
            tvMessage.setText("Order will be Re-Ordered. Are you sure?");

        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so the progress dialog that follows
                // is the only one on screen.
                dialog.dismiss();

                if(from==1){
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        deleteProductApi(productId);
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                    }
                }else{
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        reOrderApi();
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                    }
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reached from the back icon, from a successful reorder and from the system back action. After
     * the inherited handling, a "from" extra of "1" opens OrderListActivity and any other value
     * opens DashboardActivity, then this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getIntent().getStringExtra("from").equals("1")){
            startActivity(new Intent(mActivity,OrderListActivity.class));
            finish();
        }else{
            startActivity(new Intent(mActivity,DashboardActivity.class));
            finish();
        }
    }
}
