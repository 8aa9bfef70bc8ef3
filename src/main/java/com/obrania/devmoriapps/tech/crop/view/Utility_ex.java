package com.obrania.devmoriapps.tech.crop.view;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Holders passed between the crop screen, the editor and the save screen.
 */
public class Utility_ex {
    public static Bitmap bits;
    public static Bitmap bitmap;
    public static String pth;
    public static Uri image;
}
