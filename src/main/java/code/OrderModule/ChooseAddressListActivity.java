/*
 * Lists the user's saved addresses, lets one be marked as selected, and leads on to order
 * placement or to adding or editing an address. initialise wires the views and, when the network
 * is available, calls getAddressListApi; its response goes to parseJsondata, which fills
 * addressList and sets a new AddressAdapter. The selected address lives in the shared
 * AppConstants.addressNewList: parseJsondata resets it to the first row, the row check toggle
 * rewrites it, and Proceed reads it. A row's delete icon posts through DeleteAddressApi, and
 * parsedeletedata reloads the list when the server reports success.
 */
package code.OrderModule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.utils.AppConstants;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddressListActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivMenu, ivSearch, ivCart, mainImageView;
    TextView tvMain, tvCount, tvAddressCount, tvAddAddress, tvProceed;
    RecyclerView recyclerView;
    /**
     * Stays null until the first response with res_code "1" has been parsed. parseJsondata checks
     * for null before notifying, then replaces the adapter on every successful load.
     */
    AddressAdapter addressAdapter;

    /**
     * Each row is a map of the server's address fields plus "primary", which holds "1" for the
     * selected row and "0" for the others. The adapter and the check toggle both read this same
     * list.
     */
    ArrayList<HashMap<String, String>> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initialise();
    }

    private void initialise() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvMain = (TextView) findViewById(R.id.tvHeaderText);
        tvAddressCount = (TextView) findViewById(R.id.tvAddress);
        tvAddAddress = (TextView) findViewById(R.id.textView6);
        tvProceed = (TextView) findViewById(R.id.textView9);

        ivMenu.setImageResource(R.drawable.ic_back);

        mainImageView = (ImageView) findViewById(R.id.mainImageView);
        tvMain.setText(getString(R.string.chooseaddresses));
        tvMain.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        tvAddAddress.setOnClickListener(this);
        tvProceed.setOnClickListener(this);

        ivCart.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);
        tvProceed.setVisibility(View.VISIBLE);
        // The animated image acts as a loading indicator. It stays visible until a response
        // reaches parseJsondata, which hides it on success and on failure alike.
        Glide.with(getApplicationContext()).asGif().load(R.drawable.gifone).into(mainImageView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // With no network, no request is made. The list stays empty and the loading image keeps
        // showing.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getAddressListApi();
        } else {
            AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView9: {
                // Proceed needs a chosen address (AppConstants.addressNewList holds it).
                if (AppConstants.addressNewList.isEmpty()) {
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.chooseaddresses), mActivity);
                } else {
                    // The screen stays open underneath, so returning from PlaceOrderActivity comes
                    // back to the current selection.
                    startActivity(new Intent(getBaseContext(), PlaceOrderActivity.class));
                }
                break;
            }
            case R.id.iv_menu: {
                finish();
                break;
            }
            case R.id.textView6: {

                // "From" "0" is sent with no address extras. The row tap below sends "From" "1"
                // together with the row's fields, which lets the next screen tell adding from
                // editing.
                Intent intent = new Intent(mActivity, OrderAddEditAddressActivity.class);
                intent.putExtra("From", "0");
                startActivity(intent);
                // Unlike Proceed, this closes the list screen.
                finish();
                break;
            }

        }
    }

    private void getAddressListApi() {

        String url = "https://shop.example/app/api/GetAllUserAddress";
        Log.v("getAddressListApi", url);

        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {

            // The request body is {"result":{"user_master_id":<stored userId>}}.
            json_data.put("user_master_id", AppSettings.getString("userId"));

            json.put("result", json_data);
            Log.v("getAddressListApi", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs asynchronously: initialise returns at once, and the list is filled only
        // when onResponse hands the JSON to parseJsondata.
        AndroidNetworking.post(url)
                .addJSONObjectBody(json)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        AppUtils.hideDialog();
                        // A non-zero error code is shown to the user as the bare number and logged
                        // with its body and detail. With code zero, the error detail text is shown
                        // instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Expects {"ecommerce":{"res_code":..., "res_msg":..., "data":[...]}}. The old rows and
     * selection are cleared first, so a failed or rejected response leaves an empty list with
     * nothing selected.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());

        mainImageView.setVisibility(View.GONE);

        addressList.clear();
        AppConstants.addressNewList.clear();
        // Notifying the old adapter here makes it redraw as empty right away. Without this it
        // would keep showing rows whose backing list has just been cleared.
        if (addressAdapter != null) addressAdapter.notifyDataSetChanged();
        try {
            JSONObject mainJson = response.getJSONObject("ecommerce");
            String resCode = mainJson.getString("res_code");

            // res_code is compared as the string "1". Any other code shows res_msg and leaves the
            // list empty.
            if (resCode.equals("1")) {

                JSONArray array = mainJson.getJSONArray("data");
                // The count comes from the raw array length. For example, three entries give "3
                // Saved Addresses", and an empty array gives "0 Saved Addresses" with no row
                // selected.
                tvAddressCount.setText(String.valueOf(array.length() + " " + "Saved Addresses"));

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObject = array.getJSONObject(i);

                    HashMap<String, String> hashMap = new HashMap<>();

                    // getString throws when a key is missing. The catch below then shows the
                    // exception text and sets no new adapter.
                    hashMap.put("id", jObject.getString("id"));
                    hashMap.put("name", jObject.getString("name"));
                    hashMap.put("phone_no", jObject.getString("phone_no"));
                    hashMap.put("pincode", jObject.getString("pincode"));
                    hashMap.put("locality", jObject.getString("locality"));
                    hashMap.put("area_streat_address", jObject.getString("area_streat_address"));
                    hashMap.put("district_city_town", jObject.getString("district_city_town"));
                    hashMap.put("landmark_optional", jObject.getString("landmark_optional"));
                    hashMap.put("alternative_phone_optional", jObject.getString("alternative_phone_optional"));

                    hashMap.put("stateName", jObject.getString("stateName"));

                    // The first address starts out selected
                    if (i == 0) {

                        // The same map object goes into both addressList and addressNewList, so
                        // Proceed has an address without the user tapping anything. Example: for
                        // rows A, B, C, A gets "1" and is the selected address, while B and C get
                        // "0".
                        hashMap.put("primary", "1");
                        AppConstants.addressNewList.add(hashMap);
                    } else {
                        hashMap.put("primary", "0");
                    }

                    addressList.add(hashMap);
                }

                // A new adapter is set on every successful load. It holds addressList itself, so
                // later changes made through set() show up after a notify.
                addressAdapter = new AddressAdapter(addressList);
                recyclerView.setAdapter(addressAdapter);
                recyclerView.setNestedScrollingEnabled(true);
            } else {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(mainJson.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            // Any JSONException, including one from a missing key, is shown to the user as the
            // exception's toString.
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }
        // Reached on both the success path and the failure path. It closes a request dialog if
        // DeleteAddressApi left one open.
        AppUtils.hideDialog();
    }

    ///////////////////////////////Recycler Fav Name////////////////////////////////

    private class AddressAdapter extends RecyclerView.Adapter<FavNameHolder> {

        /**
         * Holds a reference to addressList, not a copy.
         */
        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        /**
         * Stores a reference to the activity's list, which the check toggle's addressList.set
         * calls also modify.
         */
        public AddressAdapter(ArrayList<HashMap<String, String>> addressList) {
            this.data = addressList;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new FavNameHolder(inflater.inflate(R.layout.inflate_address_new, parent, false));
        }

        @Override
        public void onBindViewHolder(FavNameHolder holder, final int position) {
            holder.tvName.setText(data.get(position).get("name"));
            holder.tvMobile.setText(data.get(position).get("phone_no"));
            // The parts are joined in a fixed order, and the landmark is followed by a comma with
            // no space. Example: fields A, B, C, D, E, F give "A, B, C,D, E - F". A missing
            // landmark shows as "null" in the text.
            String address = data.get(position).get("area_streat_address") + ", "
                    + data.get(position).get("locality") + ", "
                    + data.get(position).get("landmark_optional") + ","
                    + data.get(position).get("district_city_town") + ", "
                    + data.get(position).get("stateName") + " - "
                    + data.get(position).get("pincode");
            holder.tvAddress.setText(address);

            // Every map built in this class has a "primary" entry, which this lookup depends on.
            if (data.get(position).get("primary").equals("1"))
                holder.ivCheck.setImageResource(R.drawable.ic_radio_button_checked);
            else
                holder.ivCheck.setImageResource(R.drawable.ic_radio_button_unchecked);

            // position is captured when the row is bound, and every click listener in this row
            // uses that value.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        DeleteAddressApi(data.get(position).get("id"));
                    } else {
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                    }
                }
            });

            // Toggles the tapped address as the selected one and clears all others
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                // Works on the whole list, not only the tapped row, so that at most one row ends
                // up with "primary" "1".
                @Override
                public void onClick(View view) {
                    AppConstants.addressNewList.clear();
                    for (int i = 0; i < data.size(); i++) {

                        // A fresh map goes into addressList, and the chosen row's map is also
                        // added to addressNewList, so both lists share that map.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", data.get(i).get("id"));
                        hashMap.put("name", data.get(i).get("name"));
                        hashMap.put("phone_no", data.get(i).get("phone_no"));
                        hashMap.put("pincode", data.get(i).get("pincode"));
                        hashMap.put("locality", data.get(i).get("locality"));
                        hashMap.put("area_streat_address", data.get(i).get("area_streat_address"));
                        hashMap.put("district_city_town", data.get(i).get("district_city_town"));
                        hashMap.put("landmark_optional", data.get(i).get("landmark_optional"));
                        hashMap.put("alternative_phone_optional", data.get(i).get("alternative_phone_optional"));
                        hashMap.put("stateName", data.get(i).get("stateName"));


                        // Tapping the row that is already selected sets it to "0" and leaves
                        // addressNewList empty, so Proceed then shows its error. Example: with
                        // rows 1,0,0, tapping row two gives 0,1,0 with row two selected; tapping
                        // row two again gives 0,0,0 with nothing selected.
                        if (data.get(position).get("id").equals(data.get(i).get("id"))) {
                            if (data.get(i).get("primary").equals("1"))
                                hashMap.put("primary", "0");
                            else {
                                hashMap.put("primary", "1");
                                AppConstants.addressNewList.add(hashMap);
                            }
                        } else {
                            hashMap.put("primary", "0");
                        }

                        // data and addressList are the same list, so later iterations of this loop
                        // read the replaced maps. The id and "primary" values they read are
                        // unchanged, so the outcome is the same.
                        addressList.set(i, hashMap);
                    }

                    // Rebinds every row, because the check icon of the previously selected row
                    // must also change.
                    addressAdapter.notifyDataSetChanged();
                }
            });

            // Tapping the row body opens it for editing. Every address field is sent as an extra,
            // and the "From" "1" marker is added.
            holder.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, OrderAddEditAddressActivity.class);
                    intent.putExtra("AddressId", data.get(position).get("id"));
                    intent.putExtra("Name", data.get(position).get("name"));
                    intent.putExtra("PhoneNo", data.get(position).get("phone_no"));
                    intent.putExtra("Pincode", data.get(position).get("pincode"));
                    intent.putExtra("Locality", data.get(position).get("locality"));
                    intent.putExtra("Flat", data.get(position).get("area_streat_address"));
                    intent.putExtra("City", data.get(position).get("district_city_town"));
                    intent.putExtra("Landmark", data.get(position).get("landmark_optional"));
                    intent.putExtra("Alternate", data.get(position).get("alternative_phone_optional"));
                    intent.putExtra("stateName", data.get(position).get("stateName"));
                    intent.putExtra("From", "1");
                    startActivity(intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so each bind only sets text, icons
     * and listeners.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {

        LinearLayout llView;
        TextView tvAddress, tvMobile, tvName;
        ImageView ivDelete, ivCheck;

        public FavNameHolder(View itemView) {
            super(itemView);
            llView = (LinearLayout) itemView.findViewById(R.id.llAddress);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            ivCheck = (ImageView) itemView.findViewById(R.id.imageView5);
            tvName = (TextView) itemView.findViewById(R.id.textView4);
            tvAddress = (TextView) itemView.findViewById(R.id.textView3);
            tvMobile = (TextView) itemView.findViewById(R.id.textView5);
        }
    }

    ////////////////////////  Delete Address ////////////////////////

    private void DeleteAddressApi(String id) {
        // Every path opens this dialog here. onError or parsedeletedata then hides it on each of
        // its branches.
        AppUtils.showRequestDialog(mActivity);

        // The delete uses the same endpoint as adding an address. The add_update_delete flag picks
        // the action, and only the address id and user id are filled in.
        String url = "https://shop.example/app/api/AddNewAddress";
        Log.v("DeleteAddressApi", url);

        JSONObject json = new JSONObject();
        JSONObject json_data = new JSONObject();
        try {

            json_data.put("address_master_id", id);
            json_data.put("user_master_id", AppSettings.getString("userId"));
            // "3" marks the request as a delete
            json_data.put("add_update_delete", "3");

            // The remaining address fields are sent as empty strings, so the request body has the
            // same keys as an add or update.
            json_data.put("name", "");
            json_data.put("phone_no", "");
            json_data.put("pincode", "");
            json_data.put("locality", "");
            json_data.put("area_streat_address", "");
            json_data.put("district_city_town", "");
            json_data.put("landmark_optional", "");
            json_data.put("alternative_phone_optional", "");
            json_data.put("state_master_id", "");

            json.put("result", json_data);
            Log.v("DeleteAddressApi", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(json)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedeletedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    private void parsedeletedata(JSONObject response) {
        Log.d("response ", response.toString());

        try {
            JSONObject mainJson = response.getJSONObject("ecommerce");
            String resCode = mainJson.getString("res_code");
            // On success the server's message is shown and the list is fetched again. The new list
            // selects its first row, so the delete drops any earlier selection.
            if (resCode.equals("1")) {

                AppUtils.showErrorMessage(recyclerView, String.valueOf(mainJson.getString("res_msg")), mActivity);

                AppUtils.hideDialog();

                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getAddressListApi();
                } else {
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                }
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(mainJson.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            // A reply without the expected "ecommerce" object or "res_code" ends here, with the
            // exception text shown.
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }

    }

    /**
     * Only calls super. The list is loaded in initialise and after a delete, and is not reloaded
     * when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
