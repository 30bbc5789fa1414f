/*
 * Checks the path from the dashboard drawer into the account screen and back out, under
 * Robolectric. After Ui.signIn on the dashboard, a tap on the drawer's profile row must start
 * AccountActivity. That screen, built from the same intent, must show the mobile, wallet and
 * referral id read back from ShopApi's user record, start the matching screen from each of its
 * four rows, and finish on the back icon.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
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
public class AccountActivityTest {

    @Before
    public void setUp() {
        Ui.server();
    }

    @Test
    public void drawerProfileOpensTheAccountWithTheUserAndItsScreens() throws Exception {
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        String userId = Ui.signIn(dash, "9876500101");
        ((DrawerLayout) dash.findViewById(R.id.mDrawerLayout)).openDrawer(GravityCompat.START, false);
        dash.findViewById(R.id.rr_profile).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        JSONObject user = ShopApi.user(userId).getJSONObject("user_detail");
        assertEquals("Mobile: 9876500101", text(account, R.id.tvMobile));
        // Wallet and referral are compared with the server's user record rather than constants, so
        // the check holds whatever values that record starts with.
        assertEquals("Wallet: QR " + user.getString("wallet_amount"), text(account, R.id.tvWallet));
        assertEquals("Referral Id: " + user.getString("referel_id"), text(account, R.id.tvReferral));

        int[] rows = {R.id.rrOrders, R.id.rrAddress, R.id.rrWallet, R.id.rrPolicies};
        Class<?>[] screens = {OrderListActivity.class, AddressListActivity.class, WalletHistoryActivity.class, PoliciesActivity.class};
        // rows and screens pair by index, so rrWallet at index 2 must start WalletHistoryActivity.
        // Each getNextStartedActivity call takes the queued intent off, so every pass sees only
        // the intent of its own click.
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        account.findViewById(R.id.iv_menu).performClick();
        assertTrue(account.isFinishing());
    }

    private static String text(AccountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
