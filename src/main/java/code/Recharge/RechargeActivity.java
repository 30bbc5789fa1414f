/*
 * Runs a mobile recharge. On start it fetches operator and circle lists, fills two spinners with
 * their names, and keeps the matching id maps in operatorList and circleList at the same indexes.
 * Tapping the recharge button validates the inputs, then posts the number, the selected operator
 * and circle ids and the amount. A successful reply is saved into AppSettings, then
 * RecStatusActivity opens and this screen closes. The progress dialog opened for the recharge
 * request is closed by the reply parser or by the shared error handler.
 */
package code.Recharge;

import android.content.Intent;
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

/**
 * New recharge paid from the wallet: number, operator, circle and amount, then RecStatusActivity.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivCart, ivMenu, ivSearch;
    TextView tvHeaderText, tvRecharge;
    EditText edMobile, edAmount;
    Spinner spOperator, spCircle;
    /**
     * Each map holds an id and a name, added in the same order as the spinner's name list, so a
     * spinner's selected position indexes straight into these lists for the id.
     */
    ArrayList<HashMap<String, String>> operatorList = new ArrayList<>();
    ArrayList<HashMap<String, String>> circleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initialise();
    }

    private void initialise() {
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvRecharge = (TextView) findViewById(R.id.tvRecharge);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edAmount = (EditText) findViewById(R.id.edAmount);
        spOperator = (Spinner) findViewById(R.id.spOperator);
        spCircle = (Spinner) findViewById(R.id.spCircle);

        // INVISIBLE rather than GONE keeps the header layout spacing while hiding cart and search.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.recharge));

        ivMenu.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);

        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getOperatorApi();
        } else {
            AppUtils.showErrorMessage(tvHeaderText, getString(R.string.errorInternet), mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tvRecharge:
                // Checks run in order and the first failure shows its message and stops.
                // operatorList stays empty until an operator reply has been parsed, so a tap
                // before loading finishes, or after it fails, is blocked.
                if (edMobile.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edMobile, getString(R.string.errorMobileNumber), mActivity);
                } else if (operatorList.isEmpty()) {
                    AppUtils.showErrorMessage(spOperator, "Please choose an operator", mActivity);
                } else if (circleList.isEmpty()) {
                    AppUtils.showErrorMessage(spCircle, "Please choose a circle", mActivity);
                } else if (edAmount.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edAmount, "Please enter the amount", mActivity);
                } else if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    startRechargeApi();
                } else {
                    AppUtils.showErrorMessage(tvRecharge, getString(R.string.errorInternet), mActivity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No user data is needed, so the body is just {"result": {}}.
     */
    private void getOperatorApi() {
        Log.v("getOperatorApi", AppUrls.rechargeApi);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.rechargeApi)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseOperatorData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    /**
     * Names go into local lists alongside the maps. The spinner adapters are set after the try
     * even on failure, e.g. if operator_list parses but circle_list is missing, the operator
     * spinner fills and circleList stays empty, which blocks the recharge check.
     */
    private void parseOperatorData(JSONObject response) {
        Log.d("response ", response.toString());
        ArrayList<String> operators = new ArrayList<>();
        ArrayList<String> circles = new ArrayList<>();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                JSONArray operatorArray = object.getJSONArray("operator_list");
                for (int i = 0; i < operatorArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", operatorArray.getJSONObject(i).getString("id"));
                    map.put("operator_name", operatorArray.getJSONObject(i).getString("operator_name"));
                    operatorList.add(map);
                    operators.add(map.get("operator_name"));
                }
                JSONArray circleArray = object.getJSONArray("circle_list");
                for (int i = 0; i < circleArray.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", circleArray.getJSONObject(i).getString("id"));
                    map.put("circle_name", circleArray.getJSONObject(i).getString("circle_name"));
                    circleList.add(map);
                    circles.add(map.get("circle_name"));
                }
            } else {
                AppUtils.showErrorMessage(tvRecharge, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvRecharge, String.valueOf(e), mActivity);
        }
        spOperator.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, operators));
        spCircle.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, circles));
    }

    private void startRechargeApi() {
        // The dialog shown here is closed in parseRechargeData or showError, whichever callback
        // runs.
        AppUtils.showRequestDialog(mActivity);
        Log.v("startRechargeApi", AppUrls.startRecharge);
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            innerObject.put("user_master_id", AppSettings.getString("userId"));
            innerObject.put("rechagre_number", edMobile.getText().toString().trim());
            // The isEmpty checks in onClick ensure both lists have entries, and the selected
            // position matches the map index because both were filled in the same loop.
            innerObject.put("operator_id", operatorList.get(spOperator.getSelectedItemPosition()).get("id"));
            innerObject.put("circle_id", circleList.get(spCircle.getSelectedItemPosition()).get("id"));
            innerObject.put("amount", edAmount.getText().toString().trim());
            // wallet_used is always sent as "1".
            innerObject.put("wallet_used", "1");
            jsonObject.put("result", innerObject);
            Log.v("startRechargeApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.startRecharge)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseRechargeData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    /**
     * hideDialog comes first so the dialog closes on every outcome of parsing. Stored values come
     * from the reply, except recMobile, which is read from the input field.
     */
    private void parseRechargeData(JSONObject response) {
        Log.d("response ", response.toString());
        AppUtils.hideDialog();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                AppSettings.putString(AppSettings.operatorName, object.getString("operator_name"));
                AppSettings.putString(AppSettings.circleName, object.getString("circle_name"));
                AppSettings.putString(AppSettings.transId, object.getString("txn_id"));
                AppSettings.putString(AppSettings.recMobile, edMobile.getText().toString().trim());
                AppSettings.putString(AppSettings.recAmount, object.getString("recharge_amount"));
                AppSettings.putString(AppSettings.wallet, object.getString("wallet_amount"));
                startActivity(new Intent(getBaseContext(), RecStatusActivity.class));
                // finish removes this form from the back stack, so leaving the status screen does
                // not return to it.
                finish();
            } else {
                AppUtils.showErrorMessage(tvRecharge, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvRecharge, String.valueOf(e), mActivity);
        }
    }

    /**
     * Used by both requests, including the operator request, which opens no dialog. A non-zero
     * code is shown and the error body is logged; when the code is 0, the error detail is shown
     * instead.
     */
    private void showError(ANError error) {
        AppUtils.hideDialog();
        if (error.getErrorCode() != 0) {
            AppUtils.showErrorMessage(tvRecharge, String.valueOf(error.getErrorCode()), mActivity);
            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
        } else {
            AppUtils.showErrorMessage(tvRecharge, String.valueOf(error.getErrorDetail()), mActivity);
        }
    }
}
