/*
 * Process-wide wrapper around the ad SDK. It sets up a 100 MiB disk cache for preloaded ad
 * resources, configures the SDK with app, user, tracking and consent settings, and keeps the SDK's
 * URS id in step with login and logout. Callers run init before requests and may call
 * refreshDeviceInfo when consent changes. The preload callback fills the resource cache, and
 * resolveResource later reads cached file paths from it. release unregisters from login events and
 * destroys the SDK.
 */
package com.netease.vopen.ad.manager;

import android.os.Bundle;

import com.netease.newad.AdManager;
import com.netease.newad.bo.PreloadItem;
import com.netease.newad.constants.TrackingPlatform;
import com.netease.newad.listener.PreloadListener;
import com.netease.vopen.ad.resource.DiskCache;
import com.netease.vopen.ad.resource.PathProvider;
import com.netease.vopen.ad.resource.ResourceRepository;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.util.FileUtils;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;

import java.util.List;

public class AdSdkManager implements LoginListener {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile AdSdkManager instance = null;

    /**
     * Set only when the disk cache opens, so it is null exactly when cache is null.
     */
    private ResourceRepository resourceCache;

    private DiskCache cache;

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    private AdSdkManager() {

        // The size limit is 100 * 1024 * 1024 = 104,857,600 bytes, and open may return null, which
        // leaves both caches unset.
        cache = DiskCache.open(
                FileUtils.getFilesDirPath(VopenApplicationLike.context(), "ad_preload"),
                100 * 1024 * 1024);

        if (cache != null) {
            PathProvider pp = new PathProvider(VopenApplicationLike.context());
            resourceCache = new ResourceRepository(cache, pp);
        }
    }

    public void init() {
        // Each call re-initialises the SDK with the current URS id, client version and channel.
        AdManager.getInstance().init(VopenApplicationLike.context(),
                "AD_APP_ID",
                ApiEndpoints.crashReportEnabled,
                LoginUserInfo.getUrsId(),
                AppVersionUtils.getClientVersion(VopenApplicationLike.context()),
                AppVersionUtils.getChannel(VopenApplicationLike.context()),
                "0",
                "0",
                0,
                "",
                "",
                "");
        AdManager.getInstance().setTracking(TrackingPlatform.ALL.getType());
        AdManager.getInstance().setMMATracking(null, 3);
        // Device info may only be collected once the user has accepted the legal terms
        AdManager.getInstance().setEnableCollectDeviceInfo(LegalRulesViewHolder.isLegalConfirmed());
        AdManager.getInstance().setVirtualId(GalaxyEventSender.getVirtualId(VopenApplicationLike.context()));

        // Registers for login and logout so the SDK's URS id follows the account state.
        LoginManager.getInstance().addListener(this);
    }

    public void refreshDeviceInfo() {
        // Called before each feed request so that consent given after init takes effect.
        AdManager.getInstance().setEnableCollectDeviceInfo(LegalRulesViewHolder.isLegalConfirmed());
    }

    /**
     * Downloads the resources of preloaded ads into the local cache.
     */
    public void preload() {
        AdManager.getInstance().preload(new PreloadListener() {
            @Override
            public void onPreloadListener(List<PreloadItem> adContents, List<PreloadItem> preloadItems, List<PreloadItem> splashItems) {
                // Only preloadItems are used here; adContents and splashItems are ignored.
                if (CollectionUtils2.isEmpty(preloadItems)) {
                    return;
                }
                // Checking cache also guards resourceCache, because the constructor creates both
                // or neither.
                if (cache != null) {
                    for (PreloadItem item : preloadItems) {
                        if (item == null) continue;
                        List<String> resources = item.getResources();
                        if (CollectionUtils2.isEmpty(resources)) {
                            continue;
                        }
                        // Each resource URL is passed to the repository with true so it is stored
                        // in the local cache.
                        for (String s : resources) {
                            resourceCache.getFilePath(s, true);
                        }
                    }

                }
            }
        }, false);
    }

    public String resolveResource(String url) {
        // Returns null when the disk cache could not be opened, as well as whatever the repository
        // returns for uncached URLs.
        return resourceCache != null ? resourceCache.getCachedFilePath(url) : null;
    }

    /**
     * Hands the signed-in user's URS id to the ad SDK right before an ad request.
     */
    public void prepareRequest() {
        AdManager.getInstance().setURS(LoginUserInfo.getUrsId());
    }

    public void release() {
        // The listener is removed first, so a login event during teardown cannot reach a destroyed
        // SDK.
        LoginManager.getInstance().removeListener(this);
        AdManager.getInstance().destroy();
    }

    public void setUrs(String ursId) {
        AdManager.getInstance().setURS(ursId);
    }

    @Override
    public void login(String ursId, String ursTgt, int loginType, Bundle trackParams) {
        setUrs(ursId);
    }

    @Override
    public void logout() {
        // Logging out clears the SDK's URS id with an empty string.
        setUrs("");
    }
}
