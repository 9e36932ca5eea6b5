/*
 * Builds a new fixed-size banner on each show call and adds it to the container before requesting
 * an ad. A failed load hides the whole container rather than removing the view.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads a standard banner into a container and hides the container when no ad comes, so the
 * screen keeps no empty strip.
 */
public class BannerAd {

    /** unit 0 uses the first banner ad unit, any other value the second. */
    public void show(Activity activity, final LinearLayout container, int unit) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // Any value but 0 picks the second unit, so 1 and -1 both use BANNER_ID_2.
        adView.setAdUnitId(unit == 0 ? AdSettings.BANNER_ID : AdSettings.BANNER_ID_2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // GONE hides everything else in the container too and frees its layout space;
                // nothing here makes it visible again.
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
