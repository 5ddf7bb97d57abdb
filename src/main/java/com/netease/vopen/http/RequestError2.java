package com.netease.vopen.http;

/**
 * Why a request of the older layer failed; wraps the cause.
 */
public class RequestError2 extends Exception {

    public RequestError2(Throwable cause) {
        super(cause);
    }
}
