package code.Common;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndScrollListenerTest {

    /** A grid whose visible range is set by the test. */
    static class Grid extends GridLayoutManager {
        int lastVisible;
        int count;

        Grid() {
            super(RuntimeEnvironment.getApplication(), 2);
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private int fired;

    @Test
    public void firesOncePerReachedEnd() {
        Grid grid = new Grid();
        EndScrollListener listener = new EndScrollListener(grid) {
            @Override
            public void onScrolledToEnd() {
                fired++;
            }
        };
        grid.count = 20;
        grid.lastVisible = 15;
        listener.onScrolled(null, 0, 30);
        assertEquals(0, fired);

        grid.lastVisible = 19;
        listener.onScrolled(null, 0, 30);
        listener.onScrolled(null, 0, 5);
        listener.onScrolled(null, 0, 0);
        assertEquals(1, fired);

        // the next page arrives, the end is out of view, then reached again
        grid.count = 40;
        listener.onScrolled(null, 0, 0);
        grid.lastVisible = 39;
        listener.onScrolled(null, 0, 30);
        assertEquals(2, fired);

        // scrolling up at the end does not fire
        grid.lastVisible = 30;
        listener.onScrolled(null, 0, -30);
        grid.lastVisible = 39;
        listener.onScrolled(null, 0, -1);
        assertEquals(2, fired);
    }
}
