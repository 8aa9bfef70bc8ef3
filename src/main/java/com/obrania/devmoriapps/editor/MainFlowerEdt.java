/*
 * Runs a photo editor screen that shows a base image and lets the user stack image stickers, asset
 * stickers and draggable text on top of it, then saves the result. Child pickers and text editors
 * are opened with startActivityForResult, and most of them hand their choice back through static
 * fields in Utils or Utility_ex, which onActivityResult reads and resets. Stickers go straight
 * into editorLayout, while text goes into a FrameLayout that is added only after the first
 * pre-draw pass, once the editor's real size is known. The editor keeps its own selection state
 * (selectedSticker, currentSticker, mCurrentView, selectedTextView), clears it on a tap on empty
 * space, and always clears it before saving. Saving copies editorLayout's drawing cache into
 * Utility_ex.bitmap for SaveActivity.
 */
package com.obrania.devmoriapps.editor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.customgallery.ImagePickerActivity;
import com.obrania.devmoriapps.photoart.media.MediaGalleryController;
import com.obrania.devmoriapps.stickertext.DragTextView;
import com.obrania.devmoriapps.stickertext.IEditImageInfo;
import com.obrania.devmoriapps.stickertext.ITextInfo;
import com.obrania.devmoriapps.stickertext.TextManagerListener;
import com.obrania.devmoriapps.stickerview.ImageSticker;
import com.obrania.devmoriapps.stickerview.StickerViews;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;
import com.obrania.devmoriapps.tech.flower.sticker.view.StickerImageView;
import com.obrania.devmoriapps.tech.flower.sticker.view.StickerTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers as the TextManagerListener of its own DragTextViews, so their tap, double-tap, delete
 * and resize callbacks arrive here and act on selectedTextView.
 */
public class MainFlowerEdt extends Activity implements TextManagerListener {
    /**
     * Set to the running instance in onCreate, so it points at the most recently created editor.
     */
    public static MainFlowerEdt act;
    /**
     * Request codes for startActivityForResult; onActivityResult matches the gallery code.
     */
    public static final int RESULT_FROM_GALLERY = 98;
    public static final int RESULT_FROM_CAMERA = 99;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public Bitmap bit1;
    public Bitmap clrbit;
    /**
     * Receives the bitmap decoded by the last crown button that was pressed; each press replaces
     * it.
     */
    public Bitmap bit;
    /**
     * Created and first acquired in onCreate, acquired again in onResume and released in onPause
     * and onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    Bitmap currentBitmap;
    MediaGalleryController galleryController;
    ImageView previewImage;
    /**
     * Both screen fields first hold the full display size and are then replaced by the trimmed
     * size computed later in onCreate, which decodeUri reads.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Filled by the pre-draw listener with editorLayout's measured size; the text layer is built
     * at this size.
     */
    int layerHeight;
    int layerWidth;
    /**
     * Stays null until the first pre-draw; add_text and onTapListener depend on it existing by the
     * time they run.
     */
    FrameLayout textLayer;
    RelativeLayout editorLayout;
    View mainView;
    View hairView;
    View sliderView;
    ImageButton stickerButton;
    /**
     * Holds the selected sticker's opacity on a 0 to 1 scale, read when the opacity slider is
     * opened.
     */
    float opacity;
    int opacityProgress;
    SeekBar opacitySeekBar;
    /**
     * Counts returns from the letter-art picker and is reset to 0 on every second one, so it
     * alternates between 1 and 0.
     */
    int pickCount;
    /**
     * Target of the opacity seek bar; null until an ImageSticker is added, and reset to null when
     * one is deleted.
     */
    ImageSticker selectedSticker = null;
    public boolean adloaded11 = true;
    public boolean gallery_pressed = false;
    /**
     * The asset sticker that currently shows its edit handles; the asset-sticker onEdit callback
     * relies on it being non-null.
     */
    StickerViews currentSticker;
    /**
     * Both lists are created empty in onCreate; BitArray is indexed in step with mViews when a
     * StickerViews is deleted.
     */
    public ArrayList<Bitmap> BitArray = null;
    public ArrayList<Bitmap> BitmapArray = null;
    LinearLayout sliderLayout;
    public boolean adloaded = true;
    /**
     * Asset stickers in the order they were added or last moved to the top.
     */
    private ArrayList<View> assetStickerViews = new ArrayList<View>();
    ArrayList<StickerViews> stickerViews = new ArrayList<>();

    /**
     * Wraps a bitmap in a full-size StickerViews, links its delete, edit and top callbacks to
     * mViews and BitArray, and makes it the sticker being edited.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerViews stickerView = new StickerViews(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The BitArray index is read from mViews before the sticker is removed from
                // mViews, because the two lists are kept in step by position. After removal, that
                // position would refer to the next sticker.
                BitArray.remove(mViews.indexOf(stickerView));
                mViews.remove(stickerView);
                editorLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerViews stickerView) {
                // Moves edit mode: the previous sticker loses its handles and the tapped one gains
                // them.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViews stickerView) {
                // Moves the sticker to the end of mViews only; with three stickers, calling this
                // on index 0 gives the order 1, 2, 0, and the sticker that is already last is left
                // alone.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerViews stickerTemp = (StickerViews) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // MATCH_PARENT lets the sticker view cover the whole editor, so the sticker can be dragged
        // anywhere over the image.
        editorLayout.addView(stickerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mViews.add(stickerView);

        // setCurrentEdit assigns mCurrentView, so the add to stickerViews that follows records
        // this new sticker.
        setCurrentEdit(stickerView);
        stickerViews.add(mCurrentView);
    }

    /**
     * Builds a StickerViews from the asset path that the sticker picker left in
     * Utils.stickerAssetPath, then adds it to the editor and selects it.
     */
    private void addAssetStickerView() {
        final StickerViews stickerView = new StickerViews(this);
        Drawable d;
        try {
            if (Utils.stickerAssetPath != null) {
                d = Drawable.createFromStream(getAssets().open(
                        Utils.stickerAssetPath.replace("assets://", "")), null);
                stickerView.setBitmap(this.convertDrawableToBitmap(d));
                // Resets the shared path once its bitmap has been taken.
                Utils.stickerAssetPath = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        stickerView.setOperationListener(new StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                assetStickerViews.remove(stickerView);
                editorLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerViews stickerView) {
                // currentSticker is set by setCurrentAssetEdit when each sticker is created, so it
                // is non-null by the time any asset sticker can be tapped.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerViews stickerView) {
                // Moves the sticker to the end of assetStickerViews only. The child order in
                // editorLayout, and so the drawing order, is not changed by this.
                int position = assetStickerViews.indexOf(stickerView);
                if (position == assetStickerViews.size() - 1) {
                    return;
                }
                StickerViews stickerTemp = (StickerViews) assetStickerViews.remove(position);
                assetStickerViews.add(assetStickerViews.size(), stickerTemp);
            }
        });

        // Full-size layout params, as in addStickerView, so the sticker can be moved over the
        // whole editor.
        editorLayout.addView(stickerView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        assetStickerViews.add(stickerView);

        setCurrentAssetEdit(stickerView);

    }

    /**
     * Turns off edit mode on the previous asset sticker, if there is one, before selecting the new
     * one, so only one asset sticker shows handles.
     */
    private void setCurrentAssetEdit(StickerViews stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    // Nothing to do for image stickers
    public void setCurrentAssetEdit(ImageSticker sticker) {
    }

    /**
     * StickerViews created by addStickerView, kept in step by position with BitArray.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Text views created through add_text; views restored by setTextPreviewInfo are not added
     * here.
     */
    ArrayList<DragTextView> textViews = new ArrayList<DragTextView>();
    /**
     * Set by onAddViewListener and onTapListener, and cleared when the text is deleted.
     */
    DragTextView selectedTextView = null;
    /**
     * Result codes for AddTextActivity: the first adds a new text and the second edits the
     * selected one.
     */
    public static int RESULT_FROM_ADDTEXT = 222, Result_from_edittxt = 333;
    private StickerViews mCurrentView;


    /**
     * Order matters here: setContentView must come before any findViewById, FindViews must set
     * previewImage before imagesetPreview and the button listeners use it, and the text layer
     * waits for the pre-draw pass.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_ediitor);

        initGalleryAlbums();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Utils receives the untrimmed display size, before the 44-pixel trim applied below.
        Utils.height = screenHeight;
        Utils.width = screenWidth;
        TextView title = (TextView) findViewById(R.id.main_editor_txt);
        Typeface t = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        title.setTypeface(t);

        BitmapArray = new ArrayList<Bitmap>();
        BitArray = new ArrayList<Bitmap>();

        act = this;

        mainView = findViewById(R.id.main);
        sliderView = findViewById(R.id.sliderview);
        editorLayout = (RelativeLayout) findViewById(R.id.fl_Editor);
        hairView = findViewById(R.id.hairview);
        letterArtButton = (ImageView) findViewById(R.id.i11);
        crownButton1 = (ImageView) findViewById(R.id.i22);
        crownButton2 = (ImageView) findViewById(R.id.i33);
        crownButton3 = (ImageView) findViewById(R.id.i44);
        crownButton4 = (ImageView) findViewById(R.id.i55);
        crownButton5 = (ImageView) findViewById(R.id.i66);

        FindViews();
        // A tap on empty editor space deselects everything: borders from the shared Utils lists,
        // the text border and edit mode on both kinds of StickerViews. Each check allows for
        // nothing of that kind having been added yet.
        editorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAll();

                if (selectedTextView != null)
                    selectedTextView.HideBorderView();

                if (currentSticker != null) {

                    currentSticker.setInEdit(false);
                }
                if (mCurrentView != null) {

                    mCurrentView.setInEdit(false);
                }

            }
        });

        // Empties the shared lists so entries from an earlier editor do not carry over;
        // HideAllBorder and the shared seek listener read them.
        Utils.stickerList.clear();
        Utils.seekbar_progress.clear();
        DisplayMetrics dms = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dms);
        int scrWidthuni = dms.widthPixels;
        // On a 1080 by 1920 display this gives 1080 by 1876, and these values replace the ones set
        // above.
        int scrHeightuni = dms.heightPixels - 44;

        screenWidth = scrWidthuni;
        screenHeight = scrHeightuni;

        PowerManager powerManager = (PowerManager) getSystemService
                (Context.POWER_SERVICE);

        // A screen-bright lock keeps the display on and lit for as long as the editor holds it.
        // It is not counted, so the one release in onPause lets it go.
        wakeLock = powerManager.newWakeLock
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        wakeLock.setReferenceCounted(false);

        // Acquire a wake lock
        wakeLock.acquire();

        // Reset here and increased by one on each letter-art return.
        Utils.positions = 0;

        imagesetPreview();
        // Before opening the picker, each sticker button resizes editorLayout to the preview
        // image's current size, so stickers and the saved capture match the image bounds. Result
        // 5656 is handled in onActivityResult.
        letterArtButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                startActivityForResult(new Intent(getApplicationContext(),
                                FlowerViewAct11.class),
                        5656);

            }
        });

        // Each crown button decodes one fixed drawable (p1 to p5) and adds it as an ImageSticker,
        // in the same steps as addMySticker: select it, attach the delete handler, add it to the
        // editor and make it selectable by tap.
        crownButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.p1);
                final ImageSticker sticker = new ImageSticker(getApplicationContext(), bit);
                setCurrentAssetEdit(sticker);
                selectedSticker = sticker;
                stickerOperations(sticker);
                editorLayout.addView(sticker);
                // Tapping a sticker hides the handles on every ImageSticker, shows them on this
                // one and makes it the opacity target.
                sticker.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableAllImageStickers();
                        sticker.visiball();
                        selectedSticker = sticker;
                    }
                });
            }
        });
        // Same steps as the first crown button, using drawable p2.
        crownButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.p2);
                final ImageSticker sticker = new ImageSticker(getApplicationContext(), bit);
                setCurrentAssetEdit(sticker);
                selectedSticker = sticker;
                stickerOperations(sticker);
                editorLayout.addView(sticker);
                sticker.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableAllImageStickers();
                        sticker.visiball();
                        selectedSticker = sticker;
                    }
                });
            }
        });
        // Same steps, using drawable p3.
        crownButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.p3);
                final ImageSticker sticker = new ImageSticker(getApplicationContext(), bit);
                setCurrentAssetEdit(sticker);
                selectedSticker = sticker;
                stickerOperations(sticker);
                editorLayout.addView(sticker);
                sticker.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableAllImageStickers();
                        sticker.visiball();
                        selectedSticker = sticker;
                    }
                });
            }
        });
        // Same steps, using drawable p4.
        crownButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.p4);
                final ImageSticker sticker = new ImageSticker(getApplicationContext(), bit);
                setCurrentAssetEdit(sticker);
                selectedSticker = sticker;
                stickerOperations(sticker);
                editorLayout.addView(sticker);
                sticker.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableAllImageStickers();
                        sticker.visiball();
                        selectedSticker = sticker;
                    }
                });
            }
        });
        // Same steps, using drawable p5.
        crownButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                bit = BitmapFactory.decodeResource(getResources(), R.drawable.p5);
                final ImageSticker sticker = new ImageSticker(getApplicationContext(), bit);
                setCurrentAssetEdit(sticker);
                selectedSticker = sticker;
                stickerOperations(sticker);
                editorLayout.addView(sticker);
                sticker.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        disableAllImageStickers();
                        sticker.visiball();
                        selectedSticker = sticker;
                    }
                });
            }
        });

        // Opens the asset sticker picker; its 6565 result adds the chosen asset through
        // addAssetStickerView.
        findViewById(R.id.i77).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                startActivityForResult(new Intent(getApplicationContext(),
                                FlowerViewAct.class),
                        6565);
            }
        });


        // The editor's width and height are zero until layout has run, so the text layer is built
        // in the first pre-draw callback. The listener removes itself so this happens once, and
        // returning true lets the frame draw.
        editorLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @SuppressLint("NewApi")
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public boolean onPreDraw() {
                        editorLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        layerWidth = editorLayout.getWidth();
                        layerHeight = editorLayout.getHeight();

                        // The text layer must exist before setTextPreviewInfo, which does nothing
                        // while textLayer is null.
                        addTextManagerView(layerWidth, layerHeight);
                        setTextPreviewInfo();
                        return true;
                    }
                });


    }

    /**
     * Dispatches on the request code; the pickers pass their choices through Utils and Utility_ex
     * fields rather than intent extras, except for the crop result path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The 1905 check stands apart from the chain below and ignores the result code, so the
        // preview is reset from Utility_ex.bits whether or not the picker returned OK.
        if (requestCode == 1905) {
            previewImage.setImageBitmap(Utility_ex.bits);
        }
        // Resolves the picked content Uri to a file path through the DATA column, stores both in
        // Utility_ex, opens CroperView and finishes this editor.
        if (requestCode == RESULT_FROM_GALLERY && resultCode == RESULT_OK && imageReturnedIntent != null) {
            Uri selectedImage = imageReturnedIntent.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            Utility_ex.pth = picturePath;
            Utility_ex.image = selectedImage;
            Intent intent = new Intent(MainFlowerEdt.this, CroperView.class);
            intent.putExtra("isFromMain", true);
            intent.putExtra("camera", "gallery");
            startActivity(intent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQ_CROP_IMAGE) {
            String resultPath = imageReturnedIntent.getStringExtra(CroperView.IMAGE_PATH);
            if (resultPath == null) {
                return;
            }
            currentBitmap = BitmapFactory.decodeFile(resultPath);
            // The RGB_565 copy uses 2 bytes per pixel instead of 4 and has no alpha; a 1000 by
            // 1000 image drops from about 4 MB to about 2 MB. The copy is immutable.
            currentBitmap = currentBitmap.copy(Bitmap.Config.RGB_565, false);
            previewImage.setImageBitmap(currentBitmap);

        } else if (resultCode == RESULT_OK && requestCode == 5656) {

            Log.e("s1", "=" + Utils.alphabetPick);
            Log.e("s2", "=" + Utils.celticPick);
            Log.e("s3", "=" + Utils.dragonPick);
            Log.e("s4", "=" + Utils.lovePick);
            Log.e("s5", "=" + Utils.musicPick);
            Log.e("s6", "=" + Utils.s6);


            if (++pickCount == 2) {
                try {

                    pickCount = 0;
                } catch (Exception e) {

                }
            }
            // Each category is read from its own assets folder and used only when its pick is
            // non-empty. A failure in one category is logged and does not stop the others. The
            // alphabet block catches any Exception; the others catch only IOException.
            try {
                if (Utils.alphabetPick != null && Utils.alphabetPick.length() > 0) {
                    loadAssetBitmap("Alphabet/" + Utils.alphabetPick);
                    Drawable d = Drawable.createFromStream(getAssets().open("Alphabet/" + Utils.alphabetPick), null);
                    addMySticker(convertDrawableToBitmap(d));

                    // Clearing the pick, to null here or to "" below, makes it fail the length
                    // check, so the same choice is not added again on a later return.
                    Utils.alphabetPick = null;
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e.getMessage());
                e.printStackTrace();
            }

            try {
                if (Utils.celticPick != null && Utils.celticPick.length() > 0) {
                    Drawable d = Drawable.createFromStream(getAssets().open("Celtic gothic/" + Utils.celticPick), null);
                    addMySticker(convertDrawableToBitmap(d));

                    Utils.celticPick = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Utils.dragonPick != null && Utils.dragonPick.length() > 0) {
                    Drawable d = Drawable.createFromStream(getAssets().open("Dragon/" + Utils.dragonPick), null);
                    addMySticker(convertDrawableToBitmap(d));
                    Utils.dragonPick = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Utils.lovePick != null && Utils.lovePick.length() > 0) {
                    Drawable d = Drawable.createFromStream(getAssets().open("Love/" + Utils.lovePick), null);
                    addMySticker(convertDrawableToBitmap(d));

                    Utils.lovePick = "";

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Utils.musicPick != null && Utils.musicPick.length() > 0) {

                    Drawable d = Drawable.createFromStream(getAssets().open("Music/" + Utils.musicPick), null);
                    addMySticker(convertDrawableToBitmap(d));

                    Utils.musicPick = "";

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Records one more letter-art addition, stores 255 (fully opaque on the 0 to 255
            // scale) as its progress, and sets view_id to 0. With view_id at 0, the shared seek
            // listener's index of view_id minus one points at no entry.
            Utils.positions++;
            Utils.seekbar_progress.add(255);
            Utils.view_id = 0;
            closeSlider();
            HideAllBorder();
        } else if (resultCode == RESULT_OK && requestCode == 6565) {
            // Both the i77 button and the sticker button use 6565, so either pick ends up here.
            addAssetStickerView();


        } else if (resultCode == RESULT_OK && requestCode == RESULT_FROM_ADDTEXT) {
            // The new text and its style come from Utils.savedtxt, fontcolorcode and fontname,
            // which AddTextActivity fills.
            add_text(Utils.savedtxt);
            Utils.textadded = true;

        } else if (resultCode == RESULT_OK && requestCode == Result_from_edittxt) {

            Utils.textadded = true;
            String st = Utils.savedtxt;

            // Applies the edited text and colour to the selected view; a font name of "default"
            // keeps the view's current typeface.
            if (selectedTextView != null) {
                selectedTextView.SetTextString(st);
                selectedTextView.SetTextColor(Utils.fontcolorcode);
                if (!Utils.fontname.equals("default")) {

                    Typeface myTypeface = Typeface.createFromAsset(
                            getApplicationContext().getAssets(), Utils.fontname);
                    selectedTextView.SetTextFontStyle(myTypeface);
                }

                if (!selectedTextView.getTextString().equals("")) {

                }

            }
        }
        // Every branch above that does not return still reaches the superclass call.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Clears edit mode on the previous StickerViews, if there is one, so at most one shows its
     * handles.
     */
    private void setCurrentEdit(StickerViews stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    ImageView letterArtButton, crownButton1, crownButton2, crownButton3, crownButton4, crownButton5;

    /**
     * Scans only the direct children of editorLayout and acts on ImageSticker ones; StickerViews
     * and the text layer are left as they are.
     */
    public void disableAllImageStickers() {

        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            if (editorLayout.getChildAt(i) instanceof ImageSticker) {
                ((ImageSticker) editorLayout.getChildAt(i)).disableAll();
            }
        }
    }


    public void closeSlider() {
        sliderLayout.setVisibility(View.GONE);
    }

    /**
     * Uses Utils.view_id as a 1-based index into the shared sticker and progress lists; view_id 3
     * updates entry 2. An index out of range, including -1 when view_id is 0, throws an exception
     * that is caught and logged.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @SuppressLint("NewApi")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            try {
                if (Utils.stickerList.size() > 0) {
                    int value = Utils.view_id - 1;

                    Utils.stickerList.get(value).setTransparency(progress);

                    Utils.seekbar_progress.set(value, progress);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("main", "progress:" + progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Hides the borders of stickers in the shared Utils lists, marks no entry as chosen and hides
     * the slider.
     */
    public void closeAll() {
        HideAllBorder();
        Utils.view_id = 0;
        closeSlider();
    }

    private void HideAllBorder() {
        for (Iterator<StickerImageView> iterator = Utils.stickerList.iterator(); iterator
                .hasNext(); ) {
            StickerImageView stkImg = iterator.next();
            stkImg.hideButtonAndBorder();

        }

        for (Iterator<StickerTextView> iterator = Utils.stickerTextList
                .iterator(); iterator.hasNext(); ) {
            StickerTextView stkImg = iterator.next();
            stkImg.hideButtonAndBorder();

        }
    }

    void initGalleryAlbums() {
        galleryController = new MediaGalleryController();
        galleryController.loadGalleryPhotosAlbums(getApplicationContext());
    }

    /**
     * Reads the DATA column of the first row, returns null when the query has no rows, and throws
     * if that column is missing.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }


    @Override
    public void onLayoutParamsTvModified(LayoutParams params) {
        if (selectedTextView != null) {
            selectedTextView.setLayoutParamsExistView(params);
        }

    }

    /**
     * A DragTextView reports itself here when it is added, which makes it the selected text.
     */
    @Override
    public void onAddViewListener(DragTextView textView) {
        selectedTextView = textView;
    }

    /**
     * The answer depends only on whether the selected text is smaller than 24 units; the flag
     * passed in is not read.
     */
    @Override
    public boolean onSizeLessExceed(boolean less) {
        return selectedTextView.getTextSize() < 24 ? true : false;
    }

    /**
     * Reopens AddTextActivity with the selected text, and the Result_from_edittxt branch then
     * writes the edit back to the same view.
     */
    @Override
    public void onDoubleTapOnTextView() {
        startActivityForResult(new Intent(getApplicationContext(), AddTextActivity.class)
                .putExtra("text", selectedTextView.getTextString()), Result_from_edittxt);
    }

    @Override
    public void onSingleTapOnTextView() {
        if (selectedTextView != null) {
            selectedTextView.ShowBorderView(R.drawable.border_textview);
        }
    }

    @Override
    public void onTextTopTapListener() {

    }

    /**
     * Besides removing the view, resets the shared flag and sets the text colour back to black for
     * the next text that is added.
     */
    @Override
    public void onTextDeleteTapListener() {
        if (selectedTextView != null) {
            textLayer.removeView(selectedTextView);
            selectedTextView = null;
            Utils.textadded = false;
            Utils.fontcolorcode = Color.BLACK;
        }
    }

    @Override
    public void onTapListener(View view) {

        // The tapped child sits two levels inside its DragTextView, so the view is found through
        // the parent of its parent.
        final DragTextView textView = (DragTextView) view.getParent().getParent();
        // A tap on the text that is already selected changes nothing.
        if (textView != selectedTextView) {
            selectedTextView = textView;
            textView.ShowBorderView(R.drawable.border_textview);
            // The Runnable runs at once on this thread; it hides every other border and casts each
            // textLayer child to DragTextView, so the layer must hold only those.
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    int childCount = textLayer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        DragTextView mainTextView = (DragTextView) textLayer.getChildAt(i);
                        if (mainTextView != selectedTextView) {
                            mainTextView.HideBorderView();
                        }
                    }
                }
            };
            mRunnable.run();
        }
    }

    /**
     * Back asks for confirmation through showdialog instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showdialog();
    }

    @Override
    public void onDestroy() {
        wakeLock.release();

        super.onDestroy();

        System.gc();
    }

    /**
     * Binds the preview, seek bar and toolbar buttons and attaches their listeners; onCreate calls
     * it before imagesetPreview, which reads previewImage.
     */
    private void FindViews() {
        previewImage = (ImageView) findViewById(R.id.imageView1);

        opacitySeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
        stickerButton = (ImageButton) findViewById(R.id.btntext);
        opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Maps progress on a 0 to 255 range to opacity on a 0 to 1 range, so 128 gives about
            // 0.502. The slider is opened only through btnTrans, which first checks
            // selectedSticker.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                opacityProgress = progress;
                selectedSticker.setOpacity(progress / 255.0f);
            }
        });

        // Uses the same 6565 request code as the i77 button, so both go through
        // addAssetStickerView.
        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editorLayout
                        .setLayoutParams(new LinearLayout.LayoutParams(previewImage.getWidth(), previewImage.getHeight()));
                startActivityForResult(new Intent(getApplicationContext(),
                                StickerviewAct.class),
                        6565);
            }
        });
        sliderLayout = (LinearLayout) findViewById(R.id.sliderview);
        findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(),
                                AddTextActivity.class),
                        RESULT_FROM_ADDTEXT);
            }
        });

        TextView btnback = (TextView) findViewById(R.id.btnBack);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView btnSave = (TextView) findViewById(R.id.btnSave);
        // All handles and borders are cleared first so they are not captured. The drawing cache
        // holds the preview, stickers and text layer, and createBitmap copies it before caching is
        // turned off, because turning caching off discards the cache.
        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                disableAllImageStickers();

                if (selectedTextView != null)
                    selectedTextView.HideBorderView();

                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                Bitmap bitmap;
                editorLayout.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(editorLayout.getDrawingCache());
                editorLayout.setDrawingCacheEnabled(false);

                Utility_ex.bitmap = bitmap;
                // Sets two shared Utils values to 100 before SaveActivity opens.
                Utils.colopo = 100;
                Utils.fono = 100;

                startActivity(new Intent(MainFlowerEdt.this, SaveActivity.class));
            }
        });

        ImageButton btntrans = (ImageButton) findViewById(R.id.btnTrans);
        btntrans.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Opens the slider at the selected sticker's opacity; 0.5 gives progress 127
                // because the cast truncates 127.5. The slider replaces hairView on screen.
                if (selectedSticker != null) {

                    opacity = selectedSticker.getOpacity();
                    opacitySeekBar.setMax(255);
                    opacitySeekBar.setProgress((int) (255 * opacity));
                    sliderView.setVisibility(View.VISIBLE);
                    hairView.setVisibility(View.GONE);

                } else {

                    Toast.makeText(getApplicationContext(), "Please Select Tatoo!", Toast.LENGTH_LONG).show();

                }
            }
        });

        ImageButton btnselimg = (ImageButton) findViewById(R.id.BtnPickImage);
        // The 1905 result resets the preview from Utility_ex.bits; the Utils flags record that the
        // picker path was taken.
        btnselimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gallery_pressed = true;
                startActivityForResult(new Intent(getApplicationContext(), ImagePickerActivity.class), 1905);
                Utils.gallery = false;
                Utils.b6 = true;
                Utils.camera = false;
            }
        });

    }

    private void SelectTattoo() {
        openOptionsMenu();

    }

    private int REQ_CROP_IMAGE = 786;


    /**
     * Runs on every focus change and attaches the same listener again; the button shows hairView
     * and hides the slider.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageButton imagetatto = (ImageButton) findViewById(R.id.btntatto);
        imagetatto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hairView.setVisibility(View.VISIBLE);
                sliderView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        // Because the lock is not reference counted, this acquire and the one in onCreate still
        // mean a single hold.
        if (wakeLock != null)
            wakeLock.acquire();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (wakeLock != null)
            wakeLock.release();
        super.onPause();

    }

    /**
     * Adds a picked bitmap as a selectable ImageSticker, in the same steps as the crown buttons.
     */
    public void addMySticker(Bitmap mybitmap) {
        Log.e("av1", "" + mybitmap);
        final ImageSticker sticker = new ImageSticker(getApplicationContext(), mybitmap);
        // Resolves to the ImageSticker overload of setCurrentAssetEdit, which does nothing.
        setCurrentAssetEdit(sticker);
        selectedSticker = sticker;
        // The delete handler is attached before the sticker enters the editor.
        stickerOperations(sticker);
        editorLayout.addView(sticker);
        Log.e("av2", "ffffff");
        sticker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                disableAllImageStickers();
                sticker.visiball();
                selectedSticker = sticker;
            }
        });

    }

    /**
     * Shows the shared image held in Utility_ex.bits and sets MainActivity.isFirstActivity to
     * false.
     */
    public void imagesetPreview() {

        previewImage.setImageBitmap(Utility_ex.bits);
        MainActivity.isFirstActivity = false;
    }

    /**
     * Confirms leaving: cancel only dismisses, while OK starts MainActivity and finishes this
     * editor.
     */
    public void showdialog() {
        final Dialog dialog = new Dialog(MainFlowerEdt.this);
        dialog.setContentView(R.layout.addialog);

        ImageView cancel = (ImageView) dialog.findViewById(R.id.n11);
        ImageView ok = (ImageView) dialog.findViewById(R.id.yess);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(MainFlowerEdt.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        dialog.show();
    }

    Bitmap loadAssetBitmap(String url) {
        InputStream istr = null;
        AssetManager assets = getAssets();
        try {
            istr = assets.open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(istr);
    }

    /**
     * Returns null if the asset cannot be opened; the stream is closed after decoding.
     */
    public static Bitmap getbitmapfromsticker(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(input), 400, 400, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees. A missing tag reads as normal and gives 0, any tag
     * value other than the three rotations also gives 0, and a read failure returns 0.
     */
    public static int getImageOrientation(String imagePath) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(new File(imagePath).getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            return 0;
        }
        return 270;
    }

    // Decodes the file with a power-of-two sample size that fits the screen
    private Bitmap decodeUri(String path) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        int scale = 1;
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, boundsOptions);
        int requiredWidth = screenWidth;
        int requiredHeight = screenHeight;
        int height = boundsOptions.outHeight;
        int width = boundsOptions.outWidth;
        // The sample size doubles while both halved dimensions stay above the target. For an 8000
        // by 6000 image and a 1080 by 1876 target, halves are 4000 and 3000; scale 1 passes, scale
        // 2 gives 1500, which is not above 1876, so the image decodes at scale 2 as 4000 by 3000.
        if (height > requiredHeight || width > requiredWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / scale > requiredHeight && halfWidth / scale > requiredWidth) {
                scale *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap changeImageColor(Bitmap srcBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth() - 1, srcBitmap.getHeight() - 1);
        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Copies the whole file through NIO channels, replacing dst; both streams are closed in the
     * finally block even if the transfer throws.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        try {
            FileChannel inChannel = inStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outStream.getChannel());
        } finally {
            inStream.close();
            outStream.close();
        }
    }

    /**
     * The text layer gets the editor's measured size and becomes the last child at that moment, so
     * it draws above earlier children; stickers added later draw above it.
     */
    public void addTextManagerView(int width, int height) {
        textLayer = new FrameLayout(this);

        FrameLayout.LayoutParams lprams = new FrameLayout.LayoutParams(width, height);

        textLayer.setLayoutParams(lprams);

        editorLayout.addView(textLayer);
    }

    public void add_text(String data) {
        DragTextView textViewCustom = new DragTextView(this, data);
        // The last argument is 24 dp converted to pixels for this screen.
        textViewCustom.initializeView(R.drawable.icon_resize, R.drawable.icon_delete, R.drawable.icon_top_enable, R.drawable.border_textview, dpToPx(24));
        textViewCustom.SetTextColor(Utils.fontcolorcode);
        if (!Utils.fontname.equals("default")) {
            Typeface myTypeface = Typeface.createFromAsset(
                    getApplicationContext().getAssets(), Utils.fontname);
            textViewCustom.SetTextFontStyle(myTypeface);
        }
        textLayer.addView(textViewCustom);
        textViews.add(textViewCustom);
        Utils.textadded = true;
    }

    /**
     * Its textarr is what setTextPreviewInfo rebuilds the text layer from.
     */
    IEditImageInfo textInfo = new IEditImageInfo();


    /**
     * Rebuilds the text layer from textInfo.textarr: each entry sets a view's text, colour, layout
     * params and rotation, and each view is added with its border hidden. The selection stays
     * cleared.
     */
    public void setTextPreviewInfo() {
        if (textLayer != null) {
            textLayer.removeAllViews();
            ArrayList<ITextInfo> array = textInfo.textarr;
            if (array != null) {

                int size = array.size();
                for (int i = 0; i < size; i++) {
                    selectedTextView = null;
                    DragTextView textViewCustom = new DragTextView(this, "Some \nText Here...");
                    textViewCustom.initializeView(R.drawable.icon_resize, R.drawable.icon_delete, R.drawable.icon_top_enable, R.drawable.border_textview, dpToPx(24));
                    textViewCustom.SetTextString(textInfo.textarr.get(i).usertext);
                    textViewCustom.SetTextColor(textInfo.textarr.get(i).usercolor);
                    if (!textInfo.textarr.get(i).userfont.equals("")) {
                    }
                    textViewCustom.setLayoutParamsExistView(textInfo.textarr.get(i).params, textInfo.textarr.get(i).paramsRotation);
                    textLayer.addView(textViewCustom);
                    selectedTextView = null;

                    textViewCustom.HideBorderView();
                }
            }
        }

    }

    /**
     * Scales by screen density and rounds, so 24 dp at density 2.75 gives 66 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Links a sticker's delete button to the editor's opacity state.
     */
    public void stickerOperations(final ImageSticker sticker) {

        sticker.setOperationListener(new ImageSticker.OperationListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onDeleteClick() {

                // Clears the selection so the opacity button asks for a sticker again, and closes
                // the slider that changed it.
                selectedSticker = null;
                closeSlider();

            }
        });
    }


    /**
     * A BitmapDrawable hands back its own bitmap without copying. Any other drawable is drawn into
     * a new ARGB_8888 bitmap of its intrinsic size, and createBitmap throws if that width or
     * height is not positive.
     */
    private Bitmap convertDrawableToBitmap(Drawable d) {

        if (d instanceof BitmapDrawable) {

            return ((BitmapDrawable) d).getBitmap();

        } else {

            Bitmap bitmap = Bitmap
                    .createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            d.draw(canvas);

            return bitmap;

        }
    }
}
