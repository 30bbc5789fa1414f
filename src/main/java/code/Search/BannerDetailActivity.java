/*
 * Screen that shows a detail string taken from the launching intent and offers a back button. The
 * cart and search icons are hidden, and the back icon finishes the activity.
 */
package code.Search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylenses.android.R;

public class BannerDetailActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivProductImage,ivMenu,ivHeart,ivCart,ivSearch;
    TextView tvDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);

        tvDetail = (TextView) findViewById(R.id.tvDetail);
        ivMenu = (ImageView)findViewById(R.id.iv_menu);
       ivCart=(ImageView)findViewById(R.id.ivCart) ;
        ivSearch = (ImageView)findViewById(R.id.searchmain);
        ivCart.setVisibility(View.GONE);
        ivSearch.setVisibility(View.GONE);

        // The text is set only when a "status" extra exists, but the value shown is the
        // "productId" extra.
        if(getIntent().hasExtra("status")) {
            tvDetail.setText(getIntent().getStringExtra("productId"));
        }

        ivMenu.setOnClickListener(this);
        // The cart is hidden and onClick has no case for it, so this listener never acts.
        ivCart.setOnClickListener(this);
        ivMenu.setImageResource(R.drawable.ic_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_menu:
                finish();
                break;
        }

    }
}
