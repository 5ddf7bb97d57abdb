/*
 * Keeps a record of audio playback. Each progress tick saves the position to the play history and
 * position tables on a new thread. It also measures wall-clock time since the last start or tick
 * and reports the played seconds. onPlayStart opens the timing interval. onProgress moves the
 * interval forward while the service is playing and closes it otherwise, so paused time is never
 * reported. getPlayRecord reads back the saved position of the playlist's current media.
 */
package com.netease.vopen.audio.record;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.crash.Logger;

public class PlayRecordTracker implements PlaybackCallback {

    static final String TAG = PlayRecordTracker.class.getSimpleName();

    /**
     * Epoch milliseconds of the last start or counted tick. A value of 0 means no interval is
     * open, so ticks report nothing until onPlayStart sets it again.
     */
    private long lastPlayTime;

    @Override
    public void onProgress(int position) {
        IDetailBean detailBean = AudioPlaylistManager.getInstance().getDetail();
        IMediaBean currentMedia = AudioPlaylistManager.getInstance().getCurrentMedia();
        Logger.log(TAG, "history: " + (currentMedia == null) + " ,progress: " + position);
        if (detailBean == null || position <= 0) {
            return;
        }

        // A new thread is started for every tick with a position above 0, so database writes and
        // sync uploads run off the calling thread.
        Thread t = new Thread(new ProgressSaveTask(this, detailBean, currentMedia, position));
        t.start();

        // 计算当前的播放时间，并上报
        if (currentMedia != null && lastPlayTime > 0) {
            long now = System.currentTimeMillis();
            // The cast applies to the millisecond difference before the division. For example,
            // 15500 ms gives 15 seconds, and anything under 1000 ms gives 0, which is not
            // reported.
            int play_second = (int) (now - lastPlayTime) / 1000;

            // 判断是否暂停，如果处于暂停状态，则说明不可计算暂停时间，
            // 重置开始播放时间为0
            if (AudioService.isPlaying()) {
                lastPlayTime = now;
            } else {
                lastPlayTime = 0;
            }
            // 如果播放时间小于这首歌曲的2倍时长，被认为是有效
            if (play_second > 0 && play_second < currentMedia.getDuration() * 2) {
                // A localFrom of 0 reports pid/mid and a localFrom of 3 reports playId/mvId. Any
                // other value reports nothing, though the interval has already moved forward.
                if (currentMedia.getLocalFrom() == 0) {
                    StatsReporter.reportAudioPlay(currentMedia.getPid(), currentMedia.getMid(), play_second, 0);
                } else if (currentMedia.getLocalFrom() == 3) {
                    StatsReporter.reportAudioPlay(currentMedia.getPlayId(), currentMedia.getMvId(), play_second, 0);
                    // 同时重置计时器
                    AudioService.getWMinutesTimer().restart();
                }
            }

        }
    }

    @Override
    public VopenDbApi.PlayPosition getPlayRecord(String courseId, int voidIndex) {
        // The plid and order arguments are ignored; the lookup uses the current media's pid and
        // pNumber. The result is null when there is no current media or no saved row.
        VopenDbApi.PlayPosition playPosition = null;
        if (AudioPlaylistManager.getInstance().getCurrentMedia() != null) {
            // 如果当前音频存在
            IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
            playPosition = PlayRecordUtil.queryRecord(VopenApp.appContext, media.getPid(), media.getPNumber());
        }
        return playPosition;
    }

    @Override
    public void onPlayStart() {
        lastPlayTime = System.currentTimeMillis();
    }
}
