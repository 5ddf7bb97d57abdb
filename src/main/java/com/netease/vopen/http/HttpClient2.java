package com.netease.vopen.http;

/**
 * Answer interfaces of the older GET requests (http.request.HttpGetRequest): the parsed answer on
 * success, a RequestError2 when the call failed. Both run on the main thread.
 */
public class HttpClient2 {

    public interface Listener<T> {
        void onSuccess(T response);
    }

    public interface ErrorListener {
        void onError(RequestError2 error);
    }
}
