/*
 * Feeds an episode picker list from the video list of a DetailBean, marking each row as selected,
 * played or downloaded. setData must be called before any rows appear, because getCount reports
 * zero until a bean is set and getView reads the bean directly. Each row's three flags are worked
 * out fresh in getView from the stored selection, the bean's updated play count and the stored
 * download records. To change them, a caller calls setData again and refreshes the list.
 */
package com.netease.vopen.feature.video.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.detail.view.ChooseItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集界面的适配器
 * 
 */
public class ChooseAdapter extends BaseAdapter {

    private DetailBean detailBean = null;
    private VideoBean selectedVideo = null;
    /**
     * Holds the list passed to setData as downloadedVideos; isDownloaded matches against it by
     * episode number.
     */
    private List<DownloadInfo> playedRecords = null;
    private List<DownloadItem> downloadTasks = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public int getCount() {
        if (detailBean == null)
            return 0;
        return detailBean.getVideoList().size();
    }

    /**
     * Positions index straight into the bean's video list, so they must lie between zero and
     * getCount minus one.
     */
    public VideoBean getVideo(int position) {
        return detailBean.getVideoList().get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when there is no recycled view to reuse; the cast below
            // assumes the layout's root is a ChooseItemView.
            view = ChooseItemView.inflate(VopenApplicationLike.context(), R.layout.detail_choose_play_layout, null);
        }

        ChooseItemView chooseItemView = (ChooseItemView) view;
        VideoBean video = getVideo(position);
        boolean isSelected = video.equals(selectedVideo);
        // An episode counts as played when its number does not exceed the bean's updated play
        // count: with a count of 5, episode 3 is played and episode 6 is not.
        boolean isPlayed = video.getPNumber() <= detailBean.getUpdatedPlayCount();
        boolean isDownloaded = isDownloaded(video);
        chooseItemView.setData(video, isSelected, isPlayed, isDownloaded);
        return view;
    }

    public void setData(DetailBean detailBean, VideoBean selectedVideo, List<DownloadInfo> downloadedVideos) {
        this.playedRecords = downloadedVideos;
        this.detailBean = detailBean;
        this.selectedVideo = selectedVideo;
    }

    private boolean isDownloaded(VideoBean video) {
        if (playedRecords == null)
            return false;
        // Linear search by episode number; a null record list means no episode is shown as
        // downloaded.
        for (DownloadInfo record : playedRecords) {
            if (record.pNumber == video.getPNumber())
                return true;
        }
        return false;
    }

    public List<DownloadItem> getDownloadTasks() {
        return downloadTasks;
    }
}
