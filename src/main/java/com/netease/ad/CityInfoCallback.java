/*
 * Receives the IP-based location lookup started by AdManager.init, where the result's key is the
 * city and its value the province. It copies both into AdConfig and saves them to preferences,
 * unless the app has marked the location as set by itself.
 */
package com.netease.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.core.AdConfig;
import com.netease.ad.net.ResultListener;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.PairResult;
import com.netease.ad.util.CommonUtil;

class CityInfoCallback implements ResultListener {
    final AdManager manager;

    CityInfoCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(BaseResult result) {
        if (result instanceof PairResult) {
            String city = ((PairResult) result).getKey();
            String province = ((PairResult) result).getValue();
            // A result with neither value leaves the current location as it is.
            if (CommonUtil.isEmpty(city) && CommonUtil.isEmpty(province)) {
                return;
            }
            String appSetTag = CommonUtil.getString2("ntesaddata", "cpappset");
            if (!appSetTag.equals("appset")) {
                AdConfig.city = city == null ? "" : city;
                AdConfig.province = province == null ? "" : province;
                SharedPreferences.Editor editor = AdManager.getInstance().getContext().getSharedPreferences("ntesaddata", Context.MODE_PRIVATE).edit();
                // The raw values are saved; a null value removes the key, and init then reads it
                // back as empty.
                editor.putString("city", city);
                editor.putString("province", province);
                editor.commit();
            }
        }
    }
}
