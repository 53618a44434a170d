// Stand-in for the AdMob SDK (not served from Maven Central); not the real library. It shows no ads.
package com.google.android.gms.ads;

/** A banner size. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
