/*
 * Reports a completed share to the server and passes the unlock result on. A caller first stores
 * what to unlock with setShareValue or setShareData. When an EventBus ShareEvent with action "ok"
 * arrives while a positive plan id is set, a signed request is sent, and a 200 reply calls the
 * UnlockListener. The constructor registers with EventBus, so unregister must be called when the
 * manager is no longer needed.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.share.card;

import android.os.Bundle;
import android.util.Log;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 解锁分享
 */
@Deprecated
public class ShareUnlockManager implements NetworkCallback {

    private UnlockListener listener;
    /**
     * An id of zero or below means nothing is pending, and share events are ignored until a setter
     * stores a positive id.
     */
    private int planId = -1;
    private int shareType;
    private int shareValue;
    private String shareData;//其他

    public ShareUnlockManager() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (response.code == 200 && listener != null) {
            // Both shareValue and shareData are passed, whichever setter was used last.
            listener.onUnlock(planId, shareValue, shareData);
        }
        // The id is cleared after any reply, success or not. After a reply, a setter must be
        // called again before another share sends a request.
        planId = -1;
    }

    /**
     * 设置分享解锁内容,由外部使用,影响分享到成功后上报类型
     */
    public void setShareData(int id, String data) {
        planId = id;
        shareType = 2;
        shareData = data;
    }

    public void setShareValue(int id, int value) {
        planId = id;
        shareType = 1;
        shareValue = value;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ShareEvent event) {
        Log.d("PlanShareUnlockManager", "handlerShareResult:shareTo = "
                + event.type + ", shareState = " + event.action + ", id = " + planId);

        if (event.action.equals("ok") && planId > 0) {
            Map<String, String> argsMap = new HashMap<>(4);
            argsMap.put("id", "" + planId);
            argsMap.put("type", "" + shareType);
            String timestamp = String.valueOf(System.currentTimeMillis());
            argsMap.put("timestamp", "" + timestamp);
            // The sign is the hash of the hash of the id, type and timestamp joined as text. For
            // id 12, type 1 and timestamp 1000, the inner hash input is "1211000".
            argsMap.put("sign", "" + HashUtils.hashString(HashUtils.hashString(""
                    + planId + shareType + timestamp)));
            String url = TextUtil.buildParamString(ApiEndpoints.planShareUnlockUrl, argsMap);
            // The share type also serves as the request code.
            NetworkManager.getInstance().startRequest(this, shareType, null, url);
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    public interface UnlockListener {
        /**
         * 分享后回调
         */
        void onUnlock(int id, int unlockValue, String unlockData);
    }

}
