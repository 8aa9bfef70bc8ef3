package com.obrania.devmoriapps.stickertext;

import android.widget.FrameLayout;

/**
 * One text of the editor as it is kept: its string, colour, font, place and rotation.
 */
public class ITextInfo {
    public String usertext;
    public int usercolor;
    public String userfont;
    public FrameLayout.LayoutParams params;
    public float paramsRotation;
}
