/*
 * Checks that the recharge history loads 20 items at a time as it is scrolled, that reaching the
 * end offline loads nothing, and that tapping a row opens that recharge's invoice. setUp builds
 * the recharge hub and signs a user in. The test then funds the wallet and posts 25 recharges
 * directly. It opens the history through the hub's tile, so the screen gets the intent the hub
 * started.
 */
package code.Recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import code.Ui;

import com.mylenses.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class RecHistoryActivityTest {
    private RechargeMainActivity hub;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        hub = Robolectric.buildActivity(RechargeMainActivity.class).setup().get();
        userId = Ui.signIn(hub, "9876500902");
    }

    @Test
    public void historyPagesOnScrollAndARowOpensItsInvoice() throws Exception {
        String last = null;
        // 250 covers exactly the 25 recharges of 10 posted below.
        ShopApi.walletEntry(userId, 250, true, "9", "2", "Top up");
        // Numbers run from 9812340011 to 9812340035, one per recharge; last keeps the txn_id of
        // the newest.
        for (int i = 1; i <= 25; i++) {
            last = Ui.post("https://shop-backend.example/app/api/StartRecharge", new JSONObject().put("user_master_id", userId)
                    .put("rechagre_number", "98123400" + (10 + i)).put("operator_id", "1").put("circle_id", "1")
                    .put("amount", "10").put("wallet_used", "1")).getString("txn_id");
        }
        hub.findViewById(R.id.rrHistory).performClick();
        RecHistoryActivity history = Robolectric.buildActivity(RecHistoryActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        // More than one child means rows have been laid out, not just that the adapter is set.
        assertTrue(Ui.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 1, 5000));
        assertEquals(20, rv.getAdapter().getItemCount());
        // Newest first: the top row is recharge 25, number 9812340035.
        assertEquals("Recharge for 9812340035", text(rv, 0, R.id.tvName));
        assertEquals("\u20B9 10", text(rv, 0, R.id.tvPrice));

        // the end reached offline asks for no page; back online, the next page is the one after the first
        ConnectivityManager cm = (ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each poll scrolls 400 further until the end is reached and the offline snackbar appears,
        // within 8 seconds.
        assertTrue(Ui.waitUntil(() -> {
            rv.scrollBy(0, 400);
            return history.getString(R.string.errorInternet).equals(Ui.snackbar(history));
        }, 8000));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Stepping back up first means the scroll down afterwards reaches the end again once
        // online.
        rv.scrollBy(0, -400);
        while (rv.canScrollVertically(1))
            rv.scrollBy(0, 400);
        // 25 means the page after the first 20 was loaded, and the offline attempt added nothing.
        assertTrue(Ui.waitUntil(() -> rv.getAdapter().getItemCount() == 25, 8000));
        Ui.idle(300);
        assertTrue(((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);   // the list stays where it was
        rv.scrollToPosition(0);
        Ui.idle(300);
        // After scrolling to the top, child 0 is the newest recharge, so its invoice must show
        // last.
        rv.getChildAt(0).findViewById(R.id.cardview).performClick();

        Intent invoice = shadowOf(history).getNextStartedActivity();
        assertEquals(RechargeDetailActivity.class.getName(), invoice.getComponent().getClassName());
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, invoice).setup().get();
        assertEquals(last, ((TextView) detail.findViewById(R.id.textView23)).getText().toString());
        assertEquals("9812340035", ((TextView) detail.findViewById(R.id.textView27)).getText().toString());
        // A recharge posted this way still shows as Pending on its invoice.
        assertEquals("Pending", ((TextView) detail.findViewById(R.id.tvStatusValue)).getText().toString());
        assertEquals("\u20B9 10", ((TextView) detail.findViewById(R.id.textView32)).getText().toString());
    }

    private static String text(RecyclerView rv, int child, int id) {
        return ((TextView) rv.getChildAt(child).findViewById(id)).getText().toString();
    }
}
