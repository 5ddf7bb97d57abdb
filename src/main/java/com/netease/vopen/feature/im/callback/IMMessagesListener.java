package com.netease.vopen.feature.im.callback;

import com.netease.vopen.im.beans.IMMessage;

import java.util.List;

/**
 * IM消息拉取回调
 */

public interface IMMessagesListener {

    /**
     * 消息加载成功
     *
     * @param messages 返回消息
     */
    void onMessagesLoaded(List<IMMessage> messages);

    /**
     * 消息加载完毕
     */
    void onLoadFinished();
}
