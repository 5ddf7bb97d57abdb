/*
 * Sits between a caller and a TokenRequest, forwarding token results to a TokenCallback only while
 * the presenter is still active. The constructor builds the request with an inner callback that
 * passes each result on to the listener. cancel() clears that listener and then cancels the
 * network request, so a response that still arrives afterwards is dropped.
 */
package com.netease.vopen.core.log.nos.token;

import com.netease.vopen.core.log.nos.util.DebugLogger;
import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NosTokenInfo;

public class TokenPresenter {

    /**
     * Set once in the constructor and cleared only by cancel(). The null checks in the inner
     * callback rely on this.
     */
    private TokenCallback listener;

    private TokenRequest request;

    public TokenPresenter(final TokenCallback listener) {
        this.listener = listener;
        request = new TokenRequest(new TokenRequestCallback() {
            @Override
            public void onSuccess(NOSUploadInfo uploadInfo, NosTokenInfo tokenInfo) {
                if (TokenPresenter.this.listener != null) {
                    TokenPresenter.this.listener.onSuccess(uploadInfo, tokenInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (TokenPresenter.this.listener != null) {
                    TokenPresenter.this.listener.onError(code, message);
                }
            }
        });
    }

    public void requestToken(String tokenUrl, String sign, String object, NOSUploadInfo uploadInfo) {
        DebugLogger.debug("UploadTokenPresenter","tokenUrl = " + tokenUrl);
        // 签名属于敏感信息，日志中不输出其内容
        DebugLogger.debug("UploadTokenPresenter","sign = " + (sign == null ? "null" : "***"));
        DebugLogger.debug("UploadTokenPresenter","object = " + object);

        if (request != null) {
            request.request(tokenUrl, sign, object, uploadInfo);
        }
    }

    /**
     * The listener is cleared before the request is cancelled. If a response gets through anyway,
     * the inner callback sees null and drops it.
     */
    public void cancel() {
        if (listener != null) {
            listener = null;
        }

        if (request != null) {
            request.cancel();
        }
    }

    public interface TokenRequestCallback {
        void onSuccess(NOSUploadInfo uploadInfo, NosTokenInfo tokenInfo);
        void onError(int code, String message);
    }
}
