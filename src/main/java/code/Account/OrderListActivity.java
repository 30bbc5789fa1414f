/*
 * Shows the signed-in user's order history as a one-column list. onCreate only binds views. Each
 * onResume empties productList and, when a network is available, getOrderListApi posts the stored
 * user id to the OrderList endpoint. parseJsondata turns every order_history entry into a string
 * map, appends it to productList, and then either attaches a ProductAdapter over that same list or
 * shows the no-data layout. Tapping a row opens OrderDetailActivity for that order and closes this
 * screen.
 */
package code.Account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.Product.CartListActivity;
import code.Search.SearchActivity;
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

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    boolean loadMore = true;
    RecyclerView recyclerView;
    /**
     * Null until the first response that holds at least one order, which is why onResume checks it
     * before notifying.
     */
    ProductAdapter productAdapter;
    GridLayoutManager mGridLayoutManager;
    /**
     * Shared by reference with ProductAdapter: parseJsondata appends to it, onResume clears it,
     * and the adapter reads it directly.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    ImageView ivSearch, ivCart, ivMenu;
    TextView tvCount,tvNoProduct;
    /**
     * Animated loading image. It stays visible until parseJsondata hides it on any response; a
     * network error leaves it shown.
     */
    ImageView mainImageView;
    RelativeLayout rrNoData;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);
        findById();
    }


    /**
     * Looks up the views, wires the header icons to onClick and sets up the list. It loads no
     * data; onResume does that.
     */
    private void findById() {
        rrNoData = findViewById(R.id.rrNoData);
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        recyclerView = findViewById(R.id.productRecyclerView);
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        tvCount = findViewById(R.id.tvCount);
        tvNoProduct = findViewById(R.id.textView5);
        mainImageView = findViewById(R.id.mainImageView);
        TextView tvHeader = findViewById(R.id.tvHeaderText);
        tvHeader.setText(getString(R.string.orderList));
        tvHeader.setTextColor(Color.WHITE);


        ivMenu.setOnClickListener(this);

        ivSearch.setOnClickListener(this);


        ivCart.setOnClickListener(this);

        // Both icons keep their listeners but are hidden, and invisible views receive no touches,
        // so only the back icon responds here.
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        // The menu icon becomes a back arrow, and its click reaches the iv_menu case, which
        // finishes the activity.
        ivMenu.setImageResource(R.drawable.ic_back);


        Glide.with(getApplicationContext())
                .asGif()
                .load(R.drawable.gifone)
                .into(mainImageView);


        // A span count of 1 makes the grid lay rows out as a single vertical column.
        mGridLayoutManager = new GridLayoutManager(mActivity, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);


    }
    /**
     * Sends {"result":{"user_master_id":<userId>}} as the JSON body. The request dialog shown
     * first is closed either in onError or at the end of parseJsondata, which handles every
     * response, so each path hides it once.
     */
    private void getOrderListApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("getOrderListApi", "https://shop.example/app/api/OrderList");
        JSONObject obj = new JSONObject();
        JSONObject result = new JSONObject();
        try {

            result.put("user_master_id", AppSettings.getString("userId"));

            obj.put("result", result);
            Log.v("getOrderListApi", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://shop.example/app/api/OrderList")
                .addJSONObjectBody(obj)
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
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                        }

                    }
                });
    }

    /**
     * Expects {"ecommerce":{"res_code":...,"res_msg":...,"order_history":[...]}}. When res_code is
     * "1" it copies status, total_price, order_id, id and add_date of each order as strings; any
     * other code shows res_msg. A missing key or a non-object entry throws, and the catch shows
     * the exception text instead.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        mainImageView.setVisibility(View.GONE);
        try {
            JSONObject jsonObject=response.getJSONObject("ecommerce");

            // getString also accepts a numeric 1, because org.json converts non-string values to
            // their text.
            if (jsonObject.getString("res_code").equals("1")) {
                JSONArray productArray = jsonObject.getJSONArray("order_history");
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject product = productArray.getJSONObject(i);
                    HashMap<String, String> productHash = new HashMap<String, String>();
                    productHash.put("status", product.getString("status"));
                    productHash.put("total_price", product.getString("total_price"));
                    productHash.put("order_id", product.getString("order_id"));
                    productHash.put("id", product.getString("id"));
                    // Appending three zeros turns a seconds value into milliseconds as text:
                    // "1500" becomes "1500000". onBindViewHolder later parses this with
                    // Long.parseLong.
                    productHash.put("add_date", product.getString("add_date")+"000");

                    productList.add(productHash);
                }


                // An empty order_history leaves productList empty after the clear in onResume, so
                // the no-data layout replaces the list.
                if (productList.size() <= 0) {
                    rrNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    rrNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built over productList on each successful response, so
                    // the list shows what productList holds after this parse.
                    productAdapter = new ProductAdapter(productList);
                    recyclerView.setAdapter(productAdapter);
                    recyclerView.setNestedScrollingEnabled(true);
                }
            } else {
                loadMore = false;
                AppUtils.showErrorMessage(rrNoData, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }
        // Placed after the try/catch so the dialog closes whether parsing succeeded, was rejected
        // by res_code, or threw.
        AppUtils.hideDialog();

    }


    /**
     * Binds each order map to an inflate_order row. It keeps the list it was given rather than a
     * copy, so later changes to productList reach it.
     */
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public ProductAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_order, parent, false);
            return new FavNameHolder(v);
        }

        @Override
        public void onBindViewHolder(FavNameHolder holder, final int position) {
            holder.tvName.setText("Order Id : "+data.get(position).get("order_id"));
            holder.tvPrice.setText("QR "+data.get(position).get("total_price"));
            // add_date must be a numeric millisecond string; any other text makes Long.parseLong
            // throw during binding.
            holder.tvDate.setText(AppUtils.getDateFromMillisecond(Long.parseLong(data.get(position).get("add_date"))));
            // Reset on every bind because holders are recycled and the status 4 branch turns the
            // price red. Without this reset, a reused row could keep a red price.
            holder.tvPrice.setTextColor(mActivity.getResources().getColor(R.color.textcolor));
            // Status codes 1 to 5 each map to a label and a colour. Any other value leaves
            // tvStatus as its previous bind or the layout default left it.
            if(data.get(position).get("status").equals("1")) {
                holder.tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
                holder.tvStatus.setText("In Process");
            }
            else if(data.get(position).get("status").equals("2")) {
                holder.tvStatus.setTextColor(Color.parseColor("#ee383e"));
                holder.tvStatus.setText("Failed");
            }
            else if(data.get(position).get("status").equals("3")) {
                holder.tvStatus.setTextColor(Color.parseColor("#4CAF50"));
                holder.tvStatus.setText("Delivered");
            }
            else if(data.get(position).get("status").equals("4")) {
                holder.tvStatus.setTextColor(Color.parseColor("#ee383e"));
                holder.tvPrice.setTextColor(Color.parseColor("#ee383e"));
                holder.tvStatus.setText("Cancelled");

            }
            else if(data.get(position).get("status").equals("5")) {
                holder.tvStatus.setTextColor(Color.parseColor("#ee383e"));
                holder.tvStatus.setText("Cancelled and Refund");

            }


            // position is captured at bind time, so the click opens the order that filled this
            // slot when the row was bound. The detail screen gets the order id and "from" set to
            // "1", and finish() removes this list from the back stack.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("orderId", data.get(position).get("order_id"));
                    intent.putExtra("from", "1");
                    startActivity(intent);
                    finish();
                }
            });
        }


        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holds the views of one inflate_order row. The adapter writes tvName, tvPrice, tvDate and
     * tvStatus, and puts the click listener on linearLayout.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvPriceN,tvDateN,tvStatusN;
        TextView tvPrice, tvDate, tvStatus;
        LinearLayout linearLayout;

        public FavNameHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.layout_item);
            tvName = view.findViewById(R.id.tvProductName);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvDate = view.findViewById(R.id.tvDate);
            tvPriceN = view.findViewById(R.id.tvFPrice);
            tvStatusN = view.findViewById(R.id.tv3);
            tvDateN = view.findViewById(R.id.tv2);

        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;

            case R.id.searchmain:
                Intent intentt = new Intent(getBaseContext(), SearchActivity.class);
                startActivity(intentt);
                break;

            case R.id.ivCart:
                // The cart needs a stored user id and a verified value with no "0" in it;
                // otherwise the login screen opens instead.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent1 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent1);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent1 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent1);
                } else {

                    Intent intent = new Intent(getBaseContext(), CartListActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the list before refetching keeps a returning user from seeing each order twice.
        // The notify tells an existing adapter its rows are gone before new ones arrive.
        productList.clear();
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        // Without a connection no request is made, and the list stays empty with only the error
        // message shown.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)){
            getOrderListApi();
        }else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }
}
