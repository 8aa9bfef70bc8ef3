package com.obrania.devmoriapps.photoart.media;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: keeps the context and a main-thread Handler for the gallery classes, and
 * sets up the shared Universal Image Loader once.
 */
public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext));
    }
}
