/*
 * Times study sessions on the monotonic clock and adds each finished session's whole seconds to an
 * in-memory total per content. At most one video session and one audio session run at once,
 * because starting either one first closes the running session of the same kind. Video totals are
 * keyed by type, pid and mid; audio totals are keyed by media id with an "audio#" prefix. Every
 * public method locks the single instance, so starts and stops from different threads do not
 * interleave.
 */
package com.netease.vopen.api.stats;

import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;

import com.netease.vopen.core.log.StudyTimeLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习时长计时: one video and one audio session at a time; each stop adds the played seconds to
 * the total of its content.
 */
public class StudyTimer {

    private static final String TAG = "StudyTimer";

    private static StudyTimer instance;

    private final Map<String, Long> studySeconds = new HashMap<>();

    private StudyTarget videoTarget;
    private long videoStart;

    private String audioId;
    private long audioStart;

    public static synchronized StudyTimer getInstance() {
        if (instance == null) {
            instance = new StudyTimer();
        }
        return instance;
    }

    public synchronized void startVideo(StudyTarget target) {
        // A new start closes the running one first, so no time is counted twice.
        stopVideo();
        videoTarget = target;
        // elapsedRealtime keeps counting through deep sleep and does not jump when the wall clock
        // is changed.
        videoStart = SystemClock.elapsedRealtime();
    }

    public synchronized void stopVideo() {
        // A stop with no session running, or a second stop, adds nothing.
        if (videoTarget == null) {
            return;
        }
        add(videoTarget.key(), videoStart);
        videoTarget = null;
    }

    public synchronized void startAudio(MediaMetadataCompat metadata) {
        stopAudio();
        // With null metadata no audio session is left running, since stopAudio has already closed
        // the old one.
        if (metadata == null) {
            return;
        }
        audioId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        audioStart = SystemClock.elapsedRealtime();
    }

    public synchronized void stopAudio() {
        if (audioId == null) {
            return;
        }
        add("audio#" + audioId, audioStart);
        audioId = null;
    }

    private void add(String key, long start) {
        // Integer division drops the remainder: 2,999 ms adds 2 seconds, and anything under 1,000
        // ms adds 0.
        long seconds = (SystemClock.elapsedRealtime() - start) / 1000;
        Long total = studySeconds.get(key);
        studySeconds.put(key, (total == null ? 0 : total) + seconds);
        StudyTimeLog.logDebug(TAG, key + " +" + seconds + "s, total " + studySeconds.get(key) + "s");
    }

    public static class StudyTarget {
        public String pid;
        public String mid;
        public int subscribeId;
        public int type;

        public StudyTarget(String pid, String mid, int subscribeId, int type) {
            this.pid = pid;
            this.mid = mid;
            this.subscribeId = subscribeId;
            this.type = type;
        }

        String key() {
            // For example, type 2, pid "A" and mid "B" give "2#A#B". subscribeId is not part of
            // the key, so the same content reached through two subscriptions shares one total.
            return type + "#" + pid + "#" + mid;
        }
    }
}
