/*
 * Carries the List<FreeCardCdnBean> type to Gson, so networkCallBack can parse the CDN list
 * response into typed beans.
 */
package com.netease.vopen.freecard;

import com.netease.vopen.freecard.open.bean.FreeCardCdnBean;

import java.util.List;

class CdnListTypeToken extends com.google.gson.reflect.TypeToken<List<FreeCardCdnBean>> {
    final FreeCardAuthManager manager;

    CdnListTypeToken(FreeCardAuthManager manager) {
        this.manager = manager;
    }
}
