package com.obrania.devmoriapps.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrania.devmoriapps.R;

/**
 * A sticker on the editor: a finger drags it, the bottom-right handle scales and rotates it about
 * its centre, and the top-left control removes it. A tap without a drag is a click.
 */
public class ImageSticker extends FrameLayout {
    private final ImageView image;
    private final ImageView deleteIcon;
    private final ImageView resizeIcon;
    private OperationListener listener;
    private float opacity = 1f;
    private final TouchDrag drag = new TouchDrag();
    private float startDistance, startAngle, startScale, startRotation;

    public interface OperationListener {
        void onDeleteClick();
    }

    public ImageSticker(Context context, Bitmap bitmap) {
        super(context);
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setImageBitmap(bitmap);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(iconSize / 2, iconSize / 2, iconSize / 2, iconSize / 2);
        addView(image, imageParams);
        deleteIcon = addIcon(this, R.drawable.icon_delete, iconSize, Gravity.TOP | Gravity.LEFT);
        resizeIcon = addIcon(this, R.drawable.icon_resize, iconSize, Gravity.BOTTOM | Gravity.RIGHT);

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ImageSticker.this);
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
        resizeIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The centre in screen coordinates, which stays put while the sticker scales and
                // rotates about it.
                int[] parentOnScreen = new int[2];
                ((View) getParent()).getLocationOnScreen(parentOnScreen);
                float dx = event.getRawX() - (parentOnScreen[0] + getX() + getWidth() / 2f);
                float dy = event.getRawY() - (parentOnScreen[1] + getY() + getHeight() / 2f);
                float distance = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDistance = Math.max(distance, 1f);
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    setScaleX(startScale * distance / startDistance);
                    setScaleY(startScale * distance / startDistance);
                    setRotation(startRotation + angle - startAngle);
                }
                return true;
            }
        });
        visiball();
    }

    /**
     * Adds a control icon of that size at that corner of the parent; the text box uses it too.
     */
    public static ImageView addIcon(FrameLayout parent, int resId, int size, int gravity) {
        ImageView icon = new ImageView(parent.getContext());
        icon.setImageResource(resId);
        parent.addView(icon, new LayoutParams(size, size, gravity));
        return icon;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag.onTouch(this, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && drag.isTap()) {
            performClick();
        }
        return true;
    }

    /**
     * Shows the border and the controls.
     */
    public void visiball() {
        image.setBackgroundResource(R.drawable.border_textview);
        deleteIcon.setVisibility(VISIBLE);
        resizeIcon.setVisibility(VISIBLE);
    }

    /**
     * Hides the border and the controls.
     */
    public void disableAll() {
        image.setBackground(null);
        deleteIcon.setVisibility(INVISIBLE);
        resizeIcon.setVisibility(INVISIBLE);
    }

    /**
     * 0 is fully transparent, 1 fully opaque. Only the picture fades, not the controls.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        image.setAlpha(opacity);
    }

    public float getOpacity() {
        return opacity;
    }
}
