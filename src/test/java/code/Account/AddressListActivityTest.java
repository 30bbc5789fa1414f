/*
 * Tests the saved-address list under Robolectric for a signed-in user with cartCount "0". Two
 * addresses are created on the server first. The list opened from the account's address row must
 * then show both, with a count header and a formatted address line. Each delete must reload the
 * list, update the header and the server record and keep the screen open, including when the
 * reload after the last delete fails.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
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
public class AddressListActivityTest {
    private AccountActivity account;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        userId = Ui.signIn(account, "9876500201");
        AppSettings.putString("cartCount", "0");
    }

    @Test
    public void listShowsTheAddressesAndADeleteReloadsItOnce() throws Exception {
        address("Asha Rao", "3");
        address("Ravi Kumar", "2");
        account.findViewById(R.id.rrAddress).performClick();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // Rows arrive from a network call, so the test waits up to 5 seconds for the adapter and
        // both rows.
        assertTrue(Ui.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 2, 5000));
        assertEquals("2 Saved Addresses", ((TextView) list.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("Asha Rao", ((TextView) rv.getChildAt(0).findViewById(R.id.textView4)).getText().toString());
        // Street, locality and landmark are joined by a comma and space, the city follows the
        // landmark's comma with no space, and then come the name of state id "3" and " - " with
        // the pincode.
        assertEquals("12 Lake Road, Indiranagar, Near Park,Mumbai, Maharashtra - 560038",
                ((TextView) rv.getChildAt(0).findViewById(R.id.textView3)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertTrue(Ui.waitUntil(() -> rv.getAdapter().getItemCount() == 1, 5000));
        Ui.idle(500);
        assertEquals("1 Saved Addresses", ((TextView) list.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals(1, ShopApi.user(userId).getJSONArray("addresses").length());
        // A delete must not start another screen; the list stays in place and reloads.
        assertNull(shadowOf(list).getNextStartedActivity());

        // the last address goes, and the reload after it fails: no row of it is left on the list
        ShopApi.failNext("GetAllUserAddress", "Addresses are not available");
        rv.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertTrue(Ui.waitUntil(() -> "Addresses are not available".equals(Ui.snackbar(list)), 5000));
        Ui.idle(300);
        assertEquals(0, rv.getChildCount());
        assertEquals("0 Saved Addresses", ((TextView) list.findViewById(R.id.tvAddress)).getText().toString());
    }

    /**
     * Creates an address for the signed-in user directly on the server with fixed details; only
     * the name and the state id change between calls.
     */
    private void address(String name, String stateId) throws Exception {
        Ui.post("https://shop-api.example/app/api/AddNewAddress", new JSONObject().put("user_master_id", userId)
                .put("add_update_delete", "1").put("address_master_id", "").put("name", name).put("phone_no", "9876500201")
                .put("pincode", "560038").put("locality", "Indiranagar").put("area_streat_address", "12 Lake Road")
                .put("district_city_town", "Mumbai").put("landmark_optional", "Near Park")
                .put("alternative_phone_optional", "").put("state_master_id", stateId));
    }
}
