/*
 * Shows the collections of one brand in a two-column grid, where the brand id comes from the
 * launching intent's brandId extra. Above the grid sit a swiping banner strip and up to four
 * featured-category tabs. Tapping a tab sends the same collection request again with language 1 or
 * 2, and every response goes through parseAllTopBrandsdata into TopBrandAdapter. Menu and
 * bottom-bar taps open other screens, and account features are gated on the userId and verified
 * values in AppSettings. A chain of network callbacks (dashboard parse, cart count, profile, push
 * token, membership plans) shares AppSettings keys, and each handler starts the next step.
 */
package code.Main;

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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import code.Account.AccountActivity;
import code.Account.FavouriteListActivity;
import code.Adapter.MembershipAdapter;
import code.Adapter.bannerAdapter;
import code.Category.CategoryActivity;
import code.Category.SubCategoryActivity;
import code.Common.CustomLoader;
import code.Common.SimpleHTTPConnection;
import code.Dashboard.DashboardActivity;
import code.Dashboard.Slider.CardPagerAdapter;
import code.Dashboard.Slider.FeaturedBannerAdapter;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Database.TableFavourite;
import code.Insurance.InsuranceMainActivity;
import code.Product.CartListActivity;
import code.Product.ProductDetailsActivity;
import code.Product.ProductListActivity;
import code.Recharge.RechargeMainActivity;
import code.School.SchoolMainActivity;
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

/**
 * Implements View.OnClickListener so that every tappable view registered in initialise is routed
 * to the single onClick switch, which picks the action from the view id. Views are looked up once
 * in initialise and kept in fields, and the network handlers fill them later. mActivity, used
 * throughout, is inherited because this class does not declare it.
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Milliseconds per second. The next three constants build on it: 60 × 1000 = 60,000 per
     * minute, 60 × 60,000 = 3,600,000 per hour and 24 × 3,600,000 = 86,400,000 per day, which
     * still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;

    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;

    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;

    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    ImageView ivBack,ivProfilePic,ivSearch, ivDrop,ivDeal1, ivDeal2, ivDeal3, ivDeal4, ivCat1, ivCat2, ivCat3, ivCat4;
    ImageView ivHome, ivCategory, ivFavourites, ivCart, ivProfile;
    TextView tvDName1,tvMain, tvDName2, tvDName3, tvDName4, tvDPrice1, tvDPrice2, tvDPrice3, tvDPrice4, tvCat1, tvCat2;
    TextView tvCat3, tvCat4, tvClock, tvViewDOD, tvHome, tvCategory, tvFavourites, tvProfile, tvCount, tvLogin,tvTopBrands,tvUserName,tvtopOffer;
    LinearLayout llDealOfDay, llCat1, llCat2, llCat3, llCat4, llHome, llCategory, llFavourites, llProfile, llOffers,llTopBrand,llTopOffer;
    LinearLayout llMore;
    RelativeLayout rlDeal1, rlDeal2, rlDeal3, rlDeal4, rrLogout, rrRecharge, rrAboutus, rrPrivacyPolicy, rrProfile, rrCategory,rrLanguage;
    RelativeLayout rrReturnPolicy, rrTermsAndConditions, rrFaq, rrRateThisApp, rrschool, rrshare,rrInsurance;
    ImageView mainImageView;
    ScrollView scrollView;
    RecyclerView rcvGrid;
    /**
     * These are static, so every instance of the activity shares them. getDateAgo overwrites date,
     * date1, notify_time and notify_time1 on each bind, and displayFirebaseRegId sets regId from
     * shared preferences, where it may be null.
     */
    public static String regId = "",date,date1,notify_time,notify_time1;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    DashboardActivity.OfferAdapter offerAdapter;
    bannerAdapter bannerAdapter;
    bannerAdapter bnn;
    View view, view2, view1,vieww1,vieww2,vieww3;
    String subCatMasterId,startdate,enddate;
    static String day,day1;
    Uri uri;
    CardPagerAdapter mCardAdapter;
    FeaturedBannerAdapter mFeatureAdapter;
    MembershipAdapter membershipAdapter;
    Dialog dialog;
    ProgressBar progressBar;
    int i;
    CustomLoader loader;

    /**
     * Holds the featured categories read from the local database by getCatData; only the first
     * four entries fill the tab slots.
     */
    ArrayList<HashMap<String, String>> CategoryList = new ArrayList<>();
    /**
     * Holds dashboard banners whose featured_banner is anything other than "1"; banners with "1"
     * go to TopBannerList instead.
     */
    ArrayList<HashMap<String, String>> FeaturedBannerList = new ArrayList<>();
    /**
     * Twenty per-level banner lists, FeaturedBannerListing through FeaturedBannerListing19, which
     * setAdapter empties together.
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
     * Rows for the collection grid, refilled by parseAllTopBrandsdata on each successful response.
     * TopBrandAdapter is handed this same list, so clearing it and notifying the adapter empties
     * the grid.
     */
    ArrayList<HashMap<String, String>> TopBrandList = new ArrayList<>();

    /**
     * Category ids that getCatData appends in slot order. Nothing clears the list, so a second
     * getCatData call would append the ids again. GetAllTopBrandsApi only uses its size.
     */
    ArrayList<String> typeList = new ArrayList<>();
    ArrayList<HashMap<String, String>> OfferList = new ArrayList<>();
    /**
     * One product list per dashboard offer, appended in the same order as OfferList is filled
     * during a parse. parseJsondata appends to it without clearing it.
     */
    ArrayList<ArrayList<HashMap<String, String>>> ProductLists = new ArrayList<>();
    /**
     * The banners that drive the top pager. parseJsondata clears and refills it, parseBannerdata
     * appends to it, and MyTimerTask wraps the page index by its size.
     */
    ArrayList<HashMap<String, String>> TopBannerList = new ArrayList<>();
    /**
     * Twenty string lists, LevelList through LevelList19, which setAdapter empties together.
     */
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


    Typeface typeface;

    String clicked = "";
    /**
     * Membership plans parsed by parsedataMembershipList and handed to MembershipAdapter; the list
     * is cleared before each parse.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private Handler handler;
    private Runnable runnable;
    /**
     * Set by getDateAgo for the row bound most recently: true when today lies inside that row's
     * cashback window.
     */
    Boolean cashbacktime=false;
    int position2 = 0;
    int set = 0;
    private boolean exit = false;
    TextView tvCashback;
    /**
     * Static page counters for the banner pager. NUM_PAGES becomes the banner count after a
     * dashboard parse, and currentPage wraps to 0 when it reaches NUM_PAGES. Because they are
     * static, all instances share them.
     */
    private static int currentPage ;
    private static int NUM_PAGES ;
    /**
     * Holds the most recent swipe timer; each dashboard parse that finds banners stores a new
     * Timer here.
     */
    Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loader is created and both requests are queued before initialise looks up the views.
        // Their handlers run later on the main thread and rely on initialise having assigned
        // mainImageView, rcvGrid, tvMain and mViewPager by then.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collection_activity);

        // A full-screen translucent loader that the membership OK handler shows and the membership
        // and plan handlers cancel.
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // Without a connection neither request is sent and only a short toast appears. The grid
        // stays empty until llCat1 is tapped again while online.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity))
        {
            GetAllCollectionApi();
            GetBanner();
        } else
        {
            Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
        }

        // When a share-image URL is stored under imageshare, Picasso downloads it and
        // onBitmapLoaded writes it to a local PNG whose Uri goes into uri. A failed load leaves
        // uri unchanged.
        if (!AppSettings.getString("imageshare").isEmpty()) {
            Picasso.with(getApplicationContext()).load(AppSettings.getString("imageshare")).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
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
        // Runs after both requests are queued. It finds every view, wires the click listeners and
        // fills the category tabs from the database.
        initialise();
    }

    private void initialise() {
        // Keeps the soft keyboard hidden when the screen opens, since this screen has no text
        // entry of its own.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This listener is scoped to the activity, so it is removed when the activity stops and a
        // token that arrives afterwards is not stored. On success the token is saved under fcmId,
        // which sendFCMApi later sends to the server.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(mActivity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.e("newToken", newToken);
                AppSettings.putString("fcmId", newToken);
            }
        });
        // Logs every extra of the launching intent, including brandId, which the collection and
        // banner requests read.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Log.d("Key: ", key + " Value: " + getIntent().getExtras().get(key));
            }
        }

        tvMain =  findViewById(R.id.tvHeaderText);
        mViewPager =  findViewById(R.id.myviewpager);

        // Returning false leaves the touch unconsumed, so the pager still handles swipes itself.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        llMore = findViewById(R.id.llMore);
        llDealOfDay = findViewById(R.id.llDealOfDay);
        llOffers = findViewById(R.id.llOffeQr);
        llCat1 = findViewById(R.id.llCat1);
        llCat2 = findViewById(R.id.llCat2);
        llCat3 = findViewById(R.id.llCat3);
        llCat4 = findViewById(R.id.llCat4);
        llTopOffer = findViewById(R.id.llTopOffer);
        llTopBrand = findViewById(R.id.lltopBrands);
        scrollView = findViewById(R.id.scroll_side_menu);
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
        rrschool = findViewById(R.id.rQrchool);
        rrshare = findViewById(R.id.rQrhare);
        rrInsurance = findViewById(R.id.rrInsurance);
        ivDrop = findViewById(R.id.imageView3);
        ivSearch = findViewById(R.id.wishlist);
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
        ivCart = findViewById(R.id.ivcart);
        ivBack = findViewById(R.id.iv_menus);
        ivLogo = findViewById(R.id.iv_logo);
        ivProfilePic = findViewById(R.id.imageView4);
        mainImageView = findViewById(R.id.mainImageView);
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
        tvClock = findViewById(R.id.tvClock);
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

        llHome = findViewById(R.id.llHome);
        llCategory = findViewById(R.id.llCategory);
        llFavourites = findViewById(R.id.llFavourites);
        llProfile = findViewById(R.id.llProfile);

        // All listeners point to this activity, and onClick tells the views apart by id. A new
        // clickable view therefore needs both a registration here and a case in onClick.
        llHome.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llFavourites.setOnClickListener(this);
        llProfile.setOnClickListener(this);

        llTopOffer.setOnClickListener(this);
        llTopBrand.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        llMore.setOnClickListener(this);
        view.setOnClickListener(this);
        rlDeal1.setOnClickListener(this);
        rlDeal2.setOnClickListener(this);
        rlDeal3.setOnClickListener(this);
        rlDeal4.setOnClickListener(this);
        tvViewDOD.setOnClickListener(this);
        llCat1.setOnClickListener(this);
        llCat2.setOnClickListener(this);
        llCat3.setOnClickListener(this);
        llCat4.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        rrLogout.setOnClickListener(this);
        rrRecharge.setOnClickListener(this);
        rrAboutus.setOnClickListener(this);
        rrPrivacyPolicy.setOnClickListener(this);
        rrReturnPolicy.setOnClickListener(this);
        rrTermsAndConditions.setOnClickListener(this);
        rrFaq.setOnClickListener(this);
        rrRateThisApp.setOnClickListener(this);
        rrProfile.setOnClickListener(this);
        rrCategory.setOnClickListener(this);
        rrschool.setOnClickListener(this);
        rrshare.setOnClickListener(this);
        rrLanguage.setOnClickListener(this);
        rrInsurance.setOnClickListener(this);


        ivLogo.setVisibility(View.VISIBLE);

        // Shows an animated GIF until the first collection response arrives. parseAllTopBrandsdata
        // hides it for any parsed response, but a network error leaves it showing.
        Glide.with(getApplicationContext()).asGif()
                .load(R.drawable.gifone).into(mainImageView);

        // The starting state marks llCat1 as selected, because onCreate already fetched the
        // language 1 collection that llCat1 also requests. onClick repeats the same colour and
        // underline settings for each tab.
        tvCat1.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
        tvCat2.setTextColor(Color.WHITE);
        tvCat3.setTextColor(Color.WHITE);
        tvCat4.setTextColor(Color.WHITE);
        vieww1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
        vieww1.setVisibility(View.VISIBLE);
        vieww2.setVisibility(View.GONE);
        vieww3.setVisibility(View.GONE);

        // Underlines the top-brands strip and greys its label, so top brands, not top offers,
        // starts highlighted.
        view1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
        view1.setVisibility(View.VISIBLE);
        view2.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
        tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));

        // Loads the font from the app's assets folder. createFromAsset throws at runtime if
        // centurygothic.otf is not present there.
        typeface = Typeface.createFromAsset(mActivity.getAssets(), "centurygothic.otf");

        // Navigation bar colouring exists only from API 21, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }


        // Must come after the view lookups, because getCatData writes into llCat1 to llCat4 and
        // their labels and icons.
        getCatData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /*************
     * TOP BANNER SCROLL VIEW PAGER
     **********/
    public void topBannerAdapter() {
        // The click handler looks up the tapped banner by position, parsing category_id as the
        // index into TopBannerList. A non-numeric value throws NumberFormatException.
        mCardAdapter = new CardPagerAdapter(getApplication(), TopBannerList) {
            @Override
            protected void onCategoryClick(View v, String category_id) {
                if (TopBannerList.get(Integer.parseInt(category_id)).get("banner_on").equals("1")){
                    //Do Nothing
                } else if (TopBannerList.get(Integer.parseInt(category_id)).get("banner_on").equals("2")) {
                } else if (TopBannerList.get(Integer.parseInt(category_id)).get("banner_on").equals("3")){
                } else if (TopBannerList.get(Integer.parseInt(category_id)).get("banner_on").equals("4")) {
                }
            }
        };

        // The pager receives bnn here, not mCardAdapter. parseBannerdata later replaces the
        // pager's adapter with a fresh bannerAdapter built on TopBannerList.
        mViewPager.setAdapter(bnn);

        // Keeps two pages alive on each side. With clipToPadding off, the 11 px side padding lets
        // the edges of the neighbouring pages show, and setPageMargin adds a 10 px gap between
        // pages.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setClipToPadding(false);

        // sets a margin around the individual pages to ensure that there's a gap between them
        mViewPager.setPadding(11, 0, 11, 0);
        // Starts on the second page with a smooth scroll; ViewPager clamps the index when there
        // are fewer than two pages.
        mViewPager.setCurrentItem(1, true);
        //interval between pages
        mViewPager.setPageMargin(10);
    }


    ViewPager mViewPager;
    TextView ivLogo;

    @Override
    public void onClick(View view) {
        // Each case handles one view id. Several destinations share a login gate: an empty userId,
        // or a verified value containing "0", sends the user to LoginActivity instead.
        switch (view.getId()) {
            case R.id.iv_menus:
                onBackPressed();
                break;

            case R.id.ivcart:
                // Example: userId "42" with verified "1" opens the cart. The same userId with
                // verified "0" opens the login screen, and so does an empty userId.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {
                        Intent intent = new Intent(getBaseContext(), CartListActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            // Tab 1 reloads the collection in language 1 and highlights itself: its label and
            // underline turn grey, the other labels turn white and the other underlines are
            // hidden. The highlight changes even when offline, in which case the grid keeps its
            // previous rows.
            case R.id.llCat1:
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    GetAllCollectionApi();
                } else {
                    Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
                }
                tvCat1.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvCat2.setTextColor(Color.WHITE);
                tvCat3.setTextColor(Color.WHITE);
                tvCat4.setTextColor(Color.WHITE);
                vieww1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww1.setVisibility(View.VISIBLE);
                vieww2.setVisibility(View.GONE);
                vieww3.setVisibility(View.GONE);
                break;

            // Tab 2 requests the language 2 collection through GetAllTopSecondBrandsApi and moves
            // the underline to itself. tvCat4's colour is left as it is.
            case R.id.llCat2:
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    GetAllTopSecondBrandsApi();
                } else {
                    Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
                }
                vieww2.setVisibility(View.VISIBLE);
                vieww1.setVisibility(View.GONE);
                vieww3.setVisibility(View.GONE);
                tvCat2.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww2.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvCat3.setTextColor(Color.WHITE);
                tvCat1.setTextColor(Color.WHITE);
                break;

            // Tab 3 also requests language 2, but through GetAllTopBrandsApi, whose request body
            // depends on the size of typeList.
            case R.id.llCat3:
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    GetAllTopBrandsApi();
                } else {
                    Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
                }
                vieww3.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvCat3.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                vieww3.setVisibility(View.VISIBLE);
                vieww2.setVisibility(View.GONE);
                vieww1.setVisibility(View.GONE);

                tvCat1.setTextColor(Color.WHITE);
                tvCat2.setTextColor(Color.WHITE);
                break;

            // Tab 4 opens SubCategoryActivity instead of reloading the grid. Its category id comes
            // from the tag getCatData puts on llCat4, which is set only when at least four
            // featured categories exist. The tab's label is saved first as the collection name.
            case R.id.llCat4: {
                tvCat4.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                Intent intent = new Intent(mActivity, SubCategoryActivity.class);
                AppSettings.putString(AppSettings.collection_name, tvCat4.getText().toString());
                // SubCategoryActivity.categoryId is a static field, so the id reaches that screen
                // both through the field and through the typeId extra.
                SubCategoryActivity.categoryId = llCat4.getTag().toString();
                intent.putExtra("typeId", SubCategoryActivity.categoryId);
                startActivity(intent);
                break;
            }

            // Highlights the Category item in the bottom bar before leaving; onResume restores the
            // Home highlight when the user comes back.
            case R.id.llCategory: {
                tvHome.setTextColor(Color.parseColor("#9d9b9b"));
                tvCategory.setTextColor(Color.parseColor("#155b72"));
                tvFavourites.setTextColor(Color.parseColor("#9d9b9b"));
                tvProfile.setTextColor(Color.parseColor("#9d9b9b"));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_grey);
                Intent intent2 = new Intent(getBaseContext(), CategoryActivity.class);
                startActivity(intent2);
                break;
            }

            // Logged-out or unverified users land on CategoryActivity rather than on the login
            // screen; only a verified user reaches FavouriteListActivity.
            case R.id.llFavourites:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent4 = new Intent(getBaseContext(), CategoryActivity.class);
                    startActivity(intent4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent intent3 = new Intent(getBaseContext(), CategoryActivity.class);
                        startActivity(intent3);
                    } else {
                        tvHome.setTextColor(Color.parseColor("#9d9b9b"));
                        tvCategory.setTextColor(Color.parseColor("#9d9b9b"));
                        tvFavourites.setTextColor(Color.parseColor("#155b72"));
                        tvProfile.setTextColor(Color.parseColor("#9d9b9b"));

                        ivHome.setImageResource(R.drawable.ic_home_grey);
                        ivCategory.setImageResource(R.drawable.ic_categories_grey);
                        ivFavourites.setImageResource(R.drawable.ic_heart_darkgreen);
                        ivProfile.setImageResource(R.drawable.ic_notifications_grey);
                        Intent intent2 = new Intent(getBaseContext(), FavouriteListActivity.class);
                        startActivity(intent2);
                    }
                }
                break;

            // The Profile item opens NotificationActivity and highlights the bell icon.
            case R.id.llProfile: {
                tvHome.setTextColor(Color.parseColor("#9d9b9b"));
                tvCategory.setTextColor(Color.parseColor("#9d9b9b"));
                tvFavourites.setTextColor(Color.parseColor("#9d9b9b"));
                tvProfile.setTextColor(Color.parseColor("#155b72"));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_grey);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_green);
                Intent intent2 = new Intent(getBaseContext(), NotificationActivity.class);
                startActivity(intent2);
                break;
            }


            case R.id.llMore: {
                Intent intent5 = new Intent(getBaseContext(), CategoryActivity.class);
                startActivity(intent5);
                break;
            }

            // No request is sent here: the connection check only decides whether to show the
            // offline toast. The rest moves the underline and grey label from top brands to top
            // offers.
            case R.id.llTopOffer:
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                if (!SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
                }
                view1.setBackgroundColor(Color.WHITE);
                view2.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvtopOffer.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvTopBrands.setTextColor(Color.WHITE);
                break;

            // Requests the language 2 collection and moves the highlight back to top brands.
            case R.id.lltopBrands:
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    GetAllTopBrandsApi();
                } else {
                    Toast.makeText(this, getString(R.string.errorConnectionMessage), Toast.LENGTH_SHORT).show();
                }
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view2.setBackgroundColor(Color.WHITE);
                view1.setBackgroundColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvTopBrands.setTextColor(mActivity.getResources().getColor(R.color.adasatgrey));
                tvtopOffer.setTextColor(Color.WHITE);
                break;

            // Uses the same login gate as the cart. For a verified user it also hides the drop
            // arrow and the view overlay and collapses the side menu before SchoolMainActivity
            // opens.
            case R.id.rQrchool:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {
                        ivDrop.setVisibility(View.GONE);
                        this.view.setVisibility(View.GONE);
                        AppUtils.collapse(scrollView);

                        Intent intent = new Intent(getBaseContext(), SchoolMainActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            // Deal tiles pass their product id through the view tag. If no tag is set, getTag()
            // returns null and toString() throws; the catch only prints the trace, so nothing
            // opens.
            case R.id.rlD1:
                try {
                    Intent intent1 = new Intent(mActivity, ProductDetailsActivity.class);
                    intent1.putExtra("productId", rlDeal1.getTag().toString());
                    intent1.putExtra("from", "2");
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlD2:
                try {
                    Intent intent1 = new Intent(mActivity, ProductDetailsActivity.class);
                    intent1.putExtra("productId", rlDeal2.getTag().toString());
                    intent1.putExtra("from", "2");
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlD3:
                try {
                    Intent intent1 = new Intent(mActivity, ProductDetailsActivity.class);
                    intent1.putExtra("productId", rlDeal3.getTag().toString());
                    intent1.putExtra("from", "2");
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rlD4:
                try {
                    Intent intent1 = new Intent(mActivity, ProductDetailsActivity.class);
                    intent1.putExtra("productId", rlDeal4.getTag().toString());
                    intent1.putExtra("from", "2");
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // subCatMasterId holds the sub_category_master_id of the last product parsed in
            // parseJsondata, or null if no product has been parsed yet.
            case R.id.textView6: {
                Intent intent1 = new Intent(mActivity, ProductListActivity.class);
                intent1.putExtra("subCategoryId", subCatMasterId);
                intent1.putExtra("from", subCatMasterId);
                startActivity(intent1);
                break;
            }

            case R.id.tvViewDOD: {
                Intent intent1 = new Intent(mActivity, ProductListActivity.class);
                intent1.putExtra("subCategoryId", "");
                intent1.putExtra("from", "2");
                startActivity(intent1);
                break;
            }

            // Tapping the overlay collapses the side menu. The menu cases that navigate away
            // repeat the same three steps.
            case R.id.view:
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                AppUtils.collapse(scrollView);
                break;

            case R.id.wishlist: {
                Intent intent1 = new Intent(getBaseContext(), FavouriteListActivity.class);
                startActivity(intent1);
                break;
            }

            case R.id.rr_category: {
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                AppUtils.collapse(scrollView);
                tvHome.setTextColor(getResources().getColor(R.color.dark_grey));
                tvCategory.setTextColor(getResources().getColor(R.color.textcolor));
                tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
                tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

                ivHome.setImageResource(R.drawable.ic_home_grey);
                ivCategory.setImageResource(R.drawable.ic_categories_darkgreen);
                ivFavourites.setImageResource(R.drawable.ic_heart_grey);
                ivProfile.setImageResource(R.drawable.ic_notifications_grey);
                Intent intent4 = new Intent(getBaseContext(), CategoryActivity.class);
                startActivity(intent4);
                break;
            }

            // The menu collapses first. A logged-in, verified user then gets the confirmation
            // dialog, and anyone else is sent to log in.
            case R.id.rr_logout:
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                AppUtils.collapse(scrollView);
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {
                        AlertPopUp();
                    }
                }
                break;

            // Unlike the logout and profile cases, the menu collapses only when the user passes
            // the gate, so it stays open behind the login screen.
            case R.id.rr_recharge:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {
                        ivDrop.setVisibility(View.GONE);
                        this.view.setVisibility(View.GONE);
                        AppUtils.collapse(scrollView);
                        Intent intent5 = new Intent(getBaseContext(), RechargeMainActivity.class);
                        startActivity(intent5);
                    }
                }

                break;

            case R.id.rr_Aboutus:
                Intent iabout = new Intent(mActivity, AboutActivity.class);
                startActivity(iabout);
                break;

            case R.id.rr_PrivacyPolicy:
                Intent iPrivacy = new Intent(mActivity, PrivacyActivity.class);
                startActivity(iPrivacy);
                break;

            case R.id.rrReturnPolicy:
                Intent iReturnPolicy = new Intent(mActivity, ReturnPolicy.class);
                startActivity(iReturnPolicy);
                break;

            case R.id.rrTermsAndConditions:
                Intent iTerms = new Intent(mActivity, TermsActivity.class);
                startActivity(iTerms);
                break;

            case R.id.rrFaq:
                Intent iFaq = new Intent(mActivity, FAQActivity.class);
                startActivity(iFaq);
                break;

            // Opens this package's store page through the market: scheme. If no app on the device
            // handles that scheme, startActivity throws ActivityNotFoundException and a toast is
            // shown instead.
            case R.id.rrRateThisApp:
                // This local uri hides the field of the same name that holds the share image.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

            // Collapses the menu before the gate, so it closes even when the user is sent to log
            // in.
            case R.id.rr_profile:
                ivDrop.setVisibility(View.GONE);
                this.view.setVisibility(View.GONE);
                AppUtils.collapse(scrollView);
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {
                        Intent intent2 = new Intent(getBaseContext(), AccountActivity.class);
                        startActivity(intent2);
                    }
                }
                break;

            //Menu Section

            case R.id.rrInsurance:
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent i4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(i4);
                } else {
                    if (AppSettings.getString("verified").contains("0")) {
                        Intent i3 = new Intent(getBaseContext(), LoginActivity.class);
                        startActivity(i3);
                    } else {

                        ivDrop.setVisibility(View.GONE);
                        this.view.setVisibility(View.GONE);
                        AppUtils.collapse(scrollView);

                        Intent intent1 = new Intent(getBaseContext(), InsuranceMainActivity.class);
                        startActivity(intent1);
                    }
                }
                break;

            case R.id.rrLanguage: {

                Intent intent4 = new Intent(mActivity, languageActivity.class);
                startActivity(intent4);
                break;
            }

        }
    }

    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**************
     * GET ALL COLLECTION API
     ***********/

    private void GetAllCollectionApi() {
        // Posts {"result": {"brand_id": brandId extra, "language": "1"}}. If the intent has no
        // brandId extra, getStringExtra returns null, and JSONObject.put with a null value removes
        // the key, so brand_id is left out.
        String URL = "https://shop-api.example/app/api/GetAllCollection";
        Log.v("getCartListApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id",getIntent().getStringExtra("brandId"));
            params.put("language","1");

            jsonObject.put("result", params);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The library delivers the response and error callbacks on the main thread, so they can
        // update views directly.
        AndroidNetworking.post(URL)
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
                        // Hides any shared dialog. parseAllTopBrandsdata is not reached on this
                        // path, so the grid keeps its earlier rows and the loading GIF stays
                        // visible.
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }


    /**************
     * GET ALL COLLECTION API (LANGUAGE 2)
     ***********/

    private void GetAllTopBrandsApi() {
        // Same endpoint and response handler as GetAllCollectionApi, differing only in how the
        // body is built below.
        String URL = "https://shop-api.example/app/api/GetAllCollection";
        Log.v("getCartListApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The loop writes the same two keys on every pass, so one category and four categories
            // give the same body. With an empty typeList the loop never runs and the result object
            // is sent empty, without brand_id or language.
            for (int i = 0; i < typeList.size(); i++) {
                params.put("brand_id",getIntent().getStringExtra("brandId"));
                params.put("language","2");
            }
            jsonObject.put("result", params);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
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
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /*******************
     * GET ALL COLLECTION API (SECOND TAB)
     *************/
    private void GetAllTopSecondBrandsApi() {
        // Same request as GetAllTopBrandsApi but without the typeList loop, so brand_id and
        // language "2" are always set.
        String URL = "https://shop-api.example/app/api/GetAllCollection";
        Log.v("getCartListApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("brand_id",getIntent().getStringExtra("brandId"));
            params.put("language","2");

            jsonObject.put("result", params);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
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
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /****************************
     * PARSE COLLECTION DATA
     ***************/
    private void parseAllTopBrandsdata(JSONObject response) {
        // Handles every collection response. It expects ecommerce.res_code and, on success,
        // ecommerce.data as an array of {id, collection_name, collection_icon}. The success code
        // is compared with the R.string.string1 resource, not a literal. A missing key throws, and
        // the outer catch only prints the trace, leaving the grid unchanged.
        Log.v("listtting", response.toString());
        mainImageView.setVisibility(View.GONE);
        JSONObject jsonObject1;
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            // The success code comes from a string resource, so changing that resource changes
            // which res_code counts as success.
            if (jsonObject.getString("res_code").equals(getString(R.string.string1))) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                AppUtils.hideDialog();
                // Clearing before the loop means the grid shows only this response's rows, so
                // tapping a tab again does not duplicate them.
                TopBrandList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", jsonObject1.getString("id"));
                    map.put("collection_name", jsonObject1.getString("collection_name"));
                    map.put("collection_icon", jsonObject1.getString("collection_icon"));

                    TopBrandList.add(map);
                }

                // A new adapter and layout manager are attached on every success, so the grid
                // redraws from the top. The adapter keeps a reference to TopBrandList itself.
                TopBrandAdapter adapter = new TopBrandAdapter(mActivity, TopBrandList);

                // Two columns scrolling vertically. The staggered layout packs cards of different
                // heights without lining up rows.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rcvGrid.setLayoutManager(mLayoutManager);
                rcvGrid.setAdapter(adapter);
                rcvGrid.setPadding(10, 10, 10, 10);
                rcvGrid.setNestedScrollingEnabled(true);
            } else {
                AppUtils.hideDialog();
                mainImageView.setVisibility(View.GONE);
                AppUtils.showErrorMessage(tvMain, jsonObject.getString("res_msg"), mActivity);

                // Only the datanotFound message empties the grid; other failure messages leave the
                // previous rows in place. notifyDataSetChanged is skipped when no adapter has been
                // attached yet.
                if (jsonObject.getString("res_msg").equals(getString(R.string.datanotFound))) {
                    TopBrandList.clear();
                    if (rcvGrid.getAdapter() != null) rcvGrid.getAdapter().notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each collection map to a card, and tapping a card opens ProductListActivity for that
     * collection. The list passed in is used directly, so the caller's later changes show after a
     * notify call.
     */
    class TopBrandAdapter extends RecyclerView.Adapter<TopBrandAdapter.MyViewHolder> {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        Activity activity;

        public TopBrandAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
            this.activity = activity;
            this.arrayList = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root gives the item's top view no LayoutParams from its XML,
            // so the layout manager applies its own defaults.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.inflatetopcollection, null);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TopBrandAdapter.MyViewHolder holder, final int i) {

            // tvPrice shows the collection id, and both tvName and colletionName show the
            // collection name. The other holder views keep whatever the layout defines.
            holder.tvPrice.setText(arrayList.get(i).get("id"));
            holder.tvName.setText(arrayList.get(i).get("collection_name"));
            Picasso.with(mActivity).load(arrayList.get(i).get("collection_icon")).into(holder.ivPic);
            holder.colletionName.setText(arrayList.get(i).get("collection_name"));

            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ProductListActivity.class);
                    // The collection id is sent as subCategoryId and its name under two keys.
                    // subCategoryName is read from SubCategoryActivity's static categoryName field
                    // at tap time.
                    intent.putExtra("subCategoryId", arrayList.get(i).get("id"));
                    intent.putExtra("collectionCategoryName", arrayList.get(i).get("collection_name"));
                    intent.putExtra("collection_name",arrayList.get(i).get("collection_name"));
                    intent.putExtra("subCategoryName",SubCategoryActivity.categoryName);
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
            RelativeLayout linearLayout, rlStock;
            CardView cardview;
            ImageView ivPic, icWishlist;
            TextView tvName, colletionName, tvFPrice, tvPrice, tvDiscount, tvCashback;

            public MyViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.layout_item);
                cardview = view.findViewById(R.id.cardview);
                rlStock = view.findViewById(R.id.rlStock);
                ivPic = view.findViewById(R.id.ivProduct);
                icWishlist = view.findViewById(R.id.ic_wishlist);
                tvName = view.findViewById(R.id.tvProductName);
                colletionName = view.findViewById(R.id.colletionName);
                tvFPrice = view.findViewById(R.id.tvFPrice);
                tvPrice = view.findViewById(R.id.tvPrice);
                tvDiscount = view.findViewById(R.id.tvDiscount);
                tvCashback = view.findViewById(R.id.tvCashback);
            }
        }
    }


public static void shareImage( String url, final Context mContext){
}



    /**
     * A Picasso callback that carries a ProgressBar. Both hooks are empty, so subclasses such as
     * the one in parseProfiledata override onSuccess to do something.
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

    /*************
     * GET DASHBOARD API
     **********/

    private void GetDashboardListApi() {
        // Sends a GET with no body and passes the response to parseJsondata, which starts the
        // cart, push-token and membership steps. Errors are shown against tvCat4 rather than
        // tvMain.
        String URL = "https://shop-api.example/app/api/Dashboard";
        Log.v("GetDashboardListApi", URL);

        AndroidNetworking.get(URL)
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
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }


    /****************************
     * PARSE DASHBOARD DATA
     ***************/
    private void parseJsondata(JSONObject response) {
        // Splits the dashboard response into top and featured banners, offers and per-offer
        // product lists. Then, whatever the outcome of the parse, it sets up the pager and starts
        // the follow-up requests.
        Log.d("response ", response.toString());
        JSONObject jsonObject1;
        // TopBannerList, FeaturedBannerList and OfferList are cleared first. ProductLists is not
        // cleared here, so each call appends after the lists already in it.
        TopBannerList.clear();
        FeaturedBannerList.clear();
        OfferList.clear();

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            // The code here is compared with the literal "1", while parseAllTopBrandsdata uses a
            // string resource.
            if (jsonObject.getString("res_code").equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("banner");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("banner_id", jsonObject1.getString("banner_id"));
                    map.put("banner_on", jsonObject1.getString("banner_on"));
                    map.put("id", jsonObject1.getString("id"));
                    map.put("featured_banner", jsonObject1.getString("featured_banner"));
                    map.put("banner_image", jsonObject1.getString("banner_image"));
                    map.put("level", jsonObject1.getString("level"));

                    // Example: a banner with featured_banner "1" goes to TopBannerList for the
                    // pager, and one with "0" or any other value goes to FeaturedBannerList.
                    if (jsonObject1.getString("featured_banner").equals("1")) {
                        TopBannerList.add(map);
                    } else {
                        FeaturedBannerList.add(map);
                    }
                }

                // A missing offer array throws and skips the rest of the try, but the banners
                // already sorted stay in their lists.
                JSONArray jsonArray1 = jsonObject.getJSONArray("offer");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    jsonObject1 = jsonArray1.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", jsonObject1.getString("id"));
                    map.put("sub_category_id", jsonObject1.getString("sub_category_id"));
                    map.put("sub_category_name", jsonObject1.getString("sub_category_name"));
                    map.put("offer_name", jsonObject1.getString("offer_name"));
                    OfferList.add(map);

                    // Each offer gets its own product list, appended to ProductLists in the same
                    // order the offers are added to OfferList during this call.
                    ArrayList<HashMap<String, String>> ProductList = new ArrayList<HashMap<String, String>>();
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("products");
                    for (int j = 0; j < jsonArray2.length(); j++) {

                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("id", jsonObject2.getString("id"));
                        map1.put("category_id", jsonObject2.getString("category_id"));
                        // Overwritten for each product, so after the loops it holds the last
                        // product's value; the textView6 case sends it to ProductListActivity.
                        subCatMasterId = jsonObject2.getString("sub_category_master_id");
                        map1.put("sub_category_master_id", jsonObject2.getString("sub_category_master_id"));
                        map1.put("product_name", jsonObject2.getString("product_name"));
                        map1.put("product_image", jsonObject2.getString("product_image"));
                        map1.put("price", jsonObject2.getString("price"));
                        map1.put("final_price", jsonObject2.getString("final_price"));
                        map1.put("product_discount_type", jsonObject2.getString("product_discount_type"));
                        map1.put("product_discount_amount", jsonObject2.getString("product_discount_amount"));
                        map1.put("cashback_start", jsonObject2.getString("cashback_start"));
                        map1.put("cashback_end", jsonObject2.getString("cashback_end"));
                        map1.put("cashback_discount_type", jsonObject2.getString("cashback_discount_type"));
                        map1.put("cashback_amount", jsonObject2.getString("cashback_amount"));
                        map1.put("outofstock", jsonObject2.getString("outofstock"));
                        ProductList.add(map1);
                    }
                    ProductLists.add(ProductList);
                }

                // setAdapter only empties the level and banner lists and llOffers; it builds no
                // views from the data parsed above.
                setAdapter();

            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }
        // These steps sit outside the try, so they run even after a failed or malformed response.
        AppUtils.hideDialog();
        topBannerAdapter();

        // Example: three top banners give NUM_PAGES 3 and a timer that first fires after 3000 ms
        // and then every 3000 ms. With no banners, no timer starts.
        NUM_PAGES = TopBannerList.size();
        if (TopBannerList.size()>0) {
            MyTimerTask swipeTimer = new MyTimerTask();
            timer = new Timer();
            timer.schedule(swipeTimer, 3000, 3000);
        }

        // Set cart tag count
        AppSettings.putString("cartCount", "0");
        // The cart count is reset to "0" first. A logged-in user whose verified value contains "1"
        // then gets the cart request, which in turn fetches the profile. Everyone else sends the
        // push token, repeated on later parses until parseSendFCMdata stores fcmSend as "1".
        if (!AppSettings.getString("userId").isEmpty() && AppSettings.getString("verified").contains("1")) {
            if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                getCartListApi();
            } else {
                AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
            }
        } else {
            if (AppSettings.getString("fcmSend").equals("0") || AppSettings.getString("fcmSend").isEmpty()) {
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    sendFCMApi();
                } else {
                    AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
                }
            }
        }


        // Plans are fetched only when first_time is "1" and skipstatus is empty. Skip or the cross
        // stores skipstatus "1", and logout clears both keys.
        if (AppSettings.getString("first_time").equals("1")){
            if (AppSettings.getString("skipstatus").isEmpty()) MembershipList();
        }

    }

    /**
     * Fills up to four tab slots in list order from the featured categories in the local database;
     * entries after the fourth match no branch and are ignored. Example: six categories fill
     * llCat1 to llCat4 and skip the last two, while two categories fill llCat1 and llCat2 and
     * leave llCat3 and llCat4 untouched.
     */
    public void getCatData() {
        CategoryList.clear();
        CategoryList.addAll(DatabaseController.getFeaturedCategoryData());

        int count = 0;
        for (int i = 0; i < CategoryList.size(); i++) {
            // count tracks the next free slot and rises by one for each slot filled, so for the
            // first four entries it equals i.
            if (count == 0) {
                count++;
                llCat1.setVisibility(View.VISIBLE);
                // Each slot's tag stores its category id. The fourth tab's click reads llCat4's
                // tag and sends it to SubCategoryActivity.
                llCat1.setTag(CategoryList.get(i).get("category_id"));
                typeList.add(CategoryList.get(i).get("category_id"));

                tvCat1.setText(AppUtils.split(CategoryList.get(i).get("category_name")));
                // An empty app_icon shows the bundled logo; otherwise the icon URL loads with a
                // placeholder, which is the logo for slot 1 and icon02 for slots 2 to 4.
                if (CategoryList.get(i).get("app_icon").equals("")) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat1);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(i).get("app_icon")).placeholder(R.mipmap.logo).into(ivCat1);
                }
            } else if (count == 1) {
                count++;
                llCat2.setVisibility(View.VISIBLE);
                llCat2.setTag(CategoryList.get(i).get("category_id"));
                typeList.add(CategoryList.get(i).get("category_id"));

                tvCat2.setText(AppUtils.split(CategoryList.get(i).get("category_name")));
                if (CategoryList.get(i).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat2);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(i).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat2);
                }
            } else if (count == 2) {
                count++;
                llCat3.setVisibility(View.VISIBLE);
                llCat3.setTag(CategoryList.get(i).get("category_id"));
                typeList.add(CategoryList.get(i).get("category_id"));
                tvCat3.setText(AppUtils.split(CategoryList.get(i).get("category_name")));
                if (CategoryList.get(i).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat3);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(i).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat3);
                }
            } else if (count == 3) {
                count++;
                llCat4.setVisibility(View.VISIBLE);
                llCat4.setTag(CategoryList.get(i).get("category_id"));
                typeList.add(CategoryList.get(i).get("category_id"));
                tvCat4.setText(AppUtils.split(CategoryList.get(i).get("category_name")));
                if (CategoryList.get(i).get("app_icon").isEmpty()) {
                    Picasso.with(mActivity).load(R.mipmap.logo).placeholder(R.mipmap.logo).into(ivCat4);
                } else {
                    Picasso.with(mActivity).load(CategoryList.get(i).get("app_icon")).placeholder(R.mipmap.icon02).into(ivCat4);
                }
            }
        }
    }


    /**
     * Binds dashboard products to cards showing the name, a stock overlay, the discount, prices, a
     * cashback badge and a wishlist heart. It works on the list passed in.
     */
    public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        public OfferAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_product, parent, false);
            return new OfferHolder(view);
        }

        @Override
        public void onBindViewHolder(OfferHolder holder, int position) {

             // startdate, enddate and tvCashback are activity fields set here just before
             // getDateAgo reads them, so getDateAgo has to be called right after these assignments
             // for the same row.
             startdate = data.get(position).get("cashback_start");
             enddate = data.get(position).get("cashback_end");
            Log.v("add_date123",startdate);
            tvCashback = holder.tvCashback;
            try {
                // Any exception from getDateAgo is swallowed. A bad cashback value only leaves the
                // badge's visibility as it was, and the rest of the card still binds.
                getDateAgo(position);
            }catch (Exception e){
            }
            // Any non-empty outofstock value shows the out-of-stock overlay; only an empty string
            // hides it.
            if (data.get(position).get("outofstock").equals("")) {
                holder.rlStock.setVisibility(View.GONE);
            } else {
                holder.rlStock.setVisibility(View.VISIBLE);
            }
            holder.tvName.setText(data.get(position).get("product_name"));

            // Discount type "1" shows a fixed amount with the currency sign, "2" shows a
            // percentage, and anything else shows nothing. Example: type "2" with amount "10"
            // shows "10% off".
            if (data.get(position).get("product_discount_type").equals("1")) {  // price
                holder.tvDiscount.setText("\u20b9" + (data.get(position).get("product_discount_amount")) + " off");
            } else if (data.get(position).get("product_discount_type").equals("2")) {  //%
                holder.tvDiscount.setText((data.get(position).get("product_discount_amount")) + "% off");
            } else {
                holder.tvDiscount.setText("");
            }



            // When final_price equals price, ignoring case, the discount is blanked even if it was
            // set above, and only one price shows. Otherwise the original price is struck through.
            // Example: price "500" and final_price "450" show 450 and a struck-out 500.
            if (data.get(position).get("final_price").equalsIgnoreCase(data.get(position).get("price"))) {
                holder.tvFPrice.setText("\u20b9" + (data.get(position).get("final_price")));
                holder.tvDiscount.setText("");
                holder.tvPrice.setText("");
            } else {
                holder.tvFPrice.setText("\u20b9" + (data.get(position).get("final_price")));
                holder.tvPrice.setText("\u20b9" + (data.get(position).get("price")));
                // The flags are OR-ed into the current ones so existing paint flags are kept, and
                // anti-aliasing smooths the strike line.
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            try {
                // A null or empty image URL skips loading entirely and leaves the image view as
                // the layout set it.
                if (data.get(position).get("product_image") != null && !data.get(position).get("product_image").isEmpty()) {
                    Picasso.with(mActivity).load(data.get(position).get("product_image")).placeholder(R.mipmap.icon02).into(holder.ivPic);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // The heart colour comes from the local favourite table, not from the server.
            // parseFavdata rewrites that table after each toggle.
            if (DatabaseController.checkRecordExist("favourite", String.valueOf(TableFavourite.favouriteColumn.productId), data.get(position).get("id"))) {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_red);
            } else {
                holder.icWishlist.setImageResource(R.drawable.ic_heart_grey);
            }
            holder.icWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wishlist toggle needs a userId and a verified value containing "1";
                    // otherwise a login prompt appears and no request is made.
                    if (AppSettings.getString("userId").isEmpty() || !AppSettings.getString("verified").contains("1")) {
                        AppUtils.showErrorMessage(tvMain, "Kindly login first", mActivity);
                    } else {
                        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                            addFavApi(data.get(position).get("id"));
                        } else {
                            AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
                        }
                    }
                }
            });

            // This entry point sends from "3" to ProductDetailsActivity, while the deal tiles send
            // "2".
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


        /**
         * Decides whether today falls inside the row's cashback window and shows or hides
         * tvCashback. Dates are compared by day: start, end and today are each formatted as
         * dd/M/yyyy and parsed back, which drops the time of day. The returned constant is ignored
         * by onBindViewHolder.
         */
        public int getDateAgo(final int ivPos) {

            Calendar myCalendar = Calendar.getInstance();
            // Must use the same pattern as getDate, because the strings getDate builds are parsed
            // back with this formatter.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
            String formattedDate = sdf.format(myCalendar.getTime());

            Log.e("formattedDate", formattedDate.toString());

            Date today = null;
            long todayTime = 0;
            long startTime = 0;
            try {
                Log.e("formattedDate1", formattedDate.toString());

                // If both values are empty, the badge is hidden. If only one is empty,
                // Long.parseLong("") throws NumberFormatException, which the catch logs, and the
                // visibility stays unchanged.
                if (startdate.isEmpty() && enddate.isEmpty())
                {

                    tvCashback.setVisibility(View.GONE);
                }
                else
                {
                    // cashback start and end come as seconds since the epoch
                    long startdt = Long.parseLong(startdate)*1000;
                    // Multiplying by 1000 turns the seconds into milliseconds for Date; for
                    // example, 90 becomes 90000.
                    long enddt = Long.parseLong(enddate)*1000;

                    // The time strings are stored in static fields, but the comparison below uses
                    // only the date strings.
                    notify_time =  getTime(startdt);
                    notify_time1 =  getTime(enddt);
                    date =  getDate(startdt);
                    date1 =  getDate(enddt);


                    day =  date;
                    day1 =  date1;

                    // Parsing with the formatter that produced these strings gives midnight of
                    // each day in the default time zone.
                    Date endDay = sdf.parse(day1);
                    Log.e("d1",endDay.toString());
                    Date startDay = sdf.parse(day);
                    today = sdf.parse(formattedDate);
                    Log.e("d2",startDay.toString());
                    todayTime = today.getTime();

                    Log.e("time1234",String.valueOf(todayTime));
                    startTime = startDay.getTime();
                    long endTime = endDay.getTime();

                    // Both bounds are inclusive at day level. Every value is midnight of its day,
                    // so a window that starts or ends today still counts. Example: start and end
                    // both today make todayTime equal to both bounds, and the badge shows.
                    if (todayTime >= startTime && todayTime <= endTime) {
                        cashbacktime = true;
                        tvCashback.setVisibility(View.VISIBLE);
                        // Cashback type "1" shows a fixed amount prefixed with rs.; any other type
                        // shows a percentage.
                        if (data.get(ivPos).get("cashback_discount_type").equals("1")) {
                            tvCashback.setText("rs." + (data.get(ivPos).get("cashback_amount") + " Cashback"));
                        } else {
                            tvCashback.setText((data.get(ivPos).get("cashback_amount") + "% Cashback"));
                        }
                    } else {
                        cashbacktime = false;
                        tvCashback.setVisibility(View.GONE);
                    }
                }

            } catch (ParseException | NumberFormatException e) {
                Log.e("dateException",e.toString());
                e.printStackTrace();
            }
            return 123;
        }



        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Returning the position gives every row its own view type. RecyclerView reuses a holder
         * only for the same type, so each holder is only ever rebound to its own position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class OfferHolder extends RecyclerView.ViewHolder {
            RelativeLayout linearLayout, rlStock;
            ImageView ivPic, icWishlist;
            TextView tvName, tvFPrice, tvPrice, tvDiscount, tvCashback;

            public OfferHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.layout_item);
                rlStock = view.findViewById(R.id.rlStock);
                ivPic = view.findViewById(R.id.ivProduct);
                icWishlist = view.findViewById(R.id.ic_wishlist);
                tvName = view.findViewById(R.id.tvProductName);
                tvFPrice = view.findViewById(R.id.tvFPrice);
                tvPrice = view.findViewById(R.id.tvPrice);
                tvDiscount = view.findViewById(R.id.tvDiscount);
                tvCashback = view.findViewById(R.id.tvCashback);
            }
        }
    }


    /**
     * Empties llOffers and all forty level and banner lists. It builds nothing, so afterwards the
     * offers area is empty.
     */
    public void setAdapter() {
        llOffers.removeAllViews();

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

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes everything that login state affects: the greeting, the bottom bar with Home
        // highlighted, the login or logout label and the emptied offer lists. AlertPopUp calls
        // this method directly after logout to reuse the refresh.
        position2 = 0;
        if (AppSettings.getString("name").isEmpty()){
            tvUserName.setText(getString(R.string.hi));
        }else {
            tvUserName.setText(AppSettings.getString("name"));
        }

        tvHome.setTextColor(getResources().getColor(R.color.textCollerr));
        tvCategory.setTextColor(getResources().getColor(R.color.dark_grey));
        tvFavourites.setTextColor(getResources().getColor(R.color.dark_grey));
        tvProfile.setTextColor(getResources().getColor(R.color.dark_grey));

        ivHome.setImageResource(R.drawable.ic_home_darkgreen);
        ivCategory.setImageResource(R.drawable.ic_categories_grey);
        ivFavourites.setImageResource(R.drawable.ic_heart_grey);
        ivProfile.setImageResource(R.drawable.ic_notifications_grey);

        // The menu label says logout only when userId is non-empty and verified equals "1"
        // exactly.
        if (AppSettings.getString("userId").isEmpty()) {
            tvLogin.setText(R.string.login);
        }else{
            if (AppSettings.getString("verified").equals("1")) {
                tvLogin.setText(R.string.logout);
            } else {
                tvLogin.setText(R.string.login);
            }
        }
        setAdapter();
        // The same receiver is registered for two actions. The single unregister call in onPause
        // removes it from both filters.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // registering the receiver for new notification
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    private void AlertPopUp() {
        // Shows a full-screen yes/no dialog. OK clears the stored session keys and refreshes the
        // screen through onResume; Cancel only closes the dialog.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        /** No title for the custom dialog box */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** Designating the layout to be used for the dialog box */
        dialog.setContentView(R.layout.alertyesno);
        /** Centered and filling the screen */
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // AND-NOT clears only the blur flag and leaves the other window flags as they were.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvcancel);
        final TextView tvHeader = (TextView) dialog.findViewById(R.id.textView22);
        final TextView tvAlertMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
        tvAlertMsg.setText(R.string.confirm);
        tvHeader.setText(R.string.confirmation);

        dialog.show();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                // The login gates check userId and verified, so clearing them logs the user out.
                // Clearing first_time and skipstatus keeps the membership prompt off until
                // first_time is stored as "1" again.
                AppSettings.putString("mobile", "");
                AppSettings.putString("verified", "");
                AppSettings.putString("userId", "");
                AppSettings.putString("cartCount","0");
                AppSettings.putString("name", "");
                AppSettings.putString("email", "");
                AppSettings.putString("gender","");
                AppSettings.putString("dob","");
                AppSettings.putString("first_time","");
                AppSettings.putString("skipstatus","");

                Toast.makeText(mActivity, R.string.success, Toast.LENGTH_SHORT).show();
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

    /*************
     * GET CART LIST API
     ***********/

    private void getCartListApi() {
        String URL = "https://shop-api.example/app/api/GetCartList";
        Log.v("getCartListApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // Sends the stored userId as user_master_id. The response goes to parsedata, which
            // then asks for the profile.
            params.put("user_master_id", AppSettings.getString("userId"));

            jsonObject.put("result", params);
            Log.v("getCartListApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**************
     * PARSE GET CART DATA
     ***************/

    private void parsedata(JSONObject response) {
        // The count is reset first, so every failure path ends with "0" stored and the badge
        // hidden. Example: three cart_product entries store "3" and show 3 on the badge, and an
        // empty array hides the badge.
        AppSettings.putString("cartCount", "0");
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                JSONArray jsonArray = jsonObject.getJSONArray("cart_product");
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

        //Get Profile Api

        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            // The profile request follows every cart response, successful or not, whenever a
            // connection exists.
            getProfileApi();
        } else {
            AppUtils.showErrorMessage(tvMain, getString(R.string.errorInternet), mActivity);
        }

    }

    /*********
     * ADD FavItem API
     *************/
    private void addFavApi(String productId) {
        String URL = "https://shop-api.example/app/api/WishList";
        Log.v("addFavApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // Toggles the product on the server; parseFavdata reads the status field to tell an
            // add from a remove.
            params.put("user_master_id", AppSettings.getString("userId"));
            params.put("product_master_id", productId);

            jsonObject.put("result", params);
            Log.v("addFavApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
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
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /*********
     * PARSE ADD FavItem Response
     **************/
    private void parseFavdata(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                if (jsonObject.getString("status").equals("1")) {   //1 Added to fav   2 Removed from fav
                    AppUtils.showErrorMessage(tvMain, "Product Added to Favourites", mActivity);
                } else if (jsonObject.getString("status").equals("2")) {
                    AppUtils.showErrorMessage(tvMain, "Product Removed from Favourites", mActivity);
                }

                // The local favourite table is dropped and rebuilt from the server's full wish
                // list, so it matches the server after each toggle. If an entry lacks product_id
                // the loop stops, and the table keeps only the rows inserted so far.
                JSONArray jsonArray = jsonObject.getJSONArray("wish_list_product");
                DatabaseController.removeTable("favourite");
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jObj = jsonArray.getJSONObject(k);
                    ContentValues value = new ContentValues();
                    value.put(TableFavourite.favouriteColumn.productId.toString(), jObj.getString("product_id"));
                    DatabaseController.insertData(value, "favourite");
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

    /**
     * Fetches reg id from shared preferences
     * and logs it
     */
    private void displayFirebaseRegId() {
        // Reads regId from the ah_firebase preferences into the static field; the value is null
        // when the key is missing.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);
        Log.e("Firebase reg id: ", regId);
        if (!TextUtils.isEmpty(regId))
            Log.v("id", "Firebase Reg Id: " + regId);
        else
            Log.v("not_received", "Firebase Reg Id is not received yet!");
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, pairing with the registration in onResume so the
        // receiver is attached only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();
    }

    /*********
     * Send FCM API
     *************/
    private void sendFCMApi() {
        String URL = "https://shop-api.example/app/api/NotificationMaster";
        Log.v("sendFCMApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            // Pairs the device id with the token that initialise stores under fcmId; if the token
            // has not arrived yet, whatever fcmId currently holds is sent.
            params.put("device_id", AppUtils.getDeviceID(mActivity));
            params.put("fcm_id", AppSettings.getString("fcmId"));

            jsonObject.put("result", params);
            Log.v("sendFCMApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSendFCMdata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /********
     * PARSE SEND FCM RESPONSE
     *************/
    private void parseSendFCMdata(JSONObject response) {
        Log.d("response ", response.toString());
        // fcmSend is set to "0" first and raised to "1" only on success, so a failed or malformed
        // reply makes parseJsondata try again on its next run.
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

    /*************
     * GET PROFILE API
     **********/

    private void getProfileApi() {
        String URL = "https://shop-api.example/app/api/GetUserDetail";
        Log.v("getProfileApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // This endpoint takes user_id, while the cart and wishlist requests send the same
            // stored value as user_master_id.
            params.put("user_id", AppSettings.getString("userId"));

            jsonObject.put("result", params);
            Log.v("getProfileApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseProfiledata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvMain, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }


    /**************
     * PARSE PROFILE DATA
     ***************/

    private void parseProfiledata(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                // Copies the user record into AppSettings; onResume later shows the stored name in
                // the greeting.
                JSONObject jsonObject1 = jsonObject.getJSONObject("user_detail");
                AppSettings.putString("name", jsonObject1.getString("username"));
                AppSettings.putString("email", jsonObject1.getString("email_id"));
                AppSettings.putString("gender", jsonObject1.getString("gender"));
                AppSettings.putString("mobile", jsonObject1.getString("phone_no"));
                AppSettings.putString("wallet", jsonObject1.getString("wallet_amount"));
                AppSettings.putString("dob", jsonObject1.getString("dob"));
                AppSettings.putString("user_pic", jsonObject1.getString("profile_pic"));
                AppSettings.putString("referralId", jsonObject1.getString("referel_id"));

                try {
                    // progressBar is hidden only when it is not null, so a callback made without
                    // one does nothing on success.
                    Picasso.with(getApplicationContext()).load(AppSettings.getString("user_pic")).into(ivProfilePic, new ImageLoadedCallback(progressBar) {
                        @Override
                        public void onSuccess() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }catch (Exception e){

                }
            } else {
                AppUtils.showErrorMessage(tvMain, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }

        AppUtils.hideDialog();
    }

    /********
     * MEMBERSHIP LIST API***********
     *************/
    private void MembershipList() {
        // Sends a GET with no body. Errors only hide the dialog and write to the log, so a failure
        // shows the user nothing.
        String URL = "https://shop-api.example/app/api/GetMemberPlan";
        Log.v("GetCatListApi", URL);

        AndroidNetworking.get(URL)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedataMembershipList(response);
                        Log.v("res", response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.hideDialog();
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.hideDialog();
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        }
                    }
                });
    }

    /*********
     * PARSE MEMBERSHIP LIST
     *******************/
    private void parsedataMembershipList(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        // The plan list is cleared before parsing, so the dialog shows only this response's plans,
        // and the popup opens only on success.
        arrayList.clear();
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("plan_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("plan_price", jsonObject1.getString("plan_price"));
                    map.put("plan_wallet_price", jsonObject1.getString("plan_wallet_price"));
                    map.put("id", jsonObject1.getString("id"));
                    map.put("description", jsonObject1.getString("description"));
                    arrayList.add(map);

                }

                Log.v("122222222",AppSettings.getString("first_time"));
                AlertPopUpMembership();

            } else {

            Toast.makeText(this, String.valueOf(jsonObject.getString("res_msg")),Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e),Toast.LENGTH_SHORT).show();

        }

        // Runs on every path, success or failure, so the loader is cancelled once the plans are
        // handled.
        loader.cancel();
    }


    private void getMembershipPlanSelection() {
        String URL = "https://shop-api.example/app/api/SubmitUserMembershipPlan";
        Log.v("getProfileApi", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The plan fields come from AppSettings keys rather than from arrayList, so they must
            // be stored before OK is tapped. The response goes to parsePlan.
            params.put("user_id", AppSettings.getString("userId"));
            params.put("plan_id", AppSettings.getString("plan_id"));
            params.put("plan_price", AppSettings.getString("plan_price"));
            params.put("wallet_amount", AppSettings.getString("wallet_amount"));
            params.put("description", AppSettings.getString("description"));

            jsonObject.put("result", params);
            Log.v("getProfileApi", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsePlan(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Cancels the loader that the OK handler showed before reporting the error
                        // in a toast.
                        loader.cancel();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            Toast.makeText(mActivity, String.valueOf(anError.getErrorCode()),Toast.LENGTH_SHORT).show();
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Toast.makeText(mActivity, String.valueOf(anError.getErrorDetail()),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void parsePlan(JSONObject response) {
        AppUtils.hideDialog();
        Log.d("response ", response.toString());
        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                Toast.makeText(this, jsonObject.getString("res_msg"),Toast.LENGTH_SHORT).show();
                 // dialog is the membership dialog field set by AlertPopUpMembership. The OK
                 // handler has already dismissed it, and dismissing an already dismissed Dialog
                 // has no further effect.
                 dialog.dismiss();
                // Stores the server's first_time value, which parseJsondata compares with "1" to
                // decide whether to offer the plans again.
                AppSettings.putString("first_time",jsonObject.getString("first_time"));

            } else {
                Toast.makeText(mActivity, String.valueOf(jsonObject.getString("res_msg")),Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, String.valueOf(e),Toast.LENGTH_SHORT).show();
        }

        loader.cancel();
    }


    /**
     * Formats epoch milliseconds as a 12-hour clock time, because hh has no AM/PM marker, in the
     * default time zone. Returns "xx" if formatting throws.
     */
    private String getTime(long time) {
        String formatted = "xx";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            formatted = sdf.format(new Date(time));
        } catch (Exception e) {
        }
        return formatted;
    }


          /**
           * Formats epoch milliseconds as dd/M/yyyy in the default time zone, giving a two-digit
           * day and a month without a leading zero. getDateAgo parses this string back with the
           * same pattern, so the two patterns must change together.
           */
          private String getDate(long time) {
        String formatted = "xx";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy");
            formatted = sdf.format(new Date(time));
        } catch (Exception e) {
        }
        return formatted;
    }


    private void AlertPopUpMembership() {
          // Assigns the field rather than a local, so parsePlan can reach this dialog later.
          dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        /** No title for the custom dialog box */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** Designating the layout to be used for the dialog box */
        dialog.setContentView(R.layout.membership);
        /** Centered and filling the screen */
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvSkip= (TextView) dialog.findViewById(R.id.tvSkip);
        final ListView listView = (ListView) dialog.findViewById(R.id.listview);
        ImageView ivCross= (ImageView)dialog.findViewById(R.id.ivCross);

        // MembershipAdapter lists the plans that parsedataMembershipList put into arrayList.
        membershipAdapter = new MembershipAdapter(this, arrayList);
        listView.setAdapter(membershipAdapter);
        dialog.show();


        // OK closes the dialog, then shows a non-cancellable loader and submits the plan. When
        // offline only a toast appears, and the dialog stays closed.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)){
                    loader.show();
                    loader.setCancelable(false);
                    loader.setCanceledOnTouchOutside(true);
                    getMembershipPlanSelection();
                }else {
                    Toast.makeText(mActivity, getString(R.string.errorInternet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Skip and the cross both store skipstatus "1", which stops parseJsondata from
                // fetching plans again until logout clears it.
                AppSettings.putString("skipstatus","1");

            }
        });
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppSettings.putString("skipstatus","1");
            }
        });
    }

    /**
     * run executes on the Timer's background thread, so it moves to the UI thread before touching
     * the pager.
     */
    private class MyTimerTask extends TimerTask {

        public void run() {
            try {


                CollectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        // Advances one page and wraps with the modulo. Example: three banners with
                        // the current page at 2 give (2 + 1) % 3 = 0, back to the first page. The
                        // timer is started only when TopBannerList is non-empty.
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1) % TopBannerList.size());
                    }
                });
            }catch (Exception e){
                Log.e("my app", e.toString());
            }
        }
    }


    /**
     * Schedules one three-second timer per banner, each posting Update through a Handler on the
     * calling thread's looper. With n banners there are n timers, and each one moves currentPage
     * forward by one per tick.
     */
    private void init() {
        for (int i = 0; i < TopBannerList.size(); i++) {

            mViewPager.setCurrentItem(currentPage);

            //Set auto slide to viewpager
            final Handler handler1 = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    // The post-increment shows the page at currentPage and then moves the counter
                    // on; reaching NUM_PAGES resets it to 0 on the next run.
                    mViewPager.setCurrentItem(currentPage++, true);


                }
            };
            Timer swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler1.post(Update);
                }
            }, 3000, 3000);
        }
    }

/*********************
 Banners Api
 *********************/

    private void GetBanner() {
        String URL =  "https://shop-api.example/app/api/GetBanners";
        Log.v("getBannerApii", URL);

        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The brandId extra is sent as sub_category_id. As in GetAllCollectionApi, a missing
            // extra puts null, which removes the key.
            params.put("sub_category_id", getIntent().getStringExtra("brandId"));


            jsonObject.put("result", params);
            Log.v("getCartListApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(URL)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseBannerdata(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        AppUtils.hideDialog();
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(anError.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            AppUtils.showErrorMessage(tvCat4, String.valueOf(anError.getErrorDetail()), mActivity);
                        }
                    }
                });
    }
    private void parseBannerdata(JSONObject response) {
        Log.d("getBanner ", response.toString());
        JSONObject jsonObject1;

        try {
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {
                // Only banner_image is read from each Banner_list entry. Rows are appended to
                // TopBannerList without clearing it, so they join any banners already there.
                JSONArray jsonArray = jsonObject.getJSONArray("Banner_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("banner_image", jsonObject1.getString("banner_image"));

                    TopBannerList.add(map);

                   // The adapter is rebuilt on every pass of the loop, so once the loop ends the
                   // pager holds an adapter over the whole list. Its click handler does nothing.
                   mViewPager.setAdapter(new bannerAdapter(getApplicationContext(),TopBannerList) {
                    @Override
                    protected void onCategoryClick(View v, String category_id) {
                    }

                });


                }


            }
        } catch (Exception e) {
            // A missing key shows the exception text. A res_code other than "1" falls through with
            // no message, and the pager keeps its current adapter.
            AppUtils.showErrorMessage(tvMain, String.valueOf(e), mActivity);
        }

    }
}
