/*
 * Wraps a CoordinatorLayout so it can be pulled down to refresh. The base class builds the layout
 * through createRefreshableView, which subclasses can change only by overriding coordinatorLayout.
 * The base class then asks the two isReady checks whether a pull may begin. Only the pull from the
 * top is ever allowed here.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Pull-to-refresh wrapper around a CoordinatorLayout; subclasses supply the layout and decide
 * when it may be pulled.
 */
public class PullToRefreshCoordinatorLayout extends PullToRefreshBase<CoordinatorLayout> {

    public PullToRefreshCoordinatorLayout(Context context) {
        super(context);
    }

    public PullToRefreshCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCoordinatorLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshCoordinatorLayout(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final ScrollDirection getPullToRefreshScrollDirection() {
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected final CoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        // createRefreshableView is final, so the coordinatorLayout hook below is the only way for
        // a subclass to supply its own layout.
        return coordinatorLayout(context, attrs);
    }

    protected CoordinatorLayout coordinatorLayout(Context context, AttributeSet attrs) {
        return new CoordinatorLayout(context, attrs);
    }

    /**
     * Ready when the layout's first child shows its top edge.
     */
    @Override
    protected boolean isReadyForPullStart() {
        // Only the first child is checked. A layout with no children counts as ready.
        // canScrollVertically(-1) is false once that child cannot scroll further up, meaning its
        // top is showing.
        CoordinatorLayout layout = getRefreshableView();
        return layout.getChildCount() == 0 || !layout.getChildAt(0).canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Always false, so a pull from the bottom edge never starts.
        return false;
    }
}
