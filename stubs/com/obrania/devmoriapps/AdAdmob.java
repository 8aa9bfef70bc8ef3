package com.obrania.devmoriapps;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad banner: no ad service is built here, so the banner container stays empty.
 */
public class AdAdmob {

    public AdAdmob(Activity activity) {
    }

    public void BannerAd(RelativeLayout container, Activity activity) {
        container.removeAllViews();
    }
}
