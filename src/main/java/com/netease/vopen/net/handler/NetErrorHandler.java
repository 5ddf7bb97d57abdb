package com.netease.vopen.net.handler;

import com.netease.vopen.net.NetResponse;

/**
 * Sees every answer whose code is not 200 (on the main thread, before the request's own
 * callback), so app-wide codes such as a forced logout are handled in one place.
 */
public interface NetErrorHandler {
    void onError(NetResponse data);
}
