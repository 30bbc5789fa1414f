package code.Common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mylenses.android.R;

/**
 * Busy indicator: a dialog showing the gifone animation in the middle of the window, as the other
 * screens show it while they load.
 */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context, int themeResId) {
        super(context, themeResId);
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView ivLoader = new ImageView(context);
        frameLayout.addView(ivLoader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Glide.with(context.getApplicationContext()).asGif().load(R.drawable.gifone).into(ivLoader);
        setContentView(frameLayout);
    }
}
