// Stand-in for the ad service (com.google.android.gms.ads): a plain replacement written from this
// project's callers. It never has an ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
