/*
 * Collects the ad unit id strings used by the ad classes, and reads the stored switch that decides
 * whether banner ads load.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.ads;

import android.content.Context;

/**
 * Ad unit ids and the switch that turns banner ads on or off. The switch is the "enabled" flag in
 * the app's "ads" preferences and is on until something stores false.
 */
public class AdSettings {
    // Placeholder ids; the real ones go here before release.
    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String BANNER_ID_2 = "ca-app-pub-0000000000000000/0000000002";
    public static final String SMART_BANNER_ID = "ca-app-pub-0000000000000000/0000000003";
    public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000004";
    public static final String SPLASH_ID = "ca-app-pub-0000000000000000/0000000005";

    public static boolean isAdEnabled(Context context) {
        // Private mode keeps the file to this app; with no stored value the default true is
        // returned, so a fresh install shows ads.
        return context.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean("enabled", true);
    }
}
