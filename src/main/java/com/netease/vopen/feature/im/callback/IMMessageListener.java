package com.netease.vopen.feature.im.callback;

import com.netease.vopen.im.beans.IMMessage;

/**
 * 监听IM消息接口
 */

public interface IMMessageListener {

    /**
     * 接受IM消息
     *
     * @param message IM消息
     */
    void onMessage(IMMessage message);

}
