/*
 * Completes a TacticsRequester call. On an HTTP error, a parsed response or a parse failure it
 * notifies the requester's lock so the blocked requestTactics returns. Only a successful parse
 * stores rules in the requester's tactics field.
 */
package com.netease.neliveplayer.proxy;

import com.netease.neliveplayer.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class TacticsCallback implements ByteArrayUtils.GslbCallback {
    private TacticsRequester owner;

    TacticsCallback(TacticsRequester owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpError(String paramString) {
        LogUtil.e(TacticsRequester.tag, "test: in makeRequest, recv code is error: " + paramString);
        synchronized (owner.lock) {
            LogUtil.d(TacticsRequester.tag, "down tactics onHttpError notify");
            // Nothing is stored on error, so the requester returns whatever its field already
            // holds.
            owner.lock.notify();
        }
    }

    @Override
    public final void onHttpResponse(String paramString) {
        try {
            JSONObject json = new JSONObject(paramString);
            // Written before the lock is taken and notify is sent, so the woken thread sees it.
            owner.tactics = RulesJsonParser.parseRulesUnchecked(json);
            synchronized (owner.lock) {
                LogUtil.d(TacticsRequester.tag, "down tactics onHttpComplete notify");
                owner.lock.notify();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TacticsRequester.tag, "parse down tactics error: " + e.getMessage());
            synchronized (owner.lock) {
                LogUtil.d(TacticsRequester.tag, "down tactics onHttpComplete notify 2");
                owner.lock.notify();
            }
        }
    }
}
