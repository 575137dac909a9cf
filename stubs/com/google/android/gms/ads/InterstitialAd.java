// Stand-in for the ad service (com.google.android.gms.ads): a plain replacement written from this
// project's callers. It never loads or shows an ad and makes no network calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is dropped here, whereas the library keeps it for ad events.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false: there is never an ad. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
