/*
 * Lists the episodes of one detail bean, which can be a video course, an audio course or a plan,
 * so the user can pick which ones to download. Episodes whose number matches a download record are
 * drawn greyed out and kept out of the selection, and some locked items are greyed out as well.
 * Each change to the selection redraws the list and pushes the new count to the listener.
 * buildDownloadTasks then turns the picks into waiting download records, with the URL chosen by
 * media type and, for video, by the clarity string. setDetailData has to run before getItem or
 * selectAll, since both read detailBean without a null check; until then getCount returns 0.
 */
package com.netease.vopen.adapter;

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
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表选择 Adapter
 */
public class SelectDownloadListAdapter extends BaseAdapter {
    public final String TAG = "SelectDownloadListAdapter";
    private final LayoutInflater inflater;
    private Context context;
    private IDetailBean detailBean;
    /**
     * Download records passed in by setDetailData; isDownloaded reads only each record's pNumber.
     */
    private List<DownloadInfo> downloadedItems;

    /**
     * Picked episodes in pick order; buildDownloadTasks emits one record per entry, in this order.
     */
    private ArrayList<IMediaBean> selectedItems;

    public interface DownloadSelectionListener {
        public void onCountChanged(int count);
    }

    private DownloadSelectionListener selectCountListener;

    public SelectDownloadListAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadedItems = new ArrayList<DownloadInfo>();
        selectedItems = new ArrayList<IMediaBean>();
        // Video clarity starts as the HD resource string until setClarity changes it.
        this.clarity = context.getString(R.string.clearness_hd);
    }
    /**
     * buildDownloadTasks compares this with equals against the SD and HD resource strings; any
     * other non-null value takes the third branch.
     */
    private String clarity;

    /**
     * Copies the download records and swaps the detail bean; with preserveSelection true, picks
     * made against the previous bean stay selected and no count callback fires.
     */
    public void setDetailData(List<DownloadInfo> videos, IDetailBean iDetailBean, boolean preserveSelection) {
        downloadedItems.clear();
        downloadedItems.addAll(videos);
        detailBean = iDetailBean;

        Logger.debug(TAG, "课程数目:1" + " | " + "视频数目:" + downloadedItems.size());

        // Clearing reports a count of 0 to the listener before the list redraws.
        if (!preserveSelection) {
            selectedItems.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on the next buildDownloadTasks call; rows are not redrawn.
     */
    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public void addSelected(IMediaBean item) {
        // Downloaded episodes are skipped without notice, yet the list still redraws and the
        // listener still receives the count.
        if (!isDownloaded(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void removeSelected(IMediaBean item) {
        // Removing an entry that was not selected changes nothing but still redraws and notifies.
        selectedItems.remove(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * The media type picks the source list: 0 for videos, 1 for audio, anything else for plan
     * content. Already downloaded or already picked entries are skipped; for example, 10 videos
     * with 3 downloaded and 2 others picked end with 7 selected.
     */
    public void selectAll() {
        if (detailBean.getMediaType() == 0) {
            DetailBean videoDetailBean = (DetailBean) detailBean;
            for (IMediaBean item : videoDetailBean.videoList) {
                if (isDownloaded(item)) {
                    continue;
                }
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        } else if (detailBean.getMediaType() == 1) {
            AudioDetailBean audioDetailBean = (AudioDetailBean) detailBean;
            for (IMediaBean item : audioDetailBean.audioList) {
                if (isDownloaded(item)) {
                    continue;
                }
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        } else {
            // Any media type other than 0 and 1 has to come with a plan detail bean, or this cast
            // throws.
            PlanDetailBean planDetailBean = (PlanDetailBean) detailBean;
            for (IMediaBean item : planDetailBean.contentList) {
                if (item.getLockStatus() == 1) {// 可以下载
                    if (isDownloaded(item)) {
                        continue;
                    }
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public boolean isSelected(IMediaBean item) {
        return selectedItems.contains(item);
    }

    private void notifySelectionChanged() {
        if (selectCountListener != null) {
            selectCountListener.onCountChanged(selectedItems.size());
        }
    }

    public void setSelectCountListener(DownloadSelectionListener listener) {
        selectCountListener = listener;
    }

    @Override
    public int getCount() {
        // This is the bean's own content count, not a list size; getItem indexes the type's list
        // with every position below it, so the two have to agree.
        return detailBean == null ? 0 : detailBean.getContentCount();
    }

    public int getSelectableCount() {
        // Rows left to pick; for example, 12 episodes with 4 download records gives 8. Every
        // record counts, including null ones that isDownloaded skips.
        return getCount() - (downloadedItems == null ? 0 : downloadedItems.size());
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new rows are built here; a recycled view keeps its holder tag and is just rebound.
        if (view == null) {
            // create new view
            view = createViewHolder(parent, pos);
        }
        bindViewHolder(pos, view);
        return view;
    }

    /**
     * 创建 ViewHolder
     */
    private View createViewHolder(ViewGroup parent, int pos) {
        ViewHolder holder = new ViewHolder();
        // Inflated against the parent without attaching, so the row keeps the layout parameters of
        // the XML root.
        View view = inflater.inflate(R.layout.list_item_select_download, parent, false);
        holder.title = (TextView) view.findViewById(R.id.select_video_title);
        holder.downloadedLabel = (TextView) view.findViewById(R.id.select_downloaded);
        holder.timeLabel = (TextView) view.findViewById(R.id.select_video_time);
        holder.transLabel = (TextView) view.findViewById(R.id.select_video_trans);
        holder.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);

        view.setTag(holder);
        return view;
    }

    /**
     * 绑定 ViewHolder 对应 View
     */
    private void bindViewHolder(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

        IMediaBean selectVideoItem = (IMediaBean) getItem(position);//load bean
        holder.item = selectVideoItem;

        // Any exception from the bean getters or the formatting falls back to a fixed title and is
        // logged; the duration text is then left as it was.
        try {
            holder.title.setText(context.getString(R.string.download_item_videoindex, selectVideoItem.getPNumber())
                    + " " + selectVideoItem.getTitle());
            holder.timeLabel.setText(TimeFormatUtil.formatDuration(selectVideoItem.getDuration()));
        } catch (Exception e) {
            holder.title.setText(R.string.downloaded_no_info_video);
            Logger.error(TAG, e.toString());
        }

        // 显示选择状态
        holder.title.setTextColor(Color.BLACK);
        // Reset first, so a recycled row starts unchecked and black before one of the three states
        // below is applied.
        holder.checkBox.setChecked(false);
        // Three exclusive states: downloaded (label shown, greyed box and background), not allowed
        // (greyed the same way but no label), and selectable (white background, with a green title
        // and a tick when picked).
        if (isDownloaded(selectVideoItem)) {
            holder.downloadedLabel.setVisibility(View.VISIBLE);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_no_border_downloaded);
            view.setBackgroundResource(R.color.bg_color);
        } else if (selectVideoItem.getLocalFrom() == 3
                && selectVideoItem.getLockStatus() != 1) {
            // 试看课程不能下载
            holder.downloadedLabel.setVisibility(View.GONE);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_no_border_downloaded);
            view.setBackgroundResource(R.color.bg_color);
        } else {
            holder.downloadedLabel.setVisibility(View.GONE);
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_selector_no_border);
            // The selected state is read from the list on each bind, so ticks survive scrolling
            // and view reuse.
            if (selectedItems.contains(selectVideoItem)) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_green));
                holder.checkBox.setChecked(true);
            } else {
                holder.title.setTextColor(Color.BLACK);
                holder.checkBox.setChecked(false);
            }
            view.setBackgroundResource(R.color.white);
        }

        // 不需要做转码的这里要屏蔽掉
        if (detailBean.getPlayCount() >= selectVideoItem.getPNumber()) {
            // The label is hidden for episode numbers up to the bean's play count; with a play
            // count of 5, episode 5 hides it and episode 6 shows it.
            holder.transLabel.setVisibility(View.GONE);
        } else {
            holder.transLabel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public Object getItem(int i) {
        Object obj = null;

        // Same type mapping as selectAll: 1 for audio, 0 for video, anything else for plan
        // content; List.get throws for a position outside the list.
        if (detailBean.getMediaType() == 1) {// load bean
            obj = ((AudioDetailBean) detailBean).audioList.get(i);
        } else if (detailBean.getMediaType() == 0) {
            obj = ((DetailBean) detailBean).videoList.get(i);
        } else {
            obj = ((PlanDetailBean) detailBean).contentList.get(i);
        }

        return obj;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 用于 ViewHolder  显示状态，视频时间，视频名称
     */
    public static class ViewHolder {
        TextView downloadedLabel;// 是否已下载
        TextView title;// 视频名称
        TextView transLabel;// 是否已转码
        TextView timeLabel;// 视频时间
        CheckBox checkBox;// 显示是否选中
        /**
         * The bean last bound to this row, set on every bind.
         */
        public IMediaBean item;
    }

    /**
     * 判断是否已下载
     */
    private boolean isDownloaded(IMediaBean item) {
        // A linear scan that matches on pNumber alone, so two beans with the same number count as
        // the same episode; null records are skipped.
        if (downloadedItems != null) {
            for (DownloadInfo video : downloadedItems) {
                if (video == null) {
                    continue;
                }
                if (video.pNumber == item.getPNumber()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * build download tasks from selected items
     * 
     * @return the download task items
     */
    public List<DownloadInfo> buildDownloadTasks() {
        // Each selected bean becomes one record; the course id, number and title are shared, while
        // the URL, size and media type depend on the detail bean's type.
        List<DownloadInfo> vdds = new ArrayList<DownloadInfo>();
        DownloadInfo info;

        for (IMediaBean it : selectedItems) {
            info = new DownloadInfo();
            info.coursePlid = it.getPid();
            info.pNumber = it.getPNumber();
            info.courseName = it.getTitle();

            // Plan types 2 and 3 read URL and size from the content's media info and map to record
            // media types 3 and 4.
            if (detailBean.getMediaType() == 2 || detailBean.getMediaType() == 3) {
                PlanContentBean item = (PlanContentBean) it;
                info.downloadUrl = item.mediaInfo.mediaUrl;
                info.totalSize = item.mediaInfo.mediaSize;

                if (detailBean.getMediaType() == 2) {
                    info.mediaType = 3;
                } else {
                    info.mediaType = 4;
                }
            } else if (detailBean.getMediaType() == 1) {
                AudioBean audioBean = (AudioBean) it;
                info.downloadUrl = audioBean.mp3SdUrl;
                info.totalSize = audioBean.mp3SdSize;
                // The record type follows the extension found in the URL: .mp3 gives 1, .m4a gives
                // 2, and any other URL leaves mediaType unset here.
                if (info.downloadUrl.contains(".mp3")) {
                    info.mediaType = 1;
                } else if (info.downloadUrl.contains(".m4a")) {
                    info.mediaType = 2;
                }
            } else if (detailBean.getMediaType() == 0)  {
                VideoBean videoBean = (VideoBean) it;
                // For protoVersion below 2, the plain URL and size fields are copied into the
                // Orign fields, which are the only ones the clarity choice below reads; the copy
                // changes the selected bean itself.
                if (videoBean.protoVersion < 2) {
                    videoBean.mp4HdUrlOrign = videoBean.mp4HdUrl;
                    videoBean.mp4SdUrlOrign = videoBean.mp4SdUrl;
                    videoBean.mp4ShdUrlOrign = videoBean.mp4ShdUrl;
                    videoBean.mp4SdSizeOrign = videoBean.mp4SdSize;
                    videoBean.mp4HdSizeOrign = videoBean.mp4HdSize;
                    videoBean.mp4ShdSizeOrign = videoBean.mp4ShdSize;
                }

                // 根据用户选择的分辨率，下载对应分辨率的视频
                if (clarity.equals(context.getString(R.string.clearness_sd))) {// 流畅
                    Logger.debug(TAG, "下载流畅视频");
                    // The SD fallback order is SD, then HD, then SHD; the last is taken even when
                    // it is empty.
                    if (!TextUtils.isEmpty(videoBean.mp4SdUrlOrign)) {
                        info.downloadUrl = videoBean.mp4SdUrlOrign;
                        info.totalSize = videoBean.mp4SdSizeOrign;
                    } else if (!TextUtils.isEmpty(videoBean.mp4HdUrlOrign)){
                        info.downloadUrl = videoBean.mp4HdUrlOrign;
                        info.totalSize = videoBean.mp4HdSizeOrign;
                    } else {
                        info.downloadUrl = videoBean.mp4ShdUrlOrign;
                        info.totalSize = videoBean.mp4ShdSizeOrign;
                    }
                } else if (clarity.equals(context.getString(R.string.clearness_hd))) {// 标清
                    Logger.debug(TAG, "下载标清视频");
                    // HD falls back to SD before SHD; for example, a bean with only SHD and SD
                    // URLs downloads the SD one.
                    if (!TextUtils.isEmpty(videoBean.mp4HdUrlOrign)) {
                        info.downloadUrl = videoBean.mp4HdUrlOrign;
                        info.totalSize = videoBean.mp4HdSizeOrign;
                    } else if (!TextUtils.isEmpty(videoBean.mp4SdUrlOrign)){
                        info.downloadUrl = videoBean.mp4SdUrlOrign;
                        info.totalSize = videoBean.mp4SdSizeOrign;
                    } else {
                        info.downloadUrl = videoBean.mp4ShdUrlOrign;
                        info.totalSize = videoBean.mp4ShdSizeOrign;
                    }
                } else {// 高清
                    Logger.debug(TAG, "下载高清视频");
                    // Any other clarity prefers SHD, then HD, then SD.
                    if (!TextUtils.isEmpty(videoBean.mp4ShdUrlOrign)) {
                        info.downloadUrl = videoBean.mp4ShdUrlOrign;
                        info.totalSize = videoBean.mp4ShdSizeOrign;
                    } else if (!TextUtils.isEmpty(videoBean.mp4HdUrlOrign)){
                        info.downloadUrl = videoBean.mp4HdUrlOrign;
                        info.totalSize = videoBean.mp4HdSizeOrign;
                    } else {
                        info.downloadUrl = videoBean.mp4SdUrlOrign;
                        info.totalSize = videoBean.mp4SdSizeOrign;
                    }
                }
                // Every video record gets media type 0, whichever clarity was chosen.
                info.mediaType = 0;
            }

            info.thumbnail= it.getImgPath();
            // All records start in the waiting status.
            info.status = DownloadStatus.DOWNLOAD_WAITTING;
            vdds.add(info);
        }
        return vdds;
    }

}
