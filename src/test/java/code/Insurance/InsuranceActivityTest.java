/*
 * Signs a user in on InsuranceMainActivity and funds their wallet through ShopApi.walletEntry,
 * then opens InsuranceActivity from the hub's tile. Picking a plan in the spinner updates the
 * amount shown, and tvPay submits the policy number. A paid premium of 299 from 1000 leaves 701,
 * both in ShopApi and in AppSettings "wallet", shows a green result and records one transaction.
 * An empty policy number, or a 999 premium against 400, is refused, and the balance and
 * transactions stay unchanged.
 */
package code.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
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
public class InsuranceActivityTest {
    /**
     * hub is reused by open() to start each premium screen. userId keys the wallet and transaction
     * queries.
     */
    private InsuranceMainActivity hub;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        hub = Robolectric.buildActivity(InsuranceMainActivity.class).setup().get();
        // Signs in before any premium screen opens.
        userId = Ui.signIn(hub, "9876500905");
    }

    @Test
    public void premiumPaidFromTheWalletShowsTheResult() throws Exception {
        ShopApi.walletEntry(userId, 1000, true, "9", "2", "Top up");
        InsuranceActivity screen = open();
        ((Spinner) screen.findViewById(R.id.spInsurance)).setSelection(2);
        assertTrue(Ui.waitUntil(() -> text(screen, R.id.tvAmount).equals("\u20B9 299"), 3000));
        ((EditText) screen.findViewById(R.id.edPolicyNo)).setText("POL-1234");
        screen.findViewById(R.id.tvPay).performClick();

        assertTrue(Ui.waitUntil(() -> !text(screen, R.id.tvResult).isEmpty(), 5000));
        assertEquals("Premium of \u20B9299 for Frame Protect: paid from your wallet", text(screen, R.id.tvResult));
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) screen.findViewById(R.id.tvResult)).getCurrentTextColor());
        // 1000 − 299 = 701. The tolerance is there because the balance is compared as a
        // floating-point number.
        assertEquals(701, ShopApi.walletBalance(userId), 0.001);
        // The balance the app keeps locally must follow the paid premium as well, stored as the
        // string "701".
        assertEquals("701", AppSettings.getString("wallet"));
        JSONObject txn = ShopApi.user(userId).getJSONArray("transactions").getJSONObject(0);
        assertEquals("7", txn.getString("type"));
        assertEquals("Frame Protect", txn.getString("insurance_name"));
        assertEquals("POL-1234", txn.getString("policy_number"));
        assertEquals("2", txn.getString("status"));   // settled: Success in Wallet History
    }

    @Test
    public void anEmptyPolicyNumberOrAPremiumTheWalletDoesNotCoverIsRefused() throws Exception {
        ShopApi.walletEntry(userId, 400, true, "9", "2", "Top up");
        InsuranceActivity screen = open();
        // Pay is pressed while the policy number is still blank, before any plan change.
        screen.findViewById(R.id.tvPay).performClick();
        assertTrue(Ui.waitUntil(() -> "Please enter the policy number".equals(Ui.snackbar(screen)), 3000));

        ((Spinner) screen.findViewById(R.id.spInsurance)).setSelection(1);
        ((EditText) screen.findViewById(R.id.edPolicyNo)).setText("POL-1234");
        screen.findViewById(R.id.tvPay).performClick();
        assertTrue(Ui.waitUntil(() -> !text(screen, R.id.tvResult).isEmpty(), 5000));
        // The plan at index 1 costs 999, more than the 400 in the wallet, so payment is refused.
        assertEquals("Insufficient wallet balance: QR 400 available, QR 999 needed", text(screen, R.id.tvResult));
        assertEquals(Color.parseColor("#ee383e"), ((TextView) screen.findViewById(R.id.tvResult)).getCurrentTextColor());
        assertEquals(400, ShopApi.walletBalance(userId), 0.001);
        assertEquals(0, ShopApi.user(userId).getJSONArray("transactions").length());
    }

    /** Opens the premium screen from the hub's tile and waits for the plans. */
    private InsuranceActivity open() {
        hub.findViewById(R.id.rrRecharge).performClick();
        // The screen is built from the intent the hub's tile started, as the system would open it.
        InsuranceActivity screen = Robolectric.buildActivity(InsuranceActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        // 499 is the amount shown before any selection. Seeing it means the plans have arrived.
        assertTrue(Ui.waitUntil(() -> text(screen, R.id.tvAmount).equals("\u20B9 499"), 5000));
        return screen;
    }

    private static String text(InsuranceActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
