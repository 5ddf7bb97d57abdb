/*
 * Sends comment-list and like requests through the shared NetworkManager and turns each response
 * into calls on an OnVCmtListener. Each request method builds a URL and a Bundle of extras, then
 * passes itself as the callback together with a request-type constant. networkCallBack switches on
 * that constant and then on the response code, reading the same Bundle back to recover the refresh
 * flag or the comment and parent ids. A code of 200 leads to the success callback and any other
 * code to the matching error callback. The listener given to the constructor receives every
 * result.
 */
package com.netease.vopen.cmt.bcmt.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCmtModle implements NetworkCallback {

    /**
     * Request-type constants: the value handed to NetworkManager comes back as the type argument
     * of networkCallBack, which routes on it.
     */
    public static final int NET_GET_CMT_LSIT = 1;
    public static final int NET_UP = 3;
    public static final int NET_UP_DEL = 4;

    public static final int NET_SEND_CMT = 2;

    /**
     * Receiver of parsed results. Its methods are called from networkCallBack, and up also calls
     * onUpErr directly when there is no network.
     */
    public interface OnVCmtListener {

        /**
         * cursor is the server's paging token, nextpage is true when that token is non-empty, and
         * isRefresh echoes the flag given to getCmtList.
         */
        public void onGetCmtSu(List<CmtBean> list, String cursor, boolean nextpage, boolean isRefresh);

        public void onGetCmtErr(String msg);

        /**
         * Both ids come from the Bundle built in up, not from the response body.
         */
        public void onUpSu(int commentId, int parentId);

        public void onUpDelSu(int commentId, int parentId);

        public void onUpErr();

    }

    OnVCmtListener onCmtListener = null;

    public BaseCmtModle(OnVCmtListener onCmtListener) {
        this.onCmtListener = onCmtListener;
    }

    @Override
    public void onPreExecute(int type) {

    }

    @Override
    public void networkCallBack(int type, Bundle b, NetResponse response) {
        switch (type) {
            case NET_GET_CMT_LSIT:
                switch (response.code) {
                    case 200:
                        // The anonymous TypeToken subclass keeps the generic List<CmtBean> type,
                        // so the response parser can build a list of beans.
                        Type dataType = new TypeToken<List<CmtBean>>() {
                        }.getType();
                        List<CmtBean> list = response.parse(dataType);
                        // The paging cursor travels in response.data. When StringUtils.isEmpty
                        // reports it empty, nextPage is false; any other value gives true.
                        String cursor = response.data;
                        boolean nextPage = StringUtils.isEmpty(response.data) ? false : true;
                        // Read back from the Bundle that getCmtList attached, so the listener can
                        // tell a refresh from a later page.
                        boolean is_refresh = b.getBoolean("is_refresh");
                        onCmtListener.onGetCmtSu(list, cursor, nextPage, is_refresh);
                        break;

                    default:
                        onCmtListener.onGetCmtErr(response.message);
                        break;
                }

                break;
            case NET_UP:
                switch (response.code) {
                    case 200:
                        // Any exception while reading the ids or inside the listener is printed
                        // and swallowed, so no error callback follows it.
                        try {
                            int commentId = b.getInt("commentId");
                            int parentId = b.getInt("parentId");
                            onCmtListener.onUpSu(commentId, parentId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // Any non-200 code reports a failed like through onUpErr, which carries no
                    // ids.
                    default:
                        onCmtListener.onUpErr();
                        break;
                }
                break;
            case NET_UP_DEL:
                switch (response.code) {
                    case 200:
                        try {
                            int commentId = b.getInt("commentId");
                            int parentId = b.getInt("parentId");
                            onCmtListener.onUpDelSu(commentId, parentId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // A failed undo uses the same onUpErr as a failed like.
                    default:
                        onCmtListener.onUpErr();
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int type) {

    }

    /**
     * 获取评论列表
     *
     * @param cursor 分页符
     */
    public void getCmtList(int pid, String cursor, String type, int pageSize, int sort, boolean is_refresh) {

        // Every parameter goes into the query string as text, with pid sent as contentId and
        // cursor passed through as given.
        Map<String, String> params = new HashMap<>();
        params.put("contentId", String.valueOf(pid));
        params.put("cursor", cursor);
        params.put("pagesize", "" + pageSize);
        params.put("sort", "" + sort);
        params.put("type", type);
        String apiUrl = StringUtils.buildUrl(ApiUrls.CMT_LIST_URL, params);
        // The Bundle goes to NetworkManager and returns to networkCallBack, where only is_refresh
        // is read back.
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", pageSize);
        bundle.putBoolean("is_refresh", is_refresh);
        NetworkManager.getInstance().request(this, NET_GET_CMT_LSIT, bundle, apiUrl);
    }

    /**
     * flag 1 sends the request as NET_UP and any other value as NET_UP_DEL. The URL is the same in
     * both cases, so only the request type decides which success callback runs.
     */
    public void up(int commentId, int parentId, int flag) {
        // With no network, the listener hears onUpErr at once and no request is made.
        if (!VopenApp.getInstance().isNetworkConnected()) {
            onCmtListener.onUpErr();
            return;
        }
        // The ids are stored so that networkCallBack can pass them back to the listener once the
        // response arrives.
        Bundle be = new Bundle();
        be.putInt("commentId", commentId);
        be.putInt("parentId", parentId);
        // CMT_UP_URL is a format string, filled with commentId first and then parentId.
        String url = String.format(ApiUrls.CMT_UP_URL, commentId, parentId);
        NetworkManager.getInstance().request(this, flag == 1 ? NET_UP : NET_UP_DEL, be, url, null);
    }
}
