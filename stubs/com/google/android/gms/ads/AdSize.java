// Stand-in for the Google Mobile Ads SDK: banner sizes in dp, turned into pixels for a context.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A banner size. SMART_BANNER takes the screen width and a height picked from the screen height. */
public final class AdSize {
    /**
     * These constants and the constructor are private here, unlike the SDK's AdSize, where
     * FULL_WIDTH, AUTO_HEIGHT and the constructor are public.
     */
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    /** 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Full screen width; 32, 50 or 90 dp high on short, normal or tall screens. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels. */
    public int a(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (height != AUTO_HEIGHT) {
            return Math.round(height * metrics.density);
        }
        float screenDp = metrics.heightPixels / metrics.density;
        int dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(dp * metrics.density);
    }

    /** Width in pixels. */
    public int b(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? metrics.widthPixels : Math.round(width * metrics.density);
    }
}
