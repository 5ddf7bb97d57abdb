/*
 * Tracks scrolling of the province wheel so that the city wheel is rebuilt once per scroll, not on
 * every intermediate province.
 */
package com.netease.vopen.activity;

import com.netease.vopen.mycenter.m.ProvinceBean;
import com.netease.vopen.view.wheel.widget.OnWheelScrollListener;
import com.netease.vopen.view.wheel.widget.WheelView;

import java.util.List;

class UserInfoProvinceWheelListener implements OnWheelScrollListener {
    final WheelView cityWheel;
    final List provinces;
    final WheelView provinceWheel;
    final UserInfoActivity activity;

    UserInfoProvinceWheelListener(UserInfoActivity userInfoActivity, WheelView wheelView, WheelView wheelView2, List list) {
        this.activity = userInfoActivity;
        this.provinceWheel = wheelView;
        this.cityWheel = wheelView2;
        this.provinces = list;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        // Setting saving here makes UserInfoCityWheelListener skip its per-change refills while
        // the wheel moves.
        this.activity.saving = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The flag is cleared before the refill, and the cities come from wherever the province
        // wheel stopped. For example, stopping at index 4 loads provinces[4].cities.
        this.activity.saving = false;
        this.activity.setupCityWheel(this.cityWheel, ((ProvinceBean) this.provinces.get(this.provinceWheel.getCurrentItem())).cities);
    }
}
