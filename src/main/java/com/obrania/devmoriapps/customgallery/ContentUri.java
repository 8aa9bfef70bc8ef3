/*
 * Looks up an image file in MediaStore by its full path and turns the row id it finds into a
 * content Uri.
 */
package com.obrania.devmoriapps.customgallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obrania.devmoriapps.photoart.media.ApplicationLoader;

public class ContentUri {

    /**
     * The MediaStore content Uri of the file folder/fileName, or null when MediaStore has no row
     * for it.
     */
    public static Uri getContentUri(String fileName, String folder) {
        Uri uri = null;
        // The DATA column must equal folder + "/" + fileName exactly, e.g. "/sdcard/Pictures" and
        // "a.jpg" give "/sdcard/Pictures/a.jpg"; only _ID is fetched.
        Cursor cursor = ApplicationLoader.applicationContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " = ?", new String[]{folder + "/" + fileName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several rows match, the id of the first row is used.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            cursor.close();
        }
        return uri;
    }
}
