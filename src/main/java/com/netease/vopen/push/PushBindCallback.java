/*
 * Logs the outcome of an account-bind request to the push service under the "PushUtils" tag:
 * success at error level, failure at warn level with the event's error appended.
 */
package com.netease.vopen.push;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.vopen.crash.Logger;

final class PushBindCallback implements EventListener {

    @Override
    public void onEvent(Event event) {
        if(event.isSuccess()){
            //绑定成功
            Logger.error("PushUtils", "推送服务绑定成功");
        }else{
            Logger.warn("PushUtils", "推送服务绑定失败！" + event.getError());
        }
    }
}
