/*
 * Lists membership plans by "description", each with a radio icon, and lets the user pick at most
 * one plan or none. A tap toggles the selection, writes the chosen plan's fields into AppSettings
 * for use elsewhere, and redraws the list so only the selected row's radio shows as checked.
 */
package code.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.Database.AppSettings;

import com.mylenses.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MembershipAdapter extends BaseAdapter
{
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * -1 means no plan is selected; otherwise it is the index of the single selected row.
     */
    private int selectedPosition = -1;

    public MembershipAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context=context;
        this.data=data;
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
        // A new row is inflated on every call without a parent; convertView is not reused.
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.membershiplisting, null);
        LinearLayout r1= (LinearLayout) view.findViewById(R.id.linearLayout);
        TextView title_name= (TextView) view.findViewById(R.id.textview);
        final ImageView ivRadio = (ImageView) view.findViewById(R.id.ivRadio);
        title_name.setText(data.get(position).get("description"));
        // The icon reflects selectedPosition, so the rebind after a tap moves the check mark.
        if (selectedPosition == position) {
            ivRadio.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            ivRadio.setImageResource(R.drawable.ic_radio_button_unchecked);
        }
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the selected row again deselects it. Only plan_id is cleared;
                // plan_price, wallet_amount and description keep their previous values.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    AppSettings.putString("plan_id", "");
                }else {

                    // Stores the plan's id, plan_price, plan_wallet_price under the key
                    // wallet_amount, and description.
                    selectedPosition = position;
                    AppSettings.putString("plan_id", data.get(position).get("id"));
                    AppSettings.putString("plan_price", data.get(position).get("plan_price"));
                    AppSettings.putString("wallet_amount", data.get(position).get("plan_wallet_price"));
                    AppSettings.putString("description", data.get(position).get("description"));

                }
                notifyDataSetChanged();
            }
        });
        return view;

    }
}
