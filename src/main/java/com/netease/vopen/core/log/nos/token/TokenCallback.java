/*
 * Receives the result of a token request: the upload info together with its token, or an error
 * code and message.
 */
package com.netease.vopen.core.log.nos.token;

import com.netease.vopen.core.log.nos.bean.NOSUploadInfo;
import com.netease.vopen.core.log.nos.bean.NosTokenInfo;

/**
 * 获取Token结果回调
 */
public interface TokenCallback {
    void onSuccess(NOSUploadInfo bean, NosTokenInfo token);
    void onError(int code, String message);
}
