/*
 * Matches queued Volley requests whose tag text contains the callback's toString. RequestManager
 * builds each tag from that string plus the request code, so this filter cancels every request of
 * one callback at once.
 */
package com.netease.vopen.net2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.netease.vopen.net.callback.NetworkCallback;

class RequestCancelFilter implements RequestQueue.RequestFilter {
    final RequestManager manager;
    final NetworkCallback listener;


    RequestCancelFilter(RequestManager manager, NetworkCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public boolean apply(Request<?> request) {
        // Every request seen by this filter must carry a non-null tag for toString to succeed.
        String cancelTag = request.getTag().toString();
        if (cancelTag.contains(listener.toString())) {
            return true;
        }
        return false;
    }
}
