/*
 * Network callback contract that also takes a URL to load through onNetLoad.
 */
package com.netease.vopen.feature.article.mvp.modle;

import com.netease.vopen.net.callback.NetworkCallback;

public interface ChangedRecordModel extends NetworkCallback {

    void onNetLoad(String url);

}
