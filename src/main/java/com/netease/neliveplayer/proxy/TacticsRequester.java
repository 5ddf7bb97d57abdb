/*
 * Fetches buffering rules for a stream from a rules endpoint. It blocks the caller until
 * TacticsCallback notifies lock or 3 s pass, then returns the tactics field the callback fills.
 */
package com.netease.neliveplayer.proxy;

import android.content.Context;

import com.netease.neliveplayer.util.log.LogUtil;

import org.json.JSONObject;

public class TacticsRequester {
    static final String tag = TacticsRequester.class.getSimpleName();

    final byte[] lock = new byte[0]; // 锁
    BufferRules tactics; // 获取到的策略配置

    public final BufferRules requestTactics(String liveStreamId, Context paramContext) {
        JSONObject sdkParams = RulesJsonParser.buildRequestParams(paramContext, liveStreamId);
        ByteArrayUtils http = new ByteArrayUtils("POST", "http://rules.stream.example/sdk/metadata", sdkParams.toString(), new TacticsCallback(this));
        http.execute();
        try {
            synchronized (lock) {
                LogUtil.d(TacticsRequester.tag, "down tactics request wait");
                long timeout = 3000L;
                // One bounded wait: the method returns after a notify or after 3000 ms, with
                // whatever tactics holds by then.
                lock.wait(timeout);
                LogUtil.d(TacticsRequester.tag, "down tactics request wait timeout: " + timeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return tactics;
    }

}
