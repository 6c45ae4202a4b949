/*
 * RecyclerView decoration giving every item half the spacing on each side, so two neighbouring
 * items together leave the full gap.
 */
package uk.co.valleno.thedistancekit.grid;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontal;
    private int vertical;

    public SpacesItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Integer division drops odd remainders: horizontal 5 gives 2 per side, so the gap between
        // items is 4.
        outRect.left = horizontal /2;
        outRect.right = horizontal /2;
        outRect.bottom = vertical /2;
        outRect.top = vertical /2;
    }
}
