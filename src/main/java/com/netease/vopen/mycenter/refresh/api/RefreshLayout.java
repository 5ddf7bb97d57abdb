/*
 * Moves its first child down by translationY as the user pulls, and starts a refresh when the pull
 * is released far enough. Touch goes first to onInterceptTouchEvent, which takes over a downward
 * drag only when the content is at its top, then to onTouchEvent, which tracks the pull and
 * decides what happens on release. While refreshing is true, both touch methods stand aside until
 * finishRefresh() clears it. Every move goes through moveTo, which reports progress to the
 * listener.
 */
package com.netease.vopen.mycenter.refresh.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.netease.vopen.mycenter.refresh.util.DensityUtil;
import com.netease.vopen.mycenter.refresh.view.RefreshListener;

/**
 * Pull-down-to-refresh container: dragging its content down past the header height (while the
 * content is scrolled to the top) asks the listener for a refresh; finishRefresh() brings the
 * content back.
 */
public class RefreshLayout extends FrameLayout implements PullHeader {

    private RefreshListener refreshListener;
    private boolean enableRefresh = true;
    private boolean refreshing;
    /**
     * 80dp in pixels, used both as the refresh threshold and as the offset held while refreshing;
     * at density 2 it is 160px.
     */
    private final int headerMaxHeight = DensityUtil.dpToPx(80);
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int offset;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        if (!enable) {
            moveTo(0, false);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void autoRefresh() {
        if (!enableRefresh || refreshing) {
            return;
        }
        refreshing = true;
        moveTo(headerMaxHeight, false);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
        moveTo(0, false);
    }

    @Override
    public View getView() {
        // The layout is its own header, so listeners receive this object as the PullHeader.
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) returning false means the content is at its top; a pull
                // of more than touchSlop then makes this layout take the rest of the gesture.
                if (dy > touchSlop && !content().canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is half the finger travel, floored at 0: with headerMaxHeight at
                // 160px, a finger 320px below downY reaches the threshold.
                moveTo((int) Math.max(0, (ev.getY() - downY) / 2), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release below the threshold springs back to 0 at once; at or past it,
                // autoRefresh holds the content at headerMaxHeight and calls onRefresh.
                if (offset >= headerMaxHeight) {
                    autoRefresh();
                } else {
                    moveTo(0, false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(int newOffset, boolean inTouch) {
        offset = newOffset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (refreshListener != null) {
            // percent is offset over headerMaxHeight, e.g. 80 / 160 = 0.5, and can pass 1 during
            // an over-pull; scrollY is always 0.
            refreshListener.onHeaderMoving(this, inTouch, 1f * offset / headerMaxHeight, offset, 0, headerMaxHeight);
        }
    }
}
