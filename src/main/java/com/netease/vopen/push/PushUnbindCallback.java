/*
 * Logs whether cancelling the user's push binding succeeded, at error level on success and warn
 * level on failure, under the "PushUtils" tag, without the event's error.
 */
package com.netease.vopen.push;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventListener;
import com.netease.vopen.crash.Logger;

final class PushUnbindCallback implements EventListener {
    
    @Override
    public void onEvent(Event event) {
        if(event.isSuccess()){
            // 取消绑定成功
        	Logger.error("PushUtils", "取消用户绑定成功");
        }else{
            //取消绑定失败
        	Logger.warn("PushUtils", "取消用户绑定失败！");
        }
    }
}
