// Stand-in for the Google Mobile Ads SDK: the ad event listener. Every method does nothing
// unless overridden.
package com.google.android.gms.ads;

/** Receives an ad's events on the main thread. */
public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The ad did not load; errorCode is one of the AdRequest.ERROR_CODE_ values. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user closed the full-screen ad. */
    public void onAdClosed() {
    }
}
