/*
 * Holds download records indexed by their pNumber and forwards them, together with the detail data
 * and current media, to a ChooseAudioAdapter. setListener stores the adapter; it must be called
 * before setData, otherwise setData only indexes the records. Each setData call refills the same
 * SparseArray rather than creating a new one.
 */
package com.netease.vopen.feature.audio.presenter3;

import android.util.SparseArray;

import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.adapter.ChooseAudioAdapter;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;

import java.util.List;

public class AudioDetailPresenter {

    private SparseArray<DownloadDatabase.DownloadInfo> downloadInfos;
    private IDetailBean detailBean;

    private ChooseAudioAdapter adapter;
    private AudioDetailPresenter.IndexListener listener;
    public void setListener(ChooseAudioAdapter adapter){
        this.adapter = adapter;

    }

    public void setData(IDetailBean detailBean, IMediaBean currentMedia, List<DownloadDatabase.DownloadInfo> downloadInfos){
        this.detailBean = detailBean;
        indexEntries(downloadInfos);
        if(adapter!=null){
            // Passes the listener field along with the data, so the adapter receives whatever that
            // field currently holds.
            adapter.setData(detailBean,currentMedia,this.downloadInfos);
            adapter.setChooseListener(listener);
        }
    }


    private void indexEntries(List<DownloadDatabase.DownloadInfo> entries){
        if (downloadInfos == null) {
            downloadInfos = new SparseArray<>();
        }else{
            downloadInfos.clear();
        }
        // entries must be non-null. When two records share a pNumber, the later one replaces the
        // earlier.
        for (DownloadDatabase.DownloadInfo e : entries) {
            downloadInfos.put(e.pNumber, e);
        }
        if(adapter!=null) {
            adapter.setDownloadInfos(downloadInfos);
        }
    }


    public interface IndexListener{
        void onSelect(int index);
    }
}
