/*
 * Lists sort options by "sort_name" with a radio icon that is checked wherever the item's "status"
 * is "1". Taps on a row go through one shared listener to the subclass's catClick with the
 * position as a string. The adapter never changes status itself, so the subclass must update the
 * maps and refresh the list for the check mark to move.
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

public abstract class SortAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String,String>>data;
    public View.OnClickListener catClickListener;

    public SortAdapter(Context context, ArrayList<HashMap<String,String>> data) {
        this.context=context;
        this.data=data;
        // One listener serves all rows and identifies the row only by the position tag set in
        // getView.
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
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.sortadapter, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView6);
        RelativeLayout r= (RelativeLayout) view.findViewById(R.id.rrCredit);
        TextView title_name= (TextView) view.findViewById(R.id.textView18);
        title_name.setText(data.get(position).get("sort_name"));

        // Each map needs a non-null "status"; "1" checks the radio and any other value leaves it
        // unchecked, so several rows can show as checked at once.
        if (data.get(position).get("status").equals("1")){

            imageView.setImageResource(R.drawable.ic_radio_button_checked);

        }
        else {

            imageView.setImageResource(R.drawable.ic_radio_button_unchecked);
        }
        // The position tag is what catClick later receives, such as "0" for the first option.
        r.setTag(position);
        r.setOnClickListener(catClickListener);


        return view;

    }

    protected abstract void catClick(View c,String s);

}
