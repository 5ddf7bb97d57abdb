package com.netease.vopen.push;

import com.netease.pushservice.a.b_2;
import com.netease.pushservice.a.c_2;
import com.netease.vopen.crash.Logger;

/**
 * Only logs the bind result: success at error level, failure at warn.
 */
final class PushBindCallback implements c_2 {

    @Override
    public void a(b_2 event) {
        if(event.b()){
            //绑定成功
            Logger.error("PushUtils", "推送服务绑定成功");
        }else{
            Logger.warn("PushUtils", "推送服务绑定失败！" + event.c());
        }
    }
}
