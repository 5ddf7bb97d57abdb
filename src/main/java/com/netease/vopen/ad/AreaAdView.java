package com.netease.vopen.ad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.netease.vopen.R;

import java.util.Locale;

/**
 * Put into the row of an ad slot: while tracking, it follows how much of that row is on screen
 * and keeps the largest share seen, which the exposure event reports as its percent ("0.0" to
 * "1.0").
 */
public class AreaAdView extends View {

    private final Rect visible = new Rect();
    private float maxPercent = 0f;
    private boolean tracking = false;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            measureArea();
            return true;
        }
    };

    public AreaAdView(Context context) {
        super(context);
        // The rows look it up by this id.
        setId(R.id.area_ad_view);
    }

    /** Forgets the share seen so far. */
    public void reset() {
        maxPercent = 0f;
    }

    public void startTrack() {
        if (tracking) {
            return;
        }
        tracking = true;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        measureArea();
    }

    public void stopTrack() {
        if (!tracking) {
            return;
        }
        measureArea();
        tracking = false;
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    /** The largest share of the row seen on screen, one decimal, e.g. "0.5". */
    public String getAreaPercent() {
        return String.format(Locale.US, "%.1f", maxPercent);
    }

    private void measureArea() {
        ViewParent parent = getParent();
        View row = parent instanceof View ? (View) parent : this;
        int total = row.getWidth() * row.getHeight();
        if (total <= 0 || !row.isShown() || !row.getGlobalVisibleRect(visible)) {
            return;
        }
        float percent = Math.min(1f, (float) (visible.width() * visible.height()) / total);
        if (percent > maxPercent) {
            maxPercent = percent;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (tracking) {
            tracking = false;
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }
}
