package code.Dashboard.Slider;

import android.content.Context;

import code.Adapter.bannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The banner pager of the dashboard: bannerAdapter under the name the screens use.
 */
public abstract class CardPagerAdapter extends bannerAdapter {

    public CardPagerAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data);
    }
}
