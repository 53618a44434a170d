// Stand-in for the AdMob SDK (not served from Maven Central); not the real library. It shows no ads.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
