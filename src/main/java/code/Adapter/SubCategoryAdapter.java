/*
 * Shows one row per sub-category with its trimmed "sub_category_name". Taps on a row go through
 * one shared listener, which passes the row's position to the subclass's catClick as a string.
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

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SubCategoryAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,String>>data;
    public View.OnClickListener catClickListener;

    public SubCategoryAdapter(Context context, ArrayList<HashMap<String,String>> data) {
        this.context=context;
        this.data=data;
        // Shared by every row; the row is known only from the position tag set in getView.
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
        // Each call inflates a fresh row without a parent and ignores convertView.
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.subcategoryadapter, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView24);
        RelativeLayout r1= (RelativeLayout) view.findViewById(R.id.rr);

        TextView t1= (TextView) view.findViewById(R.id.textView29);
        // Every map must carry "sub_category_name"; a missing key gives null and trim throws.
        t1.setText(data.get(position).get("sub_category_name").trim());


        // Tagging with the position lets the shared listener report which row was tapped, for
        // example "4" for the fifth.
        r1.setTag(position);
        r1.setOnClickListener(catClickListener);

        return view;
    }
    protected abstract void catClick(View c, String s);
}
