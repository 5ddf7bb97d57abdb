/*
 * Keeps one course's videos and the grid positions the user has picked, and turns those picks into
 * download tasks or video records. setVideos replaces the list and clears the picks, because old
 * positions would no longer point at the same videos. toggle changes one pick, redraws the grid
 * and notifies the listener, which can then read the count, the total size and the tasks. Picks
 * are stored as positions in the order they were made, so every getter walks them in that order
 * and looks up each video again. For each video, the address and the size come from the SD file
 * when it has an SD address, and from the HD file otherwise.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.beans.VideoInfo;
import com.netease.vopen.db.DownloadDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A grid of one course's videos to pick for download (its translated ones, or those still to
 * come): a tap picks or drops a video; the picked ones become download tasks.
 */
public class SelectDownloadAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /** Whether the grid holds the translated videos; the others can't be downloaded yet. */
    private final boolean translated;
    /**
     * A picked position is an index into this list, so the list must change only through
     * setVideos, which also clears the picks.
     */
    private final List<VideoBean> videos = new ArrayList<>();
    /**
     * The set keeps insertion order, so tasks come out in tap order, and it never holds a position
     * twice.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectChangeListener listener;

    public SelectDownloadAdapter(Context context, boolean translated) {
        this.inflater = LayoutInflater.from(context);
        this.translated = translated;
    }

    public void setVideos(List<VideoBean> list) {
        videos.clear();
        selected.clear();
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /** Picks or drops the video at the position (a video with no address can't be picked). */
    public void toggle(int position) {
        // remove returns true when the position was already picked, so a second tap drops it.
        // Otherwise this is a new pick and the checks below apply.
        if (!selected.remove(position)) {
            // An untranslated grid, or a video with neither an SD nor an HD address, takes no pick
            // and returns with no redraw and no callback.
            if (!translated || TextUtils.isEmpty(urlOf(videos.get(position)))) {
                return;
            }
            selected.add(position);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChanged(this);
        }
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Adds sizeOf for each picked video. For example, one pick with an SD size of 100 and one with
     * no SD address and an HD size of 250 give 350.
     */
    public long getSelectedSize() {
        long size = 0;
        for (int position : selected) {
            size += sizeOf(videos.get(position));
        }
        return size;
    }

    /**
     * Builds one waiting task per pick, in pick order. An empty selection gives an empty list.
     */
    public List<DownloadDatabase.DownloadTask> getSelectedDownloads() {
        List<DownloadDatabase.DownloadTask> tasks = new ArrayList<>();
        for (int position : selected) {
            VideoBean video = videos.get(position);
            DownloadDatabase.DownloadTask task = new DownloadDatabase.DownloadTask();
            task.mid = video.mid;
            task.plid = video.plid;
            task.pid = video.plid;
            task.pNumber = video.pNumber;
            task.title = video.title;
            task.imgPath = video.imgPath;
            // The URL and the size both come from the same SD-or-HD choice, so the task's size
            // matches the file it downloads.
            task.url = urlOf(video);
            task.size = sizeOf(video);
            task.mediaType = 0;
            task.status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING;
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Only the mid of each picked video is filled in.
     */
    public List<VideoInfo> getSelectedVideos() {
        List<VideoInfo> list = new ArrayList<>();
        for (int position : selected) {
            VideoInfo info = new VideoInfo();
            info.mid = videos.get(position).mid;
            list.add(info);
        }
        return list;
    }

    /**
     * An empty or null SD address falls back to HD, which may itself be empty; toggle refuses such
     * videos.
     */
    private static String urlOf(VideoBean video) {
        return TextUtils.isEmpty(video.mp4SdUrl) ? video.mp4HdUrl : video.mp4SdUrl;
    }

    private static long sizeOf(VideoBean video) {
        // Chooses on the SD address, not on the SD size, so it always pairs with urlOf.
        return TextUtils.isEmpty(video.mp4SdUrl) ? video.mp4HdSize : video.mp4SdSize;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoBean getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_download_video, parent, false);
        }
        // The inflated layout's root is used directly as the TextView.
        TextView number = (TextView) convertView;
        number.setText(String.valueOf(videos.get(position).pNumber));
        // Both states are set on every call, because a recycled cell still carries the state of
        // the position it last showed.
        number.setSelected(selected.contains(position));
        number.setEnabled(translated);
        return convertView;
    }
}
