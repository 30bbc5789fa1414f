/*
 * One screen both adds and edits a delivery address, chosen by the intent extra "From" ("1" edits
 * and prefills the fields from extras). On open it fetches the state list from the server into
 * stateList and a spinner, preselecting the state named by the extra in stateExtra. Save checks
 * the required fields in a fixed order, then posts the form with an add or update code; on success
 * it opens listScreen and finishes. stateList and the spinner entries are built in the same order,
 * so a spinner position indexes stateList directly.
 */
package code.Account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.utils.AppUrls;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditAddressActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivMenu, ivSearch, ivCart;
    TextView tvHeaderText, tvSave;
    EditText edName, edPhone, edPincode, edLocality, edFlat, edCity, edLandmark, edAlternate;
    Spinner spState;
    /**
     * Rows hold "id" and "state_name"; index i matches spinner entry i, which saveAddressApi
     * relies on to find the chosen state's id.
     */
    ArrayList<HashMap<String, String>> stateList = new ArrayList<HashMap<String, String>>();
    // the list screen to return to and the extra that names the address's state
    protected Class<?> listScreen = AddressListActivity.class;
    protected String stateExtra = "state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_address);
        initialise();
    }

    private void initialise() {
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        tvHeaderText = findViewById(R.id.tvHeaderText);
        tvSave = findViewById(R.id.tvSave);
        edName = findViewById(R.id.edName);
        edPhone = findViewById(R.id.edPhone);
        edPincode = findViewById(R.id.edPincode);
        edLocality = findViewById(R.id.edLocality);
        edFlat = findViewById(R.id.edFlat);
        edCity = findViewById(R.id.edCity);
        edLandmark = findViewById(R.id.edLandmark);
        edAlternate = findViewById(R.id.edAlternate);
        spState = findViewById(R.id.spState);
        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Any value other than "1" is treated as adding a new address, and the fields start empty.
        if (getIntent().getStringExtra("From").equals("1")) {
            tvHeaderText.setText("Edit Address");
            edName.setText(getIntent().getStringExtra("Name"));
            edPhone.setText(getIntent().getStringExtra("PhoneNo"));
            edPincode.setText(getIntent().getStringExtra("Pincode"));
            edLocality.setText(getIntent().getStringExtra("Locality"));
            edFlat.setText(getIntent().getStringExtra("Flat"));
            edCity.setText(getIntent().getStringExtra("City"));
            edLandmark.setText(getIntent().getStringExtra("Landmark"));
            edAlternate.setText(getIntent().getStringExtra("Alternate"));
        } else
            tvHeaderText.setText("Add Address");
        // The state list is fetched only when online; offline, stateList stays empty and save is
        // refused by the state check.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getStateApi();
        } else
            AppUtils.showErrorMessage(tvSave, getString(R.string.errorInternet), mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tvSave:
                // Checks run top to bottom and only the first empty field gets a message; landmark
                // and alternate phone are optional and never checked. Trimming makes a field of
                // spaces count as empty.
                if (edName.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edName, "Please enter the name", mActivity);
                else if (edPhone.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edPhone, getString(R.string.errorMobileNumber), mActivity);
                else if (edPincode.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edPincode, "Please enter the pincode", mActivity);
                else if (edLocality.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edLocality, "Please enter the locality", mActivity);
                else if (edFlat.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edFlat, "Please enter the flat and street address", mActivity);
                else if (edCity.getText().toString().trim().isEmpty())
                    AppUtils.showErrorMessage(edCity, "Please enter the city", mActivity);
                else if (stateList.isEmpty())
                    AppUtils.showErrorMessage(spState, "Please choose the state", mActivity);
                else if (SimpleHTTPConnection.isNetworkAvailable(mActivity))
                    saveAddressApi();
                else
                    AppUtils.showErrorMessage(tvSave, getString(R.string.errorInternet), mActivity);
                break;
        }
    }

    private void getStateApi() {
        // The dialog shown here is hidden by parseStatedata on a response or by showError on a
        // failure.
        AppUtils.showRequestDialog(mActivity);
        Log.v("getStateApi", AppUrls.getState);
        JSONObject mParent = new JSONObject();
        try {
            // The request body is {"result": {}}; the server takes its input under "result", as
            // the save request does.
            mParent.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(AppUrls.getState)
                .addJSONObjectBody(mParent)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseStatedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    private void parseStatedata(JSONObject response) {
        Log.d("response ", response.toString());
        // Cleared first so a repeated load does not add each state twice.
        stateList.clear();
        ArrayList<String> names = new ArrayList<String>();
        // Stays 0 when no state matches the extra, so the first state is selected; a missing extra
        // never matches because equals(null) is false.
        int selected = 0;
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", array.getJSONObject(i).getString("id"));
                    map.put("state_name", array.getJSONObject(i).getString("state_name"));
                    // If two states shared the name, the later one would win, since selected is
                    // overwritten on each match.
                    if (map.get("state_name").equals(getIntent().getStringExtra(stateExtra)))
                        selected = i;
                    stateList.add(map);
                    names.add(map.get("state_name"));
                }
            } else
                AppUtils.showErrorMessage(tvSave, String.valueOf(object.getString("res_msg")), mActivity);
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvSave, String.valueOf(e), mActivity);
        }
        // The adapter is set even after a failure; names is then empty, matching an empty
        // stateList, so the empty check in onClick blocks saving.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(adapter);
        spState.setSelection(selected);
        AppUtils.hideDialog();
    }

    private void saveAddressApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("saveAddressApi", AppUrls.addNewAddress);
        // Edit mode is read again from the same "From" extra that initialise used, so the header
        // and the request agree.
        boolean edit = getIntent().getStringExtra("From").equals("1");
        JSONObject mParent = new JSONObject();
        JSONObject mainobj = new JSONObject();
        try {
            // A new address sends an empty id and the server assigns one; an edit sends the id
            // passed in the "AddressId" extra.
            mainobj.put("address_master_id", edit ? getIntent().getStringExtra("AddressId") : "");
            mainobj.put("user_master_id", AppSettings.getString("userId"));
            // "1" adds, "2" updates ("3" deletes, in the lists)
            mainobj.put("add_update_delete", edit ? "2" : "1");
            mainobj.put("name", edName.getText().toString().trim());
            mainobj.put("phone_no", edPhone.getText().toString().trim());
            mainobj.put("pincode", edPincode.getText().toString().trim());
            mainobj.put("locality", edLocality.getText().toString().trim());
            mainobj.put("area_streat_address", edFlat.getText().toString().trim());
            mainobj.put("district_city_town", edCity.getText().toString().trim());
            mainobj.put("landmark_optional", edLandmark.getText().toString().trim());
            mainobj.put("alternative_phone_optional", edAlternate.getText().toString().trim());
            // The spinner position indexes stateList because both were filled in the same loop;
            // for example position 2 sends the id of the third state received.
            mainobj.put("state_master_id", stateList.get(spState.getSelectedItemPosition()).get("id"));
            // Every field goes under "result", the same envelope that getStateApi uses.
            mParent.put("result", mainobj);
            Log.v("saveAddressApi", mParent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(AppUrls.addNewAddress)
                .addJSONObjectBody(mParent)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseSavedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    private void parseSavedata(JSONObject response) {
        Log.d("response ", response.toString());
        // The dialog is hidden before the answer is checked, so it closes on both success and
        // refusal.
        AppUtils.hideDialog();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            // On "1" a new list screen is started and this one finished; on any other code the
            // server's res_msg is shown and the form stays as entered.
            if (object.getString("res_code").equals("1")) {
                startActivity(new Intent(getBaseContext(), listScreen));
                finish();
            } else
                AppUtils.showErrorMessage(tvSave, String.valueOf(object.getString("res_msg")), mActivity);
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvSave, String.valueOf(e), mActivity);
        }
    }

    /**
     * A nonzero error code means the server answered with an error status, so the code is shown
     * and the body logged; zero means no usable response, and the error detail is shown instead.
     */
    private void showError(ANError error) {
        AppUtils.hideDialog();
        if (error.getErrorCode() != 0) {
            AppUtils.showErrorMessage(tvSave, String.valueOf(error.getErrorCode()), mActivity);
            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
        } else
            AppUtils.showErrorMessage(tvSave, String.valueOf(error.getErrorDetail()), mActivity);
    }
}
