package com.obrania.devmoriapps.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a list: a HORIZONTAL strip gets it to the left of each item but the
 * first, any other orientation above it.
 */
public class SpacesItemDecorationLinear extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;

    public SpacesItemDecorationLinear(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
