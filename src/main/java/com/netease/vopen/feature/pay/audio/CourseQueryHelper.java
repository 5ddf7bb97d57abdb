/*
 * Reads a paid course's local video, audio and download records by course id and reports them to a
 * Callback, and saves or deletes the course's audio record. query does all reads on the calling
 * thread and calls the four onRecordLoaded overloads in a fixed order: video, audio, download,
 * then a PayMediaRecord built from the newer of video and audio. save reads the shared audio
 * player's current metadata and position and stores them only when the playing item belongs to the
 * given course.
 */
package com.netease.vopen.feature.pay.audio;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakening.music.AudioManager;
import com.netease.vopen.db.AudioRecordTable;
import com.netease.vopen.db.AudioRecordTable.AudioRecord;
import com.netease.vopen.db.DownloadRecordTable;
import com.netease.vopen.db.DownloadRecordTable.DownloadRecord;
import com.netease.vopen.db.PlayRecordDao;
import com.netease.vopen.db.PlayRecordDao.PlayRecord;
import com.netease.vopen.feature.pay.beans.PayMediaRecord;

import java.util.List;

/**
 * 付费课程本地记录查询: video, audio and download records of a course, handed to the callback.
 */
public class CourseQueryHelper {

    public interface Callback {
        void onRecordLoaded(AudioRecord record);

        void onRecordLoaded(PlayRecord record);

        void onRecordLoaded(DownloadRecord record);

        void onRecordLoaded(PayMediaRecord record);
    }

    private Callback callback;

    public CourseQueryHelper(Callback callback) {
        this.callback = callback;
    }

    public PlayRecord queryPlayRecord(Context context, String pid) {
        List<PlayRecord> list = PlayRecordDao.getInstance(context).queryByPid(pid);
        // Only the first matching record is used; an empty result gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    public AudioRecord queryAudioRecord(Context context, String pid) {
        return AudioRecordTable.getInstance(context).query(pid);
    }

    /**
     * Each record (null when there is none) goes to its onRecordLoaded, then the newer of the
     * video and audio records as a PayMediaRecord.
     */
    public void query(Context context, String pid) {
        // Without a context or a callback nothing is queried or reported.
        if (context == null || callback == null) {
            return;
        }
        PlayRecord video = queryPlayRecord(context, pid);
        AudioRecord audio = queryAudioRecord(context, pid);
        DownloadRecord download = DownloadRecordTable.query(context, pid);
        callback.onRecordLoaded(video);
        callback.onRecordLoaded(audio);
        callback.onRecordLoaded(download);

        PayMediaRecord media = null;
        // The video record wins ties: with both at recordTime 5000, video is chosen; audio is used
        // only when its recordTime is strictly newer or there is no video record.
        if (video != null && (audio == null || video.recordTime >= audio.recordTime)) {
            media = new PayMediaRecord();
            media.pid = pid;
            media.mid = video.mid;
            media.type = PayMediaRecord.TYPE_VIDEO;
            media.playTime = video.playTime;
            media.recordTime = video.recordTime;
        } else if (audio != null) {
            media = new PayMediaRecord();
            media.pid = pid;
            media.mid = audio.mid;
            media.type = PayMediaRecord.TYPE_AUDIO;
            media.playTime = audio.playTime;
            media.recordTime = audio.recordTime;
        }
        // With neither record, media stays null and is still reported.
        callback.onRecordLoaded(media);
    }

    /**
     * Saves the audio player's position when it plays a lesson of this course.
     */
    public void save(Context context, String pid) {
        if (context == null) {
            return;
        }
        MediaMetadataCompat metadata = AudioManager.getInstance().getMediaMetadata();
        PlaybackStateCompat state = AudioManager.getInstance().getPlaybackState();
        if (metadata == null || state == null) {
            return;
        }
        // The player position is in milliseconds and integer division turns it into whole seconds,
        // so 95500 ms is saved as 95.
        AudioRecord record = AudioRecord.from(metadata, state.getPosition() / 1000);
        // A record for a lesson of another course is not saved.
        if (record != null && record.pid.equals(pid)) {
            AudioRecordTable.getInstance(context).save(record);
        }
    }

    public void delete(Context context, String pid) {
        if (context == null) {
            return;
        }
        AudioRecordTable.getInstance(context).delete(pid);
    }
}
