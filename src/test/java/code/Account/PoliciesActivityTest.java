/*
 * Robolectric test of the policies menu reached from the account screen's policies row. Each of
 * the six rows opens UserAgreementActivity; the test builds that page from the started Intent and
 * checks its header title and body text, then checks that the header's iv_menu icon finishes the
 * page.
 */
package code.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mylenses.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoliciesActivityTest {

    @Test
    public void eachRowOpensTheTextOfItsPolicy() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.rrPolicies).performClick();
        PoliciesActivity policies = Robolectric.buildActivity(PoliciesActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();

        // rows, titles and texts are parallel arrays matched by index, so adding a policy row
        // means adding its title and text string at the same position.
        int[] rows = {R.id.rrTandC, R.id.rrPolicy, R.id.rrReturn, R.id.rrRefund, R.id.rQrhipping, R.id.rrAgreement};
        String[] titles = {"Terms and Privacy Policy", "Cancellation Policy", "Return Policy", "Refund Policy",
                "Shipping Policy", "User Agreement"};
        int[] texts = {R.string.account_terms_text, R.string.account_cancellation_text, R.string.account_return_text,
                R.string.account_refund_text, R.string.account_shipping_text, R.string.account_agreement_text};
        for (int i = 0; i < rows.length; i++) {
            policies.findViewById(rows[i]).performClick();
            Intent next = shadowOf(policies).getNextStartedActivity();
            assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
            // Each Intent builds its own page, so a title or text from an earlier row cannot carry
            // over.
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvHeaderText)).getText().toString());
            // The expected text comes from the string resource, so the check holds for whatever
            // the resource contains.
            assertEquals(page.getString(texts[i]), ((TextView) page.findViewById(R.id.tvPolicyText)).getText().toString());
            // On this page iv_menu acts as the back button.
            page.findViewById(R.id.iv_menu).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
