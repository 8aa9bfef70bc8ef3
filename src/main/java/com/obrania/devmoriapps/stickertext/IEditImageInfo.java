package com.obrania.devmoriapps.stickertext;

import java.util.ArrayList;

/**
 * The texts of an edited picture.
 */
public class IEditImageInfo {
    public ArrayList<ITextInfo> textarr = new ArrayList<ITextInfo>();
}
