/*
 * Shows products matching a search query in a two-column grid, fetched page by page from a JSON
 * endpoint, and lets the user sort, filter, open a product or toggle it in a wishlist. New
 * searches clear the shared product and sort lists and restart at page "0". Scrolling to the
 * grid's end fetches the next page, using the page index the last reply returned. Replies are
 * appended to productList, which ProductAdapter holds by reference. Each row's cashback label is
 * decided through activity fields that onBindViewHolder sets just before getDateAgo reads them.
 * Wishlist replies rewrite the local favourite table that colors the heart icons.
 */
package code.Search;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import code.Adapter.SortAdapter;
import code.Common.EndScrollListener;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Filter.FilterActivity;
import code.Filter.SortActivity;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchView.OnQueryTextListener {

    public static int date_time;
    /**
     * getDateAgo overwrites these on every row bind with the start and end clock times and dates
     * of the row just bound; being static they are shared by every instance of the activity.
     */
    public static String notify_time, notify_time1, date, date1, date_time1;
    /**
     * Millisecond constants: a minute is 60,000, an hour 3,600,000 and a day 86,400,000, and the
     * largest still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * Copies of date and date1 that getDateAgo parses back into Date values at midnight.
     */
    static String day1, day;
    Typeface typeface;
    /**
     * Stays null until parseJsondata first builds it from a non-empty reply with a running total
     * of at most ten products.
     */
    ProductAdapter productAdapter;
    RecyclerView recyclerView;
    RelativeLayout rrNoData;
    /**
     * Accumulates products across pages and is also the adapter's backing list, so clear() here
     * empties the grid once the adapter is notified.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    /**
     * Sort options appended from each successful reply; each map holds id, sort_name and a status
     * of "0", or "1" for the option chosen in the sort popup.
     */
    ArrayList<HashMap<String, String>> sortsList = new ArrayList<>();
    ImageView ivMenu, ivSearch, icBack;
    EditText edSearch;
    TextView tvNoDataFound, tvCashback;
    TextView tvSort, tvFilter;
    RadioButton radioButton1, radioButton2, radioButton3;
    BottomSheetDialog bottomSheetDialog;
    SortAdapter sortAdapter;
    SearchView editsearch;
    GridLayoutManager mGridLayoutManager;
    RelativeLayout rlsort, rlfilter;
    /**
     * offset is the page index sent as pageindex; each successful reply replaces it with the
     * server's pageindex, and new searches reset it to "0". sortId is sent as sort_id and changes
     * only when a row is chosen in the sort popup.
     */
    String offset = "0", sortId = "";
    /**
     * Body of the most recently posted search, compared by reference in the response callback.
     */
    JSONObject lastRequest;
    /**
     * Gates scroll-triggered paging; it turns false when a reply brings eight or fewer products or
     * a res_code other than "1".
     */
    boolean loadMore = true;
    /**
     * Holds one of three string resources, passed to SortActivity under sortIntentValue.
     */
    String sortNewId;
    String status;
    Boolean cashbacktime = false;
    /**
     * Per-row scratch fields: onBindViewHolder fills them from the bound item's cashback_start and
     * cashback_end before calling getDateAgo, which reads them; they hold Unix seconds as strings
     * or are empty.
     */
    String startdate;
    String enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initialise();
        // When launched with a status extra, the productId extra is put in the search box and
        // submitted, which runs onQueryTextSubmit and fetches the first page without user input;
        // initialise must run first so editsearch is set.
        if (getIntent().hasExtra("status")) {
            editsearch.setQuery(getIntent().getStringExtra("productId"), true);
        }
    }

    private void initialise() {

        // Keeps the keyboard hidden on entry so the search box does not raise it straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // icBack and ivMenu refer to the same iv_menu view, which is turned into a black back
        // arrow below and finishes the activity in onClick.
        icBack = findViewById(R.id.iv_menu);
        icBack.setOnClickListener(this);
        rrNoData = findViewById(R.id.rrNoData);
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        edSearch = findViewById(R.id.ed_Main);
        rlsort = findViewById(R.id.rlSort);
        rlfilter = findViewById(R.id.rlFilter);
        editsearch = findViewById(R.id.search);
        editsearch.setOnQueryTextListener(this);
        // Looks up the SearchView's internal text field by its framework id so its text and hint
        // can be recolored black.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchplate = editsearch.findViewById(id);
        searchplate.setTextColor(Color.BLACK);
        searchplate.setHintTextColor(Color.BLACK);
        recyclerView = findViewById(R.id.productRecyclerView);
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        tvSort = findViewById(R.id.textView7);
        tvFilter = findViewById(R.id.textView8);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        ivMenu.setImageResource(R.drawable.ic_back);
        ivMenu.setColorFilter(Color.BLACK);
        rlsort.setOnClickListener(this);
        rlfilter.setOnClickListener(this);
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // When the scroll listener reports the last item reached, the next page is fetched only
        // while loadMore is true, so a short page stops further requests.
        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager) {
            @Override
            public void onScrolledToEnd() {
                Log.e("Position", "Last item reached");
                if (loadMore) {
                    callNewPage();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void callNewPage() {

        // Fetches the page after the current one: offset still holds the pageindex from the last
        // reply and nothing is cleared, so results are appended. Without a network only an error
        // is shown and loadMore stays unchanged, so the next scroll to the end tries again.
        AppUtils.hideSoftKeyboard(mActivity);
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getProductListApi();
        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
    }

    private void sortSearch() {
        // Shows the sort bottom sheet with three radio options; the radio buttons exist only after
        // setContentView and are looked up on the dialog, not the activity layout.
        bottomSheetDialog = new BottomSheetDialog(mActivity);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setContentView(R.layout.inflatebottomsheet);
        Window window = bottomSheetDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so the content behind the sheet is not blurred; the sheet then
        // fills the screen width and wraps its height.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        bottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();
        radioButton1 = bottomSheetDialog.findViewById(R.id.radio1);
        radioButton2 = bottomSheetDialog.findViewById(R.id.radio2);
        radioButton3 = bottomSheetDialog.findViewById(R.id.radio3);
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isChecked guard matters: unchecking the other two buttons fires their
                // listeners with false, and the guard keeps them from launching SortActivity
                // again. A checked option stores its string in sortNewId, opens SortActivity with
                // it and closes this activity.
                if (radioButton1.isChecked()) {
                    sortNewId = getString(R.string.string1);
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
                // Same pattern as the first option, with string2 as the sort value.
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
                // Same pattern again, with string3 as the sort value.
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

    private void getData() {
        // Only the chosen sort value is passed, under the key sortIntentValue; the current query
        // and results are not sent along.
        Intent intent = new Intent(mActivity, SortActivity.class);
        intent.putExtra("sortIntentValue", sortNewId);
        startActivity(intent);
    }

    private void getProductListApi() {
        // Posts {"result": {"text", "pageindex", "sort_id"}} built from the current query, offset
        // and sortId; the reply is parsed only if no newer search was posted in between.
        String URL = "https://shop.example/app/api/SeacrhApi";
        Log.v("getProductListApi", URL);
        JSONObject jsonObjectRoot = new JSONObject();
        JSONObject jsonObjectResult = new JSONObject();
        try {
            jsonObjectResult.put("text", editsearch.getQuery());
            jsonObjectResult.put("pageindex", offset);
            jsonObjectResult.put("sort_id", sortId);
            jsonObjectRoot.put("result", jsonObjectResult);
            Log.v("getProductListApi", jsonObjectRoot.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a fresh root object, so reference equality picks out the latest
        // request. Example: typing "sho" then "shoe" posts two requests; if the "sho" reply
        // arrives second, its root differs from lastRequest and it is dropped, so stale products
        // are not appended.
        lastRequest = jsonObjectRoot;

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObjectRoot)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // only the reply to the latest request is shown
                        if (jsonObjectRoot == lastRequest)
                            parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        AppUtils.hideDialog();
                        // Failures leave productList, offset and loadMore as they were, so a later
                        // scroll to the end retries the same page.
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

    //parse search products list
    private void parseJsondata(JSONObject response) {
        // Expects {"ecommerce": {"res_code", "pageindex", "products": [...], "sorts": [...]}}. A
        // missing key or malformed JSON lands in the catch and its text is shown; products added
        // before the failure stay in productList.
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            String responseCode = jsonObject.getString("res_code");
            if (responseCode.equals("1")) {
                // Storing the returned pageindex is what advances paging, since callNewPage sends
                // it back unchanged.
                offset = jsonObject.getString("pageindex");
                JSONArray jsonArray = jsonObject.getJSONArray("products");
                // More than eight products keeps paging on: a page of 10 sets loadMore true, while
                // a page of 8 or fewer sets it false and stops scroll-triggered requests.
                if (jsonArray.length() > 8) {
                    loadMore = true;
                } else {
                    loadMore = false;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    // Every listed key must be present, even if empty, because getString throws on
                    // a missing key and aborts the loop.
                    map.put("product_name", jsonObject1.getString("product_name"));
                    map.put("final_price", jsonObject1.getString("final_price"));
                    map.put("id", jsonObject1.getString("id"));
                    map.put("price", jsonObject1.getString("price"));
                    map.put("product_discount_amount", jsonObject1.getString("product_discount_amount"));
                    map.put("product_discount_type", jsonObject1.getString("product_discount_type"));
                    map.put("product_image", jsonObject1.getString("product_image"));
                    map.put("cashback_start", jsonObject1.getString("cashback_start"));
                    map.put("cashback_end", jsonObject1.getString("cashback_end"));
                    map.put("cashback_discount_type", jsonObject1.getString("cashback_discount_type"));
                    map.put("cashback_amount", jsonObject1.getString("cashback_amount"));

                    map.put("outofstock", jsonObject1.getString("outofstock"));
                    productList.add(map);
                }
                // An empty list after appending means the search found nothing, so the no-data
                // layout replaces the grid.
                if (productList.size() <= 0) {
                    rrNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    rrNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A total of ten or fewer is taken as a first page, so a new adapter is bound
                    // to productList; larger totals only notify the existing one. Example: a first
                    // reply of 10 gives size 10 and a new adapter, and the next reply of 10 gives
                    // size 20 and a notify.
                    if (productList.size() <= 10) {
                        productAdapter = new ProductAdapter(productList);
                        recyclerView.setAdapter(productAdapter);
                        recyclerView.setNestedScrollingEnabled(true);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }
                }
                //sort check

                JSONArray jsonArray1 = jsonObject.getJSONArray("sorts");
                // Sort options from each reply are appended with status "0"; sortsList is emptied
                // only by a new search or the sort popup's OK.
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put("id", jsonObject1.getString("id"));
                    map.put("sort_name", jsonObject1.getString("sort_name"));
                    map.put("status", "0");
                    sortsList.add(map);
                }

            } else {
                // A res_code other than "1" stops paging and shows the server's res_msg.
                loadMore = false;
                AppUtils.showErrorMessage(rrNoData, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(rrNoData, String.valueOf(e), mActivity);
        }
        // Called after both success and failure, so any dialog AppUtils keeps open is closed
        // either way.
        AppUtils.hideDialog();
    }

    @Override
    public void onClick(View v) {
        // rlSort and textView7 both open the sort sheet, and rlFilter and textView8 both open
        // FilterActivity.
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.rlFilter:
                Intent filter = new Intent(mActivity, FilterActivity.class);
                startActivity(filter);
                break;
            case R.id.rlSort:
                sortSearch();
                break;
            case R.id.textView7:
                sortSearch();
                break;
            case R.id.searchmain: {
                AppUtils.hideSoftKeyboard(mActivity);
                // An empty query only shows an error. Otherwise the lists are cleared and the
                // adapter notified before the network check, so old results disappear even when no
                // request can be sent.
                if (editsearch.getQuery().length() == 0) {
                    AppUtils.showErrorMessage(rrNoData, getString(R.string.errorsearch), mActivity);
                } else {
                    productList.clear();
                    sortsList.clear();
                    if (productAdapter != null)
                        productAdapter.notifyDataSetChanged();
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        offset = "0";
                        getProductListApi();
                    } else {
                        AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
                    }
                }
            }
            break;
            case R.id.textView8:
                Intent filterIntent = new Intent(mActivity, FilterActivity.class);
                startActivity(filterIntent);
                break;

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        productList.clear();
        sortsList.clear();
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            offset = "0";
            productList.clear();
            sortsList.clear();
            getProductListApi();
        } else {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every edit clears the results, but only text of three or more characters is searched:
        // "ab" empties the grid and returns true with no request, while "abc" posts page "0". Each
        // keystroke past two characters posts a request, and the lastRequest check keeps only the
        // newest reply.
        productList.clear();
        sortsList.clear();
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(newText) && newText.length() >= 3) {
            if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                offset = "0";
                productList.clear();
                sortsList.clear();
                getProductListApi();
            } else {
                AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
            }
        } else {
            return true;
        }
        return false;
    }

    //cashback time stamp formatting

    private String getTime(long time) {
        // Formats epoch milliseconds as a 12-hour hh:mm clock time in the device's default time
        // zone, returning "xx" if formatting throws.
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm");
            return simpledateformat.format(new Date(time));
        } catch (Exception e) {
            return "xx";
        }
    }

    private String getDate(long time) {
        // Formats epoch milliseconds as day/month/year with an unpadded month, the same pattern
        // getDateAgo parses back.
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/M/yyyy");
            return simpledateformat.format(new Date(time));
        } catch (Exception e) {
            return "xx";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebinds visible rows on return so heart icons and cashback labels reflect the
            // current favourite table and date; before the first results productAdapter is null,
            // and the resulting exception is caught and logged.
            productAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //add to favourite

    private void addFavApi(String pro_id) {
        // Posts the logged-in user id and a product id to the wishlist endpoint; parseFavdata
        // reads the reply, whose status tells whether the product was added or removed.
        String URL = "https://shop.example/app/api/WishList";
        Log.v("addFavApi", URL);
        JSONObject jsonObjectRoot = new JSONObject();
        JSONObject jsonObjectResult = new JSONObject();
        try {
            jsonObjectResult.put("user_master_id", AppSettings.getString("userId"));
            jsonObjectResult.put("product_master_id", pro_id);
            jsonObjectRoot.put("result", jsonObjectResult);
            Log.v("addFavApi", jsonObjectRoot.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObjectRoot)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseFavdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        AppUtils.hideDialog();
                        // Errors are shown against tvFilter instead of rrNoData, and the local
                        // favourite table is left as it was.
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

    //parse fav products list
    private void parseFavdata(JSONObject response) {
        // On res_code "1" the reply's status "1" or "2" picks the added or removed message, and
        // any other status shows none. The local favourite table is then rebuilt from the server's
        // wish_list_product list. The adapter is notified at the end so every row rechecks
        // checkRecordExist and redraws its heart.
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            String responseCode = jsonObject.getString("res_code");
            if (responseCode.equals("1")) {
                if (jsonObject.getString("status").equals("1"))
                    AppUtils.showErrorMessage(tvFilter, "Product Added to Wishlist", mActivity);
                else if (jsonObject.getString("status").equals("2"))
                    AppUtils.showErrorMessage(tvFilter, "Product Removed from Wishlist", mActivity);
                JSONArray jsonArray = jsonObject.getJSONArray("wish_list_product");
                // Removing the table first makes it mirror the reply, so a product missing from
                // wish_list_product loses its red heart.
                DatabaseController.removeTable("favourite");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put(TableFavourite.favouriteColumn.productId.toString(), jsonObject1.getString("product_id"));
                    DatabaseController.insertData(cv, "favourite");
                }
            } else {
                AppUtils.showErrorMessage(tvFilter, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            AppUtils.showErrorMessage(tvFilter, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        productAdapter.notifyDataSetChanged();
    }

    ///alert popup
    private void AlertPopUp() {
        // Full-screen translucent dialog listing sortsList; tapping a row marks it chosen and sets
        // sortId, and OK reruns the search from page "0" with that sortId.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertsort);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvcancel = dialog.findViewById(R.id.tvcancel);
        TextView tvAlertMsg = dialog.findViewById(R.id.tvAlertMsg);
        ListView listView = dialog.findViewById(R.id.listView);
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clears both lists and resets to page "0" so the sorted results replace the old
                // ones instead of being appended.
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
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sortAdapter = new SortAdapter(mActivity, sortsList) {
            @Override
            protected void catClick(View view, String position) {
                // Replaces every entry with a copy whose status is "0", then replaces the tapped
                // one with status "1", so only the tapped option is marked. Example: tapping
                // position "2" sets sortId to the id at index 2 and marks only that entry.
                for (int pos = 0; pos < sortsList.size(); pos++) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("id", sortsList.get(pos).get("id"));
                    hashMap.put("sort_name", sortsList.get(pos).get("sort_name"));
                    hashMap.put("status", "0");
                    sortsList.set(pos, hashMap);
                }
                sortId = sortsList.get(Integer.parseInt(position)).get("id");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", sortsList.get(Integer.parseInt(position)).get("id"));
                hashMap.put("sort_name", sortsList.get(Integer.parseInt(position)).get("sort_name"));
                hashMap.put("status", "1");
                sortsList.set(Integer.parseInt(position), hashMap);
                sortAdapter.notifyDataSetChanged();
            }
        };
        listView.setAdapter(sortAdapter);
    }

    /**
     * Caches one grid cell's views so onBindViewHolder can fill them without repeated lookups.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvFPrice, tvPrice, tvDiscount, tvCashback;
        ImageView ivPic, icWishlist;
        RelativeLayout linearLayout, rlStock;

        public FavNameHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.layout_item);
            rlStock = itemView.findViewById(R.id.rlStock);
            ivPic = itemView.findViewById(R.id.ivProduct);
            icWishlist = itemView.findViewById(R.id.ic_wishlist);
            tvName = itemView.findViewById(R.id.tvProductName);
            tvFPrice = itemView.findViewById(R.id.tvFPrice);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvDiscount = itemView.findViewById(R.id.tvDiscount);
            tvCashback = itemView.findViewById(R.id.tvCashback);

        }
    }

    //product Adapter
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder> {

        /**
         * Points at the list passed to the constructor, which is productList, so changes to
         * productList show here once the adapter is notified.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        public ProductAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            //LayoutInflater is used to inflate layout inside other layouts. Think of it as inverse of findViewById.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            //Now we inflate the layout to a view.
            View view = inflater.inflate(R.layout.inflate_product, parent, false);
            return new FavNameHolder(view);
        }

        @Override
        public void onBindViewHolder(final FavNameHolder holder, final int position) {

            // Order matters: startdate, enddate and tvCashback must be set for this row before
            // getDateAgo runs, since it reads them instead of taking them as arguments.
            startdate = data.get(position).get("cashback_start");
            enddate = data.get(position).get("cashback_end");
            Log.v("add_date123",startdate);
            // cashback label of the item being bound
            tvCashback = holder.tvCashback;
            getDateAgo(position);
            // An empty outofstock value hides the out-of-stock overlay, and any other value shows
            // it.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }
            holder.tvName.setText(data.get(position).get("product_name"));
            // Discount type "1" is a flat amount and "2" a percentage; both show the final price
            // with the original price struck through. Any other type shows only the final price
            // and blanks the discount and original-price fields.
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
                // Images load only for a non-empty URL; a row without one keeps whatever its image
                // view already shows.
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // A red heart means the product id is in the local favourite table, which parseFavdata
            // rebuilds after each wishlist call.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }

            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wishlist changes need a non-empty userId and a verified setting containing
                    // "1"; otherwise a login prompt is shown.
                    if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvFilter, getString(R.string.errorInternet), mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(tvFilter, "Kindly login first", mActivity);
                    }
                }
            });

            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product page for this row's id, with the from extra set to "1".
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", data.get(position).get("id"));
                    intent.putExtra("from", "1");
                    startActivity(intent);
                }
            });
        }

        /**
         * Because each position gets its own view type, RecyclerView never reuses a holder built
         * for one position at another.
         */
        @Override
        public int getItemViewType(int position) {
            //To use this with the recyclerview we just return the position. We will have to make sure that while inflating the layout
            //we fetch the data from the right position.
            return position;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        //shows the cashback label when today lies within the item's cashback period

        public int getDateAgo(int pos) {
            // Compares whole days: today, the start and the end are each formatted as dd/M/yyyy
            // and parsed back, which drops the time of day. cashback_start and cashback_end are
            // Unix seconds, multiplied by 1000 for milliseconds. Example: a start on day 3 at
            // 18:00 and an end on day 5 at 09:00 become midnight of days 3 and 5, so the label
            // shows on days 3, 4 and 5.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy");
            String formattedDate = simpleDateFormat.format(calendar.getTime());
            Log.e("formattedDate", formattedDate);
            try {
                Log.e("formattedDate1", formattedDate);

                // Either bound being empty means no cashback window, so the label is hidden.
                if (startdate.isEmpty() || enddate.isEmpty()) {
                    tvCashback.setVisibility(View.GONE);
                } else {
                    // The multiplication is done in long arithmetic, so large second counts do not
                    // overflow. A non-numeric value throws NumberFormatException, which is logged
                    // and leaves the label's visibility as it was.
                    long startMillis = Long.parseLong(startdate) * 1000;
                    long endMillis = Long.parseLong(enddate) * 1000;
                    notify_time = getTime(startMillis);
                    notify_time1 = getTime(endMillis);
                    date = getDate(startMillis);
                    date1 = getDate(endMillis);

                    day = date;
                    day1 = date1;
                    Date d1 = simpleDateFormat.parse(day1);
                    Log.e("d1", d1.toString());

                    Date d = simpleDateFormat.parse(day);

                    Date currentDate = simpleDateFormat.parse(formattedDate);

                    Log.e("d2", d.toString());

                    Log.e("time1234", String.valueOf(currentDate.getTime()));
                    // Both comparisons are inclusive, so a cashback that starts and ends on the
                    // same day shows for that whole day.
                    if (currentDate.getTime() >= (d.getTime()) && currentDate.getTime() <= (d1.getTime())) {
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                        // cashback_discount_type "1" shows a fixed amount prefixed with "rs.", and
                        // any other type shows a percentage.
                        if (data.get(pos).get("cashback_discount_type").equals("1")) {
                            tvCashback.setText("rs." + data.get(pos).get("cashback_amount") + " Cashback");
                        } else {
                            tvCashback.setText(data.get(pos).get("cashback_amount") + "% Cashback");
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
}
