/*
 * Fetches related-subscription data for a given ID through the shared NetworkManager and reports
 * either the parsed result or the failure to a single LoadCallback. Requests and responses are
 * matched by the fixed request code 101, which is also used to cancel any pending request before
 * each new one is started.
 */
package com.netease.vopen.feature.video.minites.videoinfo.model;

import android.os.Bundle;

import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.Map;

/**
 * 订阅推荐加载器
 */
public class RelatedSubscribeLoader implements NetworkCallback {

    /**
     * 回调
     */
    private RelatedSubscribeLoader.LoadCallback callback;

    /**
     * 创建加载器
     *
     * @param callback 回调
     */
    public RelatedSubscribeLoader(RelatedSubscribeLoader.LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求订阅信息
     *
     * @param sid 拼接到请求地址中的ID
     */
    public void requestRelatedSubscribes(String sid) {
        // The sid fills the placeholder in the endpoint format string.
        String url = String.format(ApiEndpoints.subscribeRelateExtendedUrl, sid);
        // Cancelling the earlier request with the same code first means only the newest request's
        // response is expected to reach the callback.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, (Bundle) null, url, (Map) null);
    }

    @Override
    public void networkCallBack(int i, Bundle bundle, NetResponse netResponse) {
        // Responses for any other request code delivered to this object are ignored.
        if (i != 101) {
            return;
        }

        // Only code 200 is parsed into a bean; any other code goes to onError with the response's
        // own code and message.
        if (netResponse.code == 200) {
            RelatedSubscribeBean bean = netResponse.parseData(RelatedSubscribeBean.class);
            if (callback != null) {
                callback.onSuccess(bean);
            }
        } else {
            if (callback != null) {
                callback.onError(netResponse.code, netResponse.message);
            }
        }
    }

    @Override
    public void onCancelled(int i) {

    }

    @Override
    public void onPreExecute(int i) {

    }

    /**
     * 加载器回调接口
     */
    public interface LoadCallback {

        /**
         * 成功回调
         *
         * @param bean 订阅信息
         */
        void onSuccess(RelatedSubscribeBean bean);

        /**
         * 失败回调
         *
         * @param code    异常码
         * @param message 异常信息
         */
        void onError(int code, String message);
    }

}
