package com.lorderel.makervid.Custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of the given pixels between neighbouring items of a linear list: every item but the
 * first gets it before itself (on the left in a horizontal list, on top in a vertical one).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no gap. Neither does an item whose position is NO_POSITION (-1),
        // such as one being removed.
        if (parent.getChildAdapterPosition(view) > 0) {
            // The layout manager must be a LinearLayoutManager or a subclass of it; any other
            // layout manager fails this cast.
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.left = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
