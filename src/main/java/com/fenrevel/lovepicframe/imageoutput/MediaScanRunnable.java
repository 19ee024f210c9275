/*
 * Runs on a worker thread from ScanStarter. It asks the media scanner to rescan the deleted path,
 * using the display activity as Context, and hands completion to ScanCompletedListener.
 */
package com.fenrevel.lovepicframe.imageoutput;

import android.media.MediaScannerConnection;

class MediaScanRunnable implements Runnable {
    final ScanStarter scanStarter;

    MediaScanRunnable(ScanStarter scanStarter) {
        this.scanStarter = scanStarter;
    }

    @Override
    public void run() {
        DeleteListener deleteListener = scanStarter.deleteListener;
        MediaScannerConnection.scanFile(deleteListener.display, new String[]{deleteListener.path}, null, new ScanCompletedListener(this));
    }
}
