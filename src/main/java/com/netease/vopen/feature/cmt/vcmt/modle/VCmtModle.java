/*
 * Issues three requests for a column's comments: a paged list fetch, a new comment post and a vote
 * toggle. All three use this object as the NetworkManager callback. networkCallBack switches on
 * the request code, treats only status 200 as success, and reports each outcome to the one
 * OnVCmtListener given at construction. For the list it parses the body into VCmtBean items and
 * takes the response cursor as the paging token. The listener is never cleared here, so every
 * response is delivered to it.
 */
package com.netease.vopen.feature.cmt.vcmt.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.List;

public class VCmtModle implements NetworkCallback {
    /**
     * Request codes echoed back to networkCallBack, where each one selects one case of the switch.
     */
    public static final int NET_GET_CMT_LSIT = 1;
    public static final int NET_SEND_CMT = 2;
    public static final int NET_UP = 3;

    OnVCmtListener onCmtListener = null;

    public VCmtModle(OnVCmtListener onCmtListener){
        this.onCmtListener = onCmtListener;
    }

    @Override
    public void networkCallBack(int reqCode, Bundle obj, NetResponse result) {
        switch (reqCode) {
            case NET_GET_CMT_LSIT:
                if (result.code != 200) {
                    onCmtListener.onGetCmtErr(result.message);
                } else {
                    List<VCmtBean> listBeans = result.parseList(new TypeToken<List<VCmtBean>>() {
                    }.getType());
                    // A cursor that TextUtil.isEmpty accepts means there is no further page. Any
                    // other cursor sets haveMore and is passed on for the next getCmtList call.
                    boolean haveMore = (!TextUtil.isEmpty(result.cursor)) ? true : false;
                    onCmtListener.onGetCmtSu(listBeans,result.cursor, haveMore);
                }
                break;
            case NET_SEND_CMT:
                if (result.code != 200) {
                    onCmtListener.onSendCmtErr(result.message);
                } else {
                    onCmtListener.onSendCmtSu();
                }
                break;
            case NET_UP:
                if (result.code != 200) {
                    onCmtListener.onUpErr();
                } else {
                    onCmtListener.onUpSu();
                }
                break;
        }
    }

    @Override
    public void onPreExecute(int reqCode) {

    }

    @Override
    public void onCancelled(int reqCode) {

    }

    public void getCmtList(int id, String cursor, int pageSize) {
        // The endpoint is a format template, filled in order with the content id, the cursor and
        // the page size.
        String url = String.format(ApiEndpoints.specialColumnCommentListUrl,id, cursor, pageSize);
        // The page size is also attached to the request Bundle under "page_size". networkCallBack
        // here does not read it.
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", pageSize);
        NetworkManager.getInstance().startGetRequest(this, NET_GET_CMT_LSIT, bundle, url);
    }


    public void sendCmt(int id,String content) {
        HashMap<String, String> post = new HashMap<String, String>();
        // Ids travel as decimal strings; for example, 42 becomes "42".
        post.put("contentId", "" + id);
        post.put("content", content);
        NetworkManager.getInstance().startPostRequest(this, NET_SEND_CMT, null, ApiEndpoints.specialColumnCommentAddUrl, post, null);
    }


    /**
     * opt is sent as given. PayCmtFragment passes 1 to cast a vote and 2 to withdraw one.
     */
    public void up(int commentId,int opt) {
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("commentId", "" + commentId);
        post.put("opt",""+opt);
        NetworkManager.getInstance().startPostRequest(this, NET_UP, null, ApiEndpoints.specialColumnCommentLikeUrl, post, null);
    }

    /**
     * One callback pair per request kind; only the list and send errors carry a message.
     */
    public interface OnVCmtListener {
        //getCmtList
        void onGetCmtSu(List<VCmtBean> cmtList,String cursor, boolean haveMore);

        void onGetCmtErr(String errMsg);

        void onSendCmtSu();

        void onSendCmtErr(String errMsg);

        void onUpSu();

        void onUpErr();
    }
}
