/*
 * Checks under Robolectric that the application object is ApplicationLoader and that the launcher
 * activity starts. It then checks that clicking that activity's start button records a start of
 * PhotoDisplayViewImage.
 */
package com.obrania.devmoriapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrania.devmoriapps.editor.PhotoDisplayViewImage;
import com.obrania.devmoriapps.photoart.media.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the Application and the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheAlbumGallery() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationLoader);
        // The launch intent comes from the manifest's launcher entry through the package manager,
        // so the test follows whichever activity the manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The component's class name is loaded by reflection and cast, which is the unchecked cast
        // the annotation covers.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, so the layout and
        // its click listeners exist before the click.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        activity.findViewById(R.id.btnStart).performClick();

        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // returns the oldest one not yet read.
        assertEquals(PhotoDisplayViewImage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
