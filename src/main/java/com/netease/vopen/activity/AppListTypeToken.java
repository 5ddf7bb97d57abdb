/*
 * Gson type token that captures List<RecommAppInfo> for deserializing a JSON array.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.RecommAppInfo;

import java.util.List;

final class AppListTypeToken extends TypeToken<List<RecommAppInfo>> {
}
