/*
 * Menu screen for recharges, with a back arrow in the shared header. It offers two rows: one opens
 * RechargeActivity and the other opens RecHistoryActivity. Both rows and the header icons share
 * one click handler.
 */
package code.Recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class RechargeMainActivity extends BaseActivity implements View.OnClickListener {

    TextView tvHeaderText;
    ImageView ivCart;
    ImageView ivMenu;
    ImageView ivSearch;

    RelativeLayout rrRecharge,rrRecHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_main);
        // findId must follow setContentView, since it looks up views in the inflated layout.
        findId();
    }

    private void findId() {
        ivCart = (ImageView) this.findViewById(R.id.ivCart);
        ivMenu = (ImageView) this.findViewById(R.id.iv_menu);
        ivSearch = (ImageView) this.findViewById(R.id.searchmain);
        tvHeaderText = (TextView) this.findViewById(R.id.tvHeaderText);
        rrRecharge = (RelativeLayout) this.findViewById(R.id.rrRecharge);
        rrRecHistory = (RelativeLayout) this.findViewById(R.id.rrHistory);

        // Hides cart and search but keeps their space. The menu icon becomes a back arrow whose
        // click finishes this screen.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);

        tvHeaderText.setText(getString(R.string.recharge));

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rrRecharge.setOnClickListener(this);
        rrRecHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Cart and search reach the default branch and do nothing.
        switch (view.getId()) {
            case R.id.rrRecharge:
                startActivity(new Intent(getBaseContext(), RechargeActivity.class));
                break;
            case R.id.rrHistory:
                startActivity(new Intent(getBaseContext(), RecHistoryActivity.class));
                break;
            case R.id.iv_menu:
                finish();
                break;
            default:
                break;
        }
    }
}
