package com.belnorex.hare.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds vertical space above items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no top offset; every other item gets spacing above
        // it.
        if (parent.getChildPosition(view) != 0) {
            outRect.top = spacing;
        }
    }
}
