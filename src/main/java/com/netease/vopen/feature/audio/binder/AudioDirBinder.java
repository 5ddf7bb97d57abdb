package com.netease.vopen.feature.audio.binder;

import android.util.SparseArray;

import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.adapter.ChooseAudioAdapter;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;

import java.util.List;

/**
 * Binds an audio course's directory into its list adapter: the lessons, the one playing, and the
 * download records of the course keyed by lesson number.
 */
public class AudioDirBinder {

    private ChooseAudioAdapter adapter;

    public void setListener(ChooseAudioAdapter adapter) {
        this.adapter = adapter;
    }

    public void setData(IDetailBean detailBean, IMediaBean playing,
                        List<? extends DownloadDatabase.DownloadInfo> downloadInfos) {
        SparseArray<DownloadDatabase.DownloadInfo> byNumber = new SparseArray<>();
        if (downloadInfos != null) {
            for (DownloadDatabase.DownloadInfo info : downloadInfos) {
                byNumber.put(info.pNumber, info);
            }
        }
        if (adapter != null) {
            adapter.setData(detailBean, playing, byNumber);
        }
    }
}
