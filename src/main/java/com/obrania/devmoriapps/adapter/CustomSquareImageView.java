/*
 * Image view whose height follows its width, so thumbnails fill square cells whatever the
 * picture's proportions.
 */
package com.obrania.devmoriapps.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomSquareImageView extends ImageView {

    public CustomSquareImageView(Context context) {
        super(context);
    }

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so its own work runs, and then its result is overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use the width for both dimensions to keep the image square
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
