// Stand-in for the Google Mobile Ads SDK: the state an ad view holds (listener, sizes, ad unit).
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/** What an ad view was told: its listener, its sizes and its ad unit id. */
public final class anb {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public AdListener b() {
        return listener;
    }

    /** The first of the sizes, or null before any is set. */
    public AdSize c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdSize[] sizes) {
        this.sizes = sizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
