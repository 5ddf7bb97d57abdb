/*
 * Carries the generic List of BannerBean type, so Gson can parse banner arrays into typed lists.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BannerBean;

import java.util.List;

class BannerListTypeToken extends TypeToken<List<BannerBean>> {

    final AudioMainFragment f;

    BannerListTypeToken(AudioMainFragment f) {
        this.f = f;
    }
}
