package com.fenrevel.lovepicframe;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored lock flags of the frame picker, one per tab and grid position, and the saved image count.
 * Positions 0-9 of each tab start unlocked, the rest stay locked until unlocked.
 */
public class ActivityHelper {
    private static final int FREE_FRAMES = 10;

    private final SharedPreferences preferences;

    private ActivityHelper(Context context) {
        preferences = context.getSharedPreferences("lovepicframe", Context.MODE_PRIVATE);
    }

    public static ActivityHelper getInstance(Context context) {
        return new ActivityHelper(context);
    }

    public boolean isNormalFrameLocked(int position) {
        return preferences.getBoolean("normal_locked_" + position, position >= FREE_FRAMES);
    }

    public boolean isSquareFrameLocked(int position) {
        return preferences.getBoolean("square_locked_" + position, position >= FREE_FRAMES);
    }

    public void setNormalFrameLocked(boolean locked, int position) {
        preferences.edit().putBoolean("normal_locked_" + position, locked).apply();
    }

    public void setSquareFrameLocked(boolean locked, int position) {
        preferences.edit().putBoolean("square_locked_" + position, locked).apply();
    }

    public void setImageCount(int count) {
        preferences.edit().putInt("image_count", count).apply();
    }
}
