package com.netease.vopen.cache;

import com.netease.vopen.mycenter.m.ProvinceBean;

import java.util.List;

/**
 * Used by getCityList to read city_list as ProvinceBean entries.
 */
final class CityListType extends com.c.a.c.a_2<List<ProvinceBean>> {
}
