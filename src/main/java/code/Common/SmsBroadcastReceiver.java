/*
 * Routes the SMS Retriever result broadcast to the listener given through setOnOtpListeners, by
 * the status code in the intent extras. The listener must be set before a broadcast arrives, as
 * onReceive calls it without a check.
 */
package code.Common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast: a retrieved message goes to onOtpReceived, the end of the
 * wait without a message to onOtpTimeout.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private OtpReceivedInterface otpReceivedInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceivedInterface) {
        this.otpReceivedInterface = otpReceivedInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // The whole message text is passed on; picking the code out of it is left to the
                // listener.
                otpReceivedInterface.onOtpReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            // Status codes other than success and timeout are ignored.
            case CommonStatusCodes.TIMEOUT:
                otpReceivedInterface.onOtpTimeout();
                break;
        }
    }
}
