package com.fenrevel.lovepicframe;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/** Waits, bounded, for Glide to finish a load into a view: its decode runs off the main looper. */
public class GlideLoads {

    /** True once the view shows what Glide decoded, alone or cross-faded in over the placeholder. */
    public static boolean loaded(ImageView view) {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable instanceof GlideDrawable) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
