/*
 * Fetches ads over the network for one category and location, then passes them through the
 * inherited loader steps and reports the outcome to the update listener. startRequest builds
 * either an SSP task or a plain fetch task from the same parameters and starts it with
 * responseListener. When the response arrives, the callback clears pendingAds, stores the raw
 * response in AdConfig, and runs parseResponse, handleAds and notifySuccess in that order. Any
 * missing, unsuccessful or empty response, and any exception along the way, ends in notifyFailure
 * instead. When caching is enabled, parseResponse also refreshes the file cache on a separate
 * thread.
 */
package com.netease.newad;

import com.netease.newad.cache.AdCache;
import com.netease.newad.c.AdConfig;
import com.netease.newad.constants.AdSourceType;
import com.netease.newad.response.AdListResponse;
import com.netease.newad.response.AdResponse;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.newad.listener.IAdResponseListener;
import com.netease.newad.request2.AdFetchTask;
import com.netease.newad.request2.SspAdRequest;
import com.netease.newad.tool.AdLog;

import java.util.List;

import org.json.JSONObject;

class LoadNetRequest extends AdLoader {

    private AdFetchTask request;
    private final JSONObject requestJson;
    private final boolean cacheEnabled;
    private final boolean useSsp;
    private final JSONObject extraJson;

    LoadNetRequest(AdParam param, JSONObject requestJson, boolean cacheEnabled, boolean useSsp, JSONObject extraJson, AdUpdateListener l) {
        super(param, l);
        this.requestJson = requestJson;
        this.cacheEnabled = cacheEnabled;
        this.useSsp = useSsp;
        this.extraJson = extraJson;
    }

    @Override
    protected void startRequest() {
        if (useSsp) {
            // 走SSP请求
            request = new SspAdRequest(adParam.category, adParam.location, adParam.extraInfo, adParam.extraData, requestJson, extraJson);
        } else {
            // 使用普通请求
            request = new AdFetchTask(adParam.category, adParam.location, adParam.extraInfo, adParam.extraData, requestJson, extraJson);
        }
        // The task is kept in a field, and its result arrives later through responseListener
        // rather than as a return value.
        request.start(responseListener);
    }

    private final IAdResponseListener responseListener = new IAdResponseListener() {
        @Override
        public void OnAdRequestComplete(AdResponse response) {
            AdLog.logInfo("[AD_EVENT]_#RESPONSE#_LoadNetRequest-OnAdRequestComplete-category=" + adParam.category + " location=" + adParam.location);
            try {
                // Clearing first keeps entries left from any earlier callback out of this result.
                pendingAds.clear();
                // A response counts as empty unless it is non-null, has code 1 and has an adCount
                // above zero, so code 1 with adCount 0 is still reported as a failure.
                if (response == null || response.getCode() != 1 || response.adCount <= 0) {
                    // 无广告数据
                    notifyFailure();
                } else {
                    // 有广告数据
                    AdConfig.setStore(((AdListResponse) response).getRawResponse());

                    // The cast inside parseResponse assumes an AdListResponse; a
                    // ClassCastException there is logged inside parseResponse and does not stop
                    // handleAds.
                    parseResponse(response);
                    handleAds(pendingAds);
                    notifySuccess();
                }
            } catch (Exception e) {
                // Exceptions from parsing, handling or the success callback are turned into a
                // failure report here, so they never reach the request task.
                AdLog.logError("[AD_HTTP_NORMAL]_#RESPONSE#_LoadNetRequest-IAdResponseListener-OnAdRequestComplete方法-Exception-", e);
                notifyFailure();
            }
        }
    };

    private void notifySuccess() {
        if (updateListener != null) {
            // Status 1 passes the inherited resultAds list; the source value comes from
            // AdSourceType.SSP.
            updateListener.onAdUpdate(1, resultAds,
                    AdSourceType.SSP.getFrom(), getUpdateExtra());
        }
    }

    private void notifyFailure() {
        if (updateListener != null) {
            // Status 0 carries a null list, so listeners must not read ads on failure.
            updateListener.onAdUpdate(0, null,
                    AdSourceType.SSP.getFrom(), getUpdateExtra());
        }
    }

    private void parseResponse(AdResponse response) {
        List<Ad> ads = null;
        try {
            // Repeats the caller's code check; for any other code ads stays null and setAds
            // receives null.
            if (response.getCode() == 1) {
                ads = ((AdListResponse) response).getAds();
                if (cacheEnabled) {
                    saveCacheAsync(ads);
                }
            }

            // Errors are logged and swallowed here, so the caller still goes on to handleAds.
            setAds(ads);
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#RESPONSE#_LoadNetRequest-parseAdResponse方法-Exception-", e);
        }
    }

    private void saveCacheAsync(final List<Ad> list) {
        // Each save starts its own thread, so cache writes run alongside handleAds and the
        // listener callback.
        new Thread(() -> saveCache(list)).start();
    }

    private void saveCache(List list) {
        try {
            // The location may list several positions separated by commas: "A,B" clears the keys
            // for (category, "A") and (category, "B") before anything new is written.
            String[] adPositions = adParam.location.split(",");
            if (adPositions.length > 0) {
                for (String location : adPositions) {
                    AdCache.removeAd(adParam.category, location);
                }
            }
            if (list != null && list.size() > 0) {
                for (Object o : list) {
                    Ad ad = (Ad) o;
                    // Each ad is stored under its own category and location, not under the
                    // request's parameters.
                    AdCache.writeAd(ad.getCategory(), ad.getLocation(), ad);
                }
            }
        } catch (Exception e) {
            AdLog.logError("[AD_DATAHANDLING]_#CACHE#_LoadNetRequest-saveAdCache方法-Exception-", e);
        }
    }

}
