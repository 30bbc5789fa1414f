/*
 * Drives the add and edit address form under Robolectric, reached through the address list. setUp
 * signs in from AccountActivity, sets cartCount to "0" and opens AddressListActivity from the
 * account's address row. The tests check that a filled form saves and returns to the list, that an
 * existing address opens prefilled and is updated under the same id, and that save names the first
 * empty required field. Results are read back from ShopApi's stored addresses for the user.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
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
public class AddEditAddressActivityTest {
    private AddressListActivity list;
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        userId = Ui.signIn(account, "9876500301");
        AppSettings.putString("cartCount", "0");
        account.findViewById(R.id.rrAddress).performClick();
        list = Robolectric.buildActivity(AddressListActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        Ui.idle(1000);
    }

    @Test
    public void addSavesTheFormAndReturnsToTheList() throws Exception {
        AddEditAddressActivity form = open(R.id.textView6);
        assertEquals("Add Address", text(form, R.id.tvHeaderText));
        fill(form, R.id.edName, "Meera Shah");
        fill(form, R.id.edPhone, "9876500301");
        fill(form, R.id.edPincode, "400001");
        fill(form, R.id.edLocality, "Fort");
        fill(form, R.id.edFlat, "4 Hill View");
        fill(form, R.id.edCity, "Mumbai");
        ((Spinner) form.findViewById(R.id.spState)).setSelection(2);
        form.findViewById(R.id.tvSave).performClick();

        // Saving goes over the network, so the test polls for up to 5 seconds for the form to
        // finish before it reads the server copy.
        assertTrue(Ui.waitUntil(form::isFinishing, 5000));
        assertEquals(AddressListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = ShopApi.user(userId).getJSONArray("addresses").getJSONObject(0);
        assertEquals("Meera Shah", saved.getString("name"));
        assertEquals("4 Hill View", saved.getString("area_streat_address"));
        assertEquals("Maharashtra", saved.getString("stateName"));
    }

    @Test
    public void editFillsTheFormFromTheRowAndUpdatesTheAddress() throws Exception {
        Ui.post("https://shop-api.example/app/api/AddNewAddress", new JSONObject().put("user_master_id", userId)
                .put("add_update_delete", "1").put("address_master_id", "").put("name", "Meera Shah").put("phone_no", "9876500301")
                .put("pincode", "400001").put("locality", "Fort").put("area_streat_address", "4 Hill View")
                .put("district_city_town", "Pune").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "2"));
        // A fresh list is built because the one from setUp loaded before this address was posted;
        // it must show exactly one row before the row is tapped.
        list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertTrue(Ui.waitUntil(() -> rv.getChildCount() == 1, 5000));
        list.findViewById(R.id.llAddress).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddEditAddressActivity form = Robolectric.buildActivity(AddEditAddressActivity.class, next).setup().get();
        Spinner state = form.findViewById(R.id.spState);
        // The state adapter fills only after its own request, so the prefilled state can be
        // checked only once the adapter has rows.
        assertTrue(Ui.waitUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() > 0, 5000));

        assertEquals("Edit Address", text(form, R.id.tvHeaderText));
        assertEquals("Meera Shah", text(form, R.id.edName));
        assertEquals("Pune", text(form, R.id.edCity));
        assertEquals("Karnataka", state.getSelectedItem());
        fill(form, R.id.edName, "Meera S. Shah");
        form.findViewById(R.id.tvSave).performClick();

        assertTrue(Ui.waitUntil(form::isFinishing, 5000));
        JSONObject saved = ShopApi.user(userId).getJSONArray("addresses").getJSONObject(0);
        // The saved record keeps the id the list passed to the form as AddressId, which shows the
        // edit changed that address rather than adding a new one.
        assertEquals(next.getStringExtra("AddressId"), saved.getString("id"));
        assertEquals("Meera S. Shah", saved.getString("name"));
        assertEquals("Karnataka", saved.getString("stateName"));
    }

    @Test
    public void saveAsksForEachRequiredFieldFirst() throws Exception {
        AddEditAddressActivity form = open(R.id.textView6);
        int[] fields = {R.id.edName, R.id.edPhone, R.id.edPincode, R.id.edLocality, R.id.edFlat, R.id.edCity};
        String[] messages = {"Please enter the name", "Please enter your mobile number", "Please enter the pincode",
                "Please enter the locality", "Please enter the flat and street address", "Please enter the city"};
        // Each pass clicks save with only the earlier fields filled. The first click, with all
        // fields empty, must show the name message; filling the name with "1234567890" then lets
        // the second click reach the mobile message, and so on through the city.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.tvSave).performClick();
            Ui.idle(300);
            assertEquals(messages[i], snackbar(form));
            fill(form, fields[i], "1234567890");
        }
        // Save is not clicked after the last field is filled, so this checks that no click inside
        // the loop reached the server.
        assertEquals(0, ShopApi.user(userId).getJSONArray("addresses").length());
    }

    /**
     * Besides opening the form, this checks that the add control finishes the list and passes From
     * "0". It then waits until the state spinner holds the 6 entries the tests expect.
     */
    private AddEditAddressActivity open(int addButton) {
        list.findViewById(addButton).performClick();
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("From"));
        AddEditAddressActivity form = Robolectric.buildActivity(AddEditAddressActivity.class, next).setup().get();
        Spinner state = form.findViewById(R.id.spState);
        assertTrue(Ui.waitUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() == 6, 5000));
        return form;
    }

    /**
     * Takes the last child added to the activity's content view as the snackbar being shown, and
     * reads its message text.
     */
    private static String snackbar(AddEditAddressActivity form) {
        ViewGroup content = form.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1).findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static void fill(AddEditAddressActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String text(AddEditAddressActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
