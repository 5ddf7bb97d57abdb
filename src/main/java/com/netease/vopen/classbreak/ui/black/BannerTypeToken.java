/*
 * Gson type token that captures the generic type List of BannerBean so banner responses can be
 * parsed into that list.
 */
package com.netease.vopen.classbreak.ui.black;

import com.netease.vopen.beans.BannerBean;

import java.util.List;

class BannerTypeToken extends com.google.gson.reflect.TypeToken<List<BannerBean>> {
    final BannerPresenter presenter;

    BannerTypeToken(BannerPresenter presenter) {
        this.presenter = presenter;
    }
}
