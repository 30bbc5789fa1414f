/*
 * Shows one of six policy texts in a plain screen with a back header. The static
 * PoliciesActivity.status must be set before this screen opens, since initialise reads it once to
 * pick the header and the body text; back finishes the screen.
 */
package code.Account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivMenu, ivSearch, ivCart;
    TextView tvHeaderText, tvPolicyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initialise();
    }

    /**
     * Header setup matches the other account screens: back arrow, search and cart hidden, white
     * title.
     */
    private void initialise() {
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        tvHeaderText = findViewById(R.id.tvHeaderText);
        tvPolicyText = findViewById(R.id.tvPolicyText);
        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        // PoliciesActivity.status names the row that opened this screen
        switch (PoliciesActivity.status) {
            case 1:
                tvHeaderText.setText(R.string.termsAndPrivacyPolicy);
                tvPolicyText.setText(R.string.account_terms_text);
                break;
            case 2:
                tvHeaderText.setText(R.string.cancellationPolicy);
                tvPolicyText.setText(R.string.account_cancellation_text);
                break;
            case 3:
                tvHeaderText.setText(R.string.returnPolicy);
                tvPolicyText.setText(R.string.account_return_text);
                break;
            case 4:
                tvHeaderText.setText("Refund Policy");
                tvPolicyText.setText(R.string.account_refund_text);
                break;
            case 5:
                tvHeaderText.setText("Shipping Policy");
                tvPolicyText.setText(R.string.account_shipping_text);
                break;
            case 6:
                tvHeaderText.setText("User Agreement");
                tvPolicyText.setText(R.string.account_agreement_text);
                break;
        }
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
