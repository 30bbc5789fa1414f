/*
 * Shows the categories stored in the local database as a grid, with a bottom navigation bar and a
 * header with back, favourites and cart buttons. onCreate inflates the layout, then initialise
 * binds the views, wires the clicks and loads the rows through getCatData. Tapping a category
 * writes its id and name into static fields of SubCategoryActivity and also sends them as extras
 * to ProductListActivity. The cart button and the favourites tab first check the userId and
 * verified values in AppSettings and send unsigned or unverified users to LoginActivity. onResume
 * re-highlights the category tab and refreshes the cart badge each time the screen returns.
 */
package code.Category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Account.FavouriteListActivity;
import code.Adapter.CategoryAdapter;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Main.LoginActivity;
import code.Main.NotificationActivity;
import code.Product.CartListActivity;
import code.Product.ProductListActivity;
import code.view.BaseActivity;

import com.bumptech.glide.Glide;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    GridView gridView;
    LinearLayout llHome, llCategory, llFavourites, llProfile;
    ImageView ivMenu, ivSearch, ivHome, ivCategory, ivFavourites, ivProfile, mainImageView, ivCart;
    RelativeLayout rrNoData;
    TextView tvMain, tvHome, tvCategory, tvFavourites, tvProfile, tvCount;

    /**
     * Rows from DatabaseController; catClick reads the keys "category_id" and "category_name" from
     * them. The adapter gets this list, and clicks index into it by position.
     */
    ArrayList<HashMap<String, String>> CategoryList = new ArrayList<>();
    CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // This must come after setContentView, because every findViewById call in initialise needs
        // the inflated layout.
        initialise();
    }

    private void initialise() {

        tvMain = findViewById(R.id.tvHeaderText);
        tvHome = findViewById(R.id.tvHomeBottom);
        tvCategory = findViewById(R.id.tvCategoryBottom);
        tvFavourites = findViewById(R.id.tvFavouritesBottom);
        tvProfile = findViewById(R.id.tvProfileBottom);
        tvCount = findViewById(R.id.tvCount);

        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivHome = findViewById(R.id.ivHomeBottom);
        ivCategory = findViewById(R.id.ivCategoryBottom);
        ivFavourites = findViewById(R.id.ivFavouritesBottom);
        ivProfile = findViewById(R.id.ic_profile);
        ivCart = findViewById(R.id.ivCart);
        mainImageView = findViewById(R.id.mainImageView);

        // The search icon is given the heart drawable, and its click opens the favourites list
        // without the login check that the favourites tab uses.
        ivSearch.setBackgroundResource(R.drawable.heart);

        gridView = findViewById(R.id.gridView);
        rrNoData = findViewById(R.id.rrNoData);
        llHome = findViewById(R.id.llHome);
        llCategory = findViewById(R.id.llCategory);
        llFavourites = findViewById(R.id.llFavourites);
        llProfile = findViewById(R.id.llProfile);

        llHome.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llFavourites.setOnClickListener(this);
        llProfile.setOnClickListener(this);

        tvMain.setText(getString(R.string.categoryList));
        tvMain.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivMenu.setImageResource(R.drawable.ic_back);
        // Glide plays the bundled GIF resource in mainImageView. Because the request is bound to
        // the application context, it follows the application's lifecycle rather than this
        // activity's.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

//category data

        getCatData();
    }


    @Override
    public void onClick(View v) {
        // llCategory is registered as a listener but has no case here, so tapping it does nothing.
        switch (v.getId()) {

            // The menu icon shows a back arrow (set in initialise), yet it starts
            // DashboardActivity instead of finishing this screen.
            case R.id.iv_menu:
                startActivity(new Intent(CategoryActivity.this, DashboardActivity.class));
                break;
            case R.id.searchmain:
                startActivity(new Intent(getBaseContext(), FavouriteListActivity.class));
                break;

            // The gate is the same as for the favourites tab. An empty userId or a verified value
            // containing "0" leads to LoginActivity. Because contains is used, "10" also counts as
            // unverified, while "1" opens the cart.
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

            case R.id.llHome:
                // Selected tab text uses #73C4EB and the others use #232020. onResume resets this
                // highlight to the category tab when the user returns.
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
            case R.id.llFavourites:
                // The tab colours change only after the login and verification checks pass.
                // Otherwise only LoginActivity starts and the highlight stays unchanged.
                if (AppSettings.getString("userId").isEmpty()) {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    } else {
                        tvHome.setTextColor(Color.parseColor("#232020"));
                        tvCategory.setTextColor(Color.parseColor("#232020"));
                        tvFavourites.setTextColor(Color.parseColor("#73C4EB"));
                        tvProfile.setTextColor(Color.parseColor("#232020"));
                        ivHome.setImageResource(R.drawable.ic_home_grey);
                        ivCategory.setImageResource(R.drawable.ic_categories_grey);
                        ivFavourites.setImageResource(R.drawable.ic_heart_darkgreen);
                        ivProfile.setImageResource(R.drawable.ic_notifications_grey);
                        startActivity(new Intent(getBaseContext(), FavouriteListActivity.class));
                    }
                }
                break;

            case R.id.llProfile:
                // The profile tab has no login check. It highlights the notification icon and
                // opens NotificationActivity.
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
        }
    }

    /**
     * Reloads every category from the database on each call. Clearing first keeps repeated calls
     * from duplicating rows. An empty result hides the grid and the GIF and shows the no-data
     * panel instead.
     */
    public void getCatData() {

        CategoryList.clear();
        CategoryList.addAll(DatabaseController.getCategoryData());

        if (CategoryList.size() > 0) {
            rrNoData.setVisibility(View.GONE);
            mainImageView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // A new adapter is built each time rows exist, so the grid always reflects the list
            // just loaded.
            setCatAdapter();
        } else {
            mainImageView.setVisibility(View.GONE);
            rrNoData.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    public void setCatAdapter() {
        // An anonymous subclass supplies catClick. The position arrives as a String and is parsed
        // back to an index, so pos "2" reads the third row of CategoryList.
        categoryAdapter = new CategoryAdapter(mActivity, CategoryList) {
            @Override
            protected void catClick(View v, String pos) {
                // The static fields stay set after this activity moves on, so any class that reads
                // SubCategoryActivity.categoryId later sees the last tapped category.
                SubCategoryActivity.categoryId = CategoryList.get(Integer.parseInt(pos)).get("category_id");
                SubCategoryActivity.categoryName = CategoryList.get(Integer.parseInt(pos)).get("category_name");
                Intent intent = new Intent(mActivity, ProductListActivity.class);
                intent.putExtra("typeId", SubCategoryActivity.categoryId);
                intent.putExtra("typeName", SubCategoryActivity.categoryName);
                // subCategoryId carries the category id as well, and "from" is sent as an empty
                // string, so the product list receives the same id under two keys.
                intent.putExtra("subCategoryId", SubCategoryActivity.categoryId);
                intent.putExtra("from", "");
                startActivity(intent);
            }
        };
        gridView.setAdapter(categoryAdapter);
    }

    /**
     * This runs after onCreate and on every return to the screen. It restores the category tab
     * highlight that the other tab clicks changed, and it refreshes the cart badge.
     */
    protected void onResume() {
        super.onResume();

        tvHome.setTextColor(Color.parseColor("#232020"));
        tvCategory.setTextColor(Color.parseColor("#73C4EB"));
        tvFavourites.setTextColor(Color.parseColor("#232020"));
        tvProfile.setTextColor(Color.parseColor("#232020"));
        ivHome.setImageResource(R.drawable.ic_home_grey);
        ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
        ivFavourites.setImageResource(R.drawable.ic_heart_grey);
        ivProfile.setImageResource(R.drawable.ic_notifications_grey);

        // Precondition: the stored cartCount must parse as an int, or Integer.parseInt throws
        // NumberFormatException. A value of "3" shows a badge reading 3, while "0" hides the
        // badge.
        int cartCount = Integer.parseInt(AppSettings.getString("cartCount"));
        if (cartCount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(cartCount));
        } else
            tvCount.setVisibility(View.GONE);
    }

}
