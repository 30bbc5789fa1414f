/*
 * Shows a two-column grid of brands for one product type, with a bottom tab bar and header
 * shortcuts to search, cart and back. On creation it loads the sub-category rows for the static
 * categoryId from the local database, which sets whether the grid or the no-data panel shows.
 * Then, if the network is up, it posts three requests with the same body to one top-brands
 * endpoint, using the "typeId" intent extra. Each response passes through parseAllTopBrandsdata,
 * which rebuilds TopBrandList and binds a new TopBrandAdapter, so the last successful response
 * decides what the grid shows. onResume re-highlights the category tab and refreshes the cart
 * badge from AppSettings.
 */
package code.Category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.Account.FavouriteListActivity;
import code.Adapter.SubCategoryAdapter;
import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableSubCategory;
import code.Main.LoginActivity;
import code.Main.NotificationActivity;
import code.Product.CartListActivity;
import code.Product.ProductListActivity;
import code.Search.SearchActivity;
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

public class SubCategoryActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so the value outlives any one instance of this screen; getCatData uses it as the
     * category_id filter on the sub_category table.
     */
    public static String categoryId = "";
    public static String categoryName = "";
    /**
     * Single grid shared by both data paths: getCatData only toggles its visibility, while
     * parseAllTopBrandsdata sets its layout manager and adapter.
     */
    RecyclerView rcvgrid;
    TextView tvMain,tvHome,tvCategory,tvFavourites,tvProfile,tvCount;
    ImageView ivMenu,ivSearch,ivHome,ivCategory,ivFavourites,ivProfile,ivCart;
    LinearLayout llHome,llCategory,llFavourites,llProfile;
    SubCategoryAdapter subCategoryAdapter;
    RelativeLayout rrNoData;
    /**
     * Filled from the local database by getCatData, which clears and refills this same list object
     * rather than replacing it.
     */
    ArrayList<HashMap<String, String>> SubCategoryList = new ArrayList<>();
    /**
     * Passed by reference into each TopBrandAdapter, so clearing it and calling
     * notifyDataSetChanged empties the visible grid.
     */
    ArrayList<HashMap<String, String>> TopBrandList = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);
        // Must run before the requests start, because the response handlers use rcvgrid and
        // rrNoData, which are only looked up here.
        initialise();
        // When offline, only a toast is shown and the grid keeps the state getCatData gave it.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            GetAllTopDashBoardBrandsApi();
            GetAllTopBrandsApi();
            GetAllTopSecondBrandsApi();
        } else
            Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
    }


    private void initialise() {
        tvMain = (TextView) findViewById(R.id.tvHeaderText);
        tvHome = (TextView) findViewById(R.id.tvHomeBottom);
        tvCategory = (TextView) findViewById(R.id.tvCategoryBottom);
        tvFavourites = (TextView) findViewById(R.id.tvFavouritesBottom);
        tvProfile = (TextView) findViewById(R.id.tvProfileBottom);
        tvCount = (TextView) findViewById(R.id.tvCount);

        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivHome = (ImageView) findViewById(R.id.ivHomeBottom);
        ivCategory = (ImageView) findViewById(R.id.ivCategoryBottom);
        ivFavourites = (ImageView) findViewById(R.id.ivFavouritesBottom);
        ivProfile = (ImageView) findViewById(R.id.ic_profile);
        ivCart=(ImageView)findViewById(R.id.ivCart);
        rcvgrid = (RecyclerView) findViewById(R.id.rcvGrid);

        rrNoData = (RelativeLayout) findViewById(R.id.rrNoData);
        // The header title is the "collection_name" value stored in AppSettings, not the static
        // categoryName.
        tvMain.setText(AppSettings.getString("collection_name"));
        Log.v("djsjddjsds",AppSettings.getString("collection_name"));

        tvMain.setTextColor(Color.WHITE);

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
        // The menu icon is shown as a back arrow; onClick handles iv_menu by finishing this
        // screen.
        ivMenu.setImageResource(R.drawable.ic_back);


        // Called last, since getCatData changes the visibility of rrNoData and rcvgrid, which must
        // already be bound.
        getCatData();
    }

    @Override
    public void onClick(View v) {
        // Each bottom tab first recolours all four labels and icons so that only the tapped one is
        // highlighted, then starts its screen; this activity stays on the back stack, and onResume
        // later restores the category highlight.
        switch (v.getId()) {
            case R.id.llHome:
                tvHome.setTextColor(getResources().getColor(R.color.textcolor));
                tvCategory.setTextColor(getResources().getColor(R.color.dark_grey));
                tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
                tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

                ivHome.setImageResource(R.drawable.ic_home_darkgreen);
                ivCategory.setImageResource(R.drawable.ic_categories_grey);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_profile_grey);

                Intent intent = new Intent(getBaseContext(), DashboardActivity.class);
                startActivity(intent);
                break;
            case R.id.llCategory:

                tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
                tvCategory.setTextColor(getResources().getColor(R.color.textcolor));
                tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
                tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_profile_grey);

                Intent intent1 = new Intent(getBaseContext(), CategoryActivity.class);
                startActivity(intent1);
                break;
            case R.id.llFavourites:

                tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
                tvCategory.setTextColor(getResources().getColor(R.color.dark_grey));
                tvFavourites.setTextColor(getResources().getColor(R.color.textcolor));
                tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_grey);
                ivFavourites.setImageResource(R.drawable.ic_heart_darkgreen);
                ivProfile.setImageResource(R.drawable.ic_profile_grey);

                Intent favouriteIntent = new Intent(getBaseContext(), FavouriteListActivity.class);
                startActivity(favouriteIntent);
                break;
            case R.id.llProfile:
                // The profile tab needs a signed-in, verified user: an empty "userId" or a
                // "verified" value containing "0" opens LoginActivity and leaves the tab highlight
                // unchanged. For example, "verified" = "1" goes on to NotificationActivity, while
                // "0" goes to login.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else if (AppSettings.getString("verified").contains("0")) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
                    tvCategory.setTextColor(getResources().getColor(R.color.dark_grey));
                    tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
                    tvProfile.setTextColor(getResources().getColor(R.color.textcolor));

                    ivHome.setImageResource(R.drawable.ic_home_grey);
                    ivCategory.setImageResource(R.drawable.ic_categories_grey);
                    ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                    ivProfile.setImageResource(R.drawable.ic_profile_darkgreen);

                    Intent intent4 = new Intent(getBaseContext(), NotificationActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.searchmain:
                Intent intent5 = new Intent(getBaseContext(), SearchActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_menu:
                finish();
                break;
            case R.id.ivCart:
                // Same login gate as the profile tab; only a user with a non-empty "userId" and a
                // "verified" value without "0" reaches the cart.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(loginIntent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent loginIntent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }else {
                    Intent intent2 = new Intent(getBaseContext(), CartListActivity.class);
                    startActivity(intent2);
                }
                break;
        }

    }


    /**
     * Clears and then refills in place so that the list object keeps its identity. If the query
     * returns rows, the grid is shown and an adapter is built; if it returns none, the no-data
     * panel replaces the grid until a brand response arrives.
     */
    public void getCatData() {
        SubCategoryList.clear();
        // Loads the sub_category rows whose category_id column equals the static categoryId.
        SubCategoryList.addAll(DatabaseController.getSubCategoryData("sub_category", TableSubCategory.subCatColumn.category_id.toString(), categoryId));
        if (SubCategoryList.size() > 0) {
            rrNoData.setVisibility(View.GONE);
            rcvgrid.setVisibility(View.VISIBLE);
            setSubCatAdapter();
        } else {
            rrNoData.setVisibility(View.VISIBLE);
            rcvgrid.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a SubCategoryAdapter over SubCategoryList; its catClick override has an empty body.
     */
    public void setSubCatAdapter() {
        subCategoryAdapter = new SubCategoryAdapter(mActivity, SubCategoryList) {
            @Override
            protected void catClick(View v, String catID) {

            }
        };

    }


    //  brand list
    private void GetAllTopDashBoardBrandsApi() {

        String GET_ALL_TOP_BRAND = "https://store.example/app/api/GetAllTopBrands";

        Log.v("getCartListApi", GET_ALL_TOP_BRAND);

        // Body shape: {"result":{"type_id":<typeId extra>,"language":"2"}}. If the extra is
        // absent, getStringExtra returns null, and org.json's put with a null value leaves out the
        // "type_id" key.
        JSONObject jsonObject = new JSONObject();
        JSONObject json_user = new JSONObject();
        try {

            json_user.put("type_id",getIntent().getStringExtra("typeId"));
            json_user.put("language", "2");
            jsonObject.put("result", json_user);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted asynchronously at high priority, so this method returns at once; the result
        // arrives later through the listener below.
        AndroidNetworking.post(GET_ALL_TOP_BRAND)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success and server-side "failure" codes both arrive here and are told
                        // apart inside parseAllTopBrandsdata.
                        parseAllTopBrandsdata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A transport failure only hides any progress dialog and logs details; the
                        // grid and TopBrandList are left as they were.
                        AppUtils.hideDialog();
                        // Code, body and detail are logged only when the error carries a non-zero
                        // code.
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }



    /**
     * Sends the same endpoint and body as GetAllTopDashBoardBrandsApi and handles the response the
     * same way, so its result can replace the grid bound by the other requests.
     */
    private void GetAllTopBrandsApi() {

        String GET_ALL_TOP_BRAND = "https://store.example/app/api/GetAllTopBrands";

        Log.v("getCartListApi", GET_ALL_TOP_BRAND);

        JSONObject jsonObject = new JSONObject();
        JSONObject json_user = new JSONObject();
        try {
            // Same request shape as in GetAllTopDashBoardBrandsApi: the typeId extra plus language
            // "2", wrapped under "result".
            json_user.put("type_id",getIntent().getStringExtra("typeId"));
            json_user.put("language", "2");

            jsonObject.put("result", json_user);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        AndroidNetworking.post(GET_ALL_TOP_BRAND)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseAllTopBrandsdata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only hides the dialog and logs; no retry and no change to the displayed
                        // list.
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }


    /**
     * A third request with the same endpoint, body and handlers as the two above, all started back
     * to back from onCreate.
     */
    private void GetAllTopSecondBrandsApi() {

        String GET_ALL_TOP_BRAND = "https://store.example/app/api/GetAllTopBrands";

        Log.v("getCartListApi", GET_ALL_TOP_BRAND);

        JSONObject jsonObject = new JSONObject();
        JSONObject json_user = new JSONObject();
        try {
            json_user.put("type_id",getIntent().getStringExtra("typeId"));
            json_user.put("language", "2");

            jsonObject.put("result", json_user);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(GET_ALL_TOP_BRAND)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Whichever of the three responses is parsed last decides the final
                        // contents of the grid.
                        parseAllTopBrandsdata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }


    /**
     * Expects {"ecommerce":{"res_code":..., "res_msg":...,
     * "data":[{"id","brand_name","brand_icon"},...]}}. On success it rebuilds TopBrandList and
     * binds a fresh adapter; otherwise it shows res_msg and may clear the list.
     */
    private void parseAllTopBrandsdata(JSONObject response) {
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            String resCode = object.getString("res_code");
            // Success is recognised only when res_code equals the string resource string1; any
            // other value takes the message branch.
            if (resCode.equals(getString(R.string.string1))) {
                JSONArray jsonArray = object.getJSONArray("data");

                AppUtils.hideDialog();
                // Clearing before filling keeps repeated responses from stacking up: three
                // responses of 4 brands each leave 4 entries, not 12.
                TopBrandList.clear();
                for (int k = 0; k < jsonArray.length(); k++) {
                    // Each entry keeps only id, brand_name and brand_icon as strings; a missing
                    // key throws and jumps to the catch below.
                    JSONObject object1 = jsonArray.getJSONObject(k);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", object1.getString("id"));
                    map.put("brand_name", object1.getString("brand_name"));
                    map.put("brand_icon", object1.getString("brand_icon"));
                    TopBrandList.add(map);
                }

              // A new adapter is bound on every successful response, replacing whatever adapter
              // the grid had before.
              TopBrandAdapter   topBrandAdapter = new TopBrandAdapter(mActivity, TopBrandList);
                // Two columns, scrolling vertically; items of different heights are packed into
                // columns rather than aligned rows.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rcvgrid.setLayoutManager(staggeredGridLayoutManager);
                rcvgrid.setAdapter(topBrandAdapter);
                // Padding values are in pixels: 5 left, 10 top, 5 right, 5 bottom.
                rcvgrid.setPadding(5, 10, 5, 5);
                rcvgrid.setNestedScrollingEnabled(true);
                // Overrides the no-data state that getCatData may have set when the local database
                // had no sub-categories.
                rrNoData.setVisibility(View.GONE);
                rcvgrid.setVisibility(View.VISIBLE);

            } else {
                AppUtils.hideDialog();
                Toast.makeText(this, "" + object.getString("res_msg"), Toast.LENGTH_SHORT).show();
                // Only the "data not found" message empties the list. Because the bound adapter
                // holds TopBrandList itself, the notify shows an empty grid; other failure
                // messages leave the current grid untouched.
                if (object.getString("res_msg").equals(getString(R.string.datanotFound))) {
                    TopBrandList.clear();
                    if (rcvgrid.getAdapter() != null) rcvgrid.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any parse error stops processing. If it happens partway through the loop,
            // TopBrandList is left partly filled and no new adapter is bound.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tab colours are reset here because the tab handlers in onClick leave another tab
        // highlighted when this screen goes to the background.
        tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
        tvCategory.setTextColor(getResources().getColor(R.color.textcolor));
        tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
        tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

        ivHome.setImageResource(R.drawable.ic_home_grey);
        ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
        ivFavourites.setImageResource(R.drawable.ic_heart_grey);
        ivProfile.setImageResource(R.drawable.ic_profile_grey);
        // "cartCount" must hold an integer string, or parseInt throws. For example, "3" shows a
        // badge reading 3, while "0" hides the badge.
        int counter = Integer.parseInt(AppSettings.getString("cartCount"));
        if (counter > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(counter));
        } else {
            tvCount.setVisibility(View.GONE);
        }
    }


    /**
     * Binds brand maps into the item layout inflate_topbrands, reusing its product-named views for
     * brand data.
     */
    class TopBrandAdapter extends RecyclerView.Adapter<TopBrandAdapter.MyViewHolder> {


        Activity activity;
        /**
         * The constructor replaces this initial empty list with the caller's list, so the adapter
         * reads the caller's list directly and sees any clear or refill made to it.
         */
        ArrayList<HashMap<String, String>> brandList = new ArrayList<>();


        public TopBrandAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
            this.activity = activity;
            this.brandList = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root is not attached here; RecyclerView
            // attaches it when the holder is added.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflate_topbrands, null);
            return new TopBrandAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopBrandAdapter.MyViewHolder holder, final int position) {

            // The view named tvPrice shows the brand id, and tvName shows the brand name.
            holder.tvPrice.setText(brandList.get(position).get("id"));
            holder.tvName.setText(brandList.get(position).get("brand_name"));

            // Picasso loads the brand_icon URL asynchronously into the image view, using the
            // enclosing activity as its context.
            Picasso.with(mActivity).load(brandList.get(position).get("brand_icon")).into(holder.ivPic);

            // The position captured at bind time is used when the image is tapped, so the tap
            // reads the entry that was at that index in the list when the row was bound.
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent secIntent=new Intent(mActivity, ProductListActivity.class);
                    // The brand id is passed under the "subCategoryId" extra, together with an
                    // empty "from" extra, to ProductListActivity.
                    secIntent.putExtra("subCategoryId", brandList.get(position).get("id"));
                    secIntent.putExtra("from","");
                    startActivity(secIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return brandList.size();
        }

        /**
         * Looks up every view of the item layout once per holder; onBindViewHolder uses only
         * tvPrice, tvName and ivPic.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvPrice;
            TextView tvName;
            TextView tvDiscount, tvFPrice;
            ImageView icWishlist;
            ImageView ivPic;
            RelativeLayout linearLayout, rlStock;

            public MyViewHolder(View itemView) {
                super(itemView);
                linearLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item);
                rlStock = (RelativeLayout) itemView.findViewById(R.id.rlStock);
                ivPic = (ImageView) itemView.findViewById(R.id.ivProduct);
                icWishlist = (ImageView) itemView.findViewById(R.id.ic_wishlist);
                tvName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvFPrice = (TextView) itemView.findViewById(R.id.tvFPrice);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            }
        }
    }


}
