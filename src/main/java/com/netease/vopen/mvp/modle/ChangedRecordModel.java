/*
 * A network callback that can also start its own data load.
 */
package com.netease.vopen.mvp.modle;

import com.netease.vopen.net.callback.NetworkCallback;

public interface ChangedRecordModel extends NetworkCallback{
    /**
     * 网络加载数据
     */
    void onNetLoad();

}
