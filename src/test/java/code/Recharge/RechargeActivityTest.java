/*
 * Drives the mobile recharge screen from the recharge hub: a recharge paid from the wallet,
 * refusal of empty fields, and refusal when the wallet is short. setUp builds the hub and signs a
 * user in. open clicks the hub's tile, builds RechargeActivity from the intent the hub started and
 * waits for the circle spinner to fill before anything is selected. Results are checked in three
 * places: the next started intent, the values stored in AppSettings, and the user's wallet and
 * transactions held by ShopApi.
 */
package code.Recharge;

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
public class RechargeActivityTest {
    private RechargeMainActivity hub;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        hub = Robolectric.buildActivity(RechargeMainActivity.class).setup().get();
        userId = Ui.signIn(hub, "9876500901");
    }

    @Test
    public void rechargePaidFromTheWalletOpensItsStatus() throws Exception {
        // 1000 in the wallet covers the 199 recharge and leaves 801.
        ShopApi.walletEntry(userId, 1000, true, "9", "2", "Top up");
        RechargeActivity screen = open();
        // Operator index 1 and circle index 2, set just below, are read back as Nova Tel and
        // Mumbai, with circle code MB.
        fill(screen, "9812345678", "199");
        ((Spinner) screen.findViewById(R.id.spOperator)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spCircle)).setSelection(2);
        screen.findViewById(R.id.tvRecharge).performClick();

        assertTrue(Ui.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecStatusActivity.class.getName(), next.getComponent().getClassName());
        // On success the recharge screen finishes itself, so going back does not return to the
        // filled form.
        assertTrue(screen.isFinishing());
        // transId is read back so the status text and the stored transaction can be matched to the
        // same id.
        String transId = AppSettings.getString("transId");
        assertEquals("Nova Tel", AppSettings.getString("operatorName"));
        assertEquals("Mumbai", AppSettings.getString("circleName"));
        assertEquals("9812345678", AppSettings.getString("recMobile"));
        assertEquals("199", AppSettings.getString("recAmount"));
        assertEquals(801, ShopApi.walletBalance(userId), 0.001);
        assertEquals("801", AppSettings.getString("wallet"));   // the balance My Account shows

        RecStatusActivity status = Robolectric.buildActivity(RecStatusActivity.class, next).setup().get();
        // The status text joins operator and circle, the transaction id, the number and the
        // amount, with the rupee sign and no space.
        assertEquals("Nova Tel - Mumbai\n" + transId + "\n9812345678\n\u20B9199",
                ((TextView) status.findViewById(R.id.textView26)).getText().toString());
        // The outcome panel appears later; success shows llSuccess, hides llPending and leaves the
        // status screen open.
        assertTrue(Ui.waitUntil(() -> status.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE, 5000));
        assertFalse(status.isFinishing());
        assertEquals(View.GONE, status.findViewById(R.id.llPending).getVisibility());
        JSONObject txn = ShopApi.user(userId).getJSONArray("transactions").getJSONObject(0);
        assertEquals(transId, txn.getString("txn_id"));
        assertEquals("2", txn.getString("status"));
        assertEquals("MB", txn.getString("circle_code"));
    }

    @Test
    public void emptyNumberOrAmountIsRefusedOnScreen() throws Exception {
        RechargeActivity screen = open();
        screen.findViewById(R.id.tvRecharge).performClick();
        // With both fields empty the mobile message appears, so the amount message only shows once
        // a number is filled in.
        assertTrue(Ui.waitUntil(() -> screen.getString(R.string.errorMobileNumber).equals(Ui.snackbar(screen)), 3000));

        fill(screen, "9812345678", "");
        screen.findViewById(R.id.tvRecharge).performClick();
        assertTrue(Ui.waitUntil(() -> "Please enter the amount".equals(Ui.snackbar(screen)), 3000));
        // Neither refusal starts a screen or records a transaction.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, ShopApi.user(userId).getJSONArray("transactions").length());
    }

    @Test
    public void aRechargeTheWalletDoesNotCoverIsRefused() throws Exception {
        // No wallet entry is made, so the balance is 0 against the 1500 needed.
        RechargeActivity screen = open();
        fill(screen, "9812345678", "1500");
        screen.findViewById(R.id.tvRecharge).performClick();

        assertTrue(Ui.waitUntil(() -> "Insufficient wallet balance: QR 0 available, QR 1500 needed".equals(Ui.snackbar(screen)), 5000));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals(0, ShopApi.walletBalance(userId), 0.001);
        assertEquals(0, ShopApi.user(userId).getJSONArray("transactions").length());
    }

    /** Opens the recharge screen from the hub's tile and waits for the operator and circle lists. */
    private RechargeActivity open() {
        hub.findViewById(R.id.rrRecharge).performClick();
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        Spinner circles = screen.findViewById(R.id.spCircle);
        assertTrue(Ui.waitUntil(() -> circles.getCount() > 0, 5000));
        return screen;
    }

    private static void fill(RechargeActivity screen, String mobile, String amount) {
        ((EditText) screen.findViewById(R.id.edMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edAmount)).setText(amount);
    }
}
