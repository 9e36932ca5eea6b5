/*
 * Coordinates a splash interstitial with the splash screen's own navigation so that the next
 * screen opens exactly once. init must run before load. load marks the ad active, and a loaded ad
 * is shown at once. finish is the single path to launchNextScreen and is guarded by launched.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ad on the splash screen. It is active while it loads or shows. A closed ad calls
 * launchNextScreen(); so does a failed one when the splash screen already found it active and
 * left navigation to it. Otherwise a failure leaves navigation to the splash screen's own timer.
 */
public class SplashAdManager {
    private SplashAdListener listener;
    private InterstitialAd interstitial;
    private boolean active = false;
    private boolean launched = false;
    /**
     * Becomes true the first time isAdActive sees an active ad and then stays true; a later load
     * failure navigates only when it is set.
     */
    private boolean handedOver = false;

    public interface SplashAdListener {
        void launchNextScreen();
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(AdSettings.SPLASH_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                active = false;
                if (handedOver) {
                    finish();
                }
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    public void load() {
        active = true;
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public boolean isAdActive() {
        // The OR keeps the hand-over sticky: if the first call returns true and the load then
        // fails, handedOver is still true and the failure runs finish.
        handedOver = handedOver || active;
        return active;
    }

    private void finish() {
        active = false;
        // launched lets repeated closes, or a close after a failure, launch only once; with no
        // listener set nothing launches and launched stays false.
        if (!launched && listener != null) {
            launched = true;
            listener.launchNextScreen();
        }
    }
}
