/*
 * Checks the login form against the test server started in setUp. A mobile number with a referral
 * must start OTP verification and store userId, verified "0", the mobile and the referral in
 * AppSettings. It must also save the referral on the server's user and send an SMS with a
 * four-digit OTP. An empty, five-digit or trailing-space number must open no screen and create no
 * user.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import code.Database.AppSettings;
import code.Ui;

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
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        Ui.server();
        // The activity gets an explicit intent naming itself, and setup() takes it through create,
        // start and resume.
        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        Ui.settle();
    }

    /**
     * Fills both fields before clicking; an empty referral is allowed.
     */
    private void signIn(String mobile, String referral) {
        ((EditText) login.findViewById(R.id.et_user)).setText(mobile);
        ((EditText) login.findViewById(R.id.edRefer)).setText(referral);
        login.findViewById(R.id.btn_signIn).performClick();
    }

    @Test
    public void aMobileNumberWithReferralRegistersAndOpensTheOtpScreen() throws Exception {
        signIn("9876500021", "REF1001");

        // awaitNext passes over started intents for other packages, so a permission prompt is not
        // taken as the next screen.
        Intent next = Screens.awaitNext(login, 20000);
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        String userId = ShopApi.userIdOf("9876500021");
        assertEquals(userId, AppSettings.getString("userId"));
        assertEquals("0", AppSettings.getString("verified"));
        assertEquals("9876500021", AppSettings.getString("mobile"));
        assertEquals("REF1001", AppSettings.getString("referral"));
        assertEquals("REF1001", ShopApi.user(userId).getString("referral"));
        assertTrue(ShopApi.lastSms("9876500021").matches("Dear User, Your OTP is: \\d{4}"));
    }

    @Test
    public void anEmptyOrShortNumberShowsItsMessage() {
        signIn("", "");
        Ui.idle(500);
        assertTrue(Screens.texts(login).contains(login.getString(R.string.errorMobileNumber)));

        signIn("98765", "");
        Ui.idle(500);
        assertTrue(Screens.texts(login).contains(login.getString(R.string.errorProperMobileNumber)));
        assertNull(Screens.next(login));
        assertNull(ShopApi.userIdOf("98765"));

        // Nine digits and a space make ten characters but not ten digits; the test checks that no
        // screen opens and no user exists for the nine-digit number.
        signIn("987650002 ", "");
        // A longer idle than the earlier cases gives a request time to be sent and answered if the
        // screen started one.
        Ui.idle(2000);
        assertNull(Screens.next(login));
        assertNull(ShopApi.userIdOf("987650002"));
    }
}
