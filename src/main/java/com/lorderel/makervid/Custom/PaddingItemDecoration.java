package com.lorderel.makervid.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads every item on all four sides by the same amount, given in dp.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private final int padding;

    public PaddingItemDecoration(Context context, int dp) {
        // The dp value is converted once here. For example, 8 dp at density 2.0 gives 16 px, and
        // the cast drops any fraction.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items therefore sit two paddings apart, and the list edges get one padding.
        outRect.set(padding, padding, padding, padding);
    }
}
