package com.netease.vopen.feature.newcom.callback;

import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;

/**
 * 来自想法或者小组信息的回调
 */

public interface GroupIdeaCallback {
    /**
     * 分享想法
     * @param info 想法数据
     */
    void share(GroupIdeaFeedInfo info);
}
