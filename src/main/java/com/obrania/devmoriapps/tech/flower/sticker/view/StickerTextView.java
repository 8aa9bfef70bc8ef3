package com.obrania.devmoriapps.tech.flower.sticker.view;

import android.content.Context;

import com.obrania.devmoriapps.stickertext.DragTextView;

/**
 * A text sticker as the editor's text list keeps it: the same box as DragTextView.
 */
public class StickerTextView extends DragTextView {

    public StickerTextView(Context context, String text) {
        super(context, text);
    }

    public void hideButtonAndBorder() {
        HideBorderView();
    }
}
