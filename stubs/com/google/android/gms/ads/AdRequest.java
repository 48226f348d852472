// Stand-in for Google Mobile Ads (an ad service, not served here): the request a load is given.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code a failed load reports when no ad could be had. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
