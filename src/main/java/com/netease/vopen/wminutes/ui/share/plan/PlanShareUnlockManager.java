/*
 * Turns a finished share of a plan target into a signed unlock request. Callers first pick the
 * target with setIntTarget or setStringTarget, which set share type 1 or 2. The EventBus
 * subscriber catches the share result and sends the request, and on response code 200 the callback
 * hands the plan id and stored values to the result listener. The constructor registers with
 * EventBus, so unregister must be called when the manager is done.
 */
package com.netease.vopen.wminutes.ui.share.plan;

import android.os.Bundle;
import android.util.Log;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanShareUnlockManager implements NetworkCallback {

    public interface UnlockResultListener {
        void onShareResult(int id, int videoTaskId, String videoTaskGuid);
    }

    private String stringValue;
    /**
     * -1 means no target; it is reset after every response, success or not, so a new target must
     * be set before the next share.
     */
    private int planId = -1;
    private int intValue;
    private int shareType;
    private UnlockResultListener resultListener;

    public PlanShareUnlockManager() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        if (response.code == 200) {
            if (resultListener != null) {
                resultListener.onShareResult(planId, intValue, stringValue);
            }
        }
        planId = -1;
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public void setStringTarget(int planId, String guid) {
        this.planId = planId;
        shareType = 2;
        this.stringValue = guid;
    }

    public void setIntTarget(int planId, int intValue) {
        this.planId = planId;
        shareType = 1;
        this.intValue = intValue;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerShareResult(ShareEvent e) {
        Log.d("PlanShareUnlockManager", "handlerShareResult:shareTo = " + e.type + ", shareState = " + e.action + ", id = " + planId);
        // Drops shares whose action is not "ok" and any event arriving with no target set.
        if (!e.action.equals("ok") || planId <= 0) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>(4);
        map.put("id", planId + "");
        map.put("type", shareType + "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("timestamp", timestamp + "");
        // The sign is a double hash of id, type and timestamp joined, e.g. id 7, type 1 and
        // timestamp T give the input "71T".
        String sign = HashUtils.hash(HashUtils.hash(planId + "" + shareType + timestamp));
        map.put("sign", sign + "");
        String url = StringUtils.buildUrl(ApiUrls.SHARE_UNLOCK_URL, map);
        // The share type doubles as the request code.
        NetworkManager.getInstance().request(this, shareType, null, url);
    }

    public void setResultListener(UnlockResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
