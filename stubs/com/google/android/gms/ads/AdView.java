// Stand-in for the Google Mobile Ads SDK: a banner view. It shows nothing; loadAd answers
// "no fill" to the listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.internal.anb;

/** A banner ad view. */
public final class AdView extends FrameLayout {
    private final anb state = new anb();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        state.a(new AdSize[]{adSize});
    }

    public void setAdUnitId(String adUnitId) {
        state.a(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        state.a(listener);
    }

    /** Loads an ad. None is served, so the listener set at the time of the answer hears no fill. */
    public void loadAd(AdRequest request) {
        // Nothing checks here that a size and ad unit id were set, unlike the SDK, which then
        // throws IllegalStateException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = state.b();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Drops the listener, so no answer reaches it after this. */
    public void destroy() {
        state.a((AdListener) null);
    }
}
