/*
 * Asks the server whether an item is already collected into a course menu, using one GET under
 * code 106. The parsed state bean, or the failure, goes to an optional callback. setCollectState
 * starts the request and networkCallBack delivers the result. release cancels this object's
 * requests and drops the listener so no later result reaches it.
 */
package com.netease.vopen.feature.coursemenu.network;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.CourseMenueStoreStateBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断是否已经被收藏过
 */
public class CourseMenuStoreStateRequest implements NetworkCallback {

    private StoreStateCallback callback;

    public CourseMenuStoreStateRequest(StoreStateCallback callback) {
        this.callback = callback;
    }

    public void setCollectState(String plistId, String typeId, int type) {
        Map<String, String> querys = new HashMap<>();
        // plistId goes out as plid and typeId as mid; type is sent as its decimal string.
        querys.put("plid", plistId);
        querys.put("mid", typeId);
        querys.put("type", type + "");
        NetworkManager.getInstance().cancelRequest(this, 106);
        NetworkManager.getInstance().getRequest(this, 106, null,
                ApiEndpoints.URL_COURSE_MENU_STORE_STATE, querys);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse rsp) {
        // A null response is ignored without notifying the callback.
        if (rsp == null) {
            return;
        }
        switch (requestCode) {
            case 106:
                if (rsp.code == 200) {
                    CourseMenueStoreStateBean menueBeans = rsp.parseBean(CourseMenueStoreStateBean.class);
                    // A 200 whose data does not parse into a bean is reported as a failure with
                    // code 200 and the server message.
                    if (callback != null && menueBeans != null) {
                        callback.onStoreStateLoaded(menueBeans);
                    } else {
                        if (callback != null)
                            callback.onStoreStateFailed(rsp.code, rsp.msg);
                    }
                } else {
                    if (callback != null)
                        callback.onStoreStateFailed(rsp.code, rsp.msg);
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public interface StoreStateCallback {
        void onStoreStateLoaded(CourseMenueStoreStateBean videoBean);

        void onStoreStateFailed(int errorCode, String errMsg);

    }

    public void release() {
        // Cancels first and then clears the listener. Any response that still arrives is dropped
        // by the null checks.
        NetworkManager.getInstance().cancelAll(this);
        callback = null;
    }


}
