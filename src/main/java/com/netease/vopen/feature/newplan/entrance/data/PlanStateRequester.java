/*
 * Sends the plan-entrance state request and the recommended-menu request through NetworkManager,
 * with itself as the network callback, and routes each response by its request id, 1000 or 1100. A
 * 200 response that parses to a usable result is cached in AppCache and passed on. A non-200 code
 * or unusable body falls back to the cached copy, and an error is reported only when no cache
 * exists. Results reach the PlanStateCallback given at construction until release clears it.
 */
package com.netease.vopen.feature.newplan.entrance.data;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.beans.PlanEntranceStateBean;
import com.netease.vopen.feature.newplan.beans.TopCourseListBean;
import com.netease.vopen.feature.newplan.entrance.data.PlanStatePresenter.PlanStateCallback;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划状态请求
 */
public class PlanStateRequester implements NetworkCallback {

    private PlanStateCallback callback;

    public PlanStateRequester(PlanStateCallback callback) {
        this.callback = callback;
    }

    /**
     * 入口状态请求
     */
    public void requestPlanState(int type) {
        Map<String, String> par = new HashMap<>();
        // The type is sent as its decimal string, and id 1000 is what networkCallBack uses to pick
        // the state handlers.
        par.put("type", type + "");
        NetworkManager.getInstance().request(this, 1000, null,
                ApiEndpoints.planNewRemindUrl, par, null);
    }

    /**
     * 推荐学习计划来源
     */
    @Deprecated
    public void requestRecMenu() {
        // Id 1100 routes the response to the recommended-menu handlers.
        NetworkManager.getInstance().request(this, 1100, null,
                ApiEndpoints.planTopCourseListUrl);
    }

    @Override
    public void onPreExecute(int i) {

    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse netResponse) {
        // A null response produces no callback at all, neither a result nor an error.
        if (netResponse == null) {
            return;
        }

        switch (i) {
            case 1000:
                if (netResponse.code == 200) {
                    handleStateResponse(netResponse);
                } else {
                    handleStateFallback(netResponse);
                }
                break;
            case 1100:
                if (netResponse.code == 200) {
                    handleRecMenuResponse(netResponse);
                } else {
                    handleRecMenuFallback(netResponse);
                }
        }
    }

    /**
     * 计划入口状态处理成功
     */
    private void handleStateResponse(NetResponse netResponse) {
        PlanEntranceStateBean entranceStateBean = netResponse.parse(PlanEntranceStateBean.class);
        if (entranceStateBean != null) {
            // Cached under the current user id so the fallback below can serve the last good state
            // for the same user.
            AppCache.savePlanEntranceState(entranceStateBean, LoginUserInfo.getUserId());
            if (callback != null) {
                callback.onStateLoaded(entranceStateBean);
            }
        } else {
            handleStateFallback(netResponse);
        }
    }

    /**
     * 计划入口状态处理失败
     */
    private void handleStateFallback(NetResponse netResponse) {
        // Example: a 500 response for a user with a saved state yields onStateLoaded with that
        // cached bean, and the caller never sees the error.
        PlanEntranceStateBean cache = AppCache.getPlanEntranceState(LoginUserInfo.getUserId());
        if (cache != null) {
            if (callback != null) {
                callback.onStateLoaded(cache);
            }
        } else {
            if (callback != null) {
                callback.onStateError(netResponse.code, netResponse.message);
            }
        }
    }

    /**
     * 推荐学习计划处理成功
     */
    @Deprecated
    private void handleRecMenuResponse(NetResponse netResponse) {
        // The anonymous TypeToken subclass captures the generic List element type for parsing.
        List<TopCourseListBean> courseListBeans = netResponse.parse(new TypeToken<List<TopCourseListBean>>(){}.getType());
        // An empty list is treated like a failed response and goes to the cache fallback.
        if (courseListBeans != null && !courseListBeans.isEmpty()) {
            AppCache.savePlanRecMenus(courseListBeans);
            if (callback != null) {
                callback.onRecMenuLoaded(courseListBeans);
            }
        } else {
            handleRecMenuFallback(netResponse);
        }
    }

    /**
     * 推荐学习计划处理失败
     */
    @Deprecated
    private void handleRecMenuFallback(NetResponse netResponse) {
        // Unlike the state cache, this cache is not keyed by user.
        List<TopCourseListBean> cache = AppCache.getPlanRecMenus();
        if (cache != null && !cache.isEmpty()) {
            if (callback != null) {
                callback.onRecMenuLoaded(cache);
            }
        } else {
            if (callback != null) {
                callback.onRecMenuError(netResponse.code, netResponse.message);
            }
        }
    }

    @Override
    public void onCancelled(int i) {

    }

    public void release() {
        // Asks NetworkManager to cancel this object's requests and drops the callback, so a
        // response that still arrives may be cached but is not forwarded.
        NetworkManager.getInstance().cancel(this);
        callback = null;
    }
}
