/*
 * Supplies the pull-to-refresh wrapper with a CoordinatorLayout inflated from
 * frag_hm_home_container and given the coordinatorLayout id. Pull-to-refresh may start only while
 * that refreshable view, as an HmCoordinatorLayout, reports its app bar expanded.
 */
package com.netease.vopen.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.netease.vopen.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshCoordinatorLayout;

public class PullToRefreshHmCoordinatorLayout extends PullToRefreshCoordinatorLayout {

    private static final int FOR_HOME = 1;
    private static final int FOR_DEBUG = 2;

    public PullToRefreshHmCoordinatorLayout(Context context) {
        super(context);
    }

    public PullToRefreshHmCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHmCoordinatorLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshHmCoordinatorLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {

        super(context, mode, style);
    }

    @Override
    protected CoordinatorLayout coordinatorLayout(Context context, AttributeSet attrs) {
        // Inflated with no parent, so no parent builds layout params from the root's XML
        // attributes here; the cast needs the layout's root to be a CoordinatorLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.frag_hm_home_container, null);
        view.setId(R.id.coordinatorLayout);
        return (CoordinatorLayout) view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The cast needs the refreshable view to be an HmCoordinatorLayout, and fails with
        // ClassCastException otherwise.
        HmCoordinatorLayout hmCoordinatorLayout = (HmCoordinatorLayout) getRefreshableView();
        return hmCoordinatorLayout.isExpanded();
    }

}
