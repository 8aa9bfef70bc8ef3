/*
 * Lets Robolectric tests serve image rows through a content provider registered under the "media"
 * authority, and holds shared helpers for the main looper and touch input. install registers
 * extension-to-MIME mappings and the provider. addImage then writes a real file and a row, which
 * query returns. When the URI ends in a number, query narrows the result to that row's id. Insert,
 * update and delete change nothing.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test stand-in for the device's MediaStore: a provider for the "media" authority over an
 * in-memory table of image rows that point at files the test writes. Also the tests' helpers.
 */
public class TestMedia extends ContentProvider {
    /**
     * Created in onCreate; each install builds a new provider, and with it a new, empty table.
     */
    private SQLiteDatabase db;

    /**
     * Call before the code under test reads media, so that MimeTypeMap lookups for png and jpg
     * resolve under Robolectric.
     */
    public static TestMedia install() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database, so nothing is written to disk.
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore's image columns, so code that reads cursor columns by
        // those names finds them here.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _data TEXT, datetaken INTEGER, orientation INTEGER, mime_type TEXT, title TEXT)");
        return true;
    }

    /**
     * Writes a solid PNG of the given size (or, with color 0, bytes no decoder reads) and adds its row.
     */
    public File addImage(File dir, String bucket, int bucketId, String name, int width, int height, int color) throws IOException {
        File folder = new File(dir, bucket);
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        if (color == 0) {
            out.write("not an image".getBytes());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.close();
        ContentValues values = new ContentValues();
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucket);
        values.put("_data", file.getAbsolutePath());
        // Adding the current row count to the uptime keeps datetaken strictly increasing even when
        // the clock has not moved; with uptime 5000 and two rows already stored, the third image
        // gets 5002.
        values.put("datetaken", SystemClock.uptimeMillis() + db.compileStatement("SELECT count(*) FROM images").simpleQueryForLong());
        values.put("orientation", 0);
        values.put("mime_type", "image/png");
        values.put("title", name);
        db.insert("images", null, values);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A last path segment made only of digits is read as a row id, and it replaces any
        // selection and arguments the caller gave; a URI ending in /7 returns only the row whose
        // _id is 7.
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = ?";
            args = new String[]{uri.getLastPathSegment()};
        }
        // For any other URI, the caller's projection, selection and sort order go straight to the
        // table, and the rest of the path is ignored.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this type, which matches the mime_type that addImage stores in each row.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on a background thread.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, since the awaited work runs on real threads that keep
        // going during the sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass first runs the queued main-thread tasks, so results posted back from a
            // background thread are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop besides a
                // true condition.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    public static void idle() {
        // Runs the tasks that fall due within the next 100 ms of looper time and advances that
        // clock, so short delayed posts run too.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /**
     * A finger put down at (x1, y1), moved to (x2, y2) and lifted, sent to the view.
     */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        // All four events share one down time, and their event times step by 10 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The midpoint move gives gesture code a position between start and end; a drag from (5,
        // 5) to (65, 5) passes through (35, 5).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

}
