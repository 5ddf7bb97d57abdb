/*
 * Chooses which search preset word to show next by rotating through a list of ConfigInfo entries
 * that AppCache stores as JSON. selectNextPreset parses the cache again on every call and stores
 * the chosen entry in configInfo, and clearConfig sets it back to null. The companion getter gives
 * access to one shared instance.
 */
package com.netease.vopen.feature.search

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.vopen.beans.ConfigInfo
import com.netease.vopen.cache.AppCache

/**
 * 管理搜索预置词
 */
class SearchPresetManager {

    /**
     * 请求预置词获得的预置词 配置
     */
    var configInfo: ConfigInfo? = null
        private set

    /**
     * Example with cached values A, B, C: current B gives C, current C wraps around to A, an empty
     * current gives A, and a current value not in the list leaves index at 0 and so gives B. A
     * null or empty cache, or an empty parsed list, returns early and leaves configInfo as it was.
     */
    fun selectNextPreset(currentPreSet: String) {
        val preSet = AppCache.getSearchPreset()
        if (preSet == null || preSet.isEmpty()) {
            return
        }
        val configInfos: List<ConfigInfo> = Gson().fromJson(preSet, object : TypeToken<List<ConfigInfo>>() {}.type)
        if (configInfos.isEmpty()) {
            return
        }

        // 未找到当前预置词时按下标 0 处理
        var index = 0
        var i = 0
        val len = configInfos.size
        while (i < len) {
            val info = configInfos[i]
            if (info.value == currentPreSet) {
                index = i
                break
            }
            i++
        }
        if (currentPreSet.isNotEmpty() && index < len - 1) {
            configInfo = configInfos[index + 1]
        } else {
            configInfo = configInfos[0]
        }
    }

    fun clearConfig() {
        this.configInfo = null
    }

    companion object {

        @Volatile
        private var _instance: SearchPresetManager? = null

        /**
         * Double-checked locking on the volatile field creates the instance on first access. The
         * getter therefore never returns null, although its type is nullable.
         */
        val instance: SearchPresetManager?
            get() {
                if (_instance == null) {
                    synchronized(SearchPresetManager::class.java) {
                        if (_instance == null) {
                            _instance = SearchPresetManager()
                        }
                    }
                }
                return _instance
            }
    }
}
