/*
 * On open the screen fetches the insurance plans into insuranceList and fills the spinner with
 * their names; choosing a plan shows its premium in tvAmount. Pay checks that plans were loaded
 * and a policy number was entered, then posts the user id, plan id, policy number and premium.
 * parsePaymentData writes the server's message under the button, in colour by outcome, and on
 * success stores the wallet balance it returns. insuranceList and the spinner entries are filled
 * in one loop, so a spinner position indexes the list directly.
 */
package code.Insurance;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
 * Pays an insurance premium from the wallet: the plan (its premium is the amount) and the policy
 * number, then the server's answer is shown.
 */
public class InsuranceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    ImageView ivCart, ivMenu, ivSearch;
    TextView tvHeaderText, tvAmount, tvResult, tvPay;
    EditText edPolicyNo;
    Spinner spInsurance;
    /**
     * Rows hold "id", "insurance_name" and "premium"; index i matches spinner entry i.
     */
    ArrayList<HashMap<String, String>> insuranceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        initialise();
    }

    private void initialise() {
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvPay = (TextView) findViewById(R.id.tvPay);
        edPolicyNo = (EditText) findViewById(R.id.edPolicyNo);
        spInsurance = (Spinner) findViewById(R.id.spInsurance);

        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.insurancePay));

        ivMenu.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        // Once the adapter is set, the spinner reports its first plan as selected, so tvAmount
        // shows that premium without a tap.
        spInsurance.setOnItemSelectedListener(this);

        // Plans are fetched only when online; offline, insuranceList stays empty and Pay is
        // refused by its empty check.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            getInsuranceApi();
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
            case R.id.tvPay:
                // Checks run in order and only the first failure is shown; trimming makes a policy
                // number of spaces count as empty.
                if (insuranceList.isEmpty()) {
                    AppUtils.showErrorMessage(spInsurance, "Please choose an insurance plan", mActivity);
                } else if (edPolicyNo.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edPolicyNo, "Please enter the policy number", mActivity);
                } else if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    startInsuranceApi();
                } else {
                    AppUtils.showErrorMessage(tvPay, getString(R.string.errorInternet), mActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes insuranceList, so the amount shown is the premium of the selected
        // plan.
        tvAmount.setText("\u20B9 " + insuranceList.get(position).get("premium"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * No request dialog is shown for this load; the spinner simply fills in when the response
     * arrives.
     */
    private void getInsuranceApi() {
        Log.v("getInsuranceApi", AppUrls.insuranceApi);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is {"result": {}}, the same envelope the payment request uses.
            jsonObject.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.insuranceApi)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseInsuranceData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    private void parseInsuranceData(JSONObject response) {
        Log.d("response ", response.toString());
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            if (object.getString("res_code").equals("1")) {
                // Plans come from the "insurance_list" array, not a "data" array.
                JSONArray array = object.getJSONArray("insurance_list");
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", array.getJSONObject(i).getString("id"));
                    map.put("insurance_name", array.getJSONObject(i).getString("insurance_name"));
                    map.put("premium", array.getJSONObject(i).getString("premium"));
                    insuranceList.add(map);
                    names.add(map.get("insurance_name"));
                }
            } else {
                AppUtils.showErrorMessage(tvPay, String.valueOf(object.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
        // The adapter is set even after a failure; names is then empty, and with insuranceList
        // empty too, Pay stays blocked.
        spInsurance.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private void startInsuranceApi() {
        AppUtils.showRequestDialog(mActivity);
        Log.v("startInsuranceApi", AppUrls.startInsurance);
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            innerObject.put("user_master_id", AppSettings.getString("userId"));
            // Plan id and amount are both taken from the selected position, so the amount sent is
            // always that plan's premium, not anything the user typed.
            innerObject.put("insurance_id", insuranceList.get(spInsurance.getSelectedItemPosition()).get("id"));
            innerObject.put("policy_number", edPolicyNo.getText().toString().trim());
            innerObject.put("amount", insuranceList.get(spInsurance.getSelectedItemPosition()).get("premium"));
            innerObject.put("wallet_used", "1");
            jsonObject.put("result", innerObject);
            Log.v("startInsuranceApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(AppUrls.startInsurance)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsePaymentData(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        showError(error);
                    }
                });
    }

    private void parsePaymentData(JSONObject response) {
        Log.d("response ", response.toString());
        // The dialog from startInsuranceApi is hidden before the answer is read, whatever the
        // outcome.
        AppUtils.hideDialog();
        try {
            JSONObject object = response.getJSONObject("ecommerce");
            // the answer stays on screen: green when paid, red when refused
            if (object.getString("res_code").equals("1")) {
                // The wallet balance the server returns replaces the stored one, so other screens
                // read the new amount.
                AppSettings.putString(AppSettings.wallet, object.getString("wallet_amount"));
                tvResult.setTextColor(Color.parseColor("#4CAF50"));
            } else {
                tvResult.setTextColor(Color.parseColor("#ee383e"));
            }
            // The server's res_msg is shown in both cases; only the colour set above differs.
            tvResult.setText(object.getString("res_msg"));
        } catch (Exception e) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(e), mActivity);
        }
    }

    private void showError(ANError error) {
        AppUtils.hideDialog();
        // A nonzero error code means the server answered with an error status, so the code is
        // shown and the body logged; zero means no usable response, and the error detail is shown
        // instead.
        if (error.getErrorCode() != 0) {
            AppUtils.showErrorMessage(tvPay, String.valueOf(error.getErrorCode()), mActivity);
            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
        } else {
            AppUtils.showErrorMessage(tvPay, String.valueOf(error.getErrorDetail()), mActivity);
        }
    }
}
