/*
 * Gson type token carrying List<ConfigInfo>, used by getHotWords to parse the cached hot words.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.ConfigInfo;

import java.util.List;

final class ConfigInfoListType extends com.google.gson.reflect.TypeToken<List<ConfigInfo>> {
}
