/*
 * Tests the welcome slides, which show three slides while the same sync as the splash screen runs.
 * The first test checks slide texts, the stored sync results, and that Next and Skip both start
 * LoginActivity. Other tests cover the update dialog for version "0.9", a signed-in user going
 * straight to the dashboard, and a settings reply with res_code "1" and nothing else starting no
 * screen. The last checks that a failed category reply keeps the stored categories.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Database.DatabaseController;
import code.Ui;

import com.mylenses.android.R;

import java.lang.reflect.Method;

import org.json.JSONObject;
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
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        Ui.server();
    }

    @After
    public void tearDown() {
        Ui.settle();
    }

    @Test
    public void slidesShowWhileTheSyncRunsAndNextOrSkipOpenLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager slides = welcome.findViewById(R.id.viewPager);
        assertEquals(3, slides.getAdapter().getCount());
        assertTrue(Screens.texts(welcome).contains("Lenses for every eye"));
        // Jumps to the last slide, index 2, and idles so the pager settles before its text is
        // read.
        slides.setCurrentItem(2);
        Ui.idle(500);
        assertTrue(Screens.texts(welcome).contains("Delivered to your door"));

        // The test waits for min_order_bal to reach "500" before it checks the categories and
        // shipping amount.
        assertTrue(Ui.waitUntil(() -> "500".equals(AppSettings.getString("min_order_bal")), 20000));
        assertEquals(ShopApi.seed().getJSONArray("categories").length(), DatabaseController.getCategoryData().size());
        assertEquals("50", AppSettings.getString("shippingAmount"));

        welcome.findViewById(R.id.btnNext).performClick();
        // Screens.next consumes the started intent, so the check after Skip sees only the screen
        // Skip started.
        assertEquals(LoginActivity.class.getName(), Screens.next(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.tvSkip).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.next(welcome).getComponent().getClassName());
    }

    @Test
    public void anOlderAppShowsTheUpdateDialogAndSkipGoesOnWithTheSync() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        assertTrue(Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        assertTrue(Ui.waitUntil(() -> "500".equals(AppSettings.getString("min_order_bal")), 20000));
    }

    @Test
    public void aSignedInUserGoesOnToTheDashboard() throws Exception {
        // Signs in through a plain Activity, so the sign-in state exists before WelcomeActivity is
        // built.
        Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9876500011");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // Checked without waiting: the dashboard must already be started by the end of setup.
        assertEquals(DashboardActivity.class.getName(), Screens.next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anUnreadableSettingsReplyKeepsTheSlidesOpenWithoutReopeningThem() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(Ui.waitUntil(() -> "500".equals(AppSettings.getString("min_order_bal")), 20000));
        // The private parseProfiledata is reached by reflection after the normal sync ends.
        Method parse = WelcomeActivity.class.getDeclaredMethod("parseProfiledata", JSONObject.class);
        parse.setAccessible(true);

        // The reply's ecommerce object carries only res_code "1", with no data fields.
        parse.invoke(welcome, new JSONObject().put("ecommerce", new JSONObject().put("res_code", "1")));

        assertNull(Screens.next(welcome));
    }

    @Test
    public void aFailedCategoryReplyKeepsTheStoredCategories() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(Ui.waitUntil(() -> "500".equals(AppSettings.getString("min_order_bal")), 20000));
        // Clearing min_order_bal means the next wait passes only when the second screen's sync
        // writes it again.
        AppSettings.putString("min_order_bal", "");
        // Queued after the first sync, so only the second screen's GetCategory request is refused.
        ShopApi.failNext("GetCategory", "Try again later");

        Robolectric.buildActivity(WelcomeActivity.class).setup();

        assertTrue(Ui.waitUntil(() -> "500".equals(AppSettings.getString("min_order_bal")), 20000));
        assertEquals(ShopApi.seed().getJSONArray("categories").length(), DatabaseController.getCategoryData().size());
    }
}
