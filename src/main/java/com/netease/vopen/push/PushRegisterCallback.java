package com.netease.vopen.push;

import com.netease.pushservice.a.b_2;
import com.netease.pushservice.a.c_2;
import com.netease.vopen.crash.Logger;

/**
 * Only logs the registration result. Both outcomes are logged at error level.
 */
final class PushRegisterCallback implements c_2 {

    @Override
    public void a(b_2 event) {
        if (event.b()) {
            // 注册成功
            Logger.error("PushUtils", "推送服务注册成功");
        } else {
        	Logger.error("PushUtils", "推送服务注册失败"+event.c());
        }
    }
}
