/*
 * Gson type token that carries List<BannerBean> so deserialization keeps the element type.
 */
package com.netease.vopen.cache;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BannerBean;

import java.util.List;

final class BannerListToken extends TypeToken<List<BannerBean>>
{
}
