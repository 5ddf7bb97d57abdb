/*
 * Process-wide singleton that the host configures and drives. init copies the host's settings into
 * AdConfig and, on its first run, starts the device report. getAdFetch builds per-request loaders
 * from a parameter map, and the setters forward tracking, device-id and login choices to AdConfig,
 * DeviceInfo and MmaTracker. preload fetches the server's preload lists on its own thread and
 * answers on the main thread even after a failure, while setFeedbackMarked keeps the cache in line
 * with a user's negative feedback.
 */
package com.netease.newad;

import android.content.Context;

import com.netease.newad.bo.AdItem;
import com.netease.newad.bo.PreloadItem;
import com.netease.newad.c.AdConfig;
import com.netease.newad.cache.AdCache;
import com.netease.newad.util.MainHandler;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.newad.listener.PreloadListener;
import com.netease.newad.request.RequestParams;
import com.netease.newad.request.http.HttpClientManager;
import com.netease.newad.request2.DeviceReportTask;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.CommonUtils;
import com.netease.newad.tool.DeviceInfo;
import com.netease.newad.tracker.MmaTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the ad SDK: holds the host's context and settings, hands out AdFetch loaders,
 * and runs the preload and the device report.
 */
public class AdManager {

    private static final String TAG = AdManager.class.getName();
    private static final String SDK_VERSION = "3.0.0";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AdManager instance;
    /**
     * Static and overwritten by every init, so it reflects the latest init and is empty before the
     * first one.
     */
    private static String invokeAppVersion = "";

    private Context context;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getInvokeAppVersion() {
        return invokeAppVersion;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the settings in AdConfig; the device report is sent once, on the first init.
     */
    public void init(Context context, String appId, boolean isTest, String urs, String appVersion, String appChannel,
                     String longitude, String latitude, int locationType, String cityCode, String userToken, String deviceId) {
        // first is decided before context is assigned, so a later init with a new context does not
        // send the report again.
        boolean first = this.context == null;
        // The application context is preferred so the long-lived singleton does not keep an
        // Activity; the given context is the fallback when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        invokeAppVersion = appVersion;
        AdConfig.init(isTest, this.context);
        AdConfig.setAppId(appId);
        AdConfig.setSdkUserAgent(appId);
        AdConfig.setSdkVersion(SDK_VERSION);
        AdConfig.setAppChannel(appChannel);
        setURS(urs);
        AdConfig.setLongitude(longitude);
        AdConfig.setLatitude(latitude);
        AdConfig.setCityCode(cityCode);
        AdConfig.setServerInfo(CommonUtils.getUrl(1), "", locationType, "");
        AdConfig.setUserToken(userToken);
        AdConfig.setDeviceId(deviceId);
        if (first) {
            new DeviceReportTask().start(null);
        }
    }

    public AdFetch getAdFetch(Map<String, String> params, AdUpdateListener listener, boolean ignoreValid) {
        // Only the category, location, province and city keys are read; a missing key passes null
        // to AdFetch.
        AdFetch fetch = new AdFetch(params.get("category"), params.get("location"), params.get("province"),
                params.get("city"), listener);
        fetch.setIgnoreValid(ignoreValid);
        return fetch;
    }

    /**
     * The platforms whose monitor urls are sent, as a TrackingPlatform bit mask.
     */
    public void setTracking(int trackingPlatforms) {
        AdConfig.logLevel = trackingPlatforms;
    }

    public void setMMATracking(String configUrl, int cpuFlag) {
        MmaTracker.setCpuFlag(cpuFlag);
        // The cpu flag is set before init2, so it is already in place when init2 runs with the
        // config url.
        MmaTracker.init2(configUrl);
    }

    /**
     * Device ids are read only while enabled; enabling finishes a deferred MMA start.
     */
    public void setEnableCollectDeviceInfo(boolean enable) {
        DeviceInfo.setEnabled(enable);
        if (enable) {
            // Only enabling calls retryInit; turning collection off does nothing beyond the
            // DeviceInfo flag.
            MmaTracker.retryInit();
        }
    }

    public void setVirtualId(String virtualId) {
        AdConfig.setVirtualId(virtualId);
    }

    public void setURS(String urs) {
        AdConfig.setLoginUrs(urs);
    }

    public void removeAdCache(String category, String location) {
        AdCache.removeAd(category, location);
    }

    /**
     * Marks the cached copy of the item too, so the next cache load leaves it out.
     */
    public void setFeedbackMarked(AdItem item) {
        // The passed item is flagged first, whether or not a cached copy exists.
        item.setFeedbackMarked(true);
        Ad cached = AdCache.readAd(item.getCategory(), item.getLocation());
        // The cached copy is rewritten only when it holds the same ad id, so a different ad now
        // cached at that category and location is left unflagged.
        if (cached != null && cached.getAdItem() != null && item.getAdid().equals(cached.getAdItem().getAdid())) {
            cached.getAdItem().setFeedbackMarked(true);
            AdCache.writeAd(item.getCategory(), item.getLocation(), cached);
        }
    }

    /**
     * Asks the ad server for the preload list on a worker thread and hands it to the listener on
     * the main thread; onlyWifi skips the request off wifi.
     */
    public void preload(final PreloadListener listener, boolean onlyWifi) {
        // A null listener, or onlyWifi while off wifi, returns at once with no callback at all.
        if (listener == null || (onlyWifi && !DeviceInfo.isWifi())) {
            return;
        }
        new Thread(() -> {
            // The lists start empty, so a failed request still reports empty lists rather than
            // null.
            final List<PreloadItem> contents = new ArrayList<>();
            final List<PreloadItem> preloads = new ArrayList<>();
            final List<PreloadItem> splashes = new ArrayList<>();
            try {
                RequestParams params = new RequestParams();
                params.setGet(true);
                // The app id is URL-encoded into the query; String.valueOf turns a null id into
                // the text "null".
                params.setUrl(CommonUtils.getUrl(3) + "?app=" + CommonUtils.urlEncode(String.valueOf(AdConfig.getAppId())));
                String body = HttpClientManager.getInstance().createExecutor().execute2(params);
                JSONObject json = new JSONObject(body);
                // A missing array just leaves its list empty; for example, a body with only
                // "splash" yields empty contents and preloads.
                readItems(json.optJSONArray("ads"), contents);
                readItems(json.optJSONArray("preload"), preloads);
                readItems(json.optJSONArray("splash"), splashes);
            } catch (Exception e) {
                // Any failure, from the network to JSON parsing, stops the parse and is logged;
                // items read before it stay in their lists.
                AdLog.logError("[AD_HTTP_NORMAL]_#REQUEST#_" + TAG + "-preload方法-Exception-", e);
            }
            // Every call that got past the early return reaches the listener here, on the main
            // thread.
            MainHandler.getMainHandler().post(() -> listener.onPreloadListener(contents, preloads, splashes));
        }).start();
    }

    private static void readItems(JSONArray array, List<PreloadItem> out) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped instead of failing the whole list.
            if (object != null) {
                out.add(new PreloadItem(object));
            }
        }
    }

    public void destroy() {
        // Only AdLog is touched; the context and the AdConfig values set by init are not cleared
        // here.
        AdLog.stop();
    }
}
