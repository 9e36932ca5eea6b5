// Stand-in for the Google Mobile Ads SDK: the marker annotation its ad view classes carry.
package com.google.android.gms.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a class of the ad SDK. It carries no data. */
@Target(ElementType.TYPE)
public @interface ak {
}
