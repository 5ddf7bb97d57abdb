/*
 * Contract for one HTTP exchange: set the cookie and the log info, call execute2, then read the
 * trace ids and the response code that call recorded.
 */
package com.netease.newad.request.http;

import com.netease.newad.request.RequestParams;

public interface HttpExecutor {
    byte[] KEY = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    void setCookie(String cookie);

    void setRequestInfo(String requestInfo);

    /**
     * 获取请求包内的TraceId
     *
     * @return TraceId
     */
    String getTraceId();

    /**
     * 获取请求包内的SspReqId
     *
     * @return SspReqId
     */
    String getSspReqId();

    /**
     * 执行请求并返回响应内容
     */
    String execute2(RequestParams params);

    /**
     * Both implementations return -1 until a response status arrives.
     */
    int getResponseCode();
}
