/*
 * Opens each of the five information pages in turn with an explicit intent. For each one it checks
 * that the screen's texts include the page title and the body string resource, then taps iv_menu
 * and expects the page to be finishing.
 */
package code.Main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mylenses.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The five information pages the Dashboard menu opens: About, FAQ, Privacy Policy, Terms and Return Policy. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void eachInfoPageShowsItsTextAndBackClosesIt() {
        // Each row holds the screen class, the title it must show and the string resource of its
        // body text.
        Object[][] pages = {
                {AboutActivity.class, "AboutUs", R.string.main_about_text},
                {FAQActivity.class, "FAQ", R.string.main_faq_text},
                {PrivacyActivity.class, "Privacy Policy", R.string.main_privacy_text},
                {TermsActivity.class, "Terms & Condition", R.string.main_terms_text},
                {ReturnPolicy.class, "Return Policy", R.string.main_return_policy_text}};
        for (Object[] page : pages) {
            // asSubclass narrows the stored class so buildActivity accepts it. A class that is not
            // an Activity would throw here.
            Class<? extends Activity> screen = ((Class<?>) page[0]).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            List<String> texts = Screens.texts(shown);
            // The failure message is the whole list of texts, so a mismatch shows what the screen
            // did show.
            assertTrue(texts.toString(), texts.contains(page[1]));
            assertTrue(texts.contains(shown.getString((Integer) page[2])));

            shown.findViewById(R.id.iv_menu).performClick();
            // The class name in the message tells which page failed to close.
            assertTrue(screen.getName(), shown.isFinishing());
        }
    }
}
