/*
 * Status screen that binds its back container, button, text and image views and offers a toast
 * helper prefixed with "Toast: ". Tapping the back container finishes the activity when this class
 * receives that click.
 */
package code.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import code.view.BaseActivity;

import com.mylenses.android.R;

public class StatusActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout rlBack, rlButton;
	TextView txtView;
	ImageView imageView19;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);

		// getId only looks up the views. It does not attach listeners, so onClick runs only if the
		// layout or other code registers this activity.
		this.getId();

	}

	private void getId() {
		rlBack = (RelativeLayout) findViewById(R.id.rrBack);
		rlButton = (RelativeLayout) findViewById(R.id.Ok);
		txtView = (TextView) findViewById(R.id.log);
		imageView19 = (ImageView) findViewById(R.id.imageView19);
	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rrBack) {
			finish();
		}
	}

}
