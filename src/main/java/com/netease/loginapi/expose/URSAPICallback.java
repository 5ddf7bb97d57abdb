package com.netease.loginapi.expose;

/**
 * Result of one sign-in request, on the main thread. onError's errorType is one of the
 * URSException types, code the server's (or -1 without an answer), obj a vo.URSErrorInfo or, for
 * code 411, a vo.SmsUnlockCode.
 */
public interface URSAPICallback extends Reserved {

    void onSuccess(URSAPI api, int code, Object result, Object tag);

    void onError(URSAPI api, int errorType, int code, String message, Object obj, Object tag);
}
