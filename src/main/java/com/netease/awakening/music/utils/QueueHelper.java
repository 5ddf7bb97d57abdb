/*
 * Queue helpers for QueueManager: index lookup by media id or queue id, a bounds check, and
 * conversion of metadata into numbered queue items.
 */
package com.netease.awakening.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.netease.awakening.utils.TimeAudioUtil;

import java.util.ArrayList;
import java.util.List;

public class QueueHelper {
    private static final String TAG = "QueueHelper";

    /**
     * Linear scan that returns the first matching position or -1; mediaId must not be null,
     * because equals is called on it.
     */
    public static int getMusicIndexOnQueue(Iterable<MediaSessionCompat.QueueItem> queue, String mediaId) {
        TimeAudioUtil.recordStartTime("music-player", "getMusicIndexOnQueue");
        int index = 0;
        for (MediaSessionCompat.QueueItem item : queue) {
            if (mediaId.equals(item.getDescription().getMediaId())) {
                TimeAudioUtil.recordEndTime("music-player", "getMusicIndexOnQueue");
                return index;
            }
            index++;
        }
        TimeAudioUtil.recordEndTime("music-player", "getMusicIndexOnQueue");
        return -1;
    }

    /**
     * Same scan by queue id; -1 signals no match, and isIndexPlayable rejects it.
     */
    public static int getMusicIndexOnQueue(Iterable<MediaSessionCompat.QueueItem> queue, long queueId) {
        int index = 0;
        for (MediaSessionCompat.QueueItem item : queue) {
            if (queueId == item.getQueueId()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Bounds check only. A null queue counts as not playable, which lets QueueManager pass its
     * last queue while it is unset.
     */
    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }

    /**
     * Each item gets the next id from 0 in iteration order, so three tracks get ids 0, 1, 2.
     */
    public static List<MediaSessionCompat.QueueItem> convertToQueue(
            Iterable<MediaMetadataCompat> musicList) {
        TimeAudioUtil.recordStartTime("music-player", "convertToQueue");
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        int count = 0;
        for (MediaMetadataCompat metadata : musicList) {
            MediaSessionCompat.QueueItem item = new MediaSessionCompat.QueueItem(
                    metadata.getDescription(), count++);
            queue.add(item);
        }
        TimeAudioUtil.recordEndTime("music-player", "convertToQueue");
        return queue;
    }
}
