/*
 * Tests the splash screen's start-up sync against the test server. A normal start must open
 * WelcomeActivity exactly once and finish the splash. It must also store every seed category,
 * sub-category 11 named "Daily", and settings such as min_order_bal, shippingAmount, the share
 * image and a cart count of "0". An older version name shows an update dialog whose skip lets the
 * sync go on, and a failed GetCategory reply keeps the categories from an earlier run. A failed
 * GetVersion reply shows its message and opens nothing, and with no network the connection message
 * shows.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Ui;

import com.mylenses.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Ui.server();
    }

    @After
    public void tearDown() {
        Ui.settle();
    }

    @Test
    public void startSyncsCategoriesMasterDataAndSettingsThenOpensTheWelcomeSlidesOnce() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Intent next = Screens.awaitNext(splash, 20000);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second wait of 3000 ms must find no further screen, so a repeated Welcome start fails
        // here.
        assertNull(Screens.awaitNext(splash, 3000));
        // The expected count is read from the server seed's categories array rather than written
        // as a number.
        assertEquals(ShopApi.seed().getJSONArray("categories").length(), DatabaseController.getCategoryData().size());
        assertEquals("Daily", DatabaseController.getSubCategoryData("sub_category", "sub_category_id", "11").get(0).get("sub_category_name"));
        assertEquals("500", AppSettings.getString("min_order_bal"));
        assertEquals("50", AppSettings.getString("shippingAmount"));
        assertEquals("https://cdn.shop.example/images/banner.png", AppSettings.getString("imageshare"));
        assertEquals("0", AppSettings.getString("cartCount"));
    }

    @Test
    public void anOlderAppShowsTheUpdateDialogAndSkipGoesOnWithTheSync() {
        Context app = RuntimeEnvironment.getApplication();
        // The installed versionName is set to "0.9" before the activity is built, so Splash sees
        // it during setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // The dialog is found through ShadowDialog, which tracks the latest dialog shown.
        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.skip).performClick();

        assertFalse(update.isShowing());
        assertEquals(WelcomeActivity.class.getName(), Screens.awaitNext(splash, 20000).getComponent().getClassName());
        assertEquals("50", AppSettings.getString("shippingAmount"));
    }

    @Test
    public void aFailedCategoryReplyKeepsTheStoredCategories() throws Exception {
        // The first run fills the category table; failNext is queued only after it, so the refusal
        // hits the second Splash's GetCategory.
        Screens.awaitNext(Robolectric.buildActivity(Splash.class).setup().get(), 20000);
        ShopApi.failNext("GetCategory", "Try again later");

        Splash again = Robolectric.buildActivity(Splash.class).setup().get();

        assertEquals(WelcomeActivity.class.getName(), Screens.awaitNext(again, 20000).getComponent().getClassName());
        // The count still matches the seed, so the refused reply left the rows stored by the first
        // run in place.
        assertEquals(ShopApi.seed().getJSONArray("categories").length(), DatabaseController.getCategoryData().size());
    }

    @Test
    public void aFailedVersionReplyShowsItsMessage() {
        ShopApi.failNext("GetVersion", "Try again later");

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertTrue(Ui.waitUntil(() -> "Try again later".equals(Ui.snackbar(splash)), 20000));
        // Checked without waiting once the Snackbar shows; no screen may have been started by
        // then.
        assertNull(Screens.next(splash));
    }

    @Test
    public void withoutANetworkTheConnectionMessageShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes ConnectivityManager report no active network to the
        // screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Ui.idle(1000);

        assertTrue(Screens.texts(splash).contains(splash.getString(R.string.errorConnectionMessage)));
        assertNull(Screens.next(splash));
    }
}
