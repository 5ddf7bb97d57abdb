package com.netease.vopen.feature.pay.audio;

import com.netease.vopen.beans.RecordSyncBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.RecordSyncHelper;

/**
 * Sends the learning record of a played paid lesson to the server (record/sync.do), like the
 * records of free audio; only for a signed-in user.
 */
public class PayTracker {

    /**
     * @param mediaId  the played item's own id (media index or video id)
     * @param mid      the lesson (content) id
     * @param courseId the paid course
     * @param seconds  the play position in seconds
     * @param isVideo  true for a video lesson, false for an audio one
     */
    public void track(String mediaId, String mid, String courseId, int seconds, boolean isVideo) {
        if (!LoginHelper.isLogin()) {
            return;
        }
        RecordSyncBean recordBean = new RecordSyncBean();
        recordBean.plid = courseId;
        recordBean.contentId = mid;
        recordBean.playedTime = seconds;
        recordBean.contentType = isVideo ? 1 : 5;
        recordBean.recordTime = System.currentTimeMillis();
        RecordSyncHelper.uploadRecord(recordBean);
    }
}
