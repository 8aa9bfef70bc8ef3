/*
 * Runs the album gallery, an album's photo grid and the crop screen under Robolectric, with
 * TestMedia installed in setUp and photos added as solid-colour PNGs in a temporary folder. The
 * album test follows the hand-off from gallery to album to crop. The crop tests drive
 * CropImageView with drags in view pixels worked out from its fit scale, then check the size of
 * the bitmap left in Utility_ex.bits.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrania.devmoriapps.editor.CroperView;
import com.obrania.devmoriapps.editor.FolderImageActivity;
import com.obrania.devmoriapps.editor.MainFlowerEdt;
import com.obrania.devmoriapps.editor.PhotoDisplayViewImage;
import com.obrania.devmoriapps.editor.Utils;
import com.obrania.devmoriapps.tech.crop.view.CropImageView;
import com.obrania.devmoriapps.tech.crop.view.Utility_ex;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    TestMedia media;

    @Before
    public void setUp() {
        media = TestMedia.install();
    }

    /**
     * Reads a TextView in the row bound at that adapter position; the row has to be laid out
     * already, hence the idle calls before it.
     */
    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsShowNamesAndCountsAndOpenTheirPhotos() throws Exception {
        media.addImage(dir.getRoot(), "Pets", 2, "cat.png", 20, 20, Color.GRAY);
        media.addImage(dir.getRoot(), "Trips", 1, "sea.png", 20, 20, Color.BLUE);
        File newest = media.addImage(dir.getRoot(), "Trips", 1, "hill.png", 20, 20, Color.GREEN);
        PhotoDisplayViewImage gallery = Robolectric.buildActivity(PhotoDisplayViewImage.class).setup().get();
        final RecyclerView albums = (RecyclerView) gallery.findViewById(R.id.recycler_album);
        // The list fills after setup returns, so the test waits for three rows: All Photos plus
        // the two buckets.
        TestMedia.waitUntil(() -> albums.getAdapter().getItemCount() == 3);
        TestMedia.idle();

        assertEquals("All Photos", rowText(albums, 0, R.id.tv_bucketname));
        // All Photos comes first and counts all 3 added photos; each bucket row that follows
        // carries its own count.
        assertEquals("3", rowText(albums, 0, R.id.tv_imae));
        assertEquals("Trips", rowText(albums, 1, R.id.tv_bucketname));
        assertEquals("2", rowText(albums, 1, R.id.tv_imae));
        assertEquals("Pets", rowText(albums, 2, R.id.tv_bucketname));
        assertEquals("1", rowText(albums, 2, R.id.tv_imae));

        // Opened once more, the gallery counts its photos anew.
        PhotoDisplayViewImage again = Robolectric.buildActivity(PhotoDisplayViewImage.class).setup().get();
        final RecyclerView albumsAgain = (RecyclerView) again.findViewById(R.id.recycler_album);
        TestMedia.waitUntil(() -> albumsAgain.getAdapter().getItemCount() == 3);
        TestMedia.idle();
        assertEquals("3", rowText(albumsAgain, 0, R.id.tv_imae));

        // Opening an album finishes the gallery.
        albums.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FolderImageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(gallery.isFinishing());

        FolderImageActivity photos = Robolectric.buildActivity(FolderImageActivity.class, opened).setup().get();
        RecyclerView grid = (RecyclerView) photos.findViewById(R.id.recycler_album);
        TestMedia.idle();
        // Only the two photos in Trips show.
        assertEquals(2, grid.getAdapter().getItemCount());

        // The tap goes to checkBox1 within the row, and row 0 is hill.png, the last photo added.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox1).performClick();
        Intent crop = shadowOf(photos).getNextStartedActivity();
        assertEquals(CroperView.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        // The chosen photo travels in the shared Utils.selectedImageUri, not in the intent.
        assertEquals(newest.getAbsolutePath(), Utils.selectedImageUri.getPath());

        photos.onBackPressed();
        // Back from the album grid starts the gallery screen again.
        assertEquals(PhotoDisplayViewImage.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropDoneKeepsTheFrameAndOpensTheEditor() throws Exception {
        File photo = media.addImage(dir.getRoot(), "Trips", 1, "sea.png", 200, 100, Color.BLUE);
        Utils.selectedImageUri = Uri.parse(photo.getAbsolutePath());
        CroperView croper = Robolectric.buildActivity(CroperView.class,
                new Intent().putExtra("isFromMain", true).putExtra("camera", "gallery")).setup().get();
        TestMedia.idle();
        CropImageView frame = (CropImageView) croper.findViewById(R.id.cropImageView);
        // Matches CropImageView's fit: the 200x100 photo is scaled by the smaller ratio and
        // centred, so photo pixel p sits at left + p * scale.
        float scale = Math.min(frame.getWidth() / 200f, frame.getHeight() / 100f);
        float left = (frame.getWidth() - 200 * scale) / 2;
        float top = (frame.getHeight() - 100 * scale) / 2;

        // The frame starts at 20,10 - 180,90: its corner is dragged in by 20x10 photo pixels,
        // then the frame is moved by its middle.
        TestMedia.drag(frame, left + 180 * scale, top + 90 * scale, left + 160 * scale, top + 80 * scale);
        // The first drag moved the corner from 180,90 to 160,80, leaving 20,10-160,80. This drag,
        // from 50,40 inside the frame, moves it by -20,-10 to 0,0-140,70, exactly at the limit the
        // move clamp allows.
        TestMedia.drag(frame, left + 50 * scale, top + 40 * scale, left + 30 * scale, top + 30 * scale);
        croper.findViewById(R.id.btnDone).performClick();

        // 140x70 is the size of the moved frame.
        assertEquals(140, Utility_ex.bits.getWidth());
        assertEquals(70, Utility_ex.bits.getHeight());
        assertEquals(MainFlowerEdt.class.getName(), shadowOf(croper).getNextStartedActivity().getComponent().getClassName());
        assertTrue(croper.isFinishing());
    }

    @Test
    public void cropFromThePickerReturnsToTheEditor() throws Exception {
        File photo = media.addImage(dir.getRoot(), "Trips", 1, "sea.png", 50, 40, Color.BLUE);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.parse("file://" + photo.getAbsolutePath()));
        CroperView croper = Robolectric.buildActivity(CroperView.class,
                new Intent().putParcelableArrayListExtra("imageUriArr", picked)).setup().get();

        // With no drag, the frame is the default middle 80%, 5,4-45,36 of the 50x40 photo, giving
        // 40x32.
        croper.findViewById(R.id.btnDone).performClick();

        assertEquals(40, Utility_ex.bits.getWidth());
        assertEquals(32, Utility_ex.bits.getHeight());
        // Reached from the picker rather than with isFromMain, done only finishes and starts
        // nothing.
        assertNull(shadowOf(croper).getNextStartedActivity());
        assertTrue(croper.isFinishing());
    }
}
