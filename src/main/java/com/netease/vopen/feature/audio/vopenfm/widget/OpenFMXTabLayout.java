/*
 * Extends FMXTabLayout with a scroll hook. onScrollChanged runs the base handling and then
 * forwards the new and old offsets to an OnScrollChangedListener, if one is held.
 */
package com.netease.vopen.feature.audio.vopenfm.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OpenFMXTabLayout extends FMXTabLayout {
    public interface OnScrollChangedListener {
        void onScrolled(FMXTabLayout tabLayout, int l, int t, int oldL, int oldT);
    }

    public OpenFMXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDividerDrawable();
    }

    public OpenFMXTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateDividerDrawable();
    }

    private OnScrollChangedListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        // The base class handles the scroll before the listener sees this layout.
        super.onScrollChanged(l, t, oldL, oldT);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldL, oldT);
        }
    }

    public void updateDividerDrawable() {
    }
}
