/*
 * Reads, deletes and saves a product's media records through a CourseQueryHelper, passing the
 * Context and product id on each call. The helper reports through four onRecordLoaded overloads,
 * one for each record type: audio, play, download and paid media record. Each overload is
 * forwarded to the matching overload on PayRecordView.
 */
package com.netease.vopen.feature.pay.presenter;

import android.content.Context;

import com.netease.vopen.db.AudioRecordTable.AudioRecord;
import com.netease.vopen.db.DownloadRecordTable.DownloadRecord;
import com.netease.vopen.db.PlayRecordDao.PlayRecord;
import com.netease.vopen.feature.pay.audio.CourseQueryHelper;
import com.netease.vopen.feature.pay.beans.PayMediaRecord;
import com.netease.vopen.feature.pay.view.PayRecordView;

/**
 * 付费播放记录逻辑
 */
public class MediaRecordPresenter {

    private PayRecordView view = null;
    private CourseQueryHelper request = null;

    public MediaRecordPresenter(PayRecordView view) {
        this.view = view;
        bindCallbacks();
    }

    private void bindCallbacks() {
        // Java picks each overload by the static type of the record, so PayRecordView must declare
        // the same four overloads.
        request = new CourseQueryHelper(new CourseQueryHelper.Callback() {
            @Override
            public void onRecordLoaded(AudioRecord record) {
                if (view != null) {
                    view.onRecordLoaded(record);
                }
            }

            @Override
            public void onRecordLoaded(PlayRecord record) {
                if (view != null) {
                    view.onRecordLoaded(record);
                }
            }

            @Override
            public void onRecordLoaded(DownloadRecord record) {
                if (view != null) {
                    view.onRecordLoaded(record);
                }
            }

            @Override
            public void onRecordLoaded(PayMediaRecord record) {
                if (view != null) {
                    view.onRecordLoaded(record);
                }
            }
        });
    }

    /**
     * Any result comes back through the onRecordLoaded overloads above; delete and save have no
     * callback of their own.
     */
    public void queryRecord(Context context, String pid) {
        request.query(context, pid);
    }

    public void deleteRecord(Context context, String pid) {
        request.delete(context, pid);
    }

    public void saveRecord(Context context, String pid) {
        request.save(context, pid);
    }

}
