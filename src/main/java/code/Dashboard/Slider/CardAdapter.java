/*
 * Lets a pager give its base card elevation and the CardView at a position.
 */
package code.Dashboard.Slider;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);
}
