/*
 * Backs a full-screen episode list built from a plain list of videos. Each row is marked as
 * selected when it equals the chosen video, as played when its pNumber is at most the given played
 * count, and as cached when a download record shares its pNumber. Unlike ChooseAdapter, the played
 * limit comes in through setData rather than from a DetailBean.
 */
package com.netease.vopen.video.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.detail.view.DirItemFullView;

import java.util.List;

public class DirFullAdapter extends BaseAdapter {

    private List<VideoBean> videos = null;
    private VideoBean selectedVideo = null;
    private int playedCount = 0;

    private List<VopenDbApi.DownloadInfo> cacheList = null;

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public int getCount() {
        // A null video list gives an empty list.
        return (videos == null) ? 0 : videos.size();
    }

    public VideoBean getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so positions alone identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with the application context when no recycled row is given.
        View view = (convertView == null) ?
                DirItemFullView.inflate(VopenApp.appContext, R.layout.dir_item_full_layout, null) : convertView;
        VideoBean video = getVideo(position);
        ((DirItemFullView) view).setData(video, video.equals(selectedVideo), video.getPNumber() <= playedCount,
                isCached(video));
        return view;
    }

    /**
     * Does not notify observers, so the caller must refresh the list. For example, with
     * playedCount 3, episodes with pNumber 1 to 3 show as played.
     */
    public void setData(List<VideoBean> videos, int playedCount, VideoBean selectedVideo, List<VopenDbApi.DownloadInfo> cacheList) {
        this.cacheList = cacheList;
        this.videos = videos;
        this.selectedVideo = selectedVideo;
        this.playedCount = playedCount;
    }

    /**
     * A null download list means no video is cached; otherwise the first pNumber match returns
     * true.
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
