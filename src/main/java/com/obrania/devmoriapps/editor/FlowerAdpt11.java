package com.obrania.devmoriapps.editor;

import android.content.Context;

import java.util.ArrayList;

/**
 * Grid cells for the letter-art tabs: bare file names of the folder chosen by Utils.letterArtTab.
 */
public class FlowerAdpt11 extends FlowerAdpt {
    private static final String[] FOLDERS = {"Alphabet", "Celtic gothic", "Dragon", "Love", "Music"};

    public FlowerAdpt11(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    String getImageUri(int position) {
        return "assets://" + FOLDERS[Utils.letterArtTab - 1] + "/" + items.get(position);
    }
}
