/*
 * Drives FilterActivity, opened with no extras, by ticking price, category and subcategory, brand
 * and discount options through their views, then pressing the apply bar. apply() clears
 * AppConstants.jsonObject, waits for a reply to fill it, checks that FilterDataListActivity was
 * started, and reads the product ids from ecommerce.products. The tests compare those ids with
 * expected sets. They also check that Clear All resets every checkbox, the brand statuses and the
 * brand list, that rows keep their own state after rebinding, and that without a network the
 * connection snackbar appears.
 */
package code.Filter;

import static code.Product.Views.count;
import static code.Product.Views.row;
import static code.Product.Views.snackbars;
import static code.Product.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import code.Database.AppSettings;
import code.Product.FilterDataListActivity;
import code.Ui;
import code.utils.AppConstants;

import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * Set by open(). categories and brands are the screen's two option lists, and the tests pick
     * their rows by index.
     */
    private FilterActivity filter;
    private RecyclerView categories, brands;

    @Before
    public void setUp() {
        Ui.server();
        // Constructs AppSettings on a plain activity before the filter screen opens, so the screen
        // finds it already in place.
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** As the product grids' Filter bar starts it: no extras; waits for categories and brands. */
    private void open() {
        filter = Robolectric.buildActivity(FilterActivity.class, new Intent()).setup().get();
        categories = filter.findViewById(R.id.rvCategory);
        brands = filter.findViewById(R.id.rvBrand);
        // The later row indexes assume exactly these counts: categories 0 and 1, brands 0, 2 and
        // 5.
        assertTrue(Ui.waitUntil(() -> count(categories) == 4 && count(brands) == 8, 5000));
    }

    private void click(int id) {
        // Each click is followed by 200 ms of idling, so posted work and redraws finish before the
        // next step asserts anything.
        filter.findViewById(id).performClick();
        Ui.idle(200);
    }

    /** Applies the filter and answers the product ids of the stored reply that FilterDataListActivity shows. */
    private List<String> apply() throws Exception {
        // Clearing it first means the wait below succeeds only on the reply to this press, never
        // on one left from an earlier apply.
        AppConstants.jsonObject = null;
        click(R.id.rlFilter);
        assertTrue(Ui.waitUntil(() -> AppConstants.jsonObject != null, 5000));
        assertEquals(FilterDataListActivity.class.getName(),
                shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        JSONArray products = AppConstants.jsonObject.getJSONObject("ecommerce").getJSONArray("products");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) ids.add(products.getJSONObject(i).getString("id"));
        return ids;
    }

    @Test
    public void priceCategoryBrandAndDiscountChoicesOpenTheFilteredResults() throws Exception {
        open();
        // The apply bar stays hidden until some choice is made. The first price tick below makes
        // it visible.
        assertEquals(View.GONE, filter.findViewById(R.id.rlFilter).getVisibility());
        click(R.id.priceCB2);                                   // QR 500 - 999
        assertEquals(View.VISIBLE, filter.findViewById(R.id.rlFilter).getVisibility());
        click(R.id.tvCategory);
        View lenses = row(categories, 0);
        // Tapping the row body expands its subcategory line, which for row 0 reads "Coloured"; the
        // checkbox is ticked only after that.
        lenses.findViewById(R.id.categoryLinear).performClick();
        Ui.idle(200);
        assertEquals("Coloured", text(lenses, R.id.tvSubCategoryName));
        lenses.findViewById(R.id.checkboxCategory).performClick();
        click(R.id.tvBrand);
        assertEquals("Clearline", text(row(brands, 2), R.id.tvbrand));
        row(brands, 2).findViewById(R.id.checkboxBrand).performClick();
        click(R.id.tvDiscount);
        click(R.id.cbDiscount8);                                // 10% or more

        // QR 500–999, Lenses/Coloured, Clearline and at least 10% off together leave exactly
        // products 106 and 107, in this order.
        assertEquals(Arrays.asList("106", "107"), apply());
    }

    @Test
    public void clearAllClearsEveryChoice() throws Exception {
        open();
        click(R.id.priceCB1);
        click(R.id.cbDiscount1);
        click(R.id.tvBrand);
        row(brands, 0).findViewById(R.id.checkboxBrand).performClick();
        click(R.id.tvCategory);
        row(categories, 0).findViewById(R.id.categoryLinear).performClick();
        row(categories, 0).findViewById(R.id.checkboxCategory).performClick();
        // The old adapter is kept so the wait after Clear All can require a new adapter instance,
        // not just unticked boxes in the old one.
        RecyclerView.Adapter<?> oldBrands = brands.getAdapter();

        click(R.id.textClearFilter);
        assertFalse(((CheckBox) filter.findViewById(R.id.priceCB1)).isChecked());
        assertFalse(((CheckBox) filter.findViewById(R.id.cbDiscount1)).isChecked());
        assertTrue(Ui.waitUntil(() -> brands.getAdapter() != oldBrands && count(brands) == 8, 5000));
        // arrBrandName is static. After clearing, every brand entry must carry status "0", as well
        // as showing an unticked box.
        for (HashMap<String, String> brand : FilterActivity.arrBrandName) assertEquals("0", brand.get("status"));
        click(R.id.tvBrand);
        assertFalse(((CheckBox) row(brands, 0).findViewById(R.id.checkboxBrand)).isChecked());
        click(R.id.tvCategory);
        // Clear All also collapses the expanded subcategory line of the first category.
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.llSubCategoryName).getVisibility());

        assertEquals(10, apply().size());                       // nothing chosen: the first page of everything
    }

    @Test
    public void rowsKeepTheirOwnSubCategoryAndNames() throws Exception {
        open();
        click(R.id.tvCategory);
        View eyeglasses = row(categories, 1);
        eyeglasses.findViewById(R.id.categoryLinear).performClick();
        Ui.idle(200);
        assertEquals("Rimless", text(eyeglasses, R.id.tvSubCategoryName));
        eyeglasses.findViewById(R.id.checkboxCategory).performClick();
        click(R.id.tvBrand);
        row(brands, 5).findViewById(R.id.checkboxBrand).performClick();

        // Rebinding every row makes both adapters redraw from their data. The checks that follow
        // fail if a name or tick has followed a recycled view instead of staying with its own row.
        categories.getAdapter().notifyDataSetChanged();
        brands.getAdapter().notifyDataSetChanged();
        Ui.idle(300);
        assertEquals("Framehaus", text(row(brands, 5), R.id.tvbrand));
        // Only brand 5 may be ticked, so no other row has inherited its state.
        for (int i = 0; i < 8; i++) assertEquals(i == 5, ((CheckBox) row(brands, i).findViewById(R.id.checkboxBrand)).isChecked());
        click(R.id.tvCategory);
        assertEquals("Eyeglasses", text(row(categories, 1), R.id.categoryName));

        assertEquals(Arrays.asList("114", "115"), apply());   // Rimless by Framehaus
    }

    @Test
    public void withoutNetworkShowsTheConnectionMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the screen opens, so open() is not used here: its wait for
        // the lists would never succeed.
        shadowOf(cm).setActiveNetworkInfo(null);
        filter = Robolectric.buildActivity(FilterActivity.class, new Intent()).setup().get();
        assertTrue(Ui.waitUntil(() -> snackbars(filter).contains(filter.getString(R.string.errorConnectionMessage)), 3000));
    }
}
