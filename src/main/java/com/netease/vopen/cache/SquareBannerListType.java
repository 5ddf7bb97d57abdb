/*
 * Gson type token carrying List<BannerBean> for the square banner cache read by getSquareBanners.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.BannerBean;

import java.util.List;

final class SquareBannerListType extends com.google.gson.reflect.TypeToken<List<BannerBean>> {
}
