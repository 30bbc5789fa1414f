/*
 * Robolectric test of editing a saved address from the checkout address choice. setUp starts the
 * test server through Ui, signs a user in and posts one address with state_master_id 6. The test
 * opens ChooseAddressListActivity, taps its single row and feeds the started intent into
 * OrderAddEditAddressActivity. It checks that the state spinner starts on the saved state, then
 * changes the landmark and saves. Finally it checks that the form finishes back to the address
 * choice and that ShopApi's stored address has both the new landmark and the state name.
 */
package code.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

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
public class OrderAddEditAddressActivityTest {
    private String userId;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // Any started Activity serves as the sign-in context; the returned id is reused to read
        // the user's stored addresses at the end.
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "9876500401");
        Ui.post("https://shop-api.example/app/api/AddNewAddress", new JSONObject().put("user_master_id", userId)
                .put("add_update_delete", "1").put("address_master_id", "").put("name", "Kiran Das").put("phone_no", "9876500401")
                .put("pincode", "700001").put("locality", "Park Street").put("area_streat_address", "9 Camac Street")
                .put("district_city_town", "Kolkata").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", "6"));
    }

    @Test
    public void checkoutEditReadsStateNameAndReturnsToTheChoice() throws Exception {
        ChooseAddressListActivity choose = Robolectric.buildActivity(ChooseAddressListActivity.class).setup().get();
        RecyclerView rv = choose.findViewById(R.id.recyclerview);
        // Waiting for exactly one row makes sure the click below hits the address posted in setUp.
        assertTrue(Ui.waitUntil(() -> rv.getChildCount() == 1, 5000));
        rv.getChildAt(0).findViewById(R.id.llAddress).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(OrderAddEditAddressActivity.class.getName(), next.getComponent().getClassName());

        OrderAddEditAddressActivity form = Robolectric.buildActivity(OrderAddEditAddressActivity.class, next).setup().get();
        Spinner state = form.findViewById(R.id.spState);
        // The spinner's adapter is filled asynchronously, so the selected state is only read once
        // it has at least one entry.
        assertTrue(Ui.waitUntil(() -> state.getAdapter() != null && state.getAdapter().getCount() > 0, 5000));
        assertEquals("West Bengal", state.getSelectedItem());
        ((EditText) form.findViewById(R.id.edLandmark)).setText("Opposite the museum");
        form.findViewById(R.id.tvSave).performClick();

        assertTrue(Ui.waitUntil(form::isFinishing, 5000));
        // Saving both finishes the form and starts the address choice, so the next started intent
        // is the return target.
        assertEquals(ChooseAddressListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = ShopApi.user(userId).getJSONArray("addresses").getJSONObject(0);
        assertEquals("Opposite the museum", saved.getString("landmark_optional"));
        assertEquals("West Bengal", saved.getString("stateName"));
    }
}
