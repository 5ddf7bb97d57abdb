/*
 * Gson type token carrying List<JSBridgeSpecialBean>, used by getJsBridgeSpecials to parse bridge
 * rules.
 */
package com.netease.vopen.cache;

import com.netease.vopen.beans.JSBridgeSpecialBean;

import java.util.List;

final class JsBridgeSpecialListType extends com.google.gson.reflect.TypeToken<List<JSBridgeSpecialBean>> {
}
