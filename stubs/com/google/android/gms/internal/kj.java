// Stand-in for the Google Mobile Ads SDK: its logger.
package com.google.android.gms.internal;

import android.util.Log;

/** Writes the ad SDK's messages to the log under the "Ads" tag. */
public final class kj {

    /** Logs a warning with an optional cause. */
    public static void b(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }
}
