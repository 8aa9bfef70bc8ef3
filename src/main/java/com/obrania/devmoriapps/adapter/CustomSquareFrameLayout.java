/*
 * Frame layout that forces itself square by reusing the horizontal measurement for the height; it
 * is the root type of the gallery grid cells.
 */
package com.obrania.devmoriapps.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use the width for both dimensions to keep the layout square
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The height handed to the superclass is replaced by the width, so size-change handling
        // sees a square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
