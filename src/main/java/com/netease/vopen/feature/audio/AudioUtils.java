/*
 * Looks up the saved playback position for a media id and returns it multiplied by 1000, or 0 when
 * there is nothing to resume, timing the lookup on every return path.
 */
package com.netease.vopen.feature.audio;

import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DownloadDatabase.PlayRecord;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.util.TimeUtil;

public class AudioUtils {
    public static long getPlayRecordByMediaId(String mediaId) {
        TimeUtil.recordStartTime("AudioUtils", "getPlayRecordByMediaId");
        try {
            String[] arrays = MediaIdUtil.splitMediaId(mediaId);
            // media id parts: [0] detail id, [2] pNumber
            if (arrays != null && arrays.length > 2) {
                String detailId = arrays[0];
                int pNumber = Integer.valueOf(arrays[2]);
                PlayRecord record = AudioRecordDao.getRecord(VopenApplicationLike.context(), detailId, pNumber);
                // A record is used only when its position is at least 3 below videoLength. For
                // example, with length 300, position 298 returns 0, while position 200 returns
                // 200000.
                if (record != null && (record.playPosition <= record.videoLength && record.playPosition <= record.videoLength - 3)) {
                    TimeUtil.recordEndTime("AudioUtils", "getPlayRecordByMediaId");
                    return record.playPosition * 1000;
                }
            }
        } catch (Exception e) {
            // A malformed media id, such as one whose third part is not numeric, ends here and
            // yields 0.
            e.printStackTrace();
            UiLog.logInfo("AudioUtils", "Exception: " + e.getMessage());
        }
        TimeUtil.recordEndTime("AudioUtils", "getPlayRecordByMediaId");
        return 0;
    }
}
