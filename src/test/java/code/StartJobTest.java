package code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import code.Dashboard.DashboardActivity;
import code.Main.Splash;
import code.Main.WelcomeActivity;

import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

/**
 * The start job: the launcher screen syncs with the shop and opens the welcome slides for a new user, the Dashboard
 * with the shop's catalogue for a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void splashOpensWelcomeForANewUserAndTheDashboardWithTheShopsCategoriesBannersAndBrands() throws Exception {
        Ui.server();
        List<Activity> screens = StartApp.run(false);
        assertEquals(Splash.class, screens.get(0).getClass());
        assertEquals(WelcomeActivity.class, screens.get(1).getClass());
        // The first run stops at its second screen because WelcomeActivity is in StartApp's LAST
        // list.
        assertEquals(2, screens.size());

        // The keys signIn stores in AppSettings are still there when the second run starts, so
        // this time the launcher leads on to the Dashboard.
        Ui.signIn(screens.get(0), "9876500041");
        screens = StartApp.run(false);
        // Only the last screen is checked, so any screens opened between Splash and the Dashboard
        // do not matter.
        Activity dashboard = screens.get(screens.size() - 1);
        assertEquals(DashboardActivity.class, dashboard.getClass());

        JSONObject seed = ShopApi.seed();
        List<String> shown = StartApp.texts(dashboard.getWindow().getDecorView(), new ArrayList<>());
        JSONArray categories = seed.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            String name = categories.getJSONObject(i).getString("category_name");
            // StartApp.texts collects the texts of shown views only, so a category tab that exists
            // but is hidden fails this check.
            assertTrue(name + " tab in " + shown, shown.contains(name));
        }

        int featuredBanners = 0, topBrands = 0;
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            // Only banners with both type_id "1" and featured_banner "1" count; for example, three
            // type-1 banners of which two are featured give a slider of two pages.
            if (b.getString("type_id").equals("1") && b.getString("featured_banner").equals("1")) {
                featuredBanners++;
            }
        }
        JSONArray brands = seed.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONObject b = brands.getJSONObject(i);
            // The check matches the quoted string "1" in the array's JSON text, so a type "10"
            // does not count.
            if (b.getBoolean("top") && b.getJSONArray("types").toString().contains("\"1\"")) {
                topBrands++;
            }
        }
        ViewPager slider = dashboard.findViewById(R.id.myviewpager);
        assertEquals(featuredBanners, slider.getAdapter().getCount());
        RecyclerView grid = dashboard.findViewById(R.id.rcvGrid);
        assertEquals(topBrands, grid.getAdapter().getItemCount());
        ImageView icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivProduct);
        assertNotNull("brand icon loaded from the shop", icon.getDrawable());
    }
}
