/*
 * Gson type token carrying List<ProvinceBean>, so getCityList parses each element as a
 * ProvinceBean.
 */
package com.netease.vopen.cache;

import com.netease.vopen.feature.mycenter.bean.ProvinceBean;

import java.util.List;

final class CityListType extends com.google.gson.reflect.TypeToken<List<ProvinceBean>> {
}
