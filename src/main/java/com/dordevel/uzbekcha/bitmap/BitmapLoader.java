/*
 * Decodes files, assets and resources in two passes: a bounds-only pass reads the source's size,
 * then sampled picks a power-of-two sample size and the second pass decodes at that reduced size.
 * The same Options object carries the size from the first pass into the second.
 */
package com.dordevel.uzbekcha.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps sampled down so that they fit within the bounds {maxWidth, maxHeight}. Each
 * method answers null where the source cannot be decoded.
 */
public class BitmapLoader {

    public static Bitmap decodeFile(Context context, int[] bounds, String path) {
        BitmapFactory.Options options = boundsOnly();
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);
        return BitmapFactory.decodeFile(path, sampled(options, bounds));
    }

    public static Bitmap decodeAsset(Context context, int[] bounds, String assetPath) {
        BitmapFactory.Options options = boundsOnly();
        try {
            // Each pass opens its own stream, because the first pass has already read the first
            // one.
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, sampled(options, bounds));
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int[] bounds, int resId) {
        BitmapFactory.Options options = boundsOnly();
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return BitmapFactory.decodeResource(context.getResources(), resId, sampled(options, bounds));
    }

    private static BitmapFactory.Options boundsOnly() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /** The smallest power-of-two sample size at which the source fits within the bounds. */
    private static BitmapFactory.Options sampled(BitmapFactory.Options options, int[] bounds) {
        // Example: a 4000 by 3000 source with bounds 200 by 200 doubles up to 32, since 4000/16 =
        // 250 is still too wide but 4000/32 = 125 and 3000/32 = 93 fit. Integer division is used,
        // so 401/2 = 200 counts as fitting.
        int sampleSize = 1;
        while (options.outWidth / sampleSize > bounds[0] || options.outHeight / sampleSize > bounds[1]) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return options;
    }
}
