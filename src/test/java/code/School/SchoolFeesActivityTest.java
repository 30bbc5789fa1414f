/*
 * Drives the school fee screen from the school hub: a fee paid from the wallet, and refusal of an
 * empty student name or of a fee above the balance. setUp builds the hub and signs a user in. open
 * clicks the hub's tile, builds SchoolFeesActivity from the started intent and waits until the
 * first fee, 1500, is shown, so fee data has loaded before anything is chosen. student fills all
 * four text fields and only the student name changes between calls.
 */
package code.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import code.Database.AppSettings;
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
public class SchoolFeesActivityTest {
    private SchoolMainActivity hub;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        hub = Robolectric.buildActivity(SchoolMainActivity.class).setup().get();
        userId = Ui.signIn(hub, "9876500903");
    }

    @Test
    public void feePaidFromTheWalletOpensItsStatus() throws Exception {
        // 6000 covers the 4200 quarterly fee and leaves 1800.
        ShopApi.walletEntry(userId, 6000, true, "9", "2", "Top up");
        SchoolFeesActivity screen = open();
        ((Spinner) screen.findViewById(R.id.spBranch)).setSelection(1);
        // Branch 1 changes the shown fee from 1500 to 1400; the wait confirms that the new
        // branch's fees arrived.
        assertTrue(Ui.waitUntil(() -> fee(screen).equals("\u20B9 1400"), 5000));
        // Lets queued work from the branch change run before the mode changes, so the 4200 check
        // reflects both selections.
        Ui.idle(500);
        ((Spinner) screen.findViewById(R.id.spMode)).setSelection(1);
        // Mode 1 is stored below as Quarterly; 4200 is three times the 1400 shown for the branch
        // alone.
        assertTrue(Ui.waitUntil(() -> fee(screen).equals("\u20B9 4200"), 5000));
        student(screen, "Asha Rao");
        screen.findViewById(R.id.tvPay).performClick();

        assertTrue(Ui.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolStatusActivity.class.getName(), next.getComponent().getClassName());
        // A paid fee closes the form once the status screen is started.
        assertTrue(screen.isFinishing());
        assertEquals(1800, ShopApi.walletBalance(userId), 0.001);
        assertEquals("1800", AppSettings.getString("wallet"));
        JSONObject txn = ShopApi.user(userId).getJSONArray("transactions").getJSONObject(0);
        assertEquals(txn.getString("txn_id"), AppSettings.getString("transId"));
        assertEquals("2", txn.getString("status"));
        assertEquals("South Campus", txn.getString("branch_name"));
        assertEquals("Quarterly", txn.getString("fee_mode"));
        assertEquals("Asha Rao", txn.getString("student_name"));

        SchoolStatusActivity status = Robolectric.buildActivity(SchoolStatusActivity.class, next).setup().get();
        // Success shows llSuccess and hides llFailed once the result arrives.
        assertTrue(Ui.waitUntil(() -> status.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, status.findViewById(R.id.llFailed).getVisibility());
    }

    @Test
    public void anEmptyDetailOrAFeeTheWalletDoesNotCoverIsRefused() throws Exception {
        ShopApi.walletEntry(userId, 1000, true, "9", "2", "Top up");
        SchoolFeesActivity screen = open();
        // An empty name gets the name message, not the balance message.
        student(screen, "");
        screen.findViewById(R.id.tvPay).performClick();
        assertTrue(Ui.waitUntil(() -> "Please enter the student name".equals(Ui.snackbar(screen)), 3000));

        // the first class of the first branch costs 1500 a month, the wallet holds 1000
        student(screen, "Asha Rao");
        // The same click with a name reaches the balance check; the message is matched by its
        // prefix only.
        screen.findViewById(R.id.tvPay).performClick();
        assertTrue(Ui.waitUntil(() -> String.valueOf(Ui.snackbar(screen)).startsWith("Insufficient wallet balance"), 5000));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        // Neither refusal touches the wallet or records a transaction.
        assertEquals(1000, ShopApi.walletBalance(userId), 0.001);
        assertEquals(0, ShopApi.user(userId).getJSONArray("transactions").length());
    }

    /** Opens the fee screen from the hub's tile and waits for the first school's first fee. */
    private SchoolFeesActivity open() {
        hub.findViewById(R.id.rrRecharge).performClick();
        SchoolFeesActivity screen = Robolectric.buildActivity(SchoolFeesActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertTrue(Ui.waitUntil(() -> fee(screen).equals("\u20B9 1500"), 5000));
        return screen;
    }

    private static String fee(SchoolFeesActivity screen) {
        return ((TextView) screen.findViewById(R.id.tvFeeAmount)).getText().toString();
    }

    private static void student(SchoolFeesActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.edStudentName)).setText(name);
        ((EditText) screen.findViewById(R.id.edFatherName)).setText("Ravi Rao");
        ((EditText) screen.findViewById(R.id.edBatchNo)).setText("2024");
        ((EditText) screen.findViewById(R.id.edRollNo)).setText("17");
    }
}
