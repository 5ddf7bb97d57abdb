package com.netease.vopen.feature.pay.view;

import com.netease.vopen.db.AudioRecordTable.AudioRecord;
import com.netease.vopen.db.DownloadRecordTable.DownloadRecord;
import com.netease.vopen.db.PlayRecordDao.PlayRecord;
import com.netease.vopen.feature.pay.beans.PayMediaRecord;

/**
 * Local play, audio, download and last-played records of a paid course (MediaRecordPresenter).
 */
public interface PayRecordView {

    void onRecordLoaded(AudioRecord record);

    void onRecordLoaded(PlayRecord record);

    void onRecordLoaded(DownloadRecord record);

    void onRecordLoaded(PayMediaRecord record);
}
