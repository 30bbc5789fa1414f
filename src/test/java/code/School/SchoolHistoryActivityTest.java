/*
 * Checks that the school fee history loads 20 items at a time on scroll, that reaching the end
 * offline loads nothing, and that a row opens its invoice in RechargeDetailActivity. setUp builds
 * the school hub and signs a user in. The test funds the wallet, posts 21 fees directly and opens
 * the history from the hub's tile. With 21 entries, the second page holds exactly one.
 */
package code.School;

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

import code.Recharge.RechargeDetailActivity;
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
public class SchoolHistoryActivityTest {
    private SchoolMainActivity hub;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        hub = Robolectric.buildActivity(SchoolMainActivity.class).setup().get();
        userId = Ui.signIn(hub, "9876500904");
    }

    @Test
    public void historyPagesOnScrollAndARowOpensItsInvoice() throws Exception {
        // 30000 covers 21 fees at the 1400 each row shows, 29400 in all.
        ShopApi.walletEntry(userId, 30000, true, "9", "2", "Top up");
        String last = null;
        // Only the roll number and the student and father names change per fee; last keeps the
        // txn_id of fee 21.
        for (int i = 1; i <= 21; i++) {
            last = Ui.post("https://api.example/app/api/StartSchoolFee", new JSONObject().put("user_master_id", userId)
                    .put("branch_id", "12").put("class_id", "1").put("mode_id", "1").put("batch_no", "2024").put("roll_no", "" + i)
                    .put("student_name", "Student " + i).put("father_name", "Father " + i).put("wallet_used", "1")).getString("txn_id");
        }
        hub.findViewById(R.id.rrHistory).performClick();
        SchoolHistoryActivity history = Robolectric.buildActivity(SchoolHistoryActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView rv = history.findViewById(R.id.recyclerView);
        // More than one child means rows have been laid out, not just that the adapter is set.
        assertTrue(Ui.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 1, 5000));
        assertEquals(20, rv.getAdapter().getItemCount());
        // Newest first: the top row is Student 21.
        assertEquals("Fees paid of Student 21", text(rv, 0, R.id.tvName));
        assertEquals("\u20B9 1400", text(rv, 0, R.id.tvPrice));
        // tvDate holds several lines, with father name and class before the date, so only its
        // start is compared.
        assertTrue(text(rv, 0, R.id.tvDate).startsWith("Father Name: Father 21\nClass: Class 1\n"));

        // the end reached offline asks for no page; back online, the next page is the one after the first
        ConnectivityManager cm = (ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, each poll scrolls 400 further until the end shows the
        // errorInternet snackbar.
        assertTrue(Ui.waitUntil(() -> {
            rv.scrollBy(0, 400);
            return history.getString(R.string.errorInternet).equals(Ui.snackbar(history));
        }, 8000));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Stepping back up first lets the scroll down reach the end again once online.
        rv.scrollBy(0, -400);
        while (rv.canScrollVertically(1))
            rv.scrollBy(0, 400);
        // 21 means the one remaining fee was loaded and the offline attempt added nothing.
        assertTrue(Ui.waitUntil(() -> rv.getAdapter().getItemCount() == 21, 8000));
        Ui.idle(300);
        assertTrue(((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);   // the list stays where it was
        rv.scrollToPosition(0);
        Ui.idle(300);
        // After scrolling to the top, child 0 is fee 21, so its invoice must carry last.
        rv.getChildAt(0).findViewById(R.id.cardview).performClick();

        Intent invoice = shadowOf(history).getNextStartedActivity();
        assertEquals(RechargeDetailActivity.class.getName(), invoice.getComponent().getClassName());
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, invoice).setup().get();
        assertEquals(last, ((TextView) detail.findViewById(R.id.textView23)).getText().toString());
        // The invoice's name field starts with the student name and runs onto further lines, so
        // only the prefix is checked.
        assertTrue(((TextView) detail.findViewById(R.id.textView27)).getText().toString().startsWith("Student Name: Student 21 \n"));
        assertEquals("\u20B9 1400", ((TextView) detail.findViewById(R.id.textView28)).getText().toString());
    }

    private static String text(RecyclerView rv, int child, int id) {
        return ((TextView) rv.getChildAt(child).findViewById(id)).getText().toString();
    }
}
