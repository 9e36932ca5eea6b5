package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.anb;
import com.google.android.gms.internal.kj;

/**
 * Measures and centers at most one child. When no child is visible, it sizes itself from
 * getAdSize().
 */
@ak
public final class b extends ViewGroup {
    private anb a;
    
    public final AdListener getAdListener() {
        return a.b();
    }


    public final AdSize getAdSize() {
        return a.c();
    }

    public final String getAdUnitId() {
        return a.e();
    }

    // Centers the single child inside this view.
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Centers the child in this view's own coordinates. For example, a 400 px wide view
            // with a 320 px child gives x = 40.
            int x = ((right - left) - measuredWidth) / 2;
            int y = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(x, y, measuredWidth + x, measuredHeight + y);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max;
        int width = 0;
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE. A gone or absent child is sized from the ad size instead of
        // being measured.
        if (childAt == null || childAt.getVisibility() == 8) {
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                kj.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                max = adSize.a(context);
            } else {
                max = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            max = childAt.getMeasuredHeight();
        }
        max = Math.max(max, getSuggestedMinimumHeight());
        // resolveSize lets the parent's spec win: EXACTLY forces the spec size, and AT_MOST caps
        // it.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(max, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // A single size is passed as a one-element array.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.a.a(str);
    }

    protected b() {
        super(null);
    }
}
