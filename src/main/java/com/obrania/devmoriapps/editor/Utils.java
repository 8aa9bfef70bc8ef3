/*
 * Holds process-wide static fields that screens read and write to hand selections and counters to
 * each other. For example, StickerviewAct stores the picked sticker path here, and
 * MediaGalleryController fills allPhotoCount for AlbumListAdapter. Values persist until some code
 * overwrites them or the process ends. Two helpers sit beside the fields: addarray fills the list
 * of font asset paths, and setTypeface applies an XML-declared font to a TextView, caching each
 * loaded Typeface by name.
 */
package com.obrania.devmoriapps.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.tech.flower.sticker.view.StickerImageView;
import com.obrania.devmoriapps.tech.flower.sticker.view.StickerTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static Drawable drawbl;
    public static Bitmap bitImg;
    public static ArrayList<String> UrlList;
    public static Float den;
    public static ArrayList<String> urllist;
    public static Bitmap bm;
    public static Bitmap bm1;
    public static int noofImage;
    public static String[] buckname;
    public static int[] buckedid;
    public static int[] imgPo;
    public static String[] imgUrls;
    public static int positiomn1;
    public static String buckname1;
    public static int width;
    public static int height;
    public static Uri selectedPh;
    public static int selected;
    public static int albumPosition;
    public static Uri selectedImageUri;
    /**
     * Maps a font name to its loaded Typeface; setTypeface fills it, so each asset font is read
     * once per process.
     */
    public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    public static int image;
    public static ArrayList<String> imgList;
    /**
     * SelectedTattooName holds the asset path of the last sticker picked in StickerviewAct, e.g.
     * "sticker/x.png"; "" means none has been picked yet.
     */
    public static String SelectedTattooName = "",
            cam, imgPath;
    public static ArrayList<StickerImageView> stickerList = new ArrayList<StickerImageView>();
    /**
     * allPhotoCount goes up by one for each image the gallery loader adds. The album list shows it
     * as the "All Photos" count.
     */
    public static int view_id = 0, positions = 0, allPhotoCount;
    public static ArrayList<Integer> seekbar_progress = new ArrayList<Integer>();
    public static ArrayList<StickerTextView> stickerTextList = new ArrayList<StickerTextView>();
    public static String fontFileName = "";
    public static final String TEMP_FILE_NAME = "temp.jpg", TEMP_FILE_NAME2 = "temp2.jpg";
    public static int total = 1, totalimg, g = 1;
    public static String alphabetPick = "", celticPick = "", dragonPick = "", lovePick = "", musicPick = "", s6 = "", newads = "1";
    public static int ii = 0, pos;
    public static int se;
    /**
     * The letter-art tab picked in FlowerViewAct11 (1 Alphabet .. 5 Music), read by FlowerAdpt11.
     */
    public static int letterArtTab;
    public static ArrayList<Uri> uri = new ArrayList<Uri>();
    public static ArrayList<String> path = new ArrayList<String>();

    public static boolean isMaxSelect = false,
            isMinSelect = false,
            isMultiSelect = false;
    public static int i = 0, multiPickCount = 0;
    public static boolean b6 = false;
    public static int colopo = 100, fono = 100;
    public static ArrayList<Drawable> d1 = null;
    public static boolean camera = false;
    public static boolean gallery = false;
    /**
     * Set to the same path as SelectedTattooName on each sticker pick.
     */
    public static String stickerAssetPath = "";
    public static String[] url = null;
    public static String savedtxt = "";
    public static Boolean textadded = false, showd = false;
    public static String cameraa;
    /**
     * counter increases by one on every sticker pick; fontcolorcode starts as opaque black.
     */
    public static int counter, fontcolorcode = Color.BLACK;
    public static String fontname = "default";
    /**
     * Filled by addarray; list index follows the style number order.
     */
    public static ArrayList<String> fontarray = new ArrayList<String>();

    /**
     * Appends twenty asset paths under "font/", style1 to style20, all .ttf except style13 and
     * style19, which are .otf. It only appends and never clears, so a second call leaves forty
     * entries, each path twice.
     */
    public static void addarray() {
        fontarray.add("font/style1.ttf");
        fontarray.add("font/style2.ttf");
        fontarray.add("font/style3.ttf");
        fontarray.add("font/style4.ttf");
        fontarray.add("font/style5.ttf");
        fontarray.add("font/style6.ttf");
        fontarray.add("font/style7.ttf");
        fontarray.add("font/style8.ttf");
        fontarray.add("font/style9.ttf");
        fontarray.add("font/style10.ttf");
        fontarray.add("font/style11.ttf");
        fontarray.add("font/style12.ttf");
        fontarray.add("font/style13.otf");
        fontarray.add("font/style14.ttf");
        fontarray.add("font/style15.ttf");
        fontarray.add("font/style16.ttf");
        fontarray.add("font/style17.ttf");
        fontarray.add("font/style18.ttf");
        fontarray.add("font/style19.otf");
        fontarray.add("font/style20.ttf");
    }

    /*
     * This method is using for set typeFace to TextView
     * @param attrs is attribute set of TextView
     * @param textView is TextView which to set typeFace
     */
    public static void setTypeface(AttributeSet attrs, TextView textView) {
        // isInEditMode is true in layout previews; no font is loaded there.
        if (!textView.isInEditMode()) {
            Context context = textView.getContext();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnyTextView);
            // Index 0 is the first attribute of the AnyTextView styleable; a missing attribute
            // gives null, which is then used as the cache key.
            String fontName = typedArray.getString(0);
            if (typefaceCache.containsKey(fontName)) {
                textView.setTypeface(typefaceCache.get(fontName));
            } else {
                try {
                    // The asset path is the assets_fonts_folder string followed directly by
                    // fontName, so the folder string must end with a separator.
                    Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), context.getString(R.string.assets_fonts_folder) + fontName);
                    typefaceCache.put(fontName, typeface);
                    textView.setTypeface(typeface);
                } catch (Exception e) {
                    // On any load failure the TypedArray is still recycled and the view keeps its
                    // current typeface; nothing is cached, so the next call tries again.
                    typedArray.recycle();
                    return;
                }
            }
            // Reached on both the cached and the newly loaded path, so the TypedArray is recycled
            // exactly once either way.
            typedArray.recycle();
        }
    }
}
