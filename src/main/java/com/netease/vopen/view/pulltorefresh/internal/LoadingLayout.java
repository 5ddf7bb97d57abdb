/*
 * Builds the header or footer shown while a pull-to-refresh view is pulled: a fixed-height row
 * with a spinner and a label. The owner resizes the outer frame with setHeight or setWidth as the
 * pull grows. The inner row stays pinned at the edge next to the content. The owner then calls
 * pullToRefresh, releaseToRefresh, refreshing and reset as the pull changes state, and onPull
 * fades the label as it is pulled.
 */
package com.netease.vopen.view.pulltorefresh.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

/**
 * Header or footer of a pull-to-refresh view: a label saying what letting go will do and a
 * spinner shown while refreshing. Its content sits at the edge next to the refreshable view.
 */
public class LoadingLayout extends FrameLayout {

    private static final int CONTENT_HEIGHT_DP = 56;

    private final PullToRefreshBase.Mode mode;
    private final LinearLayout innerLayout;
    private final TextView label;
    private final ProgressBar progress;
    private final int contentSize;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        this.mode = mode;
        // The row's height in pixels. At a density of 3, 56 dp becomes 168 px.
        contentSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_HEIGHT_DP,
                context.getResources().getDisplayMetrics()));

        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        // The spinner is a square half as tall as the row, for example 84 px for a 168 px row.
        int spinner = contentSize / 2;
        innerLayout.addView(progress, new LinearLayout.LayoutParams(spinner, spinner));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        innerLayout.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The inner row always keeps contentSize as its height. Only the outer frame grows or
        // shrinks with the pull.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentSize);
        // The content hugs the edge that touches the refreshable view.
        lp.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
        addView(innerLayout, lp);
        // Starts with the spinner hidden, the label fully opaque and the pull label set.
        reset();
    }

    public final int getContentSize() {
        return contentSize;
    }

    public final void setHeight(int height) {
        // Does nothing until layout params exist, which means before the view has been given
        // params or added to a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }
    }

    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            requestLayout();
        }
    }

    public final boolean isVisible() {
        // Reports the inner row only, not this frame's own visibility.
        return innerLayout.getVisibility() == View.VISIBLE;
    }

    public final void show() {
        innerLayout.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        // INVISIBLE keeps the row's space, so the layout does not jump while it is hidden.
        innerLayout.setVisibility(View.INVISIBLE);
    }

    public final void onPull(float scaleOfLayout) {
        // The alpha is clamped to between 0.3 and 1. For example, 0.1 gives 0.3, 0.6 stays 0.6,
        // and 1.5 gives 1.
        label.setAlpha(Math.min(1f, Math.max(0.3f, scaleOfLayout)));
    }

    public final void pullToRefresh() {
        // A PULL_FROM_END layout shows the load-more wording. Any other mode shows the refresh
        // wording. releaseToRefresh picks its label the same way.
        label.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新");
    }

    public final void releaseToRefresh() {
        label.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END ? "松开加载更多" : "松开刷新");
    }

    public final void refreshing() {
        // The spinner stays visible until reset hides it again.
        progress.setVisibility(View.VISIBLE);
        label.setText("正在加载...");
    }

    public final void reset() {
        progress.setVisibility(View.GONE);
        label.setAlpha(1f);
        // Also restores the label text that matches this layout's mode.
        pullToRefresh();
    }

}
