/*
 * Tests the address choice screen used before placing an order, with a signed-in user given two
 * addresses through the AddNewAddress API in setUp. It checks row text, radio images and that the
 * chosen address sits at index 0 of AppConstants.addressNewList. A delete must reload the list,
 * and Proceed must have a chosen address before it starts PlaceOrderActivity. The add form must
 * require a name and save a new address with its state name. A failed reload after a delete must
 * leave no rows.
 */
package code.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import code.Ui;
import code.utils.AppConstants;

import com.mylenses.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class ChooseAddressListActivityTest {

    private String userId;
    /**
     * Server ids of the two addresses from setUp, in the order they were added.
     */
    private String first, second;

    @Before
    public void setUp() throws Exception {
        Ui.server();
        // Signs in through a plain Activity; the answered user id is used by addAddress and the
        // server checks.
        userId = Ui.signIn(Robolectric.buildActivity(Activity.class).create().get(), "9800000011");
        first = addAddress("Asha Rao", "12 Lake View", "2");
        second = addAddress("Ravi Rao", "7 Hill Road", "3");
    }

    private String addAddress(String name, String street, String state) throws Exception {
        // Posts an empty address_master_id with add_update_delete "1" and answers the reply's
        // address_id; the first row's text shows state "2" as Karnataka.
        return Ui.post("https://shop.example/app/api/AddNewAddress", new JSONObject().put("address_master_id", "")
                .put("user_master_id", userId).put("add_update_delete", "1").put("name", name).put("phone_no", "9800000011")
                .put("pincode", "560001").put("locality", "Indiranagar").put("area_streat_address", street)
                .put("district_city_town", "Bengaluru").put("landmark_optional", "").put("alternative_phone_optional", "")
                .put("state_master_id", state)).getString("address_id");
    }

    /** Opens the address choice as the cart's Checkout does and waits for the rows. */
    private ChooseAddressListActivity open(int rows) {
        // A bare Intent with no extras.
        ChooseAddressListActivity screen = Robolectric.buildActivity(ChooseAddressListActivity.class, new Intent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // With rows above zero it also waits for a child view, so row() finds a bound holder; with
        // zero rows no child is expected.
        assertTrue(Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && (rows == 0 || list.getChildCount() > 0), 10000));
        return screen;
    }

    private static View row(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Scrolls to position i and idles so its holder gets bound; null is answered if it still
        // is not.
        list.scrollToPosition(i);
        Ui.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    private static int radio(Activity screen, int i) {
        // Answers the drawable resource the radio image was created from, which tells checked from
        // unchecked.
        return shadowOf(((ImageView) row(screen, i).findViewById(R.id.imageView5)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosesDeletesAndProceeds() {
        ChooseAddressListActivity screen = open(2);
        assertEquals("2 Saved Addresses", ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("Asha Rao", ((TextView) row(screen, 0).findViewById(R.id.textView4)).getText().toString());
        // The address line joins street, locality, the empty landmark, city, state name and
        // pincode, so the empty landmark leaves ", ," before Bengaluru.
        assertEquals("12 Lake View, Indiranagar, ,Bengaluru, Karnataka - 560001",
                ((TextView) row(screen, 0).findViewById(R.id.textView3)).getText().toString());
        assertEquals(R.drawable.ic_radio_button_checked, radio(screen, 0));
        // Before any tap the first row is checked and its id is at index 0 of addressNewList.
        assertEquals(first, AppConstants.addressNewList.get(0).get("id"));

        row(screen, 1).findViewById(R.id.imageView5).performClick();
        Ui.idle(300);
        assertEquals(R.drawable.ic_radio_button_unchecked, radio(screen, 0));
        assertEquals(R.drawable.ic_radio_button_checked, radio(screen, 1));
        assertEquals(second, AppConstants.addressNewList.get(0).get("id"));

        // Deletes Asha's address; the remaining one stays chosen at index 0.
        row(screen, 0).findViewById(R.id.ivDelete).performClick();
        assertTrue(Ui.waitUntil(() -> "1 Saved Addresses".equals(((TextView) screen.findViewById(R.id.tvAddress)).getText().toString()), 10000));
        assertEquals(1, ShopApi.user(userId).optJSONArray("addresses").length());
        assertEquals(second, AppConstants.addressNewList.get(0).get("id"));

        row(screen, 0).findViewById(R.id.imageView5).performClick();   // unchosen: Proceed asks for one
        screen.findViewById(R.id.textView9).performClick();
        Ui.idle(300);
        assertEquals("Choose Address", Ui.snackbar(screen));
        // Proceed with nothing chosen must start no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(screen, 0).findViewById(R.id.imageView5).performClick();
        screen.findViewById(R.id.textView9).performClick();
        assertEquals(PlaceOrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsAnAddressThroughTheFormAfterItsRequiredFields() {
        ChooseAddressListActivity screen = open(2);
        // Add address starts the form with From "0" and finishes the list screen.
        screen.findViewById(R.id.textView6).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderAddEditAddressActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("From"));
        assertTrue(screen.isFinishing());

        OrderAddEditAddressActivity form = Robolectric.buildActivity(OrderAddEditAddressActivity.class, add).setup().get();
        Spinner states = form.findViewById(R.id.spState);
        // More than two states must load, so setSelection(2) has an entry to pick.
        assertTrue(Ui.waitUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() > 2, 10000));
        form.findViewById(R.id.tvSave).performClick();
        Ui.idle(500);
        assertEquals("Please enter the name", Ui.snackbar(form));

        ((EditText) form.findViewById(R.id.edName)).setText("Meera Iyer");
        ((EditText) form.findViewById(R.id.edPhone)).setText("9800000011");
        ((EditText) form.findViewById(R.id.edPincode)).setText("400001");
        ((EditText) form.findViewById(R.id.edLocality)).setText("Fort");
        ((EditText) form.findViewById(R.id.edFlat)).setText("4 Harbour Lane");
        ((EditText) form.findViewById(R.id.edCity)).setText("Mumbai");
        // Spinner index 2 must be saved as the state named Maharashtra.
        states.setSelection(2);
        form.findViewById(R.id.tvSave).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        assertTrue(Ui.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null, 10000));

        assertEquals(ChooseAddressListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The new address is third, index 2, after the two from setUp.
        JSONObject added = ShopApi.user(userId).optJSONArray("addresses").optJSONObject(2);
        assertEquals("Meera Iyer", added.optString("name"));
        assertEquals("Maharashtra", added.optString("stateName"));
    }

    @Test
    public void aFailedReloadAfterADeleteLeavesNoStaleRows() {
        ChooseAddressListActivity screen = open(2);
        // Queued before the delete, so the reload that follows it gets the refusal.
        ShopApi.failNext("GetAllUserAddress", "No address found");
        row(screen, 1).findViewById(R.id.ivDelete).performClick();
        assertTrue(Ui.waitUntil(() -> "No address found".equals(Ui.snackbar(screen)), 10000));
        Ui.idle(300);
        // Zero children means no stale row remains, not even the address that was not deleted.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount());
    }
}
