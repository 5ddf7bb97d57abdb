/*
 * Keeps the city wheel in step with the province wheel when the selected province changes.
 */
package com.netease.vopen.activity;

import com.netease.vopen.mycenter.m.ProvinceBean;
import com.netease.vopen.view.wheel.widget.OnWheelChangedListener;
import com.netease.vopen.view.wheel.widget.WheelView;

import java.util.List;

class UserInfoCityWheelListener implements OnWheelChangedListener {
    final WheelView cityWheel;
    final List provinces;
    final UserInfoActivity activity;

    UserInfoCityWheelListener(UserInfoActivity userInfoActivity, WheelView wheelView, List list) {
        this.activity = userInfoActivity;
        this.cityWheel = wheelView;
        this.provinces = list;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // While the province wheel is scrolling, the saving flag set by
        // UserInfoProvinceWheelListener is true and changes are skipped. That listener refills the
        // cities once when the scroll finishes.
        if (!this.activity.saving) {
            this.activity.setupCityWheel(this.cityWheel, ((ProvinceBean) this.provinces.get(newValue)).cities);
        }
    }
}
