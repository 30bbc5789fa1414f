/*
 * Shows one product's detail screen and lets the user pick a size variant, a colour, left and
 * right lens powers and quantities before adding to the cart or favourites. On creation it binds
 * views, reads the product id from the launching intent and sends JSON POST requests for details,
 * colours and left and right powers; each reply is parsed on the listener into shared lists and
 * fields. parseJsondata fills productList and the static prodId/prodWeight lists behind the weight
 * spinner, and picking a spinner entry or a colour replaces productId and redraws price, stock and
 * cashback. The power popup stores the chosen powers in leftPower/rightPower, which the
 * add-to-cart and quantity-update requests then send. The heart icon always mirrors the local
 * favourite table, which parseFavdata rebuilds from the server's wish list.
 */
package code.Product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Main.LoginActivity;
import code.Search.SearchActivity;
import code.utils.AppConstants;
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
 * Implements View.OnClickListener so the header, cart, share, favourite and bottom action views
 * all route through one onClick switch keyed on view id; the quantity steppers and the popup use
 * their own anonymous listeners instead.
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    TextView tvleft, tvUnit;

    ViewPager mPager;

    TextView tvRight;
    TextView tvPrice;
    LinearLayout llLeft, llRight;
    TextView tvCount;
    TextView tvStock;
    RecyclerView listColor;
    TextView tvDetails;
    LinearLayout llShare, llFavourite;
    TextView headerText;
    TextView tvCashback;
    TextView tvDiscount;
    TextView tvProductName, tvDiameter, tvBaseCurve, textViewBuyNow, tvLensMaterial, tvLensSegment, textViewAddToCart, text_action_bottom4;
    /**
     * Static, so these layouts outlive the instance and are shared by every instance of this
     * screen; findById reassigns them on each creation, and the popup's done button switches their
     * visibility.
     */
    public static RelativeLayout rrdetail;
    public static RelativeLayout rrFirstLayout, rrsecondLayout;
    ImageView ivProductImage, ivCart, ivHeart;
    TextView tvQuantityCount11, tvQuantityCount21, tvQuantityCount31,tvReplace;
    TextView tvFPrice11, tvFPrice2, tvFPrice,tvdetailpackage,tvdetailReplacement;
    TextView typeName, typeName1, typeName2;
    RecyclerView rightrecyclerView, leftrecyclerView;
    RightPowerAdapter rightPowerAdapter;
    LeftPowerAdapter leftPowerAdapter;
    View view1, view2, view3;
    TextView rightText, leftText;
    ImageView imageView31, imageView32, imageView33;
    ImageView imageView21, imageView22, imageView23,mainImageView;
    /**
     * An empty string means no power has been chosen; the third quantity row refuses to change
     * while both are empty, and both values go unchanged into the cart requests.
     */
    String leftPower = "", rightPower = "", leftVariable = "";
    private static int quantityValue;
    LinearLayout linearLayout1, linearLayout2;
    ArrayList<HashMap<String, String>> cartList = new ArrayList<>();
    ArrayList<HashMap<String, String>> leftPowerList = new ArrayList<>();
    ArrayList<HashMap<String, String>> rightPowerList = new ArrayList<>();
    /**
     * Row i holds the same variant as prodId i and prodWeight i, and is also spinner position i;
     * row 0 is the main product and the rest come from the response's product_list.
     */
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    /**
     * parseJson appends each reply's colours here, and ColorAdapter keeps this same list object,
     * so notifyDataSetChanged shows the appended rows.
     */
    ArrayList<HashMap<String, String>> color = new ArrayList<>();
    /**
     * Stays 0 until the first colour reply has created colorAdapter and the layout manager; after
     * that, replies only notify the existing adapter.
     */
    int set = 0;
    ColorAdapter colorAdapter;
    /**
     * Unit price of the variant shown now; each quantity stepper multiplies its count by this
     * value to get the row total.
     */
    double finalPprice;
    Dialog dialog;
    ImageView ivMenu, ivSearch;
    /**
     * powerValue comes from the product reply: 1 shows linearLayout2 and hides linearLayout1, and
     * any other value does the reverse.
     */
    int powerValue,statusVar;
    Animation startAnimation;

    /**
     * productId starts as the intent extra, then is replaced by the detail reply's id, by the
     * spinner selection and by the selected colour, so cart requests send whichever was set last.
     */
    String productId = "", collectionCategoryName = "", productName = "", finalprice = "";
    /**
     * Filled by getDateAgo with the formatted start/end day and clock time of the current cashback
     * window.
     */
    public static String date, date1, notify_time, notify_time1;
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * Millisecond thresholds used only by getTimeAgo; DAY_MILLIS is 24 × 60 × 60 × 1000 =
     * 86,400,000.
     */
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    static String day, day1;
    /**
     * prodId and prodWeight are parallel lists: the spinner shows prodWeight entries and selecting
     * position i makes prodId i the current productId.
     */
    public static ArrayList<String> prodId = new ArrayList<>();
    public static ArrayList<String> prodWeight = new ArrayList<>();
    Spinner spinner;

    /**
     * True only while today's date falls inside the current variant's cashback window, as decided
     * by getDateAgo.
     */
    Boolean cashbacktime=false;
    /**
     * Raw epoch-second strings from the reply; getDateAgo multiplies them by 1000, and an empty
     * value hides the cashback note.
     */
    String startdate,enddate;



    /**
     * findById runs first because it also reads productId from the intent, which the colour and
     * power requests below send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);

        findById();

        // The three requests run at once and their replies may come back in any order; each one
        // writes only its own list or adapter.
        if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
            hitColorListApi();
            hitSelectLeftPowerApi();
            hitSelectRightPowerApi();
        }else{
            AppUtils.showErrorMessage(tvDetails, getString(R.string.errorConnectionMessage), mActivity);
        }

    }

    /**
     * Binds views and listeners, reads the intent extras, sets up the image pager and quantity
     * steppers, then starts the detail request and sets the heart icon from the local table.
     */
    private void findById() {

        // setNavigationBarColor exists only from API 21, so older devices keep their default
        // navigation bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ProductDetailsActivity.this.getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.white));
        }


        tvleft = findViewById(R.id.tvleftt);
        tvUnit = findViewById(R.id.tvUnit);
        mPager = findViewById(R.id.pager);

        tvRight = findViewById(R.id.tvright);
        tvPrice = findViewById(R.id.tvPrice);
        llLeft = findViewById(R.id.leftEyes);
        llRight = findViewById(R.id.rightEyes);
        tvCount = findViewById(R.id.tvCount);
        tvStock = findViewById(R.id.tvStock);
        listColor = findViewById(R.id.listColor);
        tvDetails = findViewById(R.id.tvDeatils);
        llShare = findViewById(R.id.layout_action1);
        tvCashback = findViewById(R.id.tvCashback);
        tvDiscount = findViewById(R.id.tvDiscount);
        llFavourite = findViewById(R.id.layout_action3);
        tvProductName = findViewById(R.id.tvProductName);
        tvDiameter = findViewById(R.id.tvDiameter1);
        tvBaseCurve = findViewById(R.id.tvBaseCurve1);
        textViewBuyNow = findViewById(R.id.text_action_bottom3);
        tvLensMaterial = findViewById(R.id.tvLensMaterial1);
        tvLensSegment = findViewById(R.id.tvLensSegment1);
        textViewAddToCart = findViewById(R.id.text_action_bottom1);
        text_action_bottom4 = findViewById(R.id.text_action_bottom4);
        headerText = findViewById(R.id.tvHeaderText);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText("Details");
        rrdetail = findViewById(R.id.rrdetail);
        rrFirstLayout = findViewById(R.id.rrFiQrtLayout);
        rrsecondLayout = findViewById(R.id.rQrecondLayout);

        typeName = findViewById(R.id.typeName);
        typeName1 = findViewById(R.id.typeName11);
        typeName2 = findViewById(R.id.typeName12);
        tvQuantityCount11 = findViewById(R.id.tvQuantityCount11);
        tvQuantityCount21 = findViewById(R.id.tvQuantityCount21);
        tvQuantityCount31 = findViewById(R.id.tvQuantityCount31);
        tvFPrice11 = findViewById(R.id.tvFPrice11);
        tvFPrice2 = findViewById(R.id.tvFPrice2);
        tvFPrice = findViewById(R.id.tvFPrice);
        tvReplace=findViewById(R.id.tvreplcae);
        tvdetailpackage=findViewById(R.id.tvdetailpackage1);
        tvdetailReplacement=findViewById(R.id.tvdetailReplacement1);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        ivSearch = findViewById(R.id.searchmain);

        ivProductImage = findViewById(R.id.image1);
        ivCart = findViewById(R.id.ivCart);
        ivHeart = findViewById(R.id.ivHeart);
        imageView31 = findViewById(R.id.imageView31);
        mainImageView = findViewById(R.id.mainImageView);
        imageView32 = findViewById(R.id.imageView32);
        imageView33 = findViewById(R.id.imageView33);
        imageView21 = findViewById(R.id.imageView21);
        imageView22 = findViewById(R.id.imageView22);
        imageView23 = findViewById(R.id.imageView23);
        linearLayout1 = findViewById(R.id.linearLayout1);
        linearLayout2 = findViewById(R.id.linearLayout2);
        ivMenu = findViewById(R.id.iv_menu);


        // getStringExtra returns null when the launcher did not pass the key, and that null is
        // then what the requests send.
        productId = getIntent().getStringExtra("productId");
        productName = getIntent().getStringExtra("productName");
        collectionCategoryName = getIntent().getStringExtra("collectionCategoryName");

        spinner = findViewById(R.id.spinner);

        ivSearch.setOnClickListener(this);
        textViewAddToCart.setOnClickListener(this);
        textViewBuyNow.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        text_action_bottom4.setOnClickListener(this);
        llFavourite.setOnClickListener(this);
        llShare.setOnClickListener(this);

        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);


        ivProductImage.setOnClickListener(this);


        ivMenu.setOnClickListener(this);
        ivMenu.setImageResource(R.drawable.ic_back);
        TextView tv = findViewById(R.id.tvHeaderText);
        tv.setText(getString(R.string.productDetails));

// Both per-eye rows start hidden.
llRight.setVisibility(View.GONE);
llLeft.setVisibility(View.GONE);


        // Shows an animated loading image in the main image slot until parseJsondata hides it once
        // the detail reply arrives.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);


        // Keeps two pages on each side alive; with 40 px side padding, clipToPadding off and a 10
        // px margin, the edges of the neighbouring images stay visible beside the current one.
        mPager.setOffscreenPageLimit(2);
        mPager.setClipToPadding(false);
        mPager.setPadding(40, 0, 40, 0);

        mPager.setCurrentItem(1, true);
        mPager.setPageMargin(10);

        // Plus button for the first quantity row: the count is read back from its TextView, so the
        // view text is the only record of it. Counts stop at 10; for example, 2 becomes 3 and with
        // finalPprice 45.5 the total reads "136.5".
        imageView21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cnt = Integer.parseInt(tvQuantityCount11.getText().toString());
                if (cnt < 10) {
                    cnt = cnt + 1;
                    double d = cnt;

                    d = d * finalPprice;
                    tvFPrice.setText("" + d);
                    tvQuantityCount11.setText(String.valueOf(cnt));

                    // Each step sends the new count for the current productId at once, so the
                    // server sees every tap; when offline, only the on-screen count and total
                    // change.
                    if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                        UpdateCartApi(String.valueOf(cnt), productId);
                    }else{
                        AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                    }



                }
            }
        });
        // Minus button for the first row; counts never go below 1, so tapping at 1 changes nothing
        // and sends nothing.
        imageView31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cnt = Integer.parseInt(tvQuantityCount11.getText().toString());
                if (cnt > 1) {
                    cnt = cnt - 1;
                    double d = cnt;
                    d = d * finalPprice;
                    tvFPrice.setText("" + d);
                    tvQuantityCount11.setText("" + cnt);

                    if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                        UpdateCartApi(String.valueOf(cnt), productId);
                    }else{
                        AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                    }
                }
            }
        });
        // Second row: the same 1 to 10 stepper writes its total into tvFPrice11. AddToCartApi
        // later sends this row's count as right_qty.
        imageView22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cnt = Integer.parseInt(tvQuantityCount21.getText().toString());
                if (cnt < 10) {
                    cnt = cnt + 1;
                    double d = cnt;
                    d = d * finalPprice;
                    tvFPrice11.setText("" + d);
                    tvQuantityCount21.setText(String.valueOf(cnt));

                    if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                        UpdateCartApi(String.valueOf(cnt), productId);
                    }else{
                        AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                    }
                }
            }
        });
        // Minus for the second row, with the same floor of 1 as the first row.
        imageView32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cnt = Integer.parseInt(tvQuantityCount21.getText().toString());
                if (cnt > 1) {
                    cnt = cnt - 1;
                    double d = cnt;
                    d = d * finalPprice;
                    tvFPrice11.setText("" + d);
                    tvQuantityCount21.setText("" + cnt);

                    if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                        UpdateCartApi(String.valueOf(cnt), productId);
                    }else{
                        AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                    }
                }
            }
        });
        // Third row, whose count AddToCartApi sends as left_qty; it only steps once at least one
        // eye power has been chosen, and otherwise it just shows a short toast.
        imageView23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftPower.equals("") && rightPower.equals("")) {
                    Toast.makeText(ProductDetailsActivity.this, "hhhh", Toast.LENGTH_SHORT).show();
                } else {
                    int cnt = Integer.parseInt(tvQuantityCount31.getText().toString());
                    if (cnt < 10) {
                        cnt = cnt + 1;
                        double d = cnt;
                        d = d * finalPprice;
                        tvFPrice2.setText("" + d);
                        tvQuantityCount31.setText(String.valueOf(cnt));

                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            UpdateCartApi(String.valueOf(cnt), productId);
                        } else {
                            AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                        }
                    }
                }
            }
        });
        // Minus for the third row, gated on a chosen power in the same way as its plus button.
        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftPower.equals("") && rightPower.equals("")) {
                    Toast.makeText(ProductDetailsActivity.this, "hshs", Toast.LENGTH_SHORT).show();
                } else {
                    int cnt = Integer.parseInt(tvQuantityCount31.getText().toString());
                    if (cnt > 1) {
                        cnt = cnt - 1;
                        double d = cnt;
                        d = d * finalPprice;
                        tvFPrice2.setText("" + d);
                        tvQuantityCount31.setText("" + cnt);

                        if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                            UpdateCartApi(String.valueOf(cnt), productId);
                        }else{
                            AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
                        }


                    }
                }
            }
        });

        tv.setTextColor(Color.WHITE);


        // Starts the detail request; its reply also rebuilds the spinner and applies variant 0
        // through setValues.
        if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
            getProductDetailApi();
        }else{
            AppUtils.showErrorMessage(tvProductName, getString(R.string.errorInternet), mActivity);
        }

        // The heart is red only when the local favourite table holds this productId, which at this
        // point is still the intent's value.
        if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), productId)) {
            ivHeart.setImageResource(R.drawable.ic_heart_red);
        } else {
            ivHeart.setImageResource(R.drawable.ic_heart_grey);
        }


        //spinner set data
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                productId = prodId.get(i);
                setValues(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //hit getProductDetailApi

    private void getProductDetailApi() {
        // Request body is {"result": {"product_id", "come_from"}}, where come_from is the intent's
        // "from" extra and product_id is whatever productId holds when this is called.
        String url = "https://shop.example/app/api/GetProductDetails";

        Log.v("getProductDetailApi", url);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();


        try {
            childJsonObject1.put("product_id", productId);
            childJsonObject1.put("come_from", getIntent().getStringExtra("from"));
            jsonObject.put("result", childJsonObject1);
            Log.v("getProductDetailApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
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
                        // On failure the shared progress dialog is hidden; the numeric code is
                        // shown only when it is non-zero, which covers HTTP errors, while other
                        // failures are only logged.
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvProductName, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Rebuilds all product state from a detail reply. Every list is cleared first, so calling this
     * again, for example after a colour change, replaces entries instead of duplicating them.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        mainImageView.setVisibility(View.GONE);
        productList.clear();
        prodId.clear();
        prodWeight.clear();
        AppConstants.imageList.clear();
        try {

            JSONObject jsonObject = response.getJSONObject("ecommerce");
            // A res_code of "1" means success; any other value only hides the loader and logs
            // res_msg, leaving labels as they were while the lists stay empty.
            if (jsonObject.getString("res_code").equals("1")) {
                tvProductName.setText(jsonObject.getString("product_name"));
                typeName.setText(jsonObject.getString("product_name"));
                typeName1.setText(jsonObject.getString("product_name"));
                typeName2.setText(jsonObject.getString("product_name"));
                startdate=jsonObject.getString("cashback_start");
                enddate=jsonObject.getString("cashback_end");
                tvdetailpackage.setText(jsonObject.getString("packing"));
                tvdetailReplacement.setText(jsonObject.getString("replacement"));
                tvReplace.setText(jsonObject.getString("replacement"));

                tvLensMaterial.setText(jsonObject.getString("lensMaterial"));
                tvLensSegment.setText(jsonObject.getString("lensSegment"));
                tvDiameter.setText(jsonObject.getString("diameter"));
                tvBaseCurve.setText(jsonObject.getString("baseCurve"));

                // A non-numeric final_price is caught here, so finalPprice and the three totals
                // keep their previous values and parsing goes on.
                try {
                    finalPprice = Double.parseDouble(jsonObject.getString("final_price"));

                    Log.v("finalfprice","QR "+finalPprice);

                    tvFPrice.setText(Double.toString(finalPprice));
                    tvFPrice2.setText(Double.toString(finalPprice));

                    tvFPrice11.setText(Double.toString(finalPprice));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

                productId = jsonObject.getString("id");

                // A non-numeric power throws NumberFormatException, which skips the rest of this
                // block into the outer catch; the spinner rebuild after the try still runs.
                powerValue = Integer.parseInt(jsonObject.getString("power"));

                // Discount type "1" leaves tvDiscount as it was, "2" shows the amount as a
                // percentage such as "10% off", and any other type clears it.
                if (!jsonObject.getString("product_discount_type").equals("1")) {

                    if (jsonObject.getString("product_discount_type").equals("2")) {
                        tvDiscount.setText(jsonObject.getString("product_discount_amount") + "% off");
                    } else {
                        tvDiscount.setText("");
                    }
                }
                // The string comparison treats "100" and "100.0" as different, so in that case the
                // original price is still shown struck through.
                if (jsonObject.getString("price").equalsIgnoreCase(jsonObject.getString("final_price"))) {
                    tvDiscount.setText("");
                    tvPrice.setText("");
                } else {
                    tvPrice.setText("QR" + jsonObject.getString("price"));
                    tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                if (powerValue == 1) {
                    linearLayout1.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.VISIBLE);

                } else {
                    linearLayout2.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.VISIBLE);
                }
                tvDetails.setText("•" + " " + jsonObject.getString("description"));
                tvUnit.setText(jsonObject.getString("weight_litr") + " " + jsonObject.getString("unit"));

                // Main product row; it is the only row that carries "power", because the
                // product_list rows below do not copy that key.
                HashMap<String, String> h = new HashMap<>();
                h.put("id", jsonObject.getString("id"));
                h.put("product_discount_type", jsonObject.getString("product_discount_type"));
                h.put("product_discount_amount", jsonObject.getString("product_discount_amount"));
                h.put("price", jsonObject.getString("price"));
                h.put("final_price", jsonObject.getString("final_price"));
                h.put("weight_litr", jsonObject.getString("weight_litr"));
                h.put("unit", jsonObject.getString("unit"));
                h.put("quantity", jsonObject.getString("quantity"));
                h.put("cashback_start", jsonObject.getString("cashback_start"));
                h.put("cashback_end", jsonObject.getString("cashback_end"));
                h.put("cashback_discount_type", jsonObject.getString("cashback_discount_type"));
                h.put("cashback_amount", jsonObject.getString("cashback_amount"));
                h.put("outofstock", jsonObject.getString("outofstock"));
                h.put("power", jsonObject.getString("power"));


                // Added before the product_list variants, so spinner position 0 and productList
                // row 0 are always the main product.
                prodId.add(jsonObject.getString("id"));
                prodWeight.add(jsonObject.getString("weight_litr") + " " + jsonObject.getString("unit"));

                productList.add(h);

                // Gallery image entries go into the shared AppConstants.imageList, which the pager
                // adapter below reads.
                JSONArray jsonArray = jsonObject.getJSONArray("images");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> h1 = new HashMap<>();
                    h1.put("id", jsonObject1.getString("id"));
                    h1.put("name", jsonObject1.getString("name"));
                    AppConstants.imageList.add(h1);
                }

                JSONArray jsonArray1 = jsonObject.getJSONArray("product_list");

                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    HashMap<String, String> h1 = new HashMap<>();
                    h1.put("id", jsonObject1.getString("id"));
                    h1.put("product_discount_type", jsonObject1.getString("product_discount_type"));
                    h1.put("product_discount_amount", jsonObject1.getString("product_discount_amount"));
                    h1.put("price", jsonObject1.getString("price"));
                    h1.put("final_price", jsonObject1.getString("final_price"));
                    h1.put("weight_litr", jsonObject1.getString("weight_litr"));
                    h1.put("unit", jsonObject1.getString("unit"));
                    h1.put("quantity", jsonObject1.getString("quantity"));
                    h1.put("cashback_start", jsonObject1.getString("cashback_start"));
                    h1.put("cashback_end", jsonObject1.getString("cashback_end"));
                    h1.put("cashback_discount_type", jsonObject1.getString("cashback_discount_type"));
                    h1.put("cashback_amount", jsonObject1.getString("cashback_amount"));
                    h1.put("outofstock", jsonObject1.getString("outofstock"));

                    prodId.add(jsonObject1.getString("id"));
                    prodWeight.add(jsonObject1.getString("weight_litr") + " " + jsonObject1.getString("unit"));

                    productList.add(h1);
                }

                // Tapping an image hands its url over through the static GalleryActivity.url
                // before starting the gallery screen, so the url must be set before startActivity.
                mPager.setAdapter(new ImageAdapter(this, AppConstants.imageList) {
                    @Override
                    protected void viewClick(View view, String url) {
                        GalleryActivity.url = url;
                        startActivity(new Intent(getBaseContext(), GalleryActivity.class));
                    }
                });


            } else {

                mainImageView.setVisibility(View.GONE);

                Log.v("erroer123",String.valueOf(jsonObject.getString("res_msg")));


            }
        } catch (Exception e) {
            Log.v("erroer123",String.valueOf(e));
        }
        // Runs even after a parse failure: it hides the loader, rebuilds the spinner from
        // prodWeight and selects position 0. setValues(0) is called only when productList has a
        // row, because an empty list would throw on get(0).
        AppUtils.hideDialog();
        spinner.setAdapter(new adapter_spinner(getApplicationContext(), R.layout.spinner_textview_rel, prodWeight));
        spinner.setSelection(0);
        if (productList.size() > 0) {
            setValues(0);
        }
    }

    /**
     * Applies variant i of productList to the price, discount, stock, unit, total and cashback
     * views; i must be a valid index.
     */
    public void setValues(int i) {
        if (!productList.get(i).get("product_discount_type").equals("1")) {

            if (productList.get(i).get("product_discount_type").equals("2")) {
                tvDiscount.setText(productList.get(i).get("product_discount_amount") + "% off");
            } else {
                tvDiscount.setText("");
            }
        }
        // Same price rule as in parseJsondata: an exact string match clears both labels, otherwise
        // the original price is shown struck through with this method's own currency prefix.
        if (productList.get(i).get("price").equalsIgnoreCase(productList.get(i).get("final_price"))) {
            tvDiscount.setText("");
            tvPrice.setText("");
        } else {
            tvPrice.setText("₹" + productList.get(i).get("price"));
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Only the exact text "OUT OF STOCK" shows the stock label. The cart buttons check this
        // label's visibility, so it is what blocks adding an out-of-stock variant.
        if (productList.get(i).get("outofstock").equals("OUT OF STOCK")) {
           Log.v("outofstock",productList.get(i).get("outofstock"));
            tvStock.setVisibility(View.VISIBLE);
            tvStock.setText(productList.get(i).get("outofstock"));
        } else {
            tvStock.setVisibility(View.GONE);
        }
        tvUnit.setText(productList.get(i).get("weight_litr") + " " + productList.get(i).get("unit"));
        // A non-numeric final_price leaves finalPprice at the previous variant's value, so the
        // stepper totals would keep the old unit price.
        try {
            finalPprice = Double.parseDouble(productList.get(i).get("final_price"));
            tvFPrice.setText(Double.toString(finalPprice));
            tvFPrice2.setText(Double.toString(finalPprice));
            tvFPrice11.setText(Double.toString(finalPprice));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // Copies the variant's cashback window into the fields getDateAgo reads, so these
        // assignments must come before the call.
        startdate = productList.get(i).get("cashback_start");
        enddate = productList.get(i).get("cashback_end");
        getDateAgo(productList.get(i).get("cashback_amount"),productList.get(i).get("cashback_discount_type"));

    }

    /**
     * Dispatches clicks by view id; the quantity steppers and popup buttons have their own
     * listeners and do not pass through here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.image1:
                break;
            // Opens the cart only for a stored userId whose verified value contains no "0";
            // otherwise it goes to login.
            case R.id.ivCart:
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
            case R.id.searchmain:
                Intent ii=new Intent(getBaseContext(), SearchActivity.class);
                startActivity(ii);
                break;
            // Shares a plain-text message with a store link built from this app's package name,
            // through the system chooser.
            case R.id.layout_action1:

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject test");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out this product on ShopApp! https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                Log.v("pageurl", "Check out this product on ShopApp !  https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            // Favouriting needs a userId and a verified value containing "1". It sends the
            // intent's product id, not the variant or colour productId.
            case R.id.layout_action3:
                if (AppSettings.getString("userId").isEmpty() || !AppSettings.getString("verified").contains("1")) {
                    AppUtils.showErrorMessage(tvCount, "Kindly login first", mActivity);
                } else{
                    if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                        addFavApi(getIntent().getStringExtra("productId"));

                    }else{
                        AppUtils.showErrorMessage(tvCount, getString(R.string.errorInternet), mActivity);
                    }
                }

                break;
            // Buy now only opens the power popup; nothing is sent until add to cart is tapped.
            case R.id.text_action_bottom3:
                showPopup();

                break;

            // Needs a logged-in user whose verified value is not exactly "0"; out-of-stock
            // variants only get a toast, and the request is sent only when the network is
            // available.
            case R.id.text_action_bottom1:
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    if (AppSettings.getString("verified").equals("0")) {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    } else {
                           if(tvStock.getVisibility()== View.VISIBLE){
                            Toast.makeText(this, "This Product is out of stock now", Toast.LENGTH_SHORT).show();
                        }else{
                            if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                                AddToCartApi();
                            }
                        }
                    }
                }

                break;
            // Same checks as the other add-to-cart button, but it also shows a connection error
            // when offline.
            case R.id.text_action_bottom4:
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    if (AppSettings.getString("verified").equals("0")) {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    } else {
                        if(tvStock.getVisibility()== View.VISIBLE){
                            Toast.makeText(this, "This Product is out of stock now", Toast.LENGTH_SHORT).show();
                        }else{
                            if(SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                                AddToCartApi();
                            }else{
                                AppUtils.showErrorMessage(tvDetails, getString(R.string.errorConnectionMessage), mActivity);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Formats epoch milliseconds as hours and minutes on a 12-hour clock with no am/pm marker, in
     * the device time zone; any formatting failure returns "xx".
     */
    private String getTime(long time) {
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            date = sdf.format(new Date(time));
        } catch (Exception e) {
            date = "xx";
        }
        return date;
    }

    /**
     * Formats epoch milliseconds as a two-digit day, an unpadded month and a four-digit year,
     * slash-separated, in the device time zone; a failure returns "xx".
     */
    private String getDate(long time) {
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
            date = sdf.format(new Date(time));
        } catch (Exception e) {
            date = "xx";
        }
        return date;

    }

    @SuppressLint("SimpleDateFormat")
    public int getDateAgo(String amount, String type) {
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat sdf= new SimpleDateFormat("dd/M/yyyy");
        String formattedDate= sdf.format(cal.getTime());

        Log.e("formattedDate", formattedDate);
        try {
            Log.e("formattedDate1", formattedDate);
            // An empty start or end hides the note. A non-numeric value makes parseLong throw
            // NumberFormatException, which the ParseException catch below does not handle.
            if(startdate.isEmpty()||enddate.isEmpty()){
                tvCashback.setVisibility(View.GONE);
            }else{
                long start = Long.parseLong(startdate);
                long end = Long.parseLong(enddate);
                // The reply gives seconds; Date and SimpleDateFormat need milliseconds, so
                // 1,700,000,000 becomes 1,700,000,000,000.
                start = start * 1000;
                end = end * 1000;
                notify_time = getTime(start);
                notify_time1 = getTime(end);
                date = getDate(start);
                date1 = getDate(end);
                day = date;
                day1 = date1;
                Date d1 = sdf.parse(day1);
                Log.e("d1", d1.toString());
                Date d = sdf.parse(day);
                Date d2 = sdf.parse(formattedDate);
                Log.e("d2", d.toString());
                Log.e("time1234", String.valueOf(d2.getTime()));
                // Today is formatted and parsed the same way, so all three values are midnights of
                // their days and compare by whole days.
                if(d2.getTime() >= d.getTime() && d2.getTime() <= d1.getTime()){
                    cashbacktime=true;
                    tvCashback.setVisibility(View.VISIBLE);
                    // Type "1" is a fixed cashback amount, and any other type is shown as a
                    // percentage of the price.
                    if (type.equals("1")) {
                        tvCashback.setText("Note: Cashback of "+ "QR" + amount+" will be return in your wallet within 72 hours.");

                    } else {
                        tvCashback.setText("Note:" + amount + "% Cashback  will be return in your wallet within 72 hours.");
                    }
                }
                else {
                    cashbacktime=false;
                    tvCashback.setVisibility(View.GONE);

                }

            }
        } catch (ParseException e) {
            Log.e("dateException", e.toString());
            e.printStackTrace();
        }
        return 123;
    }


    //method is used for showing the ago message
    public static String getTimeAgo(long time) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }
        final long diff = now - time;
        // Buckets: under 1 minute "just now"; under 2 minutes "a minute ago"; under 50 minutes
        // whole minutes, for example 10.5 minutes gives "10 minutes ago"; under 90 minutes "an
        // hour ago"; then whole hours, so 100 minutes gives 1 and reads "an hour ago" while 5
        // hours reads "5 hours ago".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            long c = diff / HOUR_MILLIS;
            if (c == 1) {
                return "an hour ago";
            } else {
                return c + " hours ago";
            }
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            Log.v("12345689", day);
            return "122";
        }
    }


    /**
     * Refreshes the cart badge and heart every time the screen returns, so changes made on the
     * cart or login screens show up. The stored cartCount must be an integer string, or parseInt
     * throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int count = Integer.parseInt(AppSettings.getString("cartCount"));
        if (count > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(count));
        } else {
            tvCount.setVisibility(View.GONE);
        }

        // Checks the intent's product id, matching what the favourite button sends, so the heart
        // follows the launching product even after a variant or colour change.
        if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), getIntent().getStringExtra("productId"))) {
            ivHeart.setImageResource(R.drawable.ic_heart_red);
        } else {
            ivHeart.setImageResource(R.drawable.ic_heart_grey);
        }
    }


    /**
     * Spinner adapter over the prodWeight labels; the closed view and the drop-down rows both use
     * the same single-TextView layout.
     */
    public class adapter_spinner extends ArrayAdapter<String> {
        ArrayList<String> data;

        public adapter_spinner(Context context, int simpleSpinnerItem, ArrayList<String> data) {
            super(context, simpleSpinnerItem, data);
            this.data = data;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on each call instead of reusing convertView, and shows the label at
         * that position.
         */
        public View getCustomView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_textview_rel, parent, false);

            TextView product_type_txt = view.findViewById(R.id.tv_spinner_name);
            product_type_txt.setText(data.get(position));
            return view;
        }
    }


    //add fav api
    private void addFavApi(String productId) {
        String url = "https://shop.example/app/api/WishList";
        Log.v("addFavApi", url);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();


        try {
            childJsonObject1.put("user_master_id", AppSettings.getString("userId"));
            childJsonObject1.put("product_master_id", productId);
            jsonObject.put("result", childJsonObject1);
            Log.v("addFavApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseFavdata(response);

                    }

                    @Override
                    public void onError(ANError error) {
                        // A zero error code shows the error detail, and a non-zero code shows the
                        // number itself.
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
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

    //parse fav Data
    private void parseFavdata(JSONObject response) {
        Log.d("response ", response.toString());
        try {

            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                if (jsonObject.getString("status").equals("1")) {
                    AppUtils.showErrorMessage(tvCount, "Product Added to Favourites", mActivity);
                } else if (jsonObject.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvCount, "Product Removed from Favourites", mActivity);
                }
                // The array is read before removeTable, so a reply without wish_list_product
                // throws here and leaves the local table untouched.
                JSONArray jsonArray = jsonObject.getJSONArray("wish_list_product");
                DatabaseController.removeTable("favourite");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(TableFavourite.favouriteColumn.productId.toString(), jsonObject1.getString("product_id"));
                    DatabaseController.insertData(contentValues, "favourite");
                }
            } else {
                AppUtils.showErrorMessage(tvCount, jsonObject.getString("res_msg"), mActivity);
            }

        } catch (Exception e) {
            AppUtils.showErrorMessage(tvCount, String.valueOf(e), mActivity);

        }
        AppUtils.hideDialog();

        if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), getIntent().getStringExtra("productId"))) {
            ivHeart.setImageResource(R.drawable.ic_heart_red);
        } else {
            ivHeart.setImageResource(R.drawable.ic_heart_grey);
        }

    }


    /**
     * Requests the colours for the intent's product id; any exception while parsing the reply is
     * ignored, so a bad reply just leaves the colour list as it was.
     */
    public void hitColorListApi() {

        String URL = "https://shop.example/app/api/GetproductColors";
        Log.v("Hit_package_Api",URL);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();

        try {
            childJsonObject1.put("product_id", getIntent().getStringExtra("productId"));
            jsonObject.put("result", childJsonObject1);
            Log.v("cdfgd", String.valueOf(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            parseJson(response);

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.v("tyu", error.getMessage());
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }


    /**
     * Appends each colour's product id, colour id, name and image url to color; on the first
     * success it also attaches a horizontal list.
     */
    private void parseJson(JSONObject response) {

        Log.v("dtrdrt", response.toString());

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {


                JSONArray jsonArray = jsonObject.getJSONArray("ColorList");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("productId", jsonObject1.getString("productId"));
                    hashMap.put("colorId", jsonObject1.getString("colorId"));
                    hashMap.put("colorName", jsonObject1.getString("colorName"));
                    hashMap.put("colorImage", jsonObject1.getString("colorImage"));
                    Log.d("djejifd", jsonObject1.toString());
                    color.add(hashMap);
                }

                // On the first reply a new adapter and layout manager are attached; on later
                // replies the existing adapter only needs notifying, because it holds the same
                // list object.
                if (set == 0) {

                    colorAdapter = new ColorAdapter(getApplicationContext(), color);
                    Log.d("fdfdf", "parseJson: " + productList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    listColor.setLayoutManager(mLayoutManager);
                    listColor.setAdapter(colorAdapter);
                    set++;
                } else {
                    colorAdapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    //show power Popup

    public void showPopup() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layoutpower);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dailogpopup;
        // The back button can dismiss it, but taps outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        ImageView imageView = dialog.findViewById(R.id.cancel);

        TextView buttonDone = dialog.findViewById(R.id.done);

        // Adapters are attached before leftText/rightText are looked up; rows bind in a later
        // layout pass, and onBindViewHolder writes to those labels.
        leftrecyclerView = dialog.findViewById(R.id.leftRecycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);

        leftrecyclerView.setLayoutManager(mLayoutManager);
        leftPowerAdapter = new LeftPowerAdapter(mActivity, leftPowerList);
        leftrecyclerView.setAdapter(leftPowerAdapter);


        rightrecyclerView = dialog.findViewById(R.id.rightRecycler);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(mActivity);

        rightrecyclerView.setLayoutManager(mLayoutManager1);
        rightPowerAdapter = new RightPowerAdapter(mActivity, rightPowerList);
        rightrecyclerView.setAdapter(rightPowerAdapter);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rightText = dialog.findViewById(R.id.rightText);
        leftText = dialog.findViewById(R.id.leftText);

        // Equal powers (compared ignoring case, including both empty) show only the first summary
        // row; different powers show both rows plus the third divider. Both labels are set in
        // either case.
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(rightPower.equalsIgnoreCase(leftPower)){
                    rrFirstLayout.setVisibility(View.VISIBLE);
                    rrsecondLayout.setVisibility(View.GONE);
                    rrdetail.setVisibility(View.GONE);

                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.GONE);
                    tvleft.setText(leftPower);
                    tvRight.setText(rightPower);
                }else{
                    rrdetail.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    rrFirstLayout.setVisibility(View.VISIBLE);
                    rrsecondLayout.setVisibility(View.VISIBLE);
                    tvleft.setText(leftPower);


                    tvRight.setText(rightPower);
                }

                dialog.dismiss();

            }
        });


    }

    /**
     * Sends productId as it is at call time, the intent value when called from onCreate; failures
     * are ignored, so the list stays as it was.
     */
    private void hitSelectLeftPowerApi() {
        String url = "https://shop.example/app/api/GetLeftPower";
        Log.v("GetProductPower", url);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();


        try {
            childJsonObject1.put("product_id", productId);
            jsonObject.put("result", childJsonObject1);
        } catch (JSONException e) {

        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSelectLeftPower(response);

                    }

                    @Override
                    public void onError(ANError error) {


                    }
                });


    }


    /**
     * Clears and refills leftPowerList. The first entry gets status "1" and is shown as checked,
     * but leftPower stays empty until the user taps an entry.
     */
    private void parseSelectLeftPower(JSONObject response) {
        Log.d("response ", response.toString());
        try {

            JSONObject jsonObject = response.getJSONObject("ecommerce");
            String resCode = jsonObject.getString("res_code");
            if (resCode.equals("1")) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                leftPowerList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("leftPower", jsonObject1.getString("leftPower"));
                    if (i == 0) {
                        hashMap.put("status", "1");
                    } else {
                        hashMap.put("status", "0");
                    }
                    leftPowerList.add(hashMap);
                }

            } else {
                AppUtils.hideDialog();

                AppUtils.showErrorMessage(tvProductName, String.valueOf(jsonObject.getString("res_msg")), mActivity);

            }
        } catch (JSONException e) {

        }

    }


    private void hitSelectRightPowerApi() {
        String url = "https://shop.example/app/api/GetRightPower";
        Log.v("GetProductPower", url);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();


        try {
            childJsonObject1.put("product_id", productId);
            jsonObject.put("result", childJsonObject1);
        } catch (JSONException e) {

        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSelectRightPower(response);

                    }

                    @Override
                    public void onError(ANError error) {


                    }
                });


    }


    /**
     * Same parse as for the left eye with rightPower keys; entries are added to whatever
     * rightPowerList already holds, and the first entry of this reply gets status "1".
     */
    private void parseSelectRightPower(JSONObject response) {
        Log.d("response ", response.toString());
        try {

            JSONObject jsonObject = response.getJSONObject("ecommerce");
            String resCode = jsonObject.getString("res_code");
            if (resCode.equals("1")) {


                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("rightPower", jsonObject1.getString("rightPower"));
                    if (i == 0) {
                        hashMap.put("status", "1");
                    } else {
                        hashMap.put("status", "0");
                    }
                    rightPowerList.add(hashMap);
                }

            } else {
                AppUtils.hideDialog();

                AppUtils.showErrorMessage(tvProductName, String.valueOf(jsonObject.getString("res_msg")), mActivity);

            }
        } catch (JSONException e) {

        }

    }


    /**
     * Single-choice list over rightPowerList, where the row's "status" of "1" or "0" decides
     * whether its checked or unchecked layout is shown.
     */
    private class RightPowerAdapter extends RecyclerView.Adapter<RightPowerAdapter.MyViewHolder> {

        Activity activity;
        ArrayList<HashMap<String, String>> items;


        public RightPowerAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public RightPowerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root layout params in the row XML are not applied.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflaterright, null);
            return new RightPowerAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.tvchecked.setText(items.get(position).get("rightPower"));
            holder.tvUnChecked.setText(items.get(position).get("rightPower"));

            // While no right power is chosen, the label shows a 0.0 placeholder.
            if (rightPower.equals("")) {
                rightText.setText("Right Eye (0.0)");
            }

            if (items.get(position).get("status").equals("0")) {
                holder.llchecked.setVisibility(View.GONE);
                holder.llUnchecked.setVisibility(View.VISIBLE);
            } else {
                holder.llchecked.setVisibility(View.VISIBLE);
                holder.llUnchecked.setVisibility(View.GONE);
            }

            // Selecting a row rewrites every entry to status "0" and then marks this row "1", so
            // at most one row is checked; for example, tapping the third of four gives 0,0,1,0. It
            // then stores rightPower and updates the label.
            holder.llUnchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < rightPowerList.size(); i++) {


                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("rightPower", items.get(i).get("rightPower"));
                        hashMap.put("status", "0");
                        rightPowerList.set(i, hashMap);
                        rightPowerAdapter.notifyDataSetChanged();

                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("rightPower", items.get(position).get("rightPower"));
                    hashMap.put("status", "1");
                    rightPowerList.set(position, hashMap);
                    rightPowerAdapter.notifyDataSetChanged();
                    rightPower = items.get(position).get("rightPower");
                    rightText.setText("Right Eye (" + rightPower + ")");
                }
            });
            // Tapping the checked row only unchecks it; rightPower keeps its last value.
            holder.llchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("rightPower", items.get(position).get("rightPower"));
                    hashMap.put("status", "0");
                    rightPowerList.set(position, hashMap);
                    rightPowerAdapter.notifyDataSetChanged();
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivChecked, ivUnchecked;
            public TextView tvchecked, tvUnChecked;

            public LinearLayout llUnchecked, llchecked;


            public MyViewHolder(View view) {
                super(view);
                ivChecked = view.findViewById(R.id.imageChecked);
                ivUnchecked = view.findViewById(R.id.imageUnChecked);
                tvchecked = view.findViewById(R.id.tvchecked);
                tvUnChecked = view.findViewById(R.id.tvUnChecked);
                llUnchecked = view.findViewById(R.id.llUnchecked);
                llchecked = view.findViewById(R.id.llchecked);

            }
        }


    }


    /**
     * Single-choice list over leftPowerList with the same status scheme as the right-eye adapter.
     */
    private class LeftPowerAdapter extends RecyclerView.Adapter<LeftPowerAdapter.MyViewHolder> {

        Activity activity;
        ArrayList<HashMap<String, String>> items;


        public LeftPowerAdapter(Activity activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public LeftPowerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflaterleft, null);
            return new LeftPowerAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.tvchecked.setText(items.get(position).get("leftPower"));
            holder.tvUnChecked.setText(items.get(position).get("leftPower"));
            // These early visibility settings are always replaced by the status check below, which
            // alone decides the final state.
            holder.llchecked.setVisibility(View.VISIBLE);

            if (leftPower.equals("")) {
                leftText.setText("Left Eye (0.0)");
            }

            if (items.get(position).get("leftPower").equals("0.0")) {
                holder.llchecked.setVisibility(View.VISIBLE);
                holder.llUnchecked.setVisibility(View.GONE);

            }

            if (items.get(position).get("status").equals("0")) {
                holder.llchecked.setVisibility(View.GONE);
                holder.llUnchecked.setVisibility(View.VISIBLE);
            } else {
                holder.llchecked.setVisibility(View.VISIBLE);
                holder.llUnchecked.setVisibility(View.GONE);
            }

            // Clears every status, marks this row "1", stores leftPower and updates the label.
            holder.llUnchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    for (int i = 0; i < leftPowerList.size(); i++) {


                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("leftPower", items.get(i).get("leftPower"));
                        hashMap.put("status", "0");
                        leftPowerList.set(i, hashMap);
                        leftPowerAdapter.notifyDataSetChanged();

                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("leftPower", items.get(position).get("leftPower"));
                    hashMap.put("status", "1");
                    leftPowerList.set(position, hashMap);
                    leftPowerAdapter.notifyDataSetChanged();
                    leftPower = items.get(position).get("leftPower");
                    leftText.setText("Left Eye (" + leftPower + ")");
                }
            });

            // Unchecks this row but still stores its value as leftPower and shows it in the label.
            holder.llchecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("leftPower", items.get(position).get("leftPower"));
                    hashMap.put("status", "0");
                    leftPowerList.set(position, hashMap);
                    leftPowerAdapter.notifyDataSetChanged();
                    leftPower = items.get(position).get("leftPower");
                    leftText.setText("Left Eye (" + leftPower + ")");

                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView ivChecked, ivUnchecked;
            public TextView tvchecked, tvUnChecked;

            public LinearLayout llUnchecked, llchecked;


            public MyViewHolder(View view) {
                super(view);
                ivChecked = view.findViewById(R.id.imageChecked);
                ivUnchecked = view.findViewById(R.id.imageUnChecked);
                tvchecked = view.findViewById(R.id.tvchecked);
                tvUnChecked = view.findViewById(R.id.tvUnChecked);
                llUnchecked = view.findViewById(R.id.llUnchecked);
                llchecked = view.findViewById(R.id.llchecked);


            }
        }


    }


    //hit Add to Cart Api

    private void AddToCartApi() {
        String url = "https://shop.example/app/api/AddToCart";
        Log.v("AddToCartApi", url);
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();

        try {
            childJsonObject1.put("product_id", productId);
            childJsonObject1.put("right", rightPower);
            childJsonObject1.put("left", leftPower);
            childJsonObject1.put("user_master_id", AppSettings.getString("userId"));
            childJsonObject1.put("right_qty", tvQuantityCount21.getText().toString());
            childJsonObject1.put("left_qty", tvQuantityCount31.getText().toString());
            jsonObject.put("result", childJsonObject1);
            Log.v("AddToCartApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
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
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvDetails, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvDetails, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Opens the cart list and shows res_msg whether or not res_code is "1"; a malformed reply only
     * shows the exception text.
     */
    private void parsedata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(tvDetails, String.valueOf(jsonObject.getString("res_msg")), mActivity);
                startActivity(new Intent(getBaseContext(), CartListActivity.class));
            } else {
                startActivity(new Intent(getBaseContext(), CartListActivity.class));
                AppUtils.showErrorMessage(tvDetails, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {

            AppUtils.showErrorMessage(tvDetails, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }


    //hit updateQuantityApi

    private void UpdateCartApi(String quantity, String productId) {
        String url = "https://shop.example/app/api/AddToCart/updateQuantity";
        JSONObject jsonObject = new JSONObject();
        JSONObject childJsonObject1 = new JSONObject();

        try {
            childJsonObject1.put("product_id", productId);
            childJsonObject1.put("user_master_id", AppSettings.getString("userId"));
            childJsonObject1.put("quantity", quantity);
            childJsonObject1.put("left", leftPower);
            childJsonObject1.put("right", rightPower);

            jsonObject.put("result", childJsonObject1);
            Log.v("AddToCartApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseUpdatedata(response);

                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Reads the message from the "resMsg" key; if that key is missing, the JSONException is caught
     * and no toast appears.
     */
    private void parseUpdatedata(JSONObject response) {
        Log.d("response ", response.toString());
        AppUtils.hideDialog();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                Toast.makeText(this, jsonObject.getString("resMsg"), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(this, jsonObject.getString("resMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppUtils.hideDialog();
        }
    }


    /**
     * Horizontal colour picker. selectionFlags runs parallel to ar and marks one row "1", starting
     * with the first one that exists when the adapter is built.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.RecyclerViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> ar;
        ArrayList<String> selectionFlags = new ArrayList<>();
        int selectedPosition = 0;

        public ColorAdapter(Context context, ArrayList<HashMap<String, String>> ar) {
            this.context = context;
            this.ar = ar;
            for (int i = 0; i < ar.size(); i++) {
                if (i == 0) {
                    selectionFlags.add("1");
                } else {
                    selectionFlags.add("0");
                }
                Log.d("gggggg", "ColorAdapter: " + ar.get(i).get("productId"));
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.colorlayout, parent, false);
            RecyclerViewHolder viewHolder = new RecyclerViewHolder(v);
            // Holders are never recycled, so each position keeps its own inflated view and the
            // Picasso load bound to it.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            Log.d("dsdsdsd", "onBindViewHolder: " + ar.get(position));
            Picasso.with(context).load(ar.get(position).get("colorImage")).placeholder(R.mipmap.icon02).into(holder.tv2);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeData(position);
                }
            });
            // Binding the selected row highlights it, switches productId to that colour's product
            // and reloads the details, so each bind of that row, including after changeData, sends
            // a new detail request.
            if (selectionFlags.get(position).equals("1")) {
                holder.itemView.setBackgroundColor(Color.parseColor("#C8E93434"));
                productId = ar.get(position).get("productId");
                getProductDetailApi();
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                // Unselected rows set productId back to the selected row's product, so productId
                // ends up on the selected colour whatever order rows bind in.
                productId = ar.get(selectedPosition).get("productId");
            }
        }

        @Override
        public int getItemCount() {
            return ar.size();
        }

        /**
         * Marks only the tapped position; with three colours, tapping index 2 gives flags 0,0,1.
         * The full refresh then rebinds the selected row, which reloads that product.
         */
        public void changeData(int position) {
            selectedPosition = position;
            for (int i = 0; i < selectionFlags.size(); i++) {
                if (i == position) {
                    selectionFlags.set(i, "1");
                } else {
                    selectionFlags.set(i, "0");
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView tv2;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                tv2 = itemView.findViewById(R.id.tv2);
            }
        }
    }
}
