/*
 * Shows the outcome of the recharge whose details were saved in AppSettings under transId and
 * related keys, and keeps asking the backend for its status. onCreate fills the detail and
 * transaction-id texts, starts a one-time rotation on the loading image, then calls
 * rechargeStatusApi if the network is available. Each reply goes to parsedata, which shows one of
 * the pending, success and failure panels and hides the other two; while the status is pending,
 * parsedata sends the next request itself. A request error, a parse error or any code other than
 * pending ends this loop.
 */
package code.Recharge;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class RecStatusActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivCart, ivMenu, ivSearch, ivHome, ivLoading;

    //textview
    TextView tvDetail, tvTxnId, tvTxnIdFailed;

    LinearLayout llPending, llSuccess, llFailure;
    RotateAnimation animRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_status);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivHome = (ImageView) findViewById(R.id.ivHomeBottom);
        ivLoading = (ImageView) findViewById(R.id.imageView16);
        tvDetail = (TextView) findViewById(R.id.textView26);
        tvTxnId = (TextView) findViewById(R.id.textView28);
        tvTxnIdFailed = (TextView) findViewById(R.id.textView30);
        llPending = (LinearLayout) findViewById(R.id.llPending);
        llSuccess = (LinearLayout) findViewById(R.id.llSuccess);
        llFailure = (LinearLayout) findViewById(R.id.llFailed);

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);

        // Builds four lines from the stored operatorName and circleName, transId, recMobile and
        // recAmount values, with the amount after a rupee sign.
        String des = AppSettings.getString("operatorName") + " - " + AppSettings.getString("circleName") + "\n" + AppSettings.getString("transId")
                + "\n" + AppSettings.getString("recMobile")
                + "\n\u20B9" + AppSettings.getString("recAmount");

        tvDetail.setText(des);
        tvTxnId.setText(AppSettings.getString("transId"));
        // The same id goes into both the success and failure panels, so either one can show it.
        tvTxnIdFailed.setText(AppSettings.getString("transId"));

        ivMenu.setImageResource(R.drawable.ic_back);
        // Passing true makes the set's DecelerateInterpolator apply to the rotation inside it, and
        // fill-after keeps the image at its end angle once the rotation stops.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // Turns the image a quarter turn anticlockwise, from 0 to -90 degrees, about its own
        // centre over 1500 ms; it runs once and does not repeat while polling goes on.
        animRotate = new RotateAnimation(0.0f, -90.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animRotate.setDuration(1500);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);
        ivLoading.startAnimation(animSet);

        // Without network the first request is never sent, so no panel is switched and polling
        // never starts.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
            rechargeStatusApi();
        } else {
            AppUtils.showErrorMessage(tvTxnId, getString(R.string.errorInternet), mActivity);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_menu:
                finish();
                break;

            default:
                break;
        }
    }


    private void rechargeStatusApi() {
        String url = "https://shop-backend.example/app/api/RechargeStatus";
        Log.v("rechargeStatusApi", url);

        // The body is {"result":{"txn_id":…}}, with the id read from AppSettings on each call.
        JSONObject jsonObject = new JSONObject();
        JSONObject innerObject = new JSONObject();
        try {
            innerObject.put("txn_id", AppSettings.getString("transId"));
            jsonObject.put("result", innerObject);
            Log.v("rechargeStatusApi", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(jsonObject)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parsedata(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        // Errors are shown over tvTxnId but nothing is retried, so the panels keep
                        // their last state.
                        if (error.getErrorCode() != 0) {
                            AppUtils.showErrorMessage(tvTxnId, String.valueOf(error.getErrorCode()), mActivity);
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            AppUtils.showErrorMessage(tvTxnId, String.valueOf(error.getErrorDetail()), mActivity);
                        }
                    }
                });
    }

    private void parsedata(JSONObject body) {
        Log.d("response ", "" + body.toString());
        try {
            JSONObject object = body.getJSONObject("ecommerce");

            // "1" means pending. The next request goes out at once with no delay, so polling only
            // stops on another code, an error, no network or the screen closing.
            if (object.getString("res_code").equals("1")) {
                //pending
                llPending.setVisibility(View.VISIBLE);
                llSuccess.setVisibility(View.GONE);
                llFailure.setVisibility(View.GONE);
                // A request already in flight still returns to parsedata, but this check stops a
                // new one being sent once the activity is closing.
                if (isFinishing()) {
                    return;
                } else if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {
                    rechargeStatusApi();
                } else {
                    AppUtils.showErrorMessage(tvTxnId, getString(R.string.errorInternet), mActivity);
                }
            } else if (object.getString("res_code").equals("2")) {
                //success
                llSuccess.setVisibility(View.VISIBLE);
                llPending.setVisibility(View.GONE);
                llFailure.setVisibility(View.GONE);
            } else {
                //  failed
                llSuccess.setVisibility(View.GONE);
                llPending.setVisibility(View.GONE);
                llFailure.setVisibility(View.VISIBLE);
                // The failure panel is shown before res_msg is read, so if res_msg is missing it
                // throws and is caught below, and the failure panel stays visible.
                AppUtils.showErrorMessage(tvTxnId, String.valueOf(object.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            // A missing ecommerce or res_code lands here before any panel changes, so whatever was
            // shown before stays on screen.
            AppUtils.showErrorMessage(tvTxnId, String.valueOf(e), mActivity);
        }

    }
}
