// Stand-in for Google Mobile Ads (an ad service, not served here): the banner size, in dp.
package com.google.android.gms.ads;

public class AdSize {

    /** The standard banner. */
    public static final AdSize m = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
