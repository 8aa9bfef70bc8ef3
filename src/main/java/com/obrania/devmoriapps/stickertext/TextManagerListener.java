package com.obrania.devmoriapps.stickertext;

import android.view.View;
import android.widget.FrameLayout;

/**
 * What a text box on the editor reports to the screen that holds it.
 */
public interface TextManagerListener {
    void onLayoutParamsTvModified(FrameLayout.LayoutParams params);

    void onAddViewListener(DragTextView textView);

    /**
     * Asked while a box is made smaller: true stops the shrinking.
     */
    boolean onSizeLessExceed(boolean less);

    void onDoubleTapOnTextView();

    void onSingleTapOnTextView();

    void onTextTopTapListener();

    void onTextDeleteTapListener();

    void onTapListener(View view);
}
