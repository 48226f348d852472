/*
 * Gives a view's position in its window, and the asset path of the default font.
 */
package com.dordevel.uzbekcha.view;

import android.view.View;

public class ViewUtils {

    /** Asset path of the font used for the toolbar title and new text. */
    public static final String DEFAULT_FONT = "fonts/DejaVuSans.ttf";

    /** The view's left edge in its window's coordinates, where activity touch events arrive. */
    public static int getLeftInWindow(View view) {
        return locationInWindow(view)[0];
    }

    public static int getTopInWindow(View view) {
        return locationInWindow(view)[1];
    }

    private static int[] locationInWindow(View view) {
        // A fresh array on each call, filled by getLocationInWindow with x then y.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }
}
