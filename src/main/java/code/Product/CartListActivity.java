/*
 * Shows the user's shopping cart, loaded from a remote JSON API, and lets the user change per-side
 * quantities, remove rows or go on to checkout. Data flows one way: getCartListApi posts the user
 * id, parseJsondata turns the reply into cartList and the total finalPrice and stores counts and
 * totals in AppSettings, then setCartLayout binds a fresh CartAdapter or shows the empty panel.
 * Row buttons call UpdateCartApi or DeleteCartApi, and their success handlers clear cartList and
 * fetch the whole cart again, so rows are never edited in place. The fields strType, left and
 * right carry the clicked row's side and value from the adapter's click handlers into
 * UpdateCartApi.
 */
package code.Product;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.OrderModule.ChooseAddressListActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the toolbar back icon and the payment button; the row
 * buttons get anonymous listeners inside CartAdapter instead.
 */
public class CartListActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivMenu,ivSearch,ivCart;
    RecyclerView recyclerView;
    CartAdapter cartAdapter;
    /**
     * tvTotal and tvotal are two views that setCartLayout gives the same "QR" total text.
     */
    TextView tvTotal, tvPayment,tvotal;
    /**
     * strType, left and right are written by the row handlers just before UpdateCartApi reads
     * them; parseJsondata also overwrites left and right for every row, so after a fetch they hold
     * the last row's values.
     */
    String strType, left, right, add;
    LinearLayout layoutCartNoItems;
    /**
     * Plays the GIF set up in initialise until parseJsondata hides it; the error callbacks never
     * touch it.
     */
    ImageView mainImageView;

    /**
     * Rows of the current cart as string maps keyed by the JSON field names; CartAdapter is given
     * this same list object, and every caller of getCartListApi clears it first, so a refetch
     * never appends duplicates.
     */
    ArrayList<HashMap<String, String>> cartList = new ArrayList<HashMap<String, String>>();

    /**
     * Sum of final_price times right_qty over in-stock rows, reset to 0 at the start of each
     * parse; onClick reads 0 as an empty cart and blocks checkout.
     */
    float finalPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);


        // initialise needs the content view set above, because it looks up views and then starts
        // the first cart fetch.
        initialise();
    }

    /**
     * Binds views, sets up the shared toolbar for this screen and starts the first fetch;
     * setCartLayout is not called from here, so with no network the list and empty panel keep the
     * visibility the layout gives them.
     */
    private void initialise() {
        recyclerView = findViewById(R.id.recyclerview);
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        mainImageView = findViewById(R.id.mainImageView);
        tvTotal = findViewById(R.id.text_action_bottom1);
        tvotal = findViewById(R.id.tvtotal);
        tvPayment = findViewById(R.id.text_action_bottom2);



        // The shared toolbar is turned into a cart header: the menu icon becomes a back arrow, and
        // the search and cart icons are hidden with INVISIBLE, which keeps their space in the row.
        TextView tvHeader = findViewById(R.id.tvHeaderText);
        tvHeader.setText(getString(R.string.cart));
        tvHeader.
                setTextColor(Color.WHITE);
        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);

        ivCart.setVisibility(View.INVISIBLE);

        // Glide plays the animated drawable in mainImageView as a loading picture while the fetch
        // runs.
        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.gifone)
                .into(mainImageView);

        // Clicks on these views go to onClick, which switches on the view id.
        ivMenu.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
        tvPayment.setOnClickListener(this);

        // Vertical list; its adapter is only set later in setCartLayout, after data has been
        // parsed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);


        // Emptied before the fetch because parseJsondata only appends rows.
        cartList.clear();
        // Fetches only with a connection; otherwise the error is shown against the list and
        // nothing else is loaded.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getCartListApi();
        } else {
            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Chooses between the filled cart (items plus payment bar) and the empty panel from cartList's
     * size alone, so it must run after parseJsondata has finished filling the list and total. The
     * views are looked up again on each call.
     */
    protected void setCartLayout() {
        LinearLayout layoutItems = findViewById(R.id.layout_items);
        LinearLayout layoutPayment = findViewById(R.id.layout_payment);
        layoutCartNoItems = findViewById(R.id.layout_cart_empty);
        mainImageView = findViewById(R.id.mainImageView);

        if (cartList.size() > 0) {
            layoutCartNoItems.setVisibility(View.GONE);
            mainImageView.setVisibility(View.GONE);
            layoutItems.setVisibility(View.VISIBLE);
            layoutPayment.setVisibility(View.VISIBLE);

            // finalPrice is a float, so a total of 100 shows as "QR 100.0".
            tvTotal.setText("QR " + String.valueOf(finalPrice));
            tvotal.setText("QR " + String.valueOf(finalPrice));

            // A new adapter over the same cartList is created on every refresh instead of
            // notifying the old one.
            cartAdapter = new CartAdapter(cartList);
            recyclerView.setAdapter(cartAdapter);
            recyclerView.setNestedScrollingEnabled(true);

        } else {
            layoutCartNoItems.setVisibility(View.VISIBLE);
            mainImageView.setVisibility(View.GONE);
            layoutItems.setVisibility(View.GONE);
            layoutPayment.setVisibility(View.GONE);

            // The empty panel's add button closes this screen and returns to the activity that
            // started it.
            Button buttonAddNew = findViewById(R.id.bAddNew);
            buttonAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


    }

    /**
     * Posts {"result":{"user_master_id": id}} and hands a successful reply to parseJsondata; no
     * request dialog is shown here, unlike in UpdateCartApi.
     */
    private void getCartListApi() {

        String GET_CART_LIST = "https://shop.example/app/api/GetCartList";

        Log.v("getCartListApi", GET_CART_LIST);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);

            Log.v("getCartListApi", jsonObject.toString());

        } catch (JSONException e) {
            // A JSONException only prints a trace; the request is still posted with whatever the
            // objects hold by then.
            e.printStackTrace();
        }

        // High-priority POST with a JSON body; the listener's two methods are the only
        // continuation of the fetch.
        AndroidNetworking.post(GET_CART_LIST).
                addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);

                    }
                    @Override
                    public void onError(ANError anError) {
                        // mainImageView is not touched here, so after a failed first fetch the GIF
                        // keeps showing and setCartLayout is not called.
                        AppUtils.hideDialog();
                        // A non-zero code is shown as the bare number and its body and detail are
                        // logged; with code 0, only the error detail text is shown.
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorCode()),mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorDetail()),mActivity);
                        }
                    }
                });
    }

    /**
     * Rebuilds cartList and finalPrice from the reply, copies the count and totals into
     * AppSettings, and always ends in setCartLayout. It expects
     * {"ecommerce":{"res_code":"1","cart_product":[...]}}. With any other res_code it shows
     * res_msg and the list stays empty, because callers clear it before fetching.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        // The GIF is hidden once any response arrives.
        mainImageView.setVisibility(View.GONE);

        // Stored values are reset first, so a reply that fails to parse or has a res_code other
        // than "1" leaves cartCount "0" and both price keys "0.0", the String.valueOf of the float
        // 0.
        finalPrice = 0;
        AppSettings.putString("cartCount", "0");
        AppSettings.putString("price", String.valueOf(finalPrice));
        AppSettings.putString("finalPrice", String.valueOf(finalPrice));
        try {
            JSONObject jsonObject2 = response.getJSONObject("ecommerce");
            if (jsonObject2.getString("res_code").equals("1")) {
                JSONArray jsonArray = jsonObject2.getJSONArray("cart_product");

                // The count is the array length, so it includes out-of-stock rows that add nothing
                // to the total.
                AppSettings.putString("cartCount", String.valueOf(jsonArray.length()));

                for (int i = 0; i < jsonArray.length(); i++) {

                    // Rows are read in array order, and that order is the order they appear in the
                    // list.
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> cartHash = new HashMap<>();
                    // Every key is read with getString, which throws JSONException when a key is
                    // missing; the outer catch then shows the exception text, and the rows already
                    // read stay in cartList.
                    cartHash.put("cart_id", object.getString("cart_id"));
                    cartHash.put("product_id", object.getString("product_id"));
                    cartHash.put("product_name", object.getString("product_name"));
                    cartHash.put("final_price", object.getString("final_price"));
                    cartHash.put("price", object.getString("price"));
                    cartHash.put("product_discount_amount", object.getString("product_discount_amount"));
                    cartHash.put("product_discount_type", object.getString("product_discount_type"));
                    cartHash.put("product_image", object.getString("product_image"));
                    cartHash.put("right_qty", object.getString("right_qty"));
                    cartHash.put("left_qty", object.getString("left_qty"));
                    cartHash.put("outofstock", object.getString("outofstock"));
                    cartHash.put("left", object.getString("left"));
                    cartHash.put("right", object.getString("right"));

                    // Overwritten on each pass, so left, right and their AppSettings copies end up
                    // holding the last row's values.
                    left = object.getString("left");
                    right = object.getString("right");

                    AppSettings.putString("left",object.getString("left"));
                    AppSettings.putString("right",object.getString("right"));

                    Log.v("textPoweRs",AppSettings.getString("left"));
                    Log.v("textPoweRs",AppSettings.getString("right"));

                    Log.d("rightt",object.getString("left"));
                    Log.d("right",object.getString("right"));

                    // Each row adds final_price times right_qty to the total. With final_price
                    // "50" and right_qty "2" it adds 100. Both must be plain integers. "50.00"
                    // throws NumberFormatException, which the outer catch shows as a message.
                    // cartList then keeps only the rows before the failing one, because a row is
                    // added once its price is read.
                    int priceValue = Integer.parseInt(object.getString("final_price")) * Integer.parseInt(object.getString("right_qty"));
                    cartList.add(cartHash);

                    // out-of-stock items are not counted in the total
                    if (object.getString("outofstock").equals("")) {
                        finalPrice = finalPrice + priceValue;
                    }
                }
                // Both price keys get the same in-stock total, and discount and couponId are
                // reset, so discount and coupon start over each time the cart loads.
                AppSettings.putString("price", String.valueOf(finalPrice));
                AppSettings.putString("finalPrice", String.valueOf(finalPrice));
                AppSettings.putString("discount", "0");
                AppSettings.putString("couponId", "");



            } else {
                // Nothing is added to cartList on this path, so setCartLayout below shows the
                // empty panel.
                mainImageView.setVisibility(View.VISIBLE);
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject2.getString("res_msg")),mActivity);
            }

        } catch (Exception e) {
            // Catches JSONException and NumberFormatException alike and shows the exception's
            // toString.
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e),mActivity);

        }

        // Runs after every outcome of the try, so the dialog is dismissed, the GIF ends hidden and
        // the layout is rebuilt from whatever cartList and finalPrice now hold.
        AppUtils.hideDialog();
        mainImageView.setVisibility(View.GONE);
        setCartLayout();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The toolbar back icon closes the screen.
            case R.id.iv_menu:
                finish();
                break;

            case R.id.text_action_bottom2:
                // A user with no stored id is sent to login instead of checkout.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if(AppSettings.getString("verified").contains("0")) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // A zero total blocks checkout; this includes a cart whose rows are all out of
                    // stock, since those rows add nothing to finalPrice.
                    if(finalPrice == 0){
                        Toast.makeText(this,"There is no product  in a cart", Toast.LENGTH_SHORT).show();
                    }else{
                        // The address screen gets no extras here; parseJsondata has already stored
                        // the totals in AppSettings.
                        Intent intent1 = new Intent(getBaseContext(), ChooseAddressListActivity.class);
                        startActivity(intent1);
                    }

                }
                break;
        }
    }

    /**
     * Sends the row's new absolute quantity for one side, not a change of one. strType and the
     * matching left or right field must be set before the call, and each quantity handler in
     * CartAdapter sets them. The request dialog shown here is hidden by parsedata or onError.
     */
    private void UpdateCartApi(String quantity, String cartid, String id) {
        AppUtils.showRequestDialog(mActivity);
        String ADD_TO_CART = "https://shop.example/app/api/AddToCart/updateCartValue";

        Log.v("AddToCartApi", ADD_TO_CART);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("product_id", id);
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject1.put("quantity", quantity);
            jsonObject1.put("cart_id", cartid);
            // type "1" updates the left eye quantity, type "2" the right eye quantity
            if (strType.equalsIgnoreCase("1")) {
                jsonObject1.put("type", "1");
                jsonObject1.put("left_right_value", left);
            } else {
                jsonObject1.put("type", "2");
                jsonObject1.put("left_right_value", right);
            }
            jsonObject.put("result", jsonObject1);

            Log.v("updatedata", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(ADD_TO_CART).
                addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success goes to parsedata, which fetches the cart again rather than
                        // editing the row.
                        parsedata(response);

                    }
                    @Override
                    public void onError(ANError anError) {
                        // Handled like a failed fetch: the dialog is hidden, the code or detail is
                        // shown and cartList is left as it was.
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorCode()),mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorDetail()),mActivity);
                        }
                    }
                });
    }

    /**
     * On res_code "1" it shows the server message, clears cartList and fetches the cart again, so
     * new quantities and totals come from the server. Any other code or a parse failure shows the
     * message and leaves the list unchanged. The dialog is hidden on every path.
     */
    private void parsedata(JSONObject response) {
        Log.d("cartupdatge ", response.toString());
        try {
            JSONObject jsonObject2 = response.getJSONObject("ecommerce");
            if (jsonObject2.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject2.getString("res_msg")),mActivity);
                AppUtils.hideDialog();
                cartList.clear();
                // Without a network, cartList has just been cleared and no fetch or layout call
                // follows until a later refresh.
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getCartListApi();
                } else {
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                }
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject2.getString("res_msg")),mActivity);

            }

        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e),mActivity);

        }
    }

    /**
     * Posts the row's cart_id with the user id; unlike UpdateCartApi, it shows no request dialog
     * before sending.
     */
    private void DeleteCartApi(String cartid) {

        String DELETE_FROM_CART = "https://shop.example/app/api/DeleteFromCart";

        Log.v("AddToCartApi", DELETE_FROM_CART);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("cart_id", cartid);
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);

            Log.v("delete", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(DELETE_FROM_CART).
                addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // parsedeletedata refetches the cart on success.
                        parsedeletedata(response);

                    }
                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorCode()),mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView,
                                    String.valueOf(anError.getErrorDetail()),mActivity);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as parsedata. On res_code "1" it shows res_msg, clears cartList and
     * refetches, so a removed row disappears only once the new list arrives, and an emptied cart
     * then shows the empty panel.
     */
    private void parsedeletedata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject2 = response.getJSONObject("ecommerce");
            if (jsonObject2.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject2.getString("res_msg")),mActivity);
                AppUtils.hideDialog();
                cartList.clear();
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getCartListApi();
                } else {
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                }
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(jsonObject2.getString("res_msg")),mActivity);

            }

        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e),mActivity);

        }
    }

    /**
     * Binds each cart map to a row and wires the row's quantity and remove buttons to the
     * activity's API methods; it holds the activity's cartList object itself, not a copy.
     */
    private class CartAdapter extends RecyclerView.Adapter<FavNameHolder> {

        /**
         * The empty list is replaced by the constructor argument.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public CartAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public FavNameHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = layoutInflater.inflate(R.layout.layout_cartlist_item, viewGroup, false);

            return new FavNameHolder(v);
        }

        /**
         * Fills one row from its map. final_price and right_qty parse here without error, because
         * parseJsondata adds a row to cartList only after parsing both.
         */
        @Override
        public void onBindViewHolder(@NonNull FavNameHolder holder, int position) {

            int priceValue;
            priceValue = Integer.parseInt(data.get(position).get("final_price"));


                holder.tvLeftEyes.setText(data.get(position).get("left"));
                holder.tvRightEyes.setText(data.get(position).get("right"));



                // When the two side values match, ignoring case, the left-side block is hidden and
                // the remaining counter is labelled "Qty", so one quantity is shown for both
                // sides; otherwise both blocks are visible.
                if(data.get(position).get("left").equalsIgnoreCase(data.get(position).get("right"))){
                    holder.rlLeft.setVisibility(View.GONE);
                    holder.tvQuantity.setText("Qty");
                }else{
                    holder.rlLeft.setVisibility(View.VISIBLE);
                }

                // An empty side value hides that side's label text view.
                if(data.get(position).get("left").equals("")){
                    holder.tvLeftEyes.setVisibility(View.GONE);
                }else{
                    holder.tvLeftEyes.setVisibility(View.VISIBLE);
                }

                if(data.get(position).get("right").equals("")){
                    holder.tvRightEyes.setVisibility(View.GONE);
                }else{
                    holder.tvRightEyes.setVisibility(View.VISIBLE);
                }



                // With final_price "50" and right_qty "3", the row's subtotal reads "QR 150".
                holder.tvLensePrice2.setText("Subtotal");
                // The subtotal counts final_price times right_qty, as the total does.
                holder.tvQuantity2.setText("QR " + priceValue * Integer.parseInt(data.get(position).get("right_qty")));
                holder.tvQuantity1.setVisibility(View.GONE);


            holder.tvName.setText(data.get(position).get("product_name"));
            // left_qty and right_qty fill the two counters, and the plus and minus handlers start
            // from these same values.
            holder.tvQuantityCount.setText(data.get(position).get("left_qty"));
            holder.tvQuantityCountt.setText(data.get(position).get("right_qty"));



            // The server's out-of-stock text is shown as it is; an empty string means the row is
            // in stock.
            if (data.get(position).get("outofstock").equals(""))
                holder.tvStock.setVisibility(View.GONE);
            else {
                holder.tvStock.setVisibility(View.VISIBLE);
                holder.tvStock.setText(data.get(position).get("outofstock"));
            }

            // Type "1" is a flat amount and "2" a percentage, so amount "10" reads "Flat QR  10
            // off" or "10% off". Both types strike through the original price; any other type
            // clears the discount and original price and shows only final_price.
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("Flat QR  " + data.get(position).get("product_discount_amount") + " off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));
                // The flags are OR-ed into the existing paint flags, so flags already set are
                // kept.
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
                // An image loads only for a non-empty URL, with the placeholder shown while
                // loading.
                if (data.get(position).get("product_image") != null && !(data.get(position).get("product_image").isEmpty()))
                    Picasso.with(mActivity).load(data.get(position).get("product_image"))
                            .placeholder(R.mipmap.icon02)
                            .into(holder.ivPic);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // Minus for the left side sets strType and left for UpdateCartApi, then sends left_qty
            // minus one; left_qty "3" sends "2". A quantity of 1 or less shows minusQuantityError
            // and sends nothing.
            holder.ivSubs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strType = "1";
                    left = data.get(position).get("left");
                    int quantity = Integer.parseInt(data.get(position).get("left_qty"));
                    if (quantity > 1) {
                        quantity = quantity - 1;
                        // Vibrates for 100 ms once the limit check passes, before the network
                        // check.
                        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            UpdateCartApi(String.valueOf(quantity), data.get(position).get("cart_id"), data.get(position).get("product_id"));
                        } else {
                            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.minusQuantityError),mActivity);
                    }
                }
            });

            // Plus for the left side is capped at 10: left_qty "9" sends "10", and "10" shows
            // addQuantityError.
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strType = "1";
                    left = data.get(position).get("left");
                    int quantity = Integer.parseInt(data.get(position).get("left_qty"));
                    if (quantity < 10) {
                        quantity = quantity + 1;
                        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            UpdateCartApi(String.valueOf(quantity), data.get(position).get("cart_id"), data.get(position).get("product_id"));
                        } else {
                            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.addQuantityError),mActivity);
                    }
                }
            });

            // Right-side minus follows the same rule as the left one, on right_qty with strType
            // "2".
            holder.ivSubsRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strType = "2";
                    right = data.get(position).get("right");
                    int quantity = Integer.parseInt(data.get(position).get("right_qty"));
                    if (quantity > 1) {
                        quantity = quantity - 1;
                        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            UpdateCartApi(String.valueOf(quantity), data.get(position).get("cart_id"), data.get(position).get("product_id"));
                        } else {
                            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.minusQuantityError),mActivity);
                    }
                }
            });

            // Right-side plus is capped at 10 like the left one; right_qty "4" sends "5".
            holder.ivAddRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strType = "2";
                    right = data.get(position).get("right");
                    int quantity = Integer.parseInt(data.get(position).get("right_qty"));
                    if (quantity < 10) {
                        quantity = quantity + 1;
                        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            UpdateCartApi(String.valueOf(quantity), data.get(position).get("cart_id"), data.get(position).get("product_id"));
                        } else {
                            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.addQuantityError),mActivity);
                    }
                }
            });

            // Removes the whole row by cart_id; the list changes only after parsedeletedata
            // refetches.
            holder.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        DeleteCartApi(data.get(position).get("cart_id"));
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet),mActivity);
                    }
                }
            });

        }

        /**
         * Counts the shared list, so it follows cartList's size.
         */
        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holds a row's views, looked up once for each inflated row.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName, tvPrice, tvFPrice, tvDiscount, tvStock, tvQuantity, tvQuantity1, tvQuantity2, tvQuantityCount, tvLensePrice2, tvQuantityCountt, tvLeftEyes,tvRightEyes;
        RelativeLayout rlLeft;
        ImageView ivAdd,ivSubs,ivAddRight,ivSubsRight;
        TextView tvRemove;

        public FavNameHolder(@NonNull View itemView) {
            super(itemView);
            ivPic =  itemView.findViewById(R.id.image_cartlist);
            // imageView2 and imageView3 are the left-side plus and minus; imageView6 and
            // imageView7 are the right-side pair.
            ivAdd =  itemView.findViewById(R.id.imageView2);
            tvRemove =  itemView.findViewById(R.id.tvRemove);
            ivSubs =  itemView.findViewById(R.id.imageView3);
            ivAddRight =  itemView.findViewById(R.id.imageView6);
            ivSubsRight =  itemView.findViewById(R.id.imageView7);
            tvName =  itemView.findViewById(R.id.tvProductName);
            tvFPrice =  itemView.findViewById(R.id.tvFPrice);
            tvPrice =  itemView.findViewById(R.id.tvPrice);
            tvDiscount =  itemView.findViewById(R.id.tvDiscount);
            tvStock =  itemView.findViewById(R.id.tvStock);
            tvLensePrice2 =  itemView.findViewById(R.id.tvLensePrice2);

            tvRightEyes =  itemView.findViewById(R.id.tvRightEyes);
            tvLeftEyes =  itemView.findViewById(R.id.tvLeftEyes);
            tvQuantity2 =  itemView.findViewById(R.id.tvQuantity2);
            tvQuantity1 =  itemView.findViewById(R.id.tvQuantity1);
            tvQuantityCount =  itemView.findViewById(R.id.tvQuantityCount);
            tvQuantityCountt =  itemView.findViewById(R.id.tvQuantityCountt);
            // rlLeft is the left-side block that onBindViewHolder hides when both sides match.
            rlLeft =  itemView.findViewById(R.id.rlLeft);
            tvQuantity = itemView.findViewById(R.id.tvQuantityy);
        }
    }
}
