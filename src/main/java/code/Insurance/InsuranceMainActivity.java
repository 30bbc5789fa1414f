/*
 * Reuses the recharge screen layout as the insurance entry screen, replacing its header and four
 * labels with insurance strings after the layout is inflated. The shared header is adjusted so
 * that only the back arrow stays visible. Every click listener is this activity, and onClick
 * dispatches on view id: the first row opens InsuranceActivity and the arrow closes the screen.
 */
package code.Insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class InsuranceMainActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivCart, ivMenu, ivSearch;
    TextView tvHeaderText, tvH1, tvH2, tvH3, tvH4;
    RelativeLayout rrRecharge, rrRecHistory;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // findId must run after setContentView, because findViewById returns null until a layout
        // is set.
        setContentView(R.layout.activity_recharge_main);
        findId();
    }

    private void findId() {
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvH1 = (TextView) findViewById(R.id.textView2);
        tvH2 = (TextView) findViewById(R.id.tvH2);
        tvH3 = (TextView) findViewById(R.id.tv2);
        tvH4 = (TextView) findViewById(R.id.tvH4);
        rrRecharge = (RelativeLayout) findViewById(R.id.rrRecharge);
        rrRecHistory = (RelativeLayout) findViewById(R.id.rrHistory);
        // The header's cart and search icons are hidden, and the menu icon becomes a back arrow;
        // its click is mapped to finish in onClick.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        tvHeaderText.setText(getString(R.string.insurancePolicy));
        tvH1.setText(getString(R.string.insurance));
        tvH2.setText(getString(R.string.insurancePay));
        tvH3.setText(getString(R.string.insuranceHistory));
        tvH4.setText(getString(R.string.insuranceAll));
        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // Both rows and all three header icons share this one listener, so any new clickable view
        // needs its own case in onClick.
        rrRecharge.setOnClickListener(this);
        rrRecHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rrRecharge:
                // This activity is not finished here, so pressing back in InsuranceActivity
                // returns to this list.
                startActivity(new Intent(getBaseContext(), InsuranceActivity.class));
                break;
            case R.id.iv_menu:
                finish();
                break;
            case R.id.rrHistory:

                break;
        }

    }
}
