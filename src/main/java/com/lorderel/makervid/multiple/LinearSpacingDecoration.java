package com.lorderel.makervid.multiple;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a linear list whose items run in the given number of lines
 * across it: every gap, the edges included, is one spacing wide. With one line on a horizontal
 * list each item gets the spacing above, below and after it, and the first one also before it.
 */
public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int columns;

    public LinearSpacingDecoration(int spacing, int columns) {
        this.spacing = spacing;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // columns must be positive, or this divides by zero.
        int line = position % columns;
        // across the list the spacing is shared out between the lines, along it each item is
        // followed by one spacing and the first items also get one before them
        int before = spacing - line * spacing / columns;
        int after = (line + 1) * spacing / columns;
        int start = position < columns ? spacing : 0;
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(start, before, spacing, after);
        } else {
            outRect.set(before, start, after, spacing);
        }
    }
}
