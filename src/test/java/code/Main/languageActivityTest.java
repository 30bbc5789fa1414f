/*
 * Checks the language picker: each choice is stored in AppSettings and starts DashboardActivity.
 * The helper builds that dashboard and reads the locale language of its resources. The
 * second-language row stores "ur" and languageValue "2". radiobtn1 then stores "En", gives a
 * dashboard in "en", and stores sailjsa with its own name as the value.
 */
package code.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import code.Dashboard.DashboardActivity;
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

@RunWith(RobolectricTestRunner.class)
public class languageActivityTest {

    /** Opens the Dashboard the language screen started and answers the language its texts are in. */
    private String dashboardLanguage(Intent next) {
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from the captured intent, so its own setup applies the stored
        // language.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Locale.getLanguage gives a lowercase code, so the stored "En" is read here as "en".
        return dashboard.getResources().getConfiguration().locale.getLanguage();
    }

    @Before
    public void setUp() {
        Ui.server();
    }

    @After
    public void tearDown() {
        Ui.settle();
    }

    @Test
    public void eachChoiceIsStoredAndOpensTheDashboardInThatLocale() {
        languageActivity language = Robolectric.buildActivity(languageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), languageActivity.class)).setup().get();

        language.findViewById(R.id.rQrecondLanguage).performClick();
        assertEquals("ur", dashboardLanguage(Screens.next(language)));
        // The screen finishes after a choice, yet the same instance is clicked again below.
        assertTrue(language.isFinishing());
        assertEquals("ur", AppSettings.getString("language_code"));
        assertEquals("2", AppSettings.getString("languageValue"));

        language.findViewById(R.id.radiobtn1).performClick();
        assertEquals("en", dashboardLanguage(Screens.next(language)));
        assertEquals("En", AppSettings.getString("language_code"));
        assertEquals("sailjsa", AppSettings.getString("sailjsa"));
    }
}
