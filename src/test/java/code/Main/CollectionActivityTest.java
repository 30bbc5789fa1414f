/*
 * Drives the collection screen from the dashboard and checks its content and where its taps lead.
 * The first test taps the first dashboard tile and opens the CollectionActivity it starts. It
 * waits for two collection rows and one banner page, then checks the category tab labels. It also
 * checks that tapping the first card starts ProductListActivity with subCategoryId "31" and an
 * empty from extra, and that the drawer's return policy row opens ReturnPolicy. The second test
 * reaches brand 24 after tapping the top offer and expects an empty grid with the main image
 * hidden.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Dashboard.Home;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /**
     * Answers the trimmed text of the TextView with this id under v, so leading or trailing
     * whitespace in a label cannot break the exact comparisons.
     */
    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void aBrandIconOpensItsCollectionsBannersAndCategoryTabs() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        Home.tapTile(dashboard, 0);
        CollectionActivity c = Home.open(CollectionActivity.class, Home.next(dashboard, 2000));

        // The null check comes first because getItemCount is called on the same adapter, and the
        // grid must end with exactly two collections.
        assertTrue(Ui.waitUntil(() -> Home.grid(c).getAdapter() != null && Home.grid(c).getAdapter().getItemCount() == 2, 10000));
        assertTrue(Ui.waitUntil(() -> ((ViewPager) c.findViewById(R.id.myviewpager)).getAdapter() != null, 10000));
        assertEquals(1, ((ViewPager) c.findViewById(R.id.myviewpager)).getAdapter().getCount());
        assertEquals("Lenses", text(c.getWindow().getDecorView(), R.id.tvCat1));
        assertEquals("Accessories", text(c.getWindow().getDecorView(), R.id.tvCat4));
        // Lets the grid lay out, so findViewHolderForAdapterPosition(0) below finds a bound holder
        // rather than null.
        Ui.idle(300);
        android.view.View first = Home.grid(c).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Daily Disposables", text(first, R.id.colletionName));

        // The click goes to the cardview inside the row, not to the row's itemView.
        first.findViewById(R.id.cardview).performClick();
        Intent list = Home.next(c, 2000);
        assertEquals("code.Product.ProductListActivity", list.getComponent().getClassName());
        assertEquals("31", list.getStringExtra("subCategoryId"));
        // from must be the empty string, not null.
        assertEquals("", list.getStringExtra("from"));

        ((DrawerLayout) c.findViewById(R.id.mDrawerLayout)).openDrawer(GravityCompat.START, false);
        // The drawer opened without animation (false), and this short idle is enough before its
        // rows take clicks.
        Ui.idle(300);
        c.findViewById(R.id.rrReturnPolicy).performClick();
        assertEquals(ReturnPolicy.class.getName(), Home.nextScreen(c));
    }

    @Test
    public void aBrandWithoutCollectionsShowsAnEmptyGrid() {
        DashboardActivity dashboard = Home.dashboard(Home.start());
        // The top offer is tapped and given 2000 ms before tile index 2 is tapped, and the brandId
        // of "24" shows which tile list the tap hit.
        dashboard.findViewById(R.id.llTopOffer).performClick();
        Ui.idle(2000);
        Home.tapTile(dashboard, 2);
        Intent brand = Home.next(dashboard, 2000);
        assertEquals("24", brand.getStringExtra("brandId"));
        CollectionActivity c = Home.open(CollectionActivity.class, brand);

        assertTrue(Ui.waitUntil(() -> Home.grid(c).getAdapter() != null, 10000));
        Ui.idle(1000);
        // After the extra second, the adapter is set but still holds zero rows.
        assertEquals(0, Home.grid(c).getAdapter().getItemCount());
        assertEquals(android.view.View.GONE, c.findViewById(R.id.mainImageView).getVisibility());
    }
}
