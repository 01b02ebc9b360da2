// Stand-in for Google Mobile Ads' ResponseInfo: which adapter served the ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * Always the AdMob adapter name here, whereas the real SDK reports whichever adapter served
     * the ad.
     */
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
