package code.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import code.Database.AppSettings;
import code.Database.DatabaseController;

/**
 * Base of the app's screens. mActivity is the screen in front: it is set before a subclass's
 * onCreate body runs and again each time a screen comes back to the front.
 */
public class BaseActivity extends AppCompatActivity {

    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        new AppSettings(this);
        DatabaseController.init(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity = this;
    }
}
