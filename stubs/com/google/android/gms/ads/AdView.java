// Stand-in for Google Mobile Ads (an ad service, not served here): the banner view. Its load
// never fills (see AdLoad), so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final AdLoad load = new AdLoad();
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}
