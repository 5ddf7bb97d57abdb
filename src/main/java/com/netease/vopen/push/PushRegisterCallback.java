/*
 * Logs the outcome of registering with the push service under the "PushUtils" tag, at error level
 * for both success and failure, with the event's error appended on failure.
 */
package com.netease.vopen.push;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.vopen.crash.Logger;

final class PushRegisterCallback implements EventListener {

    @Override
    public void onEvent(Event event) {
        if (event.isSuccess()) {
            // 注册成功
            Logger.error("PushUtils", "推送服务注册成功");
        } else {
        	Logger.error("PushUtils", "推送服务注册失败"+event.getError());
        }
    }
}
