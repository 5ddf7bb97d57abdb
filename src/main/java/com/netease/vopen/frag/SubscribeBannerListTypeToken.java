/*
 * Gson type token that captures List<BannerBean> for parsing, and holds an HmSubscribeFragment
 * reference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.BannerBean;

import java.util.List;

class SubscribeBannerListTypeToken extends com.google.gson.reflect.TypeToken<List<BannerBean>> {

    final HmSubscribeFragment subscribeFragment;

    SubscribeBannerListTypeToken(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }
}
