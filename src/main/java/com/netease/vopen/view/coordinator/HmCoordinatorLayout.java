/*
 * Tracks whether the first AppBarLayout child of this coordinator is expanded so callers can ask
 * through isExpanded. After inflation it finds that child and registers an offset listener that
 * copies each reported state into a field, which callers then read.
 */
package com.netease.vopen.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.appbar.AppBarStateListener;

/**
 * 首页CoordinatorLayout
 *
 */

public class HmCoordinatorLayout extends CoordinatorLayout {

    /**
     * Starts as EXPANDED, so isExpanded returns true before any state is reported, and also when
     * there is no AppBarLayout child, since nothing then updates it.
     */
    private AppBarStateListener.State mAppBarState = AppBarStateListener.State.EXPANDED;
    private AppBarLayout mAppBarLayout;

    public HmCoordinatorLayout(Context context) {
        super(context);
    }

    public HmCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked, and the first AppBarLayout found is used.
        for (int idx = 0; idx < getChildCount(); ++idx) {
            View child = getChildAt(idx);
            if (child instanceof AppBarLayout) {
                mAppBarLayout = (AppBarLayout) child;
                break;
            }
        }
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                    mAppBarState = state;
                }
            });
        }
    }

    public boolean isExpanded() {
        return mAppBarState == AppBarStateListener.State.EXPANDED;
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }


}
