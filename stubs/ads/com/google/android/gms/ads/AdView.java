/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads): see AdRequest. A plain banner view; a load
 * tells the listener once it has succeeded, unless the banner was destroyed first.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.complete(getContext(), new AdRequest.LoadResult() {
            @Override
            public void onResult(boolean loaded) {
                if (loaded && listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    // Nothing refreshes in the stand-in, so pausing and resuming have nothing to stop or restart.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
