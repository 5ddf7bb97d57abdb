/*
 * Holds the single playlist used by audio playback. setDetail turns the detail's content list into
 * a queue of MediaInfo entries and matching session QueueItems. It reloads the downloaded-file map
 * and tells AudioService that the detail changed. A shared index points into the queue. playNext
 * asks the current play mode for the next position and moves the index with skipBy, honouring the
 * stop-after-track flag. Content-list lookups translate the index through contentIndex, because
 * entries without a media URL are left out of the queue.
 */
package com.netease.vopen.audio.lib.playlist;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.PayAudioBean;
import com.netease.vopen.audio.lib.PositionProvider;
import com.netease.vopen.audio.lib.bean.MediaInfo;
import com.netease.vopen.audio.lib.playmode.SequentialPlayMode;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频播放列表管理
 */
public class AudioPlaylistManager {

    private static final String TAG = AudioPlaylistManager.class
            .getSimpleName();
    /**
     * Lazily created by getInstance; every caller shares this one object and its state.
     */
    private static AudioPlaylistManager instance;
    /**
     * index is used on mediaInfos and queueItems. The detail's content list is reached through
     * contentIndex(), since buildMediaInfos may drop entries.
     */
    private List<MediaInfo> mediaInfos = Collections.synchronizedList(new ArrayList<MediaInfo>());
    /**
     * Kept one-to-one with mediaInfos: rebuildQueueItems adds one item per entry in the same
     * order.
     */
    private List<MediaSessionCompat.QueueItem> queueItems = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
    private IDetailBean detail;
    /**
     * Keyed by "plid_pNumber", so playlist "p1" track 3 is stored under "p1_3".
     */
    private Map<String, VopenDbApi.DownloadInfo> cachedAudios = Collections.synchronizedMap(new HashMap<String, VopenDbApi.DownloadInfo>());
    private int index = 0;
    private float speed = 1.0F; // 音频播放倍速
    private boolean stopAfterTrack = false; // 播完当前整节课
    /**
     * Reset to Integer.MAX_VALUE whenever playNext ends because of stopAfterTrack.
     */
    private int stopIndex = Integer.MAX_VALUE;
    /**
     * Decides the next index in playNext; getRepeatMode reports its getPosition value.
     */
    private PositionProvider playMode = new SequentialPlayMode();  // 播放模式（顺序播放、单曲循环、列表循环等）
    private boolean looping = false;

    private MetadataListener metadataListener;
    private CacheListener cacheListener; // 缓存回调
    private PayAudioBean payAudio;

    public interface MetadataListener {
        void onMetadataChanged(MediaMetadataCompat metadata);
    }

    public interface CacheListener {
        void onCacheUpdated(String plid, int pNumber);
    }

    private AudioPlaylistManager() {
    }

    public static synchronized AudioPlaylistManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaylistManager();
        }
        return instance;
    }

    /**
     * 设置循环模式
     */
    public void setPlayMode(PositionProvider playMode) {
        this.playMode = playMode;
    }

    /**
     * 重置循环模式
     */
    public void resetPlayMode() {
        this.playMode = new SequentialPlayMode();
    }

    public int getRepeatMode() {
        return playMode.getPosition();
    }

    /**
     * 设置当前列表详情，并同步播放队列
     */
    public void setDetail(IDetailBean detail) {
        // The field must be set first, because buildMediaInfos and loadCachedAudios read it.
        this.detail = detail;
        updateQueue(buildMediaInfos());
        loadCachedAudios(this.detail.getPlid());

        // The service is started with a command extra rather than called directly, so it learns of
        // the new detail even if it is not yet running.
        Intent intent = new Intent(VopenApp.appContext, AudioService.class);
        intent.setAction("com.netease.vopen.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_DETAIL_CHANGE");
        VopenApp.appContext.startService(intent);
    }

    /**
     * 批量获取本地音频数据
     */
    public void loadCachedAudios(String plid) {
        Logger.debug(TAG, "UPDATE CACHED AUDIO LIST");
        // The map is emptied before reloading, so entries from a previous playlist never remain.
        cachedAudios.clear();
        List<VopenDbApi.DownloadInfo> downloads = DbUtils.getDownloadsByType(VopenApp.appContext, plid, 1);
        for (VopenDbApi.DownloadInfo item : downloads) {
            String key = plid + "_" + item.pNumber;
            cachedAudios.put(key, item);//将已经下载好的添加到列表中
            Logger.debug(TAG, "CACHED: " + key);
        }
    }

    /**
     * 更新本地缓存状态
     */
    public void updateCachedAudio(String plid, int pNumber) {
        Logger.debug(TAG, "UPDATE CACHED AUDIO");
        loadCachedAudios(plid);
        if (cacheListener != null) {
            cacheListener.onCacheUpdated(plid, pNumber);
        }
    }

    /**
     * 判断列表是否包含指定音频
     */
    public boolean containsMedia(String plid, String mid) {
        // This scans the full content list, so it also finds entries that were dropped from the
        // queue for having no source.
        if (plid.equals(detail.getPlid())) {
            for (Object item : detail.getContentList()) {
                if (((IMediaBean) item).getMid().equals(mid))
                    return true;
            }
        }
        return false;
    }

    /**
     * 判断指定音频是否已缓存
     */
    public boolean isCached(String plid, int pNumber) {
        // Reloads lazily when the map is empty; a playlist with no downloads queries the database
        // again on every call.
        if (cachedAudios.isEmpty() && detail != null) {
            loadCachedAudios(detail.getPlid());
        }
        String key = plid + "_" + pNumber;
        return cachedAudios.containsKey(key);
    }

    /**
     * 获取指定音频缓存数据
     */
    public VopenDbApi.DownloadInfo getCachedAudio(String plid, int pNumber) {
        if (cachedAudios.size() == 0 && detail != null) {
            loadCachedAudios(detail.getPlid());
        }
        String key = plid + "_" + pNumber;
        return cachedAudios.get(key);
    }

    /**
     * 获取指定音频的本地缓存路径
     */
    public String getCachedPath(String plid, int pNumber) {
        // The empty string is returned when the track is not cached or the file search is
        // interrupted.
        String path = "";
        if (isCached(plid, pNumber)) {
            try {
                String key = plid + "_" + pNumber;
                VopenDbApi.DownloadInfo item = cachedAudios.get(key);
                path = FileUtils.findDownloadedFile(VopenApp.appContext, plid, pNumber, true, item.getFileExtension());
                Logger.debug(TAG, "AUDIO CACHE PATH: " + path);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 获取当前列表详情
     */
    public IDetailBean getDetail() {
        return detail;
    }

    /**
     * 获取当前正在播放音频
     */
    public IMediaBean getCurrentMedia() {
        // Returns null when the mapped position is outside the content list or no detail is set.
        int current = contentIndex(index);
        return (detail != null && detail.getContentList() != null
                && detail.getContentList().size() > current) ? (IMediaBean) detail
                .getContentList().get(current) : null;
    }

    /**
     * Maps a queue position to a content-list position by matching media ids. With content [a (no
     * URL), b] the queue is [b], so queue index 0 maps to content index 1. The input is returned
     * unchanged when there is no detail, the index is out of range or the id is not found.
     */
    private int contentIndex(int queueIndex) {
        if (detail != null && detail.getContentList() != null && queueIndex >= 0 && queueIndex < mediaInfos.size()) {
            String id = mediaInfos.get(queueIndex).id;
            for (int i = 0; i < detail.getContentList().size(); i++) {
                if (id != null && id.equals(((IMediaBean) detail.getContentList().get(i)).getMid()))
                    return i;
            }
        }
        return queueIndex;
    }

    /**
     * 获取指定音频
     */
    public IMediaBean getMediaById(String id) {
        // An unknown id resolves to queue index 0, so the first queued entry's content bean is
        // returned.
        int index = contentIndex(indexOfMedia(id));
        return (detail != null && detail.getContentList() != null
                && detail.getContentList().size() > index) ? (IMediaBean) detail
                .getContentList().get(index) : null;
    }

    /**
     * 获取当前队列项
     */
    public MediaSessionCompat.QueueItem getCurrentQueueItem() {
        // Uses the queue index directly, since queueItems is built in the same order as
        // mediaInfos.
        return (queueItems != null && queueItems.size() > index) ? queueItems.get(index) : null;
    }

    /**
     * 获取当前音频的元数据
     */
    public MediaMetadataCompat getCurrentMetadata() throws Exception {
        // Throws when the queue is empty or the index is out of range; callers catch the
        // exception.
        return mediaInfos.get(index).getMediaMetadata();
    }

    /**
     * 获取指定音频的元数据
     */
    public MediaMetadataCompat getMetadataById(String id) {
        for (MediaInfo item : mediaInfos) {
            if (item.id.equals(id)) {
                return item.getMediaMetadata();
            }
        }
        return null;
    }

    /**
     * 将指定音频设为当前音频
     */
    public void playById(String id) {
        if (mediaInfos.isEmpty()) {
            Log.d(TAG, "playing queue is empty!");
        }
        // The index is still set when the queue is empty, to 0, because indexOfMedia returns 0 for
        // any miss.
        index = indexOfMedia(id);
    }

    /**
     * 跳至指定位置音频
     */
    public boolean skipBy(int offset) {
        // A negative result wraps back from the end. With size 5, index 1 and
        // offset -3, the new index is 3. An overshoot wraps by modulo: with index 4 and offset 3,
        // 7 % 5 gives 2. With an empty list the new index is kept unchanged. The method always
        // returns true.
        int newIndex = index + offset;
        if (newIndex < 0) {
            newIndex = mediaInfos.isEmpty() ? index : mediaInfos.size() + newIndex % mediaInfos.size();
        }
        // A negative multiple of the size lands exactly on the size and is folded to 0 here: size
        // 5, index 0, offset -5 gives -5, then 5, then 0.
        index = (mediaInfos.isEmpty() || newIndex < mediaInfos.size()) ? newIndex
                : newIndex % mediaInfos.size();
        Log.d(TAG, "skip to: " + index);

        return true;
    }

    /**
     * 播放下一首
     */
    public boolean playNext() {
        boolean hasNext;  // 是否有下一首
        // The flag itself is not cleared here; only stopIndex is reset, and playback ends.
        if (stopAfterTrack) {
            stopIndex = Integer.MAX_VALUE;
            hasNext = false;
        } else {
            // skipBy receives the difference, so an in-range result from the play mode becomes the
            // new index exactly.
            int nextIndex = playMode.getPositionInRange(mediaInfos.size(), index);
            Logger.debug(TAG, "next index: " + nextIndex);
            hasNext = skipBy(nextIndex - index);
        }
        return hasNext;
    }

    /**
     * 当前音频是否是第一首
     */
    public boolean isFirst() {
        return index == 0;
    }

    /**
     * 当前音频是否是最后一首
     */
    public boolean isLast() {
        // With an empty queue this compares against -1 and is false, while isFirst is true.
        return index == mediaInfos.size() - 1;
    }

    /**
     * 获取当前列表音频数量
     */
    public int getMediaCount() {
        // Counts the content list, which can exceed the queue size when entries without a source
        // were dropped.
        return detail != null ? detail.getContentList().size() : 0;
    }

    /**
     * 播放当前音频
     */
    public void playCurrentTrack() {
        try {
            if (metadataListener != null) {
                metadataListener.onMetadataChanged(getCurrentMetadata());
            }
        } catch (Exception e) {
        }

        // The speed goes back to 1.0 on every track change.
        setSpeed(1.0F);
        List<PlanContentBean> plans = PlanStudyTimer.getInstance().getPlanList();
        // The plan list is indexed by content position, so the queue index is translated first.
        int current = contentIndex(index);
        if (plans != null && current < plans.size()) {
            PlanStudyTimer.getInstance().setCurrentPlan(plans.get(current));
        }
    }

    /**
     * 获取指定音频索引
     */
    private int indexOfMedia(String id) {
        for (MediaInfo item : mediaInfos) {
            if (id.equals(item.id))
                return mediaInfos.indexOf(item);
        }
        // A missing id falls back to the first entry rather than signalling failure.
        return 0;
    }

    /**
     * 更新播放队列
     */
    private void updateQueue(List<MediaInfo> items) {
        // When the new list equals the current one, both lists stay as they are; the index is not
        // changed on either path.
        if (!mediaInfos.equals(items)) {
            mediaInfos.clear();
            mediaInfos.addAll(items);
            queueItems.clear();
            rebuildQueueItems();
        }
    }

    /**
     * 重置队列项
     */
    private void rebuildQueueItems() {
        for (MediaInfo item : mediaInfos) {
            MediaMetadataCompat media = item.getMediaMetadata();
            // The queue id is the media id's String hash widened to long, so equal ids produce
            // equal queue ids.
            long queueId = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).hashCode();
            MediaSessionCompat.QueueItem queueItem = new MediaSessionCompat.QueueItem(media.getDescription(), queueId);
            queueItems.add(queueItem);
        }
    }

    /**
     * 处理播放列表
     */
    private List<MediaInfo> buildMediaInfos() {
        List<MediaInfo> items = new ArrayList<>();
        for (int i = 0; i < detail.getContentList().size(); i++) {
            IMediaBean item = (IMediaBean) detail.getContentList().get(i);
            MediaInfo info = new MediaInfo();
            info.id = item.getMid();
            info.albumId = item.getPid();
            info.title = item.getTitle();
            info.source = item.getMediaUrl();
            info.duration = item.getDurationInt();
            info.trackNumber = item.getPNumber();
            info.iconUrl = item.getImgPath();
            info.description = item.getDescription();
            // Entries with an empty media URL are left out, which is why queue and content
            // positions can differ.
            if (!TextUtils.isEmpty(info.source))
                items.add(info);
        }
        return items;
    }

    /**
     * 设置元数据监听
     */
    public void setMetadataListener(MetadataListener listener) {
        metadataListener = listener;
    }

    /**
     * 设置缓存监听
     */
    public void setCacheListener(CacheListener listener) {
        this.cacheListener = listener;
    }

    /**
     * 清除当前列表详情
     */
    public void clear() {
        // The play mode, speed, stop settings, looping flag and cached-audio map are not reset
        // here.
        detail = null;
        mediaInfos.clear();
        queueItems.clear();
        index = 0;
        payAudio = null;
        PlanStudyTimer.getInstance().setPlanList(null);
    }

    /**
     * 设置付费信息
     */
    public void setPayAudio(PayAudioBean payAudio) {
        // A null argument is ignored; only clear() removes the stored payment info.
        if (payAudio != null)
            this.payAudio = payAudio;
    }

    /**
     * 获取付费信息
     */
    public PayAudioBean getPayAudio() {
        return payAudio;
    }

    public void release() {
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isStopAfterTrack() {
        return stopAfterTrack;
    }

    public void setStopAfterTrack(boolean stopAfterTrack) {
        this.stopAfterTrack = stopAfterTrack;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    public void setStopIndex(int index) {
        this.stopIndex = index;
    }

    public int getIndex() {
        return index;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void toggleLooping() {
        this.looping = !this.looping;
    }

    public boolean isLooping() {
        return looping;
    }
}
