// Stand-in for Google Mobile Ads (an ad service, not served here): what the banner and the
// interstitial share. There is no ad service, so a load never gives an ad: it reports the failure
// to the listener set at that time, posted to the main thread as a real load is asynchronous.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoad {

    String adUnitId;
    AdListener listener;

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
