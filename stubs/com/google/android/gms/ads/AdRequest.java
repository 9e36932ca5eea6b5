// Stand-in for the Google Mobile Ads SDK: an ad request. No ad is ever served here, so every
// load answers ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

/** A request for one ad. It carries no targeting. */
public final class AdRequest {
    /** The request was fine but no ad was available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static final class Builder {
        /**
         * The builder here takes no settings, unlike the SDK's, which also adds keywords and test
         * devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
