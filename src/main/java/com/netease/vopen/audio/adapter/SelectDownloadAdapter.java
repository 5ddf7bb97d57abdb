/*
 * Backs a ListView for choosing course items to download: each row shows the title and duration,
 * and marks the item as downloaded when its pNumber appears among the downloaded infos. A
 * selection list holds the chosen media, and selectMedia and selectAll skip downloaded items. Each
 * change to the selection redraws the list and reports the new count to the optional listener.
 * getDownloadTasks turns the selection into waiting DownloadInfo records. setData must be called
 * before getItem or selectAll, since both read the detail bean.
 */
package com.netease.vopen.audio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDownloadAdapter extends BaseAdapter {

    public final String TAG = "SelectDownloadListAdapter";

    private Context context;

    private final LayoutInflater inflater;

    /**
     * Infos of items already downloaded; isDownloaded matches them against media by pNumber only.
     */
    private List<VopenDbApi.DownloadInfo> downloadedList;

    private IDetailBean detailBean;

    /**
     * Chosen media in the order they were added; contains and remove rely on the bean's equals.
     */
    private ArrayList<IMediaBean> selectedList;

    private OnSelectCountChangedListener selectListener;

    public static class SelectDownloadViewHolder {
        public IMediaBean media;
        TextView titleView;
        TextView downloadedView;
        TextView timeView;
        TextView transView;
        CheckBox checkBox;
    }

    public SelectDownloadAdapter(Context context) {
        this.context = context;

        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.downloadedList = new ArrayList<VopenDbApi.DownloadInfo>();
        this.selectedList = new ArrayList<IMediaBean>();
    }

    /**
     * With reserveCheck true the current selection is kept; with false it is cleared and a count
     * of 0 is reported before the redraw.
     */
    public void setData(List<VopenDbApi.DownloadInfo> infoList, IDetailBean detailBean, boolean reserveCheck) {
        this.downloadedList.clear();
        this.downloadedList.addAll(infoList);
        this.detailBean = detailBean;
        Logger.info(TAG, "课程数目:1 | " + "视频数目:" + this.downloadedList.size());
        if (!reserveCheck) {
            selectedList.clear();
            notifySelectionChanged();
        }
        this.notifyDataSetChanged();
    }

    public void selectMedia(IMediaBean mediaBean) {
        // A downloaded item is not added, but the list is still redrawn and the unchanged count
        // reported.
        if (!isDownloaded(mediaBean)) {
            this.selectedList.add(mediaBean);
        }
        this.notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void deselectMedia(IMediaBean mediaBean) {
        // Removes one equal entry; when the media is absent nothing changes, yet the list is
        // redrawn and the count reported.
        this.selectedList.remove(mediaBean);
        this.notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        this.selectedList.clear();
        this.notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void selectAll() {
        // Bulk selection happens only for media type 1, skipping downloaded and already-selected
        // items; for other types the selection stays the same but is still reported.
        if (this.detailBean.getMediaType() == 1) {
            List<IMediaBean> audioList = this.detailBean.getContentList();
            for (IMediaBean bean : audioList) {
                if (!isDownloaded(bean) &&
                        !this.selectedList.contains(bean)) {
                    this.selectedList.add(bean);
                }
            }
        }
        this.notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return this.selectedList.size();
    }

    public boolean isSelected(IMediaBean mediaBean) {
        return selectedList.contains(mediaBean);
    }

    private void notifySelectionChanged() {
        if (this.selectListener != null) {
            this.selectListener.onSelectCountChanged(selectedList.size());
        }
    }

    public void setOnSelectCountChangedListener(OnSelectCountChangedListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getCount() {
        // Row count comes from getContentCount, while getItem indexes the content list with these
        // positions.
        return detailBean == null ? 0 : detailBean.getContentCount();
    }

    /**
     * 获取未下载课程数目
     */
    public int getUndownloadedCount() {
        // Subtracts the downloaded count from the row count, e.g. 10 items with 3 downloads gives
        // 7.
        int downloaded = downloadedList == null ? 0 : downloadedList.size();
        return getCount() - downloaded;
    }

    @Override
    public Object getItem(int position) {
        return detailBean.getContentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; recycled views keep their holder in the tag and are simply
        // rebound.
        if (convertView == null) {
            convertView = createItemView(parent, position);
        }
        bindItemView(position, convertView);
        return convertView;
    }

    private View createItemView(ViewGroup parent, int position) {
        SelectDownloadViewHolder holder = new SelectDownloadViewHolder();
        View convertView = this.inflater.inflate(
                R.layout.list_item_audio_select_download, parent,
                false);
        holder.titleView = (TextView) convertView
                .findViewById(R.id.select_video_title);
        holder.downloadedView = (TextView) convertView
                .findViewById(R.id.select_downloaded);
        holder.timeView = (TextView) convertView
                .findViewById(R.id.select_video_time);
        holder.transView = (TextView) convertView
                .findViewById(R.id.select_video_trans);
        holder.checkBox = (CheckBox) convertView
                .findViewById(R.id.download_checkbox);

        // bindItemView reads this tag back to reach the row's views.
        convertView.setTag(holder);
        return convertView;
    }

    private void bindItemView(int position, View convertView) {
        SelectDownloadViewHolder holder = (SelectDownloadViewHolder) convertView.getTag();
        IMediaBean item = (IMediaBean) getItem(position);
        holder.media = item;
        // Any exception while setting title or duration replaces the title with a placeholder
        // string and is logged.
        try {
            holder.titleView.setText(item.getTitle());
            holder.timeView.setText("时长: " + TimeFormatUtil.formatDuration(item.getDurationInt()));
        } catch (Exception e) {
            holder.titleView.setText(R.string.downloaded_no_info_video);
            Logger.error(TAG, e.toString());
        }

        // Downloaded rows are always shown unchecked with a distinct checkbox background, whether
        // or not they are in selectedList.
        if (isDownloaded(item)) {
            holder.downloadedView.setVisibility(View.VISIBLE);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_no_border_downloaded);
            holder.titleView.setTextColor(Color.BLACK);
            holder.checkBox.setChecked(false);
            convertView.setBackgroundResource(R.color.bg_color);
        } else {
            holder.downloadedView.setVisibility(View.GONE);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_selector_audio_download);
            if (selectedList.contains(item)) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.text_green));
                holder.checkBox.setChecked(true);
            } else {
                holder.titleView.setTextColor(Color.BLACK);
                holder.checkBox.setChecked(false);
            }
            convertView.setBackgroundResource(R.color.white);
        }

        // The trans label is hidden when the item's pNumber is within the detail bean's play
        // count, e.g. a play count of 5 hides it for items 1 to 5 and shows it for item 6.
        if (detailBean.getPlayCount() >= item.getPNumber()) {
            holder.transView.setVisibility(View.GONE);
        } else {
            holder.transView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isDownloaded(IMediaBean bean) {
        // Linear scan over the downloaded infos, so each call costs one pass over that list.
        if (downloadedList != null) {
            for (VopenDbApi.DownloadInfo info : downloadedList) {
                if (info.pNumber == bean.getPNumber()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<VopenDbApi.DownloadInfo> getDownloadTasks() {
        List<VopenDbApi.DownloadInfo> taskList = new ArrayList<VopenDbApi.DownloadInfo>();
        // Builds one new DownloadInfo per selected media, in selection order, each marked as
        // waiting.
        for (IMediaBean bean : this.selectedList) {
            VopenDbApi.DownloadInfo info = new VopenDbApi.DownloadInfo();
            info.coursePlid = bean.getPid();
            info.pNumber = bean.getPNumber();
            info.courseName = bean.getTitle();
            // URL and size are filled only for media type 1; mediaType becomes 1 when the URL
            // contains .mp3, otherwise 2 when it contains .m4a, and otherwise keeps its default.
            if (this.detailBean.getMediaType() == 1) {
                info.downloadUrl = bean.getMediaUrl();
                info.totalSize = bean.getMediaSize();
                if (info.downloadUrl != null && info.downloadUrl.contains(".mp3")) {
                    info.mediaType = 1;
                } else if (info.downloadUrl != null && info.downloadUrl.contains(".m4a")) {
                    info.mediaType = 2;
                }
            }
            info.thumbnail = bean.getImgPath();
            info.status = VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING;
            // Entries whose URL is null or empty are dropped, so a selected item can yield no task
            // and the result can be shorter than the selection.
            if (!TextUtils.isEmpty(info.downloadUrl)) {
                taskList.add(info);
            }
        }
        return taskList;
    }

    public interface OnSelectCountChangedListener {
        public void onSelectCountChanged(int count);
    }
}
