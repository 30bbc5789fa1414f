/*
 * Tests the OTP screen using the intent the login screen starts for one fixed mobile number. Each
 * test therefore begins with a registration on the test server and an SMS that holds the code. A
 * correct code must reach the dashboard and store verified "1", the mobile and a referralId.
 * Further tests cover the resend link after the countdown, a code filled from an SMS Retriever
 * broadcast, the receiver count after a second screen is destroyed, and the messages for empty and
 * wrong codes.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.Ui;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.mylenses.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationActivityTest {

    /**
     * One number for the whole class; setUp registers it again before each test.
     */
    private static final String MOBILE = "9876500031";
    private OtpVerificationActivity otp;

    /** Signs in on the Login screen and opens the OTP screen it starts. */
    @Before
    public void setUp() {
        Ui.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(MOBILE);
        login.findViewById(R.id.btn_signIn).performClick();
        Intent toOtp = Screens.awaitNext(login, 20000);
        // The OTP screen is built from the exact intent captured from login, so it gets whatever
        // extras login put on it.
        otp = Robolectric.buildActivity(OtpVerificationActivity.class, toOtp).setup().get();
    }

    @After
    public void tearDown() {
        Ui.settle();
    }

    private String smsCode() {
        // Strips the fixed SMS prefix, so "Dear User, Your OTP is: 4821" gives "4821".
        return ShopApi.lastSms(MOBILE).substring("Dear User, Your OTP is: ".length());
    }

    private void submit(String code) {
        ((EditText) otp.findViewById(R.id.edOtp)).setText(code);
        otp.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theSentCodeVerifiesLoadsTheProfileAndOpensTheDashboard() throws Exception {
        submit(smsCode());

        Intent next = Screens.awaitNext(otp, 20000);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(otp.isFinishing());
        assertEquals("1", AppSettings.getString("verified"));
        assertEquals(MOBILE, AppSettings.getString("mobile"));
        String userId = ShopApi.userIdOf(MOBILE);
        // The expected referral id is "REF" plus 1000 plus the numeric user id; for user id 7 that
        // is "REF1007".
        assertEquals("REF" + (1000 + Integer.parseInt(userId)), AppSettings.getString("referralId"));
        assertEquals("1", ShopApi.user(userId).getString("verified"));
    }

    @Test
    public void resendAfterTheCountdownAsksForANewCodeAndRestartsIt() {
        TextView timer = otp.findViewById(R.id.tvTimer);
        View resend = otp.findViewById(R.id.tvResend);
        assertEquals(View.GONE, resend.getVisibility());
        // After 61 seconds of idling, resend must be visible and the timer hidden.
        Ui.idle(61000);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        resend.performClick();

        // The resend link must hide again once the new code is requested.
        assertTrue(Ui.waitUntil(() -> resend.getVisibility() == View.GONE, 20000));
        Ui.idle(2000);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Two seconds into the restarted countdown the label must start with "0:5", for example
        // "0:58", and the full text is the failure message.
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("0:5"));
        assertTrue(ShopApi.lastSms(MOBILE).matches("Dear User, Your OTP is: \\d{4}"));
    }

    @Test
    public void theRetrievedSmsFillsTheCode() {
        // Builds the broadcast the SMS Retriever API sends: a SUCCESS status and the last SMS as
        // the message.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, ShopApi.lastSms(MOBILE));
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Ui.idle(500);

        assertEquals(smsCode(), ((EditText) otp.findViewById(R.id.edOtp)).getText().toString());
    }

    @Test
    public void aScreenOpenedAgainAndClosedStopsListeningForTheSms() {
        // A second screen for the same intent is created and destroyed while otp stays open.
        Robolectric.buildActivity(OtpVerificationActivity.class, otp.getIntent()).setup().destroy();

        // Exactly one receiver must be left for SMS_RETRIEVED_ACTION after the second screen is
        // destroyed, with otp still open.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).size());
    }

    @Test
    public void anEmptyOrWrongCodeShowsItsMessage() {
        submit("");
        Ui.idle(500);
        assertTrue(Screens.texts(otp).contains(otp.getString(R.string.errorOTP)));

        // Picks a code that always differs from the sent one: "4321" when the sent code is "1234",
        // otherwise "1234".
        submit(smsCode().equals("1234") ? "4321" : "1234");
        assertTrue(Ui.waitUntil(() -> Screens.texts(otp).contains("Invalid OTP"), 20000));
        assertEquals("0", AppSettings.getString("verified"));
        assertNull(Screens.next(otp));
    }
}
