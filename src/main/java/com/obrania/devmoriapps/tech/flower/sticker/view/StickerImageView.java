package com.obrania.devmoriapps.tech.flower.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrania.devmoriapps.stickerview.ImageSticker;

/**
 * An image sticker as the editor's opacity list keeps it: the same sticker as ImageSticker.
 */
public class StickerImageView extends ImageSticker {

    public StickerImageView(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public void hideButtonAndBorder() {
        disableAll();
    }

    /**
     * 0..255, as the opacity slider gives it.
     */
    public void setTransparency(int alpha) {
        setOpacity(alpha / 255f);
    }
}
