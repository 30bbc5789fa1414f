/*
 * Fills a list with one category row per map, showing its "category_name" text and an icon loaded
 * by Picasso. Every row's clickable layout shares one listener, which reads the row's position
 * back from the view tag and hands it, as a string, to the subclass's catClick. Each map must hold
 * both "category_name" and "app_icon", since both values are dereferenced without null checks.
 */
package code.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CategoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String,String>> data;
    public View.OnClickListener catClickListener;

    public CategoryAdapter(Context context, ArrayList<HashMap<String,String>> data) {
        this.context=context;
        this.data=data;
        // Created once and shared by all rows; it tells rows apart only by the tag that getView
        // sets, so catClick gets the position as a decimal string.
        catClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catClick(v, String.valueOf(v.getTag()));
            }
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, ignoring convertView, and without a parent, so the
        // root's layout params from the XML are not applied.
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.categoryadapter, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView24);
        RelativeLayout r1= (RelativeLayout) view.findViewById(R.id.rr);

        TextView t1= (TextView) view.findViewById(R.id.textView29);
        t1.setText(data.get(position).get("category_name").trim());


        // An empty icon string loads the bundled icon02 instead of a URL; a null value would throw
        // here.
        if (data.get(position).get("app_icon").isEmpty()){
            Picasso.with(context).load(R.mipmap.icon02).placeholder(R.mipmap.icon02).into(imageView);
        }
        else{
            Picasso.with(context).load(data.get(position).get("app_icon")).placeholder(R.mipmap.icon02).into(imageView);
        }

        // The tag carries the position for the shared listener; the third row, for example,
        // reaches catClick as "2".
        r1.setTag(position);
        r1.setOnClickListener(catClickListener);

    return view;
    }
    protected abstract void catClick(View c, String s);

}
