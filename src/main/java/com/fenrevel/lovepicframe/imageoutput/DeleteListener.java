package com.fenrevel.lovepicframe.imageoutput;

import android.content.DialogInterface;

/**
 * Positive-button handler of the delete dialog. The scan chain reads display and path back through
 * this object.
 */
class DeleteListener implements DialogInterface.OnClickListener {
    final ActivityImageDisplay display;
    final String path;

    DeleteListener(ActivityImageDisplay display, String path) {
        this.display = display;
        this.path = path;
    }

    // Deletes the image, then rescans its path so the media store drops it.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        display.deleteImageFile(path);
        // The file is deleted on the calling thread before any scan thread starts, so the scan
        // sees it gone.
        new Thread(new ScanStarter(this)).start();
    }
}
