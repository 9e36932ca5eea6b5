/*
 * Puts a full-width banner into a caller's container and requests an ad for it. loadBanner adds
 * the view before the request, so the banner occupies the container while the ad loads. On failure
 * the view comes out and the fallback listener is read at that moment. destroy releases only the
 * last banner built.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads a full-width banner into a container. When the load fails the banner is taken out again
 * and the fallback listener is told, so the caller can put another ad there.
 */
public class AdManager {
    /**
     * Replaced by each loadBanner call, so destroy reaches only the most recent banner.
     */
    private AdView adView;
    private AdFallbackListener fallbackListener;

    public interface AdFallbackListener {
        void onFallback();
    }

    // The failure arrives later on the main thread, so the listener may be set after loadBanner.
    public void setFallbackListener(AdFallbackListener listener) {
        this.fallbackListener = listener;
    }

    public void loadBanner(Activity activity, final LinearLayout container) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdSettings.SMART_BANNER_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Taking the view out leaves the container empty for whatever the fallback puts
                // there.
                container.removeView(adView);
                if (fallbackListener != null) {
                    fallbackListener.onFallback();
                }
            }
        });
        container.addView(adView);
        // The result arrives later through the listener set above, not from this call.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
