/*
 * Watches the shared audio player through one AudioManager status listener, installed by
 * registerAudioListener. Its events become playback analytics and study-plan timing. Entering
 * PLAYING stamps playStartTime. Pausing, stopping or a metadata change reports the elapsed seconds
 * through OpenEventRecorder, and a report clears the stamp so the same span is not sent twice.
 * Audio whose PAY_TYPE metadata is "plan" also starts and stops PlanStudyTimer.
 */
package com.netease.vopen.app;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.pay.model.PayCourseModel;
import com.netease.vopen.feature.pay.beans.FreeType;
import com.netease.vopen.feature.pay.beans.PayCoursePlayBean;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerHelper {

    private static AudioPlayerHelper instance;

    public static AudioPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerHelper.class) {
                if (instance == null) {
                    instance = new AudioPlayerHelper();
                }
            }
        }
        return instance;
    }

    PayCoursePlayBean payPlayBean = new PayCoursePlayBean();
    private PayCourseModel payModel;

    private AudioPlayerHelper() {
        payModel = new PayCourseModel();
    }

    /**
     * Wall-clock milliseconds when playback last entered PLAYING; reset to 0 by a report, which
     * reportOnlineAudioPlay treats as nothing to report.
     */
    private long playStartTime;

    /**
     * Each call adds another listener to AudioManager, so every event is handled once per call.
     */
    public void registerAudioListener() {
        AudioManager.getInstance().addOnAudioStatusListener(new AudioManager.OnAudioStatusChangeListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                switch (state.getState()) {
                    // Pause and stop both report the session so far and stop plan timing.
                    case PlaybackStateCompat.STATE_PAUSED:
                    case PlaybackStateCompat.STATE_STOPPED: {
                        reportOnlineAudioPlay(AudioManager.getInstance().getMediaMetadata());
                        PlanStudyTimer.getInstance().stopTiming();
                    }
                    break;
                    case PlaybackStateCompat.STATE_PLAYING: {
                        // The stamp is set before the checks below, so a playback that returns
                        // early is still reported on the next pause or stop.
                        playStartTime = System.currentTimeMillis();
                        // On mobile data, with mobile playback off in settings and no free flow, a
                        // cached item (column ids[0], local id ids[2]) returns here, and plan
                        // timing does not start for it. Media IDs with fewer than three parts skip
                        // this cache check.
                        if (NetworkUtil2.isMobileNetwork() && !AppSettings.isPlay2g3g(VopenApplicationLike.context()) && !FreeFlowManager.getInstance().isFreeFlow()) {
                            String mediaId = AudioManager.getInstance().getCurrentPlayMediaId();
                            if (!TextUtils.isEmpty(mediaId)) {
                                String[] ids = MediaIdUtil.splitMediaId(mediaId);
                                if (ids.length > 2) {
                                    String pid = ids[0];
                                    String sid = ids[2];
                                    if (AudioCacheManager.getInstance().isCached(pid, sid)) {
                                        return;
                                    }
                                }
                            }
                        }
                        MediaMetadataCompat metaData = AudioManager.getInstance().getMediaMetadata();
                        if (metaData != null) {
                            String payType = metaData.getString("PAY_TYPE");
                            // Plan timing starts only when PAY_TYPE is exactly "plan".
                            if (!TextUtils.isEmpty(payType) && payType.equals("plan")) {
                                PlanStudyTimer.getInstance().startTiming();
                            }
                        }

                    }
                    break;
                    default:
                        // Any other state stops plan timing without sending a report.
                        PlanStudyTimer.getInstance().stopTiming();
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                // 缓存开启时先关闭缓存并停止当前播放
                if (AudioCacheManager.getInstance().isCacheEnabled()) {
                    AudioCacheManager.getInstance().setCacheEnabled(false);
                    AudioManager.getInstance().stop();
                }
                // For plan audio, the timer is pointed at the new item by its media ID before the
                // report below.
                if (metadata != null) {
                    String payType = metadata.getString("PAY_TYPE");
                    if (!TextUtils.isEmpty(payType) && payType.equals("plan")) {
                        PlanStudyTimer.getInstance().setCurrentPlanByMediaId(metadata.getDescription().getMediaId());
                    }
                }
                // Reports with the metadata passed to this callback and the time since
                // playStartTime.
                reportOnlineAudioPlay(metadata);
            }

            @Override
            public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

            }
        });
    }

    /**
     * Reports nothing without metadata or without a stamped start. A non-empty PAY_TYPE other than
     * the paid value goes to reportOfflineAudioPlay; an empty PAY_TYPE is reported as paid online.
     */
    private void reportOnlineAudioPlay(MediaMetadataCompat metadataCompat) {
        if (metadataCompat == null) {
            return;
        }

        if (playStartTime == 0) {
            return;
        }

        String payType = metadataCompat.getString("PAY_TYPE");
        if (!TextUtils.isEmpty(payType) && !payType.equals(FreeType.PAY.getValue())) {
            reportOfflineAudioPlay(metadataCompat);
            return;
        }

        String columnId;
        String mediaId = metadataCompat.getDescription().getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        // 1 栏目id 2 线上视频id 3 离线视频id
        String[] ids = MediaIdUtil.splitMediaId(mediaId);
        // At least two parts are needed: ids[0] is sent as pid and ids[1] as mid.
        if (ids == null || ids.length < 2) {
            return;
        }
        String videoIdTemp = ids[1];
        columnId = ids[0];

        long duration = System.currentTimeMillis() - playStartTime;
        // Integer division truncates to whole seconds: 95,400 ms becomes 95.
        duration = duration / 1000;

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("mid", videoIdTemp);
        eventParams.put("pid", columnId);
        eventParams.put("playlength", "" + duration);
        eventParams.put("playType", "online");
        eventParams.put("contentType", "paid");
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "", eventParams);
        // Cleared only after the event is sent; the early returns above leave the stamp in place.
        playStartTime = 0;

        UiLog.logInfo("AudioPlayerHelper", "Audio DA" + " >>>>>>>>>>>>>>>>>>>>" + eventParams);
    }

    /**
     * Reached only from reportOnlineAudioPlay, after its null and start-time checks. It needs
     * three media-ID parts. playType is "offline" when AudioCacheManager holds the item under
     * column ids[0] and local id ids[2], and "online" otherwise. The logged-in email is added when
     * one is present.
     */
    private void reportOfflineAudioPlay(MediaMetadataCompat metadataCompat) {
        String columnId;
        String mediaId = metadataCompat.getDescription().getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        String[] ids = MediaIdUtil.splitMediaId(mediaId);
        if (ids == null || ids.length < 3) {
            return;
        }
        columnId = ids[0];
        String videoIdTemp = ids[1];
        String videoIdlocal = ids[2];

        long duration = System.currentTimeMillis() - playStartTime;
        duration = duration / 1000;

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("mid", videoIdTemp);
        eventParams.put("pid", columnId);
        eventParams.put("playlength", "" + duration);
        String email = LoginUserInfo.getEmail();
        if (!TextUtils.isEmpty(email)) {
            eventParams.put("email", email);
        }
        boolean cached = AudioCacheManager.getInstance().isCached(columnId, videoIdlocal);
        if (cached) {
            eventParams.put("playType", "offline");
        } else {
            eventParams.put("playType", "online");
        }
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "", eventParams);

        // Clearing the stamp keeps the next pause or stop from reporting the same span again.
        playStartTime = 0;
    }
}
