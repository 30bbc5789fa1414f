/*
 * Shows the static terms screen from activity_terms. It reuses the shared header, with a back
 * arrow in place of the menu icon, the search and cart icons hidden and a white "Terms &
 * Condition" title; tapping the arrow finishes the activity.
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

public class TermsActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rrAbout;
    TextView tvHeaderText;
    ImageView ivMenu, ivSearch, ivCart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        findViewById();
        setListener();
    }
    private void setListener() {
        ivMenu.setOnClickListener(this);
    }
    /*
     * find Ids in xml file
     */
    private void findViewById() {
        // This no-argument overload must run after setContentView, or every lookup returns null.
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setText("Terms & Condition");
        tvHeaderText.setTextColor(Color.WHITE);

    }

    @Override
    public void onClick(View view) {
        // Only iv_menu is given this listener, so the back arrow is the only case.
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;


        }
    }
}
