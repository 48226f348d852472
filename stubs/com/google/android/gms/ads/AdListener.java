// Stand-in for Google Mobile Ads (an ad service, not served here): the callbacks of an ad.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad has loaded. */
    public void j() {
    }

    /** The shown ad was closed. */
    public void f() {
    }
}
