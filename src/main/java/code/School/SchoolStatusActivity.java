/*
 * Shows whether a stored recharge transaction went through. On create it hides the cart and search
 * icons, turns the menu icon into a back button and plays a one-off rotation on the loading image,
 * then calls rechargeStatusApi if the network is up. rechargeStatusApi posts the transaction id
 * and hands the JSON reply to parsedata. parsedata shows one of three panels: pending, success or
 * failed. A pending reply starts another request as soon as it is handled, so polling continues
 * until another code, a lost connection or an error arrives. Every error message is shown through
 * AppUtils.showErrorMessage, anchored on tvTxnId.
 */
package code.School;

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

/**
 * Only the menu icon has a case in onClick, so the cart and search icons do nothing when clicked,
 * even though they are registered.
 */
public class SchoolStatusActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivMenu,ivHome,ivSearch,ivCart,ivLoading;
    TextView tvDetail,tvTxnId,tvTxnIdFailed;
    RotateAnimation animRotate;

    LinearLayout llPending,llSuccess,llFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_status);

        ivCart = (ImageView)findViewById(R.id.ivCart);
        ivMenu = (ImageView)findViewById(R.id.iv_menu);
        ivSearch = (ImageView)findViewById(R.id.searchmain);
        ivHome = (ImageView)findViewById(R.id.ivHomeBottom);
        ivLoading = (ImageView)findViewById(R.id.imageView16);
        tvDetail = (TextView)findViewById(R.id.textView26);
        tvTxnId = (TextView)findViewById(R.id.textView28);
        tvTxnIdFailed = (TextView)findViewById(R.id.textView30);

        llPending = (LinearLayout)findViewById(R.id.llPending);
        llSuccess = (LinearLayout)findViewById(R.id.llSuccess);
        llFailure = (LinearLayout)findViewById(R.id.llFailed);


        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // Cart and search stay registered as click targets but are hidden, so only the back icon
        // can be tapped.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);

        ivMenu.setImageResource(R.drawable.ic_back);

        // The true argument makes every child share the set's decelerating interpolator. The fill
        // flags keep the image at its final angle once the animation ends.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        set.setFillEnabled(true);

        // The image turns from 0 to -90 degrees, a quarter turn anticlockwise, about its own
        // centre (0.5 of its width and height). It runs once over 1500 ms, since no repeat count
        // is set.
        animRotate = new RotateAnimation(0.0f, -90.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animRotate.setDuration(1500);
        animRotate.setFillAfter(true);
        set.addAnimation(animRotate);

        ivLoading.startAnimation(set);


        // Without a connection no request is made, and only the internet error is shown.
        if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {

            rechargeStatusApi();
        }else {
            AppUtils.showErrorMessage(tvTxnId, getString(R.string.errorInternet), mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    /**
     * The request body is {"result":{"txn_id":<transId from AppSettings>}}. The reply goes to
     * parsedata on success, or to onError.
     */
    private void rechargeStatusApi() {
        String url="https://shop.example/app/api/RechargeStatus";
        Log.v("rechargeStatusApi", url);
        JSONObject params = new JSONObject();
        JSONObject result = new JSONObject();

        // If building the JSON fails, the trace is printed and the request is still sent with
        // whatever was put so far.
        try {
            result.put("txn_id", AppSettings.getString("transId"));
            params.put("result", result);
            Log.v("rechargeStatusApi", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(params)
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                parsedata(response);
            }

            @Override
            public void onError(ANError error) {

                // A non-zero code is the server's HTTP status and is shown to the user. Zero means
                // no response was received, so the error detail is shown instead.
                if (error.getErrorCode() != 0) {
                    // received error from server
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

    /**
     * Expects an "ecommerce" object whose "res_code" is "1" for pending, "2" for success, or
     * anything else for failure. On failure its "res_msg" is shown.
     */
    private void parsedata(JSONObject response) {

        Log.d("response ", response.toString());
        try {
            JSONObject object = response.getJSONObject("ecommerce");

            // A missing "ecommerce" or "res_code" throws, and the catch below shows the exception
            // text while the panels keep their previous state.
            if(object.getString("res_code").equals("1"))
            {
                llPending.setVisibility(View.VISIBLE);
                llSuccess.setVisibility(View.GONE);
                llFailure.setVisibility(View.GONE);

                // still pending: ask for the status again
                if (SimpleHTTPConnection.isNetworkAvailable(mActivity)) {

                    // This is a new asynchronous request, not a nested call, so repeated pending
                    // replies do not grow the stack. Each one triggers another request with no
                    // delay.
                    rechargeStatusApi();
                }else {
                    AppUtils.showErrorMessage(tvTxnId, getString(R.string.errorInternet), mActivity);
                }


            }else if(object.getString("res_code").equals("2"))
            {
                llSuccess.setVisibility(View.VISIBLE);
                llPending.setVisibility(View.GONE);
                llFailure.setVisibility(View.GONE);


            }else
            {
                llSuccess.setVisibility(View.GONE);
                llPending.setVisibility(View.GONE);
                llFailure.setVisibility(View.VISIBLE);

                // getString throws if "res_msg" is absent, which sends control to the catch and
                // shows the exception text instead.
                AppUtils.showErrorMessage(tvTxnId, String.valueOf(object.getString("res_msg")), mActivity);
            }

        } catch (Exception e) {
            AppUtils.showErrorMessage(tvTxnId, String.valueOf(e), mActivity);

        }
    }
}
