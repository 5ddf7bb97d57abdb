/*
 * Gson type token that captures List<BannerBean>, so a JSON array can be parsed into banner beans
 * despite generic type erasure.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BannerBean;

import java.util.List;

class HmMainBannerListTypeToken extends TypeToken<List<BannerBean>> {


    final HmMainFragment fragment;

    HmMainBannerListTypeToken(HmMainFragment fragment) {
        this.fragment = fragment;
    }
}
