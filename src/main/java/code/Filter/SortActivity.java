/*
 * Shows a two-column grid of products fetched page by page from a remote sort endpoint, using the
 * sort id passed in the launching intent. onCreate and the scroll listener both go through
 * callNewPage, which posts the current page index and sort id; parseJsondata appends each returned
 * product, as a map of strings, to productList, which the ProductAdapter shares by reference to
 * draw prices, discounts, cashback and wishlist hearts. Choosing an option in the sort bottom
 * sheet starts a fresh SortActivity with the new sort id and finishes this one. Tapping a heart
 * posts to a wishlist endpoint, and parseFavdata rebuilds the local favourite table before
 * redrawing the grid.
 */
package code.Filter;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Common.EndScrollListener;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Product.ProductDetailsActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rrNoData;
    /**
     * Gates paging: it starts true so the first page is always requested, and parseJsondata then
     * sets it from the size of each page.
     */
    boolean loadMore = true;
    /**
     * Page index sent with each request; after each successful response it is replaced by the
     * "pageindex" value the server returns, so the server decides the next offset.
     */
    String offset = "0";
    String sortId = "3";
    String arrPriceData,arrCategoryData,arrBrandData,arrDiscountData;
    ImageView ivMenu;
    BottomSheetDialog bottomSheetDialog;
    ProductAdapter productAdapter;
    TextView tvFilter, tvSort,tvCashback;
    RadioButton radioButton1, radioButton2, radioButton3;
    RecyclerView recyclerView;
    /**
     * Pages are appended here, never replaced, and the adapter holds this same list, so a notify
     * is enough to show a new page.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    /**
     * Filled from the "sorts" array of every successful response with status "0"; entries are
     * appended per page, so an option appears once for each page that returns it.
     */
    ArrayList<HashMap<String, String>> sortsList = new ArrayList<>();
    RelativeLayout rlFilter, rlSort;
    GridLayoutManager mGridLayoutManager;
    String sortData;
    /**
     * sortNewId is set by the bottom-sheet radio buttons; startdate and enddate hold the bound
     * row's cashback epoch seconds, written by onBindViewHolder just before getDateAgo reads them.
     */
    String sortNewId = "",idValue,type,startdate,enddate;
    Boolean cashbacktime = false;
    /**
     * Static fields overwritten by getDateAgo on every bind, so they hold the formatted cashback
     * times and days of the last row bound.
     */
    public static String notify_time;
    public static String date;
    public static String notify_time1;
    public static String date1;
    static String day;
    static String day1;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sortactivity);
        // initialise must run first because the error path of callNewPage writes to rrNoData.
        initialise();
        if (loadMore) {
            callNewPage();
        }
    }

    private void initialise() {
        rlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);
        recyclerView = (RecyclerView) findViewById(R.id.SortRecyclerView);
        tvFilter = (TextView) findViewById(R.id.textView8);
        tvSort = (TextView) findViewById(R.id.textView7);
        rrNoData = (RelativeLayout) findViewById(R.id.rrNoData);
        ivMenu=(ImageView)findViewById(R.id.iv_menu);
        mGridLayoutManager = new GridLayoutManager(this.mActivity, 2);
        this.recyclerView.setLayoutManager(this.mGridLayoutManager);

         // sortIntentValue becomes the sort_id of every request; type is carried on when the
         // activity relaunches itself with a new sort.
         sortData = getIntent().getStringExtra("sortIntentValue");
         type = getIntent().getStringExtra("type");
         idValue = getIntent().getStringExtra("value");

        // The listener fires when the grid reaches its last item; the loadMore check stops
        // requests once a short page has marked the end.
        this.recyclerView.addOnScrollListener(new EndScrollListener(this.mGridLayoutManager) {
            public void onScrolledToEnd() {
                Log.e("Position", "Last item reached");
                if (loadMore) {
                    callNewPage();
                }

            }
        });
        this.tvSort.setOnClickListener(this);
        this.ivMenu.setOnClickListener(this);
        this.tvFilter.setOnClickListener(this);
        this.rlSort.setOnClickListener(this);
        this.rlFilter.setOnClickListener(this);
    }







    /**
     * Offline, only an error is shown and loadMore is left as it was, so the next scroll to the
     * end tries the request again.
     */
    protected void callNewPage() {
        AppUtils.hideSoftKeyboard(this.mActivity);
        if (SimpleHTTPConnection.isNetworkAvailable(this.mActivity)) {
            getsortDataApi();
        } else {
            AppUtils.showErrorMessage(this.rrNoData, this.getString(R.string.errorInternet), mActivity);
        }

    }


    /**
     * Formats epoch milliseconds as 12-hour "hh:mm" in the default time zone, returning "xx" if
     * formatting throws.
     */
    private String getTime(long time) {
        try {
            return new SimpleDateFormat("hh:mm").format(new Date(time));
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Formats epoch milliseconds as a day string with two-digit day, unpadded month and four-digit
     * year; getDateAgo parses this back with the same pattern, so only the calendar day survives.
     */
    private String getDate(long time) {
        try {
            return new SimpleDateFormat("dd/M/yyyy").format(new Date(time));
        } catch (Exception e) {
            return "xx";
        }
    }

  /**
   * The body has the shape {"result": {...}}; price, category, brand, discount and type go out
   * empty, so only the page index and sort id change between calls.
   */
  private void getsortDataApi() {
        Log.v("getProductListApi", "https://store.example/app/api/GetSortData");
        JSONObject requestObject = new JSONObject();
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("pageindex", this.offset);
            resultObject.put("sort_id", sortData);
            resultObject.put("type", "");
            resultObject.put("price", "");
            resultObject.put("category","");
            resultObject.put("brand", "");
            resultObject.put("discount", "");
            requestObject.put("result", resultObject);
            Log.v("getProductListApi", requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://store.example/app/api/GetSortData").addJSONObjectBody(requestObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {
                SortActivity.this.parseJsondata(response);
            }

            // A non-zero code is the HTTP status and becomes the shown message; a zero code means
            // no HTTP response came back, so the error detail text is shown instead.
            public void onError(ANError error) {
                AppUtils.hideDialog();
                if (error.getErrorCode() != 0) {
                    AppUtils.showErrorMessage(SortActivity.this.rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                    Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                } else {
                    AppUtils.showErrorMessage(SortActivity.this.rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                }
            }
        });
    }

    /**
     * Expects an "ecommerce" object whose res_code "1" marks success; any other code ends paging
     * and shows the server's res_msg.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response", response.toString());
        try {
            JSONObject res = response.getJSONObject("ecommerce");
            if (res.getString("res_code").equals("1")) {
                offset = res.getString("pageindex");
                JSONArray productArray = res.getJSONArray("products");
                // More than 8 products keeps paging on; 8 or fewer marks the last page, e.g. a
                // page of 10 sets true and a page of 8 sets false.
                if (productArray.length() > 8)
                {
                    loadMore = true;
                } else {
                    loadMore = false;
                }
                // getString throws when a key is missing, which jumps to the outer catch; products
                // added before that item stay in the list but the grid is not refreshed for them.
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject productData = productArray.getJSONObject(i);
                    HashMap<String, String> viewObject = new HashMap<>();
                    viewObject.put("product_name", productData.getString("product_name"));
                    viewObject.put("final_price", productData.getString("final_price"));
                    viewObject.put("id", productData.getString("id"));
                    viewObject.put("price", productData.getString("price"));
                    viewObject.put("product_discount_amount", productData.getString("product_discount_amount"));
                    viewObject.put("product_discount_type", productData.getString("product_discount_type"));
                    viewObject.put("product_image", productData.getString("product_image"));
                    viewObject.put("cashback_start", productData.getString("cashback_start"));
                    viewObject.put("cashback_end", productData.getString("cashback_end"));
                    viewObject.put("cashback_discount_type", productData.getString("cashback_discount_type"));
                    viewObject.put("cashback_amount", productData.getString("cashback_amount"));
                    viewObject.put("outofstock", productData.getString("outofstock"));
                    productList.add(viewObject);
                }

                // Checks the whole accumulated list, so the empty view appears only when no page
                // has ever returned a product.
                if (productList.size() <= 0) {
                    rrNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    rrNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter wraps productList itself, so it is built while the total is 10
                    // or fewer and later pages only notify; e.g. a first page of 9 builds it, and
                    // a second page taking the total to 18 only notifies.
                    if (productList.size() <= 10) {
                        productAdapter = new ProductAdapter(productList);
                        recyclerView.setAdapter(productAdapter);
                        recyclerView.setNestedScrollingEnabled(true);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }
                }
                // Read after the products are shown, so a missing "sorts" array still leaves the
                // new products visible before the catch shows an error.
                JSONArray sortsArray= res.getJSONArray("sorts");
                for (int i = 0; i < sortsArray.length(); i++) {
                    JSONObject sortsData = sortsArray.getJSONObject(i);
                    HashMap<String, String> sortsObject = new HashMap<>();
                    sortsObject.put("id", sortsData.getString("id"));
                    sortsObject.put("sort_name", sortsData.getString("sort_name"));
                    sortsObject.put("status", "0");
                    sortsList.add(sortsObject);
                }

            } else {
                loadMore = false;
                AppUtils.showErrorMessage(rrNoData, String.valueOf(res.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }
        // Runs after success, server failure and parse error alike, so any loading dialog always
        // closes once a response arrives.
        AppUtils.hideDialog();
    }


    public void onBackPressed() {
        this.finish();
    }

    /**
     * The sort label and its container both open the sort sheet, and the filter label and its
     * container both open FilterActivity.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_menu:
                onBackPressed();
                break;
            case R.id.textView7: //sort
                Showfilter();
                break;
            case R.id.rlSort: //sort
                Showfilter();
                break;
            case R.id.rlFilter:
                intent = new Intent(mActivity, FilterActivity.class);
                startActivity(intent);
                break;
            case R.id.textView8: //filter
                intent = new Intent(mActivity, FilterActivity.class);
                startActivity(intent);
                break;
            default:
                break;

    }
}
    /**
     * Builds a new dialog on each call and looks up the radio buttons only after show(), once the
     * content view is in place. Any selection stores its string resource as sortNewId, clears the
     * other buttons, relaunches this activity with that sort and finishes the current one.
     */
    private void Showfilter() {
        bottomSheetDialog = new BottomSheetDialog(mActivity);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setContentView(R.layout.inflatebottomsheet);
        Window window = bottomSheetDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        bottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();
        radioButton1 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio1);
        radioButton2 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio2);
        radioButton3 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio3);

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (radioButton1.isChecked()) {
                    sortNewId = getString(R.string.string1);
                    // Clearing the other buttons fires their listeners too, but those return at
                    // once because their own isChecked is false.
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    getData();
                    finish();
                }
            }
        });
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (radioButton2.isChecked()) {
                    sortNewId = getString(R.string.string2);
                    radioButton1.setChecked(false);
                    radioButton3.setChecked(false);
                    getData();
                    finish();
                }
            }
        });
        radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (radioButton3.isChecked()) {
                    sortNewId = getString(R.string.string3);
                    radioButton2.setChecked(false);
                    radioButton1.setChecked(false);
                    getData();
                    finish();
                }
            }
        });

    }


    /**
     * Caches the child views of one product cell so binding does not repeat findViewById.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {

        RelativeLayout linearLayout,rlStock;
        ImageView icWishlist, ivPic;
        TextView tvName, tvFPrice, tvPrice, tvDiscount, tvCashback;

        public FavNameHolder(View view) {
            super(view);
            linearLayout = (RelativeLayout) view.findViewById(R.id.layout_item);
            rlStock = (RelativeLayout) view.findViewById(R.id.rlStock);
            ivPic = (ImageView) view.findViewById(R.id.ivProduct);
            icWishlist = (ImageView) view.findViewById(R.id.ic_wishlist);
            tvName = (TextView) view.findViewById(R.id.tvProductName);
            tvFPrice = (TextView) view.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
            tvCashback = (TextView) view.findViewById(R.id.tvCashback);

        }

    }

    /**
     * Draws each product map in data, which is the activity's productList, and reads and writes
     * activity fields while binding.
     */
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public ProductAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        /**
         * onCreateViewHolder ignores the view type, so returning the position only means a holder
         * is reused for the same position alone.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public FavNameHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.inflate_product, parent, false));
        }

        @Override
        public void onBindViewHolder(final FavNameHolder holder, final int position) {
            // These fields and tvCashback must be set before getDateAgo, which takes the row's
            // dates and cashback view from them instead of from parameters.
            startdate=data.get(position).get("cashback_start");
            enddate=data.get(position).get("cashback_end");
            Log.v("add_date123", startdate);
            tvCashback = holder.tvCashback;
             getDateAgo(position);
            // An empty outofstock hides the stock overlay; any other value, whatever its text,
            // shows it.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }
            holder.tvName.setText(data.get(position).get("product_name"));
            // Discount type "1" is a flat rupee amount and "2" a percentage; any other type leaves
            // the label blank.
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("Flat ₹"+data.get(position).get("product_discount_amount")+" off");
            } else if (data.get(position).get("product_discount_type").equals("2")) {
                holder.tvDiscount.setText(data.get(position).get("product_discount_amount")+"% off");
            } else {
                holder.tvDiscount.setText("");
            }

            // Compares the price strings, ignoring case, not as numbers, so "499" and "499.00"
            // count as different and both prices show; when equal, the discount text set above is
            // cleared.
            if (data.get(position).get("final_price").equalsIgnoreCase(data.get(position).get("price"))) {
                holder.tvFPrice.setText("₹"+data.get(position).get("final_price"));
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
            } else {
                holder.tvFPrice.setText("₹"+data.get(position).get("final_price"));
                holder.tvPrice.setText("₹"+data.get(position).get("price"));
                // Adds strike-through to the original price so it reads as the crossed-out price
                // beside the final one.
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            try {
                // Picasso loads only a non-empty image URL; otherwise the image view is left
                // untouched.
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(SortActivity.mActivity).load(data.get(position).get("product_image")).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The heart colour comes from the local favourite table, which parseFavdata rebuilds
            // after every wishlist change.
            if (DatabaseController.checkRecordExist("favourite", TableFavourite.favouriteColumn.productId + "", data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }
            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored userId must be non-empty and the verified setting must contain "1"
                    // before the wishlist call is made.
                    if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
                        if (SimpleHTTPConnection.isNetworkAvailable(SortActivity.mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvFilter, getString(R.string.errorInternet), SortActivity.mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(tvFilter, "Kindly login fisst", SortActivity.mActivity);
                    }
                }
            });
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens product details with the row's id and "from" set to "1".
                    Intent intent = new Intent(SortActivity.mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", data.get(position).get("id"));
                    intent.putExtra("from", "1");
                    startActivity(intent);

                }
            });
        }

        public int getItemCount() {
            return this.data.size();
        }
        /**
         * Converts the row's cashback start and end from epoch seconds to milliseconds, formats
         * each as a day string and parses it back, so today, start and end are compared as whole
         * calendar days in the default time zone, both ends included. A cashback ending today at
         * any hour still shows until the day changes.
         */
        public int getDateAgo(final int position) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat( "dd/M/yyyy");
            String formattedDate = sdf.format(calendar.getTime());
            Date d2 = null;
            Date d1 = null;

            Log.e("formattedDate", formattedDate.toString());
            try {
                Log.e("formattedDate1", formattedDate.toString());
                // An empty start or end hides the cashback label; a non-numeric value throws
                // NumberFormatException, which is only logged and leaves the label's visibility as
                // it was.
                if (startdate.isEmpty() || enddate.isEmpty()) {
                    tvCashback.setVisibility(View.GONE);
                } else {
                    long timed = Long.parseLong(startdate);
                    timed *= 1000;
                    long timed1 = Long.parseLong(enddate);
                    timed1 *= 1000;
                    notify_time = getTime(timed);
                    notify_time1 = getTime(timed1);
                    date = getDate(timed);
                    date1 = getDate(timed1);
                    day = date;
                    day1 = date1;
                    d1 = sdf.parse(day1);
                    Log.e("d1", d1.toString());
                    d2 = sdf.parse(day);
                    Date d3 = sdf.parse(formattedDate);
                    Log.e("d2", d2.toString());
                    long time1 = d2.getTime();
                    long time2 = d3.getTime();
                    Log.e("time1234", String.valueOf(time2));
                    if (time2 >= time1 && time2 <= d1.getTime()) {
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                        // Cashback type "1" shows a fixed "Rs." amount; any other type shows the
                        // amount as a percentage.
                        if (data.get(position).get("cashback_discount_type").equals("1")) {
                            tvCashback.setText("Rs."+data.get(position).get("cashback_amount") + " Cashback");
                        } else {
                            tvCashback.setText(data.get(position).get("cashback_amount") + "% Cashback");
                        }
                    } else {
                        cashbacktime = false;
                        tvCashback.setVisibility(View.GONE);

                    }
                }

            } catch (ParseException | NumberFormatException e) {
                Log.e("dateException", e.toString());
                e.printStackTrace();
            }
            return 123;
        }
    }

    /**
     * Relaunches this activity with sortNewId and type; the new instance starts again from page 0
     * with an empty list because those are its field initial values.
     */
    private void getData() {
        Intent intent = new Intent(mActivity, SortActivity.class);
        intent.putExtra("sortIntentValue", sortNewId);
        intent.putExtra("type", type);
        startActivity(intent);
    }
    /**
     * Posts the stored user id and the product id; the response status then reports whether the
     * product was added or removed.
     */
    private void addFavApi(String value) {

        Log.v("addFavApi", "https://store.example/app/api/WishList");
        JSONObject requestObject = new JSONObject();
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("user_master_id", AppSettings.getString("userId"));
            resultObject.put("product_master_id", value);
            requestObject.put("result", resultObject);
            Log.v("addFavApi", requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://store.example/app/api/WishList").addJSONObjectBody(requestObject).setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {
                SortActivity.this.parseFavdata(response);
            }

            public void onError(ANError error) {
                AppUtils.hideDialog();
                if (error.getErrorCode() != 0) {
                    AppUtils.showErrorMessage(tvFilter, String.valueOf(error.getErrorCode()), mActivity);
                    Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                    Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                    Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                } else {
                    AppUtils.showErrorMessage(tvFilter, String.valueOf(error.getErrorDetail()), mActivity);
                }
            }
        });
    }

    /**
     * On success shows status "1" as added and "2" as removed, then empties the favourite table
     * and inserts each product_id from wish_list_product, so the local table mirrors the server's
     * list.
     */
    private void parseFavdata(JSONObject response) {
        Log.d("response ", response.toString());

        try {
            JSONObject res = response.getJSONObject("ecommerce");
            if (res.getString("res_code").equals("1")) {
                if (res.getString("status").equals("1")) {
                    AppUtils.showErrorMessage(tvFilter, "Product Added to Wishlist", mActivity);
                } else if (res.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvFilter, "Product Removed from Wishlist", mActivity);
                }
                JSONArray wishArray = res.getJSONArray("wish_list_product");
                DatabaseController.removeTable("favourite");
                for (int i = 0; i < wishArray.length(); ++i) {
                    JSONObject wishData = wishArray.getJSONObject(i);
                    ContentValues data = new ContentValues();
                    data.put(TableFavourite.favouriteColumn.productId.toString(), wishData.getString("product_id"));
                    DatabaseController.insertData(data, "favourite");

                }
            } else {
                AppUtils.showErrorMessage(tvFilter, String.valueOf(res.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvFilter, String.valueOf(e), mActivity);

        }
        AppUtils.hideDialog();
        // Runs in every outcome so each heart re-reads the favourite table when redrawn.
        productAdapter.notifyDataSetChanged();
    }
}
