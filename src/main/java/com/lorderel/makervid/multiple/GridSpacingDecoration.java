package com.lorderel.makervid.multiple;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a vertical grid and around its edges, read against the
 * GridLayoutManager's span count (4 in the image picker).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % columns;
        // each gap between two columns is split so that all cells keep the same width
        outRect.left = spacing - column * spacing / columns;
        // With spacing 8 and 4 columns: column 0 gets 8|2, column 1 gets 6|4, column 2 gets 4|6
        // and column 3 gets 2|8. Every cell loses 10 px, and each inner gap is 8.
        outRect.right = (column + 1) * spacing / columns;
        // Only the first row gets a top gap. Every row gets one below, so rows sit one spacing
        // apart.
        outRect.top = position < columns ? spacing : 0;
        outRect.bottom = spacing;
    }
}
