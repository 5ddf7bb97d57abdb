package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose header ends in a tab bar. Once the header is scrolled up by the top height
 * (the header part above its tab bar), the host shows its own pinned tab bar: onShowTab; when the
 * header's tab bar comes back into view, onHideTab.
 */
public class TabListView extends ListView {

    private TabChangeListener tabChangeListener;
    private int topHeight;
    private boolean tabShown = false;

    public TabListView(Context context) {
        super(context);
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
        checkTab();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // AbsListView calls this on every scroll of its items.
        super.onScrollChanged(l, t, oldl, oldt);
        checkTab();
    }

    private void checkTab() {
        if (tabChangeListener == null || topHeight <= 0) {
            return;
        }
        boolean show;
        if (getFirstVisiblePosition() > 0) {
            show = true;
        } else {
            View first = getChildAt(0);
            show = first != null && -first.getTop() >= topHeight;
        }
        if (show != tabShown) {
            tabShown = show;
            if (show) {
                tabChangeListener.onShowTab();
            } else {
                tabChangeListener.onHideTab();
            }
        }
    }

    public interface TabChangeListener {
        void onShowTab();

        void onHideTab();
    }
}
