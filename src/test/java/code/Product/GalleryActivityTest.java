/*
 * Robolectric test that opens a product's details, taps the last image in its pager and follows
 * the started intent into GalleryActivity. It checks that the gallery's pager and its
 * CirclePageIndicator both start on the tapped page. It also checks that the indicator follows a
 * later page change and that the cross closes the screen. dot reads the indicator's private page
 * and offset fields by reflection, so it depends on those field names.
 */
package code.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import code.Database.AppSettings;
import code.Ui;
import code.utils.AppConstants;

import com.mylenses.android.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The page the indicator's filled dot stands on (its page plus the scroll offset it draws). */
    private static int dot(CirclePageIndicator dots) {
        int page = ReflectionHelpers.getField(dots, "mCurrentPage");
        float offset = ReflectionHelpers.getField(dots, "mPageOffset");
        // Rounding gives the page the dot mostly covers: page 2 with offset 0.0 gives 2, and page
        // 1 with offset 0.6 also gives 2.
        return Math.round(page + offset);
    }

    /** Taps the last image of the details pager, as a user does, and follows to the gallery. */
    @Test
    public void opensOnTheTappedImageDotsFollowAndCrossCloses() {
        Ui.server();
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        AppSettings.putString("cartCount", "0");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", "101").putExtra("from", "")).setup().get();
        ViewPager pager = details.findViewById(R.id.pager);
        assertTrue(Ui.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 5000));
        // The last index is the count minus one, so a pager of 3 images taps index 2.
        int last = pager.getAdapter().getCount() - 1;
        // Passing false skips the scroll animation so the page is current at once; the idle lets
        // the pager lay out that page's view.
        pager.setCurrentItem(last, false);
        Ui.idle(300);
        // Pages are tagged with their image name from AppConstants.imageList, so this name finds
        // the view of the last page.
        String name = AppConstants.imageList.get(last).get("name");
        View page = pager.findViewWithTag(name);
        page.performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        Ui.idle(300);
        ViewPager images = gallery.findViewById(R.id.imageView40);
        CirclePageIndicator dots = gallery.findViewById(R.id.indicator);
        // Both the pager and the dots must start on the tapped index, not on the first page.
        assertEquals(last, images.getCurrentItem());
        assertEquals(last, dot(dots));

        // After switching to the first page without animation, the idle lets the indicator update
        // before dot reads it.
        images.setCurrentItem(0, false);
        Ui.idle(200);
        assertEquals(0, dot(dots));
        gallery.findViewById(R.id.ivCross).performClick();
        assertTrue(gallery.isFinishing());
    }
}
