/*
 * A Gson TypeToken that captures List<ProvinceBean>, the type the province wheel listeners cast
 * their list entries to.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.mycenter.m.ProvinceBean;

import java.util.List;

class UserInfoProvinceTypeToken extends TypeToken<List<ProvinceBean>> {
    final UserInfoActivity activity;

    UserInfoProvinceTypeToken(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }
}
