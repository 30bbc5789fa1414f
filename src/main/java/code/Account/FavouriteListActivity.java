/*
 * Shows the signed-in user's wish list as a two-column product grid loaded from the server and
 * keeps a local "favourite" table in step with it. findById wires the views and calls
 * getFavListApi, whose response goes to parseJsondata. parseJsondata empties the local table,
 * refills it and productList, and then builds a new ProductAdapter. Tapping a heart sends
 * addFavApi; its reply goes to parseFavdata, which reloads the whole list by the same path. While
 * binding, the adapter hands per-row cashback dates to getDateAgo through the activity fields
 * startdate, enddate and tvCashback, so those fields are set just before each call.
 */
package code.Account;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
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

import code.Category.CategoryActivity;
import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Main.LoginActivity;
import code.Main.NotificationActivity;
import code.Product.CartListActivity;
import code.Product.ProductDetailsActivity;
import code.Search.SearchActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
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

/**
 * The bottom-bar and header clicks all come through this one onClick, because the activity
 * registers itself as the listener for each clickable view.
 */
public class FavouriteListActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivMenu, ivProfilePic, ivCart, ivHome, ivCategory, ivFavourites, ivProfile, ivSearch,mainImageView;
    RecyclerView recyclerView;
    LinearLayout llHome, llCategory, llFavourites, llProfile;
    LinearLayout llOffers, llCat1, llFilter, llCat2, llCat3, llCat4, llMore, llDealOfDay, llTopBrand, llTopOffer;
    TextView tvCount, tvNoProduct, tvHome, tvCategory, tvFavourites, tvProfile;
    GridLayoutManager mGridLayoutManager;
    ProductAdapter productAdapter;
    RelativeLayout rrNoData;
    /**
     * Holds one map per wish-list entry, keyed by the strings parseJsondata writes. ProductAdapter
     * keeps a reference to this same list object, so clearing it also empties the adapter's data.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    String offset = "0";
    boolean loadMore = true;
    /**
     * getDateAgo writes this field: true when the last bound row's cashback window covered today,
     * false otherwise.
     */
    Boolean cashbacktime = false;
    TextView tvCashback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        findById();

    }

    Typeface typeface;

    /**
     * Called once from onCreate. It binds the views and starts the first load, so every field it
     * assigns exists before any network reply arrives.
     */
    private void findById() {
        rrNoData = (RelativeLayout) findViewById(R.id.rrNoData);
        recyclerView = (RecyclerView) findViewById(R.id.productRecyclerView);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        mainImageView = (ImageView) findViewById(R.id.mainImageView);

        ivHome = (ImageView) findViewById(R.id.ivHomeBottom);
        ivCategory = (ImageView) findViewById(R.id.ivCategoryBottom);
        ivFavourites = (ImageView) findViewById(R.id.ivFavouritesBottom);
        ivProfile = (ImageView) findViewById(R.id.ic_profile);

        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        llFilter.setVisibility(View.GONE);

        // The font is loaded from the app assets. A missing asset would make createFromAsset throw
        // here, during onCreate.
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvNoProduct = (TextView) findViewById(R.id.textView5);
        tvHome = (TextView) findViewById(R.id.tvHomeBottom);
        tvCategory = (TextView) findViewById(R.id.tvCategoryBottom);
        tvFavourites = (TextView) findViewById(R.id.tvFavouritesBottom);
        tvProfile = (TextView) findViewById(R.id.tvProfileBottom);
        TextView tvName = (TextView) findViewById(R.id.tvHeaderText);
        tvName.setText(getString(R.string.favouritelist));
        tvName.setTextColor(Color.WHITE);

        llHome = (LinearLayout) findViewById(R.id.llHome);
        llCategory = (LinearLayout) findViewById(R.id.llCategory);
        llFavourites = (LinearLayout) findViewById(R.id.llFavourites);
        llProfile = (LinearLayout) findViewById(R.id.llProfile);

        llHome.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llFavourites.setOnClickListener(this);
        llProfile.setOnClickListener(this);

        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);

        ivMenu.setImageResource(R.drawable.ic_back);

        // An animated loading image stays visible until parseJsondata hides it on a successful
        // reply.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

        /*setlayoutmanager*/
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
        // The span count of 2 gives the two-column grid that every inflate_product cell is laid
        // into.
        recyclerView.setLayoutManager(mGridLayoutManager);

        /*clear arraylist*/
        productList.clear();
        // With no connection, no request is made; the message is shown on rrNoData and the grid
        // stays empty.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getFavListApi();
        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Posts the stored userId wrapped as {"result":{"user_master_id":...}}. The reply goes to
     * parseJsondata on success, or to an error message on failure.
     */
    private void getFavListApi() {
        String strUrl = "https://shop.example/app/api/GetWishList";
        Log.v("getFavListApi", strUrl);
        JSONObject rootObj = new JSONObject();
        JSONObject jsonObjResult = new JSONObject();
        try {
            // AppSettings.getString("userId") is sent as-is, so a signed-out user posts whatever
            // that setting holds.
            jsonObjResult.put("user_master_id",AppSettings.getString("userId"));
            rootObj.put("result", jsonObjResult);
            Log.v("getFavListApi", rootObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(strUrl)
                .addJSONObjectBody(rootObj) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }
                    @Override
                    public void onError(ANError anError) {

                        AppUtils.hideDialog();
                        // A non-zero code means the server answered with an HTTP error, and that
                        // number is shown. Zero means the request never got a usable response, so
                        // the detail text is shown instead.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Rebuilds both the local favourite table and productList from one reply. The table is emptied
     * first, so afterwards it holds exactly the product ids of this reply, or fewer if parsing
     * stops part-way.
     */
    private void parseJsondata(JSONObject response) {
        /*clear arraylist*/
        Log.d("response ", response.toString());
        // Wiping the table before inserting is what keeps the red and grey heart state in
        // onBindViewHolder matching the server list rather than piling up old ids.
        DatabaseController.removeTable("favourite");
        mainImageView.setVisibility(View.GONE);
        productList.clear();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            // res_code is compared as a string, so only the exact text "1" counts as success.
            if (jsonObject.getString("res_code").equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("wish_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cart_id", jsonObject1.getString("cart_id"));
                    map.put("product_name", jsonObject1.getString("product_name"));
                    map.put("final_price", jsonObject1.getString("final_price"));
                    // The server's product_id is stored under the key "id". The adapter uses that
                    // key for the favourite lookup, for addFavApi and for the details screen.
                    map.put("id", jsonObject1.getString("product_id"));
                    map.put("price", jsonObject1.getString("price"));
                    map.put("product_discount_amount", jsonObject1.getString("product_discount_amount"));
                    map.put("product_discount_type", jsonObject1.getString("product_discount_type"));
                    map.put("product_image", jsonObject1.getString("product_image"));
                    map.put("cashback_start",jsonObject1.getString("cashback_start"));
                    map.put("cashback_end",jsonObject1.getString("cashback_end"));
                    map.put("cashback_discount_type",jsonObject1.getString("cashback_discount_type"));
                    map.put("cashback_amount",jsonObject1.getString("cashback_amount"));
                    map.put("outofstock", jsonObject1.getString("outofstock"));
                    //fav table
                    contentValues.put(TableFavourite.favouriteColumn.productId.toString(), jsonObject1.getString("product_id"));
                    DatabaseController.insertData(contentValues,"favourite");

                    productList.add(map);
                }
            } else {
                // Any other res_code leaves productList empty, which the block below turns into
                // the no-data view.
                loadMore = false;
                AppUtils.showErrorMessage(rrNoData, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            // A missing key in any entry throws here, after earlier entries were already added.
            // Those earlier rows are still shown.
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();

        // An empty list, whether from an empty reply, a failed reply or a parse error, shows
        // rrNoData and hides the grid.
        if (productList.size() <= 0) {
            rrNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rrNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter is built on every load rather than notified, so a reload after
            // parseFavdata fully replaces the rows on screen.
            productAdapter = new ProductAdapter(productList);
            recyclerView.setAdapter(productAdapter);
            recyclerView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * Each bottom-bar case recolours the four tabs (blue for the chosen one, dark grey for the
     * rest) before starting the target screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHome:
                tvHome.setTextColor(Color.parseColor("#73C4EB"));
                tvCategory.setTextColor(Color.parseColor("#232020"));
                tvFavourites.setTextColor(Color.parseColor("#232020"));
                tvProfile.setTextColor(Color.parseColor("#232020"));

                ivHome.setImageResource(R.drawable.ic_home_darkgreen);
                ivCategory.setImageResource(R.drawable.ic_categories_grey);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_grey);

                startActivity(new Intent(getBaseContext(), DashboardActivity.class));
                break;

            case R.id.llCategory:
                tvHome.setTextColor(Color.parseColor("#232020"));
                tvCategory.setTextColor(Color.parseColor("#73C4EB"));
                tvFavourites.setTextColor(Color.parseColor("#232020"));
                tvProfile.setTextColor(Color.parseColor("#232020"));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_grey);

                startActivity(new Intent(getBaseContext(), CategoryActivity.class));
                break;

            case R.id.llFavourites:
                // An empty userId, or a verified flag containing "0", sends the user to login
                // instead of the favourites screen.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                }
                else{
                    tvHome.setTextColor(Color.parseColor("#232020"));
                    tvCategory.setTextColor(Color.parseColor("#232020"));
                    tvFavourites.setTextColor(Color.parseColor("#73C4EB"));
                    tvProfile.setTextColor(Color.parseColor("#232020"));

                    ivHome.setImageResource(R.drawable.ic_home_grey);
                    ivCategory.setImageResource(R.drawable.ic_categories_grey);
                    ivFavourites.setImageResource(R.drawable.ic_heart_darkgreen);
                    ivProfile.setImageResource(R.drawable.ic_notifications_grey);

                    // When the user is logged in, tapping Favourites on this screen starts another
                    // copy of this activity, which loads the list again.
                    startActivity(new Intent(getBaseContext(), FavouriteListActivity.class));
                }

                break;

            case R.id.llProfile:
                tvHome.setTextColor(Color.parseColor("#232020"));
                tvCategory.setTextColor(Color.parseColor("#232020"));
                tvFavourites.setTextColor(Color.parseColor("#232020"));
                tvProfile.setTextColor(Color.parseColor("#73C4EB"));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_grey);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_green);

                startActivity(new Intent(getBaseContext(), NotificationActivity.class));
                break;

            // The menu icon is set to a back arrow in findById, so here it simply closes this
            // screen.
            case R.id.iv_menu:
                finish();
                break;
            case R.id.ivCart:
                // The cart uses the same login gate as Favourites: an empty userId or a "0" in
                // verified leads to login.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), CartListActivity.class));
                }
                break;

            case R.id.searchmain:
                startActivity(new Intent(getBaseContext(), SearchActivity.class));
                break;

        }
    }

    /**
     * Runs on every return to this screen, so the cart badge and the heart colours pick up changes
     * made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // cartCount is parsed as an int. A value of 0 or less hides the badge; for example "3"
        // shows a visible badge reading 3.
        int cartSize = Integer.parseInt(AppSettings.getString("cartCount"));
        if (cartSize > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(cartSize));
        } else {
            tvCount.setVisibility(View.GONE);
        }

        // productAdapter stays null until the first non-empty list is parsed; the catch absorbs
        // the exception that notifyDataSetChanged then throws.
        try {
            productAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and product_master_id for one product, with a progress dialog. The reply
     * goes to parseFavdata, which hides the dialog and reloads the list.
     */
    private void addFavApi(String product_id) {
        AppUtils.showRequestDialog(mActivity);
        String strUrl = "https://shop.example/app/api/WishList";
        Log.v("addFavApi", strUrl);
        JSONObject rootObj = new JSONObject();
        JSONObject jsonObjResult = new JSONObject();

        try {
            jsonObjResult.put("user_master_id",AppSettings.getString("userId"));
            jsonObjResult.put("product_master_id",product_id);
            rootObj.put("result", jsonObjResult);
            Log.v("addFavApi", rootObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(strUrl)
                .addJSONObjectBody(rootObj) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseFavdata(response);
                    }
                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvCount, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvCount, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Shows a message from the reply's status, then always reloads the wish list, even after an
     * error. The server's current list therefore decides what the grid shows next.
     */
    private void parseFavdata(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                // A status of "1" gives the added message and "2" the removed message; any other
                // status shows nothing.
                if (jsonObject.getString("status").equals("1")) {
                    AppUtils.showErrorMessage(tvCount, "Product Added to Favourites", mActivity);
                } else if (jsonObject.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvCount, "Product Removed from Favourites", mActivity);
                }
            } else {
                AppUtils.showErrorMessage(tvCount, "Product Removed from Favourites", mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvCount, String.valueOf(e), mActivity);
        }
        // Clearing productList here also clears the adapter's data, because both refer to the same
        // list until getFavListApi's reply builds a new adapter.
        productList.clear();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getFavListApi();
        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Caches the views of one inflate_product cell so onBindViewHolder does not look them up again
     * for each bind.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearLayout,rlStock;
        TextView tvName, tvFPrice, tvPrice, tvDiscount, tvCashback;
        ImageView ivPic, icWishlist;

        public FavNameHolder(View itemview) {
            super(itemview);
            linearLayout = (RelativeLayout) itemview.findViewById(R.id.layout_item);
            rlStock=(RelativeLayout)itemview.findViewById(R.id.rlStock);
            ivPic = (ImageView) itemview.findViewById(R.id.ivProduct);
            icWishlist = (ImageView) itemview.findViewById(R.id.ic_wishlist);
            tvName = (TextView) itemview.findViewById(R.id.tvProductName);
            tvFPrice = (TextView) itemview.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) itemview.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) itemview.findViewById(R.id.tvDiscount);
            tvCashback = (TextView) itemview.findViewById(R.id.tvCashback);

        }
    }

    /**
     * Binds each wish-list map to a grid cell: name, prices and discount, stock banner, image,
     * heart state and cashback label. It also sets click handlers that open details or send
     * addFavApi.
     */
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder> {

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();


        /**
         * Keeps the caller's list itself, not a copy, so later changes to productList are seen
         * through data.
         */
        public ProductAdapter(ArrayList<HashMap<String, String>> hashMapArrayList) {
            this.data = hashMapArrayList;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.inflate_product, parent, false);
            return new FavNameHolder(view);
        }

        /**
         * position is captured by the click listeners below, so they act on the row that was bound
         * here.
         */
        @Override
        public void onBindViewHolder(final FavNameHolder holder, final int position) {

            // getDateAgo reads these activity fields instead of taking parameters, so they and
            // tvCashback must be set for this row before that call.
            startdate = data.get(position).get("cashback_start");

            enddate = data.get(position).get("cashback_end");
            Log.v("add_date123", startdate);
            // The shared tvCashback field is pointed at this row's label, and getDateAgo shows,
            // hides or fills that label.
            tvCashback = holder.tvCashback;
            try {
                getDateAgo(position);
            } catch (Exception e) {

            }

            // Any non-empty outofstock value shows the out-of-stock overlay; only an empty string
            // hides it.
            if(data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            }else {
                holder.rlStock.setVisibility(View.VISIBLE);

            }
            holder.tvName.setText(data.get(position).get("product_name"));
            // For discount type "1" with amount 20, final price 80 and price 100, the cell shows
            // "Flat QR 20 off", "QR 80" and a struck-through "QR 100". Type "2" shows "20% off"
            // with the same prices.
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("Flat QR " + data.get(position).get("product_discount_amount") + " off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));
                // The flags are ORed into the existing paint flags, so earlier flags on the view
                // are kept and strike-through is added.
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (data.get(position).get("product_discount_type").equals("2")) {
                holder.tvDiscount.setText(data.get(position).get("product_discount_amount") + "% off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // With no known discount type, the discount and original price are blanked and
                // only the final price is shown.
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
            }

            // The image loads only for a non-null, non-empty URL, with R.mipmap.icon02 shown while
            // loading.
            try {
                if (data.get(position).get("product_image") != null
                        && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The heart is red when this product id is in the local favourite table, which
            // parseJsondata last rebuilt.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }

            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the gate asks that verified contain "1", which is stricter than the
                    // bottom bar's check for "0"; an empty verified value is blocked here too.
                    if (AppSettings.getString("userId").isEmpty() || !AppSettings.getString("verified").contains("1")) {
                        AppUtils.showErrorMessage(tvCount, "Kindly login first", mActivity);
                    } else {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvCount, getString(R.string.errorInternet), mActivity);
                        }
                    }
                }
            });


            // The details screen receives this row's name, final price and id, plus the
            // "collectionCategoryName" and "from" extras passed on from this activity's own
            // intent.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productName", data.get(position).get("product_name"));
                    intent.putExtra("final_price", data.get(position).get("final_price"));
                    intent.putExtra("collectionCategoryName", getIntent().getStringExtra("collectionCategoryName"));
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    intent.putExtra("productId", data.get(position).get("id"));
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Shows the cashback label only when today's calendar day lies within the row's start and
         * end days. Both bounds and today are formatted as "dd/M/yyyy" and parsed back, so each
         * becomes midnight of its day in the default time zone.
         */
        public int getDateAgo(int position) {
            Calendar c = Calendar.getInstance();
            // Formatting today and parsing it back drops the time of day. A window whose start and
            // end fall on today's date therefore matches for the whole day, because all three
            // values are equal.
            SimpleDateFormat f = new SimpleDateFormat("dd/M/yyyy");
            String formattedDate = f.format(c.getTime());
            Log.e("formattedDate", formattedDate.toString());

            try {

                Log.e("formattedDate1", formattedDate.toString());
                // When both bounds are empty the label is hidden. If only one is empty,
                // Long.parseLong throws NumberFormatException, which is caught below, and the
                // label is left as it was.
                if (startdate.isEmpty() && enddate.isEmpty()) {
                    tvCashback.setVisibility(View.GONE);
                } else {
                    // cashback bounds arrive as unix seconds
                    long time = Long.parseLong(startdate);
                    long time1 = Long.parseLong(enddate);

                    // The seconds are scaled to milliseconds for Date; for example 86400 becomes
                    // 86400000, one day after the epoch.
                    time = time * 1000;
                    time1 = time1 * 1000;
                    notify_time = getTime(time);
                    notify_time1 = getTime(time1);
                    date = getDate(time);
                    date1 = getDate(time1);
                    day = date;
                    day1 = date1;

                    // Going through getDate and parse drops the hour, so an end of late evening
                    // still counts as the whole of that day.
                    Date endDay = f.parse(day1);
                    Log.e("d1", endDay.toString());

                    Date startDay = f.parse(day);
                    Date today = f.parse(formattedDate);
                    Log.e("d2", startDay.toString());
                    Log.e("time1234", String.valueOf(today.getTime()));

                    // show cashback only while today lies between start and end day
                    if (today.getTime() >= startDay.getTime() && today.getTime() <= endDay.getTime()) {
                        // This sets the shared cashbacktime field for the row just bound, so after
                        // a pass it reflects only the last row bound.
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                            // Cashback type "1" shows a flat amount; for example "50" gives "rs.50
                            // Cashback". Any other type gives "50% Cashback".
                            if(data.get(position).get("cashback_discount_type").equals("1")){
                                tvCashback.setText("rs."+data.get(position).get("cashback_amount")+" Cashback");
                            }else{
                                tvCashback.setText(data.get(position).get("cashback_amount")+"% Cashback");
                            }
                    } else {
                        cashbacktime = false;
                        tvCashback.setVisibility(View.GONE);
                    }
                    return 123;
                }

            } catch (ParseException | NumberFormatException e1) {
                // Parse and number errors are only logged, and the method falls through to the
                // same return value as success.
                Log.e("dateException", e1.toString());
                e1.printStackTrace();
            }
            return 123;
        }
    }


    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * These static fields are written by getDateAgo for each row bound, so they hold the values of
     * the last row bound across all instances.
     */
    public static String notify_time;
    public static String notify_time1;
    public static String date;
    public static String date1;
    static String day;
    static String day1;




    /**
     * Formats epoch milliseconds as 12-hour "hh:mm" in the default time zone; if formatting
     * throws, it returns "xx".
     */
    private String getTime(long time) {
        String time1 = "xx";
        try {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            time1 = df.format(new Date(time));
            return time1;
        }catch ( Exception e) {
            return time1;
        }
    }

    /**
     * Uses the same "dd/M/yyyy" pattern as getDateAgo's parser, which that round trip relies on;
     * if formatting throws, it returns "xx".
     */
    private String getDate(long time) {
        String date1 = "xx";
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy");
            date1 = df.format(new Date(time));
            return date1;
        }catch ( Exception e) {
            return date1;
        }
    }

    /**
     * These hold the raw cashback_start and cashback_end strings of the row being bound, and are
     * set in onBindViewHolder right before getDateAgo reads them.
     */
    String startdate;
    String enddate;

}
