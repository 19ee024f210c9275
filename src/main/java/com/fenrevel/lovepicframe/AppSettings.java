package com.fenrevel.lovepicframe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * App-wide state shared by the screens: the picker's open tab and the tab My Creations opens on.
 */
public class AppSettings {
    /** Frame picker tab: 0 for normal frames, any other value for square ones. */
    public static int frameType = 0;
    /** Tab My Creations opens on, set from frameType when a frame is picked. */
    public static int selectedFrameType = 0;

    /** True when there is an active, connected network. */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
