/*
 * Keeps an in-memory index of finished audio downloads, grouped by detail id and keyed
 * "detailId_pNumber", and rebuilds it from the download database on each lookup. updateCachedList
 * is the only path that fills the index, and isCached, getCachedAudio and getCachePath each call
 * it first, so they reflect the current database rows rather than an older snapshot.
 * refreshCachedAudio reloads a group and then tells the registered listener. clearCache drops only
 * the group last loaded, tracked in currentId. The class also holds playback-list settings such as
 * the reversed-order flag, which the chooser adapter reads when it loads its data.
 */
package com.netease.vopen.feature.audio;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.DownloadDatabase.DownloadStatus;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.util.storage.FileUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioCacheManager {
    private static final String TAG = AudioCacheManager.class.getSimpleName();
    private static AudioCacheManager instance;

    /**
     * The outer key is the detail id and the inner key is detailId + "_" + pNumber, e.g. "abc_3".
     * Both levels are synchronized maps, but compound steps such as the clear-then-refill in
     * updateCachedList are not atomic.
     */
    private Map<String, Map<String, DownloadInfo>> cacheMap = Collections.synchronizedMap(new HashMap<String, Map<String, DownloadInfo>>());

    @Deprecated
    private IDetailBean detailBean;
    private String currentId;
    private CacheUpdateListener cacheListener;
    private float playbackSpeed = 1.0f;
    private boolean cacheEnabled = false;
    private int limit = Integer.MAX_VALUE;
    private boolean reversed = false;


    public static synchronized AudioCacheManager getInstance() {
        if (instance == null) {
            instance = new AudioCacheManager();
        }
        return instance;
    }

    @Deprecated
    public void setDetailBean(IDetailBean item) {
        this.detailBean = item;
    }

    public void updateCachedList(String id) {
        UiLog.logInfo(TAG, "UPDATE CACHED AUDIO LIST");
        // Recording the id here is what lets clearCache later remove this group.
        currentId = id;

        Map<String, DownloadInfo> map = cacheMap.get(id);
        if (map == null) {
            map = Collections.synchronizedMap(new HashMap<String, DownloadInfo>());
        }
        // An existing group is emptied and refilled rather than replaced, so entries whose
        // download is no longer done disappear from it.
        map.clear();

        List<? extends DownloadInfo> cachedData = DbUtils.getDownloadItemsByStatus(VopenApplicationLike.context(), id,
                DownloadStatus.DOWNLOAD_DONE.value());
        for (DownloadInfo info : cachedData) {
            // If two done rows share a pNumber, they produce the same key and the later row
            // overwrites the earlier one.
            String key = id + "_" + info.pNumber;
            map.put(key, info);
            UiLog.logInfo(TAG, "CACHED: " + key);
        }
        cacheMap.put(id, map);
    }

    public void refreshCachedAudio(String id, int pNumber) {
        UiLog.logInfo(TAG, "UPDATE CACHED AUDIO");
        updateCachedList(id);
        if (cacheListener != null) {
            cacheListener.onAudioCached(id, pNumber);
        }
    }

    public boolean isCached(String detailId, String pNumber) {
        updateCachedList(detailId);
        String key = detailId + "_" + pNumber;

        Map<String, DownloadInfo> downloadInfoMap = cacheMap.get(detailId);
        return downloadInfoMap != null && downloadInfoMap.containsKey(key);
    }

    public DownloadInfo getCachedAudio(String detailId, int pNumber) {
        updateCachedList(detailId);
        String key = detailId + "_" + pNumber;
        DownloadInfo info = cacheMap.get(detailId).get(key);
        return info;
    }

    public String getCachePath(String detailId, int pNumber) {
        // isCached reloads the group from the database, so the map read below sees fresh data.
        if (isCached(detailId, String.valueOf(pNumber))) {
            try {
                String key = detailId + "_" + pNumber;
                DownloadInfo info = cacheMap.get(detailId).get(key);
                String path = FileUtils.findDownloadedFile(VopenApplicationLike.context(), detailId, pNumber, true, info.getFileSuffix());
                UiLog.logInfo(TAG, "AUDIO CACHE PATH: " + path);
                return path;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // An empty string, not null, stands for both "not cached" and an interrupted file lookup.
        return "";
    }

    @Deprecated
    public IDetailBean getDetailBean() {
        return detailBean;
    }

    public void setCacheListener(CacheUpdateListener listener) {
        this.cacheListener = listener;
    }

    public void clearCache() {
        detailBean = null;
        if (!TextUtils.isEmpty(currentId)) {
            // Only the most recently loaded group is removed; groups loaded for other ids stay in
            // cacheMap.
            cacheMap.remove(currentId);
            currentId = null;
        }
    }

    public interface CacheUpdateListener {
        void onAudioCached(String cid, int pNumber);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void toggleReversed() {
        reversed = !reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

}
