/*
 * Runs when the media scanner finishes the path deleted through DeleteListener. It sets RESULT_OK
 * with flagVal 1 on the display activity and finishes it, which makes ActivityImageOutput reload
 * the current tab.
 */
package com.fenrevel.lovepicframe.imageoutput;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanRunnable mediaScanRunnable;

    ScanCompletedListener(MediaScanRunnable mediaScanRunnable) {
        this.mediaScanRunnable = mediaScanRunnable;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("flagVal", 1);
        mediaScanRunnable.scanStarter.deleteListener.display.setResult(android.app.Activity.RESULT_OK, intent);
        mediaScanRunnable.scanStarter.deleteListener.display.finish();
    }
}
