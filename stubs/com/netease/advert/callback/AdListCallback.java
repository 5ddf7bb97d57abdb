// Stand-in for the advert SDK's ad-list callback (com.netease.advert, not served): the ads of one slot.
package com.netease.advert.callback;

import com.netease.advert.bean.AdBean;

import java.util.List;

public interface AdListCallback {
    void onResult(int code, List<AdBean> ads, int total, boolean finished);
}
