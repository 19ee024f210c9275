/*
 * Started on its own thread by DeleteListener, it only starts another thread that runs
 * MediaScanRunnable for the same listener.
 */
package com.fenrevel.lovepicframe.imageoutput;

class ScanStarter implements Runnable {
    final DeleteListener deleteListener;

    ScanStarter(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        new Thread(new MediaScanRunnable(this)).start();
    }
}
