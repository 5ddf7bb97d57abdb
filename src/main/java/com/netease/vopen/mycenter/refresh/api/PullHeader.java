package com.netease.vopen.mycenter.refresh.api;

import android.view.View;

/**
 * The header a RefreshLayout pulls down above its content.
 */
public interface PullHeader {

    View getView();
}
