/*
 * Issues comment network requests for one screen and turns their responses into OnVCmtListener
 * callbacks. getCmtList, sendCmt and up each send through NetworkManager with this object as the
 * callback, tagging the request with one of the NET_ codes. networkCallBack switches first on that
 * code and then on result.code, with 200 meaning success. Values needed when the response arrives
 * travel in the request Bundle rather than in fields: the refresh flag for list loads and the
 * comment ids for likes.
 */
package com.netease.vopen.cmt.mcmt.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.List;

public class MinitesCmtModle implements NetworkCallback {
    /**
     * These request codes are how networkCallBack tells the four kinds of response apart.
     */
    public static final int NET_GET_CMT_LSIT = 1;
    public static final int NET_SEND_CMT = 2;
    public static final int NET_UP = 3;
    public static final int NET_UP_DEL = 4;
    /**
     * Every branch of networkCallBack and the offline path of up() call this listener directly, so
     * it must be non-null.
     */
    OnVCmtListener onCmtListener = null;

    public MinitesCmtModle(OnVCmtListener l) {
        this.onCmtListener = l;
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse result) {
        switch (requestCode) {
            case NET_GET_CMT_LSIT:
                switch (result.code) {
                    case 200:
                        // The list arrives as a JSON array of CmtBean, parsed with a TypeToken
                        // because generic list types are erased at runtime.
                        List<CmtBean> beans = result.parseData(new TypeToken<List<CmtBean>>() {
                        }.getType());
                        // result.data carries the next-page marker: null gives "" and hasMore
                        // false, while a value such as 2 gives page "2" and hasMore true.
                        String page = result.data == null ? "" : String.valueOf(result.data);
                        boolean hasMore = !StringUtils.isEmpty(page);
                        // is_refresh comes from the bundle built in getCmtList, so the listener
                        // can tell a refresh from a next-page load.
                        boolean isRefresh = data.getBoolean("is_refresh");
                        onCmtListener.onGetCmtSu(beans, page, hasMore, isRefresh);
                        break;

                    default:
                        onCmtListener.onGetCmtErr(result.message);
                        break;
                }

                break;
            case NET_SEND_CMT:
                switch (result.code) {
                    case 200:
                        onCmtListener.onSendCmtSu();
                        break;

                    default:
                        onCmtListener.onSendCmtErr(result.message);
                        break;
                }
                break;
            case NET_UP:
                switch (result.code) {
                    case 200:
                        try {
                            // The ids are read back from the request bundle built in up(), not
                            // from the response body.
                            int commitId = data.getInt("commentId");
                            int replyId = data.getInt("parentId");
                            onCmtListener.onUpSu(commitId, replyId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        onCmtListener.onUpErr();

                        break;
                }
                break;
            case NET_UP_DEL:
                switch (result.code) {
                    case 200:
                        try {
                            int commitId = data.getInt("commentId");
                            int replyId = data.getInt("parentId");
                            onCmtListener.onUpDelSu(commitId, replyId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        onCmtListener.onUpErr();

                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * @param type     类型
     * @param view     ID
     * @param pageSize 加载多少条
     * @param page     第几页
     */
    public void getCmtList(int type, String view, int pageSize, int page, boolean isRefresh) {
        // The values fill CMT_LIST_URL's format placeholders in the order type, view, pageSize,
        // page.
        String url = String.format(ApiUrls.CMT_LIST_URL, type, view, pageSize, page);
        Bundle b = new Bundle();
        b.putInt("page_size", pageSize);
        b.putBoolean("is_refresh", isRefresh);
        NetworkManager.getInstance().get(this, NET_GET_CMT_LSIT, b, url);
    }

    public void sendCmt(int newId, String content) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("contentId", newId + "");
        map.put("content", content);
        // No bundle is sent, and the NET_SEND_CMT branch reads only result.code and
        // result.message.
        NetworkManager.getInstance().post(this, NET_SEND_CMT, null, ApiUrls.SEND_CMT_URL, map, null);
    }

    // 点赞
    public void up(int commitId, int replyId, int upState) {
        // Offline, the listener hears onUpErr at once and no request is made.
        if (!NetworkUtil2.isConnected()) {
            onCmtListener.onUpErr();
            return;
        }
        Bundle b = new Bundle();
        b.putInt("commentId", commitId);
        b.putInt("parentId", replyId);
        String url = String.format(ApiUrls.CMT_UP_URL, commitId, replyId);
        // Like and unlike share one URL and differ only in request code: upState 1 leads to onUpSu
        // on success, and any other value leads to onUpDelSu.
        NetworkManager.getInstance().request(this, upState == 1 ? NET_UP : NET_UP_DEL, b, url, null);
    }

    public interface OnVCmtListener {
        void onUpErr();

        void onUpSu(int commitId, int replyId);

        void onUpDelSu(int commitId, int replyId);

        void onGetCmtErr(String msg);

        void onGetCmtSu(List<CmtBean> beans, String page, boolean hasMore,
                        boolean isRefresh);

        void onSendCmtErr(String msg);

        void onSendCmtSu();
    }
}
