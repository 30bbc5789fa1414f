package code.Dashboard.Slider;

import android.content.Context;

import code.Adapter.bannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager of the featured banners, shown as bannerAdapter shows its banners.
 */
public abstract class FeaturedBannerAdapter extends bannerAdapter {

    public FeaturedBannerAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(context, data);
    }
}
