/*
 * Small UI helpers built on ApplicationLoader: density-based dp conversion, posting or cancelling
 * work on its shared handler, and screen size.
 */
package com.obrania.devmoriapps.photoart.media;

import android.content.res.Resources;

public class AndroidUtilites {

    public static float density = 1;

    static {
        // Read once when the class first loads, so ApplicationLoader.applicationContext must
        // already be set; later density changes are not picked up.
        density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 queues the Runnable at once, otherwise after delay milliseconds; cancelling
     * needs the same Runnable instance.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }

        // Rounds up, e.g. density 2.75 and value 10 give 27.5, returned as 28.
        return (int) Math.ceil(density * value);
    }

    public static int getScreenHeight() {
        ApplicationLoader.applicationContext.getResources();
        // Uses the system Resources' display metrics, not the app context's.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        ApplicationLoader.applicationContext.getResources();
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
