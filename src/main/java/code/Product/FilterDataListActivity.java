/*
 * Shows a two-column grid of products returned by the filter endpoint, loads more pages as the
 * user scrolls, and lets the user open product details, toggle wishlist entries, sort or refilter.
 * The first page is not requested here: it is read from the response already held in
 * AppConstants.jsonObject. Later pages are requested by hitFilterApi, which stores each response
 * back into that same field before filterResponse parses it and appends rows to productList. The
 * offset and loadMore fields carry paging state between these calls. The adapter reads productList
 * directly, so appending rows and then calling notify is enough to show them. Wishlist taps post
 * to the server and then rebuild the local favourite table, which the adapter reads to pick each
 * heart icon.
 */
package code.Product;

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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.Adapter.SortAdapter;
import code.Common.EndScrollListener;
import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Filter.FilterActivity;
import code.Filter.SortActivity;
import code.Main.LoginActivity;
import code.Search.SearchActivity;
import code.utils.AppConstants;
import code.utils.AppUrls;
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

/**
 * Implements OnClickListener so that one switch in onClick handles the header icons and the sort
 * and filter bars.
 */
public class FilterDataListActivity extends BaseActivity implements View.OnClickListener
{
    ImageView ivMenu, ivSearch, ivCart;
    RecyclerView recyclerView;
    Typeface typeface;
    ProductAdapter productAdapter;
    /**
     * Rows parsed from every page loaded so far, one map of string fields per product; the adapter
     * is given this same list object, not a copy.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    /**
     * Sort options for AlertPopUp's list; each map carries an id, a sort_name and a status of "0"
     * or "1".
     */
    ArrayList<HashMap<String, String>> sortsList = new ArrayList<>();
    GridLayoutManager mGridLayoutManager;
    /**
     * Page index sent in the next filter request; it is replaced by the pageindex the server
     * returns and reset to "0" when AlertPopUp rebuilds the list.
     */
    String offset = "0";
    /**
     * Cleared when a page holds eight products or fewer, or when the server reports failure, which
     * stops the scroll listener from asking for more.
     */
    boolean loadMore = true;
    TextView tvCount, tvSort, tvFilter, tvCashback;
    RelativeLayout rrNoData, rlFilter, rlSort;
    JSONObject response, jsonObject1;
    SortAdapter sortAdapter;
    BottomSheetDialog bottomSheetDialog;
    RadioButton radioButton1, radioButton2, radioButton3;
    /**
     * sortId records the row picked in AlertPopUp's list; sortNewId holds the radio choice passed
     * on to SortActivity.
     */
    String sortId = "", sortNewId;
    /**
     * Cashback window of the row being bound, as epoch seconds held in strings; onBindViewHolder
     * writes these just before getDateAgo reads them.
     */
    String enddate;
    String startdate;
    /**
     * These fields are static, so every instance shares them; getDateAgo overwrites the time and
     * date strings for each row it binds.
     */
    public static int date_time;
    public static String notify_time;
    public static String notify_time1;
    public static String date1;
    public static String date_time1;
    public static String date;
    static String day;
    static String day1;
    /**
     * Set by getDateAgo to whether the most recently bound row falls inside its cashback window.
     */
    Boolean cashbacktime = false;

    /**
     * Millisecond sizes are built up in steps: a minute is 60,000, an hour 3,600,000 and a day
     * 86,400,000.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterdatalist);

        // All view lookups, listener wiring and the first load happen in findById.
        findById();
    }

    private void findById()
    {
        rrNoData = (RelativeLayout) findViewById(R.id.rrNoData);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        recyclerView = (RecyclerView) findViewById(R.id.productRecyclerView);
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvSort = (TextView) findViewById(R.id.textView7);
        tvFilter = (TextView) findViewById(R.id.textView8);
        rlFilter = (RelativeLayout) findViewById(R.id.rlFilter);
        rlSort = (RelativeLayout) findViewById(R.id.rlSort);

        TextView tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvHeaderText.setText(getString(R.string.productlist));
        tvHeaderText.setTextColor(Color.WHITE);


        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        rlFilter.setOnClickListener(this);
        rlSort.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvFilter.setOnClickListener(this);

        ivMenu.setImageResource(R.drawable.ic_back);

        // Two products per row; the same manager is handed to the end-of-scroll listener so it can
        // tell when the last item is visible.
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);

        productList.clear();
        sortsList.clear();

        // The first page needs no request, because filterResponse parses the response already
        // stored in AppConstants.jsonObject; the network check only decides between parsing it and
        // showing the offline message.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity))
        {
            filterResponse();
        } else
        {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
        }

        // Fires when the grid reaches its end, and fetches the next page only while loadMore
        // holds.
        recyclerView.addOnScrollListener(new EndScrollListener(mGridLayoutManager)
        {
            @Override
            public void onScrolledToEnd()
            {
                Log.e("Position", "Last item reached");
                if (loadMore)
                {
                    callNewPage();
                }

            }
        });
    }

    /**
     * Fetches the next page only when a connection is available; otherwise the offline message is
     * shown over rrNoData.
     */
    protected void callNewPage()
    {
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity))
        {
            hitFilterApi();
        } else
        {
            AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);

        }
    }

    // Asks for the next page of the filter that FilterActivity last sent
    private void hitFilterApi()
    {
        try
        {
            // Writes the current offset into the shared request's result object, so the same
            // filter body is reused with only the page changed; if the result object is missing,
            // the exception is printed and the request is still sent.
            AppConstants.filterRequest.getJSONObject("result").put("pageindex", offset);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.getFilterData)
                .addJSONObjectBody(AppConstants.filterRequest)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Storing the response in the shared field lets filterResponse, which
                        // takes no argument, parse this page.
                        AppConstants.jsonObject = response;
                        filterResponse();
                    }

                    @Override
                    public void onError(ANError error)
                    {
                        // A non-zero code means the server answered with an error status, and that
                        // number is shown; a zero code means no response arrived, so the library's
                        // detail text is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorCode()), mActivity);
                        } else {
                            AppUtils.showErrorMessage(rrNoData, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Parses AppConstants.jsonObject, updates the paging state and appends its products to
     * productList.
     */
    private void filterResponse()
    {
        try
        {
            jsonObject1 = AppConstants.jsonObject.getJSONObject("ecommerce");
            // Only res_code "1" counts as success; any other value just stops further paging.
            if (jsonObject1.getString("res_code").equals("1"))
            {
                // The server's page index is kept so that hitFilterApi sends it back with the next
                // request.
                offset = jsonObject1.getString("pageindex");


                JSONArray jsonArray = jsonObject1.getJSONArray("products");
                // More than eight products on a page is taken to mean another page may follow: a
                // page of 10 keeps loadMore true, while a page of 8 sets it false.
                if (jsonArray.length() > 8)
                {
                    loadMore = true;
                } else
                {
                    loadMore = false;
                }
                // Each product becomes a map of twelve string fields; a product missing any of
                // them makes getString throw, which ends the loop in the catch below and keeps the
                // rows added before it.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    HashMap<String, String> cathash = new HashMap<>();
                    cathash.put("product_name", jobj.getString("product_name"));
                    cathash.put("final_price", jobj.getString("final_price"));
                    cathash.put("id", jobj.getString("id"));
                    cathash.put("price", jobj.getString("price"));
                    cathash.put("product_discount_amount", jobj.getString("product_discount_amount"));
                    cathash.put("product_discount_type", jobj.getString("product_discount_type"));
                    cathash.put("product_image", jobj.getString("product_image"));
                    cathash.put("cashback_start", jobj.getString("cashback_start"));
                    cathash.put("cashback_end", jobj.getString("cashback_end"));
                    cathash.put("cashback_discount_type", jobj.getString("cashback_discount_type"));
                    cathash.put("cashback_amount", jobj.getString("cashback_amount"));
                    cathash.put("outofstock", jobj.getString("outofstock"));


                    productList.add(cathash);
                }
                // An empty list after parsing shows the no-data layout instead of the grid.
                if (productList.size() <= 0)
                {
                    rrNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else
                {
                    rrNoData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Up to 40 rows, a new adapter is built over productList and attached; past
                    // 40, the existing adapter is only notified. With pages of ten, the first four
                    // responses each attach a new adapter, and the fifth, which brings the list to
                    // 50, only notifies.
                    if (productList.size() > 40)
                    {
                        productAdapter.notifyDataSetChanged();

                    } else
                    {
                        productAdapter = new ProductAdapter(productList);
                        recyclerView.setAdapter(productAdapter);
                        recyclerView.setNestedScrollingEnabled(true);
                    }
                }

            } else
            {
                loadMore = false;
            }

        } catch (Exception e)
        {
        }

        // The progress dialog is hidden whether parsing succeeded or threw, because the catch
        // above swallows every exception.
        AppUtils.hideDialog();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_menu:
                finish();
                break;

            case R.id.ivCart:
                // The cart opens only for a logged-in user whose verified flag does not contain
                // "0"; an empty userId or an unverified account goes to the login screen instead.
                if (AppSettings.getString("userId").isEmpty())
                {
                    Intent i = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i);
                } else if ((AppSettings.getString("verified")).contains("0"))
                {
                    Intent i = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i);
                } else
                {
                    Intent i = new Intent(getBaseContext(), CartListActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.searchmain:
                Intent i= new Intent(getBaseContext(), SearchActivity.class);
                startActivity(i);
                break;

            // The sort bar and its label both open the sort sheet, and the filter bar and its
            // label both open FilterActivity.
            case R.id.textView7:
                Showfilter();
                break;

            case R.id.rlSort:
                Showfilter();
                break;

            case R.id.rlFilter:
                startActivity(new Intent(mActivity, FilterActivity.class));
                break;

            case R.id.textView8:
                startActivity(new Intent(mActivity, FilterActivity.class));
                break;
        }
    }

    /**
     * Binds productList rows into grid cells; its data is the activity's own list, so rows
     * appended by filterResponse appear after a notify call.
     */
    private class ProductAdapter extends RecyclerView.Adapter<FavNameHolder>
    {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public ProductAdapter(ArrayList<HashMap<String, String>> data)

        {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product, parent, false);
            return new FavNameHolder(view);
        }

        @Override
        public void onBindViewHolder(final FavNameHolder holder, final int position)
        {
            // The cashback dates and this cell's label reach getDateAgo through activity fields,
            // so these assignments must come before the call.
            startdate = data.get(position).get("cashback_start");
            enddate = data.get(position).get("cashback_end");
            Log.v("add_date123", startdate);
            tvCashback = holder.tvCashback;
            getDateAgo(position);

            // Any non-empty outofstock value shows the out-of-stock overlay; only an empty string
            // hides it.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }

                holder.tvName.setText(data.get(position).get("product_name"));
               // Discount type "1" is a flat amount and "2" is a percentage; any other type leaves
               // the discount text blank.
               if (data.get(position).get("product_discount_type").equals("1")) {
                    holder.tvDiscount.setText("Flat QR "+data.get(position).get("product_discount_amount")+ " off");
                } else if (data.get(position).get("product_discount_type").equals("2")) {
                    holder.tvDiscount.setText(data.get(position).get("product_discount_amount")+ "% off");
                } else {
                    holder.tvDiscount.setText("");
                }
             // Equal prices, compared as text while ignoring case, mean there is no reduction, so
             // the discount text set just above and the old price are both cleared; otherwise the
             // original price is shown struck through beside the final one.
             if(data.get(position).get("final_price").equalsIgnoreCase(data.get(position).get("price")))
             {
                  holder.tvFPrice.setText("QR "+data.get(position).get("final_price"));
                   holder.tvDiscount.setText("");
                  holder.tvPrice.setText("");
             }
            else
              {
                  holder.tvFPrice.setText("QR "+data.get(position).get("final_price"));
                  holder.tvPrice.setText("QR "+data.get(position).get("price"));
                  holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
              }

                try {
                // The image is loaded only when a non-empty path is present, and the placeholder
                // shows until it arrives.
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()){

                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // The heart colour comes from the local favourite table, not the server, so it matches
            // whatever parseFavdata last stored.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }
            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wishlist changes need a non-empty userId and a verified flag containing "1";
                    // the server reply then says whether the product was added or removed.
                    if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvCount, getString(R.string.errorInternet), mActivity);
                        }

                    } else {
                        AppUtils.showErrorMessage(tvCount, "Kindly login first", mActivity);
                    }
                }
            });


            // Tapping a cell opens the details screen for that row's product id, with from set to
            // "1".
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", data.get(position).get("id"));
                    intent.putExtra("from", "1");
                    startActivity(intent);
                }
            });
        }

        // Shows the cashback label while today lies between the product's cashback start and end dates
        public int getDateAgo(final  int position) {

            // Today's date is formatted and then parsed back with the same day/month/year pattern,
            // which drops the time of day, so all three dates compare at midnight.
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
            final String formattedDate = sdf.format(cal.getTime());

            Log.e("formattedDate", formattedDate);


            try {
                Log.e("formattedDate1", formattedDate);

                // An empty start or end hides the label without parsing anything.
                if (startdate.isEmpty() || enddate.isEmpty()) {
                    tvCashback.setVisibility(View.GONE);
                } else {
                    // Server values are epoch seconds; multiplying by 1000 gives the milliseconds
                    // Date expects, so "1500" becomes 1,500,000.
                    long notificationtime = Long.parseLong(startdate) * 1000L;
                    long notificationtime1 = Long.parseLong(enddate) * 1000L;


                    notify_time = getTime(notificationtime);
                    notify_time1 = getTime(notificationtime1);
                    date = getDate(notificationtime);
                    date1 = getDate(notificationtime1);

                    day = date;
                    day1 = date1;

                    SimpleDateFormat dates = new SimpleDateFormat("dd/M/yyyy");

                    Date d1 = dates.parse(day1);
                    Log.e("d1", d1.toString());
                    Date d = dates.parse(day);

                    Date currentDate = dates.parse(formattedDate);
                    Log.e("d2", d.toString());
                    Log.e("time1234", String.valueOf(currentDate.getTime()));

                    // Both ends of the window are inclusive, so the label shows on the start day
                    // and on the end day; type "1" prints a fixed amount and any other type prints
                    // a percentage.
                    if (currentDate.getTime() >= d.getTime() && currentDate.getTime() <= d1.getTime()) {
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                        if (data.get(position).get("cashback_discount_type").equals("1")) {
                            tvCashback.setText("rs." + data.get(position).get("cashback_amount") + " Cashback");
                        } else {
                            tvCashback.setText(data.get(position).get("cashback_amount") + "% Cashback");
                        }
                    } else {
                        cashbacktime = false;
                        tvCashback.setVisibility(View.GONE);
                    }
                }
               // The same constant is returned on every path, and onBindViewHolder discards it.
               return 123;
            } catch (ParseException | NumberFormatException e1) {
                Log.e("dateException", e1.toString());

                e1.printStackTrace();
            }

            return 123;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is only reused
            // for the row it was created for.
            return position;
        }
    }

    /**
     * Holds one grid cell's views, looked up once when the cell is created.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder
    {
        TextView tvName, tvPrice, tvFPrice, tvDiscount, tvCashback;
        RelativeLayout linearLayout, rlStock;
        ImageView ivPic, icWishlist;

        public FavNameHolder(View v) {
            super(v);
            linearLayout = (RelativeLayout) v.findViewById(R.id.layout_item);
            ivPic = (ImageView) v.findViewById(R.id.ivProduct);
            icWishlist = (ImageView) v.findViewById(R.id.ic_wishlist);
            tvName = (TextView) v.findViewById(R.id.tvProductName);
            tvFPrice = (TextView) v.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) v.findViewById(R.id.tvDiscount);
            tvCashback = (TextView) v.findViewById(R.id.tvCashback);
            rlStock = (RelativeLayout) v.findViewById(R.id.rlStock);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // cartCount must hold an integer string; the badge shows only for a positive count.
        int count = Integer.parseInt(AppSettings.getString("cartCount"));
        if (count > 0)
        {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(count));
        }
        else
        {
            tvCount.setVisibility(View.GONE);
        }
        try
        {
            // Rebinding refreshes hearts and prices after the user returns from other screens; if
            // no adapter has been set yet, the resulting exception is caught and printed.
            productAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Posts the user and product ids inside a result object; the reply goes to parseFavdata, which
     * also hides the progress dialog shown here.
     */
    private void addFavApi(String productId)
    {
        AppUtils.showRequestDialog(mActivity);

        Log.v("addFavApi", "https://shop.example/app/api/WishList");
        JSONObject parent = new JSONObject();
        JSONObject object = new JSONObject();
        try
        {
            object.put("user_master_id", AppSettings.getString("userId"));
            object.put("product_master_id", productId);
            parent.put("result", object);
            Log.v("addFavApi", parent.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop.example/app/api/WishList")
                .addJSONObjectBody(parent)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        parseFavdata( response );
                    }

                    @Override
                    public void onError(ANError error)
                    {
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
     * Reports the wishlist change, copies the server's wishlist into the local favourite table and
     * rebinds the grid.
     */
    private void parseFavdata(JSONObject response)
    {
        Log.d("response ", response.toString());


        try
        {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1"))
            {

                // Status "1" means the product was added and "2" that it was removed; any other
                // status shows no message.
                if(jsonObject.getString("status").equals("1"))
                {
                    AppUtils.showErrorMessage(tvCount, "Product Added to Wishlist", mActivity);
                }
                else if(jsonObject.getString("status").equals("2"))
                {
                    AppUtils.showErrorMessage(tvCount, "Product Removed from Wishlist", mActivity);
                }


                JSONArray jsonArray = jsonObject.getJSONArray("wish_list_product");
                // The whole favourite table is dropped and refilled from the returned
                // wish_list_product array, so the local copy mirrors the server list rather than
                // being patched one product at a time.
                DatabaseController.removeTable("favourite");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject cobj = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(TableFavourite.favouriteColumn.productId.toString(), cobj.getString("product_id"));
                    DatabaseController.insertData(contentValues, "favourite");
                }

            } else
            {
                AppUtils.showErrorMessage(tvCount, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        }
        catch (Exception e)
        {
            // Any parsing failure is shown to the user as the exception's text.
            AppUtils.showErrorMessage(tvCount, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        // Rebinding after the table has been rewritten updates every heart icon.
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a sheet of three sort choices; picking one hands its value to SortActivity and closes
     * this screen.
     */
    private void Showfilter()
    {
        bottomSheetDialog = new BottomSheetDialog(mActivity);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setCancelable(true);  //Outside Click Cancelable.
        bottomSheetDialog.setContentView(R.layout.inflatebottomsheet);
        Window window = bottomSheetDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so the content behind the sheet is not blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        bottomSheetDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();
        radioButton1 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio1);
        radioButton2 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio2);
        radioButton3 = (RadioButton) bottomSheetDialog.findViewById(R.id.radio3);

        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The buttons are kept mutually exclusive by hand; unchecking the other two fires
                // their listeners, which do nothing because their isChecked test fails.
                if(radioButton1.isChecked())
                {
                    sortNewId = getString(R.string.string1);
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    getData();
                    // getData starts SortActivity before finish, so the sorted list replaces this
                    // screen rather than stacking on top of it.
                    finish();

                }
            }
        });

        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(radioButton2.isChecked())
                {
                    sortNewId = getString(R.string.string2);
                    radioButton1.setChecked(false);
                    radioButton3.setChecked(false);
                    getData();
                    finish();
                }

            }
        });

        radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(radioButton3.isChecked())
                {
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
     * Passes the chosen sort value to SortActivity under the key sortIntentValue.
     */
    private void getData()
    {
        Intent intent = new Intent(mActivity, SortActivity.class);
        intent.putExtra("sortIntentValue", sortNewId);
        startActivity(intent);
    }

    /**
     * Shows a full-screen dialog listing sortsList; OK rebuilds the product list from the stored
     * response, and Cancel only dismisses the dialog.
     */
    private void AlertPopUp()
    {
        final Dialog dialog = new Dialog(FilterDataListActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alertsort);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        final TextView tvcancel = (TextView) dialog.findViewById(R.id.tvcancel);
        final TextView tvAlertMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        dialog.show();
        //**************** Ok Click Alert_pop ***************
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

                // Clearing both lists and resetting offset to "0" before reparsing keeps rows from
                // being appended twice.
                productList.clear();
                sortsList.clear();
                offset = "0";
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity))
                {
                    filterResponse();
                } else
                {
                    AppUtils.showErrorMessage(rrNoData, getString(R.string.errorInternet), mActivity);
                }
            }
        });
        //**************** Cancel Click Alert_pop ***************
        tvcancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // catClick receives the tapped row index as a string.
        sortAdapter = new SortAdapter(mActivity, sortsList)
        {
            @Override
            protected void catClick(View v, String position)
            {

                // Every row is rewritten with status "0", and then only the tapped one gets "1",
                // so exactly one sort stays marked; tapping index 2 of three rows leaves the
                // statuses as 0, 0, 1.
                for (int i = 0; i < sortsList.size(); i++)
                {
                    HashMap<String, String> cathash = new HashMap<>();
                    cathash.put("id", sortsList.get(i).get("id"));
                    cathash.put("sort_name", sortsList.get(i).get("sort_name"));
                    cathash.put("status", "0");
                    sortsList.set(i, cathash);
                }

                // Remembers the id of the tapped sort.
                sortId = sortsList.get(Integer.parseInt(position)).get("id");

                HashMap<String, String> cathash = new HashMap<>();
                cathash.put("id", sortsList.get(Integer.parseInt(position)).get("id"));
                cathash.put("sort_name", sortsList.get(Integer.parseInt(position)).get("sort_name"));
                cathash.put("status", "1");
                sortsList.set(Integer.parseInt(position), cathash);

                sortAdapter.notifyDataSetChanged();
            }
        };
        listView.setAdapter(sortAdapter);
    }

    /**
     * Formats a millisecond time as hours and minutes on a 12-hour clock in the device's default
     * time zone, returning "xx" if formatting throws.
     */
    private String getTime(long time)
    {
        String us = "";
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm");
            us = (df.format(new Date(time)));
        }
        catch (Exception e)
        {
            us = "xx";
        }
        return us;
    }


    /**
     * Formats a millisecond time with the same day/month/year pattern that getDateAgo parses, with
     * the month not padded, returning "xx" if formatting throws.
     */
    private String getDate(long time)
    {
        String us = "";
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy");
            us = (df.format(new Date(time)));
        }
        catch (Exception e)
        {
            us = "xx";
        }
        return us;
    }


    /**
     * Shows the server's res_msg in a toast when the stored filter response reports success; a
     * JSON error is only printed.
     */
    private void returnfilter()
    {
        try
        {
            jsonObject1 = AppConstants.jsonObject.getJSONObject("ecommerce");
            if (jsonObject1.getString("res_code").equals("1"))
            {
                Toast.makeText(this, "" + jsonObject1.getString("res_msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

}
