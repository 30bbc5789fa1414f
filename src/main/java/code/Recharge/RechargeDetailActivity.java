/*
 * Shows the details of one transaction, all taken from string extras on the launching Intent. The
 * sender must put every extra read here: status, wallet_used_amount, payment_amount, txn_no,
 * add_date, desc and recharge_amount. The status code picks a label and colour. The wallet and
 * payment amounts fall back to "₹ 0", and the other values are shown as they arrive. The header's
 * menu icon becomes a back arrow that closes the screen.
 */
package code.Recharge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class RechargeDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvOrderId,tvDate,tvDetail,tvAmount,tvStatus,tvWallet,tvPayment;
    TextView tvHeaderText;
    ImageView ivCart;
    ImageView ivMenu;
    ImageView ivSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        // Runs after setContentView because every findViewById in initialise looks up views in the
        // layout that call has just inflated.
        initialise();
    }

    private void initialise() {

        ivCart = (ImageView) this.findViewById(R.id.ivCart);
        ivMenu = (ImageView) this.findViewById(R.id.iv_menu);
        ivSearch = (ImageView) this.findViewById(R.id.searchmain);
        tvHeaderText = (TextView) this.findViewById(R.id.tvHeaderText);

        tvOrderId = (TextView) this.findViewById(R.id.textView23);
        tvDate = (TextView) this.findViewById(R.id.textView24);
        tvDetail = (TextView) this.findViewById(R.id.textView27);
        tvAmount = (TextView) this.findViewById(R.id.textView28);
        tvStatus = (TextView) this.findViewById(R.id.tvStatusValue);
        tvWallet = (TextView) this.findViewById(R.id.textView32);
        tvPayment = (TextView) this.findViewById(R.id.textView34);

        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // The shared header is reused. Cart and search are hidden with INVISIBLE, so they keep
        // their space, and the menu icon becomes a back arrow handled by onClick.
        ivCart.setVisibility(View.INVISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        ivMenu.setImageResource(R.drawable.ic_back);

        // Status codes are compared as strings: "1" gives Pending in amber, "2" Success in green,
        // "3" Failed in red and "4" Refund in green. Any other value leaves the layout's default
        // text and colour. "#eeffaa00" has eight digits, so its first byte is alpha.
        if(getIntent().getStringExtra("status").equalsIgnoreCase("1")){
            tvStatus.setText("Pending");
            tvStatus.setTextColor(Color.parseColor("#eeffaa00"));
        }else if(getIntent().getStringExtra("status").equalsIgnoreCase("2")){
            tvStatus.setText("Success");
            tvStatus.setTextColor(Color.parseColor("#4CAF50"));
        }else if(getIntent().getStringExtra("status").equalsIgnoreCase("3")){
            tvStatus.setText("Failed");
            tvStatus.setTextColor(Color.parseColor("#ee383e"));
        }else if(getIntent().getStringExtra("status").equalsIgnoreCase("4")){
            tvStatus.setText("Refund");
            tvStatus.setTextColor(Color.parseColor("#4CAF50"));
        }

        // Both checks ignore case. For example, "null" or "NULL" shows "₹ 0", "0" shows "₹ 0" and
        // "150" shows "₹ 150". A value such as "0.00" does not equal "0", so it is shown as "₹
        // 0.00".
        if(!getIntent().getStringExtra("wallet_used_amount").equalsIgnoreCase("Null")) {
            if(!getIntent().getStringExtra("wallet_used_amount").equalsIgnoreCase("0")) {
                tvWallet.setText("₹ " + getIntent().getStringExtra("wallet_used_amount"));
            }else{
                tvWallet.setText("₹ 0");
            }
        }else{
            tvWallet.setText("₹ 0");
        }

        // Uses the same fallback rule as the wallet amount, applied to payment_amount.
        if(!getIntent().getStringExtra("payment_amount").equalsIgnoreCase("Null")) {
            if(!getIntent().getStringExtra("payment_amount").equalsIgnoreCase("0")) {
                tvPayment.setText("₹ " + getIntent().getStringExtra("payment_amount"));
            }else{
                tvPayment.setText("₹ 0");
            }
        }else{
            tvPayment.setText("₹ 0");
        }

        tvHeaderText.setText(getString(R.string.invoice));

        // These four extras are shown without any fallback. add_date is displayed as given, so the
        // sender must format it first.
        tvOrderId.setText(getIntent().getStringExtra("txn_no"));
        tvDate.setText(getIntent().getStringExtra("add_date"));
        tvDetail.setText(getIntent().getStringExtra("desc"));
        tvAmount.setText("₹ " + getIntent().getStringExtra("recharge_amount"));
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow acts. Cart and search have listeners but fall through to default,
        // and both are hidden anyway.
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            default:
                break;
        }
    }
}
