/*
 * Converts density-independent pixels to pixels and reads the display width.
 */
package com.dordevel.uzbekcha.view;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 4 dp at density 2.625 is 10.5 and becomes 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
