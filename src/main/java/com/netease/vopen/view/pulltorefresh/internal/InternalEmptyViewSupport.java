package com.netease.vopen.view.pulltorefresh.internal;

import android.view.View;

/**
 * A refreshable view that handles its empty view itself instead of AdapterView.setEmptyView.
 */
public interface InternalEmptyViewSupport {

    void setEmptyViewInternal(View emptyView);

}
