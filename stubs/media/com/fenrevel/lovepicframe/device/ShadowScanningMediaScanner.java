/*
 * Stand-in for the device's media scanner (stubs/media): Robolectric's own never calls back. Like
 * a device, it calls onScanCompleted for each scanned path once the scan is done, here with no
 * URI, as for a file that is gone. robolectric.properties names it for every run.
 */
package com.fenrevel.lovepicframe.device;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowScanningMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, null);
            }
        }
    }
}
