/*
 * Scans every image in external MediaStore on a background thread, groups the images into albums
 * newest first, and then tells one registered listener that loading ended. loadGalleryPhotosAlbums
 * clears and refills the static albumsSorted list and Utils.allPhotoCount, so readers such as
 * AlbumListAdapter should take the list after didMediaLoaded fires. The list starts with a
 * synthetic "All Photos" album, then the first camera album if there is one, then the other
 * buckets in the order their newest photo appears. The listener is a single static slot:
 * addListener replaces any earlier one, and removeListener empties it.
 */
package com.obrania.devmoriapps.photoart.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.obrania.devmoriapps.editor.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaGalleryController {
    /**
     * Holds one listener at a time, called through AndroidUtilites.runOnUIThread when a load ends.
     */
    static NotificationCenter listener = null;
    public static PhotoEntry selectedPhotos;
    /**
     * Columns requested from MediaStore; the loop and getImageId look columns up by name, so their
     * order here does not matter.
     */
    private static final String projectionPhotos[] = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.ORIENTATION};


    /**
     * Shared result list; it is cleared at the start of each load and filled from the worker
     * thread.
     */
    public static ArrayList<AlbumEntry> albumsSorted = new ArrayList<>();

    public  MediaGalleryController() {
    }

    public static void addListener(NotificationCenter fragment) {
        listener = fragment;
    }

    public static void removeListener() {
        listener = null;
    }


    /**
     * Returns at once; the work runs on a new minimum-priority thread, and the result is announced
     * through the listener.
     */
    public void loadGalleryPhotosAlbums(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @SuppressLint({"NewApi", "ShowToast"})
            @Override
            public void run() {
                try {
                    // Maps a bucket id to its album, so every later photo of a bucket joins the
                    // album made for its first photo.
                    HashMap<Integer, AlbumEntry> albumsByBucketId = new HashMap<>();

                    // Absolute path of DCIM/Camera/ with a trailing slash, used as a prefix test
                    // to spot the camera bucket.
                    final String cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
                    albumsSorted.clear();
                    Utils.allPhotoCount = 0;
                    System.out.println("1111111111111111111");
                    AlbumEntry allAlbum = null;
                    Integer cameraAlbumId = null;
                    albumsByBucketId.clear();
                    // Sorted by DATE_TAKEN descending, so the first row of each bucket is its
                    // newest photo and becomes its cover.
                    Cursor cursor = MediaStore.Images.Media.query(ApplicationLoader.applicationContext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                    if (cursor != null) {
                        try {
                            final int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                            final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                            final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            final int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);


                            while (cursor.moveToNext()) {

                                int imageId = cursor.getInt(imageIdColumn);
                                int bucketId = cursor.getInt(bucketIdColumn);
                                String bucketName = cursor.getString(bucketNameColumn);
                                String path = cursor.getString(dataColumn);
                                long dateTaken = cursor.getLong(dateColumn);

                                // Rows with no file path are skipped and not counted in
                                // allPhotoCount.
                                if (path == null || path.length() == 0) {
                                    continue;
                                }
                                // Content URI for this row, e.g. image id 42 gives
                                // EXTERNAL_CONTENT_URI plus "/42"; it is stored as thumbPath for
                                // thumbnail loading.
                                String imageLocation = "" + Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaGalleryController.getImageId(cursor));


                                PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path, 0, false, imageLocation);

                                // Created on the first row with a path, so index 0 is still free;
                                // its cover is the newest photo overall.
                                if (allAlbum == null) {
                                    allAlbum = new AlbumEntry(0, "All Photos", photoEntry, false, 11111);
                                    albumsSorted.add(0, allAlbum);
                                }
                                allAlbum.addPhoto(photoEntry);


                                AlbumEntry albumEntry = albumsByBucketId.get(bucketId);
                                if (albumEntry == null) {
                                    // The photoCount passed here is replaced by AlbumListAdapter's
                                    // setPhotoCount when the row is bound.
                                    albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry, false, 11111);
                                    albumsByBucketId.put(bucketId, albumEntry);

                                    // Only the first bucket whose first-seen photo lies under the
                                    // camera folder goes to index 1, right after All Photos; index
                                    // 1 is valid because All Photos is already in the list.
                                    // Example: rows from Screenshots and then Camera give [All
                                    // Photos, Camera, Screenshots].
                                    if (cameraAlbumId == null && cameraFolder != null && path != null && path.startsWith(cameraFolder)) {
                                        albumsSorted.add(1, albumEntry);
                                        cameraAlbumId = bucketId;
                                    } else {
                                        albumsSorted.add(albumEntry);
                                    }
                                }
                                // Each photo lands in two albums, All Photos and its own bucket,
                                // but is counted once.
                                albumEntry.addPhoto(photoEntry);
                                Utils.allPhotoCount++;
                            }
                        } catch (Throwable e) {
                            // On a failure mid-scan, the albums built so far stay in the list and
                            // the listener is still notified.
                            Log.e("tmessages", "" + e);
                            if (allAlbum != null) {
                                cursor.close();
                            }
                            try {
                                AndroidUtilites.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.didMediaLoaded();
                                        }
                                    }
                                });
                            } catch (Exception err) {
                                return;
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                } catch (Throwable e) {
                }

                try {
                    // Posted after the scan whether or not it succeeded; the listener is read when
                    // the Runnable runs, so one removed in between is not called.
                    AndroidUtilites.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.didMediaLoaded();
                            }
                        }
                    });
                } catch (Exception err) {
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Reads _ID as a long and returns it as a decimal string; throws if the cursor lacks the _ID
     * column.
     */
    static public String getImageId(Cursor c) {
        return "" + c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
    }

    /**
     * One album: its photos in scan order plus a lookup by image id.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();
        public HashMap<Integer, PhotoEntry> photosByIds = new HashMap<>();
        public boolean isVideo = false;
        public PhotoEntry coverPhoto;
        /**
         * Count shown in the album list. The adapter overwrites it through setPhotoCount on each
         * bind.
         */
        public int photoCount;

        public AlbumEntry() {
        }

        public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo, int photoCount) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
            this.isVideo = isVideo;
            this.photoCount = photoCount;
        }

        /**
         * photos keeps every added entry, while photosByIds keeps one per imageId, so a repeated
         * id is listed twice but looked up as the later entry.
         */
        public void addPhoto(PhotoEntry photoEntry) {
            photos.add(photoEntry);
            photosByIds.put(photoEntry.imageId, photoEntry);
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }
    }

    /**
     * One image row; the loader passes orientation 0 and isVideo false, and thumbPath holds the
     * content URI.
     */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public boolean isVideo;
        public String thumbPath;
        /**
         * False until setSelected is called.
         */
        private boolean isSelected;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo, String thumbPath) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
            this.thumbPath = thumbPath;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
