/*
 * Robolectric test of the wallet history screen reached from the account screen's wallet row.
 * Entries are written straight into the server for the signed-in user, then the screen's first
 * page is checked for order, sign, message and status. The test then pages on scroll: reaching the
 * end while offline must show the internet error without loading, and reaching it again online
 * must load exactly the remaining entries.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import code.Ui;

import com.mylenses.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class WalletHistoryActivityTest {
    private AccountActivity account;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        userId = Ui.signIn(account, "9876500601");
    }

    @Test
    public void historyShowsEachEntryWithItsMessageAndPagesOnScroll() {
        // 25 entries, newest first; "4" is a type the rows have no branch for
        for (int i = 1; i <= 25; i++)
            ShopApi.walletEntry(userId, 10, i % 2 == 1, i == 25 ? "4" : "2", "2", "Entry " + i);
        account.findViewById(R.id.rrWallet).performClick();
        WalletHistoryActivity wallet = Robolectric.buildActivity(WalletHistoryActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        RecyclerView rv = wallet.findViewById(R.id.recyclerView);
        assertTrue(Ui.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 1, 5000));
        // The first page holds 20 of the 25 entries.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("Entry 25", text(rv, 0, R.id.tvName));
        assertEquals("+ \u20b910", text(rv, 0, R.id.tvPrice));
        assertEquals("Entry 24", text(rv, 1, R.id.tvName));
        assertEquals("- \u20b910", text(rv, 1, R.id.tvPrice));
        // The date line carries the entry's status at its end.
        assertTrue(text(rv, 1, R.id.tvDate).endsWith("Status: Success"));

        // the end reached offline asks for no page; back online, the next page is the one after the first
        ConnectivityManager cm = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Keeps scrolling until the snackbar shows the internet error text, so the end of the list
        // has been reached while offline.
        assertTrue(Ui.waitUntil(() -> {
            rv.scrollBy(0, 400);
            return wallet.getString(R.string.errorInternet).equals(Ui.snackbar(wallet));
        }, 8000));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Scrolls back up so the next downward scroll reaches the end again and triggers a new
        // page request.
        rv.scrollBy(0, -400);
        assertTrue(Ui.waitUntil(() -> {
            rv.scrollBy(0, 400);
            // 20 plus the remaining 5 gives 25; any other count means the second page was loaded
            // twice or started from the wrong place.
            return rv.getAdapter().getItemCount() == 25;
        }, 8000));
        // After scrolling to the last position, the last child is the oldest entry, Entry 1.
        rv.scrollToPosition(24);
        Ui.idle(300);
        assertEquals("Entry 1", text(rv, rv.getChildCount() - 1, R.id.tvName));
    }

    private static String text(RecyclerView rv, int child, int id) {
        return ((TextView) rv.getChildAt(child).findViewById(id)).getText().toString();
    }
}
