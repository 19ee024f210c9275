/*
 * Starts the launcher with MediaStoreProvider registered under the media authority, idles the main
 * looper so the interstitial request can complete, then clicks each button and builds the started
 * screen from the captured intent to check that both open.
 */
package com.fenrevel.lovepicframe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fenrevel.lovepicframe.device.MediaStoreProvider;
import com.fenrevel.lovepicframe.frames.ActivityFrames;
import com.fenrevel.lovepicframe.imageoutput.ActivityImageOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startLoadsInterstitialAndOpensBothScreensFromItsButtons() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityMainLauncher launcher = Robolectric.setupActivity(ActivityMainLauncher.class);
        // The looper is idled first, as the test expects the ad load to have completed only after
        // that.
        shadowOf(getMainLooper()).idle();
        assertTrue(ActivityMainLauncher.interstitialAd.isLoaded());

        launcher.findViewById(R.id.btnFrames).performClick();
        // The picker is started for a result, so it comes from the for-result queue; My Creations
        // below comes from the plain started-activity queue.
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(ActivityFrames.class.getName(), picker.getComponent().getClassName());
        assertOpens(ActivityFrames.class, picker);

        launcher.findViewById(R.id.btnMyCreations).performClick();
        Intent creations = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityImageOutput.class.getName(), creations.getComponent().getClassName());
        assertOpens(ActivityImageOutput.class, creations);
    }

    /**
     * Both screens are expected to hold a GridView with id gridviewSavedImages, which serves here
     * as proof that each screen's layout was set up.
     */
    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.findViewById(R.id.gridviewSavedImages) instanceof GridView);
    }
}
