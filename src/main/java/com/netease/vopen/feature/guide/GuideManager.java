/*
 * Asks the server, as soon as it is built, whether the first-run guide should pop up, and opens
 * GuideClassifyActivity when the answer says so. refresh repeats the check after cancelling any
 * pending one. release cancels the check and drops the activity, after which late answers open
 * nothing.
 */
package com.netease.vopen.feature.guide;

import android.app.Activity;
import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.guide.beans.GuidePopBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

/**
 * 首页新手引导：询问服务端是否需要弹出新手引导，需要时打开引导页。
 */
public class GuideManager implements NetworkCallback {
    private static final String TAG = "GuideManager";
    private static final int REQ_GUIDE_POP = 1;

    private Activity activity;

    public GuideManager(Activity activity) {
        this.activity = activity;
        refresh();
    }

    public void refresh() {
        if (activity == null) {
            return;
        }
        NetworkManager.getInstance().cancelRequest(this, REQ_GUIDE_POP);
        NetworkManager.getInstance().request(this, REQ_GUIDE_POP, null, ApiEndpoints.noviceGuidePopUrl);
    }

    public void release() {
        NetworkManager.getInstance().cancelRequest(this, REQ_GUIDE_POP);
        activity = null;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // Any answer other than a 200 is dropped without a retry.
        if (id != REQ_GUIDE_POP || response == null || response.code != 200) {
            return;
        }
        GuidePopBean bean = response.parseObject(GuidePopBean.class);
        UiLog.logInfo(TAG, "guide pop: " + bean);
        // Skipped after release or when the activity is finishing, so the guide never starts over
        // a closing screen.
        if (bean != null && bean.isPopup() && activity != null && !activity.isFinishing()) {
            GuideClassifyActivity.start(activity);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
