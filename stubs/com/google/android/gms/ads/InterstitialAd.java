// Stand-in for the Google Mobile Ads SDK: a full-screen ad. loadAd answers "no fill" to the
// listener on the main thread, so it never loads and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.kj;

/** A full-screen ad that is loaded first and shown later. */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Accepted for the caller's sake: no unit serves an ad here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. None is served, so the listener set at the time of the answer hears no fill. */
    public void loadAd(AdRequest request) {
        // Nothing checks here that an ad unit id was set, unlike the SDK, which then throws
        // IllegalStateException from loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Shows the loaded ad. No ad ever loads here, so it only logs. */
    public void show() {
        kj.b("The interstitial has not loaded.", null);
    }
}
