package com.obrania.devmoriapps.editor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid cells for the bare names in the assets "sticker" folder.
 */
public class StickerAdapter extends FlowerAdpt {

    public StickerAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    String getImageUri(int position) {
        return "assets://sticker/" + items.get(position);
    }
}
