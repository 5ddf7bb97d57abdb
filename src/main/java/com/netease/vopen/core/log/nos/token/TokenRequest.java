/*
 * Asks the server for an upload token. It posts the sign, object name and object type to the given
 * URL and carries the upload info in a Bundle. That lets each response hand back its own info
 * together with the parsed NosTokenInfo.
 */
package com.netease.vopen.core.log.nos.token;

import android.os.Bundle;

import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NosTokenInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器获取云存储令牌Token
 */
public class TokenRequest implements NetworkCallback {

    /**
     * Set in the constructor and cleared by cancel(). Every callback below checks it for null, so
     * results that arrive after cancel are dropped.
     */
    TokenPresenter.TokenRequestCallback callback;

    public TokenRequest(TokenPresenter.TokenRequestCallback callback) {
        this.callback = callback;
    }

    public void request(String tokenUrl, String sign, String object, NOSUploadInfo bean) {
        // 准备网络请求的参数
        Map dataMap = new HashMap();
        dataMap.put("sign", sign);
        dataMap.put("object", object);
        // The object type is sent as a string. The parameter map holds only string values.
        dataMap.put("objectType", "" + bean.getObjectType());

        // 准备网络请求的Bundle
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadInfo", bean);
        // Request id 100 must match the check in networkCallBack. A response with any other id is
        // ignored.
        NetworkManager.getInstance().startRequest(this, 100, bundle, tokenUrl, dataMap);
    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void networkCallBack(int id, Bundle params, NetResponse response) {
        // A null response or another id produces no callback at all, so the caller is never told
        // about it.
        if (100 == id && response != null) {
            // A 200 response with a body that does not parse still ends in onError, reported with
            // code 200 and the response message.
            if (response.code == 200) {
                NosTokenInfo nosTokenInfo = response.parseData(NosTokenInfo.class);
                if (nosTokenInfo != null && callback != null) {
                    // The info comes from the response's own Bundle rather than a field. This
                    // keeps overlapping requests from mixing up their upload info.
                    NOSUploadInfo info = (NOSUploadInfo) params.getSerializable("uploadInfo");
                    callback.onSuccess(info, nosTokenInfo);
                    return;
                } else if (callback != null) {
                    callback.onError(response.code, response.message);
                }
            } else if (callback != null) {
                callback.onError(response.code, response.message);
            }
        }
    }

    @Override
    public void onCancelled(int id) {

    }

    public void cancel() {
        // The network request is cancelled before the callback is cleared, and both steps run even
        // if no request was ever started.
        NetworkManager.getInstance().cancel(TokenRequest.this);
        if (callback != null) {
            callback = null;
        }
    }
}
