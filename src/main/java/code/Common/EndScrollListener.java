package code.Common;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onScrolledToEnd once each time a downward scroll brings the last item into view. It is
 * armed again as soon as the last item is out of view, for example after the next page is added.
 */
public abstract class EndScrollListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;
    private boolean endReached;

    public EndScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1) {
            endReached = false;
        } else if (dy > 0 && !endReached) {
            endReached = true;
            onScrolledToEnd();
        }
    }

    public abstract void onScrolledToEnd();
}
