/*
 * Callback that MediaGalleryController invokes once an album scan ends.
 */
package com.obrania.devmoriapps.photoart.media;

public interface NotificationCenter {
    void didMediaLoaded();
}
