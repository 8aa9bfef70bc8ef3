/*
 * Draws a bitmap scaled to fit and centred in the view, outlines the crop frame over it with a
 * filled handle at the frame's bottom-right corner, and lets touches move or resize that frame.
 * The frame is held in bitmap pixels. fitMatrix rebuilds the bitmap-to-view matrix and scale from
 * the current view size before each draw and each touch, and both paths map the frame through that
 * matrix. setImageBitmap must come before getCroppedBitmap, which cuts the frame's rounded
 * rectangle out of the bitmap.
 */
package com.obrania.devmoriapps.tech.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. Dragging inside the frame moves it,
 * dragging its bottom-right corner resizes it. The frame is kept in bitmap pixels.
 */
public class CropImageView extends View {
    private static final float HANDLE_DP = 24;
    /**
     * Smallest frame width and height, in bitmap pixels, that resizing allows.
     */
    private static final float MIN_SIZE = 16;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * View pixels per bitmap pixel, set by fitMatrix; touch deltas are divided by it to turn them
     * into bitmap pixels.
     */
    private float scale;
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // Starts with the middle 80% of the photo.
        frame.set(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f, bm.getWidth() * 0.9f, bm.getHeight() * 0.9f);
        requestLayout();
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        // Example: a 50x40 bitmap with the frame left untouched has frame 5,4-45,36, which gives a
        // 40x32 bitmap.
        return Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
    }

    private void fitMatrix() {
        // Example: a 200x100 bitmap in a 400x400 view gives scale min(2, 4) = 2, with offsets 0
        // and 100 that centre it vertically.
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fitMatrix();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF shown = new RectF();
        matrix.mapRect(shown, frame);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(shown.right, shown.bottom, HANDLE_DP * getResources().getDisplayMetrics().density / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Rebuilt here as well, so scale matches the current size even if no draw has run since
        // the size changed.
        fitMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF shown = new RectF();
                matrix.mapRect(shown, frame);
                float handle = HANDLE_DP * getResources().getDisplayMetrics().density;
                // The handle's hit area is a square twice the handle size, centred on the frame
                // corner, so a touch just outside the frame can still resize.
                resizing = Math.abs(event.getX() - shown.right) < handle && Math.abs(event.getY() - shown.bottom) < handle;
                if (!resizing && !shown.contains(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (resizing) {
                    // The right edge stays at least MIN_SIZE past the left edge and within the
                    // bitmap width; left and top never move while resizing.
                    frame.right = Math.max(frame.left + MIN_SIZE, Math.min(bitmap.getWidth(), frame.right + dx));
                    frame.bottom = Math.max(frame.top + MIN_SIZE, Math.min(bitmap.getHeight(), frame.bottom + dy));
                } else {
                    // Clamping the step keeps the whole frame inside the bitmap: with left 20 and
                    // right 180 in a 200-wide bitmap, dx is held to -20..20.
                    dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
