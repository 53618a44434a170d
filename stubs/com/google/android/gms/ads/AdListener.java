// Stand-in for the AdMob SDK (not served from Maven Central); not the real library. It shows no ads.
package com.google.android.gms.ads;

/** Receives an AdView's events; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
