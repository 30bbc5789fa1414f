/*
 * Shows the signed-in user's profile from values stored in AppSettings and links to the orders,
 * addresses, wallet history and policies screens. initialise binds the views, turns the shared
 * header into a back bar and fills in the profile once when the screen is created. onClick sends
 * taps on the four rows to their screens and closes this one on back. Values are read only in
 * onCreate, so changes made on other screens show after this screen is opened again.
 */
package code.Account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Database.AppSettings;
import code.view.BaseActivity;

import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

/**
 * Handles clicks for the back icon and the four rows itself, so onClick decides by view id.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivMenu, ivSearch, ivCart, ivUserPic;
    TextView tvHeaderText, tvName, tvMobile, tvEmail, tvGender, tvDob, tvWallet, tvReferral;
    RelativeLayout rrOrders, rrAddress, rrWallet, rrPolicies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initialise();
    }

    /**
     * Views must be bound before any of them is used below, since every later line works on these
     * fields.
     */
    private void initialise() {
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivCart = findViewById(R.id.ivCart);
        ivUserPic = findViewById(R.id.ivUserPic);
        tvHeaderText = findViewById(R.id.tvHeaderText);
        tvName = findViewById(R.id.tvName);
        tvMobile = findViewById(R.id.tvMobile);
        tvEmail = findViewById(R.id.tvEmail);
        tvGender = findViewById(R.id.tvGender);
        tvDob = findViewById(R.id.tvDob);
        tvWallet = findViewById(R.id.tvWallet);
        tvReferral = findViewById(R.id.tvReferral);
        rrOrders = findViewById(R.id.rrOrders);
        rrAddress = findViewById(R.id.rrAddress);
        rrWallet = findViewById(R.id.rrWallet);
        rrPolicies = findViewById(R.id.rrPolicies);
        // The shared header's menu icon becomes a back arrow, and search and cart are hidden,
        // because this screen only navigates back.
        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setText("My Account");
        tvHeaderText.setTextColor(Color.WHITE);
        ivMenu.setOnClickListener(this);
        rrOrders.setOnClickListener(this);
        rrAddress.setOnClickListener(this);
        rrWallet.setOnClickListener(this);
        rrPolicies.setOnClickListener(this);

        // Each line adds its label in front of the stored value, so an empty stored value still
        // shows the label, for example "Email: ".
        tvName.setText(AppSettings.getString("name"));
        tvMobile.setText("Mobile: " + AppSettings.getString("mobile"));
        tvEmail.setText("Email: " + AppSettings.getString("email"));
        tvGender.setText("Gender: " + AppSettings.getString("gender"));
        tvDob.setText("Date of Birth: " + AppSettings.getString("dob"));
        tvWallet.setText("Wallet: QR " + AppSettings.getString("wallet"));
        tvReferral.setText("Referral Id: " + AppSettings.getString("referralId"));
        // The picture is loaded only when a URL is stored; with none, ivUserPic keeps its layout
        // image, and while the load runs the placeholder is shown.
        if (!AppSettings.getString("user_pic").isEmpty())
            Picasso.with(mActivity).load(AppSettings.getString("user_pic")).placeholder(R.mipmap.icon02).into(ivUserPic);
    }

    @Override
    public void onClick(View v) {
        // Row ids map one to one to screens, and the back icon finishes this screen; ids not
        // listed do nothing.
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.rrOrders:
                startActivity(new Intent(getBaseContext(), OrderListActivity.class));
                break;
            case R.id.rrAddress:
                startActivity(new Intent(getBaseContext(), AddressListActivity.class));
                break;
            case R.id.rrWallet:
                startActivity(new Intent(getBaseContext(), WalletHistoryActivity.class));
                break;
            case R.id.rrPolicies:
                startActivity(new Intent(getBaseContext(), PoliciesActivity.class));
                break;
        }
    }
}
