package com.netease.vopen.video.free;

import com.netease.vopen.beans.EndRecmdBean;

import java.util.List;

/**
 * Gson type token that captures List<EndRecmdBean> so recommendation lists can be deserialized
 * with their element type.
 */
class EndRecmdTypeToken extends com.google.gson.reflect.TypeToken<List<EndRecmdBean>> {
    private final VDetail detail;

    EndRecmdTypeToken(VDetail detail) {
        this.detail = detail;
    }
}
