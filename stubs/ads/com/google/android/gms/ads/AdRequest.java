/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads), which can't be served here: the SDK's names,
 * only the members this app calls. No ad is fetched. A load finishes later on the main looper:
 * with an active network it succeeds, without one it fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * The stand-in's own, for its ad classes: finishes a load on the main looper, never inside the
     * caller, and tells whether it succeeded.
     */
    public static void complete(final Context context, final LoadResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                result.onResult(network != null && network.isConnected());
            }
        });
    }

    public interface LoadResult {
        void onResult(boolean loaded);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
