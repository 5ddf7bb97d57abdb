package com.netease.vopen.mycenter.refresh.view;

import com.netease.vopen.mycenter.refresh.api.PullHeader;
import com.netease.vopen.mycenter.refresh.api.RefreshLayout;

/**
 * Told by RefreshLayout when the user pulls its header or asks for a refresh.
 */
public interface RefreshListener {

    void onLoadMore(RefreshLayout layout);

    void onRefresh(RefreshLayout layout);

    void onHeaderMoving(PullHeader header, boolean inTouch, float percent, int offset, int scrollY, int headerMaxHeight);
}
