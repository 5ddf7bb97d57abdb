/*
 * Keeps one process-wide state for the home pop: the bound activity and page name, the loaded pop
 * status and the waiting callbacks. requestStatus fetches the status and show binds the activity.
 * startCheck then starts the pop chain through HomePopController once per activity and tells each
 * waiting callback whether a pop was due. A startCheck that arrives before the status answer is
 * parked in checkPending and run again from networkCallBack. reset cancels the request and clears
 * the other state, keeping only the page name.
 */
package com.netease.vopen.feature.homepop.anim;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.beans.SignInBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.HomePopController;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页弹窗管理：请求弹窗状态，在首页可见时启动弹窗链（HomePopController），并告知等待者是否有弹窗显示。
 */
public class HomePopManager implements NetworkCallback {
    private static final String TAG = "HomePopManager";
    private static final int REQ_POP_STATUS = 1;

    /**
     * Volatile so that the double-checked locking in getInstance hands out a fully built instance.
     */
    private static volatile HomePopManager instance;

    /**
     * One-shot listeners: notifyResult empties the list after each result.
     */
    private final List<HomePopCallback> callbacks = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    /** The activity the pop chain already ran for; the chain runs once per home screen. */
    private WeakReference<Activity> dispatchedRef;
    private String pageName = "";
    private SignInBean popData;
    /**
     * Set after any status answer, failed or not, so a parked check always resolves.
     */
    private boolean statusLoaded;
    private boolean checkPending;
    private boolean popShowing;
    /**
     * Starts true, and setVisible(false) makes startCheck show nothing.
     */
    private boolean visible = true;

    private HomePopManager() {
    }

    public static HomePopManager getInstance() {
        if (instance == null) {
            synchronized (HomePopManager.class) {
                if (instance == null) {
                    instance = new HomePopManager();
                }
            }
        }
        return instance;
    }

    public void requestStatus() {
        NetworkManager.getInstance().cancelRequest(this, REQ_POP_STATUS);
        NetworkManager.getInstance().startRequest(this, REQ_POP_STATUS, null, ApiEndpoints.dailySignPopupStatusV2Url);
    }

    public void addCallback(HomePopCallback callback) {
        // A callback added twice is kept once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Keeps the page name from the last call.
     */
    public void show(Activity activity) {
        show(activity, pageName);
    }

    public void show(Activity activity, String pageName) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
        this.pageName = pageName == null ? "" : pageName;
    }

    /**
     * Runs the pop chain for the bound activity once the status has loaded. Callbacks learn
     * whether a pop is shown; a hidden or finishing home screen shows none.
     */
    public void startCheck() {
        if (!statusLoaded) {
            checkPending = true;
            return;
        }
        checkPending = false;
        Activity activity = activityRef == null ? null : activityRef.get();
        boolean shown = false;
        if (activity != null && !activity.isFinishing() && visible) {
            Activity dispatched = dispatchedRef == null ? null : dispatchedRef.get();
            // A second check for the same activity skips the chain and reports false.
            if (dispatched != activity) {
                dispatchedRef = new WeakReference<>(activity);
                shown = hasPopData();
                popShowing = shown;
                UiLog.logInfo(TAG, "startCheck page=" + pageName + " shown=" + shown);
                // The chain starts whether or not hasPopData found a pop; shown only tells the
                // callbacks what to expect.
                HomePopController.getInstance().showPop(activity);
            }
        }
        notifyResult(shown);
    }

    private void notifyResult(boolean shown) {
        // Iterates over a copy, so a callback that adds itself again during onResult waits for the
        // next result instead of changing this loop.
        List<HomePopCallback> copy = new ArrayList<>(callbacks);
        callbacks.clear();
        for (HomePopCallback callback : copy) {
            callback.onResult(shown);
        }
    }

    /**
     * A pop is due when the server turns it on, it has an image and it was not shown today.
     */
    public boolean hasPopData() {
        // Example: status and popupStatus both 1, a non-empty image, and AppCache.getSignin()
        // holding a different day than today's yyyy-MM-dd string gives true; holding the same day
        // string gives false.
        return popData != null && popData.status != 0 && popData.popupStatus != 0
                && !TextUtils.isEmpty(popData.imagePopup)
                && !TimeFormatUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd").equals(AppCache.getSignin());
    }

    public boolean isPopShowing() {
        return popShowing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void reset() {
        NetworkManager.getInstance().cancelRequest(this, REQ_POP_STATUS);
        callbacks.clear();
        activityRef = null;
        dispatchedRef = null;
        popData = null;
        statusLoaded = false;
        checkPending = false;
        popShowing = false;
        visible = true;
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        if (id != REQ_POP_STATUS) {
            return;
        }
        // Cleared first, so a failed or unparsable answer leaves no pop due.
        popData = null;
        if (response != null && response.code == 200) {
            try {
                popData = response.parseObject(SignInBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        statusLoaded = true;
        if (checkPending) {
            startCheck();
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }

    public interface HomePopCallback {
        void onResult(boolean isShown);
    }
}
