/*
 * Keeps the now-playing queue for a media session: it turns a list of track metadata into numbered
 * queue items, tracks the current and previous positions, and reports changes to a
 * MetadataUpdateListener. setNewQueue and setNewQueueUpdate first snapshot the old id-to-metadata
 * map and queue, then install the new ones, then select an index. Selecting an index tells the
 * listener about the outgoing track, then clears the snapshot, then sends the new track's
 * metadata, with album art when it can be fetched. Skips move the index by an offset or by an
 * IOrder. It also refreshes a track's SOURCE value from AudioManager, patching both its cached
 * metadata and the shared current metadata.
 */
package com.netease.awakening.music.playback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.netease.awakening.music.AlbumArtCache;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.awakening.music.utils.QueueHelper;
import com.netease.awakening.order.IOrder;
import com.netease.awakening.utils.PalAudioLog;
import com.netease.awakening.utils.TimeAudioUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class QueueManager {
    private static final String TAG = "QueueManager";

    private MetadataUpdateListener mListener;
    private Resources mResources;

    // "Now playing" queue:
    private List<MediaSessionCompat.QueueItem> mPlayingQueue;
    /**
     * Position in mPlayingQueue of the current track; starts at 0, and the index setters only
     * change it to a position inside the queue.
     */
    private int mCurrentIndex;
    /**
     * Position the previous track had. It is read against mLastQueue when one is held and
     * otherwise against mPlayingQueue, and it is reset to -1 once the listener has been told about
     * that track.
     */
    private int mLastIndex;
    /**
     * Metadata of the current list keyed by MEDIA_ID; insertion order is the queue order, so the
     * queue built from its values lines up with it.
     */
    private LinkedHashMap<String, MediaMetadataCompat> mMusicListById;
    /**
     * Copy of mMusicListById taken before a new list replaces it, so the outgoing track's metadata
     * can still be found by id.
     */
    private LinkedHashMap<String, MediaMetadataCompat> mLastMusicListById;
    /**
     * Queue that was playing before the latest replacement; set only between installing a new
     * queue and selecting an index in it.
     */
    private List<MediaSessionCompat.QueueItem> mLastQueue;

    public QueueManager(@NonNull Resources resources,
                        @NonNull MetadataUpdateListener listener) {
        this.mListener = listener;
        this.mResources = resources;

        mPlayingQueue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        mMusicListById = new LinkedHashMap<>();
        mLastMusicListById = new LinkedHashMap<>();
        mCurrentIndex = 0;
    }

    /**
     * Moves to index if it lies inside mPlayingQueue and returns true; otherwise it changes
     * nothing and returns false. The old index is saved first so getLastMusic can resolve the
     * outgoing item, possibly from the queue just replaced, and its metadata is looked up in the
     * pre-replacement copy. That copy and the last-queue state are cleared before updateMetadata,
     * so they last for only one change.
     */
    private boolean setCurrentQueueIndex(int index) {
        if (QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            mLastIndex = mCurrentIndex;
            mCurrentIndex = index;

            MediaSessionCompat.QueueItem lastMusic = getLastMusic();
            if (lastMusic != null) {
                String musicId = lastMusic.getDescription().getMediaId();
                MediaMetadataCompat lastMetadata = mLastMusicListById.get(musicId);
                mListener.onBeforeMetadataChanged(lastMetadata);
            }

            mLastMusicListById.clear();
            mLastQueue = null;
            mLastIndex = -1;

            updateMetadata();
            return true;
        }
        return false;
    }

    /**
     * Looks up the position whose QueueItem id equals queueId. An unknown id yields -1, which
     * setCurrentQueueIndex rejects, so the method returns false.
     */
    public boolean setCurrentQueueItem(long queueId) {
        // set the current index on queue from the queue Id:
        int index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, queueId);
        return setCurrentQueueIndex(index);
    }

    /**
     * Same as the queue-id variant but matches on media id; the first matching position is used.
     */
    public boolean setCurrentQueueItem(String mediaId) {
        int index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, mediaId);
        PalAudioLog.d("music-player", "setCurrentQueueItem: index = " + index);
        return setCurrentQueueIndex(index);
    }

    /**
     * Relative move, and amount may be negative: current 2 with amount -1 selects 1. A target
     * outside the queue returns false with no state change, and there is no wrap-around here.
     */
    public boolean skipQueuePosition(int amount) {
        TimeAudioUtil.recordStartTime("music-player", "skipQueuePosition");
        int index = mCurrentIndex + amount;
        if (!QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            return false;
        }
        setCurrentQueueIndex(index);
        TimeAudioUtil.recordEndTime("music-player", "skipQueuePosition");
        return true;
    }

    /**
     * Lets order choose the next position and turns it into an offset, e.g. current 3 and a next
     * index of 0 give an amount of -3. A next index outside the queue makes this return false.
     */
    public boolean skipOrderQueuePosition(@NonNull IOrder order) {
        int nextIndex = order.getNextIndex(mPlayingQueue.size(), mCurrentIndex);
        return skipQueuePosition(nextIndex - mCurrentIndex);
    }

    /**
     * mLastQueue is checked first because, right after a queue replacement, mLastIndex refers to
     * the old list. Otherwise the index is read in the current queue, and null means no previous
     * item is known.
     */
    public MediaSessionCompat.QueueItem getLastMusic() {
        if (QueueHelper.isIndexPlayable(mLastIndex, mLastQueue)) {
            return mLastQueue.get(mLastIndex);
        } else if (QueueHelper.isIndexPlayable(mLastIndex, mPlayingQueue)) {
            return mPlayingQueue.get(mLastIndex);
        } else {
            return null;
        }
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (!QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    /**
     * MusicConvertUtil adds ENCRYPT_TYPE only to pay items, so free items and unknown ids yield
     * null.
     */
    public String getMusicEncryptType(String mediaId){
        final MediaMetadataCompat music = mMusicListById.get(mediaId);
        if(music!=null){
            return music.getString("ENCRYPT_TYPE");
        }
        return null;
    }

    /**
     * Returns the newest source for a track in the current list, or null if the id is not in it.
     * When AudioManager reports a different value, it is written into the cached metadata. If the
     * shared current metadata is for the same id, the value is written there too, so later reads
     * of SOURCE see it. Any failure while patching is only logged, and the new value is still
     * returned.
     */
    public String getMusicSource(String mediaId){
        TimeAudioUtil.recordStartTime("music-player", "getMusicSource");
        String source = null;
        MediaMetadataCompat music = mMusicListById.get(mediaId);
        if (null == music){
            return null;
        }
        source = music.getString("SOURCE");
        String newSource = AudioManager.getInstance().getSourceByMediaId(mediaId);
        PalAudioLog.d("music-player" ,"mediaId = "+mediaId +" oldSource = "+source+" newSource = "+newSource);
        if (!TextUtils.equals(newSource, source)) {
            source = newSource;
            try {
                TimeAudioUtil.recordStartTime("music-player", "Reflect To Set Source");
                // 取bundle设置SOURCE字段
                Bundle bundle = music.getBundle();
                bundle.putString("SOURCE", source);
                // 通过反射重新设置mBundle
                Field field = music.getClass().getDeclaredField("mBundle");
                field.setAccessible(true);
                field.set(music, bundle);
                // 更新全局单例的Metadata
                MediaMetadataCompat metadata = AudioManager.getInstance().getMediaMetadata();
                if (metadata != null && TextUtils.equals(metadata.getDescription().getMediaId(), mediaId)) {
                    Bundle metaBundle = metadata.getBundle();
                    metaBundle.putString("SOURCE", source);
                    Field metaField = metadata.getClass().getDeclaredField("mBundle");
                    metaField.setAccessible(true);
                    metaField.set(metadata, metaBundle);
                }
                TimeAudioUtil.recordEndTime("music-player", "Reflect To Set Source");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        TimeAudioUtil.recordEndTime("music-player", "getMusicSource");
        return source;
    }

    /**
     * Replaces the whole list and selects index; an index outside the new queue becomes 0 (see
     * setCurrentQueue). mediaId is passed on as the title in onQueueUpdated. The old map is copied
     * before the new one is filled, so the outgoing track stays resolvable.
     */
    protected void setNewQueue(@NonNull String mediaId,
                               @NonNull List<MediaMetadataCompat> metadataList,
                               int index) {
        TimeAudioUtil.recordStartTime("music-player", "setNewQueue");
        // step 1、record last list
        mLastMusicListById.clear();
        mLastMusicListById.putAll(mMusicListById);
        // step 2、set new list
        mMusicListById.clear();
        // Keyed by MEDIA_ID, so a repeated id replaces the earlier metadata but keeps the earlier
        // position. Ids a, b, a give a two-item queue a, b that holds the second a's metadata.
        for (MediaMetadataCompat mediaMetadata : metadataList) {
            String mediaMetadataId = mediaMetadata.getString(
                    "android.media.metadata.MEDIA_ID");
            mMusicListById.put(mediaMetadataId, mediaMetadata);
        }
        // Queue ids are assigned 0, 1, 2, … in map order, so each queue id equals the item's
        // position.
        List<MediaSessionCompat.QueueItem> newQueue = QueueHelper.convertToQueue(mMusicListById.values());
        setCurrentQueue(mediaId, newQueue, index);
        TimeAudioUtil.recordEndTime("music-player", "setNewQueue");
    }

    /**
     * Same steps as setNewQueue, but the index is not clamped; see setCurrentQueueUpdate.
     */
    protected void setNewQueueUpdate(@NonNull String mediaId,
                               @NonNull List<MediaMetadataCompat> metadataList,
                               int index) {
        TimeAudioUtil.recordStartTime("music-player", "setNewQueueUpdate");
        // 记录更新前列表
        mLastMusicListById.clear();
        mLastMusicListById.putAll(mMusicListById);
        // 设置新列表
        mMusicListById.clear();
        for (MediaMetadataCompat mediaMetadata : metadataList) {
            String mediaMetadataId = mediaMetadata.getString(
                    "android.media.metadata.MEDIA_ID");
            mMusicListById.put(mediaMetadataId, mediaMetadata);
        }
        List<MediaSessionCompat.QueueItem> newQueue = QueueHelper.convertToQueue(mMusicListById.values());
        setCurrentQueueUpdate(mediaId, newQueue, index);
        TimeAudioUtil.recordEndTime("music-player", "setNewQueueUpdate");
    }

    /**
     * Installs newQueue, then tries initialIndex as given. If that index is outside newQueue,
     * nothing else changes: mCurrentIndex keeps its old value, mLastQueue keeps the old queue and
     * no metadata callback is made. onQueueUpdated is still sent.
     */
    private void setCurrentQueueUpdate(String title,
                                 List<MediaSessionCompat.QueueItem> newQueue,
                                 int initialIndex) {
        mLastQueue = mPlayingQueue;
        mPlayingQueue = newQueue;
        setCurrentQueueIndexUpdate(initialIndex);
        mListener.onQueueUpdated(title, newQueue);
    }

    /**
     * Its body matches setCurrentQueueIndex step for step, so a change to one needs the same
     * change in the other.
     */
    private boolean setCurrentQueueIndexUpdate(int index) {
        if (QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            mLastIndex = mCurrentIndex;
            mCurrentIndex = index;

            MediaSessionCompat.QueueItem lastMusic = getLastMusic();
            if (lastMusic != null) {
                String musicId = lastMusic.getDescription().getMediaId();
                MediaMetadataCompat lastMetadata = mLastMusicListById.get(musicId);
                mListener.onBeforeMetadataChanged(lastMetadata);
            }

            mLastMusicListById.clear();
            mLastQueue = null;
            mLastIndex = -1;

            updateMetadata();
            return true;
        }
        return false;
    }

    /**
     * Negative and too-large indexes both become 0, e.g. initialIndex 7 on a 5-item queue selects
     * 0. An empty queue still fails the check at 0, so no index is set and only onQueueUpdated
     * fires.
     */
    private void setCurrentQueue(String title,
                                 List<MediaSessionCompat.QueueItem> newQueue,
                                 int initialIndex) {
        mLastQueue = mPlayingQueue;
        mPlayingQueue = newQueue;
        int index = (initialIndex < 0) ? 0 : initialIndex;
        setCurrentQueueIndex(QueueHelper.isIndexPlayable(index, newQueue) ? index : 0);
        mListener.onQueueUpdated(title, newQueue);
    }

    /**
     * Sends the current track's metadata to the listener, adding the fetched album art under ART
     * when a usable bitmap arrives. With no current item it reports onMetadataRetrieveError
     * instead. A current item missing from mMusicListById throws IllegalArgumentException. If the
     * fetch reports an error or throws, the metadata goes out without art.
     */
    public void updateMetadata() {
        MediaSessionCompat.QueueItem currentMusic = getCurrentMusic();
        if (currentMusic == null) {
            mListener.onMetadataRetrieveError();
            return;
        }
        final String musicId = currentMusic.getDescription().getMediaId();
        final MediaMetadataCompat metadata = mMusicListById.get(musicId);
        if (metadata == null) {
            throw new IllegalArgumentException("Invalid musicId " + musicId);
        }

        final String iconUrl = metadata.getString(
                "android.media.metadata.ART_URI");
        try {
            AlbumArtCache.getInstance().fetch(iconUrl, new AlbumArtCache.FetchListener() {
                @Override
                public void onFetched(String artUrl, Bitmap art, Bitmap icon) {
                    MediaMetadataCompat result = metadata;
                    // A recycled bitmap cannot be drawn, so it is ignored and the plain metadata
                    // is sent.
                    if (art != null && !art.isRecycled()) {
                        String key = "android.media.metadata.ART";
                        result = new MediaMetadataCompat.Builder(metadata).putBitmap(key, art).build();
                    }
                    mListener.onMetadataChanged(result);
                }

                @Override
                public void onError(String artUri, Exception e) {
                    mListener.onMetadataChanged(metadata);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            mListener.onMetadataChanged(metadata);
        }catch (Throwable e){
            e.printStackTrace();
            mListener.onMetadataChanged(metadata);
        }
    }

    /**
     * Returns the cached metadata without art, or null when there is no current item or its id is
     * not in the map.
     */
    public MediaMetadataCompat getCurrentMetadata() {
        MediaSessionCompat.QueueItem currentMusic = getCurrentMusic();
        if (currentMusic == null) {
            return null;
        }
        final String musicId = currentMusic.getDescription().getMediaId();
        MediaMetadataCompat metadata = mMusicListById.get(musicId);
        return metadata;
    }

    /**
     * 获取全量歌曲，元素类型：MediaMetadataCompat
     * @return 不可为Null的全量音频列表
     */
    @NonNull
    public List<MediaMetadataCompat> getAllMusics() {
        // Copies the values in queue order into a new list, so changes to the result do not touch
        // the queue.
        if (mMusicListById == null) {
            return Collections.emptyList();
        }

        List<MediaMetadataCompat> musicList = new ArrayList<>(mMusicListById.size());
        for (MediaMetadataCompat metadata : mMusicListById.values()) {
            musicList.add(metadata);
        }

        return musicList;
    }

    /**
     * Reads AudioManager's play list at mCurrentIndex, relying on that list having the queue's
     * order. The item is returned only when its media id equals mediaId; otherwise the result is
     * null, and so is it on any exception, such as a failed cast.
     */
    public IMusicInfo getCurrentMusicInfo(String mediaId) {
        try {
            List playList = AudioManager.getInstance().getPlayList();
            if (null == playList || mCurrentIndex < 0 || mCurrentIndex >= playList.size()) {
                return null;
            }

            IMusicInfo info = (IMusicInfo) playList.get(mCurrentIndex);
            if (null != info && TextUtils.equals(info.getMediaId(), mediaId)) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Order of callbacks on a track change: onBeforeMetadataChanged with the outgoing track's
     * metadata (only when a previous item is found), then onMetadataChanged or
     * onMetadataRetrieveError for the new one. When a whole queue is set, onQueueUpdated follows.
     */
    public interface MetadataUpdateListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onMetadataRetrieveError();

        void onBeforeMetadataChanged(MediaMetadataCompat metadata);

        void onQueueUpdated(String title,
                            List<MediaSessionCompat.QueueItem> newQueue);
    }
}
