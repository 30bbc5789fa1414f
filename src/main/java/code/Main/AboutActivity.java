/*
 * Shows the static about layout under the shared header, retitled "AboutUs" in white. The search
 * and cart icons are hidden, and the menu icon is turned into a back arrow. That arrow is the only
 * view given a listener, and tapping it finishes the activity.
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

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    ImageView ivMenu, ivSearch, ivCart;
    TextView tvHeaderText;
    RelativeLayout rrAbout;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        findViewById();
        // setListener depends on ivMenu, which findViewById sets, so the two calls must stay in
        // this order.
        setListener();

    }

    private void setListener() {

        ivMenu.setOnClickListener(this);
    }

    /**
     * This no-argument method overloads Activity.findViewById(int), so the calls inside it with an
     * id resolve to the framework lookup, not to this method.
     */
    private void findViewById() {
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivSearch = (ImageView) findViewById(R.id.searchmain);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvHeaderText = (TextView) findViewById(R.id.tvHeaderText);

        ivMenu.setImageResource(R.drawable.ic_back);
        ivSearch.setVisibility(View.INVISIBLE);
        ivCart.setVisibility(View.INVISIBLE);
        tvHeaderText.setText("AboutUs");
        tvHeaderText.setTextColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                finish();
                break;
        }
    }
}
