/*
 * Decodes gallery images from content Uris or file paths into bitmaps reduced by an integer sample
 * size, capped on the longer side and turned by their EXIF rotation. It also fits bitmaps into a
 * box or into the free screen area, and draws a watermark badge or a corner logo onto images.
 * Nearly all methods are static. The shared instance keeps scalePercent, newWidth and newHeight,
 * which getScaledBitmap fills through adjustResultSize and setNewMaster, so getInstance must run
 * first to set appContext. getResampleImageBitmap maps a Uri to a path, resamples it and falls
 * back to the content resolver.
 */
package com.obrania.devmoriapps.customgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.obrania.devmoriapps.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class ImageUtils {
    private static ImageUtils mInstance = null;
    /**
     * Results written by setNewMaster and read by getScaledBitmap, so every caller of the shared
     * instance overwrites them.
     */
    private int scalePercent, newHeight, newWidth;
    /**
     * Replaced on each getInstance call; adjustResultSize reads it for the status bar height, so
     * it holds the context passed last.
     */
    static Context appContext;

    private ImageUtils() {
    }

    /**
     * The free area is the screen height less 128 dp and the status bar, and the screen width less
     * 20 dp. The percent comes from height first, and width is tested only when the height fits.
     * Example: space 1500x1000 and bitmap 4000x3000 give 50% and 2000x1500, which is too wide, so
     * 1000*100/4000 = 25% gives 1000x750.
     */
    private void adjustResultSize(Bitmap masterBitmap) {
        int bitmapWidth = masterBitmap.getWidth();
        int bitmapHeight = masterBitmap.getHeight();

        // The status bar height is turned from px into dp so it can be added to the 128 dp before
        // converting back.
        int spaceHeight = Const.getScreenHeight() - Const.dpToPx(128 + Const.pxToDp(getStatusBarHeight(appContext)));
        int spaceWidth = Const.getScreenWidth() - Const.dpToPx(20);

        // Integer percent, truncated, so the result can be up to one percent smaller than the
        // space. A bitmap height of zero throws ArithmeticException.
        scalePercent = spaceHeight * 100 / bitmapHeight;

        setNewMaster(bitmapWidth, bitmapHeight);
        if (newHeight > spaceHeight) {
            scalePercent = spaceHeight * 100 / bitmapHeight;
            setNewMaster(bitmapWidth, bitmapHeight);
        } else if (newWidth > spaceWidth) {
            scalePercent = spaceWidth * 100 / bitmapWidth;
            setNewMaster(bitmapWidth, bitmapHeight);
        }

        Log.d("loggingMyStkerPosition", newWidth + "-" + newHeight);
    }

    /**
     * Bisects sizes from start to end - 1 toward the edge between fitting and overflowing sizes.
     * Since onTestSize never returns 0, the loop ends only when the range closes, and the largest
     * size that fit is returned (start - 1 when none did).
     */
    private static int binarySearch(int start, int end, String text, RectF availableSpace, TextPaint textPaint) {
        int high = end - 1;
        int mid = start;
        while (start <= high) {
            mid = (start + high) >>> 1;
            final int textSize = onTestSize(mid, text, availableSpace, textPaint);
            // A negative result means the size fits, so the search moves up. A positive one moves
            // high just below mid, and mid keeps that value if the range closes there.
            if (textSize < 0) {
                start = mid + 1;
            } else if (textSize > 0) {
                mid--;
                high = mid;
            } else {
                break;
            }
        }
        return mid;
    }

    /**
     * Bounds are decoded first, without allocating pixels, to choose the sample size. Any
     * Exception or Error, including out-of-memory, returns null instead of a bitmap.
     */
    public static Bitmap checkIsImageValid(Context context, Uri selectedImagePath, float bitmapWidth, float bitmapHeight) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(selectedImagePath, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            BitmapFactory.Options scalingOptions = new BitmapFactory.Options();
            // The longer requested dimension is the bound for the sample size.
            float width = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
            scalingOptions.inSampleSize = getClosestResampleSize(options.outWidth, options.outHeight, (int) width);

            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, scalingOptions);
            parcelFileDescriptor.close();

            return bitmap;
        } catch (Error | Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static BitmapFactory.Options getBitmapDims(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled. For an unreadable path
        // they stay at their defaults.
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

    /**
     * Finds the largest integer r with r*maxDim not above the longer side, and at least 1.
     * Example: 3000x2000 with maxDim 800 stops at 4, because 3200 > 3000, and returns 3.
     * BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes as 2.
     */
    private static int getClosestResampleSize(int cx, int cy, int maxDim) {
        int max = Math.max(cx, cy);

        int resample = 1;
        for (resample = 1; resample < Integer.MAX_VALUE; resample++) {
            if (resample * maxDim > max) {
                resample--;
                break;
            }
        }

        // An image smaller than maxDim breaks at once with 0, so 1 is returned and the image is
        // not reduced.
        if (resample > 0) {
            return resample;
        }
        return 1;
    }

    public static ImageUtils getInstance(Context context) {
        appContext = context;
        if (mInstance == null) {
            mInstance = new ImageUtils();
        }
        return mInstance;
    }

    private static int getOptimumTextSize(int start, int end, String text, RectF availableSpace, TextPaint textPaint) {
        return binarySearch(start, end, text, availableSpace, textPaint);
    }

    /**
     * Reads the MediaStore DATA column. A null cursor gives the Uri's path part. Any exception
     * gives the whole Uri string, which resampleImage then fails to decode.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                // An empty cursor or a missing DATA column makes getString throw; the catch
                // then returns the Uri's own string. The cursor is closed either way.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                try {
                    return cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return contentUri.toString();
        }
    }

    @SuppressWarnings("deprecation")
    public static Bitmap getResampleImageBitmap(Uri uri, Context context) throws IOException {
        String filePath = getRealPathFromURI(uri, context);
        Bitmap bitmap = null;
        try {
            bitmap = resampleImage(filePath, 800);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The path could not be decoded (or was the Uri's own string), so the Uri itself is
            // read through the content resolver. This fallback decodes at full size.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
        return bitmap;
    }

    /**
     * Scales so the longer side equals max; the condition reduces to cy > cx, so square images
     * take the width branch. Only outWidth and outHeight are set, carrying the size. Example:
     * 1600x1200 with max 800 gives 0.5 and 800x600, rounded by adding 0.5.
     */
    private static BitmapFactory.Options getResampling(int cx, int cy, int max) {
        float scaleVal;
        BitmapFactory.Options resample = new BitmapFactory.Options();
        if (cx <= cy && cy > cx) {
            scaleVal = (float) max / cy;
        } else {
            scaleVal = (float) max / cx;
        }

        resample.outWidth = (int) (scaleVal * cx + 0.5f);
        resample.outHeight = (int) (scaleVal * cy + 0.5f);
        return resample;
    }

    /**
     * Fits the bitmap's aspect ratio into width x height. If the height derived from the full
     * width fits, the width is kept; otherwise the height is kept. Example: 400x200 into 300x300
     * gives 300x150, and 200x400 gives 150x300. The values are truncated to int before being
     * returned as floats.
     */
    public static float[] getResizeDim(float bitmapWidth, float bitmapHeight, int width, int height) {
        float originalWidth = width;
        float originalHeight = height;

        float bitmapRatio = bitmapWidth / bitmapHeight;

        float resizeHeight = originalWidth / bitmapRatio;
        float resizeWidth = originalHeight * bitmapRatio;

        if (originalWidth <= originalWidth && resizeHeight <= originalHeight) {
            resizeWidth = originalWidth;
        } else if (resizeWidth <= originalWidth && originalHeight <= originalHeight) {
            resizeHeight = originalHeight;
        } else {
            resizeWidth = originalWidth;
            resizeHeight = originalHeight;
        }

        int newWidth = (int) resizeWidth;
        int newHeight = (int) resizeHeight;

        return new float[]{newWidth, newHeight};
    }

    /**
     * The badge is a third of width wide, and its height, radius, is 20% of that. Example: width
     * 1080 gives a 360 badge, radius 72, and a 288x72 text area. Its left square of side radius
     * holds the icon, and the label is drawn to its right.
     */
    public static Bitmap getWatermarkBitmap(Context context, int width, float density) {
        int watermarkWidth = width / 3;
        int radius = (int) (watermarkWidth * 0.2f);

        Rect watermarkRect = new Rect(0, 0, watermarkWidth - radius, radius);
        String watermark = context.getResources().getString(R.string.app_name);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        // Sizes 2 to 999 are searched. Because left and top are 0, passing width and height as
        // right and bottom yields a RectF of the same size.
        textPaint.setTextSize(ImageUtils.getOptimumTextSize(2, 1000, watermark, new RectF(watermarkRect.left, watermarkRect.top, watermarkRect.width(), watermarkRect.height()), textPaint));
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);

        StaticLayout staticLayout = new StaticLayout(watermark, textPaint, watermarkRect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        int insets = Math.round(context.getResources().getDimension(R.dimen.margin5dp) * density);
        int cornerRadius = Math.round(context.getResources().getDimension(R.dimen.margin3dp) * density);
        int strokeWidth = Math.round(context.getResources().getDimension(R.dimen.margin1dp) * density);
        // When insets reach radius, size is zero or negative and createScaledBitmap throws
        // IllegalArgumentException.
        int size = (radius) - insets;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon200);
        bmp = Bitmap.createScaledBitmap(bmp, size, size, true);
        try {
            // Enlarged by strokeWidth in both directions, so the outline drawn on the full bounds
            // surrounds the text area.
            Bitmap bitmap = Bitmap.createBitmap((watermarkWidth + strokeWidth), watermarkRect.height() + strokeWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(ContextCompat.getColor(context, R.color.black));
            strokePaint.setAntiAlias(true);
            // A black rounded fill is drawn first, then a white outline over the same bounds.
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, strokePaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, strokePaint);
            canvas.save();
            // Shifts the label past the icon square and centres the text block vertically, using
            // integer division.
            canvas.translate(watermarkRect.left + radius, (watermarkRect.height() - staticLayout.getHeight()) / 2);
            staticLayout.draw(canvas);
            canvas.restore();
            canvas.drawBitmap(bmp, insets / 2, insets / 2, null);
            bmp.recycle();
            return bitmap;
        } catch (Error ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static boolean isValidWordWrap(char before, char after) {
        // Only the character before the break is tested, so a line may end only after a space or a
        // hyphen.
        return before == ' ' || before == '-';
    }

    /**
     * Copies src into a new bitmap of the same config and places the logo at the bottom-right,
     * inset by the margin dimension. Only one side is checked: the logo is scaled to src's width
     * if wider, otherwise to src's height if taller. Example: src 1000x800 and logo 1200x300 give
     * 1000x250.
     */
    public static Bitmap mergelogo(Context ctx, Bitmap src, Bitmap logo) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        float logoWidth = logo.getWidth();
        float logoHeight = logo.getHeight();
        float widthRatio = logoWidth / logoHeight;
        float heightRatio = logoHeight / logoWidth;

        if (logoWidth > srcWidth) {
            logo = Bitmap.createScaledBitmap(logo, (int) srcWidth, (int) (heightRatio * srcWidth), false);
        } else if (logoHeight > srcHeight) {
            logo = Bitmap.createScaledBitmap(logo, (int) (widthRatio * srcHeight), (int) srcHeight, false);
        }

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(logo, (src.getWidth() - logo.getWidth()) - ctx.getResources().getDimension(R.dimen.pir_watermark_margin), (src.getHeight() - logo.getHeight()) - ctx.getResources().getDimension(R.dimen.pir_watermark_margin), null);

        return result;
    }

    /**
     * Probe for binarySearch. It sets the size on the shared paint, so getWatermarkBitmap sets the
     * final size again afterwards. The result is 1 if any line breaks inside a word or the
     * laid-out box exceeds the space, otherwise -1, and never 0.
     */
    private static int onTestSize(int suggestedSize, String text, RectF availableSpace, TextPaint textPaint) {
        textPaint.setTextSize(suggestedSize);
        RectF rect = new RectF();
        StaticLayout layout = new StaticLayout(
                text, textPaint, (int) availableSpace.width(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        rect.bottom = layout.getHeight();
        int textMaxLine = -1;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int index = layout.getLineEnd(i);
            // The last line is skipped because its end equals the text length, where charAt would
            // be out of range.
            if (i < lineCount - 1 && index > 0) {
                if (!isValidWordWrap(text.charAt(index - 1), text.charAt(index))) {
                    return 1;
                }
            }

            // Tracks the widest line, which becomes the width of the box checked against the
            // space.
            if (textMaxLine < (layout.getLineRight(i) - layout.getLineLeft(i))) {
                textMaxLine = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
            }
        }
        rect.right = textMaxLine;
        rect.offsetTo(0, 0);
        if (!availableSpace.contains(rect)) {
            return 1;
        }
        return -1;
    }

    @SuppressLint("UseValueOf")
    public static Bitmap resampleImage(String path, int bitmapSize) {
        BitmapFactory.Options bitmapDims = getBitmapDims(path);
        BitmapFactory.Options bitmap = new BitmapFactory.Options();
        bitmap.inSampleSize = getClosestResampleSize(bitmapDims.outWidth, bitmapDims.outHeight, bitmapSize);
        Bitmap bitmapBuffer = BitmapFactory.decodeFile(path, bitmap);

        Matrix matrix = new Matrix();
        if (bitmapBuffer.getWidth() > bitmapSize || bitmapBuffer.getHeight() > bitmapSize) {
            BitmapFactory.Options resample = getResampling(bitmapBuffer.getWidth(), bitmapBuffer.getHeight(), bitmapSize);
            matrix.postScale(resample.outWidth / (float) bitmapBuffer.getWidth(), resample.outHeight / (float) bitmapBuffer.getHeight());
        }

        // The SDK string is parsed to an int, and EXIF rotation is read only above DONUT.
        Integer sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        if (sdkVersion.intValue() > Build.VERSION_CODES.DONUT) {
            int rotation;
            rotation = ExifUtils.getExifRotation(path);
            if (rotation != 0) {
                // Rotation is applied after scaling, and createBitmap sizes its output from the
                // transformed bounds, so a 90 degree turn swaps width and height.
                matrix.postRotate(rotation);
            }
        }
        return Bitmap.createBitmap(bitmapBuffer, 0, 0, bitmapBuffer.getWidth(), bitmapBuffer.getHeight(), matrix, true);
    }

    /**
     * Null input returns null, and any failure returns the input bitmap unchanged. The target size
     * follows the same fit as getResizeDim, so a very thin ratio that truncates a side to 0 makes
     * createScaledBitmap throw, and the original comes back.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        try {
            float originalWidth = width;
            float originalHeight = height;

            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

            float resizeHeight = originalWidth / bitmapRatio;
            float resizeWidth = originalHeight * bitmapRatio;

            if (originalWidth <= originalWidth && resizeHeight <= originalHeight) {
                resizeWidth = originalWidth;
            } else if (resizeWidth <= originalWidth && originalHeight <= originalHeight) {
                resizeHeight = originalHeight;
            } else {
                resizeWidth = bitmapWidth;
                resizeHeight = bitmapHeight;
            }

            int newWidth = (int) resizeWidth;
            int newHeight = (int) resizeHeight;

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

            return bitmap;
        } catch (Error | Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Multiplying before dividing keeps integer precision. Example: 4000*25/100 = 1000.
     */
    private void setNewMaster(int masterBitmapWidth, int masterBitmapHeight) {
        newHeight = (masterBitmapHeight) * scalePercent / 100;
        newWidth = (masterBitmapWidth) * scalePercent / 100;
    }

    /**
     * Requires getInstance to have set appContext, because adjustResultSize reads the status bar
     * height through it.
     */
    public Bitmap getScaledBitmap(Bitmap masterBitmap) {
        adjustResultSize(masterBitmap);
        return Bitmap.createScaledBitmap(masterBitmap, newWidth, newHeight, true);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when it is not
     * found.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
