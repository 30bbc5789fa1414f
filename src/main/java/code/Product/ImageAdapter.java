/*
 * Builds one pager page per map in the given list and loads the image from the entry's "name"
 * value with Picasso, using a fixed placeholder. Each page is tagged with that name and shares one
 * click listener, which passes the view and the tag to the abstract viewClick that a subclass must
 * supply. The list is held by reference, so the pager sees the caller's later changes once it is
 * notified.
 */
package code.Product;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ImageAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    public View.OnClickListener viewClickListener;


    public ImageAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        this.data = arraylist;
        this.inflater = LayoutInflater.from(context);
        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf turns a missing tag into the text "null" rather than passing
                // null.
                viewClick(view, String.valueOf(view.getTag()));
            }
        };
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View itemView = inflater.inflate(R.layout.activity_gallery, view, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView40);

        // An empty name loads the bundled icon02 drawable, the same image as the placeholder,
        // instead of a URL.
        if (data.get(position).get("name").isEmpty()) {
            Picasso.with(context).load(R.mipmap.icon02).placeholder(R.mipmap.icon02).into(imageView);
        } else {
            Picasso.with(context).load(data.get(position).get("name")).placeholder(R.mipmap.icon02).into(imageView);
        }
        // The page view itself is returned as its key, which is why isViewFromObject compares with
        // equals and destroyItem casts the key back to a View.
        view.addView(itemView, 0);
        itemView.setTag(data.get(position).get("name"));
        itemView.setOnClickListener(viewClickListener);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    protected abstract void viewClick(View view, String name);


}
