/*
 * Builds a filter screen with price, category, brand and discount tabs, gathers the user's choices
 * and posts them as one JSON request whose successful reply opens FilterDataListActivity. On
 * start, and again when filters are cleared, it fetches the category and brand lists; on a
 * matching res_code their parsers refill the static arrCategoryList and arrBrandName and attach
 * new adapters. Price and discount choices live in instance lists fed by fixed checkboxes,
 * sub-category ids in arrSubCategoryList fed by category rows, and brand choices as status flags
 * inside the brand maps. Tapping rlFilter, which each price, discount, category-row or brand box
 * shows when checked, reads all four sources in hitFilterApi and keeps the request and the reply
 * in AppConstants fields.
 */
package code.Filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.Common.SimpleHTTPConnection;
import code.Product.FilterDataListActivity;
import code.utils.AppConstants;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks through onClick, while its two inner adapters read and write the
 * activity's lists and rlFilter directly.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout price, tvCategory, tvDiscount, tvBrand, llDiscount, llBrand, llprice, llCategory;
    CategoryAdapter categoryAdapter;
    TextView textClearFilter, viewmore, tvPrice, tvType, tvDiscountt, tvBrandd;
    ImageView ivprice, ivcategory, ivBrand, ivDiscount, ivMenu;
    BrandAdapter brandAdapter;
    /**
     * Price values of the checked price boxes, in checking order; each box appends its string on
     * check and removes the first equal element on uncheck.
     */
    ArrayList<String> arrPricelist = new ArrayList<>();
    /**
     * Sub-category ids checked in category rows; hitFilterApi sends each one as sub_cate_id, and
     * binding a category row checks its box when the row's id is listed here.
     */
    ArrayList<String> arrSubCategoryList = new ArrayList<>();
    /**
     * Ids of checked brands, kept in step by BrandAdapter rows and emptied by
     * unCheckSelectedValue; the filter request itself reads the brand status flags instead.
     */
    ArrayList<String> arrbrandIdList = new ArrayList<>();
    /**
     * Discount values of the checked discount boxes; cbDiscount1 through cbDiscount8 add string8
     * down to string1, in reverse order.
     */
    ArrayList<String> arrDiscountList = new ArrayList<>();
    ArrayList<HashMap<String, String>> productList = new ArrayList<>();
    RelativeLayout rlFilter;
    RecyclerView rvBrand, rvCategory;
    String yy = "";
    /**
     * Sent as pageindex with every filter request; nothing in this class changes it from "0".
     */
    String offset = "0";
    /**
     * Overwritten by every brand row bind, so it holds the id of whichever row was bound last.
     */
    String brandId = "";
    /**
     * Loop counter of parseCategoryJsondata, kept as a field; the sub-category loop in
     * CategoryAdapter declares its own local j.
     */
    int j;
    CheckBox priceCB1, priceCB2, priceCB3, priceCB4;
    CheckBox cbDiscount1, cbDiscount2, cbDiscount3, cbDiscount4, cbDiscount5, cbDiscount6, cbDiscount7, cbDiscount8;
    boolean loadMore = true;
    TextView tvLogo;
    boolean isChecked;
    String sortData, type, idValue;
    /**
     * These static lists outlive the activity and are shared by every instance. brandList and
     * categoryList are pointed at arrBrandName and arrCategoryList by the adapter constructors, so
     * both names refer to the same list objects.
     */
    public static ArrayList<HashMap<String, String>> brandList, categoryList;
    /**
     * Rebuilt only by parseBrandApi, while brand rows write status and id into its maps.
     */
    public static ArrayList<HashMap<String, String>> arrBrandName = new ArrayList<>();
    /**
     * Rebuilt only by parseCategoryJsondata, while category rows write status and sub_category_id
     * into its maps.
     */
    public static ArrayList<HashMap<String, String>> arrCategoryList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.filteractivityy);
        // Views must be found before listeners are set and before the fetches, whose parsers
        // attach adapters to rvCategory and rvBrand.
        findViewByID();
        setOnClickListener();
        viewmore.setVisibility(View.GONE);
        // Without a network neither list is fetched; the static lists keep whatever an earlier
        // instance loaded, but no adapter is attached until a fetch succeeds.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            GetCatListApi();
            hitBrandApi();
        } else {
            AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
        }

    }

    /**
     * Looks up the views, opens the price tab by default, gives both RecyclerViews vertical
     * layouts and wires the price and discount boxes to their lists.
     */
    private void findViewByID() {


        llprice = findViewById(R.id.llPrice);
        llCategory = findViewById(R.id.llCategory);
        ivprice = findViewById(R.id.ivPrice);
        ivBrand = findViewById(R.id.ivBrand);
        ivDiscount = findViewById(R.id.ivDiscount);
        ivcategory = findViewById(R.id.ivCategory);
        ivMenu = findViewById(R.id.iv_menu);
        tvLogo = findViewById(R.id.tvHeaderText);
        viewmore = findViewById(R.id.viewmore);
        tvPrice = findViewById(R.id.tvPrice);
        tvBrandd = findViewById(R.id.tvBrandd);
        tvType = findViewById(R.id.tvType);
        tvDiscountt = findViewById(R.id.tvDiscountt);
        llDiscount = findViewById(R.id.llDiscount);
        llBrand = findViewById(R.id.llBrand);
        rvBrand = findViewById(R.id.rvBrand);
        rvCategory = findViewById(R.id.rvCategory);
        priceCB1 = findViewById(R.id.priceCB1);
        priceCB2 = findViewById(R.id.priceCB2);
        priceCB3 = findViewById(R.id.priceCB3);
        priceCB4 = findViewById(R.id.priceCB4);
        cbDiscount1 = findViewById(R.id.cbDiscount1);
        cbDiscount2 = findViewById(R.id.cbDiscount2);
        cbDiscount3 = findViewById(R.id.cbDiscount3);
        cbDiscount4 = findViewById(R.id.cbDiscount4);
        cbDiscount5 = findViewById(R.id.cbDiscount5);
        cbDiscount6 = findViewById(R.id.cbDiscount6);
        cbDiscount7 = findViewById(R.id.cbDiscount7);
        cbDiscount8 = findViewById(R.id.cbDiscount8);
        // The price tab starts selected: its title is highlighted and only llprice is shown, the
        // same state a tap on price sets in onClick.
        tvPrice.setTextColor(getResources().getColor(R.color.headerColor));
        ivBrand.setVisibility(View.GONE);
        ivcategory.setVisibility(View.GONE);
        ivDiscount.setVisibility(View.GONE);
        llDiscount.setVisibility(View.GONE);
        llBrand.setVisibility(View.GONE);
        llCategory.setVisibility(View.GONE);
        llprice.setVisibility(View.VISIBLE);
        textClearFilter = findViewById(R.id.textClearFilter);
        price = findViewById(R.id.price);
        tvBrand = findViewById(R.id.tvBrand);
        tvDiscount = findViewById(R.id.tvDiscount);
        tvCategory = findViewById(R.id.tvCategory);
        rlFilter = findViewById(R.id.rlFilter);
        // Each RecyclerView gets its own LayoutManager, since one instance cannot serve two
        // RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity, LinearLayoutManager.VERTICAL, false);
        rvBrand.setLayoutManager(layoutManager);
        rvBrand.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(
                mActivity, LinearLayoutManager.VERTICAL, false);
        rvCategory.setLayoutManager(layoutManager1);
        rvCategory.setHasFixedSize(true);

        // Each price box adds its string on check and removes it on uncheck; ArrayList.remove
        // drops only the first equal element. Unchecking never hides rlFilter again, so the button
        // stays visible once any box has been checked.
        priceCB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrPricelist.add(getString(R.string.string1));
                } else {
                    arrPricelist.remove(getString(R.string.string1));

                }
            }
        });


        priceCB2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrPricelist.add(getString(R.string.string2));
                } else {
                    arrPricelist.remove(getString(R.string.string2));

                }
            }
        });

        priceCB3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrPricelist.add(getString(R.string.string3));
                } else {
                    arrPricelist.remove(getString(R.string.string3));

                }
            }
        });

        priceCB4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrPricelist.add(getString(R.string.string4));
                } else {
                    arrPricelist.remove(getString(R.string.string4));

                }
            }
        });


        // Discount boxes work like the price boxes but map in reverse: cbDiscount1 adds string8
        // and cbDiscount8 adds string1, into arrDiscountList.
        cbDiscount1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string8));
                } else {
                    arrDiscountList.remove(getString(R.string.string8));

                }
            }
        });

        cbDiscount2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string7));
                } else {
                    arrDiscountList.remove(getString(R.string.string7));

                }
            }
        });

        cbDiscount3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string6));
                } else {
                    arrDiscountList.remove(getString(R.string.string6));

                }
            }
        });

        cbDiscount4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string5));
                } else {
                    arrDiscountList.remove(getString(R.string.string5));

                }
            }
        });

        cbDiscount5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string4));
                } else {
                    arrDiscountList.remove(getString(R.string.string4));

                }
            }
        });
        cbDiscount6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string3));
                } else {
                    arrDiscountList.remove(getString(R.string.string3));

                }
            }
        });


        cbDiscount7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string2));
                } else {
                    arrDiscountList.remove(getString(R.string.string2));

                }
            }
        });


        cbDiscount8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlFilter.setVisibility(View.VISIBLE);
                    arrDiscountList.add(getString(R.string.string1));
                } else {
                    arrDiscountList.remove(getString(R.string.string1));

                }
            }
        });


    }

    /**
     * Tab views switch panels, rlFilter sends the request, textClearFilter resets and iv_menu
     * leaves. llDiscount and llBrand are registered too, but onClick has no case for their ids, so
     * their taps do nothing.
     */
    private void setOnClickListener() {
        price.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        textClearFilter.setOnClickListener(this);
        tvDiscount.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        rlFilter.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        llBrand.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        viewmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case hides all four arrow images and the other three panels, shows its own
        // panel and colours only its own title with headerColor, the rest black.
        switch (view.getId()) {
            case R.id.iv_menu:
                onBackPressed();
                break;

            case R.id.price:
                ivprice.setVisibility(View.GONE);
                ivBrand.setVisibility(View.GONE);
                ivcategory.setVisibility(View.GONE);
                ivDiscount.setVisibility(View.GONE);

                llDiscount.setVisibility(View.GONE);
                llBrand.setVisibility(View.GONE);
                llCategory.setVisibility(View.GONE);
                llprice.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(this.getResources().getColor(R.color.headerColor));
                tvType.setTextColor(this.getResources().getColor(R.color.black));
                tvDiscountt.setTextColor(this.getResources().getColor(R.color.black));
                tvBrandd.setTextColor(this.getResources().getColor(R.color.black));
                break;
            case R.id.rlFilter:
                // The network is checked again here because the filter request is made only on
                // this tap.
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    hitFilterApi();

                } else {
                    AppUtils.showErrorMessage(tvLogo, getString(R.string.errorConnectionMessage), mActivity);
                }
                break;

            case R.id.viewmore:
                viewmore.setVisibility(View.GONE);

                break;

            case R.id.textClearFilter:
                // The toast shows first; the reset then fires the box listeners that empty the
                // price and discount lists.
                AppUtils.showToastSort(mActivity, getString(R.string.clearallfilter));
                unCheckSelectedValue();
                break;
            case R.id.tvBrand:
                ivcategory.setVisibility(View.GONE);
                ivBrand.setVisibility(View.GONE);
                ivprice.setVisibility(View.GONE);
                ivDiscount.setVisibility(View.GONE);
                llDiscount.setVisibility(View.GONE);
                llprice.setVisibility(View.GONE);
                llCategory.setVisibility(View.GONE);
                llBrand.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(this.getResources().getColor(R.color.black));
                tvType.setTextColor(this.getResources().getColor(R.color.black));
                tvDiscountt.setTextColor(this.getResources().getColor(R.color.black));
                tvBrandd.setTextColor(this.getResources().getColor(R.color.headerColor));

                break;
            case R.id.tvCategory:
                ivcategory.setVisibility(View.GONE);
                ivBrand.setVisibility(View.GONE);
                ivprice.setVisibility(View.GONE);
                ivDiscount.setVisibility(View.GONE);
                llDiscount.setVisibility(View.GONE);
                llBrand.setVisibility(View.GONE);
                llprice.setVisibility(View.GONE);
                llCategory.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(this.getResources().getColor(R.color.black));
                tvType.setTextColor(this.getResources().getColor(R.color.headerColor));
                tvDiscountt.setTextColor(this.getResources().getColor(R.color.black));
                tvBrandd.setTextColor(this.getResources().getColor(R.color.black));
                break;

            case R.id.tvDiscount:
                ivcategory.setVisibility(View.GONE);
                ivBrand.setVisibility(View.GONE);
                ivprice.setVisibility(View.GONE);
                ivDiscount.setVisibility(View.GONE);
                llprice.setVisibility(View.GONE);
                llBrand.setVisibility(View.GONE);
                llCategory.setVisibility(View.GONE);
                llDiscount.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(this.getResources().getColor(R.color.black));
                tvType.setTextColor(this.getResources().getColor(R.color.black));
                tvDiscountt.setTextColor(this.getResources().getColor(R.color.headerColor));
                tvBrandd.setTextColor(this.getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * setChecked(false) fires a box's listener only when its state changes, so checked boxes
     * remove their value from arrPricelist or arrDiscountList and unchecked ones do nothing.
     * Category and brand ids are cleared directly instead.
     */
    private void unCheckSelectedValue() {
        cbDiscount1.setChecked(false);
        cbDiscount2.setChecked(false);
        cbDiscount3.setChecked(false);
        cbDiscount4.setChecked(false);
        cbDiscount5.setChecked(false);
        cbDiscount6.setChecked(false);
        cbDiscount7.setChecked(false);
        cbDiscount8.setChecked(false);
        priceCB1.setChecked(false);
        priceCB2.setChecked(false);
        priceCB3.setChecked(false);
        priceCB4.setChecked(false);
        arrbrandIdList.clear();
        arrSubCategoryList.clear();
        // Refetching categories and brands replaces arrCategoryList and arrBrandName and sets new
        // adapters, so category and brand rows are redrawn unchecked.
        GetCatListApi();
        hitBrandApi();
    }

    /**
     * Closes this screen at once; the iv_menu tap also ends up here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows the request dialog, turns the four selections into arrays of one-key objects inside
     * result, and posts them. Example: price boxes 1 and 3 and one brand checked give a price
     * array with two price_id entries, a brand array with one brand_id, empty category and
     * discount arrays, pageindex "0" and empty sort_id and type.
     */
    private void hitFilterApi() {
        AppUtils.showRequestDialog(mActivity);
        String filterUrl = "https://shop.example/app/api/GetFilterData";
        Log.v("GetCatListApi", filterUrl);
        JSONArray arrPrice = new JSONArray();
        JSONArray arrCategory = new JSONArray();
        JSONArray arrBrand = new JSONArray();
        JSONArray arrDiscount = new JSONArray();
        JSONObject jsonObjectResult = new JSONObject();
        JSONObject parentObject = new JSONObject();
        // A JSONException here is only logged; parentObject then wraps whatever jsonObjectResult
        // held so far, and the request is still posted.
        try {
            for (int i = 0; i < arrPricelist.size(); i++) {
                JSONObject jsonObjectPrice = new JSONObject();
                jsonObjectPrice.put("price_id", arrPricelist.get(i));
                arrPrice.put(jsonObjectPrice);

            }
            // arrSubCategoryList holds only the checked sub-category ids.
            for (int i = 0; i < arrSubCategoryList.size(); i++) {
                    JSONObject jsonObjectCategory = new JSONObject();
                    jsonObjectCategory.put("sub_cate_id", arrSubCategoryList.get(i));
                    arrCategory.put(jsonObjectCategory);

            }
            // Brands are picked by the status flag in each map, which a checked brand box sets to
            // string1, rather than from arrbrandIdList; a fresh fetch sets every status to "0".
            for (int i = 0; i < arrBrandName.size(); i++) {
                if (arrBrandName.get(i).get("status").equals(getString(R.string.string1))) {
                    JSONObject jsonObjectBrand = new JSONObject();
                    jsonObjectBrand.put("brand_id", arrBrandName.get(i).get("id"));
                    arrBrand.put(jsonObjectBrand);
                }
            }
            for (int i = 0; i < arrDiscountList.size(); i++) {
                JSONObject jsonObjectDiscount = new JSONObject();
                jsonObjectDiscount.put("discount", arrDiscountList.get(i));
                arrDiscount.put(jsonObjectDiscount);
            }


            // All four arrays are always present, and each is empty when nothing of its kind is
            // checked.
            jsonObjectResult.put("price", arrPrice);
            jsonObjectResult.put("category", arrCategory);
            jsonObjectResult.put("brand", arrBrand);
            jsonObjectResult.put("discount", arrDiscount);
            // pageindex, sort_id and type are fixed here, so this screen sends no sort choice.
            jsonObjectResult.put("pageindex", offset);
            jsonObjectResult.put("sort_id", "");
            jsonObjectResult.put("type", "");
            Log.v("currentData", String.valueOf(jsonObjectResult));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("Err", String.valueOf(e));
        }
        try {
            // The server receives result as the only top-level key of the body.
            parentObject.put("result", jsonObjectResult);
            Log.v("finaldata", String.valueOf(parentObject));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("errorDetails", String.valueOf(e));
        }

        // The request is stored in AppConstants before it is sent, so it is in place whether or
        // not the call succeeds.
        AppConstants.filterRequest = parentObject;
        AndroidNetworking.post(filterUrl)
                .addJSONObjectBody(parentObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden inside the parser, on both res_code branches.
                        parsefilterApiResponse(response);

                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        // Only a code of 0 reaches the user, as a toast of the error detail;
                        // nonzero codes are just logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Toast.makeText(FilterActivity.this, "" + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Reads ecommerce.res_code: on "1" it opens FilterDataListActivity and keeps the whole reply
     * in AppConstants.jsonObject, otherwise it toasts res_msg.
     */
    private void parsefilterApiResponse(JSONObject response) {
        Log.d("response ", response.toString());

        // A missing ecommerce or res_code key ends the method in the empty catch, with no message
        // shown.
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                // startActivity only queues the launch, so the new screen's onCreate runs after
                // this method has stored the response below.
                Intent filterIntent = new Intent(mActivity, FilterDataListActivity.class);
                startActivity(filterIntent);
                AppConstants.jsonObject = response;
                AppUtils.hideDialog();
            } else {
                AppUtils.hideDialog();

                Toast.makeText(this, "" + jsonObject.getString("res_msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts a result object with an empty timestamp and language "1" and parses the category
     * reply; the request dialog opened here is hidden in both callbacks.
     */
    private void GetCatListApi() {
        AppUtils.showRequestDialog(mActivity);
        JSONObject parentObject = new JSONObject();
        JSONObject jsonObjectResult = new JSONObject();
        try {
            jsonObjectResult.put("timestamp", "");
            jsonObjectResult.put("language", "1");
            parentObject.put("result", jsonObjectResult);
            Log.v("fdfgvfhjk", String.valueOf(jsonObjectResult));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://shop.example/app/api/GetCategory")
                .addJSONObjectBody(parentObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonobject) {
                        // The dialog is hidden before parsing, so a parse failure still closes it.
                        AppUtils.hideDialog();
                        parseCategoryJsondata(jsonobject);

                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        // Nonzero codes show the code itself as the message; a code of 0 closes
                        // the dialog with nothing shown.
                        if (anError.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvLogo, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());

                        }
                    }
                });

    }




    /**
     * Replaces arrCategoryList only when res_code matches string1, turning each category into a
     * map of its name and its sub_category value kept as JSON text, which the adapter parses again
     * at bind and tap time. Any other code leaves the old list and adapter in place.
     */
    private void parseCategoryJsondata(JSONObject jsonObject) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("ecommerce");

            if (jsonObject1.getString("res_code").equals(getString(R.string.string1))) {
                JSONArray categoryArray = jsonObject1.getJSONArray("category");
                AppUtils.hideDialog();
                // Clearing the static list in place keeps the same object that categoryList may
                // already point to.
                if (arrCategoryList.size() > 0) {
                    arrCategoryList.clear();
                }
                for (j = 0; j < categoryArray.length(); j++) {
                    JSONObject jsonObject2 = categoryArray.getJSONObject(j);
                    HashMap<String, String> dataObject = new HashMap<>();

                    dataObject.put("category_name", jsonObject2.getString("category_name"));
                    // getString on an array value returns its JSON text, which new JSONArray in
                    // the adapter turns back into an array.
                    dataObject.put("sub_category", jsonObject2.getString("sub_category"));
                    arrCategoryList.add(dataObject);
                }
                // This list is the same object that the constructor assigns to categoryList.
                categoryAdapter = new CategoryAdapter(mActivity, arrCategoryList);
                // A new adapter makes the RecyclerView bind every row afresh, so row boxes reflect
                // arrSubCategoryList as it now stands.
                rvCategory.setAdapter(categoryAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows show category names. Tapping a row reveals its sub-category, and the row checkbox
     * toggles that sub-category's id in arrSubCategoryList.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        Activity activity;
        /**
         * Shared by every row and overwritten on each pass of a tap's loop; only the log line
         * reads it.
         */
        String subCategoryId;
        /**
         * Shared by every row and rebuilt at each bind and tap, so it holds the array of whichever
         * row was handled last.
         */
        JSONArray jsonArray;

        public CategoryAdapter(Activity activity, ArrayList<HashMap<String, String>> arrCategoryList) {
            this.activity = activity;
            // Stores the list in the static categoryList, which all the methods below read. The
            // activity field arrCategoryList is read directly as well.
            FilterActivity.categoryList = arrCategoryList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the layout params of the row's root, so the
            // layout manager supplies default ones.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflate_category_adapter, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
            myViewHolder.categoryName.setText(categoryList.get(i).get("category_name"));
            try {
                 // This parse only fills the shared field; the tap handler parses again, and a
                 // malformed value is just logged.
                 jsonArray = new JSONArray(arrCategoryList.get(i).get("sub_category"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Tapping the row checks cbCategory, shows llSubCategoryName and records a
            // sub-category id in the row's map with status "1". cbCategory gets no listener here,
            // so this tap adds nothing to arrSubCategoryList; only checkboxCategory does.
            myViewHolder.categoryLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonArray = new JSONArray(categoryList.get(i).get("sub_category"));
                        myViewHolder.cbCategory.setChecked(true);
                        myViewHolder.llSubCategoryName.setVisibility(View.VISIBLE);
                        // Each pass overwrites the text and the row's sub-category id, so after the
                        // loop the row shows and holds only the last sub-category in the array. An
                        // empty array changes neither.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            myViewHolder.tvSubCategoryName.setText(jsonObject1.getString("sub_category_name"));
                            subCategoryId = jsonObject1.getString("sub_category_id");
                            Log.v("catId", subCategoryId);
                            HashMap<String, String> dataObject = categoryList.get(i);
                            dataObject.put("sub_category_id", jsonObject1.getString("sub_category_id"));
                            dataObject.put("status", "1");
                            // categoryList and arrCategoryList are the same list here, so both calls
                            // write the same slot.
                            categoryList.set(i, dataObject);
                            arrCategoryList.set(i, dataObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Status "1" or "0" marks the row as checked or not. The id goes into
            // arrSubCategoryList on check and is removed by equality on uncheck. The box shows
            // whether the row's id is in that list, once the listener of the row bound before is
            // dropped.
            myViewHolder.checkboxCategory.setOnCheckedChangeListener(null);
            myViewHolder.checkboxCategory.setChecked(arrSubCategoryList.contains(categoryList.get(i).get("sub_category_id")));
            myViewHolder.checkboxCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        rlFilter.setVisibility(View.VISIBLE);
                        HashMap<String, String> dataObject = categoryList.get(i);
                        // The id is taken from the row's current map, so it is present only after
                        // the row has been tapped. Otherwise null is stored and added.
                        dataObject.put("sub_category_id", categoryList.get(i).get("sub_category_id"));
                        dataObject.put("status", "1");
                        categoryList.set(i, dataObject);
                        arrCategoryList.set(i, dataObject);
                        arrSubCategoryList.add(categoryList.get(i).get("sub_category_id"));
                    } else {
                        // On uncheck the status goes back to "0" while sub_category_id stays in
                        // the map, so a later check adds the same id again.
                        HashMap<String, String> dataObject = categoryList.get(i);
                        dataObject.put("sub_category_id", categoryList.get(i).get("sub_category_id"));
                        dataObject.put("status", "0");
                        categoryList.set(i, dataObject);
                        arrCategoryList.set(i, dataObject);
                        // remove(Object) drops only the first equal entry, so an id added twice
                        // leaves one copy behind.
                        arrSubCategoryList.remove(categoryList.get(i).get("sub_category_id"));

                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts categoryList, the list handed to the constructor.
            return categoryList.size();
        }

        /**
         * Row views: checkboxCategory drives the filter list, while cbCategory is only checked by
         * the row tap.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView categoryName, tvSubCategoryName;
            CheckBox checkboxCategory, cbCategory;
            LinearLayout llSubCategoryName, categoryLinear;

            public MyViewHolder(View itemView) {
                super(itemView);
                categoryName = itemView.findViewById(R.id.categoryName);
                checkboxCategory = itemView.findViewById(R.id.checkboxCategory);
                tvSubCategoryName = itemView.findViewById(R.id.tvSubCategoryName);
                llSubCategoryName = itemView.findViewById(R.id.llSubCategoryName);
                categoryLinear = itemView.findViewById(R.id.categoryLinear);
                cbCategory = itemView.findViewById(R.id.cbCategory);
            }
        }
    }


    /**
     * Fetches all brands with a GET and no body. It opens no dialog of its own, but both callers
     * start it right after GetCatListApi, and its callbacks call hideDialog as well.
     */
    private void hitBrandApi() {

        String filterUrl = "https://shop.example/app/api/GetAllBrand";

        AndroidNetworking.get(filterUrl)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.hideDialog();
                        Log.v("sresponse", response.toString());
                        parseBrandApi(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are only logged, and the brand list keeps its previous contents.
                        AppUtils.hideDialog();
                        Log.v("ggfh", String.valueOf(anError));
                    }
                });

    }

    /**
     * Rebuilds arrBrandName when res_code matches string1: each brand becomes a map of name, id
     * and status "0", so every brand starts unchecked after a fetch, and a new BrandAdapter is
     * attached. Example: two entries in AllBrands give two maps, both with status "0".
     */
    private void parseBrandApi(JSONObject response) {
        try {
            Log.v("resssss", String.valueOf(response));
            JSONObject jsonObject1 = response.getJSONObject("ecommerce");
            if (jsonObject1.getString("res_code").equals(getString(R.string.string1))) {
                // Clearing in place keeps the object that brandList may already refer to.
                if (arrBrandName.size() > 0) {
                    arrBrandName.clear();
                }
                jsonObject1.getJSONArray("AllBrands");
                AppUtils.hideDialog();
                // AllBrands is looked up again on each access and yields the same array each time;
                // a missing key throws JSONException into the catch after the clear above.
                for (int i = 0; i < jsonObject1.getJSONArray("AllBrands").length(); i++) {
                    jsonObject1.getJSONArray("AllBrands").getJSONObject(i);
                    HashMap<String, String> dataObject = new HashMap<>();
                    dataObject.put("name", jsonObject1.getJSONArray("AllBrands").getJSONObject(i).getString("name"));
                    dataObject.put("id", jsonObject1.getJSONArray("AllBrands").getJSONObject(i).getString("id"));
                    dataObject.put("status", "0");
                    arrBrandName.add(dataObject);
                }
                brandAdapter = new BrandAdapter(mActivity, arrBrandName);
                rvBrand.setAdapter(brandAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Each putExtra with the same key replaces the earlier value, so the intent carries only the
     * last price, sub-category, checked brand id and discount, and no extra at all for an empty
     * list. Example: price box 1 checked, then box 3, leaves arrPriceData holding only the box 3
     * value.
     */
    private void startSortActivity() {
        Intent intent = new Intent(mActivity, SortActivity.class);
        for (int i = 0; i < arrPricelist.size(); i++) {
            intent.putExtra("arrPriceData", arrPricelist.get(i));
        }
        for (int i = 0; i < arrSubCategoryList.size(); i++) {
            intent.putExtra("arrCategoryData", arrSubCategoryList.get(i));
        }
        for (int i = 0; i < arrBrandName.size(); i++) {
            if (arrBrandName.get(i).get("status").equals(getString(R.string.string1))) {
                intent.putExtra("arrBrandData", arrBrandName.get(i).get("id"));

            }
        }
        for (int i = 0; i < arrDiscountList.size(); i++) {
            intent.putExtra("arrDiscountData", arrDiscountList.get(i));
        }
        startActivity(intent);
    }

    /**
     * Brand rows show a brand name and a box whose state follows the map's status flag; checking
     * it sets status to string1, the value hitFilterApi matches, and adds the id to
     * arrbrandIdList.
     */
    class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.MyViewHolder> {
        Activity activity;

        public BrandAdapter(Activity activity, ArrayList<HashMap<String, String>> arrBrandName) {
            this.activity = activity;
            // Stores the list in the static brandList. With the call in parseBrandApi, this is
            // the same object as arrBrandName.
            FilterActivity.brandList = arrBrandName;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // As in CategoryAdapter, the null parent means the row root's layout params are
            // replaced by the layout manager's defaults.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inflatebrand, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
            String titleName = brandList.get(i).get("name");
            // Writes the activity's brandId field, not a local, on every bind.
            brandId = brandList.get(i).get("id");
            myViewHolder.tvbrand.setText(titleName);
            // The box shows this row's status. The listener of the row bound before is dropped
            // first, so setting the box changes no other row.
            myViewHolder.checkboxBrand.setOnCheckedChangeListener(null);
            myViewHolder.checkboxBrand.setChecked(getString(R.string.string1).equals(brandList.get(i).get("status")));

            myViewHolder.checkboxBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        rlFilter.setVisibility(View.VISIBLE);
                        // The map is changed in place; setting status to string1 is what marks
                        // this brand for the next filter request.
                        HashMap<String, String> dataObject = brandList.get(i);
                        dataObject.put("id", brandList.get(i).get("id"));
                        dataObject.put("status", getString(R.string.string1));
                        // brandList and arrBrandName are the same list here, so both calls write
                        // the same slot.
                        brandList.set(i, dataObject);
                        arrBrandName.set(i, dataObject);
                        arrbrandIdList.add(brandList.get(i).get("id"));
                    } else {
                        // Status "0" leaves the brand out of the next request, and remove drops
                        // the first equal id from arrbrandIdList.
                        HashMap<String, String> dataObject = brandList.get(i);
                        dataObject.put("id", brandList.get(i).get("id"));
                        dataObject.put("status", "0");
                        brandList.set(i, dataObject);
                        arrBrandName.set(i, dataObject);
                        arrbrandIdList.remove(brandList.get(i).get("id"));
                    }
                }

            });
        }


        @Override
        public int getItemCount() {
            // Counts brandList, the list handed to the constructor.
            return brandList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvbrand;
            CheckBox checkboxBrand;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvbrand = itemView.findViewById(R.id.tvbrand);
                checkboxBrand = itemView.findViewById(R.id.checkboxBrand);
            }
        }
    }

}
