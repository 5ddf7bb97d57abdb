/*
 * Builds advertisement requests for one category and location and returns their results, either
 * from the server or from the local cache. Every server load funnels through loadServerAdInternal,
 * which wraps the shared AdParam, the request data, the cache and sync flags and the update
 * listener into a LoadNetRequest and returns its result. Cache loads go through AdCacheTask
 * instead. The optional ext_param object is copied and used as the request data whenever a caller
 * passes no dataJson.
 */
package com.netease.newad;

import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.newad.tool.AdLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFetch {

    public static final String TAG = "AdFetch";

    private AdParam mParam;
    private AdUpdateListener mAdUpdateListener;
    /**
     * Nullable until getExt_param, setIsStart or setExt_param runs; setExt_param stores the
     * caller's object itself, so the caller's later edits show up here too.
     */
    private JSONObject ext_param;

    protected AdFetch(String category, String location,String extraInfo,String extraData,
                      AdUpdateListener onAdUpdataListener) {
        // Any exception during setup is logged rather than thrown, so construction returns an
        // object even if these fields stay unset.
        try {
            mParam = new AdParam(category, location);
            mParam.extraInfo = extraInfo;
            mParam.extraData = extraData;
            mAdUpdateListener = onAdUpdataListener;
        } catch (Exception ex) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_AdFetch-AdFetch方法-Exception-", ex);
        }
    }

    /**
     * 获取广告-异步
     *
     * @param useCache true:读取缓存 false:不读取缓存
     * @return AdResult
     */
    public AdResult loadServerAd(boolean useCache) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, false, null, null);
    }

    /**
     * 获取广告-异步,使用POST请求向服务器获取广告
     *
     * @param useCache 是否读取缓存 true:读取缓存; false:不读取缓存
     * @param dataJson 业务请求给服务器的数据，数据格式与ad请求所对应的业务协议一致
     * @return AdResult
     */
    public AdResult loadServerAd(boolean useCache, JSONObject dataJson) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, false, dataJson, null);
    }

    /**
     * 获取广告-异步
     *
     * @param useCache 是否读取缓存 true:读取缓存; false:不读取缓存
     * @param dataJson 业务请求给服务器的数据，无数据请传null
     * @param ext_para 附加的请求数据
     * @return AdResult
     */
    public AdResult loadServerAd(boolean useCache, JSONObject dataJson, JSONObject ext_para) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, false, dataJson, ext_para);
    }

    /**
     * 获取广告-同步
     *
     * @param useCache 是否读取缓存 true:读取缓存; false:不读取缓存
     * @return AdResult(同步网络错误时返回null)
     */
    public AdResult loadServerAdSync(boolean useCache) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST同步请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, true, null, null);
    }

    /**
     * 获取广告-同步
     *
     * @param useCache 是否读取缓存 true:读取缓存; false:不读取缓存
     * @param dataJson 业务请求给服务器的数据，无数据请传null
     * @return AdResult(同步请求有结果返回)
     */
    public AdResult loadServerAdSync(boolean useCache, JSONObject dataJson) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST同步请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, true, dataJson, null);
    }

    /**
     * 获取广告-同步
     *
     * @param useCache 是否读取缓存 true:读取缓存; false:不读取缓存
     * @param dataJson 业务请求给服务器的数据，无数据请传null
     * @param ext_para 附加的请求数据
     * @return AdResult(同步请求有结果返回)
     */
    public AdResult loadServerAdSync(boolean useCache, JSONObject dataJson, JSONObject ext_para) {
        AdLog.logInfo("[AD_EVENT]_#REQUEST#_AdFetch-向广告API发送POST同步请求-category=" + mParam.category + " location=" + mParam.location);
        return loadServerAdInternal(useCache, true, dataJson, ext_para);
    }

    private AdResult loadServerAdInternal(boolean useCache,
                                          boolean sync,
                                          JSONObject dataJson,
                                          JSONObject ext_para) {
        LoadNetRequest dataRequest;
        try {
            // Caller data takes priority: ext_param is only sent when dataJson is null, and then
            // as the request data, not as ext_para. If ext_param was never created, dataJson stays
            // null.
            if (dataJson == null) {
                dataJson = createRequestExtParam();
            }
            dataRequest = new LoadNetRequest(mParam, dataJson, useCache, sync, ext_para, mAdUpdateListener);
            // The same call serves both modes; the sync flag given to LoadNetRequest decides
            // whether getResult has a server answer yet.
            dataRequest.startRequest();
            return dataRequest.getResult();
        } catch (Exception ex) {
            AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_AdFetch-loadServerAdInternal-Exception-", ex);
        }
        return null;
    }

    /**
     * 获取缓存-异步
     *
     * @return AdResult
     */
    public AdResult loadCacheAd() {
        AdLog.logInfo("[AD_EVENT]_#CACHE#_AdFetch-loadCacheAd方法-异步从缓存中获取广告");
        // Unlike loadSyncCacheAd, this task gets the listener and is started before its result is
        // read.
        AdCacheTask cacheTask = new AdCacheTask(mParam, mAdUpdateListener);
        cacheTask.start();
        return cacheTask.getResult();
    }

    /**
     * 获取缓存-同步
     *
     * @return List<AdInfo>
     */
    public List<AdInfo> loadSyncCacheAd() {
        AdLog.logInfo("[AD_EVENT]_#CACHE#_AdFetch-loadSyncCacheAd方法-同步从缓存中获取广告");
        // No listener is given and start is not called; loadCachedAds returns the cached list
        // directly on the calling thread.
        AdCacheTask cacheTask = new AdCacheTask(mParam, null);
        return cacheTask.loadCachedAds();
    }

    private JSONObject createRequestExtParam() throws JSONException {
        // Copies by serializing and re-parsing, so a request keeps its values even if ext_param
        // changes later. For example, after setIsStart(1), each request gets its own
        // {"is_start":1}.
        return ext_param == null ? null :new JSONObject(ext_param.toString());
    }

    public JSONObject getExt_param() {
        // Creating the object lazily means that once this has run, requests without dataJson send
        // a copy of it, even an empty {}, instead of null.
        if (ext_param == null){
            ext_param = new JSONObject();
        }
        return ext_param;
    }

    public void setExt_param(JSONObject ext_param) {
        this.ext_param = ext_param;
    }

    public void setIsStart(int start){
        try {
            // This goes through getExt_param, so ext_param is created if needed and the value
            // reaches later requests made without dataJson.
            getExt_param().put("is_start",start);
        } catch (JSONException e) {
            AdLog.logError("[AD_DATAHANDLING]_#BUILD#_AdFetch-setIsStart方法-JSONException-", e);
        }
    }
    public void setIgnoreValid(boolean valid){
        // mParam is shared by every later server and cache load from this instance.
        mParam.ignoreValid = valid;
    }
}
