/*
 * Drives the photo editor screen under Robolectric with native graphics, covering the shown photo,
 * the screen wake lock, stickers added from the strip and from picker screens, the opacity slider,
 * saving, and leaving. setUp puts a 200x150 grey bitmap into Utility_ex.bits before building the
 * editor, because the editor shows that shared bitmap. Picker flows are run by hand: the test
 * reads the editor's started-for-result intent, builds the picker activity from it, taps it, and
 * hands the picker's result code back with receiveResult. Stickers are found as direct children of
 * the editor layer fl_Editor.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obrania.devmoriapps.editor.FlowerViewAct;
import com.obrania.devmoriapps.editor.FlowerViewAct11;
import com.obrania.devmoriapps.editor.MainActivity;
import com.obrania.devmoriapps.editor.MainFlowerEdt;
import com.obrania.devmoriapps.editor.SaveActivity;
import com.obrania.devmoriapps.editor.StickerviewAct;
import com.obrania.devmoriapps.editor.Utils;
import com.obrania.devmoriapps.stickerview.ImageSticker;
import com.obrania.devmoriapps.stickerview.StickerViews;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    MainFlowerEdt editor;
    RelativeLayout layer;

    @Before
    public void setUp() {
        // Must be set before the activity is built; editorShowsThePhoto checks that the preview
        // holds this very bitmap.
        Utility_ex.bits = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Utility_ex.bits.eraseColor(Color.DKGRAY);
        editor = Robolectric.buildActivity(MainFlowerEdt.class).setup().get();
        layer = (RelativeLayout) editor.findViewById(R.id.fl_Editor);
        TestMedia.idle();
    }

    /**
     * Collects only direct children of the editor layer that are of the given type, in child
     * order; nested views are not searched.
     */
    private <T extends View> ArrayList<T> children(Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i))) {
                found.add(type.cast(layer.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Clicks the control, runs the picker it opens for its result, taps that grid position, and
     * hands the picker's result back to the editor.
     */
    private Activity pick(int control, Class<? extends Activity> picker, int requestCode, int position) {
        editor.findViewById(control).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        Activity screen = Robolectric.buildActivity(picker, request.intent).setup().get();
        // A negative position leaves the picker open and untapped so the caller can drive it, as
        // the offline crown test does with -1.
        if (position >= 0) {
            tapGrid(screen, position);
            assertTrue(screen.isFinishing());
            // The editor gets the picker's result code with a null data intent.
            shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        }
        return screen;
    }

    private void tapGrid(Activity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.tattooGrid);
        // The row view comes straight from the adapter, and the position is also passed as the
        // item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void editorShowsThePhoto() {
        ImageView preview = (ImageView) editor.findViewById(R.id.imageView1);
        assertEquals(Utility_ex.bits, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // A positive width shows that the editor was laid out, not just created.
        assertTrue(preview.getWidth() > 0);
    }

    @Test
    public void screenLockIsHeldOnlyWhileTheEditorShows() {
        // A second editor is built here so that the latest wake lock is the one tied to this
        // controller's lifecycle.
        ActivityController<MainFlowerEdt> shown = Robolectric.buildActivity(MainFlowerEdt.class).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        shown.pause();
        assertFalse(lock.isHeld());
        shown.resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void crownFromTheStripMovesAndDeletes() {
        editor.findViewById(R.id.i22).performClick();
        TestMedia.idle();
        ImageSticker sticker = children(ImageSticker.class).get(0);
        float x = sticker.getX();
        float y = sticker.getY();

        // Dragging from 40,40 to 90,70 should shift the sticker by 50 and 30 pixels.
        TestMedia.drag(sticker, 40, 40, 90, 70);
        assertEquals(x + 50, sticker.getX(), 0.01);
        assertEquals(y + 30, sticker.getY(), 0.01);

        ((ViewGroup) sticker).getChildAt(1).performClick();
        // Clicking child 1 of the sticker removed it from the layer, after which the opacity
        // button again reports that nothing is selected.
        assertTrue(children(ImageSticker.class).isEmpty());
        editor.findViewById(R.id.btnTrans).performClick();
        assertEquals("Please Select Tatoo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opacitySliderChangesTheSelectedSticker() {
        editor.findViewById(R.id.btnTrans).performClick();
        assertEquals("Please Select Tatoo!", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.i33).performClick();
        editor.findViewById(R.id.btnTrans).performClick();
        SeekBar slider = (SeekBar) editor.findViewById(R.id.slider_view_seek_bar);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.sliderview).getVisibility());
        // The slider opens at 255, full opacity.
        assertEquals(255, slider.getProgress());

        slider.setProgress(102);
        ImageSticker crown = children(ImageSticker.class).get(0);
        // 102 / 255 = 0.4, the opacity the sticker now reports.
        assertEquals(0.4f, crown.getOpacity(), 0.001);

        // Deleting the selected crown closes the slider, so a finger where it was moves nothing.
        TestMedia.idle();
        // The slider's window position is read before the delete, while the slider is still shown.
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        crown.getChildAt(1).performClick();
        float y = at[1] + slider.getHeight() / 2f;
        // The drag goes through the decor view, from the slider's middle to near its left end.
        TestMedia.drag(editor.getWindow().getDecorView(), at[0] + slider.getWidth() / 2f, y, at[0] + 10, y);
        assertEquals(View.GONE, editor.findViewById(R.id.sliderview).getVisibility());
    }

    @Test
    public void letterArtPickOnAnotherTabAddsThatFoldersImage() throws Exception {
        editor.findViewById(R.id.i11).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // 5656 is the request code for this letter-art control; the crown and sticker pickers use
        // 6565.
        assertEquals(5656, request.requestCode);
        Activity tabs = Robolectric.buildActivity(FlowerViewAct11.class, request.intent).setup().get();
        // Switches to another tab before tapping, so the pick comes from that tab's folder.
        tabs.findViewById(R.id.s3).performClick();
        tapGrid(tabs, 1);
        // The tab screen leaves the chosen file name in the shared Utils.dragonPick for the editor
        // to read.
        assertEquals("dragon2.png", Utils.dragonPick);
        shadowOf(editor).receiveResult(request.intent, shadowOf(tabs).getResultCode(), null);

        ImageSticker sticker = children(ImageSticker.class).get(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(editor.getAssets().open("Dragon/dragon2.png"));
        // Compares one pixel of the decoded asset with the middle pixel of the sticker's bitmap,
        // not the whole bitmap.
        assertEquals(asset.getPixel(32, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The editor clears dragonPick once it has used it.
        assertEquals("", Utils.dragonPick);
    }

    @Test
    public void assetStickerPickAddsAMovableLayer() {
        pick(R.id.btntext, StickerviewAct.class, 6565, 0);
        TestMedia.idle();
        StickerViews sticker = children(StickerViews.class).get(0);
        // The sticker layer is as wide as the editor layer, so only the bitmap inside it decides
        // which touches the sticker takes.
        assertEquals(layer.getWidth(), sticker.getWidth());

        // Touches off the bitmap pass through; on it, a drag is taken.
        long t = SystemClock.uptimeMillis();
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        float x = sticker.getWidth() / 2f;
        float y = sticker.getHeight() / 2f;
        assertTrue(sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 25, y + 10, 0)));

        // A drag from its middle moves it, so that point is off it now.
        TestMedia.drag(sticker, x, y, x + 30, y + 20);
        // The drag moved the sticker without adding or removing layers.
        assertEquals(1, children(StickerViews.class).size());
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 25, y + 10, 0)));
    }

    @Test
    public void crownPickerPickAddsItsCrown() {
        // Taps position 2 of the crown grid, expecting request code 6565.
        pick(R.id.i77, FlowerViewAct.class, 6565, 2);
        assertEquals(1, children(StickerViews.class).size());
        // The asset was opened, so the pick was used up.
        assertEquals("", Utils.stickerAssetPath);
    }

    @Test
    public void crownPickerOfflineShowsTheDialogPastPosition35() {
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity crowns = pick(R.id.i77, FlowerViewAct.class, 6565, -1);

        // Offline, position 36 opens a dialog and leaves the picker open.
        tapGrid(crowns, 36);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(crowns.isFinishing());
        // button3 dismisses the dialog, and the picker stays open.
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());

        // Offline, position 35 is still picked and finishes the picker.
        tapGrid(crowns, 35);
        assertTrue(crowns.isFinishing());
    }

    @Test
    public void saveShowsAndWritesTheComposedPicture() throws Exception {
        editor.findViewById(R.id.i44).performClick();
        TestMedia.idle();
        editor.findViewById(R.id.btnSave).performClick();
        // Save composes the layer into Utility_ex.bitmap at the layer's exact size.
        assertEquals(layer.getWidth(), Utility_ex.bitmap.getWidth());
        assertEquals(layer.getHeight(), Utility_ex.bitmap.getHeight());
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());

        SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        // SaveActivity writes into a folder named after the app under the public Pictures
        // directory; exactly one file is expected there, so the folder must start empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                saved.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        // The toast names the path of the written file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getAbsolutePath()));
        Bitmap written = BitmapFactory.decodeFile(files[0].getAbsolutePath());
        assertNotNull(written);
        assertEquals(Utility_ex.bitmap.getWidth(), written.getWidth());
        assertEquals(Utility_ex.bitmap.getHeight(), written.getHeight());
    }

    @Test
    public void leavingAsksThenGoesHome() {
        // Back only asks: the editor keeps running until the dialog is answered.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());

        // yess confirms, so the editor starts MainActivity and finishes.
        dialog.findViewById(R.id.yess).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
