// Stand-in for Google Mobile Ads' NativeAd (the app only holds and destroys one).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    /**
     * Does nothing in this stub, unlike the real destroy, which releases the ad's resources.
     */
    public void destroy() {
    }
}
