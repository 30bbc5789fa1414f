/*
 * Menu screen for school fees, with a back arrow in the shared header. One row opens
 * SchoolFeesActivity and the other opens SchoolHistoryActivity. Both rows and the header icons
 * share one click handler.
 */
package code.School;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class SchoolMainActivity extends BaseActivity implements View.OnClickListener {

    TextView tvHeaderText;
    ImageView ivCart;
    ImageView ivMenu;
    ImageView ivSearch;

    RelativeLayout rrRecharge,rrPayHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_main);
        // findId must follow setContentView, since it looks up views in the inflated layout.
        findId();
    }

    private void findId() {
        ivCart = (ImageView) this.findViewById(R.id.ivCart);
        ivMenu = (ImageView) this.findViewById(R.id.iv_menu);
        ivSearch = (ImageView) this.findViewById(R.id.searchmain);
        tvHeaderText = (TextView) this.findViewById(R.id.tvHeaderText);
        // This layout reuses the ids rrRecharge and rrHistory; onClick below switches on them.
        rrRecharge = (RelativeLayout) this.findViewById(R.id.rrRecharge);
        rrPayHistory = (RelativeLayout) this.findViewById(R.id.rrHistory);

        // Hides cart and search but keeps their space. The menu icon becomes a back arrow whose
        // click finishes this screen.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);

        tvHeaderText.setText(getString(R.string.schoolFees));

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rrRecharge.setOnClickListener(this);
        rrPayHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Cart and search reach the default branch and do nothing.
        switch (view.getId()) {
            case R.id.rrRecharge:
                startActivity(new Intent(getBaseContext(), SchoolFeesActivity.class));
                break;
            case R.id.rrHistory:
                startActivity(new Intent(getBaseContext(), SchoolHistoryActivity.class));
                break;
            case R.id.iv_menu:
                finish();
                break;
            default:
                break;
        }
    }
}
