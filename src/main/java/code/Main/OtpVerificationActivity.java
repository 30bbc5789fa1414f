/*
 * Shows a screen where a one-time code sent by SMS is typed in or filled in automatically, then
 * checks it with the server. onCreate wires the views, starts a 60-second countdown that ends by
 * showing a resend link, registers an SMS Retriever receiver and starts a retriever session.
 * Submitting posts the code; a success reply starts a profile request, and that reply is stored in
 * AppSettings before the dashboard opens and the task's activities are closed. The verification
 * chain is static and works through static edOtp and context fields, which each onCreate
 * reassigns. Resend posts the phone number again and restarts both the countdown and the
 * retriever.
 */
package code.Main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Common.OtpReceivedInterface;
import code.Common.SimpleHTTPConnection;
import code.Common.SmsBroadcastReceiver;
import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mylenses.android.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OtpReceivedInterface, TextWatcher {
    Button btnSubmit;
    /**
     * context, relativeLayout, edOtp and receivedOtp are static so that the static methods reached
     * from receivedSms can use them; onCreate and initialise reassign them, so they refer to the
     * most recently created instance.
     */
    static Context context;
    TextView tvResend, tvTimerText;
    ImageView Timer;
    static RelativeLayout relativeLayout;
    RelativeLayout rlBack;
    static EditText edOtp;
    static String receivedOtp;
    /**
     * Created in initialise, so initialise has to run before onCreate calls setOnOtpListeners on
     * it.
     */
    SmsBroadcastReceiver mSmsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        context = mActivity;
        // Logs every extra key and value; nothing else here reads the extras.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Log.d("Key: ", key + " Value: " + getIntent().getExtras().get(key));
            }
        }
        // Order matters: initialise creates mSmsBroadcastReceiver, which the listener line
        // dereferences, and the listener is set before registration so the first broadcast already
        // has a target.
        initialise();
        setOnclicklistener();
        mSmsBroadcastReceiver.setOnOtpListeners(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the application context with only SMS_RETRIEVED_ACTION, so the receiver
        // only gets SMS Retriever broadcasts; onDestroy unregisters it.
        getApplicationContext().registerReceiver(mSmsBroadcastReceiver, filter);
        // The session starts only after the receiver is registered, so the SMS_RETRIEVED broadcast
        // it leads to has a receiver waiting.
        startSMSListener();
    }

    public void initialise() {
        AppUtils.hideSoftKeyboard(mActivity);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        rlBack = findViewById(R.id.rl_back);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvResend = (TextView) findViewById(R.id.tvResend);
        edOtp = (EditText) findViewById(R.id.edOtp);
        tvTimerText = (TextView) findViewById(R.id.tvTimer);
        Timer = (ImageView) findViewById(R.id.ivTimer);
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        Timer.setVisibility(View.GONE);
        tvTimerText.setVisibility(View.VISIBLE);
        // Runs for 60 000 ms with a tick every 1 000 ms; onFinish hides the timer text and shows
        // the resend link, so resending is offered once the minute has passed.
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows the remaining time as minutes:seconds; for 59 000 ms, toMinutes gives 0
                // and toSeconds gives 59 minus 0, so the text reads "0:59", while 60 000 ms reads
                // "1:00".
                tvTimerText.setText("" + String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                tvTimerText.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }

        }.start();

    }

    /**
     * All three views share this activity as their click handler; onClick tells them apart by view
     * id.
     */
    public void setOnclicklistener() {
        rlBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_submit:
                // An empty field shows errorOTP and sends nothing; otherwise the network is
                // checked before the request goes out.
                if (edOtp.getText().toString().isEmpty()) {
                    AppUtils.showErrorMessage(edOtp, getString(R.string.errorOTP), mActivity);
                } else {
                    if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                        VerifyOtpApi();
                    } else {
                        AppUtils.showErrorMessage(edOtp, getString(R.string.errorConnectionMessage), mActivity);
                    }
                }
                break;
            case R.id.tvResend:
                // Resend also starts a fresh retriever session, because a session ends once it
                // delivers a message or times out.
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    ResendOTPApi();
                    startSMSListener();

                } else {
                    AppUtils.showErrorMessage(edOtp, getString(R.string.errorConnectionMessage), mActivity);
                }
                break;
        }
    }

    /**
     * Static so that receivedSms() can submit without an instance. It reads the code from the
     * static edOtp.
     */
    private static void VerifyOtpApi() {
        // The progress dialog shown here is hidden by parseJsondata when a reply arrives or by
        // onError when the request fails.
        AppUtils.showRequestDialog(mActivity);
        String url = "https://shop-api.example/app/api/OtpVerfication";
        Log.v("VerifyOtpApi", url);
        // Body shape is {"result": {user_id, otp_code, device_id, fcm_id}}, with the code trimmed
        // from edOtp; if a put throws, the trace is printed and the request still goes out with
        // whatever was added.
        JSONObject mainOBJECT = new JSONObject();
        JSONObject mainResult = new JSONObject();
        try {
            mainResult.put("user_id", AppSettings.getString("userId"));
            mainResult.put("otp_code", edOtp.getText().toString().trim());
            mainResult.put("device_id", AppUtils.getDeviceID(mActivity));
            mainResult.put("fcm_id", AppSettings.getString("fcmId"));

            mainOBJECT.put("result", mainResult);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url)
                .addJSONObjectBody(mainOBJECT)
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
                        // A nonzero code is taken as a server reply and that number is shown as
                        // the message; with zero, the error detail text is shown instead.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * Expects {"ecommerce": {"res_code", ...}}; on "1" it stores first_time and chains the profile
     * request, on any other code it shows res_msg, and a missing key throws into the catch, which
     * shows the exception text. The dialog is hidden first, so none is shown while the profile
     * loads.
     */
    private static void parseJsondata(JSONObject jsonObject) {
        Log.d("response ", jsonObject.toString());
        AppUtils.hideDialog();
        try {
            JSONObject result = jsonObject.getJSONObject("ecommerce");
            if (result.getString("res_code").equals("1")) {
                AppSettings.putString("first_time", result.getString("first_time"));
                // The static context is used here because this method has no instance to call
                // through.
                if (SimpleHTTPConnection.isNetworkAvailable(context)) {
                    getProfileApi();

                } else {
                    AppUtils.showErrorMessage(edOtp, context.getString(R.string.errorConnectionMessage), context);
                }
            } else {

                AppUtils.showErrorMessage(edOtp, String.valueOf(result.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(edOtp, String.valueOf(e), mActivity);
        }
    }

    /**
     * Resend posts the stored mobile and referral values to the registration endpoint; no dialog
     * is shown here, but parsedata and onError both call hideDialog.
     */
    private void ResendOTPApi() {
        String url = "https://shop-api.example/app/api/Registration";
        Log.v("ResendOTPApi", url);
        JSONObject mainOBJECT = new JSONObject();
        JSONObject mainResult = new JSONObject();
        try {

            mainResult.put("phone_number", AppSettings.getString("mobile"));
            mainResult.put("referel_id", AppSettings.getString("referral"));
            mainOBJECT.put("result", mainResult);
            Log.v("ResendOTPApi", mainOBJECT.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url)
                .addJSONObjectBody(mainOBJECT)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * On res_code "1" it hides the resend link and starts a new 60-second countdown identical to
     * the one in initialise; otherwise res_msg is shown. hideDialog runs after the try on every
     * path.
     */
    private void parsedata(JSONObject jsonObject) {
        Log.d("response ", jsonObject.toString());
        try {
            JSONObject result = jsonObject.getJSONObject("ecommerce");
            if (result.getString("res_code").equals("1")) {
                tvTimerText.setVisibility(View.VISIBLE);
                tvResend.setVisibility(View.GONE);

                new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        tvTimerText.setText("" + String.format("%d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    }

                    public void onFinish() {
                        tvTimerText.setVisibility(View.GONE);
                        tvResend.setVisibility(View.VISIBLE);
                    }

                }.start();
            } else {

                AppUtils.showErrorMessage(edOtp, String.valueOf(result.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(edOtp, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }

    /**
     * These GoogleApiClient callbacks and onOtpTimeout have empty bodies, so a retriever timeout
     * changes nothing on screen and the countdown and resend link remain the way to get a new
     * code.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onOtpTimeout() {

    }

    /**
     * Keeps everything after the fixed prefix "Dear User, Your OTP is: ", so any text after the
     * code also lands in the field. Without that prefix, split returns one element, [1] throws
     * ArrayIndexOutOfBoundsException, and the catch only logs it.
     */
    public static void receivedSms(String message) {

        try {
            receivedOtp = message.split("Dear User, Your OTP is: ")[1];


            edOtp.setText(receivedOtp);
            // Empty only when the message ends right at the prefix; otherwise the code is
            // submitted at once through the static VerifyOtpApi, with no tap needed.
            if (edOtp.getText().toString().isEmpty()) {
                AppUtils.showErrorMessage(edOtp, context.getString(R.string.errorOTP), context);
            } else {
                if (SimpleHTTPConnection.isNetworkAvailable(context)) {
                    VerifyOtpApi();
                } else {
                    AppUtils.showErrorMessage(edOtp, context.getString(R.string.errorConnectionMessage), context);
                }
            }
        } catch (Exception e) {
            Log.v("OTPEX", e.toString());
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * Posts {"result": {"user_id"}}; it is called only from parseJsondata after a successful
     * verification.
     */
    private static void getProfileApi() {

        String url = "https://shop-api.example/app/api/GetUserDetail";
        Log.v("getProfileApi", url);
        JSONObject mainOBJECT = new JSONObject();
        JSONObject mainResult = new JSONObject();
        try {
            mainResult.put("user_id", AppSettings.getString("userId"));
            mainOBJECT.put("result", mainResult);
            Log.v("getProfileApi", mainOBJECT.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(url)
                .addJSONObjectBody(mainOBJECT)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseProfiledata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        AppUtils.hideDialog();
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorCode()), mActivity);
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(edOtp, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    /**
     * On "1" it copies username, email_id, gender, phone_no, wallet_amount and referel_id into
     * AppSettings as name, email, gender, mobile, wallet and referralId. A missing field throws
     * before verified is set, so earlier keys may already be written when the error is shown.
     */
    private static void parseProfiledata(JSONObject jsonObject) {
        Log.d("response ", jsonObject.toString());
        try {
            JSONObject result = jsonObject.getJSONObject("ecommerce");
            if (result.getString("res_code").equals("1")) {
                JSONObject userdetail = result.getJSONObject("user_detail");
                AppSettings.putString("name", userdetail.getString("username"));
                AppSettings.putString("email", userdetail.getString("email_id"));
                AppSettings.putString("gender", userdetail.getString("gender"));
                AppSettings.putString("mobile", userdetail.getString("phone_no"));
                AppSettings.putString("wallet", userdetail.getString("wallet_amount"));
                AppSettings.putString("referralId", userdetail.getString("referel_id"));
                AppSettings.putString("verified", "1");
                Intent i = new Intent(context, DashboardActivity.class);
                context.startActivity(i);
                // finishAffinity closes this activity and those below it in the task, so going
                // back from the dashboard does not return to this screen.
                mActivity.finishAffinity();
            } else {

                AppUtils.showErrorMessage(edOtp, String.valueOf(result.getString("res_msg")), mActivity);
            }
        } catch (Exception e) {
            AppUtils.showErrorMessage(edOtp, String.valueOf(e), mActivity);
        }
        AppUtils.hideDialog();
    }


    public void startSMSListener() {
        // The session waits for one matching SMS, and its text arrives as an SMS_RETRIEVED_ACTION
        // broadcast to mSmsBroadcastReceiver, not through this task. Both listeners are empty, so
        // a failed start shows nothing here.
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });
    }


    @Override
    public void onOtpReceived(String otp) {
        // The code is taken as the four characters after "is: "
        int indexOtpUsage = otp.lastIndexOf("is:");
        // For "Your OTP is: 4821", +4 skips "is: " and +8 ends four characters later, giving
        // "4821". With fewer than four characters after the marker, substring throws
        // StringIndexOutOfBoundsException. Unlike receivedSms, this only fills the field and does
        // not submit.
        String onlyOTPString = otp.substring(indexOtpUsage + 4, indexOtpUsage + 8);
        edOtp.setText(onlyOTPString);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed from the application context because that is the context it was
        // registered on; Android throws IllegalArgumentException when a context is asked to
        // unregister a receiver it never registered.
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
        super.onDestroy();
    }


}
