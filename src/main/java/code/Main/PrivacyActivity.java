/*
 * Shows the privacy policy screen with the shared header reused: a back icon in the menu slot,
 * search and cart hidden, and a white title. Tapping the back icon finishes the activity; no other
 * view gets a click listener.
 */
package code.Main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivMenu, ivSearch, ivCart;
    RelativeLayout rrAbout;
    TextView tvHeaderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById();
        setListener();
    }

    private void setListener() {
        ivMenu.setOnClickListener(this);

    }

    /**
     * A no-argument overload of Activity.findViewById; the calls inside pass an id, so they reach
     * the framework lookup rather than this method.
     */
    private void findViewById() {
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        tvHeaderText = findViewById(R.id.tvHeaderText);

        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setText("Privacy Policy");
        tvHeaderText.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
        }
    }
}
