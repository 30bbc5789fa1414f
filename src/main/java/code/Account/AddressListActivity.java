/*
 * Shows the signed-in user's saved addresses in a list and lets them delete one, open one for
 * editing, or add a new one. On creation the screen wires its header buttons and, when a network
 * is present, posts the stored user id to the address-list endpoint. The JSON reply is parsed into
 * string maps held in addressList, which the inner adapter renders through FavNameHolder rows.
 * Deleting a row posts its id, and a successful reply triggers a fresh list request. A progress
 * dialog is shown before each request and hidden on every reply and error path, while onResume
 * refreshes the cart badge from stored settings.
 */
package code.Account;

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
import code.Main.LoginActivity;
import code.Product.CartListActivity;
import code.Search.SearchActivity;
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

public class AddressListActivity extends BaseActivity implements View.OnClickListener{
    RecyclerView recyclerView;
    ImageView ivMenu, ivSearch, ivCart;
    TextView tvCount, tvMain, tvAddressCount, tvAddAddress;
    AddressAdapter addressAdapter;
    /**
     * Each map holds one address keyed by the server's field names plus a "primary" flag. The same
     * list object is handed to the adapter, so clearing it also empties what the adapter shows.
     */
    ArrayList<HashMap<String, String>> addressList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initialise();
    }

    /**
     * Binds views, turns the header into a back arrow with the address title, and registers this
     * activity for clicks. It loads the list only when a connection is available; otherwise it
     * shows the internet error and the list stays empty.
     */
    private void initialise() {
        recyclerView = findViewById(R.id.recyclerview);
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        tvCount = findViewById(R.id.tvCount);
        tvMain = findViewById(R.id.tvHeaderText);
        tvAddressCount = findViewById(R.id.tvAddress);
        tvAddAddress = findViewById(R.id.textView6);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvMain.setText(R.string.myAddress);
        tvMain.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        tvAddAddress.setOnClickListener(this);
        LinearLayoutManager lin = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(lin);
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getAddressListApi();
        } else
            AppUtils.showErrorMessage(recyclerView,getString(R.string.errorInternet),mActivity);
    }

    /**
     * Dispatches by view id: back closes the screen, the add text opens the editor, the cart icon
     * checks login state, and the search icon opens search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu: {
                finish();
                break;
            }
            case R.id.textView6: {
                Intent i = new Intent(mActivity, AddEditAddressActivity.class);
                // "0" marks a launch with no address fields, while a row tap sends "1" with every
                // field. This screen finishes, so the next time it opens it is rebuilt and its
                // list requested again.
                i.putExtra("From", "0");
                startActivity(i);
                finish();
                break;
            }
            case R.id.ivCart: {
                // A user without a stored id, or whose stored verified value contains "0", is sent
                // to login instead of the cart.
                if (AppSettings.getString("userId").isEmpty())
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                else if (AppSettings.getString("verified").contains("0"))
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                else
                    startActivity(new Intent(getBaseContext(), CartListActivity.class));
                break;
            }
            case R.id.searchmain: {
                startActivity(new Intent(getBaseContext(), SearchActivity.class));
                break;
            }
        }
    }

    /**
     * Builds a body of the form {"result":{"user_master_id":...}} and posts it. The reply goes to
     * parseJsondata, which also hides the dialog shown here.
     */
    private void getAddressListApi() {
        AppUtils.showRequestDialog(mActivity);
        String url = "https://storefront.example/app/api/GetAllUserAddress";
        Log.v("getAddressListApi", url);
        JSONObject mParent = new JSONObject();
        JSONObject mainobj = new JSONObject();
        try {
            mainobj.put("user_master_id", AppSettings.getString("userId"));
            mParent.put("result", mainobj);
            Log.v("getAddressListApi", mParent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url)
                .addJSONObjectBody(mParent)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsondata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        // A non-zero error code means the server answered with an HTTP error
                        // status, so that code is shown. Zero means no response arrived, so the
                        // error detail text is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                    }
                });
    }

    /**
     * Expects {"ecommerce":{"res_code":...,"res_msg":...,"data":[...]}}. With res_code "1", each
     * element of data becomes a map and a new adapter replaces the old one, so three elements give
     * "3 Saved Addresses" and three rows. Any other code leaves the list cleared, so the count
     * reads "0 Saved Addresses" and the server message is shown.
     */
    private void parseJsondata(JSONObject response) {
        Log.d("response ", response.toString());
        // The list is cleared before parsing so that a reload after a delete does not append to
        // the earlier rows.
        addressList.clear();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray array = object.getJSONArray("data");
                tvAddressCount.setText(String.valueOf(array.length())+" Saved Addresses");
                for (int i = 0; i < array.length(); i++) {
                    // getString throws if any listed key is missing. That jumps to the catch
                    // below, keeping the rows parsed so far in addressList but setting no new
                    // adapter.
                    JSONObject ob = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", ob.getString("id"));
                    map.put("name", ob.getString("name"));
                    map.put("phone_no", ob.getString("phone_no"));
                    map.put("pincode", ob.getString("pincode"));
                    map.put("locality", ob.getString("locality"));
                    map.put("area_streat_address", ob.getString("area_streat_address"));
                    map.put("district_city_town", ob.getString("district_city_town"));
                    map.put("landmark_optional", ob.getString("landmark_optional"));
                    map.put("stateName", ob.getString("stateName"));
                    map.put("alternative_phone_optional", ob.getString("alternative_phone_optional"));
                    // the first address in the list is the primary one
                    if(i==0)
                        map.put("primary","1");
                    else
                        map.put("primary","0");
                        // Runs for every element once the primary flag is set, whichever branch
                        // ran.
                        addressList.add(map);
                }
                addressAdapter = new AddressAdapter(addressList);
                recyclerView.setAdapter(addressAdapter);
                recyclerView.setNestedScrollingEnabled(true);
            } else {
                // The adapter shares addressList, which was cleared above, so this notification
                // empties the rows already on screen.
                if (addressAdapter != null)
                    addressAdapter.notifyDataSetChanged();
                tvAddressCount.setText(String.valueOf(addressList.size())+" Saved Addresses");
                AppUtils.showErrorMessage(recyclerView, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            // Parse failures, including a missing "ecommerce" or "res_code" key, are shown as the
            // exception text. The dialog is still hidden afterwards because the catch does not
            // return.
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }

    /**
     * Renders rows from the list passed in and keeps that same list, so changes to addressList
     * appear after a notification or when a new adapter is set.
     */
    private class AddressAdapter extends RecyclerView.Adapter<FavNameHolder> {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

        public AddressAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public FavNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FavNameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_address, parent, false));
        }

        /**
         * position is captured as final, so both click handlers act on the row index from bind
         * time.
         */
        @Override
        public void onBindViewHolder(FavNameHolder holder, final int position) {
            holder.tvName.setText(data.get(position).get("name"));
            holder.tvMobile.setText(data.get(position).get("phone_no"));
            // Joins the fields in the order street, locality, landmark, city, state and pincode.
            // For example "12 Main St", "Central", "Near Park", "Springfield", "StateX" and
            // "560001" give "12 Main St, Central, Near Park,Springfield, StateX - 560001".
            String address = data.get(position).get("area_streat_address") + ", " + data.get(position).get("locality") + ", " + data.get(position).get("landmark_optional")
                    + "," + data.get(position).get("district_city_town") + ", "+data.get(position).get("stateName") + " - " + data.get(position).get("pincode");
            holder.tvAddress.setText(address);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A delete is sent only when a connection is present. The row stays on screen
                    // until the reply triggers a reload.
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        DeleteAddressApi(data.get(position).get("id"));
                    } else
                        AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
                }
            });
            // Tapping the row copies every address field into the editor intent under the editor's
            // key names, then closes this list.
            holder.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mActivity, AddEditAddressActivity.class);
                    i.putExtra("AddressId", data.get(position).get("id"));
                    i.putExtra("Name", data.get(position).get("name"));
                    i.putExtra("PhoneNo", data.get(position).get("phone_no"));
                    i.putExtra("Pincode", data.get(position).get("pincode"));
                    i.putExtra("Locality", data.get(position).get("locality"));
                    i.putExtra("Flat", data.get(position).get("area_streat_address"));
                    i.putExtra("City", data.get(position).get("district_city_town"));
                    i.putExtra("Landmark", data.get(position).get("landmark_optional"));
                    i.putExtra("Alternate", data.get(position).get("alternative_phone_optional"));
                    i.putExtra("state", data.get(position).get("stateName"));
                    i.putExtra("From", "1");
                    startActivity(i);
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
     * Looks up the row's views once per inflated item, so binding only sets text and listeners.
     */
    private class FavNameHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvAddress,tvMobile;
        ImageView ivDelete;
        LinearLayout llView;
        public FavNameHolder(View itemView) {
            super(itemView);
            llView=itemView.findViewById(R.id.llAddress);
            ivDelete=itemView.findViewById(R.id.ivDelete);
            tvName=itemView.findViewById(R.id.textView4);
            tvAddress=itemView.findViewById(R.id.textView3);
            tvMobile=itemView.findViewById(R.id.textView5);
        }
    }

    /**
     * Sends the selected address id and the user id to the AddNewAddress URL, with every other
     * address field left empty. The reply is handled by parsedeletedata.
     */
    private void DeleteAddressApi(String addressId) {
        AppUtils.showRequestDialog(mActivity);
        String url = "https://storefront.example/app/api/AddNewAddress";
        Log.v("DeleteAddressApi", url);
        JSONObject mParent = new JSONObject();
        JSONObject mainobj = new JSONObject();
        try {
            mainobj.put("address_master_id", addressId);
            mainobj.put("user_master_id", AppSettings.getString("userId"));
            // "3" selects the delete operation of this endpoint
            mainobj.put("add_update_delete", "3");
            mainobj.put("name", "");
            mainobj.put("phone_no", "");
            mainobj.put("pincode", "");
            mainobj.put("locality", "");
            mainobj.put("area_streat_address", "");
            mainobj.put("district_city_town", "");
            mainobj.put("landmark_optional", "");
            mainobj.put("alternative_phone_optional", "");
            mainobj.put("state_master_id", "");
            mParent.put("result", mainobj);
            Log.v("DeleteAddressApi", mParent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url)
                .addJSONObjectBody(mParent)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedeletedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else
                            AppUtils.showErrorMessage(recyclerView, String.valueOf(error.getErrorDetail()), mActivity);
                    }
                });
    }

    /**
     * On res_code "1" it shows the server message, hides this request's dialog and reloads the
     * list, which opens its own dialog. Any other code or a parse error only hides the dialog and
     * shows the message or exception text.
     */
    private void parsedeletedata(JSONObject response) {
        Log.d("response ", response.toString());
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                AppUtils.showErrorMessage(recyclerView, String.valueOf(object.getString("res_msg")), mActivity);
                AppUtils.hideDialog();
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    getAddressListApi();
                } else
                    AppUtils.showErrorMessage(recyclerView, getString(R.string.errorInternet), mActivity);
            } else {
                AppUtils.hideDialog();
                AppUtils.showErrorMessage(recyclerView, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.hideDialog();
            AppUtils.showErrorMessage(recyclerView, String.valueOf(e), mActivity);
        }
    }

    /**
     * Runs on every return to the screen, so the badge follows cart changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The stored cart count must be a decimal integer string, because Integer.parseInt throws
        // otherwise. A count of 2 shows "2", while 0 or less hides the badge.
        Integer cartCount =Integer.parseInt(AppSettings.getString("cartCount"));
        if (cartCount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(cartCount));
        } else
            tvCount.setVisibility(View.GONE);
    }
}
