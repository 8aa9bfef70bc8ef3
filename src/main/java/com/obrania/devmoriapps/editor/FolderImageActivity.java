/*
 * Lists the photos of one gallery album in a three-column grid. onCreate adds a banner ad and
 * configures the shared Universal Image Loader instance. It then builds a PhotoListAdapter around
 * that loader and fills it with the album's photo list from MediaGalleryController. Both the back
 * key and the on-screen back label start PhotoDisplayViewImage and finish this activity instead of
 * simply returning.
 */
package com.obrania.devmoriapps.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrania.devmoriapps.AdAdmob;
import com.obrania.devmoriapps.R;
import com.obrania.devmoriapps.photoart.media.ApplicationLoader;
import com.obrania.devmoriapps.photoart.media.MediaGalleryController;
import com.obrania.devmoriapps.photoart.media.PhotoListAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows the photos of the album at Utils.albumPosition in MediaGalleryController.albumsSorted
 * as a three-column grid. Utils.albumPosition must hold a valid album position before this starts.
 */
public class FolderImageActivity extends Activity {
    RecyclerView recyclerView;
    Activity activity;
    public static TextView selectedIm;
    ImageLoader imageLoader;
    TextView backButton;
    PhotoListAdapter photoAdapter;

    /**
     * The memory cache holds bitmaps by weak reference, so the garbage collector can drop them
     * once nothing else uses them. Images are cached in memory and on disk, decoded as RGB_565 (2
     * bytes per pixel instead of 4 for ARGB_8888), and faded in over 400 ms.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * super is not called, so the default back behaviour is replaced by opening
     * PhotoDisplayViewImage and then finishing.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext() , PhotoDisplayViewImage.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_folder_image);
        new AdAdmob(FolderImageActivity.this).BannerAd((RelativeLayout)findViewById(R.id.bannerAd),FolderImageActivity.this);

        // Must run before the PhotoListAdapter is created below, because that adapter is handed
        // imageLoader and would otherwise receive null.
        initImageLoader();
        activity = this;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_album);
        backButton = (TextView) findViewById(R.id.backImageF);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FolderImageActivity.this, PhotoDisplayViewImage.class));
                finish();

            }
        });
        // Uses three columns, so each row holds three photos.
        recyclerView.setLayoutManager(new GridLayoutManager(ApplicationLoader.applicationContext, 3));
        photoAdapter = new PhotoListAdapter(this,  activity, imageLoader);
        recyclerView.setAdapter(photoAdapter);
        // The adapter is attached to the view first and then filled with the selected album's
        // photos.
        photoAdapter.addAll(MediaGalleryController.albumsSorted.get(Utils.albumPosition).photos);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void passImage(){

    }
}
