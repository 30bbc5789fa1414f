package code.Product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import code.Ui;

import com.mylenses.android.R;

/** Test support, not a test: reading the product screens' grids, snackbars and icons. */
public final class Views {

    private Views() {
    }

    /** Items in the grid's adapter (0 before one is set). */
    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view shown for position, scrolled into view. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Ui.idle(200);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Texts of the snackbars shown on the activity's content view, one a line. */
    public static String snackbars(Activity a) {
        StringBuilder out = new StringBuilder();
        collect(a.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getId() == R.id.snackbar_text) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The drawable resource an ImageView shows. */
    public static int drawableOf(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
