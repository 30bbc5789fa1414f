/*
 * Lists the app's policy sections. Tapping a section row opens UserAgreementActivity and stores a
 * number for that row in the public static status, while the header icons go back, to search, or
 * to the cart or login. The class also holds static helpers that animate a view's height open or
 * shut, with the duration in milliseconds equal to the height in dp.
 */
package code.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.Database.AppSettings;
import code.Main.LoginActivity;
import code.Product.CartListActivity;
import code.Search.SearchActivity;
import code.view.BaseActivity;

import com.mylenses.android.R;

public class PoliciesActivity extends BaseActivity implements View.OnClickListener {
    TextView tvMain,tvTerms,tvPolicy,tvLicence,tvReturn,tvAgreement;

    RelativeLayout rrTerms, rrPolicy, rrLicence, rrReturn,rrAgreement;
    RelativeLayout rrShipping,rrRefund;
    LinearLayout llTerms, llPolicy, llLicence, llReturn,llAgreement;
    ImageView ivTermsDrop, ivPolicyDrop, ivLicenceDrop, ivReturnDrop,ivAgreementDrop;
    ImageView ivSearch, ivCart, ivMenu,ivHome;
    TextView tvCount;

    int terms = 0, condition = 0, lic = 0, ret = 0,agree=0;
    /**
     * Public and static, so it belongs to the class rather than this screen: it keeps the last
     * code set by onClick after the activity finishes, and any class can read it.
     */
    public static int status=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policies);
        initialise();

    }

    /**
     * Binds the views, routes every row and header icon click to onClick, and fills the section
     * texts from string resources.
     */
    private void initialise() {
        rrTerms = findViewById(R.id.rrTandC);
        rrPolicy = findViewById(R.id.rrPolicy);
        rrLicence = findViewById(R.id.rrLicence);
        rrReturn = findViewById(R.id.rrReturn);
        rrAgreement = findViewById(R.id.rrAgreement);
        rrRefund = findViewById(R.id.rrRefund);
        rrShipping = findViewById(R.id.rQrhipping);
        llTerms = findViewById(R.id.llTnC);
        llPolicy = findViewById(R.id.llPolicy);
        llLicence = findViewById(R.id.llLicence);
        llReturn = findViewById(R.id.llReturn);
        llAgreement = findViewById(R.id.llAgreement);
        tvCount = findViewById(R.id.tvCount);
        tvMain = findViewById(R.id.tvHeaderText);
        tvTerms = findViewById(R.id.tvTnCData);
        tvPolicy = findViewById(R.id.tvPolicyMain);
        tvLicence = findViewById(R.id.tvLicenceMain);
        tvReturn = findViewById(R.id.tvReturnMain);
        tvAgreement = findViewById(R.id.tvAgreementMain);
        ivCart = findViewById(R.id.ivCart);
        ivMenu = findViewById(R.id.iv_menu);
        ivSearch = findViewById(R.id.searchmain);
        ivHome = findViewById(R.id.ivHomeBottom);
        ivTermsDrop = findViewById(R.id.ivTnCDrop);
        ivPolicyDrop = findViewById(R.id.ivPolicyDrop);
        ivLicenceDrop = findViewById(R.id.ivLicenceDrop);
        ivReturnDrop = findViewById(R.id.ivReturnDrop);
        ivAgreementDrop = findViewById(R.id.ivAgreementDrop);
        ivCart.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rrTerms.setOnClickListener(this);
        rrPolicy.setOnClickListener(this);
        rrLicence.setOnClickListener(this);
        rrReturn.setOnClickListener(this);
        rrAgreement.setOnClickListener(this);
        rrRefund.setOnClickListener(this);
        rrShipping.setOnClickListener(this);
        // A back arrow replaces the menu icon; its click finishes the activity.
        ivMenu.setImageResource(R.drawable.ic_back);
        tvMain.setText("Policies");
        tvTerms.setText(getString(R.string.termsAndPrivacyPolicy));
        tvPolicy.setText(getString(R.string.cancellationPolicy));
        // tvLicence gets the same terms string as tvTerms.
        tvLicence.setText(getString(R.string.termsAndPrivacyPolicy));
        tvReturn.setText(getString(R.string.returnPolicy));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_menu:

                finish();
                break;

            // Each section row launches the same UserAgreementActivity and differs only in the
            // status code it stores: terms 1, policy 2, return 3, refund 4, shipping 5, agreement
            // 6.
            case R.id.rQrhipping:
                Intent intent1 = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intent1);
                status=5;
                break;

            case R.id.rrRefund:
                Intent intent = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intent);
                status=4;
                break;

            case R.id.rrReturn:
                Intent intent2 = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intent2);
                status=3;
                break;

            // This case has no break, so execution falls into the rrLicence case and stops at its
            // break. A tap on rrLicence itself therefore does nothing.
            case R.id.rrPolicy:
                Intent intentt = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intentt);
                status=2;
            case R.id.rrLicence:
                break;

            case R.id.rrTandC:
                Intent intenttt = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intenttt);
                status=1;
                break;

            case R.id.rrAgreement:
                Intent intentAgreement = new Intent(getBaseContext(), UserAgreementActivity.class);
                startActivity(intentAgreement);
                status=6;
                break;

            case R.id.searchmain:
                Intent intentSearch = new Intent(getBaseContext(), SearchActivity.class);
                startActivity(intentSearch);
                break;

            case R.id.ivCart:
                // The cart needs a stored user id and a verified value with no "0" in it;
                // otherwise the login screen opens instead.
                if (AppSettings.getString("userId").isEmpty()) {
                    Intent intent4 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent4);
                } else if (AppSettings.getString("verified").contains("0")) {
                    Intent intent5 = new Intent(getBaseContext(), LoginActivity.class);
                    startActivity(intent5);
                } else {
                    Intent intent3 = new Intent(getBaseContext(), CartListActivity.class);
                    startActivity(intent3);
                }
                break;

        }


    }

    /**
     * Measures the view's natural height, shrinks it to 1 pixel, makes it visible, then grows it
     * back over an animation. Each frame sets the height to targetHeight * interpolatedTime, so
     * 300 px at 0.5 gives 150 px. The last frame switches to WRAP_CONTENT so that later content
     * changes still resize the view.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting from 1 pixel, rather than from whatever height the view has, lets it open from
        // closed even when collapse left a leftover height behind.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Returning true tells the animation framework that the view's bounds change, so
            // layout is redone as the height moves.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // The duration set above is the height in dp used as milliseconds: 440 px at density 2.0
        // gives 220 ms.
        v.startAnimation(a);
    }
 /**
  * Runs the same animation as expand, but measures the target with an EXACTLY spec of the _220sdp
  * dimension. The view therefore grows toward that fixed size before the final frame switches to
  * WRAP_CONTENT.
  */
 public static void expandNew(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.makeMeasureSpec(v.getResources().getDimensionPixelSize(R.dimen._220sdp), View.MeasureSpec.EXACTLY));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Animates from the height of the last measure down toward zero: at interpolatedTime 0.25, a
     * 400 px view is 300 px tall. On the final frame the view is set GONE instead of getting a
     * zero height, so it leaves the layout while its height stays at the previous frame's value.
     */
    public static void collapse(final View v) {
        // getMeasuredHeight returns the result of the last measure pass, so the view must have
        // been laid out first. An unmeasured view gives 0 and so a zero-length animation.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {

                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // The duration follows the same rule as expand: 400 px at density 2.0 gives 200 ms.
        v.startAnimation(a);
    }

}
