package code.Common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsBroadcastReceiverTest {

    private final List<String> calls = new ArrayList<>();

    private void receive(int statusCode, String message) {
        SmsBroadcastReceiver receiver = new SmsBroadcastReceiver();
        receiver.setOnOtpListeners(new OtpReceivedInterface() {
            @Override
            public void onOtpReceived(String otp) {
                calls.add("otp:" + otp);
            }

            @Override
            public void onOtpTimeout() {
                calls.add("timeout");
            }
        });
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        if (message != null) {
            intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        }
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void successHandsTheMessageToTheListener() {
        receive(CommonStatusCodes.SUCCESS, "Dear User, Your OTP is: 4821");
        assertEquals(1, calls.size());
        assertEquals("otp:Dear User, Your OTP is: 4821", calls.get(0));
    }

    @Test
    public void timeoutTellsTheListener() {
        receive(CommonStatusCodes.TIMEOUT, null);
        assertEquals(1, calls.size());
        assertEquals("timeout", calls.get(0));
    }
}
