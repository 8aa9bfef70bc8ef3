/*
 * Built in two steps. The constructor keeps the text and the listener, and initializeView builds
 * the child views that every other method uses. A touch on the text drags or taps the whole box
 * through TouchDrag, the resize icon scales the text area and font together, and the delete icon
 * goes to DListener. A drag or a resize starts by reporting the text view to onTapListener.
 */
package com.obrania.devmoriapps.stickertext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrania.devmoriapps.stickerview.ImageSticker;
import com.obrania.devmoriapps.stickerview.TouchDrag;

/**
 * A text box on the editor's text layer: an AutoResizeTextView inside a bordered frame, with a
 * delete icon (top-left), a bring-to-top icon (top-right) and a resize icon (bottom-right). A drag
 * on the text moves the box; taps and double taps go to the TextManagerListener, the context.
 */
public class DragTextView extends FrameLayout {
    private final TextManagerListener listener;
    private final String text;
    private FrameLayout textFrame;
    private AutoResizeTextView textView;
    private ImageView resizeIcon, deleteIcon, topIcon;
    private final TouchDrag drag = new TouchDrag();
    private float downX, downY;
    private long lastTapTime;
    private int startWidth, startHeight;
    private float startTextSize;

    public DragTextView(Context context, String text) {
        super(context);
        // The context must implement TextManagerListener, or this cast throws ClassCastException.
        this.listener = (TextManagerListener) context;
        this.text = text;
    }

    public void initializeView(int resizeIcon, int deleteIcon, int topIcon, int border, int textSizePx) {
        // 24 dp, e.g. 72 px at density 3. The frame is inset by half of that so each icon's centre
        // sits on a frame corner.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        // The box wraps its text frame, so the icons sit at the frame's corners.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textFrame = new FrameLayout(getContext());
        LayoutParams frameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.setMargins(iconSize / 2, iconSize / 2, iconSize / 2, iconSize / 2);
        addView(textFrame, frameParams);
        textView = new AutoResizeTextView(getContext(), listener);
        // A padding of a quarter icon keeps the text off the border drawn on the frame.
        textView.setPadding(iconSize / 4, iconSize / 4, iconSize / 4, iconSize / 4);
        textFrame.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The new box is the selected one before its text reports its layout.
        listener.onAddViewListener(this);
        // The size is in px, so textSizePx is not scaled by the display density again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setText(text);

        // The icons are added after textFrame, so they draw on top of it.
        this.deleteIcon = ImageSticker.addIcon(this, deleteIcon, iconSize, Gravity.TOP | Gravity.LEFT);
        this.topIcon = ImageSticker.addIcon(this, topIcon, iconSize, Gravity.TOP | Gravity.RIGHT);
        this.resizeIcon = ImageSticker.addIcon(this, resizeIcon, iconSize, Gravity.BOTTOM | Gravity.RIGHT);
        this.deleteIcon.setOnTouchListener(new DListener(listener));
        this.topIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bringToFront();
                listener.onTextTopTapListener();
            }
        });
        this.resizeIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return resize(event);
            }
        });
        textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dragOrTap(v, event);
            }
        });
        ShowBorderView(border);
    }

    /**
     * Reports the touch on DOWN and lets TouchDrag move the box. On an UP that TouchDrag counts as
     * a tap, two taps inside the double-tap timeout make a double tap: with 300 ms, taps at 1000
     * and 1200 ms give a single tap and then a double tap.
     */
    private boolean dragOrTap(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTapListener(v);
        }
        drag.onTouch(this, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && drag.isTap()) {
            if (event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                // Reset to 0 so a third quick tap starts a new pair instead of making a second
                // double tap.
                lastTapTime = 0;
                listener.onDoubleTapOnTextView();
            } else {
                lastTapTime = event.getEventTime();
                listener.onSingleTapOnTextView();
            }
        }
        // Always true, so the text view keeps the gesture and also gets its MOVE and UP events.
        return true;
    }

    /**
     * Scales the text area by how far the handle is dragged, and lets the text grow or shrink
     * with it.
     */
    private boolean resize(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTapListener(textView);
            // Raw screen coordinates stay valid while the text view changes size under the finger.
            downX = event.getRawX();
            downY = event.getRawY();
            // Clamped to 1 so the factor below never divides by zero before the first layout.
            startWidth = Math.max(textView.getWidth(), 1);
            startHeight = Math.max(textView.getHeight(), 1);
            startTextSize = textView.getTextSize();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The larger ratio wins. Starting from 200x100, a drag 50 right and 10 down gives
            // max(250/200, 110/100) = 1.25, so the area becomes 250x125 and the text grows by
            // 1.25.
            float factor = Math.max((startWidth + event.getRawX() - downX) / startWidth,
                    (startHeight + event.getRawY() - downY) / startHeight);
            // A factor of 0 or less is ignored. The listener is asked only when the factor is
            // under 1, thanks to the short-circuit &&, and can veto the shrink.
            if (factor <= 0 || factor < 1 && listener.onSizeLessExceed(true)) {
                return true;
            }
            LayoutParams params = (LayoutParams) textView.getLayoutParams();
            // Each MOVE scales from the sizes saved on DOWN, not from the last MOVE, so rounding
            // does not build up.
            params.width = Math.round(startWidth * factor);
            params.height = Math.round(startHeight * factor);
            textView.setLayoutParams(params);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize * factor);
        }
        return true;
    }

    public void SetTextString(String text) {
        textView.setText(text);
    }

    public String getTextString() {
        return textView.getText().toString();
    }

    public void SetTextColor(int color) {
        textView.setTextColor(color);
    }

    public void SetTextFontStyle(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void ShowBorderView(int border) {
        textFrame.setBackgroundResource(border);
        deleteIcon.setVisibility(VISIBLE);
        topIcon.setVisibility(VISIBLE);
        resizeIcon.setVisibility(VISIBLE);
    }

    public void HideBorderView() {
        textFrame.setBackground(null);
        // INVISIBLE rather than GONE keeps the icons' space, so hiding the controls does not
        // change the box's size.
        deleteIcon.setVisibility(INVISIBLE);
        topIcon.setVisibility(INVISIBLE);
        resizeIcon.setVisibility(INVISIBLE);
    }

    /**
     * The text area takes these layout params, as its text reported them after a refit.
     */
    public void setLayoutParamsExistView(LayoutParams params) {
        textView.setLayoutParams(params);
    }

    public void setLayoutParamsExistView(LayoutParams params, float rotation) {
        setLayoutParamsExistView(params);
        // The rotation goes on the whole box, icons included, while the params go only on the text
        // area.
        setRotation(rotation);
    }

    public float getTextSize() {
        return textView.getTextSize();
    }
}
