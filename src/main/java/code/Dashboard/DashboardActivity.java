/*
 * Drives the home screen of a shopping app. It fills four category tabs from the local
 * featured-category table and requests top brands, offer brands and the dashboard feed over HTTP,
 * then chains follow-up requests for the cart badge, the user profile, push-token registration and
 * a one-time membership offer. Most requests post a JSON body shaped {"result": {...}}, and every
 * parse step reads an "ecommerce" object whose res_code decides success. Click handlers clear
 * shared lists and fields such as TopBrandList, TopBannerList, status and timer, and the network
 * callbacks refill them on the main thread. AppSettings carries login state and the flags fcmSend,
 * first_time and skipstatus between runs, while a handler-driven countdown and a timer-driven
 * banner rotation run on screen.
 */
package code.Dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import code.Account.AccountActivity;
import code.Account.FavouriteListActivity;
import code.Adapter.MembershipAdapter;
import code.Category.CategoryActivity;
import code.Category.SubCategoryActivity;
import code.Common.CustomLoader;
import code.Common.SimpleHTTPConnection;
import code.Dashboard.Slider.CardPagerAdapter;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Insurance.InsuranceMainActivity;
import code.Main.AboutActivity;
import code.Main.CollectionActivity;
import code.Main.FAQActivity;
import code.Main.LoginActivity;
import code.Main.NotificationActivity;
import code.Main.PrivacyActivity;
import code.Main.ReturnPolicy;
import code.Main.TermsActivity;
import code.Main.languageActivity;
import code.Product.CartListActivity;
import code.Product.ProductDetailsActivity;
import code.Product.ProductListActivity;
import code.Recharge.RechargeMainActivity;
import code.School.SchoolMainActivity;
import code.Search.SearchActivity;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mylenses.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every view holder constructor in both adapters assigns this field, so it ends up pointing at
     * the cashback label of whichever grid cell was created most recently.
     */
    TextView tvCashback;
    /**
     * Featured categories read from the local database by getCatData; only the first four entries
     * are placed on the category tabs.
     */
    ArrayList<HashMap<String, String>> CategoryList = new ArrayList<>();
    /**
     * Dashboard banners whose featured_banner value is anything other than "1". parseJsondata
     * fills this list, while banners flagged "1" go to TopBannerList instead.
     */
    ArrayList<HashMap<String, String>> FeaturedBannerList = new ArrayList<>();
    /**
     * setAdapter empties these twenty FeaturedBannerListing lists and the twenty LevelList lists
     * below on every call.
     */
    ArrayList<HashMap<String, String>> FeaturedBannerListing = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing1 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing2 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing3 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing4 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing5 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing6 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing7 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing8 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing9 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing10 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing11 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing12 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing13 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing14 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing15 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing16 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing17 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing18 = new ArrayList<>();
    ArrayList<HashMap<String, String>> FeaturedBannerListing19 = new ArrayList<>();
    /**
     * Backs the brand grid in rcvGrid for both the top-brand and the top-offer tab.
     * TopBrandAdapter keeps this same list object, so clearing it also empties the data the
     * adapter reads.
     */
    ArrayList<HashMap<String, String>> TopBrandList = new ArrayList<>();
    /**
     * Category ids that getCatData appends in tab order; it does not clear the list before
     * appending.
     */
    ArrayList<String> typeList = new ArrayList<>();
    /**
     * Offer headers from the dashboard feed (id, sub-category id and name, offer name) in response
     * order. The products for offer n sit at ProductLists index n only while ProductLists was
     * empty before that parse.
     */
    ArrayList<HashMap<String, String>> OfferList = new ArrayList<>();
    /**
     * One product list per offer, appended by parseJsondata. Only onCreate clears it, so later
     * dashboard reloads add their entries after the earlier ones.
     */
    ArrayList<ArrayList<HashMap<String, String>>> ProductLists = new ArrayList<>();
    /**
     * Banners flagged featured_banner "1". The ViewPager shows them through CardPagerAdapter and
     * MyTimerTask rotates them; the list's size also becomes NUM_PAGES.
     */
    ArrayList<HashMap<String, String>> TopBannerList = new ArrayList<>();
    ArrayList<String> LevelList = new ArrayList<>();
    ArrayList<String> LevelList1 = new ArrayList<>();
    ArrayList<String> LevelList2 = new ArrayList<>();
    ArrayList<String> LevelList3 = new ArrayList<>();
    ArrayList<String> LevelList4 = new ArrayList<>();
    ArrayList<String> LevelList5 = new ArrayList<>();
    ArrayList<String> LevelList6 = new ArrayList<>();
    ArrayList<String> LevelList7 = new ArrayList<>();
    ArrayList<String> LevelList8 = new ArrayList<>();
    ArrayList<String> LevelList9 = new ArrayList<>();
    ArrayList<String> LevelList10 = new ArrayList<>();
    ArrayList<String> LevelList11 = new ArrayList<>();
    ArrayList<String> LevelList12 = new ArrayList<>();
    ArrayList<String> LevelList13 = new ArrayList<>();
    ArrayList<String> LevelList14 = new ArrayList<>();
    ArrayList<String> LevelList15 = new ArrayList<>();
    ArrayList<String> LevelList16 = new ArrayList<>();
    ArrayList<String> LevelList17 = new ArrayList<>();
    ArrayList<String> LevelList18 = new ArrayList<>();
    ArrayList<String> LevelList19 = new ArrayList<>();

    /**
     * Starts empty, so the first dashboard request from onCreate carries an empty category id.
     * parseJsondata then overwrites it with the category_id of each product it reads, so it keeps
     * the last product's value.
     */
    String category_id = "";

    /**
     * Pager for the top banners; topBannerAdapter installs a new adapter on each dashboard parse
     * and MyTimerTask advances it.
     */
    ViewPager mViewPager;

    /**
     * view is the overlay whose tap closes the drawer. view1 and view2 underline the top-brand and
     * top-offer tabs. vieww1 to vieww3 underline category tabs 1 to 3.
     */
    View view, view1, view2, vieww1, vieww2, vieww3;

    String clicked = "";

    RelativeLayout rlDeal1, rlDeal2, rlDeal3, rlDeal4, rrLogout, rrShare,
            rrLanguage, rrAboutus, rrPrivacyPolicy, rrReturnPolicy,
            rrTermsAndConditions, rrFaq, rrSchool, rrRateThisApp, rr_header,
            rrCategory, rrRecharge, rrProfile, rlTimeing, rrInsurance,
            rlseach;

    ImageView ivMenu, ivSearch, ivDrop, ivProfilePic, ivDeal1, ivDeal2, ivDeal3, ivDeal4, ivProfile, ivCart, ivBack, ivCat1,
            ivCat2, ivCat3, ivCat4, ivHome, ivCategory, ivFavourites;

    TextView ivLogo;

    TextView tvMain, tvCat4, tvUserName, tvViewDOD, tvDName1, tvDName2, tvDName3, tvDName4, tvDPrice1, tvDPrice2, tvDPrice3, tvDPrice4,
            tvCat1, tvCat2, tvCat3, tvHome, tvCategory, tvFavourites, tvProfile, tvCount, tvClock;

    LinearLayout llHome, llCategory, llFavourites, llProfile, llMore, llTopBrand, llTopOffer, llDealOfDay, llOffers, llCat1, llCat2, llCat3, llCat4;
    LinearLayout rl;

    /**
     * Two-column grid of brand icons, shared by the top-brand and top-offer tabs.
     */
    RecyclerView rcvGrid;

    /**
     * Inline search field; a submitted query opens SearchActivity with the query passed as
     * productId and status "1".
     */
    SearchView searchlist;
    Toolbar toolbar;
    /**
     * Side menu container; openDrawer and closeDrawer act on scrollView, which is the drawer's
     * content.
     */
    DrawerLayout mDrawerLayout;
    ScrollView scrollView;
    TextView tvLogin, tvMinutes, tvDay, tvSecond, tvHours, tvTopBrands, tvtopOffer;
    Boolean cashbacktime = false;

    int position2 = 0;
    private String EVENT_DATE_TIME = "2020-12-31 10:30:00";
    /**
     * Rebuilt by topBannerAdapter each time the feed is parsed, over the current TopBannerList.
     */
    CardPagerAdapter mCardAdapter;
    Typeface typeface;
    /**
     * Static, so every instance of this activity shares it. parseJsondata sets it to the banner
     * count, and MyTimerTask resets currentPage when currentPage reaches it.
     */
    private static int NUM_PAGES;
    /**
     * Static as well. MyTimerTask only resets it to 0 when it equals NUM_PAGES; the next page is
     * taken from the ViewPager's own current item.
     */
    private static int currentPage = 0;
    /**
     * Created during construction on the main thread, so the countdown ticks it carries run on the
     * UI thread; onStop removes the pending tick.
     */
    private Handler handler = new Handler();
    /**
     * Replaced by a new Handler on every closeDrawer call.
     */
    Handler mhandler;
    /**
     * Millisecond units that countDownStart uses to split the remaining time; DAY_MILLIS is
     * 86,400,000, which fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * The latest countdown tick, kept in a field so the tick itself and onStop can remove it from
     * handler.
     */
    private Runnable runnable;
    /**
     * Static text copies of the offer window that getTimeStamp writes with getTime and getDate.
     * The fields ending in 1 hold the end of the window and the unsuffixed ones hold the start.
     */
    public static String notify_time1;
    public static String date1;
    static String day1;
    public static String notify_time;
    public static String date;
    static String day;
    /**
     * Offer window from the top-offer reply, as strings of seconds since the epoch; getTimeStamp
     * multiplies them by 1000.
     */
    String start_date;
    String offerTime;
    String end_date;
    /**
     * Cashback window of the row that OfferAdapter bound most recently; each bind overwrites both
     * fields.
     */
    String startdate;
    String enddate;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Banner rotation timer that parseJsondata creates when the feed has banners. The category
     * tabs cancel it before they ask for a new feed, because each feed with banners starts a fresh
     * timer.
     */
    Timer timer;

    private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The membership dialog, kept in a field so parsePlan can dismiss it once the plan has been
     * submitted.
     */
    Dialog dialog;

    /**
     * Selected category tab, 1 to 3, set by the llCat1 to llCat3 handlers. The top-brand and
     * top-offer tabs send it as type_id. It starts at 1 to match the tab that initialise
     * highlights.
     */
    int status = 1;
    /**
     * Full-screen progress dialog shown while a membership plan is submitted; the membership
     * callbacks cancel it.
     */
    CustomLoader loader;

    Uri uri;
    MembershipAdapter membershipAdapter;
    /**
     * Membership plans (price, wallet price, id, description) parsed from the plan-list reply and
     * shown through membershipAdapter in the membership dialog.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    /**
     * sub_category_master_id of the last product parseJsondata read; it is null until a feed
     * containing products has been parsed.
     */
    String subCatMasterId;

    /**
     * Animated GIF that stays visible until a dashboard reply arrives and parseJsondata hides it.
     */
    ImageView mainImageView;

    /**
     * Starts the first brand and dashboard requests, preloads the share image and then binds the
     * views in initialise. The requests can be started before the views exist because their
     * callbacks are delivered on the main thread, which cannot run them until onCreate has
     * returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leftmenu);

        // The loader is built here but only shown when a membership plan is submitted.
        loader = new CustomLoader(DashboardActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Records the first tab as the active one, in line with status 1 and the tab highlight
        // that initialise sets.
        AppSettings.putString("COLORED", "COLORED");

        // Without a connection neither the brand grid nor the dashboard feed is requested; on this
        // screen only a tab tap asks again.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            TopBrandList.clear();
            // Brands for type 1, the first tab. ProductLists is cleared next because parseJsondata
            // only appends to it, and this is the only place that clears it.
            GetAllTopDashBoardBrandsApi("1");
            ProductLists.clear();
            TopBannerList.clear();
            // category_id is still empty at this point, so the feed is requested without a
            // category.
            GetDashboardListApi(category_id);
        } else {
            Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
        }

        // When a share image URL has been stored, it is downloaded and a local PNG copy is saved
        // so uri is ready for sharing; an empty stored value skips this.
        if (!AppSettings.getString("imageshare").isEmpty()) {
            Picasso.with(getApplicationContext()).load(AppSettings.getString("imageshare")).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Runs on the main thread after the download and writes the bitmap to disk
                    // through getLocalBitmapUri.
                    uri = getLocalBitmapUri(bitmap, getApplicationContext());
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }

        // Binds the views and listeners; this must finish before any network callback touches the
        // views.
        initialise();
    }

    /**
     * Binds every view, routes the taps to onClick, sets the initial tab highlight and fills the
     * category tabs from the local database.
     */
    private void initialise() {
        // Keeps the keyboard closed when the screen opens, even though the layout contains a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Stores the push token under fcmId once Firebase delivers it. sendFCMApi reads that key,
        // so a registration sent before this callback fires carries whatever token was stored
        // earlier.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(mActivity, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", newToken);
                        AppSettings.putString("fcmId", newToken);
                    }
                });

        // Only logs the launch extras; none of them change what the screen shows.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("Key: ", key + " Value: " + value);
            }
        }

        tvMain = findViewById(R.id.tvHeaderText);

        // The remaining lookups must match ids in the leftmenu layout; a missing id leaves the
        // field null and the first listener call on it throws.
        mViewPager = (ViewPager) findViewById(R.id.myviewpager);
        llMore = findViewById(R.id.llMore);
        llDealOfDay = findViewById(R.id.llDealOfDay);
        rlseach = findViewById(R.id.rlseach);
        ivBack = findViewById(R.id.ivBack);
        rr_header = findViewById(R.id.rr_header);
        llOffers = findViewById(R.id.llOffeQr);
        llCat1 = findViewById(R.id.llCat1);
        llCat2 = findViewById(R.id.llCat2);
        llCat3 = findViewById(R.id.llCat3);
        llCat4 = findViewById(R.id.llCat4);
        llTopOffer = findViewById(R.id.llTopOffer);
        llTopBrand = findViewById(R.id.lltopBrands);
        rlTimeing = findViewById(R.id.rlTimeing);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        scrollView = findViewById(R.id.scroll_side_menu);

        // The countdown row belongs only to the top-offer tab, and the screen opens on top brands.
        rlTimeing.setVisibility(View.GONE);

        rcvGrid = findViewById(R.id.rcvGrid);
        view = findViewById(R.id.view);
        view2 = findViewById(R.id.view2);
        view1 = findViewById(R.id.view1);
        vieww1 = findViewById(R.id.vieww1);
        vieww2 = findViewById(R.id.vieww2);
        vieww3 = findViewById(R.id.vieww3);

        rlDeal1 = findViewById(R.id.rlD1);
        rlDeal2 = findViewById(R.id.rlD2);
        rlDeal3 = findViewById(R.id.rlD3);
        rlDeal4 = findViewById(R.id.rlD4);

        rrLogout = findViewById(R.id.rr_logout);
        rrLanguage = findViewById(R.id.rrLanguage);
        rrAboutus = findViewById(R.id.rr_Aboutus);

        rrPrivacyPolicy = findViewById(R.id.rr_PrivacyPolicy);
        rrReturnPolicy = findViewById(R.id.rrReturnPolicy);
        rrTermsAndConditions = findViewById(R.id.rrTermsAndConditions);
        rrFaq = findViewById(R.id.rrFaq);
        rrRateThisApp = findViewById(R.id.rrRateThisApp);
        rrRecharge = findViewById(R.id.rr_recharge);
        rrProfile = findViewById(R.id.rr_profile);
        rrCategory = findViewById(R.id.rr_category);
        rrSchool = findViewById(R.id.rQrchool);
        rrShare = findViewById(R.id.rQrhare);
        rrInsurance = findViewById(R.id.rrInsurance);

        ivMenu = findViewById(R.id.iv_menu);
        ivDrop = findViewById(R.id.imageView3);
        ivSearch = findViewById(R.id.searchmain);
        ivDeal1 = findViewById(R.id.ivProduct);
        ivDeal2 = findViewById(R.id.ivD2);
        ivDeal3 = findViewById(R.id.ivD3);
        ivDeal4 = findViewById(R.id.ivD4);
        ivCat1 = findViewById(R.id.ivCat1);
        ivCat2 = findViewById(R.id.ivCat2);
        ivCat3 = findViewById(R.id.ivCat3);
        ivCat4 = findViewById(R.id.ivCat4);
        ivHome = findViewById(R.id.ivHomeBottom);
        ivCategory = findViewById(R.id.ivCategoryBottom);
        ivFavourites = findViewById(R.id.ivFavouritesBottom);
        ivProfile = findViewById(R.id.ic_profile);
        ivCart = findViewById(R.id.ivCart);
        ivLogo = findViewById(R.id.iv_logo);

        ivProfilePic = findViewById(R.id.imageView4);
        mainImageView = findViewById(R.id.mainImageView);

        rl = findViewById(R.id.rl);
        tvDName1 = findViewById(R.id.tvProductName);
        tvDName2 = findViewById(R.id.tvD2);
        tvDName3 = findViewById(R.id.tvD3);
        tvDName4 = findViewById(R.id.tvD4);
        tvDPrice1 = findViewById(R.id.tvFPrice);
        tvDPrice2 = findViewById(R.id.tvDPrice2);
        tvDPrice3 = findViewById(R.id.tvDPrice3);
        tvDPrice4 = findViewById(R.id.tvDPrice4);
        tvCat1 = findViewById(R.id.tvCat1);
        tvCat2 = findViewById(R.id.tvCat2);
        tvCat3 = findViewById(R.id.tvCat3);
        tvCat4 = findViewById(R.id.tvCat4);
        tvClock = (TextView) findViewById(R.id.tvClock);

        searchlist = (SearchView) findViewById(R.id.searchlist);

        // ivLogo is a TextView despite its name; it is shown whenever the dashboard opens.
        ivLogo.setVisibility(View.VISIBLE);

        // Finds the SearchView's inner EditText through the framework id
        // android:id/search_src_text so that its text and hint colours can be set.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editText = (EditText) searchlist.findViewById(id);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        // A submitted query opens the search screen, which runs it.
        searchlist.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("status", "1");
                intent.putExtra("productId", query);
                startActivity(intent);
                // Returning false lets the SearchView also run its default submit handling after
                // the search screen has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submit opens the search screen.
                return false;
            }
        });

        tvViewDOD = findViewById(R.id.tvViewDOD);
        tvHome = findViewById(R.id.tvHomeBottom);
        tvCategory = findViewById(R.id.tvCategoryBottom);
        tvFavourites = findViewById(R.id.tvFavouritesBottom);
        tvProfile = findViewById(R.id.tvProfileBottom);

        tvCount = findViewById(R.id.tvCount);
        tvLogin = findViewById(R.id.tv_login);
        tvTopBrands = findViewById(R.id.tvtopbrands);
        tvtopOffer = findViewById(R.id.tvtopOffer);

        tvUserName = findViewById(R.id.tvUserName);

        tvDay = findViewById(R.id.tvDay);
        tvHours = findViewById(R.id.tvHours);
        tvMinutes = findViewById(R.id.tvMinutes);
        tvSecond = findViewById(R.id.tvSecond);

        llHome = findViewById(R.id.llHome);
        llCategory = findViewById(R.id.llCategory);
        llFavourites = findViewById(R.id.llFavourites);
        llProfile = findViewById(R.id.llProfile);

        // Every tap registered below goes through the single onClick switch, keyed by view id.
        llHome.setOnClickListener(DashboardActivity.this);
        llCategory.setOnClickListener(DashboardActivity.this);
        llFavourites.setOnClickListener(DashboardActivity.this);
        llProfile.setOnClickListener(DashboardActivity.this);
        llTopOffer.setOnClickListener(DashboardActivity.this);
        llTopBrand.setOnClickListener(DashboardActivity.this);

        ivMenu.setOnClickListener(DashboardActivity.this);
        ivSearch.setOnClickListener(DashboardActivity.this);

        llMore.setOnClickListener(DashboardActivity.this);

        ivBack.setOnClickListener(DashboardActivity.this);

        rlDeal1.setOnClickListener(DashboardActivity.this);
        rlDeal2.setOnClickListener(DashboardActivity.this);
        rlDeal3.setOnClickListener(DashboardActivity.this);
        rlDeal4.setOnClickListener(DashboardActivity.this);

        tvViewDOD.setOnClickListener(DashboardActivity.this);

        llCat1.setOnClickListener(DashboardActivity.this);
        llCat2.setOnClickListener(DashboardActivity.this);
        llCat3.setOnClickListener(DashboardActivity.this);
        llCat4.setOnClickListener(DashboardActivity.this);
        ivCart.setOnClickListener(DashboardActivity.this);

        rrLogout.setOnClickListener(DashboardActivity.this);
        rrRecharge.setOnClickListener(DashboardActivity.this);
        rrAboutus.setOnClickListener(DashboardActivity.this);
        rrPrivacyPolicy.setOnClickListener(DashboardActivity.this);
        rrReturnPolicy.setOnClickListener(DashboardActivity.this);
        rrTermsAndConditions.setOnClickListener(DashboardActivity.this);
        rrFaq.setOnClickListener(DashboardActivity.this);
        rrRateThisApp.setOnClickListener(DashboardActivity.this);
        rrProfile.setOnClickListener(DashboardActivity.this);
        rrCategory.setOnClickListener(DashboardActivity.this);
        rrSchool.setOnClickListener(DashboardActivity.this);
        rrShare.setOnClickListener(DashboardActivity.this);
        rrLanguage.setOnClickListener(DashboardActivity.this);
        rrInsurance.setOnClickListener(DashboardActivity.this);

        tvMain.setVisibility(View.VISIBLE);
        // Two columns of brand icons, used by both the top-brand and the top-offer tab.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        rcvGrid.setLayoutManager(manager);
        rcvGrid.setNestedScrollingEnabled(true);

        // Initial highlight: tab 1 is grey with its underline vieww1 shown and the other tabs are
        // white, matching status 1.
        tvCat1.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
        tvCat2.setTextColor(Color.WHITE);
        tvCat3.setTextColor(Color.WHITE);
        tvCat4.setTextColor(Color.WHITE);
        vieww1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
        vieww1.setVisibility(View.VISIBLE);
        vieww2.setVisibility(View.GONE);
        vieww3.setVisibility(View.GONE);
        Calendar.getInstance();
        // The GIF stays until parseJsondata hides it on the first reply.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

        // The top-brand underline is shown because the grid opens on brands.
        view1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        view1.setVisibility(View.VISIBLE);
        view2.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));

        tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.white));

        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");
        // Must come after the lookups above, because getCatData writes into llCat1 to llCat4,
        // tvCat1 to tvCat4 and ivCat1 to ivCat4.
        getCatData();

        // setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds a fresh CardPagerAdapter over TopBannerList after each dashboard parse and positions
     * the pager. The adapter's click hook receives the tapped banner's index as the objectId
     * string and looks up that banner's banner_on value.
     */
    public void topBannerAdapter() {
        mCardAdapter = new CardPagerAdapter(getApplication(), TopBannerList) {
            @Override
            protected void onCategoryClick(View view, String objectId) {
                if (TopBannerList.get(Integer.parseInt(objectId)).get("banner_on").equals("1")) {
                } else if (TopBannerList.get(Integer.parseInt(objectId)).get("banner_on").equals("2")) {
                } else if (TopBannerList.get(Integer.parseInt(objectId)).get("banner_on").equals("3")) {
                } else if (TopBannerList.get(Integer.parseInt(objectId)).get("banner_on").equals("4")) {
                }
            }
        };

        // Replacing the adapter resets the pager to the new banner list, including after a failed
        // parse that left the list empty.
        mViewPager.setAdapter(mCardAdapter);

        // Keeps two pages alive on each side, lets pages draw into the pager's padding, and puts a
        // 10-pixel gap between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setClipToPadding(false);
        // Opens on the second banner with a smooth scroll; with a single banner the pager clamps
        // the item to 0.
        mViewPager.setCurrentItem(1, true);
        mViewPager.setPageMargin(10);
    }

    /**
     * Single dispatcher for every view registered in initialise. Each case either switches tabs
     * and refetches data or opens another screen, and several cases first require a stored,
     * verified login.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_menu:
                openDrawer();
                break;

            // Highlights Categories in the bottom bar before opening CategoryActivity; onResume
            // switches the highlight back to Home when the user returns.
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

            // Switches the grid to offer brands for the current category and shows the countdown
            // row. The countdown itself starts only when the offer reply, carrying start and end
            // dates, is parsed.
            case R.id.llTopOffer:
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                rlTimeing.setVisibility(View.VISIBLE);
                TopBrandList.clear();
                TopBrandList.clear();
                // The tab handlers only ever set status to 1, 2 or 3, so exactly one branch runs
                // and it sends that same number as type_id.
                if (status == 1) {
                    TopBrandList.clear();
                    GetAllTopOfferApi("1");
                } else if (status == 2) {
                    TopBrandList.clear();
                    GetAllTopOfferApi("2");
                } else if (status == 3) {
                    TopBrandList.clear();
                    GetAllTopOfferApi("3");
                }
                view1.setBackgroundColor(Color.BLACK);
                view2.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                tvtopOffer.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvTopBrands.setTextColor(Color.BLACK);
                break;

            // Returns the grid to top brands for the current category and hides the countdown row.
            // A countdown that is already running keeps ticking until its end time or until
            // onStop.
            case R.id.lltopBrands:
                if (status == 1) {
                    TopBrandList.clear();
                    GetAllTopDashBoardBrandsApi("1");
                    rlTimeing.setVisibility(View.GONE);
                } else if (status == 2) {
                    TopBrandList.clear();
                    GetAllTopDashBoardBrandsApi("2");
                    rlTimeing.setVisibility(View.GONE);
                } else if (status == 3) {
                    TopBrandList.clear();
                    GetAllTopDashBoardBrandsApi("3");
                    rlTimeing.setVisibility(View.GONE);
                }
                rlTimeing.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                rlTimeing.setVisibility(View.GONE);
                view2.setBackgroundColor(Color.BLACK);
                view1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvtopOffer.setTextColor(Color.BLACK);
                break;

            case R.id.llFavourites:
                // Login rule used throughout onClick: an empty userId, or a verified value
                // containing "0", opens LoginActivity instead of the requested screen.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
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
                break;

            // Highlights the bottom-bar entry and opens the notification list; no login check is
            // applied here.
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

            // Opens the full category list without changing the bottom-bar highlight.
            case R.id.llMore:
                startActivity(new Intent(getBaseContext(), CategoryActivity.class));
                break;

            // Closes the inline search bar and brings the header back.
            case R.id.ivBack:
                rlseach.setVisibility(View.GONE);
                rr_header.setVisibility(View.VISIBLE);
                break;

            // Opens the inline search bar. The keyboard is forced open, and
            // SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing under it. The bar then
            // slides in over the header, which is hidden.
            case R.id.searchmain:
                ivSearch.requestFocus();
                searchlist.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                Animation anim = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.left_slide);
                rlseach.startAnimation(anim);
                rlseach.setVisibility(View.VISIBLE);
                rr_header.setVisibility(View.GONE);
                break;

            // The product id comes from the tile's tag. When no tag has been set, getTag() returns
            // null and the resulting exception is caught and printed, so the tap does nothing; "2"
            // is passed as the from value.
            case R.id.rlD1:
                try {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", rlDeal1.getTag().toString());
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The second to fourth deal tiles repeat the first tile's handling, each using its own
            // tag.
            case R.id.rlD2:
                try {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", rlDeal2.getTag().toString());
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlD3:
                try {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", rlDeal3.getTag().toString());
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlD4:
                try {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", rlDeal4.getTag().toString());
                    intent.putExtra("from", "2");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Opens the full product list with no sub-category and from "2", the same origin code
            // the deal tiles send.
            case R.id.tvViewDOD: {
                Intent intent = new Intent(mActivity, ProductListActivity.class);
                intent.putExtra("subCategoryId", "");
                intent.putExtra("from", "2");
                startActivity(intent);
                break;
            }

            // Category tab 1. It cancels the banner timer because the reloaded feed starts a new
            // one, returns to the top-brand view, and reloads brands of type 1 and the dashboard
            // with an empty category id.
            case R.id.llCat1:
                // Each of the three tabs stores its own value here (COLORED, PRESCRIPTION or
                // ACCESSORIES), so the key records which tab was chosen last.
                AppSettings.putString("COLORED", "COLORED");
                if (timer != null) {
                    timer.cancel();
                }
                status = 1;
                rlTimeing.setVisibility(View.GONE);
                TopBrandList.clear();
                GetAllTopDashBoardBrandsApi("1");
                GetDashboardListApi("");
                tvCat1.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvCat2.setTextColor(Color.WHITE);
                tvCat3.setTextColor(Color.WHITE);
                tvCat4.setTextColor(Color.WHITE);
                vieww1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww1.setVisibility(View.VISIBLE);
                vieww2.setVisibility(View.GONE);
                vieww3.setVisibility(View.GONE);
                tvtopOffer.setTextColor(Color.BLACK);
                view1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvtopOffer.setTextColor(mActivity.getResources().getColor(R.color.black));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                break;

            // Category tab 2: same steps as tab 1, with type 2 and category "2". It also shows the
            // GIF again until the new feed arrives and parseJsondata hides it.
            case R.id.llCat2:
                AppSettings.putString("COLORED", "PRESCRIPTION");
                if (timer != null) {
                    timer.cancel();
                }
                status = 2;
                rlTimeing.setVisibility(View.GONE);
                Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);
                mainImageView.setVisibility(View.VISIBLE);
                TopBrandList.clear();
                GetAllTopDashBoardBrandsApi("2");
                GetDashboardListApi("2");
                vieww2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                vieww1.setVisibility(View.GONE);
                vieww3.setVisibility(View.GONE);
                tvCat2.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww2.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                view1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvCat3.setTextColor(Color.WHITE);
                tvCat1.setTextColor(Color.WHITE);
                tvtopOffer.setTextColor(Color.BLACK);
                break;

            // Category tab 3: same steps with type 3 and category "3", and the tab-3 underline.
            case R.id.llCat3:
                AppSettings.putString("COLORED", "ACCESSORIES");
                if (timer != null) {
                    timer.cancel();
                }
                rlTimeing.setVisibility(View.GONE);
                status = 3;
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view2.setBackgroundColor(Color.WHITE);
                TopBrandList.clear();
                GetAllTopDashBoardBrandsApi("3");
                GetDashboardListApi("3");
                vieww3.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                view1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.white));
                tvCat3.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww3.setVisibility(View.VISIBLE);
                vieww2.setVisibility(View.GONE);
                vieww1.setVisibility(View.GONE);
                tvCat1.setTextColor(Color.WHITE);
                tvCat2.setTextColor(Color.WHITE);
                break;

            // The fourth tab opens a sub-category screen instead of switching tabs. Its id comes
            // from the tag that getCatData sets, which exists only when at least four featured
            // categories were loaded. The id is written to the static
            // SubCategoryActivity.categoryId before the activity starts and is also passed as
            // typeId.
            case R.id.llCat4:
                tvCat4.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                Intent intent2 = new Intent(mActivity, SubCategoryActivity.class);
                // The tab's visible label is stored as the collection name for the screen being
                // opened.
                AppSettings.putString(AppSettings.collection_name, tvCat4.getText().toString());
                SubCategoryActivity.categoryId = llCat4.getTag().toString();
                intent2.putExtra("typeId", SubCategoryActivity.categoryId);
                startActivity(intent2);
                break;

            // The cart is subject to the same login rule; only a stored, verified user reaches
            // CartListActivity.
            case R.id.ivCart:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent1 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent1);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent1 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getBaseContext(), CartListActivity.class);
                    startActivity(intent1);
                }
                break;

            // Tapping the dim overlay hides it and the drop icon, then closes the drawer after
            // closeDrawer's short delay.
            case R.id.view:
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                closeDrawer();
                break;

            // Logout entry. A logged-out or unverified user is sent to login; otherwise AlertPopUp
            // asks for confirmation before the stored profile is wiped.
            case R.id.rr_logout:
                ivDrop.setVisibility(View.GONE);
                closeDrawer();
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    AlertPopUp();
                }
                break;

            case R.id.rrRateThisApp:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DashboardActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.rrFaq:
                startActivity(new Intent(mActivity, FAQActivity.class));
                break;

            case R.id.rrTermsAndConditions:
                startActivity(new Intent(mActivity, TermsActivity.class));
                break;

            case R.id.rrReturnPolicy:
                startActivity(new Intent(mActivity, ReturnPolicy.class));
                break;

            case R.id.rr_PrivacyPolicy:
                startActivity(new Intent(mActivity, PrivacyActivity.class));
                break;

            // Recharge, school and insurance follow the same pattern: login rule first, then the
            // drawer is closed and the feature screen opens.
            case R.id.rr_recharge:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    ivDrop.setVisibility(View.GONE);
                    this.view.setVisibility(View.GONE);
                    closeDrawer();
                    Intent intent1 = new Intent(getBaseContext(), RechargeMainActivity.class);
                    startActivity(intent1);
                }
                break;

            // The account screen opens without a login check.
            case R.id.rr_profile: {
                Intent intent1 = new Intent(getBaseContext(), AccountActivity.class);
                startActivity(intent1);
                break;
            }

            // Drawer entry for categories: closes the drawer, highlights Categories in the bottom
            // bar using the colour resources, and opens CategoryActivity.
            case R.id.rr_category:
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                closeDrawer();
                tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
                tvCategory.setTextColor(getResources().getColor(R.color.textcolor));
                tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
                tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));
                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_grey);
                Intent intent = new Intent(getBaseContext(), CategoryActivity.class);
                startActivity(intent);
                break;

            case R.id.rQrchool:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent5 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent5);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent5 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent5);
                } else {
                    ivDrop.setVisibility(View.GONE);
                    this.view.setVisibility(View.GONE);
                    closeDrawer();
                    Intent intent1 = new Intent(getBaseContext(), SchoolMainActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.rQrhare:
                break;
            // Language selection opens without a login check.
            case R.id.rrLanguage:
                startActivity(new Intent(mActivity, languageActivity.class));
                break;
            case R.id.rrInsurance:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent6 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent6);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent6 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent6);
                } else {
                    ivDrop.setVisibility(View.GONE);
                    this.view.setVisibility(View.GONE);
                    closeDrawer();
                    Intent intent1 = new Intent(getBaseContext(), InsuranceMainActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.rr_Aboutus:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            // Opens the product list for subCatMasterId, which is passed both as the sub-category
            // and as the from value.
            case R.id.textView6:
                Intent intent3 = new Intent(mActivity, ProductListActivity.class);
                intent3.putExtra("subCategoryId", subCatMasterId);
                intent3.putExtra("from", subCatMasterId);
                startActivity(intent3);
                break;

        }
    }

    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Posts {"result": {"type_id": id, "language": "1"}} to the top-brands endpoint and passes the
     * reply to parseAllTopBrandsdata; id is the category tab number as a string.
     */
    private void GetAllTopDashBoardBrandsApi(String id) {

        Log.v("getCartListApi", "https://shop-api.example/app/api/GetAllTopBrands");

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("type_id", id);
            jsonObject1.put("language", "1");
            jsonObject.put("result", jsonObject1);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Callbacks from this networking library arrive on the main thread, which is why the parse
        // methods can update views directly.
        AndroidNetworking.post("https://shop-api.example/app/api/GetAllTopBrands")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseAllTopBrandsdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        // A non-zero code is the HTTP status of a server reply and is shown to the
                        // user. A code of 0 means no usable reply arrived, so the library's error
                        // detail, such as a connection or parse error, is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Rebuilds the brand grid. Success means res_code equals the string resource string1; on
     * success TopBrandList is refilled from "data" and a new TopBrandAdapter is installed. Any
     * other code shows the server's res_msg. A JSON error, such as a brand without brand_icon, is
     * printed and ends the loop without installing a new adapter.
     */
    private void parseAllTopBrandsdata(JSONObject response) {

        Log.v("nameee", String.valueOf(response));

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");

            if (jsonObject.getString("res_code").equals(getString(R.string.string1))) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                AppUtils.hideDialog();
                TopBrandList.clear();

                // Each brand keeps only id, brand_name and brand_icon, which are the keys
                // TopBrandAdapter reads.
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("id", json_data.getString("id"));
                    hashMap.put("brand_name", json_data.getString("brand_name"));
                    hashMap.put("brand_icon", json_data.getString("brand_icon"));
                    TopBrandList.add(hashMap);
                }

                // A new adapter on every reply, rather than a change notification, makes the grid
                // redraw from the refilled list.
                TopBrandAdapter adapter = new TopBrandAdapter(mActivity, TopBrandList);
                rcvGrid.setAdapter(adapter);

            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(tvMain, jsonObject.getString("res_msg"), mActivity);

                // For the not-found message the shared list is emptied and a fresh layout manager
                // is set; the new layout then lays out zero cells, so the grid appears empty.
                if (jsonObject.getString("res_msg").equals(getString(R.string.datanotFound))) {
                    TopBrandList.clear();
                    GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
                    rcvGrid.setLayoutManager(manager);
                    rcvGrid.setNestedScrollingEnabled(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as the top-brands call but without a language field; it goes to the
     * offer-brands endpoint and parseAllTopOfferdata handles the reply.
     */
    private void GetAllTopOfferApi(String id) {

        Log.v("GetAllOfferBrands", "https://shop-api.example/app/api/GetAllOfferBrands");

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("type_id", id);
            jsonObject.put("result", jsonObject1);
            Log.v("GetAllOfferBrands", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/GetAllOfferBrands")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseAllTopOfferdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Works like parseAllTopBrandsdata, except that a successful reply also carries start_date and
     * end_date, which are turned into the countdown through getTimeStamp before the brand list is
     * built. A failing res_code also hides the countdown row.
     */
    private void parseAllTopOfferdata(JSONObject response) {

        Log.v("nameee", String.valueOf(response));

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");

            if (jsonObject.getString("res_code").equals(getString(R.string.string1))) {

                // getString throws when either key is absent; the whole parse shares one try
                // block, so the brand list is then skipped as well.
                start_date = jsonObject.getString("start_date");
                end_date = jsonObject.getString("end_date");
                // For time stamps
                getTimeStamp();

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                AppUtils.hideDialog();
                TopBrandList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("id", json_data.getString("id"));
                    hashMap.put("brand_name", json_data.getString("brand_name"));
                    hashMap.put("brand_icon", json_data.getString("brand_icon"));
                    TopBrandList.add(hashMap);
                }

                TopBrandAdapter adapter = new TopBrandAdapter(mActivity, TopBrandList);
                rcvGrid.setAdapter(adapter);

            } else {
                // The countdown row is shown by the tab tap before the reply arrives, so a failed
                // reply has to hide it again.
                rlTimeing.setVisibility(View.GONE);
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(tvMain, jsonObject.getString("res_msg"), mActivity);

                if (jsonObject.getString("res_msg").equals(getString(R.string.datanotFound))) {
                    TopBrandList.clear();
                    GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
                    rcvGrid.setLayoutManager(manager);
                    rcvGrid.setNestedScrollingEnabled(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter for brand icons. Each cell loads brand_icon with Picasso, and a tap opens
     * CollectionActivity with the brand's id and name and an empty from value. The adapter reads
     * the list object passed to it, which is TopBrandList itself.
     */
    class TopBrandAdapter extends RecyclerView.Adapter<TopBrandAdapter.MyViewHolder> {

        Activity activity;
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        public TopBrandAdapter(Activity mActivity, ArrayList<HashMap<String, String>> TopBrandList) {
            this.activity = mActivity;
            this.arrayList = TopBrandList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_topbrands, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Loads the icon through the activity's mActivity context; each bind starts a new
            // Picasso load into the cell's image view.
            Picasso.with(mActivity).load(arrayList.get(position).get("brand_icon")).into(holder.ivPic);

            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CollectionActivity.class);
                    // The click reads the row at the position captured when the cell was bound.
                    intent.putExtra("brandId", arrayList.get(position).get("id"));
                    intent.putExtra("brandName", arrayList.get(position).get("brand_name"));
                    intent.putExtra("from", "");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView ivPic;
            ImageView icWishlist;
            TextView tvName, tvFPrice, tvPrice, tvDiscount;
            RelativeLayout linearLayout, rlStock;

            public MyViewHolder(View itemView) {
                super(itemView);

                linearLayout = itemView.findViewById(R.id.layout_item);
                rlStock = itemView.findViewById(R.id.rlStock);

                ivPic = itemView.findViewById(R.id.ivProduct);
                icWishlist = itemView.findViewById(R.id.ic_wishlist);

                tvName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvFPrice = (TextView) itemView.findViewById(R.id.tvFPrice);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
                // This constructor also points the activity's tvCashback field at this cell's
                // view.
                tvCashback = (TextView) itemView.findViewById(R.id.tvCashback);
            }
        }
    }

    /**
     * Picasso callback that holds a progress bar. Its methods do nothing unless overridden, as
     * parseProfiledata does for onSuccess.
     */
    private class ImageLoadedCallback implements com.squareup.picasso.Callback {
        ProgressBar progressBar;

        public ImageLoadedCallback(ProgressBar progBar) {
            progressBar = progBar;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {

        }
    }

    public static void shareImage(String text, Context context) {
    }

    /**
     * Passed to the profile picture callback, which hides it only when it is non-null.
     */
    ProgressBar progressBar;

    /**
     * Product-card adapter for a list of offer products. It binds the name, prices, discount
     * label, out-of-stock overlay, image and wishlist heart, and a tap on the card opens
     * ProductDetailsActivity with from "3".
     */
    public class OfferAdapter extends RecyclerView.Adapter<OfferHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public OfferAdapter(ArrayList<HashMap<String, String>> productList) {
            this.data = productList;
        }

        @Override
        public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product, parent, false);
            return new OfferHolder(v);
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder bound at one position for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(final OfferHolder holder, final int position) {
            // Copies this row's cashback window into activity fields; each bind overwrites them.
            startdate = data.get(position).get("cashback_start");
            enddate = data.get(position).get("cashback_end");

            Log.v("add_date123", startdate);

            // Any non-empty outofstock value shows the out-of-stock overlay.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }
            holder.tvName.setText(data.get(position).get("product_name"));

            // Discount type "1" is a flat amount shown after the currency sign, and "2" is a
            // percentage; any other type leaves the label empty. For example, type "2" with amount
            // "10" shows "10% off".
            if (data.get(position).get("product_discount_type").equals("1")) {
                holder.tvDiscount.setText("\u20B9" + data.get(position).get("product_discount_amount") + " off");
            } else if (data.get(position).get("product_discount_type").equals("2")) {
                holder.tvDiscount.setText(data.get(position).get("product_discount_amount") + "% off");
            } else {
                holder.tvDiscount.setText("");
            }

            // When final_price equals price, the card shows one price and clears both the discount
            // and the old price. Otherwise, for price "500" and final_price "450", it shows 450
            // with 500 struck through beside it.
            if (data.get(position).get("final_price").equalsIgnoreCase(data.get(position).get("price"))) {
                holder.tvFPrice.setText("\u20B9" + data.get(position).get("final_price"));
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
            } else {
                holder.tvFPrice.setText("\u20B9" + data.get(position).get("final_price"));
                holder.tvPrice.setText("\u20B9" + data.get(position).get("price"));
                // The flags are OR-ed into the existing paint flags, so the flags already set on
                // the view are kept.
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The image loads only for a non-empty URL, with icon02 as the placeholder; an empty
            // URL leaves whatever the holder showed before.
            try {
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // The heart is red when the local favourite table holds this product id; parseFavdata
            // rewrites that table after each wishlist change.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), (data.get(position).get("id")))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }

            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling needs a stored userId whose verified value contains "1" and a live
                    // connection. The same call adds or removes, and parseFavdata reports which
                    // one happened.
                    if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
                        }
                    } else {
                        AppUtils.showErrorMessage(tvMain, "Kindly login fiRst", mActivity);
                    }
                }
            });

            // A tap anywhere on the card opens the product's detail screen with from "3".
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ProductDetailsActivity.class);
                    intent.putExtra("productId", data.get(position).get("id"));
                    intent.putExtra("from", "3");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Holder for inflate_product cells, with the same view lookups as the brand cell holder; it
     * also repoints tvCashback.
     */
    private class OfferHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        ImageView icWishlist;
        TextView tvName, tvFPrice, tvPrice, tvDiscount;
        RelativeLayout linearLayout, rlStock;

        public OfferHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.layout_item);
            rlStock = itemView.findViewById(R.id.rlStock);

            ivPic = itemView.findViewById(R.id.ivProduct);

            icWishlist = itemView.findViewById(R.id.ic_wishlist);
            tvName = (TextView) itemView.findViewById(R.id.tvProductName);
            tvFPrice = (TextView) itemView.findViewById(R.id.tvFPrice);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount);
            tvCashback = (TextView) itemView.findViewById(R.id.tvCashback);
        }
    }

    /**
     * Posts {"result": {"category_id": id}} to the dashboard endpoint. The id is empty on start
     * and for tab 1, and "2" or "3" for the other tabs. Error messages here are anchored to tvCat4
     * instead of tvMain.
     */
    private void GetDashboardListApi(String id) {

        Log.v("GetDashboardListApi", "https://shop-api.example/app/api/Dashboard");

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("category_id", id);
            jsonObject.put("result", jsonObject1);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/Dashboard")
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
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Turns the dashboard reply into banners, offers and products, then starts the follow-up
     * chain. Everything after the try block runs whether parsing succeeded or not: the pager gets
     * a new adapter, rotation starts when there are banners, and the cart count is reset. Then
     * either the cart request (verified login) or push-token registration (not yet sent) follows,
     * and separately the membership offer for a first-time user who has not skipped it.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("getDashboard ", response.toString());

        // The GIF and the rl block are hidden as soon as any reply arrives, whether or not it
        // succeeds.
        mainImageView.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        TopBannerList.clear();
        FeaturedBannerList.clear();
        OfferList.clear();

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");

            // Unlike the brand parsers, success here is the literal "1" rather than a string
            // resource.
            if (jsonObject.getString("res_code").equals("1")) {

                TopBannerList.clear();

                // Every banner must carry all six keys; a missing key throws and ends parsing, so
                // the offers are skipped too.
                JSONArray jsonArray = jsonObject.getJSONArray("banner");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("banner_id", json_data.getString("banner_id"));
                    hashMap.put("banner_on", json_data.getString("banner_on"));
                    hashMap.put("id", json_data.getString("id"));
                    hashMap.put("featured_banner", json_data.getString("featured_banner"));
                    hashMap.put("banner_image", json_data.getString("banner_image"));
                    hashMap.put("level", json_data.getString("level"));

                    // featured_banner "1" sends a banner to the top pager; any other value, "0"
                    // included, sends it to FeaturedBannerList.
                    if (json_data.getString("featured_banner").equals("1")) {
                        TopBannerList.add(hashMap);
                    } else {
                        FeaturedBannerList.add(hashMap);
                    }
                }

                // Each offer contributes one entry to OfferList and one product list to
                // ProductLists, in matching order.
                JSONArray jsonArray1 = jsonObject.getJSONArray("offer");

                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject json_data = jsonArray1.getJSONObject(i);
                    HashMap<String, String> hashMap1 = new HashMap<>();

                    hashMap1.put("id", json_data.getString("id"));
                    hashMap1.put("sub_category_id", json_data.getString("sub_category_id"));
                    // Written for every offer, so AppSettings ends up with the last offer's
                    // sub-category id.
                    AppSettings.putString("sub_category_id", json_data.getString("sub_category_id"));
                    hashMap1.put("sub_category_name", json_data.getString("sub_category_name"));
                    hashMap1.put("offer_name", json_data.getString("offer_name"));
                    OfferList.add(hashMap1);

                    ArrayList<HashMap<String, String>> productList = new ArrayList<HashMap<String, String>>();

                    JSONArray jsonArray2 = json_data.getJSONArray("products");

                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject json_data1 = jsonArray2.getJSONObject(j);
                        HashMap<String, String> hashMap2 = new HashMap<>();

                        hashMap2.put("id", json_data1.getString("id"));

                        // Overwritten for every product; after the loop the field holds the last
                        // product's category id.
                        category_id = json_data1.getString("category_id");

                        hashMap2.put("category_id", category_id);

                        subCatMasterId = json_data1.getString("sub_category_master_id");
                        hashMap2.put("sub_category_master_id", json_data1.getString("sub_category_master_id"));
                        hashMap2.put("product_name", json_data1.getString("product_name"));
                        hashMap2.put("product_image", json_data1.getString("product_image"));
                        hashMap2.put("price", json_data1.getString("price"));
                        hashMap2.put("final_price", json_data1.getString("final_price"));
                        hashMap2.put("product_discount_type", json_data1.getString("product_discount_type"));
                        hashMap2.put("product_discount_amount", json_data1.getString("product_discount_amount"));
                        hashMap2.put("cashback_start", json_data1.getString("cashback_start"));
                        hashMap2.put("cashback_end", json_data1.getString("cashback_end"));
                        hashMap2.put("cashback_discount_type", json_data1.getString("cashback_discount_type"));
                        hashMap2.put("cashback_amount", json_data1.getString("cashback_amount"));
                        hashMap2.put("outofstock", json_data1.getString("outofstock"));
                        productList.add(hashMap2);
                    }
                    // Appended, not replaced, because ProductLists is cleared only in onCreate.
                    ProductLists.add(productList);
                }
                // Clears the level and featured-listing lists after a successful parse.
                setAdapter();
            } else {
                mainImageView.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }

        AppUtils.hideDialog();
        // The pager is rebuilt even after a failed parse, from whatever TopBannerList holds at
        // this point.
        topBannerAdapter();
        // Must come after TopBannerList is final, because MyTimerTask compares currentPage against
        // this count.
        NUM_PAGES = TopBannerList.size();

        // Rotation starts 4.5 seconds after the reply and then advances every 6 seconds. No timer
        // is created when there are no banners.
        if (TopBannerList.size() > 0) {
            MyTimerTask myTask = new MyTimerTask();
            timer = new Timer();
            timer.schedule(myTask, 4500, 6000);
        }

        // The badge count is reset before the cart request refreshes it, so a user without a
        // verified login stores 0.
        AppSettings.putString("cartCount", "0");

        // A verified user gets the cart request, and parsedata then chains the profile request.
        if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
            if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                getCartListApi();
            } else {
                AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
            }
        } else if (AppSettings.getString("fcmSend").equals("0") || AppSettings.getString("fcmSend").isEmpty()) {
            if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                sendFCMApi();
            } else {
                AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
            }
        }

        // Plans are fetched only while first_time is "1" and skipstatus is empty. Skip or close in
        // the dialog sets skipstatus, logout clears it, and a submitted plan stores the server's
        // new first_time.
        if (AppSettings.getString("first_time").equals("1")) {
            if (AppSettings.getString("skipstatus").isEmpty()) MembershipList();
        }

    }

    /**
     * The first back press shows a hint and arms exit for 3 seconds. A second press within that
     * window opens the home screen through a launcher intent instead of finishing this activity,
     * so the dashboard is left in place.
     */
    @Override
    public void onBackPressed() {

        AppUtils.hideSoftKeyboard(mActivity);
        // exit is read here and reset by the delayed runnable below, so only two presses close
        // together leave the app.
        if (exit) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            AppUtils.showErrorMessage(tvViewDOD, getString(R.string.existAppMessage), mActivity);
            exit = true;
            // Re-arms after 3 seconds; a press after that shows the hint again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3000);
        }

    }

    /**
     * True only during the 3-second window after the first back press.
     */
    private boolean exit = false;

    /**
     * Timer callbacks run on the Timer's background thread, so the page change is posted through
     * runOnUiThread. Each tick moves one page forward and wraps with a modulo: with 3 banners,
     * page 2 goes to (2 + 1) % 3 = 0.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                // The ViewPager may only be touched on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {

                        // Only resets the shared counter; the page shown next is computed from the
                        // pager's current item.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        if (TopBannerList.size() > 0) {

                            // The size check avoids a modulo by zero when the list was cleared
                            // between ticks, for example while a new feed is loading.
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % TopBannerList.size());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("my app", e.toString());
            }
        }
    }


    /**
     * Refreshes what can change while another screen is open: the greeting name, the bottom bar
     * (back to Home), and the drawer's login/logout label. It then clears the level lists and
     * registers the receiver for two local broadcasts, which onPause unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();

        position2 = 0;

        if (AppSettings.getString("name").isEmpty()) {
            tvUserName.setText(getString(R.string.hi));
        } else {
            tvUserName.setText(AppSettings.getString("name"));
        }
        tvHome.setTextColor(getResources().getColor(R.color.subHeaderColor));
        tvCategory.setTextColor(getResources().getColor(R.color.adasatgrey));
        tvFavourites.setTextColor(getResources().getColor(R.color.adasatgrey));
        tvProfile.setTextColor(getResources().getColor(R.color.adasatgrey));

        ivHome.setImageResource(R.drawable.ic_home_darkgreen);
        ivCategory.setImageResource(R.drawable.ic_categories_grey);
        ivFavourites.setImageResource(R.drawable.ic_heart_grey);
        ivProfile.setImageResource(R.drawable.ic_notifications_grey);

        // The label reads Logout only when a userId is stored and verified equals exactly "1"; any
        // other state shows Login.
        if (AppSettings.getString("userId").isEmpty()) {
            tvLogin.setText(R.string.login);
        } else {
            if (AppSettings.getString("verified").equals("1")) {
                tvLogin.setText(R.string.logout);
            } else {
                tvLogin.setText(R.string.login);
            }
        }

        // Clears the level and featured-listing lists on each return to the screen.
        setAdapter();

        // Two filters are registered for the same receiver; the single unregister in onPause
        // removes both.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    /**
     * Logout confirmation dialog. OK wipes the stored identity and profile keys, including
     * first_time and skipstatus, hides the cart badge and opens LoginActivity. Cancel only closes
     * the dialog.
     */
    private void AlertPopUp() {
        final Dialog dialog = new Dialog(DashboardActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertyesno);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears FLAG_BLUR_BEHIND so that the content behind the translucent dialog is not
        // blurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // The dialog fills the screen; the alertyesno layout places the actual box inside it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvcancel);
        TextView textView22 = (TextView) dialog.findViewById(R.id.textView22);

        TextView tvAlertMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
        tvAlertMsg.setText(R.string.confirm);
        textView22.setText(R.string.confirmation);
        dialog.show();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the keys are wiped, so no further tap can reach it.
                dialog.dismiss();
                AppSettings.putString("mobile", "");
                AppSettings.putString("verified", "");
                AppSettings.putString("userId", "");
                AppSettings.putString("cartCount", "0");
                tvCount.setVisibility(View.GONE);
                AppSettings.putString("name", "");
                AppSettings.putString("email", "");
                AppSettings.putString("gender", "");
                AppSettings.putString("dob", "");
                AppSettings.putString("first_time", "");
                AppSettings.putString("skipstatus", "");


                startActivity(new Intent(mActivity, LoginActivity.class));

                Toast.makeText(DashboardActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                // Called directly so that the drawer label and greeting are recomputed at once
                // from the keys just cleared.
                onResume();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds no adapter. It empties all twenty LevelList and all twenty FeaturedBannerListing
     * lists, and is called after each successful dashboard parse, after each wishlist change and
     * from onResume.
     */
    public void setAdapter() {
        LevelList.clear();
        LevelList1.clear();
        LevelList2.clear();
        LevelList3.clear();
        LevelList4.clear();
        LevelList5.clear();
        LevelList6.clear();
        LevelList7.clear();
        LevelList8.clear();
        LevelList9.clear();
        LevelList10.clear();
        LevelList11.clear();
        LevelList12.clear();
        LevelList13.clear();
        LevelList14.clear();
        LevelList15.clear();
        LevelList16.clear();
        LevelList17.clear();
        LevelList18.clear();
        LevelList19.clear();

        FeaturedBannerListing.clear();
        FeaturedBannerListing1.clear();
        FeaturedBannerListing2.clear();
        FeaturedBannerListing3.clear();
        FeaturedBannerListing4.clear();
        FeaturedBannerListing5.clear();

        FeaturedBannerListing6.clear();
        FeaturedBannerListing7.clear();
        FeaturedBannerListing8.clear();
        FeaturedBannerListing9.clear();
        FeaturedBannerListing10.clear();
        FeaturedBannerListing11.clear();

        FeaturedBannerListing12.clear();
        FeaturedBannerListing13.clear();
        FeaturedBannerListing14.clear();
        FeaturedBannerListing15.clear();
        FeaturedBannerListing16.clear();
        FeaturedBannerListing17.clear();
        FeaturedBannerListing18.clear();
        FeaturedBannerListing19.clear();
    }


    /**
     * Requests the user's cart by user_master_id; parsedata updates the badge and then continues
     * to the profile request.
     */
    private void getCartListApi() {
        Log.v("getCartListApi", "https://shop-api.example/app/api/GetCartList");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/GetCartList")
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
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Sets the cart badge to the number of cart_product entries and stores that number as
     * cartCount; three entries show "3". Zero entries, a failing res_code or a parse error all
     * hide the badge and store "0". The profile request follows in every case when a connection is
     * available.
     */
    private void parsedata(JSONObject response) {

        AppSettings.putString("cartCount", "0");

        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                JSONArray jsonArray = jsonObject.getJSONArray("cart_product");

                // The stored count is the number of entries in the array, not a sum of quantities.
                AppSettings.putString("cartCount", String.valueOf(jsonArray.length()));

                if (jsonArray.length() > 0) {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(String.valueOf(jsonArray.length()));
                } else {
                    tvCount.setVisibility(View.GONE);
                }
            } else {
                tvCount.setVisibility(View.GONE);
                AppSettings.putString("cartCount", "0");
            }

        } catch (Exception e) {
            tvCount.setVisibility(View.GONE);
            AppSettings.putString("cartCount", "0");
        }
        AppUtils.hideDialog();
        // The profile request is chained here so that it starts only after the cart reply has been
        // handled.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getProfileApi();
        } else {
            AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
        }
    }

    /**
     * Toggles a product on the server wishlist; the same call both adds and removes, and the
     * reply's status says which. Errors are only logged.
     */
    private void addFavApi(final String productId) {

        Log.v("addFavApi", "https://shop-api.example/app/api/WishList");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_master_id", AppSettings.getString("userId"));
            // The body carries the stored userId and the product id taken from the tapped row.
            jsonObject1.put("product_master_id", productId);
            jsonObject.put("result", jsonObject1);
            Log.v("addFavApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/WishList")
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
     * Reports an add (status "1") or a removal (status "2"). It then rebuilds the local favourite
     * table from the server's full wish list: the table is cleared with removeTable and every
     * product_id is inserted, so hearts drawn later match the server.
     */
    private void parseFavdata(JSONObject response) {

        AppUtils.hideDialog();
        Log.d("response ", response.toString());

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                // Any other status value shows no message, but the local table is still rebuilt.
                if (jsonObject.getString("status").equals("1")) {
                    AppUtils.showErrorMessage(tvMain, "Product Added to Favourites", mActivity);
                } else if (jsonObject.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvMain, "Product Removed from Favourites", mActivity);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("wish_list_product");
                // Clearing before inserting keeps the table equal to the reply; an empty
                // wish_list_product array leaves it empty.
                DatabaseController.removeTable("favourite");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put(TableFavourite.favouriteColumn.productId.toString(), json_data.getString("product_id"));
                    DatabaseController.insertData(values, "favourite");
                }
            } else {
                AppUtils.showErrorMessage(tvMain, jsonObject.getString("res_msg"), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
        setAdapter();
    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);
        Log.e("Firebase reg id: ", regId);
        if (!TextUtils.isEmpty(regId)) {
            Log.v("id", "Firebase Reg Id: " + regId);
        } else {
            Log.v("not_received", "Firebase Reg Id is not received yet!");
        }
    }

    public static String regId = "";

    /**
     * Unregisters the receiver that onResume registered, before the superclass pause runs.
     */
    @Override
    protected void onPause() {

        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Registers this device with the server, using the device id and the push token that
     * initialise's Firebase callback stored under fcmId.
     */
    private void sendFCMApi() {

        Log.v("sendFCMApi", "https://shop-api.example/app/api/NotificationMaster");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // An empty fcmId is sent as-is if Firebase has not delivered a token yet.
            jsonObject1.put("device_id", AppUtils.getDeviceID(mActivity));
            jsonObject1.put("fcm_id", AppSettings.getString("fcmId"));
            jsonObject.put("result", jsonObject1);
            Log.v("sendFCMApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/NotificationMaster")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSendFCMdata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Marks registration as pending first and sets fcmSend to "1" only after a successful
     * res_code, so any failure leaves "0" and parseJsondata sends again on the next feed.
     */
    private void parseSendFCMdata(JSONObject response) {

        Log.d("response ", response.toString());

        AppSettings.putString("fcmSend", "0");

        AppUtils.hideDialog();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                AppSettings.putString("fcmSend", "1");

            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }

    }

    /**
     * Fetches the user's profile by user_id; parseProfiledata stores the fields.
     */
    private void getProfileApi() {

        Log.v("getProfileApi", "https://shop-api.example/app/api/GetUserDetail");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("user_id", AppSettings.getString("userId"));
            jsonObject.put("result", jsonObject1);
            Log.v("getProfileApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/GetUserDetail")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseProfiledata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvMain, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Stores the profile fields in AppSettings and loads the profile picture into the drawer's
     * ivProfilePic. The greeting reads name only in onResume, so a changed name appears on the
     * next resume, not immediately.
     */
    private void parseProfiledata(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                // A missing key in user_detail throws and is shown as an exception message; keys
                // written before it stay stored.
                JSONObject jsonObject1 = jsonObject.getJSONObject("user_detail");
                AppSettings.putString("name", jsonObject1.getString("username"));
                AppSettings.putString("email", jsonObject1.getString("email_id"));
                AppSettings.putString("gender", jsonObject1.getString("gender"));
                AppSettings.putString("mobile", jsonObject1.getString("phone_no"));
                AppSettings.putString("wallet", jsonObject1.getString("wallet_amount"));
                AppSettings.putString("dob", jsonObject1.getString("dob"));
                AppSettings.putString("user_pic", jsonObject1.getString("profile_pic"));
                AppSettings.putString("referralId", jsonObject1.getString("referel_id"));

                // The picture is loaded from the URL just stored; any exception from Picasso is
                // ignored so that the profile fields already saved are kept.
                try {
                    Picasso.with(getApplicationContext())
                            .load(AppSettings.getString("user_pic"))
                            .into(ivProfilePic, new ImageLoadedCallback(progressBar) {
                                @Override
                                public void onSuccess() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            });
                } catch (Exception ignored) {

                }
            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }

        AppUtils.hideDialog();

    }

    /**
     * Fills up to four category tabs from the local featured-category table, in table order. Each
     * tab gets its category_id as a tag, a label split by AppUtils.split, and the app_icon image,
     * or the logo when the icon is empty. With fewer than four rows the remaining tabs keep their
     * layout visibility and get no tag.
     */
    public void getCatData() {
        CategoryList.clear();
        CategoryList.addAll(DatabaseController.getFeaturedCategoryData());
        int i = 0;
        for (int k = 0; k < CategoryList.size(); k++) {

            // The counter i equals k for the first four rows, so row 0 goes to llCat1 and row 3 to
            // llCat4; once i reaches 4, no branch matches and later rows are skipped.
            if (i == 0) {
                i++;
                llCat1.setVisibility(View.VISIBLE);
                llCat1.setTag(CategoryList.get(k).get("category_id"));
                typeList.add(CategoryList.get(k).get("category_id"));
                tvCat1.setText(AppUtils.split(CategoryList.get(k).get("category_name")));

                // An empty app_icon loads the bundled logo, because Picasso cannot load an empty
                // path.
                if (CategoryList.get(k).get("app_icon").equals("")) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat1);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(k).get("app_icon")).placeholder(R.mipmap.logo).into(ivCat1);
                }

            } else if (i == 1) {
                i++;
                llCat2.setVisibility(View.VISIBLE);
                llCat2.setTag(CategoryList.get(k).get("category_id"));
                typeList.add(CategoryList.get(k).get("category_id"));
                tvCat2.setText(AppUtils.split(CategoryList.get(k).get("category_name")));
                if (CategoryList.get(k).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat2);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(k).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat2);

                }
            } else if (i == 2) {
                i++;
                llCat3.setVisibility(View.VISIBLE);
                llCat3.setTag(CategoryList.get(k).get("category_id"));
                typeList.add(CategoryList.get(k).get("category_id"));
                tvCat3.setText(AppUtils.split(CategoryList.get(k).get("category_name")));
                Log.v("nammeee", String.valueOf(CategoryList.get(k).get("category_name")));

                if (CategoryList.get(k).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat3);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(k).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat3);
                }

            } else if (i == 3) {
                i++;
                llCat4.setVisibility(View.VISIBLE);
                llCat4.setTag(CategoryList.get(k).get("category_id"));
                typeList.add(CategoryList.get(k).get("category_id"));
                tvCat4.setText(AppUtils.split(CategoryList.get(k).get("category_name")));

                if (CategoryList.get(k).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat4);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(k).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat4);

                }
            }
        }
    }

    /**
     * GETs the plan list without a body and passes the reply to parsedataMembershipList; failures
     * hide the dialog and are only logged.
     */
    private void MembershipList() {

        Log.v("GetCatListApi", "https://shop-api.example/app/api/GetMemberPlan");

        AndroidNetworking.get("https://shop-api.example/app/api/GetMemberPlan")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedataMembershipList(response);
                        Log.v("res", response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            AppUtils.hideDialog();
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.hideDialog();
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    /**
     * Rebuilds arrayList from plan_list and opens the membership dialog, which happens only on
     * success. A failing res_code or a parse error is shown as a toast. loader.cancel() runs in
     * every case.
     */
    private void parsedataMembershipList(JSONObject response) {

        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        // Cleared first so that repeated offers do not list the same plans twice.
        arrayList.clear();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                JSONArray jsonArray = jsonObject.getJSONArray("plan_list");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json_data = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("plan_price", json_data.getString("plan_price"));
                    hashMap.put("plan_wallet_price", json_data.getString("plan_wallet_price"));
                    hashMap.put("id", json_data.getString("id"));
                    hashMap.put("description", json_data.getString("description"));
                    arrayList.add(hashMap);
                }
                Log.v("122222222", AppSettings.getString("first_time"));
                // The dialog is built after the list is complete, so the adapter sees every plan.
                AlertPopUpMembership();
            } else {
                Toast.makeText(this, String.valueOf(jsonObject.getString("res_msg")), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e), Toast.LENGTH_SHORT).show();
        }

        loader.cancel();
    }

    /**
     * Submits the chosen plan: user_id, plus plan_id, plan_price, wallet_amount and description
     * read from AppSettings. This class never writes those four keys, so whatever values are
     * stored when OK is tapped are the ones sent.
     */
    private void getMembershipPlanSelection() {

        Log.v("getProfileApi", "https://shop-api.example/app/api/SubmitUserMembershipPlan");
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {

            // Each field is read from AppSettings at the moment the request is built.
            jsonObject1.put("user_id", AppSettings.getString("userId"));
            jsonObject1.put("plan_id", AppSettings.getString("plan_id"));
            jsonObject1.put("plan_price", AppSettings.getString("plan_price"));
            jsonObject1.put("wallet_amount", AppSettings.getString("wallet_amount"));


            jsonObject1.put("description", AppSettings.getString("description"));


            jsonObject.put("result", jsonObject1);
            Log.v("getProfileApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://shop-api.example/app/api/SubmitUserMembershipPlan")
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsePlan(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        loader.cancel();
                        if (error.getErrorCode() != 0) {
                            Toast.makeText(DashboardActivity.this, String.valueOf(error.getErrorCode()), Toast.LENGTH_SHORT).show();
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Toast.makeText(DashboardActivity.this, String.valueOf(error.getErrorDetail()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * On success it shows the server message, dismisses the membership dialog held in the field,
     * and stores the reply's fiRst_time as first_time, which the next dashboard parse checks
     * before offering plans again. The loader is cancelled either way.
     */
    private void parsePlan(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                Toast.makeText(DashboardActivity.this, jsonObject.getString("res_msg"), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Once first_time is no longer "1", parseJsondata stops fetching plans.
                AppSettings.putString("first_time", jsonObject.getString("fiRst_time"));
            } else {
                Toast.makeText(mActivity, String.valueOf(jsonObject.getString("res_msg")), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, String.valueOf(e), Toast.LENGTH_SHORT).show();
        }
        loader.cancel();
    }


    /**
     * Formats a millisecond timestamp as HH:mm:ss in the device's default time zone; returns "xx"
     * if formatting throws.
     */
    private String getTime(long timestamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            return sdf.format(new Date(timestamp));
        } catch (Exception ex) {
            return "xx";
        }
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd in the device's default time zone; returns
     * "xx" if formatting throws.
     */
    private String getDate(long timestamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(new Date(timestamp));
        } catch (Exception ex) {
            return "xx";
        }
    }

    /**
     * Full-screen dialog that lists the plans in arrayList. OK dismisses it and, when a connection
     * is available, shows the loader and submits the selection. Skip and the close icon both
     * dismiss it and set skipstatus "1", which keeps parseJsondata from fetching plans again until
     * logout clears the key.
     */
    private void AlertPopUpMembership() {


        // Assigned to the field rather than a local variable so that parsePlan can dismiss it
        // later.
        dialog = new Dialog(DashboardActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.membership);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvSkip = dialog.findViewById(R.id.tvSkip);
        ListView listView = dialog.findViewById(R.id.listview);
        ImageView tvCross = dialog.findViewById(R.id.ivCross);

        // The adapter receives arrayList itself, as just filled by parsedataMembershipList.
        membershipAdapter = new MembershipAdapter(DashboardActivity.this, arrayList);
        listView.setAdapter(membershipAdapter);
        dialog.show();

        // The dialog is dismissed before the request, so the loader is the only thing on screen
        // while the plan is submitted.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    loader.show();
                    loader.setCancelable(false);
                    loader.setCanceledOnTouchOutside(true);
                    getMembershipPlanSelection();
                } else {
                    Toast.makeText(mActivity, getString(R.string.errorInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Skipping stores the flag that parseJsondata checks before it asks for plans.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                AppSettings.putString("skipstatus", "1");

            }
        });
        // The close icon behaves exactly like Skip.
        tvCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                AppSettings.putString("skipstatus", "1");
            }
        });
    }

    private void init() {

        for (int i = 0; i < TopBannerList.size(); i++) {

            mViewPager.setCurrentItem(currentPage);

            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    mViewPager.setCurrentItem(currentPage++, true);
                }
            };

            Timer swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 3000, 3000);
        }
    }

    /**
     * Converts the offer window to milliseconds, stores the formatted start and end times and
     * dates in the static fields, and starts the countdown toward the end. When both values are
     * empty the countdown row is hidden instead.
     */
    public void getTimeStamp() {

        Log.v("dateee", String.valueOf(start_date));
        Log.v("dateee", String.valueOf(end_date));

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Only both values empty hides the row; one empty value reaches Long.parseLong, whose
            // NumberFormatException is not a ParseException and so passes on to
            // parseAllTopOfferdata's catch.
            if (start_date.isEmpty() && end_date.isEmpty()) {
                rlTimeing.setVisibility(View.GONE);
            } else {
                // Values are seconds since the epoch; for example "60" becomes 60 * 1000 = 60000
                // ms.
                long startMillis = Long.parseLong(start_date) * 1000;
                long endMillis = Long.parseLong(end_date) * 1000;
                notify_time = getTime(startMillis);
                notify_time1 = getTime(endMillis);
                date = getDate(startMillis);
                date1 = getDate(endMillis);

                // The date strings are parsed back to Date only for logging.
                day = DashboardActivity.date;
                day1 = DashboardActivity.date1;
                Date endDay = simpleDateFormat.parse(day1);
                Date startDay = simpleDateFormat.parse(day);
                Log.e("d2", String.valueOf(startDay));
                Log.e("d2", String.valueOf(endDay));

                // The countdown runs toward endMillis; startMillis is passed along as well.
                countDownStart(startMillis, endMillis);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a tick that shows the time left until endMillis as two-digit days, hours, minutes and
     * seconds. Once the current time passes the end, the tick removes itself and the last values
     * stay on screen.
     */
    private void countDownStart(long startMillis, final long endMillis) {

        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Rescheduling comes first, so an exception later in the tick does not stop
                    // the countdown; the else branch's removeCallbacks then cancels this tick that
                    // was just posted.
                    handler.postDelayed(this, 1000);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

                    Date futureDate = new Date(endMillis);
                    Log.v("DatesChecker", futureDate.toString());
                    Date currentDate = new Date();
                    Log.v("DatesChecker", currentDate.toString());
                    // At the exact end instant the difference is 0, which still shows 00 in every
                    // field once before the countdown stops.
                    if (!currentDate.after(futureDate)) {
                        // Each unit takes the quotient and keeps the remainder for the next. For
                        // example, 90,061,000 ms gives 1 day, leaving 3,661,000, which gives 1
                        // hour, leaving 61,000, which gives 1 minute and 1 second, shown as 01 01
                        // 01 01.
                        long diff = futureDate.getTime() - currentDate.getTime();
                        long days = diff / DAY_MILLIS;
                        diff = diff % DAY_MILLIS;
                        long hours = diff / HOUR_MILLIS;
                        diff = diff % HOUR_MILLIS;
                        long minutes = diff / MINUTE_MILLIS;
                        diff = diff % MINUTE_MILLIS;
                        long seconds = diff / SECOND_MILLIS;

                        Log.v("TimerValuew", Long.toString(seconds));

                        tvDay.setText(String.format("%02d", days));
                        tvHours.setText(String.format("%02d", hours));
                        tvMinutes.setText(String.format("%02d", minutes));
                        tvSecond.setText(String.format("%02d", seconds));
                    } else {
                        // Removes the tick posted at the start of this run, so no further update
                        // happens.
                        handler.removeCallbacks(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first tick runs as soon as the main thread is free.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Stops the countdown ticks. Nothing in this class restarts them on return, so the countdown
     * resumes only when a top-offer reply is parsed again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    /**
     * Opens the side menu, whose content is the scroll_side_menu ScrollView.
     */
    public void openDrawer() {

        mDrawerLayout.openDrawer(scrollView);
    }

    /**
     * Closes the side menu 100 ms after the call, on the main thread, through a new Handler stored
     * in mhandler.
     */
    public void closeDrawer() {
        mhandler = new Handler();
        // Callers hide the overlay and drop icon before calling this method, so only the drawer
        // animation itself is delayed.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(scrollView);
            }
        }, 100);
    }

}
