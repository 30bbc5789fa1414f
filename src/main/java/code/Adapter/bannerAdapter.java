/*
 * Pages banner images, each inside a CardView, and as a CardAdapter it exposes the base card
 * elevation and the card currently shown at a position. mViews has one slot per banner, filled
 * when a page is instantiated and set back to null when it is destroyed. Clicking a page passes
 * its position, as a string, to the subclass's onCategoryClick. Each map needs a "banner_image"
 * value, and it may be empty.
 */
package code.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import code.Dashboard.Slider.CardAdapter;

import com.mylenses.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class bannerAdapter extends PagerAdapter implements CardAdapter {
    private List<String> mData;
    /**
     * Stays 0 until the first page is instantiated, then holds that card's elevation.
     */
    private float mBaseElevation;
    Context context;
    ArrayList<HashMap<String,String>> data;
    /**
     * Pre-sized in the constructor so that set(position, ...) in instantiateItem and destroyItem
     * stays in bounds.
     */
    public View.OnClickListener clickListener;    private List<CardView> mViews;

    public bannerAdapter(Context context,ArrayList<HashMap<String,String>> data) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.context=context;
        this.data=data;
        for (int i = 0; i < this.data.size(); i++) {
            mData.add("");
            mViews.add(null);
        }
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v, String.valueOf(v.getTag()));
            }
        };
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);
        // The pager requires the page to be added to the container before it is returned.
        container.addView(view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv);

        // The elevation is captured only once; later pages reuse the first card's value.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);

        // An empty "banner_image" shows the default icon, with the spinner until it is in. A URL
        // is loaded and resized to 300x300.
        if (data.get(position).get("banner_image").equalsIgnoreCase("")){
            progressBar.setVisibility(View.VISIBLE);
               // The callback hides the spinner on both success and error, so it never stays
               // visible after the load ends.
               Picasso.with(context).load(R.mipmap.icon02).into(imageView, new ImageLoadedCallback(progressBar));
        }
        else {

            // This branch passes no callback, so the spinner keeps whatever visibility the layout
            // gives it.
            Picasso.with(context).load(data.get(position).get("banner_image")).resize(300, 300)
                    .into(imageView);
        }

        view.setTag(position);
        view.setOnClickListener(clickListener);

        // The maximum elevation scales with the banner count; for example, a base of 4 with 5
        // banners gives 20.
        cardView.setMaxCardElevation(mBaseElevation * data.size());
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for pages that are no longer attached.
        mViews.set(position, null);
    }

    protected abstract void onCategoryClick(View c,String p);

    /**
     * Holds the spinner of one page and hides it once Picasso reports a result.
     */
    private class ImageLoadedCallback implements Callback {
        ProgressBar progressBar;

        public  ImageLoadedCallback(ProgressBar progBar){
            progressBar = progBar;
        }

        @Override public void onSuccess() {
            progressBar.setVisibility(View.GONE);
        }

        @Override public void onError() {
            progressBar.setVisibility(View.GONE);
        }
    }


}
