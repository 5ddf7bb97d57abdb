/*
 * Shows a course's media items as a checkbox list, tracks which items the user picks for download,
 * and turns that selection into download tasks. setData supplies the downloaded records and the
 * detail bean. The detail's media type (0 video, 1 audio, anything else plan content) decides
 * which list getItem reads and which cast every later step uses. selectAll, getItem, bindView and
 * buildDownloadTasks dereference detail without a null check, so setData must run before them.
 * Each selection change refreshes the rows and reports the new count to the listener.
 */
package com.netease.vopen.feature.download.select;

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
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDownloadListAdapter extends BaseAdapter {

    public final String TAG = "SelectDownloadListAdapter";
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Items are matched against these records by pNumber alone, through isDownloaded.
     */
    private List<DownloadDatabase.DownloadInfo> downloadedList; // 已经DOWNLOAD的
    private List<IMediaBean> selectedList;
    private IDetailBean detail;
    /**
     * Starts as the HD resource string; buildDownloadTasks compares it with equals against the sd
     * and hd strings, and any other value takes the shd branch.
     */
    private String clearness; //清晰度
    public SelectDownloadListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.downloadedList = new ArrayList<>();
        // Each single call on this list is synchronized by the wrapper.
        this.selectedList = Collections.synchronizedList(new ArrayList<>());
        this.clearness = this.context.getString(R.string.clearness_hd);
    }

    /**
     * When fromDownloadingList is true the current selection is kept as is, even if some of its
     * items now appear in the downloaded records; otherwise it is emptied and the listener
     * receives 0.
     */
    public void setData(List<DownloadDatabase.DownloadInfo> downloading, IDetailBean detail, boolean fromDownloadingList) {
        this.downloadedList.clear();
        this.downloadedList.addAll(downloading);
        this.detail = detail;

        UiLog.logDebug(TAG, "课程数目:" + 1 + " | 视频数目:" + downloadedList.size());
        if (!fromDownloadingList) {
            this.selectedList.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    public void setClearness(String clearness) {
        this.clearness = clearness;
    }

    /**
     * A downloaded bean is not added, but the rows and listener are still refreshed. There is no
     * contains check here as there is in selectAll, so adding the same bean twice stores it twice.
     */
    public void addSelected(IMediaBean bean) {
        if (!isDownloaded(bean)) {
            selectedList.add(bean);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void removeSelected(IMediaBean bean) {
        // List.remove uses the bean's equals and drops only the first match.
        selectedList.remove(bean);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelected() {
        selectedList.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void selectAll() {
        // Adds every not-yet-downloaded, not-yet-selected item of the current list; for plan
        // content only items with lock status 1 qualify, matching the rows bindView draws as
        // selectable.
        if (detail.getMediaType() == 0) {
            for (IMediaBean item : ((DetailBean) detail).videoList) {
                if (!isDownloaded(item) && !selectedList.contains(item))
                selectedList.add(item);
            }
        } else if (detail.getMediaType() == 1) {
            for (IMediaBean item : ((AudioDetailBean) detail).audioList) {
                if (!isDownloaded(item) && !selectedList.contains(item))
                    selectedList.add(item);
            }
        } else {
            for (IMediaBean contentBean : ((PlanDetailBean) detail).contentList) {
                if (contentBean.getLockStatus() == 1 && !isDownloaded(contentBean) && !selectedList.contains(contentBean))
                selectedList.add(contentBean);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    public boolean isSelected(IMediaBean bean) {
        // Membership uses the bean's equals, the same test bindView uses to tick the checkbox.
        if (selectedList.contains(bean)) {
            return true;
        } else {
            return false;
        }
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selectedList.size());
        }
    }

    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int count);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.listener = onSelectionChangedListener;
    }

    @Override
    public int getCount() {
        // The count comes from detail.getContentCount rather than from a list size, and is 0
        // before setData has supplied a detail.
        return detail == null ? 0 : detail.getContentCount();
    }

    public int getNotDownloadedCount() {
        // Subtracts one per downloaded record, so 20 items with 5 records gives 15.
        return getCount() - (downloadedList == null ? 0 : downloadedList.size());
    }

    @Override
    public Object getItem(int position) {
        // Type 1 reads audioList, type 0 videoList, and any other type is cast to PlanDetailBean,
        // mirroring selectAll.
        return (detail.getMediaType() == 1) ? ((AudioDetailBean) detail).audioList.get(position) :
                detail.getMediaType() == 0 ? ((DetailBean) detail).videoList.get(position) :
                ((PlanDetailBean) detail).contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their holder from createView; bindView then resets every piece of row
        // state.
        if (convertView == null) {
            convertView = createView(parent, position);
        }
        bindView(position, convertView);
        return convertView;
    }

    private View createView(ViewGroup parent, int position) {
        //创建ViewHolder
        ViewHolder2 vh = new ViewHolder2();

        //绑定布局
        View view = inflater.inflate(R.layout.list_item_select_download, parent, false);

        //找出view中的子视图
        vh.titleView = (TextView) view.findViewById(R.id.select_video_title);
        vh.downloadedView = (TextView) view.findViewById(R.id.select_downloaded);
        vh.timeView = (TextView) view.findViewById(R.id.select_video_time);
        vh.transView = (TextView) view.findViewById(R.id.select_video_trans);
        vh.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);

        // The holder is stored as the tag so bindView can read its child views back without
        // findViewById.
        view.setTag(vh);
        return view;
    }

    private void bindView(int position, View view) {

        ViewHolder2 vh = (ViewHolder2) view.getTag();
        IMediaBean bean = (IMediaBean) getItem(position);
        vh.item = bean;

        // If building the title or duration throws, the title shows a placeholder; if the throw
        // happens before the time line runs, the time view keeps whatever text the recycled row
        // held.
        try {
            vh.titleView.setText(context.getString(R.string.download_item_videoindex, bean.getPNumber()) + " " + bean.getTitle());
            vh.timeView.setText(TimeFormatUtil.formatDuration(bean.getDurationInt()));
        } catch (Exception e) {
            vh.titleView.setText(R.string.downloaded_no_info_video);
            UiLog.logError(TAG, e.toString());
        }

        // Reset first because a recycled row may still carry green text or a ticked box from
        // another position.
        vh.titleView.setTextColor(Color.BLACK);
        vh.checkBox.setChecked(false);
        // Three states: downloaded rows show the label on a grey background; plan items (localFrom
        // 3) whose lock status is not 1 look the same but without the label; all other rows are
        // selectable, and selected ones show green text and a ticked box.
        if (isDownloaded(bean)) {
            vh.downloadedView.setVisibility(View.VISIBLE);
            vh.checkBox.setBackgroundResource(R.drawable.checkbox_no_border_downloaded);
            view.setBackgroundResource(R.color.bg_color);
        } else if (bean.getLocalFrom() == 3 && bean.getLockStatus() != 1) {
            vh.downloadedView.setVisibility(View.GONE);
            vh.checkBox.setBackgroundResource(R.drawable.checkbox_no_border_downloaded);
            view.setBackgroundResource(R.color.bg_color);
        }
        else {
            vh.downloadedView.setVisibility(View.GONE);
            vh.checkBox.setBackgroundResource(R.drawable.checkbox_selector_no_border);
            if (selectedList.contains(bean)) {
                vh.titleView.setTextColor(context.getResources().getColor(R.color.text_green));
                vh.checkBox.setChecked(true);
            } else {
                vh.titleView.setTextColor(Color.BLACK);
                vh.checkBox.setChecked(false);
            }
            view.setBackgroundResource(R.color.white);
        }

        // The transView is shown only for items numbered past the detail's play count; with a play
        // count of 10, item 12 shows it and item 10 does not.
        if (detail.getPlayCount() >= bean.getPNumber()) {
            vh.transView.setVisibility(View.GONE);
        } else {
            vh.transView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan over the records for each call, skipping null entries; a null list counts as
     * nothing downloaded.
     */
    private boolean isDownloaded(IMediaBean bean) {
        if (downloadedList == null) {
            return false;
        }
        for (DownloadDatabase.DownloadInfo dm : downloadedList) {
            if (dm != null && dm.pNumber == bean.getPNumber()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one waiting task per selected item in selection order, skipping plan items that have
     * no mediaInfo.
     */
    public List<DownloadDatabase.DownloadTask> buildDownloadTasks() {

        List<DownloadDatabase.DownloadTask> tasks = new ArrayList<>();

        for (IMediaBean bean : selectedList) {

            DownloadDatabase.DownloadTask m = new DownloadDatabase.DownloadTask();
            m.mid = bean.getMid();
            m.pid = bean.getPid();
            m.pNumber = bean.getPNumber();
            m.title = bean.getTitle();

            // Plan media types 2 and 3 become task media types 3 and 4; the bean's mediaInfo
            // supplies the URL and size.
            if (detail.getMediaType() == 2 || detail.getMediaType() == 3) {
                PlanContentBean pcb = (PlanContentBean) bean;
                if (pcb != null && pcb.mediaInfo != null) {
                    m.url = pcb.mediaInfo.mediaUrl;
                    m.size = pcb.mediaInfo.mediaSize;
                    if (detail.getMediaType() == 2)
                        m.mediaType = 3;
                    else
                        m.mediaType = 4;
                } else
                    continue;
            } else if (detail.getMediaType() == 1) {
                // Audio always uses the SD mp3 URL and size; the task type is 1 for ".mp3", 2 for
                // ".m4a", and left unset for any other URL, including null.
                AudioBean ab = (AudioBean) bean;
                m.url = ab.mp3SdUrl;
                m.size = ab.mp3SdSize;
                if (m.url != null && m.url.contains(".mp3")) {
                    m.mediaType = 1;

                } else if (m.url != null && m.url.contains(".m4a")) {
                    m.mediaType = 2;
                }
            } else if (detail.getMediaType() == 0) {
                VideoBean vb = (VideoBean) bean;

                // For protoVersion below 2 the current URL and size fields are copied into the
                // Orign fields of the bean itself, because the quality choice below reads only the
                // Orign fields.
                if (vb.protoVersion < 2) {
                    vb.mp4HdUrlOrign = vb.mp4HdUrl;
                    vb.mp4SdUrlOrign = vb.mp4SdUrl;
                    vb.mp4ShdUrlOrign = vb.mp4ShdUrl;

                    vb.mp4SdSizeOrign = vb.mp4SdSize;
                    vb.mp4HdSizeOrign = vb.mp4HdSize;
                    vb.mp4ShdSizeOrign = vb.mp4ShdSize;
                }

                // Smooth quality tries SD, then HD, then SHD. For example, with an empty SD URL
                // and a set HD URL, the task gets the HD URL and size. The last fallback is taken
                // even when its URL is also empty.
                if (clearness.equals(context.getString(R.string.clearness_sd))) { //流畅
                    UiLog.logDebug(TAG, "下载流畅视频");
                    if (!TextUtils.isEmpty(vb.mp4SdUrlOrign)) {
                        m.url = vb.mp4SdUrlOrign;
                        m.size = vb.mp4SdSizeOrign;
                    } else if (!TextUtils.isEmpty(vb.mp4HdUrlOrign)) {
                        m.url = vb.mp4HdUrlOrign;
                        m.size = vb.mp4HdSizeOrign;
                    } else {
                        m.url = vb.mp4ShdUrlOrign;
                        m.size = vb.mp4ShdSizeOrign;
                    }
                } else if (clearness.equals(context.getString(R.string.clearness_hd))) {    //标清
                    UiLog.logDebug(TAG, "下载标清视频");
                    if (!TextUtils.isEmpty(vb.mp4HdUrlOrign)) {
                        m.url = vb.mp4HdUrlOrign;
                        m.size = vb.mp4HdSizeOrign;
                    } else if (!TextUtils.isEmpty(vb.mp4SdUrlOrign)) {
                        m.url = vb.mp4SdUrlOrign;
                        m.size = vb.mp4SdSizeOrign;
                    } else {
                        m.url = vb.mp4ShdUrlOrign;
                        m.size = vb.mp4ShdSizeOrign;
                    }
                } else {
                    UiLog.logDebug(TAG, "下载高清视频");
                    if (!TextUtils.isEmpty(vb.mp4ShdUrlOrign)) {
                        m.url = vb.mp4ShdUrlOrign;
                        m.size = vb.mp4ShdSizeOrign;
                    } else if (!TextUtils.isEmpty(vb.mp4HdUrlOrign)) {
                        m.url = vb.mp4HdUrlOrign;
                        m.size = vb.mp4HdSizeOrign;
                    } else {
                        m.url = vb.mp4SdUrlOrign;
                        m.size = vb.mp4SdSizeOrign;
                    }
                }
                // Every video task gets media type 0, whichever URL was chosen.
                m.mediaType = 0;
            }

            m.imgPath = bean.getImgPath();
            // Every built task starts in the waiting status.
            m.status = DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING;
            tasks.add(m);
        }

        return tasks;
    }


    /**
     * Holds a row's child views; item records the bean last bound to that row.
     */
    public static class ViewHolder2 {
        TextView titleView;
        TextView downloadedView;
        TextView transView;
        TextView timeView;
        CheckBox checkBox;
        public IMediaBean item;
    }
}
