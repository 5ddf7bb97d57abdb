/*
 * Issues the comment network requests and turns their responses into OnVCmtListener calls.
 * getCmtList, sendCmt and up each pass this object to the NetworkManager singleton together with a
 * request-type constant. networkCallBack later switches on that constant to tell which request
 * answered. For every type, response code 200 counts as success and any other code goes to the
 * matching error callback, carrying the server message where the listener accepts one.
 */
package com.netease.vopen.cmt.vcmt.modle;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论modle
 */
public class VCmtModle implements NetworkCallback
{

    // ////////////////// 请求类型 ////////////////////////
    /** 获取评论列表 */
    public static final int NET_GET_CMT_LSIT = 1;

    /** 发送评论 */
    public static final int NET_SEND_CMT = 2;

    /** 顶 */
    public static final int NET_UP = 3;

    /**
     * Receives every result; networkCallBack calls it without a null check, so the constructor
     * must be given a listener.
     */
    OnVCmtListener onCmtListener = null;

    public VCmtModle(OnVCmtListener onCmtListener)
    {
        this.onCmtListener = onCmtListener;
    }

    // ////////////////////// 评论列表回调 ////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.netease.vopen.net.callback.NetworkCallback#onPreExecute(int)
     */
    @Override
    public void onPreExecute(int reqType)
    {
        // 等待网络开始

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.netease.vopen.net.callback.NetworkCallback#networkCallBack(int,
     * android.os.Bundle, com.netease.vopen.net.NetResponse)
     */
    @Override
    public void networkCallBack(int reqType, Bundle data, NetResponse rsp)
    {
        // Dispatches on the request type that getCmtList, sendCmt or up passed to the network layer.
        switch (reqType)
        {
            case NET_GET_CMT_LSIT:
            {// 评论列表
                switch (rsp.code)
                {
                    case 200:
                    {
                        // The anonymous TypeToken subclass keeps the generic List<VCmtBean> type,
                        // which a plain class literal would lose, so the parser can build typed
                        // list elements.
                        Type type = new TypeToken<List<VCmtBean>>()
                        {
                        }.getType();

                        List<VCmtBean> list = rsp.parseData(type);
                        // more is true exactly when rsp.cursor is non-empty; the cursor is handed
                        // on so it can be passed back into getCmtList.
                        boolean more = !StringUtils.isEmpty(rsp.cursor);
                        onCmtListener.onGetCmtSu(list, rsp.cursor, more);
                    }
                        break;

                    // Any code but 200, including other 2xx codes, reports failure with the server
                    // message.
                    default:
                        onCmtListener.onGetCmtErr(rsp.msg);
                        break;
                }
            }
                break;
            case NET_SEND_CMT:
            {// 发送评论
                switch (rsp.code)
                {
                    case 200:
                        onCmtListener.onSendCmtSu();
                        break;

                    default:
                        onCmtListener.onSendCmtErr(rsp.msg);
                        break;
                }
            }
                break;
            case NET_UP:
            {// 顶
                switch (rsp.code)
                {
                    case 200:
                        onCmtListener.onUpSu();
                        break;

                    default:
                        // Vote failures carry no message, unlike the two other error callbacks.
                        onCmtListener.onUpErr();
                        break;
                }
            }
                break;

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.netease.vopen.net.callback.NetworkCallback#onCancelled(int)
     */
    @Override
    public void onCancelled(int reqType)
    {
        // 网络请求取消
    }

    /**
     * 获取评论列表<br/>
     * 方法异步回调
     * 
     * @param contentId
     * @param cursor
     * @param num
     */
    public void getCmtList(int contentId, String cursor, int num)
    {
        // The URL template receives contentId, cursor and num in that order, so its placeholders
        // must match those types.
        String url = String.format(ApiUrls.GET_CMT_LIST_URL, contentId, cursor, num);
        Bundle data = new Bundle();
        // page_size travels with the request in the Bundle, alongside the URL.
        data.putInt("page_size", num);
        NetworkManager.getInstance().getRequest(this, NET_GET_CMT_LSIT, data, url);
    }

    /**
     * 发表评论
     * 
     * @param contentId
     * @param content
     */
    public void sendCmt(int contentId, String content)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("contentId", "" + contentId);
        params.put("content", content);
        // contentId is sent as its decimal string, for example 42 becomes "42"; no Bundle and no
        // final argument are passed.
        NetworkManager.getInstance().postRequest(this, NET_SEND_CMT, null, ApiUrls.SEND_CMT_URL, params, null);
    }

    public void up(int commentId, int opt)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", "" + commentId);
        // opt is forwarded as given; this class does not check its value.
        params.put("opt", "" + opt);
        NetworkManager.getInstance().postRequest(this, NET_UP, null, ApiUrls.UP_CMT_URL, params, null);
    }

    /**
     * 评论回调的view
     */
    public interface OnVCmtListener
    {
        void onGetCmtSu(List<VCmtBean> lsit, String cursor, boolean more);

        void onGetCmtErr(String msg);

        void onSendCmtSu();

        void onSendCmtErr(String msg);

        void onUpSu();

        void onUpErr();
    }

}
