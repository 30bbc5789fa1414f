package code.OrderModule;

import code.Account.AddEditAddressActivity;

/**
 * The checkout's address form: returns to ChooseAddressListActivity, which sends the state as "stateName".
 */
public class OrderAddEditAddressActivity extends AddEditAddressActivity {
    public OrderAddEditAddressActivity() {
        listScreen = ChooseAddressListActivity.class;
        stateExtra = "stateName";
    }
}
