/*
 * Runs the custom image picker under Robolectric against three PNGs added in setUp: two in Camera
 * and one 1x1 image in Broken. Helpers wait for the folder list, then open a folder by tapping its
 * row, so the tests can tap thumbnails in the image grid. The tests cover a single pick that opens
 * the crop screen, multi-selection up to a maximum, the error dialog, the toast when done is
 * pressed with nothing selected, the whole change-photo path back into the editor, and EXIF
 * rotation handling.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrania.devmoriapps.customgallery.ExifUtils;
import com.obrania.devmoriapps.customgallery.ImagePickerActivity;
import com.obrania.devmoriapps.customgallery.ImageUtils;
import com.obrania.devmoriapps.editor.CroperView;
import com.obrania.devmoriapps.editor.MainFlowerEdt;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    TestMedia media;
    File readable;

    @Before
    public void setUp() throws Exception {
        media = TestMedia.install();
        media.addImage(dir.getRoot(), "Camera", 1, "a.png", 30, 30, Color.RED);
        // Kept because its URI is what a tap on the first Camera thumbnail should yield.
        readable = media.addImage(dir.getRoot(), "Camera", 1, "b.png", 60, 40, Color.GREEN);
        // The 1x1 image with colour 0 is the one the error-dialog test expects the picker to
        // reject.
        media.addImage(dir.getRoot(), "Broken", 2, "c.png", 1, 1, 0);
    }

    private RecyclerView folders(ImagePickerActivity picker) throws Exception {
        final RecyclerView folders = (RecyclerView) picker.findViewById(R.id.folder_grid);
        // The adapter appears only after setup has returned, so the helper waits for it to be
        // present.
        TestMedia.waitUntil(() -> folders.getAdapter() != null);
        TestMedia.idle();
        return folders;
    }

    /**
     * Taps the folder with that name and returns the image grid.
     */
    private RecyclerView openFolder(ImagePickerActivity picker, String name) throws Exception {
        RecyclerView folders = folders(picker);
        // Every row is checked and each match is clicked; if no name matches, nothing is clicked.
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View row = folders.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.grid_text)).getText().toString())) {
                // The click goes to the row's linear child, not to the row itself.
                row.findViewById(R.id.linear).performClick();
            }
        }
        TestMedia.idle();
        return (RecyclerView) picker.findViewById(R.id.image_recyclerView);
    }

    @Test
    public void foldersShowNamesAndCountsAndBackReturnsToThem() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        RecyclerView folders = folders(picker);
        // Two folders: Camera and Broken.
        assertEquals(2, folders.getAdapter().getItemCount());
        // Folders come in the order of their newest title: c.png, then b.png.
        View camera = folders.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.grid_text)).getText().toString());
        // Camera holds a.png and b.png.
        assertEquals("2", ((TextView) camera.findViewById(R.id.grid_text_count)).getText().toString());

        RecyclerView images = openFolder(picker, "Camera");
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getItemCount());
        View thumbnail = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_image);
        // Thumbnails are laid out square.
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());

        // Back from an image grid returns to the folder list and does not close the picker.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void readableImageOpensTheCropScreen() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        RecyclerView images = openFolder(picker, "Camera");
        // Without a max extra, one tap on a readable image picks it and goes straight to the crop
        // screen.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_image).performClick();

        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(CroperView.class.getName(), crop.getComponent().getClassName());
        ArrayList<Uri> picked = crop.getParcelableArrayListExtra("imageUriArr");
        assertEquals(1, picked.size());
        // Rows come by title, newest name first.
        assertEquals(Uri.parse("file://" + readable.getAbsolutePath()), picked.get(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void belowTheMaximumTapsSelectAndMarkPhotos() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent().putExtra("max", 3)).setup().get();
        RecyclerView images = openFolder(picker, "Camera");
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_image).performClick();
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_image).performClick();
        // A second tap takes the photo out again, and the grid is drawn anew.
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_image).performClick();
        TestMedia.idle();

        // With max 3, taps only select, so no crop screen is started.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        // Row 1 was tapped twice, so only row 0 stays selected, giving 1 of 3.
        assertEquals("1/3", ((TextView) picker.findViewById(R.id.txt_count)).getText().toString());
        // A selected row is marked by a foreground on its FrameLayout; an unselected row has none.
        assertTrue(((FrameLayout) images.findViewHolderForAdapterPosition(0).itemView).getForeground() != null);
        assertEquals(null, ((FrameLayout) images.findViewHolderForAdapterPosition(1).itemView).getForeground());
        picker.findViewById(R.id.layout_done).performClick();
        // Done returns the selection in the result intent under imageUriArr.
        assertEquals(1, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("imageUriArr").size());
    }

    @Test
    public void unreadableImageShowsTheErrorDialog() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        RecyclerView images = openFolder(picker, "Broken");
        // Tapping the unreadable image shows a dialog with the notfound_image text and starts
        // nothing.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_image).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(picker.getString(R.string.notfound_image), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void doneWithNothingSelectedShowsTheToast() throws Exception {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        picker.findViewById(R.id.layout_done).performClick();

        // The toast puts the minimum of 1 between two string resources, and the picker stays open.
        assertEquals(picker.getString(R.string.min_count_msg) + " 1 " + picker.getString(R.string.images), ShadowToast.getTextOfLatestToast());
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void changePhotoEndsWithTheEditorShowingTheCroppedPhoto() throws Exception {
        // The editor needs a bitmap to show before it is built.
        Utility_ex.bits = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        MainFlowerEdt editor = Robolectric.buildActivity(MainFlowerEdt.class).setup().get();
        editor.findViewById(R.id.BtnPickImage).performClick();
        // BtnPickImage starts the picker for a result, and its intent is reused to build the
        // picker.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        RecyclerView images = openFolder(picker, "Camera");
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_image).performClick();
        // The crop screen is built from the intent the picker started.
        CroperView croper = Robolectric.buildActivity(CroperView.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        croper.findViewById(R.id.btnDone).performClick();
        // The result is reported as cancelled, yet the editor must show the cropped photo, because
        // the hand-off goes through Utility_ex.bits and not through the result.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);

        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertSame(Utility_ex.bits, shown);
        // b.png is 60x40, and its default middle-80% frame, 6,4-54,36, is 48x32.
        assertEquals(48, shown.getWidth());
        assertEquals(32, shown.getHeight());
    }

    @Test
    public void rotateNinetyExifTagIsTurnedUpright() throws Exception {
        File jpeg = dir.newFile("r.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        // A 40x20 JPEG is written, and then only its orientation tag is set to rotate 90.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        assertEquals(90, ExifUtils.getExifRotation(jpeg.getAbsolutePath()));
        // A missing file reads as no rotation.
        assertEquals(0, ExifUtils.getExifRotation(new File(dir.getRoot(), "missing.jpg").getAbsolutePath()));
        // resampleImage applies the rotation, so width and height swap to 20x40.
        Bitmap upright = ImageUtils.resampleImage(jpeg.getAbsolutePath(), 800);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }
}
