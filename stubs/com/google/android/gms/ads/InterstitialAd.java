// Stand-in for Google Mobile Ads (an ad service, not served here): the full-screen ad. Its load
// never fills (see AdLoad), so b() answers false and i() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        load.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        load.start();
    }

    /** Whether an ad is loaded: never, as no load fills. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad, when there is one. */
    public void i() {
    }
}
