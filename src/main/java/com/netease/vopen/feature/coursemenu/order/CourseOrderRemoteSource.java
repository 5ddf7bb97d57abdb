/*
 * Sends course-order detail, delete and store requests through the shared NetworkManager and turns
 * their replies into CourseOrderSourceCallback calls. Each kind of request has its own request id:
 * 10000 for detail, 10001 for delete and 10002 for store. Starting a request first cancels any
 * earlier one with the same id, so only the latest of each kind is pending. Values the reply
 * handler needs travel in a Bundle sent with the request and come back in networkCallBack. There,
 * code 200 maps to the success callback and any other code maps to the error callback with the
 * response message.
 */
package com.netease.vopen.feature.coursemenu.order;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.coursemenu.beans.CourseOrderDetailBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseOrderRemoteSource implements CourseOrderSource, NetworkCallback {

    /**
     * Set to null by release. Every reply path checks it, so replies arriving later are dropped.
     */
    private CourseOrderSourceCallback callback;

    public CourseOrderRemoteSource(CourseOrderSourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getCourseOrderDetail(String id, int type, String cursor, int pageSize,
            String targetUserId, boolean isAfterDeleteItems, String fromStudyTarget) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type + "");
        if (!TextUtils.isEmpty(cursor)) {
            map.put("cursor", cursor);
        }
        map.put("pagesize", pageSize + "");
        // An explicit target user wins. Otherwise, for type 1 only, a logged-in user's own id is
        // sent, and for other types or when logged out the key is left out.
        if (!TextUtils.isEmpty(targetUserId)) {
            map.put("targetUserId", targetUserId);
        } else if (type == 1 && LoginHelper.isLogin()) {
            String uid = LoginUserInfo.getUserId();
            map.put("targetUserId", uid);
        }
        // Any non-empty value is sent as the fixed value "1", and the caller's string itself is
        // not sent.
        if (!TextUtil.isEmpty(fromStudyTarget)) {
            map.put("fromStudyTarget", "1");
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAfterDeleteItems", isAfterDeleteItems);
        NetworkManager.getInstance().cancel(this, 10000);
        NetworkManager.getInstance().requestGet(this, 10000, bundle, ApiEndpoints.courseListContentInfoUrl, map, null);
    }

    @Override
    public void deleteCourseOrderContent(List<Integer> ids, int type, String key) {
        Map<String, String> map = new HashMap<>();
        if (ids != null) {
            // List.toString gives "[3, 7]", and removing the brackets leaves "3, 7" with the space
            // after each comma kept.
            map.put("ids",
                    ids.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
        }
        map.put("type", type + "");
        if (!TextUtils.isEmpty(key)) {
            map.put("key", key);
        }
        NetworkManager.getInstance().cancel(this, 10001);
        NetworkManager.getInstance().requestPost(this, 10001, null, ApiEndpoints.courseListContentDeleteUrl, map, null);
    }

    @Override
    public void storeCourseOrder(List<String> ids, int type, String targetUserId) {
        Map<String, String> postParams = new HashMap<String, String>();
        if (ids != null) {
            postParams.put("ids",
                    ids.toString().replaceAll("\\[", "").replaceAll("\\]", "")
                            .replaceAll(" ", ""));
        }
        postParams.put("type", String.valueOf(type));
        postParams.put("targetUserId", targetUserId);
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        NetworkManager.getInstance().cancel(this, 10002);
        NetworkManager.getInstance().requestPost(this, 10002, bundle, ApiEndpoints.courseListCollectionUrl,
                postParams, null);
    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse netResponse) {
        switch (i) {
            case 10000: {
                if (netResponse.code == 200) {
                    if (callback != null) {
                        CourseOrderDetailBean playerModel =
                                netResponse.parseData(CourseOrderDetailBean.class);
                        // Reads back the flag stored in this request's bundle, so each reply
                        // reports the value of its own request.
                        boolean isAfterDeleteItems = bundle.getBoolean("isAfterDeleteItems");
                        callback.onDetailSuccess(playerModel, isAfterDeleteItems);
                    }
                } else {
                    if (callback != null) {
                        callback.onDetailError(netResponse.code, netResponse.message);
                    }
                }
            }
            break;

            case 10001: {
                if (netResponse.code == 200) {
                    if (callback != null) {
                        callback.onDeleteSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onDeleteError(netResponse.code, netResponse.message);
                    }
                }
            }
            break;

            case 10002: {
                if (netResponse.code == 200) {
                    // The type string comes from the request bundle rather than from the response
                    // body.
                    String type = bundle.getString("type");
                    if (callback != null) {
                        callback.onStoreSuccess(type);
                    }
                } else {
                    if (callback != null) {
                        callback.onStoreError(netResponse.code, netResponse.message);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void onCancelled(int requestId) {

    }

    public void release() {
        NetworkManager.getInstance().cancelAll(this);
        callback = null;
    }
}
