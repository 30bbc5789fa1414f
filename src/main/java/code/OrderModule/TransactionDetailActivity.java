/*
 * Shows the details of one transaction, all read from the launching Intent's string extras, with a
 * back icon that finishes the screen. initialise looks up the views, hides cart and search, turns
 * the "status" code into a coloured label, and formats the amount extras with a rupee sign. The
 * "status", "wallet_used_amount" and "payment_amount" extras must be present, because their values
 * are dereferenced directly.
 */
package code.OrderModule;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class TransactionDetailActivity extends BaseActivity implements View.OnClickListener {

    ImageView ivCart, ivMenu, ivSearch;
    TextView tvHeaderText, tvOrderId, tvDate, tvDetail, tvAmount, tvStatus, tvWallet, tvPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        initialise();
    }

    private void initialise() {

        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);
        tvOrderId = (TextView) findViewById(R.id.textView23);
        tvDate = (TextView) findViewById(R.id.textView24);
        tvDetail = (TextView) findViewById(R.id.textView27);
        tvAmount = (TextView) findViewById(R.id.textView28);
        tvStatus = (TextView) findViewById(R.id.tvStatusValue);
        tvWallet = (TextView) findViewById(R.id.textView32);
        tvPayment = (TextView) findViewById(R.id.textView34);

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // INVISIBLE keeps the space these icons take in the header, unlike GONE.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);
        ///////////////////////Status////////////////////////
        if (getIntent().getStringExtra("status").equalsIgnoreCase("1")) {
            tvStatus.setText("Pending");
            tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
        } else if (getIntent().getStringExtra("status").equalsIgnoreCase("2")) {
            tvStatus.setText("Success");
            tvStatus.setTextColor(Color.parseColor("#4CAF50"));
        } else if (getIntent().getStringExtra("status").equalsIgnoreCase("3")) {
            tvStatus.setText("Failed");
            tvStatus.setTextColor(Color.parseColor("#ee383e"));
        } else if (getIntent().getStringExtra("status").equalsIgnoreCase("4")) {
            tvStatus.setText("Refund");
            tvStatus.setTextColor(Color.parseColor("#4CAF50"));
        }
        // Both "Null" and "0" are matched ignoring case and shown as "₹ 0". Any other value is
        // shown as it is; for example "150" becomes "₹ 150", and "0.00" stays "₹ 0.00".
        if (getIntent().getStringExtra("wallet_used_amount").equalsIgnoreCase("Null") ||
                getIntent().getStringExtra("wallet_used_amount").equalsIgnoreCase("0")) {
            tvWallet.setText("₹ 0");
        } else {
            tvWallet.setText("₹ " + getIntent().getStringExtra("wallet_used_amount"));
        }
        if (getIntent().getStringExtra("payment_amount").equalsIgnoreCase("Null") ||
                getIntent().getStringExtra("payment_amount").equalsIgnoreCase("0")) {
            tvPayment.setText("₹ 0");
        } else {
            tvPayment.setText("₹ " + getIntent().getStringExtra("payment_amount"));
        }

        tvHeaderText.setText(getString(R.string.invoice));

        // The remaining extras are shown without checks. A missing "recharge_amount" would show "₹
        // null", because string concatenation turns a null into "null".
        tvOrderId.setText(getIntent().getStringExtra("txn_no"));

        tvDate.setText(getIntent().getStringExtra("add_date"));

        tvDetail.setText("Order Placed");

        tvAmount.setText("₹ " + getIntent().getStringExtra("recharge_amount"));
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled here. The cart and search icons are registered but hidden,
        // and their clicks fall through this switch.
        switch (view.getId()) {
            case R.id.iv_menu: {
                finish();
                break;
            }
        }
    }


}
