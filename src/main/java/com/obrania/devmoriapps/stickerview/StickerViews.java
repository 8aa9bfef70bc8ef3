/*
 * Keeps all placement in one Matrix. The bitmap is centred on the first draw or touch after
 * setBitmap, a drag posts translations, and the corner handle rebuilds the matrix from a copy
 * saved on DOWN. On DOWN the mode is fixed by hit-testing the delete, top and resize icons in that
 * order, then the bitmap, and that mode steers MOVE and UP. The corners are found by mapping the
 * bitmap's rectangle through the matrix, so the border and icons follow any rotation.
 */
package com.obrania.devmoriapps.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obrania.devmoriapps.R;

/**
 * A full-size layer that draws one bitmap under a matrix. In edit it shows a border with controls
 * at the corners: delete (top-left), bring to top (top-right), scale and rotate (bottom-right). A
 * drag on the bitmap moves it; touches off the bitmap pass through to what lies under.
 */
public class StickerViews extends View {
    private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3, TOP = 4;
    private Bitmap bitmap;
    private final Bitmap deleteIcon, resizeIcon, topIcon;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;
    private OperationListener listener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViews stickerView);

        void onTop(StickerViews stickerView);
    }

    public StickerViews(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_top_enable);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is placed again on the next draw or touch, and the old position is lost.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Centres the bitmap, at most half the layer wide, once the layer has a size.
     */
    private void placeBitmap() {
        // Never enlarges: a 400-wide bitmap on a 1080-wide layer keeps scale 1, and on a 600-wide
        // layer it gets 300/400 = 0.75. Height is not checked.
        float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
        matrix.setScale(scale, scale);
        // Translating after scaling uses the scaled size. A 400x300 bitmap at scale 1 on a
        // 1080x1920 layer starts at (340, 810).
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /**
     * The bitmap's corners on the layer: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        if (!placed) {
            placeBitmap();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Each step joins one corner to the next; the % 8 wraps the last side back to the
            // top-left corner.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Each icon is centred on its corner, half inside and half outside the bitmap.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(topIcon, c[2] - topIcon.getWidth() / 2f, c[3] - topIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2f, c[5] - resizeIcon.getHeight() / 2f, null);
        }
    }

    private boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        return Math.abs(x - iconX) <= icon.getWidth() / 2f && Math.abs(y - iconY) <= icon.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap coordinates so the test follows rotation and scale. A
        // matrix that cannot be inverted leaves inverse as the identity.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Without a bitmap the layer takes no touches, and they go to the views below.
            return false;
        }
        // Placed here too, because a touch can come before the first draw.
        if (!placed) {
            placeBitmap();
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Icons are tested only in edit and before the bitmap, so an icon that overlaps
                // the bitmap wins.
                if (inEdit && onIcon(deleteIcon, c[0], c[1], x, y)) {
                    mode = DELETE;
                } else if (inEdit && onIcon(topIcon, c[2], c[3], x, y)) {
                    mode = TOP;
                } else if (inEdit && onIcon(resizeIcon, c[4], c[5], x, y)) {
                    mode = SCALE;
                    // The centre is the midpoint of the top-left to bottom-right diagonal, which
                    // holds under any rotation and scale.
                    centerX = (c[0] + c[4]) / 2;
                    centerY = (c[1] + c[5]) / 2;
                    // Clamped to 1 so a press at the centre cannot make the scale below divide by
                    // zero.
                    startDistance = Math.max((float) Math.hypot(x - centerX, y - centerY), 1f);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startMatrix.set(matrix);
                } else if (onBitmap(x, y)) {
                    // A touch on a bitmap that is not in edit asks the listener to start editing;
                    // this view does not set inEdit itself.
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                    }
                    mode = DRAG;
                } else {
                    // Returning false on DOWN means the rest of this gesture skips this view and
                    // reaches the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Rebuilt from startMatrix on each MOVE. Moving the handle from 100 to 150 px
                    // from the centre gives 1.5 times the size at DOWN, and turning it 30 degrees
                    // rotates by 30.
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle - startAngle, centerX, centerY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and top act only on UP of a gesture that began on their icon; the layer
                // does not remove itself here.
                if (mode == DELETE && listener != null) {
                    listener.onDeleteClick();
                } else if (mode == TOP) {
                    bringToFront();
                    if (listener != null) {
                        listener.onTop(this);
                    }
                }
                mode = NONE;
                return true;
            default:
                // Any other action, such as a cancel or a second finger, clears the mode, so later
                // MOVEs do nothing.
                mode = NONE;
                return true;
        }
    }
}
