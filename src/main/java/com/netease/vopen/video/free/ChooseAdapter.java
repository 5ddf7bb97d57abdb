/*
 * Backs a list for picking one of a course's episodes. Each row shows a video from the
 * DetailBean's video list and marks it as selected, as played when its pNumber is within the
 * detail's updated play count, and as cached when a download record has the same pNumber. The list
 * stays empty until setData supplies a detail.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.video.free.view.ChooseItemView;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {

    private DetailBean detail = null;
    private VideoBean selectedVideo = null;

    private List<VopenDbApi.DownloadInfo> cacheList = null;

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public int getCount() {
        // A null detail means no data has been set yet, which gives an empty list.
        return (detail == null) ? 0 : detail.getVideoList().size();
    }

    public VideoBean getVideo(int position) {
        return detail.getVideoList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise inflates a new row with the
        // application context.
        View view = (convertView == null) ?
                ChooseItemView.inflate(VopenApp.appContext, R.layout.detail_choose_play_layout, null) : convertView;
        VideoBean video = getVideo(position);
        ((ChooseItemView) view).bind(video, video.equals(selectedVideo), video.getPNumber() <= detail.getUpdatedPlayCount(),
                isCached(video));
        return view;
    }

    /**
     * Replaces the data without calling notifyDataSetChanged, so the caller must call it for a
     * list already on screen to refresh.
     */
    public void setData(DetailBean detail, VideoBean selectedVideo, List<VopenDbApi.DownloadInfo> cacheList) {
        this.cacheList = cacheList;
        this.detail = detail;
        this.selectedVideo = selectedVideo;
    }

    /**
     * Scans the download records in order and returns true on the first pNumber match; a null list
     * means nothing is cached.
     */
    private boolean isCached(VideoBean video) {
        if (cacheList != null) {
            for (VopenDbApi.DownloadInfo info : cacheList) {
                if (info.pNumber == video.getPNumber()) {
                    return true;
                }
            }
        }
        return false;
    }


}
