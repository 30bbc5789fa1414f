/*
 * Shows a two-choice language picker and saves the user's pick. onCreate inflates the layout and
 * calls the no-argument findViewById, which wires every clickable view to this class's onClick and
 * sets which radio button starts checked from the stored "sailjsa" value. Tapping either language
 * row or its radio button writes "language_code" and "sailjsa" to AppSettings (the second language
 * also writes "languageValue"), calls AppUtils.SettingLanguage, opens DashboardActivity and
 * finishes this screen.
 */
package code.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import code.Dashboard.DashboardActivity;
import code.Database.AppSettings;
import code.utils.AppUtils;
import code.view.BaseActivity;

import com.mylenses.android.R;

/**
 * Lets the user switch between two languages. The choice is saved in AppSettings and the dashboard
 * is then opened again, and this screen finishes.
 */
public class languageActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivDrop, ivMenu;
    TextView ivLogo;
    RadioButton radioButton, radioButton1, radioButton2;
    RelativeLayout rrSecondLanguage, rrFirstLanguage;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language2);
        findViewById();
    }

    /**
     * This takes no argument, so it is an overload: the calls inside that pass an id still reach
     * the framework's findViewById(int). All five click targets share the activity's onClick,
     * which tells them apart by view id.
     */
    private void findViewById() {
        scrollView = (ScrollView) findViewById(R.id.scroll_side_menu);
        ivMenu = (ImageView) findViewById(R.id.iv_menus);
        ivLogo = (TextView) findViewById(R.id.iv_logo);
        rrFirstLanguage = (RelativeLayout) findViewById(R.id.rrfirstLanguage);
        rrSecondLanguage = (RelativeLayout) findViewById(R.id.rQrecondLanguage);
        radioButton1 = (RadioButton) findViewById(R.id.radiobtn1);
        radioButton2 = (RadioButton) findViewById(R.id.radiobtn2);
        rrSecondLanguage.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton1.setOnClickListener(this);
        rrFirstLanguage.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivLogo.setText(getString(R.string.language));
        // When "sailjsa" has never been stored, the value logged here is also the value compared
        // below. So the first-use check state depends on what AppSettings.getString returns for a
        // missing key.
        Log.v("averyyyy", AppSettings.getString("sailjsa"));

        // The stored "sailjsa" flag tells which language radio is checked
        if (AppSettings.getString("sailjsa").equalsIgnoreCase("sailjsa")) {
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);

        } else {
            radioButton2.setChecked(true);
            radioButton1.setChecked(false);

        }
    }

    @Override
    public void onClick(View view) {
        // The four language cases come in pairs: the second-language row and radiobtn2 run the
        // same steps, and so do the first-language row and radiobtn1. A change to one of a pair
        // must be copied to the other.
        switch (view.getId()) {
            case R.id.iv_menus:
                // The back icon closes the screen without writing any setting, so the stored
                // language stays as it was.
                finish();
                break;
            case R.id.rQrecondLanguage:
                radioButton1.setChecked(false);
                AppSettings.putString("language_code", "ur");
                // Only the second-language cases write "languageValue". The first-language cases
                // leave its earlier value in place.
                AppSettings.putString("languageValue", "2");
                // Any value other than "sailjsa" makes findViewById check the second radio button
                // the next time this screen opens.
                AppSettings.putString("sailjsa", "Avery");
                // The settings are written before this call, so SettingLanguage sees the new
                // "language_code" when it runs.
                AppUtils.SettingLanguage(mActivity);
                startActivity(new Intent(mActivity, DashboardActivity.class));
                // Finishing removes this screen from the back stack, so pressing back on the
                // dashboard does not return here.
                finish();

                break;
            case R.id.radiobtn1:

                radioButton2.setChecked(false);

                AppSettings.putString("language_code", "En");

                AppSettings.putString("sailjsa", "sailjsa");

                AppUtils.SettingLanguage(mActivity);
                startActivity(new Intent(mActivity, DashboardActivity.class));
                finish();
                break;
            case R.id.radiobtn2:
                radioButton1.setChecked(false);
                AppSettings.putString("language_code", "ur");
                AppSettings.putString("languageValue", "2");
                AppSettings.putString("sailjsa", "Avery");
                AppUtils.SettingLanguage(mActivity);
                startActivity(new Intent(mActivity, DashboardActivity.class));
                finish();
                break;
            case R.id.rrfirstLanguage:
                radioButton2.setChecked(false);
                AppSettings.putString("language_code", "En");
                AppSettings.putString("sailjsa", "sailjsa");
                AppUtils.SettingLanguage(mActivity);
                startActivity(new Intent(mActivity, DashboardActivity.class));
                finish();
                break;

        }
    }

}
