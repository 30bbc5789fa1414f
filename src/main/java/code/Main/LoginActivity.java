/*
 * Registers a user by mobile number and an optional referral code. On start it asks for SMS and
 * contacts permissions. On a valid tap it posts the values as JSON and parses the reply. A success
 * code stores the user id and two server values in AppSettings and opens OtpVerificationActivity.
 * Any other outcome shows a message on the mobile field. The progress dialog shown before the
 * request is closed either by the error callback or at the end of parseJsondata.
 */
package code.Main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import code.Common.SimpleHTTPConnection;
import code.Database.AppSettings;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mylenses.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button btnLogin;
    EditText edMobile, edRefer;
    RelativeLayout rlBack;

    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * All three permissions are requested together under REQUEST_PERMISSIONS.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_CONTACTS,
    };

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Static field, written only by displayFirebaseRegId from the "ah_firebase" preferences.
     */
    public static String regId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialise();
        // Runs on every creation; the system shows its dialog only for permissions not yet
        // granted.
        getPermissionToReadUserContacts();
        setOnclicklistener();
    }

    public void initialise() {
        // mActivity comes from BaseActivity and is used as the context for every AppUtils call
        // here.
        AppUtils.hideSoftKeyboard(mActivity);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        btnLogin = (Button) findViewById(R.id.btn_signIn);
        edMobile = (EditText) findViewById(R.id.et_user);
        edRefer = (EditText) findViewById(R.id.edRefer);
    }

    public void setOnclicklistener() {
        rlBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_signIn:
                // Only emptiness and a minimum length of 10 are checked, on the trimmed value the
                // request sends.
                if (edMobile.getText().toString().trim().isEmpty()) {
                    AppUtils.showErrorMessage(edMobile, getString(R.string.errorMobileNumber), mActivity);

                } else if (edMobile.getText().toString().trim().length() < 10) {
                    AppUtils.showErrorMessage(edMobile, getString(R.string.errorProperMobileNumber), mActivity);

                }
                else {
                    // Connectivity is checked only after the input passes, so input errors show
                    // even when offline.
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        LoginApi();
                    } else {
                        AppUtils.showErrorMessage(edMobile, getString(R.string.errorConnectionMessage), mActivity);
                    }
                }
                break;
        }
    }

    private void LoginApi() {
        // Shown before building the body; onError or parseJsondata must hide it, or it stays up.
        AppUtils.showRequestDialog(mActivity);
        String Url = "https://api.example/app/api/Registration";
        Log.v("LoginApi", Url);
        // The request body is {"result": {"phone_number": ..., "referel_id": ...}}, and the
        // referral may be an empty string.
        JSONObject jsonObject = new JSONObject(), jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("phone_number", edMobile.getText().toString().trim());
            jsonObject1.put("referel_id", edRefer.getText().toString().trim());
            jsonObject.put("result", jsonObject1);

            Log.v("LoginApi", jsonObject.toString());
        } catch (JSONException e) {
            // The exception is only printed, and the post below is still sent with whatever body
            // was built.
            e.printStackTrace();
        }
        AndroidNetworking.post(Url)
                .addJSONObjectBody(jsonObject)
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
                        // In this networking library a nonzero code is the HTTP status of a server
                        // reply, so a 500 shows "500". Code 0 means there was no reply status, so
                        // the detail text is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(edMobile, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(edMobile, String.valueOf(error.getErrorDetail()), mActivity);
                        }

                    }
                });

    }

    private void parseJsondata(JSONObject response) {
        Log.d("responselogin ", response.toString());
        try {
            // The reply is expected to look like {"ecommerce": {"res_code", "user_id",
            // "min_value", "profit_value", "res_msg"}}. getString converts a numeric res_code of 1
            // to "1", so either form passes.
            JSONObject jsonObject = response.getJSONObject("ecommerce");
            if (jsonObject.getString("res_code").equals("1")) {

                AppSettings.putString("userId", jsonObject.getString("user_id"));
                // verified is set to "0" on each successful registration, and the typed referral
                // and mobile values are stored as sent.
                AppSettings.putString("verified", "0");
                AppSettings.putString("referral", edRefer.getText().toString().trim());
                AppSettings.putString("mobile", edMobile.getText().toString().trim());
                // The server fields are stored under different keys: min_value goes to
                // min_transcation_value and profit_value to min_refer_value.
                AppSettings.putString("min_transcation_value", jsonObject.getString("min_value"));
                AppSettings.putString("min_refer_value", jsonObject.getString("profit_value"));

                // LoginActivity is not finished, so it stays beneath the OTP screen on the back
                // stack.
                startActivity(new Intent(getBaseContext(), OtpVerificationActivity.class));
            } else {
                AppUtils.showErrorMessage(edMobile, String.valueOf(jsonObject.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            // A missing key or a wrong type ends up here, and the exception's text is shown to the
            // user.
            AppUtils.showErrorMessage(edMobile, String.valueOf(e), mActivity);
        }
        // Runs after success, failure and the catch alike, so every parsed reply closes the
        // dialog.
        AppUtils.hideDialog();
    }

    public void getPermissionToReadUserContacts() {
        // Both branches make the same request; the rationale case only adds a log line.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

            Log.d("Permission for contacts", "Displaying contacts permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    private static final int READ_EXTERNAL_MEDIA_PERMISSIONS_REQUEST = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length == 1) {
                int Granted = grantResults[0];
            }
        } else if (requestCode == READ_EXTERNAL_MEDIA_PERMISSIONS_REQUEST) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "EXTRENAL_MEDIA Contacts permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "EXTRENAL_MEDIA Contacts permission denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request codes other than the two handled above go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void displayFirebaseRegId() {
        // Reads the stored token under key "regId" in private mode, with null as the default when
        // it is absent.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        regId = pref.getString("regId", null);
        Log.e("Firebase reg id: ", regId);
        if (!TextUtils.isEmpty(regId)) {
            Log.v("id", "Firebase Reg Id: " + regId);
        } else {
            Log.v("not_received", "Firebase Reg Id is not received yet!");
        }
    }
}
