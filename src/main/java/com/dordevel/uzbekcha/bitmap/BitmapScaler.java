/*
 * Resizes a bitmap to an exact size, stretching it where the aspect ratio changes; filtering
 * smooths the result.
 */
package com.dordevel.uzbekcha.bitmap;

import android.graphics.Bitmap;

public class BitmapScaler {

    /** The bitmap at exactly width x height, filtered. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
