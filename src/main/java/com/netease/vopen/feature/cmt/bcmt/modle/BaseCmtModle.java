/*
 * Network model for comment lists and comment likes: getCmtList and up build a request, tag it
 * with a task id and a bundle of values, and hand it to NetworkManager with this object as
 * callback. networkCallBack routes each response by task id to the single OnVCmtListener given at
 * construction, reading back from the returned bundle what the listener needs, such as the refresh
 * flag or the comment and parent ids. A response counts as success only on code 200.
 */
package com.netease.vopen.feature.cmt.bcmt.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCmtModle implements NetworkCallback {

    /**
     * Task ids that networkCallBack switches on; an id without a case there gets no listener
     * callback.
     */
    public static final int NET_GET_CMT_LSIT = 1;
    public static final int NET_SEND_CMT = 2;
    public static final int NET_UP = 3;
    public static final int NET_UP_DEL = 4;

    /**
     * onUpErr covers failed likes, failed unlikes and a missing network alike.
     */
    public interface OnVCmtListener {
        void onGetCmtSu(List<CmtBean> list, String cursor, boolean hasNext, boolean isRefresh);

        void onGetCmtErr(String errMsg);

        void onUpSu(int cmtid, int parentId);

        void onUpDelSu(int cmtid, int parentId);

        void onUpErr();
    }

    OnVCmtListener onCmtListener = null;

    public BaseCmtModle(OnVCmtListener onCmtListener) {
        this.onCmtListener = onCmtListener;
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int taskId, Bundle requestParam, NetResponse response) {

        switch (taskId) {
            case NET_GET_CMT_LSIT:
                if (response.code != 200) {
                    onCmtListener.onGetCmtErr(response.message);
                } else {
                    List<CmtBean> list = response.parseDataByType(new TypeToken<List<CmtBean>>() {
                    }.getType());
                    // hasNext is true exactly when the server returned a non-empty cursor, the
                    // value getCmtList accepts to fetch the following page.
                    boolean hasNext = TextUtil.isEmpty(response.cursor) ? false : true;
                    // is_refresh comes from the bundle getCmtList attached, so the listener can
                    // tell a refresh from a load-more.
                    boolean refresh = requestParam.getBoolean("is_refresh");
                    onCmtListener.onGetCmtSu(list, response.cursor, hasNext,
                            refresh);
                }
                break;
            case NET_UP:

                if (response.code != 200) {
                    onCmtListener.onUpErr();
                } else {
                    // The ids come from the bundle set in up, since the like response body is not
                    // parsed; if reading them throws, the trace is printed and no listener
                    // callback fires.
                    try {
                        int cmtId = requestParam.getInt("commentId");
                        int paretnid = requestParam.getInt("parentId");
                        onCmtListener.onUpSu(cmtId, paretnid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case NET_UP_DEL:

                if (response.code != 200) {
                    onCmtListener.onUpErr();
                } else {
                    try {
                        int cmtId = requestParam.getInt("commentId");
                        int paretnid = requestParam.getInt("parentId");
                        onCmtListener.onUpDelSu(cmtId, paretnid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int taskId) {
    }

    /**
     * soft is sent as the sort parameter and page_size as pagesize, all appended to the list URL
     * as a query string; isRefresh goes only into the bundle, not the request.
     */
    public void getCmtList(int contentId, String cursor, String type, int page_size, int soft, boolean isRefresh) {

        Map<String, String> map = new HashMap<>();
        map.put("contentId", String.valueOf(contentId));
        map.put("cursor", cursor);
        map.put("pagesize", page_size + "");
        map.put("sort", soft + "");
        map.put("type", type);

        String url = TextUtil.buildParamString(ApiEndpoints.commentListUrl, map);
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", page_size);
        bundle.putBoolean("is_refresh", isRefresh);
        NetworkManager.getInstance().request((NetworkCallback) this, NET_GET_CMT_LSIT, bundle, url);
    }

    /**
     * isup 1 selects NET_UP and any other value NET_UP_DEL; both use the same URL and null params,
     * so only the callback differs: up(5, 0, 1) ends in onUpSu(5, 0) on code 200.
     */
    public void up(int cmtId, int parentId, int isup) {

        // Without a network the listener gets onUpErr at once and no request is made.
        if (!NetworkUtil2.isNetworkAvailable()) {
            onCmtListener.onUpErr();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("commentId", cmtId);
        bundle.putInt("parentId", parentId);

        String url = String.format(ApiEndpoints.commentLikeWithParentUrl, cmtId, parentId);
        NetworkManager.getInstance().requestWithParams((NetworkCallback) this, isup == 1 ? NET_UP : NET_UP_DEL, bundle, url, (Map<String, String>) null);

    }

}
