// Stand-in for the ad service (com.google.android.gms.ads): a plain replacement written from this
// project's callers. It never has an ad, so no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
