// Stand-in for Google Mobile Ads (an ad service, not served here): the full-screen ad. Its load
// never fills (see AdLoad), so b() answers false and i() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new AdLoad() {
            @Override
            AdListener listener() {
                return adListener;
            }
        }.start();
    }

    /** Whether an ad is loaded: never, as no load fills. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad, when there is one. */
    public void i() {
    }
}
