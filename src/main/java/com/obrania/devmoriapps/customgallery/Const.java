/*
 * Screen size comes from AndroidUtilites; the dp/px conversion uses the system display density and
 * rounds to the nearest pixel.
 */
package com.obrania.devmoriapps.customgallery;

import android.content.res.Resources;

import com.obrania.devmoriapps.photoart.media.AndroidUtilites;

/**
 * Screen size and dp/px conversion for the image helpers.
 */
public class Const {

    public static int getScreenHeight() {
        return AndroidUtilites.getScreenHeight();
    }

    public static int getScreenWidth() {
        return AndroidUtilites.getScreenWidth();
    }

    public static int dpToPx(int dp) {
        // With density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
