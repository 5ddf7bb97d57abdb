package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.CollectVideoInfoItem;

import java.util.List;

/**
 * Carries List<CollectVideoInfoItem> as a Gson type for deserializing generic lists.
 */
class StoreVideoInfoTypeToken extends TypeToken<List<CollectVideoInfoItem>> {
    final StoreFragment fragment;

    StoreVideoInfoTypeToken(StoreFragment fragment) {
        this.fragment = fragment;
    }

}
