/*
 * Captures the generic type List of CollectBean so Gson can turn a JSON array into that list; it
 * also keeps a fragment reference.
 */
package com.netease.vopen.audio.collect;

import com.netease.vopen.audio.bean.CollectBean;

import java.util.List;

class CollectListTypeToken extends com.google.gson.reflect.TypeToken<List<CollectBean>> {

    final AudioCollectFragment fragment;

    CollectListTypeToken(AudioCollectFragment fragment) {
        this.fragment = fragment;
    }
}
