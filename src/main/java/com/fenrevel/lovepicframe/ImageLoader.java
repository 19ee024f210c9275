/*
 * Reads the image twice: a bounds-only pass gives its size and picks a power-of-two sample, a
 * second pass decodes at that sample, and one matrix then rotates and uniformly scales the result.
 * A failed read or decode in either pass yields null.
 */
package com.fenrevel.lovepicframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image through the ContentResolver, subsampled to about the wanted size, then scaled
 * and turned so it fits inside width x height.
 */
public class ImageLoader {

    public enum ScaleMode { FIT }

    /** The decoded, scaled and turned bitmap, or null when the image cannot be read. */
    public Bitmap loadBitmap(int width, int height, ScaleMode mode, Context context, Uri uri, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set only outWidth and outHeight are filled; an unreadable image
        // leaves them at or below zero, which the check below turns into null.
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the next halving still covers both target sides; 400x200 into
        // 100x100 passes at sample 1 (200x100) but not at sample 2 (100x50), so it stays 2.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Fresh options so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = decode(context, uri, options);
        if (decoded == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Maps the bitmap's rectangle through the rotation alone, so the scale below fits the
        // turned size: at 270 degrees a 200x100 decode becomes 100x200.
        RectF turned = new RectF(0, 0, decoded.getWidth(), decoded.getHeight());
        matrix.mapRect(turned);
        // The smaller ratio keeps both sides inside the box: 200x100 into 100x100 gives min(0.5,
        // 1.0) = 0.5, so 100x50.
        float scale = Math.min(width / turned.width(), height / turned.height());
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
