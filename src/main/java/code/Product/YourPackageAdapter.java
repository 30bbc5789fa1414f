/*
 * Shows one image per entry in a list, loading each row's "colorImage" URL with Picasso and a
 * fixed placeholder. getItem and getItemId return constants, so callers must read items from their
 * own list.
 */
package code.Product;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class YourPackageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Typeface typeface;

    public YourPackageAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view passed in is not reused; with
        // a null parent, the root layout params of the row are not applied.
        view = inflater.inflate(R.layout.colorlayout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tv2);
        Picasso.with(context).load(data.get(position).get("colorImage")).placeholder(R.mipmap.icon02).into(imageView);

        return view;
    }

}
