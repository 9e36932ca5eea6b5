/*
 * A ViewGroup that sizes and places only its first child, and passes its ad listener, ad size and
 * ad unit id getters and setters through to the state field. Measuring uses that child's size when
 * the child exists and is not GONE. Otherwise it asks for the ad size, so an empty or hidden slot
 * still takes up room. Layout then centers the same first child within the measured bounds.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.anb;
import com.google.android.gms.internal.kj;

@ak
public final class b extends ViewGroup {
    /**
     * Backing object for every getter and setter below; the view keeps no separate copy of the
     * listener, size or unit id.
     */
    private anb state;
    
    public final AdListener getAdListener() {
        return state.b();
    }


    public final AdSize getAdSize() {
        return state.c();
    }

    public final String getAdUnitId() {
        return state.e();
    }

    // Centers the single child inside this view.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Offsets are relative to this view and split the spare space evenly. For example, a
            // width of 321 with a 300-wide child gives x = 21 / 2 = 10, so an odd leftover pixel
            // ends up on the right. A child larger than the view gets a negative offset and
            // overflows both edges equally.
            int x = ((right - left) - measuredWidth) / 2;
            int y = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(x, y, measuredWidth + x, measuredHeight + y);
        }
    }

    /**
     * Reports the child's measured size, or the ad size when there is no visible child. That size
     * is raised to the suggested minimums and then reconciled with the parent's specs.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width = 0;
        View childAt = getChildAt(0);
        // A gone or absent child is sized from the ad size instead of being measured.
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize = null;
            try {
                // A NullPointerException from the state lookup is logged and treated as no ad
                // size. Both dimensions then stay 0 until the suggested minimums are applied.
                adSize = getAdSize();
            } catch (NullPointerException e) {
                kj.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            } else {
                height = 0;
            }
        } else {
            // measureChild passes the parent's specs to the child, less this view's padding.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize lets the parent's spec win: under EXACTLY 400 the result is 400, under
        // AT_MOST 300 a desired 320 becomes 300, and under UNSPECIFIED the desired size is kept.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.state.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // Wraps the single size in a one-element array, the form the state object takes.
        this.state.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.state.a(adUnitId);
    }

    protected b() {
        super(null);
    }
}
