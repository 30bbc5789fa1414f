/*
 * Shows one color image per product and keeps exactly one item selected, using a string flag list
 * that runs parallel to ar and starts with the first item chosen. A tap calls changeData, which
 * moves the "1" flag and triggers a full rebind. During binding the selected row is painted black,
 * the others white, and id is set to the selected item's productId. selectedPosition and the flags
 * must agree for id to be right, and the constructor starts both at index 0.
 */
package code.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mylenses.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.RecyclerViewHolder> {

    Context context;
    ArrayList<HashMap<String,String>> ar;
    // Selection flag per item: "1" for the selected one, "0" otherwise
    ArrayList<String> selectionFlags = new ArrayList<>();
    /**
     * productId of the selected item, rewritten on every bind; read it only after at least one row
     * has been bound.
     */
    String id;
    /**
     * Defaults to 0, which matches the first item being flagged "1" in the constructor.
     */
    int selectedPosition;

    public ColorAdapter(Context context, ArrayList<HashMap<String, String>> ar) {
        this.context=context;
        this.ar=ar;

        // selectionFlags is built parallel to ar, with one flag per item. An empty ar gives no flags and no
        // selection.
        for (int i=0;i<ar.size();i++){
            // The first item starts selected, so a fresh list already has a current color.
            if (i==0){
                selectionFlags.add("1");
            }
            else {
                selectionFlags.add("0");
            }

            Log.d("gggggg", "ColorAdapter: " + ar.get(i).get("productId"));


       }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.colorlayout,parent,false);
        RecyclerViewHolder rv = new RecyclerViewHolder(v);
        // Holders are marked not recyclable, so their views are not pooled for reuse at other
        // positions.
        rv.setIsRecyclable(false);
        return rv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        Log.d("dsdsdsd", "onBindViewHolder: "+ar.get(position));


        Picasso.with(context).load(ar.get(position).get("colorImage")).placeholder(R.mipmap.icon02).into(holder.tv2);

        // The listener captures the position it was bound with; changeData receives that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeData(position);

            }
        });

        if (selectionFlags.get(position).equals("1")) {
            holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
            id = ar.get(position).get("productId");
             Log.d("ffffff", "onBindViewHolder: "+ar.get(position).get("productId"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));

            // Unselected rows also write id, using selectedPosition, so whichever row binds last,
            // id still names the selected item; with selectedPosition 2, binding row 0 sets id to
            // item 2's productId.
            id = ar.get(selectedPosition).get("productId");
        }
    }

    @Override
    public int getItemCount() {
        return ar.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        ImageView tv2;
        public RecyclerViewHolder(View itemView) {
            super(itemView);

            // tv2 is the ImageView into which the color image is loaded.
            tv2=(ImageView)itemView.findViewById(R.id.tv2);

        }
    }


    /**
     * Marks exactly the given position as "1", clears the rest and keeps it as selectedPosition,
     * which must be within 0..size-1. The full rebind then updates backgrounds and id.
     */
    public void changeData(int position){

        selectedPosition = position;
        for (int i=0;i<selectionFlags.size();i++){

            if (i==position){
                selectionFlags.set(i,"1");
            }
            else
            {
                selectionFlags.set(i,"0");
            }

        }
        notifyDataSetChanged();

    }
}
