/*
 * Confirm button of the province/city picker popup: reads both wheels, saves that address through
 * the activity, then closes the popup.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.netease.vopen.mycenter.m.ProvinceBean;
import com.netease.vopen.view.wheel.widget.WheelView;

import java.util.List;

class UserInfoCityConfirmListener implements View.OnClickListener {
    final WheelView cityWheel;
    final List provinces;
    final WheelView provinceWheel;
    final PopupWindow popup;
    final UserInfoActivity activity;

    /**
     * The arguments come in the order province wheel, province list, city wheel; they are easy to
     * swap when this is built.
     */
    UserInfoCityConfirmListener(UserInfoActivity userInfoActivity, WheelView wheelView, List list, WheelView wheelView2, PopupWindow popupWindow) {
        this.activity = userInfoActivity;
        this.provinceWheel = wheelView;
        this.provinces = list;
        this.cityWheel = wheelView2;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View arg0) {
        int curProvince = this.provinceWheel.getCurrentItem();
        // Example: province wheel at 2 and city wheel at 0 saves provinces[2] together with
        // provinces[2].cities[0]. The city index must be valid for that province's city list.
        this.activity.saveAddress((ProvinceBean) this.provinces.get(curProvince), ((ProvinceBean) this.provinces.get(curProvince)).cities.get(this.cityWheel.getCurrentItem()));
        this.popup.dismiss();
    }
}
