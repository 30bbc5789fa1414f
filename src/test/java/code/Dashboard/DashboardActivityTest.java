/*
 * Robolectric tests of the home screen. Home.start gives the Splash and Home.dashboard moves on
 * from it to the DashboardActivity; signedIn also signs a user in, marks the membership offer
 * skipped and adds one cart item before the Dashboard opens. The tests check the home feed, the
 * cart badge, the category tabs, search, top offers and brands, the drawer and its login gate,
 * sign-out, the membership plan dialog, the double-back exit and replies the shop refuses. ShopApi
 * is used both to read server state and to prepare it, for example a wallet top-up or a reply set
 * to fail.
 */
package code.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import code.Category.SubCategoryActivity;
import code.Database.AppSettings;
import code.Main.Splash;
import code.Product.Views;
import code.Search.SearchActivity;
import code.Ui;
import code.utils.AppUtils;

import com.mylenses.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Text is trimmed before comparing because some labels carry surrounding spaces.
     */
    private static String text(DashboardActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString().trim();
    }

    /**
     * The colour currently applied to the label is used to tell the selected category tab from the
     * others.
     */
    private static int color(DashboardActivity d, int id) {
        return ((TextView) d.findViewById(id)).getCurrentTextColor();
    }

    /** A signed-in user with one item in the cart who has already skipped the membership offer. */
    private static DashboardActivity signedIn(String mobile) throws Exception {
        Splash splash = Home.start();
        String userId = Ui.signIn(splash, mobile);
        AppSettings.putString("skipstatus", "1");
        // The item is added before the Dashboard opens, so the count it loads on start is 1.
        Ui.post("https://shop.example/app/api/AddToCart", new JSONObject().put("product_id", "101").put("right", "").put("left", "")
                .put("user_master_id", userId).put("right_qty", "1").put("left_qty", "1"));
        DashboardActivity d = Home.dashboard(splash);
        // The badge becomes visible only once the cart count has been loaded, so the caller can
        // read it at once.
        assertTrue(Ui.waitUntil(() -> d.findViewById(R.id.tvCount).getVisibility() == View.VISIBLE, 10000));
        return d;
    }

    /**
     * frames lets the drawer's opening animation run before its state is asserted.
     */
    private static void openDrawer(DashboardActivity d) {
        d.findViewById(R.id.iv_menu).performClick();
        Home.frames(d, 800);
        assertTrue(((DrawerLayout) d.findViewById(R.id.mDrawerLayout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void homeFeedShowsBannersCategoryTabsTopBrandsAndRegistersTheDevice() {
        DashboardActivity d = Home.dashboard(Home.start());
        // fcmSend turning "1" marks the device registration as done, which the later
        // ShopApi.device check relies on.
        assertTrue(Ui.waitUntil(() -> AppSettings.getString("fcmSend").equals("1"), 10000));

        assertEquals(2, ((ViewPager) d.findViewById(R.id.myviewpager)).getAdapter().getCount());
        assertEquals("Lenses", text(d, R.id.tvCat1));
        assertEquals("Eyeglasses", text(d, R.id.tvCat2));
        assertEquals("Sunglasses", text(d, R.id.tvCat3));
        assertEquals("Accessories", text(d, R.id.tvCat4));
        assertEquals(3, Home.grid(d).getAdapter().getItemCount());
        // A signed-out user sees Login, a bare greeting and no cart badge.
        assertEquals("Login", text(d, R.id.tv_login));
        assertEquals("Hi", text(d, R.id.tvUserName));
        assertEquals(View.GONE, d.findViewById(R.id.tvCount).getVisibility());
        assertNotNull("device registered", ShopApi.device(AppUtils.getDeviceID(d)));
    }

    @Test
    public void signedInHomeShowsTheCartBadgeAndTheUserInTheDrawer() throws Exception {
        DashboardActivity d = signedIn("9876500001");
        String userId = AppSettings.getString("userId");
        assertEquals("1", text(d, R.id.tvCount));
        assertEquals("1", AppSettings.getString("cartCount"));
        assertEquals("Logout", text(d, R.id.tv_login));
        // The referral id is "REF" followed by 1000 plus the user id, so user 7 gets REF1007.
        assertTrue(Ui.waitUntil(() -> AppSettings.getString("referralId").equals("REF" + (1000 + Integer.parseInt(userId))), 10000));
    }

    @Test
    public void categoryTabsSwitchTheTypeAndTheFourthOpensItsSubCategories() {
        DashboardActivity d = Home.dashboard(Home.start());
        ViewPager slider = d.findViewById(R.id.myviewpager);

        // The second tab switches the type: one banner, the stored COLORED value becomes
        // PRESCRIPTION, the tab turns grey and the first tab turns white.
        d.findViewById(R.id.llCat2).performClick();
        assertTrue(Ui.waitUntil(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 1, 10000));
        Ui.idle(2000);
        assertEquals(View.GONE, slider.findViewById(R.id.progressBar2).getVisibility());   // its banner has no image: the icon, no spinner left
        assertEquals("PRESCRIPTION", AppSettings.getString("COLORED"));
        assertEquals(d.getResources().getColor(R.color.adasatgrey), color(d, R.id.tvCat2));
        assertEquals(0xFFFFFFFF, color(d, R.id.tvCat1));
        assertEquals(2, Home.grid(d).getAdapter().getItemCount());   // the tab's top brands, not its offers
        // The first of this tab's top brands carries brandId 25.
        Home.tapTile(d, 0);
        assertEquals("25", Home.next(d, 2000).getStringExtra("brandId"));
        d.findViewById(R.id.llTopOffer).performClick();
        Ui.idle(2000);
        assertEquals(1, Home.grid(d).getAdapter().getItemCount());   // the tab's one offer brand

        // The fourth tab opens SubCategoryActivity with typeId 4 and also sets its static
        // categoryId.
        d.findViewById(R.id.llCat4).performClick();
        Intent sub = Home.next(d, 2000);
        assertEquals(SubCategoryActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("4", sub.getStringExtra("typeId"));
        assertEquals("4", SubCategoryActivity.categoryId);
    }

    @Test
    public void aSearchSubmittedInTheHeaderOpensTheSearchScreenWithItsResults() {
        DashboardActivity d = Home.dashboard(Home.start());
        // The search icon is clicked first; setQuery with true submits the query as if the user
        // pressed search.
        d.findViewById(R.id.searchmain).performClick();
        ((SearchView) d.findViewById(R.id.searchlist)).setQuery("aqu", true);

        SearchActivity s = Home.open(SearchActivity.class, Home.next(d, 2000));
        RecyclerView grid = s.findViewById(R.id.productRecyclerView);
        assertTrue(Ui.waitUntil(() -> Views.count(grid) > 0, 10000));
        assertEquals("Aquaview Daily 30", Views.text(Views.row(grid, 0), R.id.tvProductName));
    }

    @Test
    public void topOffersShowTheOfferBrandsWithACountdownAndTopBrandsComeBack() {
        DashboardActivity d = Home.dashboard(Home.start());

        d.findViewById(R.id.llTopOffer).performClick();
        // The day counter leaves "00" once the offer countdown has been filled in.
        assertTrue(Ui.waitUntil(() -> !((TextView) d.findViewById(R.id.tvDay)).getText().toString().equals("00"), 10000));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlTimeing).getVisibility());
        // The same tile position gives brand 24 in the offer list and brand 23 in the top brands,
        // which proves the grid really swapped its contents.
        Home.tapTile(d, 2);
        assertEquals("24", Home.next(d, 2000).getStringExtra("brandId"));

        d.findViewById(R.id.lltopBrands).performClick();
        Ui.idle(2000);
        assertEquals(View.GONE, d.findViewById(R.id.rlTimeing).getVisibility());
        Home.tapTile(d, 2);
        assertEquals("23", Home.next(d, 2000).getStringExtra("brandId"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndTheMenuStaysUsable() throws Exception {
        DashboardActivity d = signedIn("9876500002");
        DrawerLayout drawer = d.findViewById(R.id.mDrawerLayout);
        // Each pair holds a drawer row id and the class name of the screen it must open.
        Object[][] items = {
                {R.id.rr_profile, "code.Account.AccountActivity"}, {R.id.rr_recharge, "code.Recharge.RechargeMainActivity"},
                {R.id.rQrchool, "code.School.SchoolMainActivity"}, {R.id.rrInsurance, "code.Insurance.InsuranceMainActivity"},
                {R.id.rrLanguage, "code.Main.languageActivity"}, {R.id.rr_Aboutus, "code.Main.AboutActivity"},
                {R.id.rr_PrivacyPolicy, "code.Main.PrivacyActivity"}, {R.id.rrReturnPolicy, "code.Main.ReturnPolicy"},
                {R.id.rrTermsAndConditions, "code.Main.TermsActivity"}, {R.id.rrFaq, "code.Main.FAQActivity"},
                {R.id.rr_category, "code.Category.CategoryActivity"}};
        // The drawer is reopened on each pass because a click closes it; the frames afterwards let
        // it finish closing, checked after the loop.
        for (Object[] item : items) {
            openDrawer(d);
            d.findViewById((Integer) item[0]).performClick();
            assertEquals(item[1], Home.nextScreen(d));
            Home.frames(d, 600);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        openDrawer(d);
        // Only a signed-in user is expected to see the logout row.
        assertTrue(d.findViewById(R.id.rr_logout).isShown());
        d.findViewById(R.id.rrRateThisApp).performClick();
        // Rate this app opens the market page for the app's own package.
        assertEquals("market://details?id=" + d.getPackageName(), Home.next(d, 2000).getDataString());
    }

    @Test
    public void signedOutUserIsSentToLoginFromTheGatedDrawerItems() {
        DashboardActivity d = Home.dashboard(Home.start());

        // For a signed-out user each gated row, logout included, leads to the login screen.
        for (int id : new int[]{R.id.rr_recharge, R.id.rQrchool, R.id.rrInsurance, R.id.rr_logout}) {
            openDrawer(d);
            d.findViewById(id).performClick();
            assertEquals("code.Main.LoginActivity", Home.nextScreen(d));
        }
    }

    @Test
    public void anUnverifiedUserIsSentToLoginFromTheFavouritesTab() {
        DashboardActivity d = Home.dashboard(Home.start());
        // A user id is present but not verified, and that alone must still gate the favourites
        // tab.
        AppSettings.putString("userId", "1");
        AppSettings.putString("verified", "0");

        d.findViewById(R.id.llFavourites).performClick();

        assertEquals("code.Main.LoginActivity", Home.nextScreen(d));
    }

    @Test
    public void signOutConfirmedClearsTheUserAndOpensLogin() throws Exception {
        DashboardActivity d = signedIn("9876500003");
        openDrawer(d);

        // Confirming the dialog clears the stored user, verified flag and skip status, hides the
        // badge, shows Success and opens login.
        d.findViewById(R.id.rr_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(R.id.textView22)).getText().toString());
        confirm.findViewById(R.id.tvOk).performClick();

        assertEquals("", AppSettings.getString("userId"));
        assertEquals("", AppSettings.getString("verified"));
        assertEquals("", AppSettings.getString("skipstatus"));
        assertEquals(View.GONE, d.findViewById(R.id.tvCount).getVisibility());
        assertEquals("code.Main.LoginActivity", Home.nextScreen(d));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Login", text(d, R.id.tv_login));
    }

    /**
     * Waits for a showing dialog that contains the plan list, then lays out its rows so planRow
     * can return them.
     */
    private static Dialog membershipDialog(DashboardActivity d) {
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null, 15000));
        Dialog plans = ShadowDialog.getLatestDialog();
        shadowOf((ListView) plans.findViewById(R.id.listview)).populateItems();
        return plans;
    }

    /**
     * Returns a child view by position, valid after populateItems because the list holds only two
     * plans.
     */
    private static View planRow(Dialog plans, int position) {
        return ((ListView) plans.findViewById(R.id.listview)).getChildAt(position);
    }

    @Test
    public void aNewUserChoosesAMembershipPlanAndOkSubmitsIt() throws Exception {
        Splash splash = Home.start();
        String userId = Ui.signIn(splash, "9876500004");
        DashboardActivity d = Home.dashboard(splash);
        Dialog plans = membershipDialog(d);
        assertEquals(2, ((ListView) plans.findViewById(R.id.listview)).getCount());

        // Clicking plan 0 twice toggles it off; the rows are laid out again after each click so
        // the icon read afterwards is the rebound one.
        planRow(plans, 0).findViewById(R.id.linearLayout).performClick();
        shadowOf((ListView) plans.findViewById(R.id.listview)).populateItems();
        planRow(plans, 0).findViewById(R.id.linearLayout).performClick();
        shadowOf((ListView) plans.findViewById(R.id.listview)).populateItems();
        assertEquals(R.drawable.ic_radio_button_unchecked, shadowOf(((android.widget.ImageView) planRow(plans, 0)
                .findViewById(R.id.ivRadio)).getDrawable()).getCreatedFromResId());
        // With no plan chosen, OK is refused with a toast.
        plans.findViewById(R.id.tvOk).performClick();
        assertTrue(Ui.waitUntil(() -> "Please choose a plan".equals(ShadowToast.getTextOfLatestToast()), 10000));
        planRow(plans, 1).findViewById(R.id.linearLayout).performClick();
        // Choosing a plan stores its id locally at once, before anything is submitted.
        assertEquals("502", AppSettings.getString("plan_id"));
        plans.findViewById(R.id.tvOk).performClick();
        // With nothing in the wallet, the 999 plan is refused and the server keeps no plan for the
        // user.
        assertTrue(Ui.waitUntil(() -> "Insufficient wallet balance: QR 0 available, QR 999 needed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", ShopApi.user(userId).optString("plan_id"));

        // After a 999 top-up, the same OK activates plan 502 on the server.
        ShopApi.walletEntry(userId, 999, true, "9", "2", "Top up");
        plans.findViewById(R.id.tvOk).performClick();
        assertTrue(Ui.waitUntil(() -> "502".equals(ShopApi.user(userId).optString("plan_id")), 10000));
        Ui.idle(500);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Plan activated"));
        assertEquals(1300, ShopApi.walletBalance(userId), 0.001);
        assertEquals("0", AppSettings.getString("first_time"));
    }

    @Test
    public void skipAndCloseRememberTheChoiceAndOkWithoutAPlanShowsTheRefusal() throws Exception {
        Splash splash = Home.start();
        String userId = Ui.signIn(splash, "9876500005");
        DashboardActivity d = Home.dashboard(splash);

        Dialog plans = membershipDialog(d);
        plans.findViewById(R.id.tvOk).performClick();
        assertTrue(Ui.waitUntil(() -> "Please choose a plan".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", ShopApi.user(userId).optString("plan_id"));

        d.findViewById(R.id.llCat1).performClick();
        plans = membershipDialog(d);
        plans.findViewById(R.id.tvSkip).performClick();
        assertFalse(plans.isShowing());
        assertEquals("1", AppSettings.getString("skipstatus"));
        d.findViewById(R.id.llCat1).performClick();
        Ui.idle(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        AppSettings.putString("skipstatus", "");
        d.findViewById(R.id.llCat1).performClick();
        plans = membershipDialog(d);
        plans.findViewById(R.id.ivCross).performClick();
        assertFalse(plans.isShowing());
        assertEquals("1", AppSettings.getString("skipstatus"));
    }

    @Test
    public void backOnceShowsTheMessageAndTwiceWithinThreeSecondsLeaves() {
        DashboardActivity d = Home.dashboard(Home.start());
        Ui.idle(2000);
        // Clears queued Intents so the null checks below see only what the back presses start.
        shadowOf(d).clearNextStartedActivities();

        d.onBackPressed();
        // The first back press shows the message and starts nothing.
        assertNull(Home.next(d, 500));
        assertEquals("Press back again to exit", Ui.snackbar(d));
        // Waiting 3500 ms lets the three-second window pass, so the next press counts as a first
        // press again.
        Ui.idle(3500);
        d.onBackPressed();
        assertNull(Home.next(d, 500));
        assertEquals("Press back again to exit", Ui.snackbar(d));
        // A third press within the window starts the home screen Intent.
        d.onBackPressed();
        Intent home = Home.next(d, 500);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aNoDataReplyEmptiesTheBrandGridAndShowsTheMessage() {
        DashboardActivity d = Home.dashboard(Home.start());
        // The next GetAllTopBrands reply fails with this message, so the brand grid must be
        // emptied and the message shown.
        ShopApi.failNext("GetAllTopBrands", "No data found");

        d.findViewById(R.id.lltopBrands).performClick();
        assertTrue(Ui.waitUntil(() -> "No data found".equals(Ui.snackbar(d)), 10000));
        Ui.idle(500);
        assertEquals(0, Home.grid(d).getAdapter().getItemCount());
        assertEquals(0, Home.grid(d).getChildCount());
    }

    @Test
    public void aSessionTheShopNoLongerKnowsHidesTheBadgeAndShowsTheShopsMessage() {
        Splash splash = Home.start();
        // User 999 is unknown to the shop; skipstatus keeps the membership dialog away, so only
        // the shop's refusal shows, the badge hides and the stored cart count becomes 0.
        AppSettings.putString("userId", "999");
        AppSettings.putString("verified", "1");
        AppSettings.putString("skipstatus", "1");
        DashboardActivity d = Home.dashboard(splash);

        assertTrue(Ui.waitUntil(() -> "User not found".equals(Ui.snackbar(d)), 10000));
        assertEquals(View.GONE, d.findViewById(R.id.tvCount).getVisibility());
        assertEquals("0", AppSettings.getString("cartCount"));
    }
}
