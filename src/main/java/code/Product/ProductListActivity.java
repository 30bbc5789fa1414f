/*
 * Shows a two-column grid of products for the sub category and origin passed in the launching
 * intent, loading them page by page from a remote list endpoint. onCreate calls findById, which
 * wires the views and requests the first page; reaching the end of the grid requests the next page
 * while loadMore is true. parseJsondata appends each page to productList, idList and sortsList,
 * stores the server's page index in offset, and creates or refreshes ProductAdapter. While binding
 * a row the adapter stores that row's cashback fields in startdate, enddate and tvCashback and
 * then calls getDateAgo, which reads them to decide whether the cashback label is shown. Tapping a
 * heart posts to addFavApi; parseFavdata rebuilds the local favourite table and refreshes the grid
 * so the hearts match it.
 */
package code.Product;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Account.FavouriteListActivity;
import code.Adapter.SortAdapter;
import code.Common.EndScrollListener;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Filter.FilterActivity;
import code.Filter.SortActivity;
import code.Main.LoginActivity;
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
 * Implements View.OnClickListener so that onClick handles the header, cart, sort and filter views
 * registered in findById.
 */
public class ProductListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Millisecond constants: a minute is 60 * 1000 = 60,000, an hour 3,600,000 and a day
     * 86,400,000, which still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    public static String date_time1;
    public static int date_time;
    /**
     * Raw cashback_start and cashback_end strings of the row being bound, written by
     * onBindViewHolder just before it calls getDateAgo, which reads them.
     */
    String startdate, enddate;
    /**
     * Overwritten on every bind, so it holds the name of the row bound last.
     */
    String productName;
    /**
     * Static time and date strings written by getDateAgo, holding the values of the last row that
     * had both cashback dates.
     */
    public static String notify_time1, notify_time;
    public static String date, date1;
    static String day, day1;
    RecyclerView recyclerView;
    ImageView ivMenu, ivSearch, mainImageView, ivCart;
    LinearLayout linearLayout2;
    RadioButton radioButton1, radioButton2, radioButton3, radioButton4;
    TextView tvCount, tvSort, tvFilter, tvHeaderText;
    Typeface typeface;
    /**
     * The same list object is handed to ProductAdapter, so rows appended here appear in the grid
     * after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> sortsList = new ArrayList<HashMap<String, String>>();
    /**
     * Product ids in the order they arrive, appended alongside productList.
     */
    ArrayList<String> idList = new ArrayList<>();
    /**
     * offset is sent as pageindex and replaced by the server's pageindex after each successful
     * page. sortId is sent as sort_id. sortNewId holds the string chosen in the sort bottom sheet.
     */
    String offset = "0", sortId = "", sortNewId;
    GridLayoutManager mGridLayoutManager;
    RelativeLayout rrNoData, rlFilter, rlSort;
    ProductAdapter productAdapter;
    /**
     * Set by parseJsondata; while false, scrolling to the end requests no further pages.
     */
    boolean loadMore = true;
    String comeFrom = "";
    SortAdapter sortAdapter;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Set per row by getDateAgo: true when today falls inside that row's cashback window.
     */
    Boolean cashbacktime = false;
    /**
     * Points at the cashback label of the row currently being bound, so getDateAgo writes into
     * that row.
     */
    TextView tvCashback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // All view setup and the first request happen in findById.
        findById();
    }

    /**
     * Builds a new bottom sheet of four sort radio buttons each time it is called, and repoints
     * the radio fields at the newest sheet. Each listener acts only when its own button becomes
     * checked: it stores the matching string resource in sortNewId, unchecks other buttons and
     * opens SortActivity through getData.
     */
    private void Showfilter() {
        BottomSheetDialog dialog = new BottomSheetDialog(ProductListActivity.this);
        dialog.setContentView(R.layout.inflatebottomsheet);
        radioButton1 = (RadioButton) dialog.findViewById(R.id.radio1);
        radioButton2 = (RadioButton) dialog.findViewById(R.id.radio2);
        radioButton3 = (RadioButton) dialog.findViewById(R.id.radio3);
        radioButton4 = (RadioButton) dialog.findViewById(R.id.radio4);
        // The sheet is shown before the listeners are attached, so the buttons' initial states
        // trigger nothing.
        dialog.show();
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setChecked(false) on the other buttons fires their listeners too; this check
                // makes them return at once, so only the button just checked launches
                // SortActivity.
                if (radioButton1.isChecked()) {
                    sortNewId = getString(R.string.string1);
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton4.setChecked(false);
                    getData();
                }
            }
        });
        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButton2.isChecked()) {
                    sortNewId = getString(R.string.string2);
                    radioButton1.setChecked(false);
                    radioButton4.setChecked(false);
                    getData();
                }
            }
        });

        radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButton3.isChecked()) {
                    sortNewId = getString(R.string.string3);
                    radioButton2.setChecked(false);
                    radioButton1.setChecked(false);
                    radioButton4.setChecked(false);
                    getData();
                }
            }
        });
        radioButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButton4.isChecked()) {
                    sortNewId = getString(R.string.string4);
                    radioButton3.setChecked(false);
                    radioButton2.setChecked(false);
                    getData();
                }
            }
        });
    }


    private void findById() {
        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }

        rrNoData = (RelativeLayout) findViewById(R.id.rrNoData);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        tvHeaderText = (TextView) findViewById(R.id.iv_logo);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        mainImageView = findViewById(R.id.mainImageView);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout2.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.productRecyclerView);

        // The view with id searchmain is shown as a heart, and onClick opens the favourites list
        // from it.
        ivSearch.setBackgroundResource(R.drawable.heart);
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvSort = (TextView) findViewById(R.id.textView7);
        tvFilter = (TextView) findViewById(R.id.textView8);
        rlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        rlSort = findViewById(R.id.rlSort);
        tvHeaderText.setVisibility(View.VISIBLE);
        TextView tvHeader = findViewById(R.id.tvHeaderText);
        // The header title is read from the stored setting "COLORED".
        tvHeaderText.setText(AppSettings.getString("COLORED"));
        tvHeader.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        rlFilter.setOnClickListener(this);
        rlSort.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        ivMenu.setImageResource(R.drawable.ic_back);
        // Animated loading image; parseJsondata hides it once a response has been handled.
        Glide.with(getApplicationContext())
                .asGif().load(R.drawable.gifone)
                .into(mainImageView);

        // Two product cards per grid row.
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);


        // Both lists start empty, so the first response fills them from scratch.
        productList.clear();
        sortsList.clear();
        // With no network no request is sent; the error message is shown on the no-data layout.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getProductListApi();

        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }

        // EndScrollListener calls onScrolledToEnd when the last item is reached; loadMore decides
        // whether another page is requested.
        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager) {
            @Override
            public void onScrolledToEnd() {
                Log.e("Position", "Last item reached");

                if (loadMore)
                    callNewPage();
            }
        });

    }

    /**
     * Requests the page named by the current offset; parseJsondata appends its rows to the rows
     * already shown.
     */
    protected void callNewPage() {

        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getProductListApi();

        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Posts a body shaped {"result": {sub_category_id, come_from, pageindex, sort_id,
     * filter_ids}}, where the first two come from the intent extras "subCategoryId" and "from",
     * and filter_ids is always an empty string.
     */
    private void getProductListApi() {
        Log.v("getProductListApi", "https://shop.example/app/api/GetList");

        // comeFrom is read again on every call; getData also forwards it to SortActivity.
        comeFrom = getIntent().getStringExtra("from");

        JSONObject json = new JSONObject();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("sub_category_id", getIntent().getStringExtra("subCategoryId"));
            resultJson.put("come_from", comeFrom);
            resultJson.put("pageindex", offset);
            resultJson.put("sort_id", sortId);
            resultJson.put("filter_ids", "");
            json.put("result", resultJson);

            Log.v("getProductListApi", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://shop.example/app/api/GetList")
                .addJSONObjectBody(json) // posting json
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
                        // A nonzero code is shown as a number on the no-data layout; otherwise the
                        // error detail text is shown there instead.
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Expects {"ecommerce": {res_code, pageindex, products[], sorts[]}}. Only res_code "1" counts
     * as success; any other value shows res_msg and stops further paging.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("responserr ", response.toString());

        mainImageView.setVisibility(View.GONE);

        try {
            JSONObject jobj = response.getJSONObject("ecommerce");
            if (jobj.getString("res_code").equals("1")) {

                // The next request sends whatever page index the server returns here.
                offset = jobj.getString("pageindex");

                JSONArray jsonarray;
                JSONObject jsonobject;

                jsonarray = jobj.getJSONArray("products");
                // Paging continues only when a page holds more than 8 products: a page of 10 keeps
                // loadMore true, while a page of 8 or fewer turns it off.
                if (jsonarray.length() > 8)
                    loadMore = true;
                else
                    loadMore = false;

                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    // getString throws JSONException when a key is absent. The catch below then
                    // ends the loop, and rows added before that point stay in productList.
                    map.put("product_name", jsonobject.getString("product_name"));
                    map.put("final_price", jsonobject.getString("final_price"));
                    map.put("id", jsonobject.getString("id"));
                    map.put("price", jsonobject.getString("price"));
                    map.put("product_discount_amount", jsonobject.getString("product_discount_amount"));
                    map.put("product_discount_type", jsonobject.getString("product_discount_type"));
                    map.put("product_image", jsonobject.getString("product_image"));
                    map.put("cashback_start", jsonobject.getString("cashback_start"));
                    map.put("cashback_end", jsonobject.getString("cashback_end"));
                    map.put("cashback_discount_type", jsonobject.getString("cashback_discount_type"));
                    map.put("cashback_amount", jsonobject.getString("cashback_amount"));
                    map.put("outofstock", jsonobject.getString("outofstock"));
                    productList.add(map);
                    idList.add(jsonobject.getString("id"));
                }

                // An empty total after this page shows the no-data layout in place of the grid.
                if (productList.size() <= 0) {
                    rrNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    rrNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // With 40 rows or fewer a fresh adapter over the shared list is set on the
                    // grid; above 40 the existing adapter is only notified. For pages of 10 rows,
                    // pages one to four each set a new adapter and page five notifies. That branch
                    // relies on an adapter created by an earlier call.
                    if (productList.size() > 40) {
                        productAdapter.notifyDataSetChanged();
                    } else {
                        productAdapter = new ProductAdapter(productList);
                        recyclerView.setAdapter(productAdapter);
                        recyclerView.setNestedScrollingEnabled(true);
                    }
                }


                // Sort options are appended on every successful page, each with status "0",
                // meaning not selected; catClick marks the chosen entry "1".
                jsonarray = jobj.getJSONArray("sorts");

                for (int i = 0; i < jsonarray.length(); i++) {
                    jsonobject = jsonarray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("id", jsonobject.getString("id"));
                    map.put("sort_name", jsonobject.getString("sort_name"));
                    map.put("status", "0");
                    sortsList.add(map);
                }

            } else {
                mainImageView.setVisibility(View.GONE);
                loadMore = false;
                AppUtils.showErrorMessage(rrNoData, String.valueOf(jobj.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            mainImageView.setVisibility(View.GONE);
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }

        // Runs after success, failure code and exception alike, so the progress dialog and loading
        // image are hidden in all three cases.
        AppUtils.hideDialog();
        mainImageView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the id of the view clicked, covering every view registered in findById.
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.searchmain:
                startActivity(new Intent(getBaseContext(), FavouriteListActivity.class));
                break;
            case R.id.ivCart:
                // The cart opens only for a stored user whose "verified" value does not contain
                // "0"; otherwise the login screen opens.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else if (AppSettings.getString("verified").contains("0")) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), CartListActivity.class));
                }
                break;
            case R.id.rlFilter:
                Intent filter = new Intent(mActivity, FilterActivity.class);
                startActivity(filter);
                break;

            // The sort container and its label (textView7) both open the sort bottom sheet.
            case R.id.rlSort: {
                Showfilter();
            }
            break;
            case R.id.textView7:

                Showfilter();

                break;

            // The filter container and its label (textView8) both open FilterActivity with no
            // extras.
            case R.id.textView8:
                Intent filter1 = new Intent(mActivity, FilterActivity.class);
                startActivity(filter1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the screen returns to the front. Integer.parseInt
        // throws NumberFormatException if the stored cartCount is not a number, and nothing here
        // catches it.
        int count = Integer.parseInt(AppSettings.getString("cartCount"));
        if (count > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(count));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }


    /**
     * Posts {"result": {user_master_id, product_master_id}} for the tapped product; parseFavdata
     * reads the server's status to report whether the product was added or removed.
     */
    private void addFavApi(String productId) {
        Log.v("addFavApi", "https://shop.example/app/api/WishList");

        JSONObject json = new JSONObject();
        JSONObject jsonres = new JSONObject();
        try {

            jsonres.put("user_master_id", AppSettings.getString("userId"));
            jsonres.put("product_master_id", productId);
            json.put("result", jsonres);

            Log.v("addFavApi", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://shop.example/app/api/WishList")
                .addJSONObjectBody(json) // posting json
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseFavdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            AppUtils.showErrorMessage(tvCount, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvCount, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * On res_code "1" it replaces the local favourite table with the server's wish_list_product
     * ids. It then calls notifyDataSetChanged even after a failure, so every visible row rereads
     * the table for its heart colour.
     */
    private void parseFavdata(JSONObject response) {
        Log.d("response ", response.toString());

        try {
            JSONObject jobj = response.getJSONObject("ecommerce");
            if (jobj.getString("res_code").equals("1")) {

                // Status "1" reports an add and "2" a removal; any other status shows no message,
                // but the table is still rebuilt.
                if (jobj.getString("status").equals("1")) {
                    AppUtils.showErrorMessage(tvCount, "Product Added to Wishlist", mActivity);
                } else if (jobj.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvCount, "Product Removed from Wishlist", mActivity);
                }
                JSONArray jsonarray = jobj.getJSONArray("wish_list_product");
                /**
                 * clear before if any data exist..
                 */
                DatabaseController.removeTable("favourite");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    // Only the product id is stored; onBindViewHolder's checkRecordExist looks a
                    // row up by this column.
                    values.put(TableFavourite.favouriteColumn.productId.toString(), jsonobject.getString("product_id"));

                    DatabaseController.insertData(values, "favourite");
                }
            } else {
                AppUtils.showErrorMessage(tvCount, String.valueOf(jobj.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvCount, String.valueOf(e), mActivity);
        }

        AppUtils.hideDialog();

        productAdapter.notifyDataSetChanged();
    }

    /**
     * Opens SortActivity with the chosen sort string (sortIntentValue) and this screen's origin
     * (type).
     */
    private void getData() {
        Intent i = new Intent(mActivity, SortActivity.class);
        i.putExtra("sortIntentValue", sortNewId);
        i.putExtra("type", comeFrom);
        for (int j = 0; j < idList.size(); j++) {
            i.putExtra("value", idList.get(j));
        }
        startActivity(i);
    }


    /**
     * Full-screen translucent dialog listing sortsList. Tapping an entry stores its id in sortId
     * at once, so Cancel keeps the new sortId for later page requests, while OK restarts paging
     * from page "0" with it.
     */
    private void AlertPopUp() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertsort);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so the screen under the dialog is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvcancel);
        TextView tvAlertMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        dialog.show();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Clearing both lists and resetting offset makes the reload start from the first
                // page instead of appending to the old rows; the response adds the sort options
                // again.
                productList.clear();
                sortsList.clear();
                offset = "0";

                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getProductListApi();
                } else {
                    AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
                }

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        sortAdapter = new SortAdapter(mActivity, sortsList) {
            @Override
            protected void catClick(View view, String position) {
                // Every entry is reset to status "0" by replacing its map, and then the tapped
                // entry is replaced with status "1", so at most one entry is marked selected.
                for (int i = 0; i < sortsList.size(); i++) {
                    HashMap<String, String> hash = new HashMap<>();
                    hash.put("id", sortsList.get(i).get("id"));
                    hash.put("sort_name", sortsList.get(i).get("sort_name"));
                    hash.put("status", "0");
                    sortsList.set(i, hash);
                }

                // position arrives as a string index; "2", for example, selects the third sort
                // entry.
                sortId = sortsList.get(Integer.parseInt(position)).get("id");

                HashMap<String, String> hash = new HashMap<>();
                hash.put("id", sortsList.get(Integer.parseInt(position)).get("id"));
                hash.put("sort_name", sortsList.get(Integer.parseInt(position)).get("sort_name"));
                hash.put("status", "1");
                sortsList.set(Integer.parseInt(position), hash);


                sortAdapter.notifyDataSetChanged();
            }

        };

        listView.setAdapter(sortAdapter);

    }

    /**
     * Grid adapter over the list passed in, which is productList itself, so rows appended by
     * parseJsondata show after notifyDataSetChanged.
     */
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder> {

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        public ProductAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product, parent, false));
        }

        /**
         * Fills one card. The shared fields startdate, enddate and tvCashback must be set before
         * getDateAgo runs, since it reads them rather than taking them as arguments.
         */
        @Override
        public void onBindViewHolder(FavNameHolder holder, final int position) {

            startdate = data.get(position).get("cashback_start");
            enddate = data.get(position).get("cashback_end");
            Log.v("add_date123", startdate);
            tvCashback = holder.tvCashback;
            getDateAgo(position);
            // An empty outofstock string hides the out-of-stock overlay; any other value shows it.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }

            productName = data.get(position).get("product_name");
            holder.tvName.setText(data.get(position).get("product_name"));
            // Discount type "1" is a flat amount and "2" a percentage; both show the original
            // price struck through beside the final price. Type "2" with amount "15" shows "15%
            // off". Any other type shows only the final price.
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("Flat QR  " + data.get(position).get("product_discount_amount") + " off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
            } else if (data.get(position).get("product_discount_type").equals("2")) {
                holder.tvDiscount.setText(data.get(position).get("product_discount_amount") + "% off");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
                holder.tvPrice.setText("QR " + data.get(position).get("price"));
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
                holder.tvFPrice.setText("QR " + data.get(position).get("final_price"));
            }

            try {
                // An image is loaded only when the URL is present and non-empty; a placeholder
                // icon shows while it loads.
                if (data.get(position).get("product_image") != null)
                    if (!data.get(position).get("product_image").isEmpty())
                        Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


            // The heart is red when the local favourite table holds this product's id and grey
            // otherwise; parseFavdata keeps that table in step with the server.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }
            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding to the wishlist needs a stored user id and a "verified" value
                    // containing "1".
                    if (AppSettings.getString("userId").isEmpty() || !AppSettings.getString("verified").contains("1")) {
                        AppUtils.showErrorMessage(tvCount, "Kindly login fiRst", mActivity);
                    } else {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            // position is captured when the row is bound, so the click posts the
                            // id of the product shown at that moment.
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvCount, getString(R.string.errorInternet), mActivity);
                        }
                    }
                }


            });
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens product details with this row's id, name and final price, forwarding
                    // collectionCategoryName and from from this screen's intent.
                    Intent singleProduct = new Intent(mActivity, ProductDetailsActivity.class);
                    singleProduct.putExtra("productId", data.get(position).get("id"));
                    singleProduct.putExtra("productName", data.get(position).get("product_name"));
                    singleProduct.putExtra("final_price", data.get(position).get("final_price"));
                    singleProduct.putExtra("collectionCategoryName", getIntent().getStringExtra("collectionCategoryName"));
                    singleProduct.putExtra("from", getIntent().getStringExtra("from"));
                    startActivity(singleProduct);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Decides, to the day, whether today lies in the cashback window of row i. The
         * epoch-second strings are multiplied by 1000, formatted as dd/M/yyyy in the default time
         * zone and parsed back, which turns each time into midnight of its day. Returns 123 in
         * every case, and onBindViewHolder ignores the result.
         */
        public int getDateAgo(int i) {
            final Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy");
            String formattedDate = dateFormat.format(calendar.getTime());
            Log.e("formattedDate", formattedDate);
            try {
                Log.e("formattedDate1", formattedDate);

                // A row missing either cashback date never shows the cashback label.
                if (startdate.isEmpty() || enddate.isEmpty()) {
                    tvCashback.setVisibility(View.GONE);

                } else {


                    // Long.parseLong throws NumberFormatException on text that is not a number.
                    // The catch below then logs it and leaves the label's visibility unchanged.
                    long start_time = (Long.parseLong(startdate) * 1000);
                    long end_time = (Long.parseLong(enddate) * 1000);

                    // Convert milliseconds to formatted date/time
                    notify_time = getTime(start_time);
                    notify_time1 = getTime(end_time);
                    date = getDate(start_time);
                    date1 = getDate(end_time);
                    day = date;
                    day1 = date1;

                    // d1 is the end day and d2 the start day; both are midnights produced by the
                    // same pattern, as is currentDate.
                    Date d1 = dateFormat.parse(day1);
                    Log.e("d1",d1.toString());
                    Date d2 = dateFormat.parse(day);

                    Date currentDate = dateFormat.parse(formattedDate);
                    Log.e("d2",d2.toString());
                    long currentTime = currentDate.getTime();
                    Log.e("time1234",String.valueOf(currentDate.getTime()));
                    // Both ends count as inside the window: on the end day itself currentTime
                    // equals d1 and the label still shows.
                    if (currentTime >= d2.getTime() && currentTime <= d1.getTime()) {
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                        // Cashback type "1" shows a fixed amount with a "QR." prefix; any other
                        // type shows a percentage.
                        if (data.get(i).get("cashback_discount_type").equals("1")) {
                            tvCashback.setText("QR." + data.get(i).get("cashback_amount") + " Cashback");
                        } else {
                            tvCashback.setText(data.get(i).get("cashback_amount") + "% Cashback");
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

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every position its own view type, so RecyclerView hands
            // a holder back only to the position it was created for.
            return position;
        }

    }

    /**
     * Formats as hh:mm on a 12-hour clock with no AM/PM marker, returning "xx" if formatting
     * throws.
     */
    private String getTime(long millis) {

        try {
            Date time = new Date(millis);
            return new SimpleDateFormat("hh:mm").format(time);
        } catch (Exception e) {
            return "xx";
        }
    }


    /**
     * Uses the same dd/M/yyyy pattern as getDateAgo, so the string it returns can be parsed back
     * there.
     */
    private String getDate(long millis) {
        try {
            Date time = new Date(millis);
            return new SimpleDateFormat("dd/M/yyyy")
                    .format(time);
        } catch (Exception e) {
            return "xx";
        }
    }

    /**
     * Caches the card's views once per holder so onBindViewHolder does not look them up on every
     * bind.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvFPrice, tvPrice, tvDiscount, tvCashback;
        ImageView ivPic, icWishlist;
        RelativeLayout linearLayout, rlStock;

        public FavNameHolder(View view) {
            super(view);
            linearLayout = (RelativeLayout) view.findViewById(R.id.layout_item);
            ivPic = (ImageView) view.findViewById(R.id.ivProduct);
            icWishlist = view.findViewById(R.id.ic_wishlist);
            tvName = (TextView) view.findViewById(R.id.tvProductName);
            tvFPrice = view.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
            tvCashback = (TextView) view.findViewById(R.id.tvCashback);
            rlStock = (RelativeLayout) view.findViewById(R.id.rlStock);

        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default back handling, which finishes this screen.
        super.onBackPressed();
    }

}
