/*
 * Provides static helpers for the app's ad flow: reading image URLs and tracking hooks from ad
 * items, routing a click to a target app, a WeChat mini program or the in-app browser, and mapping
 * ad categories to location codes. Click handling runs openLanding, then dispatchLanding, then
 * tryOpenTargetApp, which tries a deep link or a mini program and falls back to openBrowser, and
 * reports through the AdInfo expose calls. Configuration comes from the cached ad strategy JSON
 * via getAdConfig. Feed locations and show positions are computed once into static caches until
 * clearCache rebuilds them. The splash checks combine that config with foreground, background and
 * last-splash timestamps.
 */
package com.netease.vopen.ad.convert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.awakening.music.AudioManager;
import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.bo.Resources;
import com.netease.newad.constants.MonitorAction;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.bean.AppInfoBean;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.AppUtil;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unified helper class for ad-related operations.
 */
public class AdHelper {
    /** Feed ad show positions taken from the ad configuration. **/
    private static final List<Integer> showPositions = new ArrayList<>();
    /**
     * Null means feed locations have not been computed yet; after the first getFeedLocationString
     * call it stays non-null until clearCache resets it.
     */
    private static String cachedFeedLocations;
    /**
     * Stays 0 until setLastSplashTime is called, so the first hot-splash check sees a very large
     * delta since the last splash.
     */
    private static long lastSplashTime;

    // =============================================================================
    // Basic String and Data Processing
    // =============================================================================

    /**
     * Joins multiple strings with comma separator.
     *
     * @param strings Strings to join
     * @return Comma-separated string
     */
    public static String joinStrings(String... strings) {
        if (strings == null || strings.length == 0) {
            return "";
        }

        // The first element is taken as is, and only the later ones are skipped when empty;
        // joinStrings("4", "", "6") gives "4,6".
        StringBuilder result = new StringBuilder(strings[0]);
        for (int i = 1; i < strings.length; i++) {
            if (!TextUtils.isEmpty(strings[i])) {
                result.append(",");
                result.append(strings[i]);
            }
        }
        return result.toString();
    }

    /**
     * Safely parses string to integer with fallback.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Both empty input and unparseable text fall back to the default, so
            // parseIntOrDefault("abc", 7) returns 7.
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Parses string to integer with default value 0.
     */
    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }

    // =============================================================================
    // Ad Data Extraction
    // =============================================================================

    /**
     * Extracts image URL from ad item with comprehensive fallback logic.
     */
    public static String getImageUrl(AdItemBean adItemBean) {
        // Returns an empty string only for a null item; a non-null item can still yield whatever
        // getImgUrl returned when no resource URL is found.
        if (null == adItemBean) {
            return "";
        }

        String imageUrl = adItemBean.getImgUrl();
        // Resource URLs are consulted only when the item has no direct image URL, and only the
        // first entry of the first non-empty array is used.
        if (TextUtils.isEmpty(imageUrl) && null != adItemBean.getAdInfo()
                && null != adItemBean.getAdInfo().getAdItem()) {

            Resources resources = adItemBean.getAdInfo().getAdItem().getResources();
            if (resources != null) {
                // Priority: Images > GIFs > Head images
                String[] imageUrls = resources.getImageUrls();
                if (!CollectionUtils2.isEmpty(imageUrls)) {
                    imageUrl = imageUrls[0];
                } else {
                    String[] gifUrls = resources.getGifUrls();
                    if (!CollectionUtils2.isEmpty(gifUrls)) {
                        imageUrl = gifUrls[0];
                    } else {
                        String[] headerImages = resources.getHeaderImageUrls();
                        if (!CollectionUtils2.isEmpty(headerImages)) {
                            imageUrl = headerImages[0];
                        }
                    }
                }
            }
        }
        return imageUrl;
    }

    /**
     * Launches WeChat Mini Program with parameter validation.
     *
     * @param toAppInfo Mini program parameters
     * @return true if the launch request was sent
     */
    private static boolean launchWeChatMiniProgram(AdItemBean.ToAppInfo toAppInfo) {
        // The check uses the WeChat package name, so the request is never sent when WeChat is not
        // installed.
        if (!AppUtil.isAppInstalled("com.tencent.mm")) {
            return false;
        }
        if (null == toAppInfo) {
            return false;
        }
        // A missing or non-numeric program type becomes 0 through parseIntOrZero.
        int prgType = AdHelper.parseIntOrZero(toAppInfo.getPrgType());
        // Without a program user name there is nothing to launch, and the caller then falls back
        // to the browser.
        if (TextUtils.isEmpty(toAppInfo.getPrgUserName())) return false;
        MiniProgramLauncher.getInstance().launchMiniProgram(toAppInfo.getPrgUserName(), toAppInfo.getPath(), prgType);
        return true;
    }

    // =============================================================================
    // Ad Landing and Navigation
    // =============================================================================

    /**
     * Opens landing page for ad item with proper tracking.
     */
    public static void openLanding(Context context, AdItemBean adItemBean) {
        if (null == context || null == adItemBean) {
            return;
        }
        AdItemBean.LandingInfo landingInfo = adItemBean.getLandingInfo();
        if (null == landingInfo) {
            return;
        }
        dispatchLanding(context, adItemBean, landingInfo);
    }

    private static void dispatchLanding(Context context, AdItemBean adItemBean, AdItemBean.LandingInfo landingInfo) {
        if (null == context || null == adItemBean || null == landingInfo) {
            return;
        }

        String landingUrl = landingInfo.getLandingUrl();
        if (TextUtils.isEmpty(landingUrl)) {
            return;
        }

        // A callApp event tagged "OPEN" is reported only when a target app or mini program was
        // actually started; otherwise the landing URL opens in the browser.
        boolean openTargetApp = tryOpenTargetApp(context, landingInfo);
        if (openTargetApp) {
            reportCallApp(adItemBean, "OPEN");
        } else {
            openBrowser(context, adItemBean, landingInfo, landingUrl);
        }
        // A click is reported on both paths, after the navigation attempt.
        reportClick(adItemBean);
    }

    /**
     * The app-info type picks the route: "1" means a deep link in path, "2" means a WeChat mini
     * program, and any other value falls back to the browser.
     */
    private static boolean tryOpenTargetApp(Context context, AdItemBean.LandingInfo landingInfo) {
        if (null == landingInfo || null == landingInfo.getToAppInfo()) {
            return false;
        }
        String type = landingInfo.getToAppInfo().getType();
        String path = landingInfo.getToAppInfo().getPath();
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if ("1".equals(type)) {
            return tryOpenDeepLink(context, path);
        } else if ("2".equals(type)) {
            return launchWeChatMiniProgram(landingInfo.getToAppInfo());
        } else {
            return false;
        }
    }

    private static boolean tryOpenDeepLink(Context context, String deepLinkUrl) {
        if (TextUtils.isEmpty(deepLinkUrl)) return false;
        AppInfoBean deepLinkApp = findAppByDeepLink(deepLinkUrl);
        // A deep link whose prefix matches an entry in the cached scheme list is refused, so that
        // landing goes to the browser instead.
        if (null != deepLinkApp) {
            // Deep links of known cached apps are not opened directly
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openBrowser(Context context, AdItemBean adItemBean, AdItemBean.LandingInfo landingInfo, String landingUrl) {
        try {
            String title = landingInfo.getLandingTitle();
            BrowserActivity.BrowserMode browserMode;
            // Startup (splash) ads open in the AD_PAGE mode; every other category uses
            // AD_NORMAL_PAGE.
            if(isStartupAd(adItemBean)) {
                browserMode = BrowserActivity.BrowserMode.AD_PAGE;
            } else {
                browserMode = BrowserActivity.BrowserMode.AD_NORMAL_PAGE;
            }
            // The flag argument is true exactly when the landing title is empty.
            BrowserActivity.start(context, landingUrl, title, TextUtils.isEmpty(title), browserMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the cached app whose deep link is a prefix of the given deep link.
     */
    public static AppInfoBean findAppByDeepLink(String deeplink) {
        List<AppInfoBean> appList = AppCache.getAdSchemeBlackList();
        if (CollectionUtils2.isEmpty(appList)) {
            return null;
        }
        for (AppInfoBean appInfo : appList) {
            if (null == appInfo || TextUtils.isEmpty(appInfo.getDeepLink())) {
                continue;
            }
            if (matchesDeepLink(deeplink, appInfo.getDeepLink())) {
                return appInfo;
            }
        }
        return null;
    }

    private static boolean matchesDeepLink(String targetDeepLink, String appDeepLink) {
        return !TextUtils.isEmpty(targetDeepLink) && targetDeepLink.startsWith(appDeepLink);
    }

    // =============================================================================
    // Ad Analytics and Reporting
    // =============================================================================

    /**
     * Reports ad show event.
     */
    public static void reportShow(AdItemBean adItemBean) {
        reportShow(adItemBean, "");
    }

    public static void reportShow(AdItemBean adItemBean, String msg) {
        if (null == adItemBean || null == adItemBean.getAdInfo()) {
            return;
        }
        // Show, click and callApp reports differ only in the MonitorAction passed; each forwards
        // the message and a fixed 0L.
        adItemBean.getAdInfo().expose(MonitorAction.SHOW, msg, 0L);
    }

    /**
     * Reports ad click event.
     */
    public static void reportClick(AdItemBean adItemBean) {
        reportClick(adItemBean, "");
    }

    public static void reportClick(AdItemBean adItemBean, String msg) {
        if (null == adItemBean || null == adItemBean.getAdInfo()) {
            return;
        }
        adItemBean.getAdInfo().expose(MonitorAction.CLICK, msg, 0L);
    }

    /**
     * Reports ad callApp event.
     */
    public static void reportCallApp(AdItemBean adItemBean, String msg) {
        if (null == adItemBean || null == adItemBean.getAdInfo()) {
            return;
        }
        adItemBean.getAdInfo().expose(MonitorAction.CALLAPP, msg, 0L);
    }

    // =============================================================================
    // Ad Category and Location Management
    // =============================================================================

    /**
     * Checks if ad is startup category.
     */
    public static boolean isStartupAd(AdItemBean adItemBean) {
        return adItemBean != null && TextUtils.equals(adItemBean.getCategory(), "STARTUP");
    }

    /**
     * Extracts rate height from ad visibility settings.
     */
    public static int getRateHeight(AdInfo adInfo) {

        int tmp = 0;
        if (null == adInfo) return tmp;

        try {
            // A null or empty visibility array throws here and is caught by the outer handler, so
            // the result is 0.
            Map<String, String> visib0 = adInfo.getVisibility()[0];
            // Only a first visibility entry of type "0" supplies a rate height; any other type
            // gives 0.
            if (visib0 != null && "0".equals(visib0.get("type"))) {
                String rateHeightStr = visib0.get("rate_height");
                try {
                    // An unparseable rate_height is caught here, so the method falls through and
                    // returns 0 as well.
                    return Integer.valueOf(rateHeightStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    /**
     * Maps ad category to location codes.
     */
    public static String getLocationCodes(String category) {
        if (TextUtil.isEmpty(category)) {
            return "";
        }
        String locations = "";
        // Each known category maps to a fixed location list, for example BOUTIQUE and FOLLOW give
        // "4,5,6" and VIDEOSTREAMAD gives "75". The feed category reads the configured list, and
        // an unknown category gives "".
        if (TextUtils.equals("STARTUP", category)) {
            locations = "1";
        } else if (TextUtils.equals("HPSTREAMAD", category)) {
            locations = getFeedLocationString();
        } else if (TextUtils.equals("BOUTIQUE", category)) {
            locations = joinStrings("4", "5", "6");
        } else if (TextUtils.equals("FOLLOW", category)) {
            locations = joinStrings("4", "5", "6");
        } else if (TextUtils.equals("VIDEOSTREAMAD", category)) {
            locations = joinStrings("75");
        }
        return locations;
    }

    /**
     * Returns the comma-separated feed ad locations from the configuration, cached after the first call.
     */
    public static String getFeedLocationString() {
        // Once computed, the cached value is returned without re-reading the configuration; only
        // clearCache forces a recompute.
        if(cachedFeedLocations != null) {
            return cachedFeedLocations;
        }
        AdConfigBean configBean = getAdConfig();
        if (configBean != null) {
            List<AdConfigBean.FeedLocations> feedLocations = configBean.getFeedLocations();
            if (feedLocations != null && feedLocations.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < feedLocations.size(); i++) {
                    // Entries with an empty location are skipped, so configured locations "4", ""
                    // and "9" become "4,9".
                    if (!TextUtil.isEmpty(feedLocations.get(i).getLocation())) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(feedLocations.get(i).getLocation());
                    }
                }
                cachedFeedLocations = builder.toString();
            }
        }
        // The "4,5,6" default applies when there is no config, no feed locations, or only empty
        // locations.
        if (TextUtil.isEmpty(cachedFeedLocations)) {
            cachedFeedLocations = joinStrings("4", "5", "6");
        }
        return cachedFeedLocations;
    }

    /**
     * Returns the feed ad show positions from the configuration, cached after the first call.
     */
    public static List<Integer> getShowPositions() {
        // The returned list is the shared static cache itself, so any change a caller makes to it
        // changes what later calls return.
        if(showPositions.size() > 0) {
            return showPositions;
        }
        AdConfigBean configBean = getAdConfig();
        if (configBean != null) {
            List<AdConfigBean.FeedLocations> feedLocations = configBean.getFeedLocations();
            if (feedLocations != null && feedLocations.size() > 0) {
                for (int i = 0; i < feedLocations.size(); i++) {
                    // Unlike getFeedLocationString, no entry is skipped here, so the number of
                    // positions can differ from the number of location codes.
                    showPositions.add(feedLocations.get(i).getShowPosition());
                }
            }
        }
        // With no usable configuration the positions default to 4, 10 and 16.
        if (CollectionUtils2.isEmpty(showPositions)) {
            showPositions.add(4);
            showPositions.add(10);
            showPositions.add(16);
        }
        return showPositions;
    }

    /**
     * Gets display name for ad category.
     */
    public static String getCategoryName(String category) {
        // Returns a fixed display label for each of the five known categories and "" for anything
        // else.
        if (TextUtil.isEmpty(category)) {
            return "";
        }
        String name = "";
        if (TextUtils.equals("STARTUP", category)) {
            name = "启动页";
        } else if (TextUtils.equals("HPSTREAMAD", category)) {
            name = "推荐信息流";
        } else if (TextUtils.equals("BOUTIQUE", category)) {
            name = "精品信息流";
        } else if (TextUtils.equals("FOLLOW", category)) {
            name = "关注信息流";
        } else if (TextUtils.equals("VIDEOSTREAMAD", category)) {
            name = "视频详情页";
        }
        return name;
    }

    /**
     * Extracts location codes from ad items list.
     */
    public static String getLocations(List<AdItemBean> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return "";
        }
        StringBuilder locations = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            AdItemBean adItemBean = list.get(i);
            if (null == adItemBean) continue;
            AdInfo adInfo = adItemBean.getAdInfo();
            // Items without AdInfo are left out, so the result holds one location for each item
            // that has ad info.
            if (adInfo != null) {
                if (locations.length() > 0) {
                    locations.append(",");
                }
                locations.append(adInfo.getLocation());
            }
        }
        return locations.toString();
    }

    // =============================================================================
    // Configuration
    // =============================================================================

    public static AdConfigBean getAdConfig() {
        // The strategy JSON is parsed again on every call, so each caller gets a fresh
        // AdConfigBean, or null when no strategy is cached.
        String adsStr = AppCache.getAdStrategy();
        return !TextUtil.isEmpty(adsStr) ? new Gson().fromJson(adsStr, AdConfigBean.class) : null;
    }

    /**
     * After resetting both caches it rebuilds them at once from the current configuration, so
     * later reads reflect the new strategy.
     */
    public static void clearCache() {
        cachedFeedLocations = null;
        showPositions.clear();
        getFeedLocationString();
        getShowPositions();
    }

    /**
     * Checks if feed ads are enabled in configuration.
     */
    public static boolean isFeedAdEnabled() {
        AdConfigBean adConfigBean = getAdConfig();
        return adConfigBean != null && adConfigBean.enableFeedAd == 1;
    }

    /**
     * backgroundTime here is a duration in milliseconds, not a timestamp. With an interval of
     * 30000, a background of 45000 and a last splash 60000 ms ago it returns true; with the last
     * splash only 20000 ms ago it returns false.
     */
    public static boolean shouldShowHotSplash(long backgroundTime) {
        if (backgroundTime <= 0) {
            return false;
        }
        long splashDelta = System.currentTimeMillis() - getLastSplashTime();
        AdConfigBean adConfigBean = getAdConfig();
        // The feature flag must equal 1 and the interval must be positive; both the background
        // duration and the time since the last splash must exceed that interval.
        return adConfigBean != null && adConfigBean.enableHotSplash == 1 && adConfigBean.hotSplashInterval > 0 && backgroundTime > adConfigBean.hotSplashInterval && splashDelta > adConfigBean.hotSplashInterval;
    }

    public static boolean shouldShowSplash() {
        // No splash is shown while audio is playing.
        if (AudioManager.getInstance().isPlaying()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long foregroundTime = ActivityLifecycleHelper.getInstance().getForegroundTime();
        // A splash is considered only within 5 seconds after the app came to the foreground; a
        // foreground time of 0 means no foreground event was recorded.
        if (foregroundTime == 0 || now - foregroundTime >= 5 * 1000) {
            return false;
        }

        long backgroundTime = ActivityLifecycleHelper.getInstance().getBackgroundTime();
        if (backgroundTime <= 0) {
            return false;
        }
        // This converts the background timestamp into the time since it was recorded. For example,
        // a background timestamp from 100000 ms ago passes 100000 to shouldShowHotSplash.
        long delta = System.currentTimeMillis() - backgroundTime;
        return shouldShowHotSplash(delta);
    }

    public static int getCsjSplashAdLoadType() {
        AdConfigBean adConfigBean = getAdConfig();
        if (adConfigBean != null) {
            // Returns the configured load type, and 0 when no strategy is cached.
            return adConfigBean.csjSplashAdLoadType;
        }
        return 0;
    }


    public static long getLastSplashTime() {
        return lastSplashTime;
    }

    public static void setLastSplashTime(long lastSplashTime) {
        AdHelper.lastSplashTime = lastSplashTime;
    }
}
