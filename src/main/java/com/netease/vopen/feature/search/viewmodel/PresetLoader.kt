/*
 * Fetches the search preset configuration, caches it as a JSON string in VopenCache, then notifies
 * PresetCallback. For users who are not logged in, request() adds the cached splash-guide phase
 * and direction ids as the phaseId and targetIds parameters; logged-in users send an empty map.
 * Only a 200 response that parses to a non-null list is cached and reported. Any other response is
 * dropped without a callback.
 */
package com.netease.vopen.feature.search.viewmodel

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.vopen.beans.ConfigInfo
import com.netease.vopen.config.ApiEndpoints
import com.netease.vopen.feature.login.helper.LoginHelper
import com.netease.vopen.net.NetResponse
import com.netease.vopen.net.NetworkManager
import com.netease.vopen.net.callback.NetworkCallback
import com.netease.vopen.storage.cache.VopenCache

class PresetLoader (private var callback: PresetCallback?)  : NetworkCallback {

    interface PresetCallback {
        fun onSearchPreSetSuc()
    }

    fun request() {
        val url = ApiEndpoints.SEARCH_PRESET_URL
        val map: MutableMap<String, String> = HashMap()
        //登录用户不需要探索偏好信息
        if (!LoginHelper.isLogin()) {
            val phase: String = VopenCache.getSCSplashGuidePhase()
            map["phaseId"] = phase
            val directions: String = VopenCache.getSCSplashGuideDirections()
            map["targetIds"] = directions
        }
        NetworkManager.getInstance().addCallback(this, requestCode)
        NetworkManager.getInstance().request(this, requestCode, null, url, map, null)
    }

    override fun networkCallBack(code: Int, result: Bundle?, response: NetResponse?) {
        if (code == requestCode) {
            if (response?.code == 200) {
                val list = response?.parse<List<ConfigInfo>>(ConfigListType().type)
                if (list != null) {
                    // The parsed list is serialized back to JSON with Gson so that the cache
                    // stores a string.
                    val jsonStr = Gson().toJson(list)
                    VopenCache.setSearchPreset(jsonStr)
                    callback?.onSearchPreSetSuc()
                }
            }
        }
    }

    override fun onPreExecute(code: Int) {
    }

    override fun onCancelled(code: Int) {
    }

    private class ConfigListType : TypeToken<List<ConfigInfo>>()

    fun cancel() {
        NetworkManager.getInstance().removeCallback(this)
    }

    companion object {
        /**
         * Request code that tags preset requests; networkCallBack ignores all other codes.
         */
        private const val requestCode = 701
    }
}
