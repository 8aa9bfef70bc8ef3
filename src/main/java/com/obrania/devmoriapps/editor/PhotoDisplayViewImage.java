/*
 * Sets up a vertical album list, registers itself with MediaGalleryController and starts a load.
 * When the controller calls didMediaLoaded, the sorted albums go into the adapter. selectAlbumData
 * takes the tapped album, keeps only its index in Utils.albumPosition for the next screen, and
 * closes this one.
 */
package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.photoart.media.AlbumListAdapter;
import com.obrania.devmoriapps.photoart.media.MediaGalleryController;
import com.obrania.devmoriapps.photoart.media.NotificationCenter;

/**
 * Album gallery: "All Photos" first, then each MediaStore bucket with its cover and count. A tap
 * opens the album's photos in FolderImageActivity.
 */
public class PhotoDisplayViewImage extends Activity implements NotificationCenter {
    AlbumListAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_folder_image);

        findViewById(R.id.backImageF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_album);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumListAdapter(this, ImageLoader.getInstance());
        recyclerView.setAdapter(albumAdapter);

        // Registers before starting the load so that a result reported by the load reaches
        // didMediaLoaded.
        MediaGalleryController.addListener(this);
        // The application context is passed, not the activity.
        new MediaGalleryController().loadGalleryPhotosAlbums(getApplicationContext());
    }

    @Override
    public void didMediaLoaded() {
        albumAdapter.addAll(MediaGalleryController.albumsSorted);
    }

    public void selectAlbumData(int index, String albumName, int photoCount, String coverPhoto) {
        // Only the index reaches FolderImageActivity, through Utils; name, count and cover are not
        // used here.
        Utils.albumPosition = index;
        startActivity(new Intent(this, FolderImageActivity.class));
        // finish() takes the gallery off the back stack, so Back from the album skips it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes, so a later load result does not reach a destroyed
        // screen.
        MediaGalleryController.removeListener();
        super.onDestroy();
    }
}
