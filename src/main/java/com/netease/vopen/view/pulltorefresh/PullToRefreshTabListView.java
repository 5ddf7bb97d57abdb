/*
 * Makes PullToRefreshListView use a TabListView as its list. It adds a two-state setLoadFinish
 * that maps onto the parent's three states.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.netease.vopen.view.TabListView;

/**
 * PullToRefreshListView (load-more footer included) whose list is a TabListView.
 */
public class PullToRefreshTabListView extends PullToRefreshListView {

    public PullToRefreshTabListView(Context context) {
        super(context);
    }

    public PullToRefreshTabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list keeps the android.R.id.list id, the same as the parent's ListView.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        TabListView listView = new TabListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setLoadFinish(LoadState state) {
        // ERR maps to ERR, and anything else, including null, maps to SU. END is never passed, so
        // this overload never turns loading more off.
        setLoadFinish(state == LoadState.ERR ? LoadFinishState.ERR : LoadFinishState.SU);
    }

    public interface LoadMoreListener extends OnLoadMoreListener {
    }

    public enum LoadState {
        SU,
        ERR
    }
}
