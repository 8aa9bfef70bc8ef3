package com.obrania.devmoriapps.customgallery;

import com.obrania.devmoriapps.editor.MainFlowerEdt;

public class ExifUtils {

    /**
     * The EXIF rotation of the file in degrees (0, 90, 180 or 270); 0 when it has none or can't be
     * read.
     */
    public static int getExifRotation(String path) {
        return MainFlowerEdt.getImageOrientation(path);
    }
}
