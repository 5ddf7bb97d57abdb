package com.netease.vopen.push;

import com.netease.pushservice.a.b_2;
import com.netease.pushservice.a.c_2;
import com.netease.vopen.crash.Logger;

/**
 * Only logs the unbind result. Unlike bind, no failure detail is logged.
 */
final class PushUnbindCallback implements c_2 {
    
    @Override
    public void a(b_2 event) {
        if(event.b()){
            // 取消绑定成功
        	Logger.error("PushUtils", "取消用户绑定成功");
        }else{
            //取消绑定失败
        	Logger.warn("PushUtils", "取消用户绑定失败！");
        }
    }
}
