/*
 * Requests a full-screen ad. show sets a flag first so that the load callback displays the ad,
 * while load alone only fetches it. Each load builds a new ad object, which replaces the previous
 * one.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Loads a full-screen ad, and with show() also shows it as soon as it has loaded. */
public class InterstitialAdManager {
    private InterstitialAd interstitial;
    /**
     * Set by show and never cleared here, so after one show call every later load also displays
     * its ad.
     */
    private boolean showWhenLoaded = false;

    public void show(Activity activity) {
        showWhenLoaded = true;
        load(activity);
    }

    public void load(Activity activity) {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(AdSettings.INTERSTITIAL_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showWhenLoaded && interstitial != null) {
                    interstitial.show();
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    // After this a late load shows nothing.
    public void destroy() {
        if (interstitial != null) {
            // Also removes the listener, so the pending request no longer calls back into this
            // manager.
            interstitial.setAdListener(null);
            interstitial = null;
        }
    }
}
