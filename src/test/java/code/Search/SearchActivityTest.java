package code.Search;

import static code.Product.Views.count;
import static code.Product.Views.drawableOf;
import static code.Product.Views.row;
import static code.Product.Views.snackbars;
import static code.Product.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import code.Database.AppSettings;
import code.Product.ProductDetailsActivity;
import code.Ui;

import com.mylenses.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private SearchView query;
    private RecyclerView grid;

    /** As the details and favourites headers start it: no extras. */
    @Before
    public void setUp() {
        Ui.server();
        // AppSettings is built from a throwaway activity so that it already exists when
        // SearchActivity is created on the next line.
        new AppSettings(Robolectric.buildActivity(Activity.class).setup().get());
        search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        query = search.findViewById(R.id.search);
        grid = search.findViewById(R.id.productRecyclerView);
    }

    @Test
    public void typingThreeLettersListsMatches() {
        // Passing false only changes the text and does not submit it; two letters must still list
        // nothing after 500 ms of looper time.
        query.setQuery("aq", false);
        Ui.idle(500);
        assertEquals(0, count(grid));
        query.setQuery("aqu", false);
        // waitUntil steps the looper in 50 ms steps with short real pauses, which lets the HTTP
        // reply arrive and its listener run.
        assertTrue(Ui.waitUntil(() -> count(grid) == 5, 5000));
        assertEquals("Aquaview Daily 30", text(row(grid, 0), R.id.tvProductName));
        query.setQuery("hard", false);   // its cashback has a start and no end
        assertTrue(Ui.waitUntil(() -> count(grid) == 1, 5000));
        // A cashback with a start date but no end date is expected to hide the cashback label on
        // its row.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.tvCashback).getVisibility());
    }

    @Test
    public void submittingPagesAndOpensDetails() {
        // Passing true submits the query; the first page must hold 10 rows.
        query.setQuery("a", true);
        assertTrue(Ui.waitUntil(() -> count(grid) == 10, 5000));
        // Scrolling far past the last row is expected to fetch the next page, so the count grows
        // from 10 to 20.
        grid.scrollBy(0, 100000);
        assertTrue(Ui.waitUntil(() -> count(grid) == 20, 5000));

        row(grid, 1).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The intent for row 1 must carry productId "102" and the extra from "1".
        assertEquals("102", next.getStringExtra("productId"));
        assertEquals("1", next.getStringExtra("from"));
    }

    @Test
    public void searchIconSearchesAndAsksForTextWhenEmpty() {
        search.findViewById(R.id.searchmain).performClick();
        // With no text entered, the search icon must show this snackbar instead of searching.
        assertTrue(Ui.waitUntil(() -> snackbars(search).contains("Please enter something to search"), 3000));

        query.setQuery("ca", false);
        search.findViewById(R.id.searchmain).performClick();
        assertTrue(Ui.waitUntil(() -> count(grid) == 2, 5000));   // the two cases
    }

    @Test
    public void heartAsksSignedOutUserToLogInAndTogglesForSignedInUser() throws Exception {
        query.setQuery("aqu", false);
        assertTrue(Ui.waitUntil(() -> count(grid) == 5, 5000));
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        // setUp signs no one in, so tapping the heart must ask the user to log in first.
        assertTrue(Ui.waitUntil(() -> snackbars(search).contains("Kindly login first"), 3000));

        // signIn stores the user's keys in AppSettings, so the same row's heart now acts for a
        // signed-in user.
        String user = Ui.signIn(search, "9000000703");
        row(grid, 0).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> ShopApi.wishlist(user).toString().contains("\"101\""), 5000));
        assertTrue(Ui.waitUntil(() -> drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)) == R.drawable.ic_heart_red, 3000));

        ShopApi.failNext("WishList", "Try again later");
        row(grid, 1).findViewById(R.id.ic_wishlist).performClick();
        assertTrue(Ui.waitUntil(() -> snackbars(search).contains("Try again later"), 5000));
        assertEquals(R.drawable.ic_heart_red, drawableOf(row(grid, 0).findViewById(R.id.ic_wishlist)));
    }

    @Test
    public void deletingBelowThreeLettersClearsTheShownResults() {
        query.setQuery("aqu", false);
        assertTrue(Ui.waitUntil(() -> count(grid) == 5, 5000));
        query.setQuery("aq", false);
        Ui.idle(300);
        // getChildCount counts the row views the RecyclerView has actually laid out, so rows left
        // over from "aqu" would make it non-zero.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void typingQuicklyShowsOnlyTheLatestTextsResults() {
        query.setQuery("aqu", false);
        // The second text is set before the reply for "aqu" is handled; after an extra second only
        // the two rows for "aquaview d" may remain, so a late five-row reply must not replace
        // them.
        query.setQuery("aquaview d", false);
        assertTrue(Ui.waitUntil(() -> count(grid) > 0, 5000));
        Ui.idle(1000);
        assertEquals(2, count(grid));
        assertEquals("Aquaview Daily 90", text(row(grid, 1), R.id.tvProductName));
    }

    @Test
    public void aFailedSearchLeavesNoRowsOfTheOldResults() {
        query.setQuery("a", true);
        assertTrue(Ui.waitUntil(() -> count(grid) == 10, 5000));
        // The next call to the endpoint named "SeacrhApi" fails; after the failed resubmit,
        // scrolling must neither bring back the earlier 10 rows nor load a second page.
        ShopApi.failNext("SeacrhApi", "Try again later");
        query.setQuery("a", true);
        assertTrue(Ui.waitUntil(() -> snackbars(search).contains("Try again later"), 5000));
        grid.scrollBy(0, 100000);
        Ui.idle(300);
        assertEquals(0, grid.getChildCount());
    }
}
