/*
 * Backs a ListView of in-progress downloads. updateData regroups the flat records by plid, keeping
 * groups in first-seen order and sorting each group by pNumber, then flattens them into items.
 * getView reuses rows through a ViewHolder2 stored in the view tag, and bindView fills it from the
 * record plus details looked up by plid, with one lookup cached per plid in detailCache. In edit
 * mode each row shows a check box whose state comes from selectedItems, and every selection change
 * redraws the list and reports the new count to the SelectCountListener.
 */
package com.netease.vopen.feature.download.ing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadingListAdapter extends BaseAdapter{

    public final String TAG = "DownloadingListAdapter";

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Flattened rows in display order, rebuilt from scratch on each updateData call.
     */
    private List<DownloadDatabase.DownloadInfo> items;
    /**
     * Matched with contains and remove, so which record counts as selected follows
     * DownloadInfo.equals; the list survives updateData only when resetSelection is true.
     */
    private ArrayList<DownloadDatabase.DownloadInfo> selectedItems;
    /**
     * Filled lazily by getDetailBean, and a null result is cached too; nothing here empties the
     * map, so each plid is read from the database at most once per adapter.
     */
    private Map<String, IDetailBean> detailCache;
    private boolean editMode;
    private SelectCountListener listener;

    public interface SelectCountListener {
        void onCountChanged(int count);
    }

    public DownloadingListAdapter(Context context, boolean editMode) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editMode = editMode;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        detailCache = new HashMap<>();
    }

    /**
     * Rebuilds items from downloads. Example with (plid, pNumber) input A3, B1, A1, A2: group A is
     * created, then B, then A1 is inserted at 0 and A2 at 1, giving rows A1, A2, A3, B1.
     */
    public void updateData(List<DownloadDatabase.DownloadInfo> downloads, boolean resetSelection) {

        // Clearing first means the rows are exactly the new downloads; the input list is only
        // read.
        items.clear();

        // step 1, 根据记录里的索引，将课程、课程的每一集，按规则汇聚
        Map<String, List<DownloadDatabase.DownloadInfo>> groups = new LinkedHashMap<>();
        // LinkedHashMap keeps groups in the order their plid first appears, so a group for a new
        // plid goes after the existing ones.
        for (DownloadDatabase.DownloadInfo downloadInfo : downloads) {
            //如果是新的，则放在list最前面
            if (!groups.containsKey(downloadInfo.plid)) {
                // Inside this loop the local items names the group list and hides the field of the
                // same name.
                List<DownloadDatabase.DownloadInfo> items = new ArrayList<>();
                items.add(downloadInfo);
                groups.put(downloadInfo.plid, items);
                continue;
            }

            //否则插入在对应索引位置
            List<DownloadDatabase.DownloadInfo> items = groups.get(downloadInfo.plid);
            // Counts members with a smaller pNumber and stops at the first that is not, giving an
            // ascending insertion point; an equal pNumber puts the newcomer before the existing
            // one. Example: group [1, 3, 5] and pNumber 4 give position 2 and [1, 3, 4, 5].
            int position = 0;
            for (int i = 0; i < items.size(); i++) {
                DownloadDatabase.DownloadInfo item = items.get(i);
                if (item.pNumber < downloadInfo.pNumber) {
                    position++;
                } else {
                    break;
                }
            }
            items.add(position, downloadInfo);
        }

        // step 2, 归并为一维的链表
        for (String plid : groups.keySet()) {
            List<DownloadDatabase.DownloadInfo> groupItems = groups.get(plid);
            // Here items is the field again, since the loop's local lists are out of scope.
            items.addAll(groupItems);
        }

        UiLog.logInfo(TAG, "课程数目:" + groups.size() + "| 视频数目:" + items.size());

        //把以前重复的都去掉,如果只是更新，就不需要了
        if(!resetSelection){
            // Selection is cleared, and the listener told the count is 0, only when resetSelection
            // is false; with true, selected records stay even if they are no longer rows.
            selectedItems.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws only on a real change, since bindView reads editMode to show or hide the check
     * boxes.
     */
    public void setEditMode(boolean editMode) {
        if(this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * createItemView stores the ViewHolder2 in the view tag, which bindView reads back for both
     * new and recycled views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = createItemView(parent, position);

        bindView(position, convertView);

        return convertView;
    }

    /**
     * Besides the view references, holds the record and detail last bound to this row; bindView
     * overwrites both on every reuse.
     */
    public static class ViewHolder2 {

        public DownloadDatabase.DownloadInfo task;
        public IDetailBean detail;

        SimpleDraweeView coverView;
        CheckBox checkBox;
        ImageView operationView;
        TextView statusView;
        TextView percentView;
        TextView titleView;
        public TextView speedView;
        ImageView typeIcon;

        public ProgressBar progressBar;
    }

    private View createItemView(ViewGroup parent, int position) {
        ViewHolder2 holder = new ViewHolder2();
        View view = inflater.inflate(R.layout.list_item_course_downloading, parent, false);
        holder.operationView = (ImageView) view.findViewById(R.id.download_operation);
        holder.statusView = (TextView) view.findViewById(R.id.download_status);
        holder.percentView = (TextView) view.findViewById(R.id.download_percent_text);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        holder.coverView = (SimpleDraweeView) view.findViewById(R.id.downloading_liv);
        holder.titleView = (TextView) view.findViewById(R.id.c_title);
        holder.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
        holder.speedView = (TextView) view.findViewById(R.id.download_speed);
        holder.typeIcon = (ImageView) view.findViewById(R.id.primary_icon);

        view.setTag(holder);
        return view;
    }

    /**
     * Fills a row in order: type icon and title from the details, then status text and icon, then
     * size text, progress bar and check box.
     */
    private void bindView(int position, View view) {
        ViewHolder2 holder = (ViewHolder2) view.getTag();

        // Cached per plid, so rows of one course share one lookup; getDetailFromDb below is not
        // cached and queries on every bind.
        IDetailBean detailBean = getDetailBean(position);//详情页
        final IDetailBean detailBeanDb = getDetailFromDb(position);

        DownloadDatabase.DownloadInfo task = (DownloadDatabase.DownloadInfo) getItem(position);
        holder.task = task;

        holder.detail = detailBean;
        // A null detailBean or detailBeanDb throws inside this block, and the catch then shows the
        // no-info title; the cover image is not loaded in that case.
        try {
            // Types 0 and 2 get the video icon and 1 and 3 the music icon; any other value keeps
            // the icon from this view's previous bind.
            if (detailBean.getMediaType() == 0) {
                holder.typeIcon.setImageResource(R.drawable.rel_icon_video);
            } else if (detailBean.getMediaType() == 1) {
                holder.typeIcon.setImageResource(R.drawable.rel_icon_music);
            } else if (detailBean.getMediaType() == 2) {
                holder.typeIcon.setImageResource(R.drawable.rel_icon_video);
            } else if (detailBean.getMediaType() == 3) {
                holder.typeIcon.setImageResource(R.drawable.rel_icon_music);
            }

            // index is the 1-based position of the task's pNumber in the content list, or 0 if
            // absent. Example: pNumbers [2, 5, 7] and task pNumber 5 give index 2.
            int index = 0;
            List<IMediaBean> mediaBeanList = detailBeanDb.getContentList();
            if (mediaBeanList != null) {
                for (IMediaBean mediaBean : mediaBeanList) {
                    if (mediaBean.getPNumber() == task.pNumber) {
                        index = mediaBeanList.indexOf(mediaBean) + 1;
                        break;
                    }
                }

                // A course with a single item shows the bare title; otherwise the title gets the
                // formatted index as a prefix.
                if (detailBean.getContentCount() == 1) {
                    holder.titleView.setText(task.title);
                } else {
                    holder.titleView.setText(context.getString(R.string.download_item_videoindex, index) + " " + task.title);
                }

            } else {
                if (detailBean.getContentCount() == 1) {
                    holder.titleView.setText(task.title);
                } else {
                    // Without a content list the raw pNumber is shown as the position.
                    holder.titleView.setText(context.getString(R.string.download_item_videoindex, task.pNumber) + " " + task.title);
                }
            }
            ImageLoader.loadImage(holder.coverView, task.imgPath);
        } catch (Exception e) {
            holder.titleView.setText(R.string.downloaded_no_info_video);
            UiLog.logDebug(TAG, e.toString());
        }

        // A null status only blanks the text; the operation icon and view visibility keep what the
        // recycled view last had.
        if (task.status == null) {
            holder.statusView.setText("");
        } else {
            String statusStr = "";
            // Default icon, kept by the not-enough-space case and by video errors after 3 retries.
            int resId = R.drawable.download_status_error;
            switch (task.status) {
                case DOWNLOAD_WAITTING:
                    statusStr = context.getResources().getString(R.string.index_download_wait);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                    resId = R.drawable.download_status_wait;
                    break;
                case DOWNLOAD_DOING:
                    statusStr = context.getResources().getString(R.string.index_download_ing);
                    resId = R.drawable.download_status_downloading;
                    holder.statusView.setVisibility(View.GONE);
                    holder.speedView.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOAD_PAUSE:
                    statusStr = context.getResources().getString(R.string.index_download_pause);
                    resId = R.drawable.download_status_pause;
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                    break;
                // A failed download is shown with the same text and icon as a waiting one.
                case DOWNLOAD_FAILED:
                    statusStr = context.getResources().getString(R.string.index_download_wait);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                    resId = R.drawable.download_status_wait;
                    break;
                case DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME:
                    statusStr = context.getResources().getString(R.string.index_download_error_not_enough_sdcard);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED_VIDEO_ERROR:
                    // Fewer than 3 retries shows the retry text and icon; 3 or more shows the
                    // error text with the default icon.
                    if (task.retryNum < 3) {
                        statusStr = context.getResources().getString(R.string.index_download_retry);
                        resId = R.drawable.download_status_retry;
                    } else {
                        statusStr = context.getResources().getString(R.string.index_down_error);
                    }
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.speedView.setVisibility(View.GONE);
                    break;
                // Any other status gets resource id 0 and an empty status text.
                default:
                    resId = 0;
                    break;
            }

            holder.statusView.setText(statusStr);
            holder.operationView.setImageResource(resId);
        }

        //set progress
        long totalSize = task.totalSize;
        long progress = task.downloadedSize;
        // Shows the downloaded size and total size, each formatted, joined by a slash.
        String progressStr = FileSizeUtil.formatSize(progress, 2, -1)
                + "/" + FileSizeUtil.formatSize(totalSize, 2, -1);

        holder.percentView.setTextColor(context.getResources().getColor(R.color.downloaded_size_color));
        holder.percentView.setText(progressStr);
        // Tags built from the task id plus a suffix let a caller find these views with
        // findViewWithTag and update them without a full rebind.
        holder.percentView.setTag(task.id + "size");
        holder.speedView.setTag(task.id + "speed");

        // intValue keeps only the low 32 bits, so the bar tracks sizes correctly only up to
        // Integer.MAX_VALUE.
        holder.progressBar.setMax(Long.valueOf(totalSize).intValue());
        holder.progressBar.setProgress(Long.valueOf(progress).intValue());
        holder.progressBar.setTag(task.id + "pro");

        holder.checkBox.setTag(task);

        if(editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is set on every bind because a recycled view keeps the previous
            // row's state.
            holder.checkBox.setChecked(selectedItems.contains(task));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the model, for the first matching task, without notifyDataSetChanged; an
     * unknown id changes nothing. Every info.id must be non-null.
     */
    public void updateDownloadedSize(String taskId, long downloaded) {
        for(int i = 0; i < items.size(); i++) {
            DownloadDatabase.DownloadInfo info = items.get(i);
            if(info.id.equals(taskId)) {
                info.downloadedSize = downloaded;
                break;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Picks the loader by download type: VIDEO reads course detail, MP3 and M4A read audio detail,
     * and any other type stores null.
     */
    private IDetailBean getDetailBean(int position) {
        IDetailBean detail;

        String plid = items.get(position).plid;

        if (detailCache.containsKey(plid)) {
            detail = detailCache.get(plid);

        } else {
            DownloadConstants.DownloadType downloadType = items.get(position).getDownloadType();

            if (downloadType == DownloadConstants.DownloadType.VIDEO) {
                detail = DbUtils.getCourseDetail(context, plid);

            } else if (downloadType == DownloadConstants.DownloadType.MP3 || downloadType == DownloadConstants.DownloadType.M4A) {
                detail = DbUtils.getAudioDetail(context, plid);

            } else {
                detail = null;
            }
            detailCache.put(plid, detail);
        }
        return detail;
    }

    private IDetailBean getDetailFromDb(int position) {
        return DbUtils.getPlanDetail(context, items.get(position).plid);
    }

    /**
     * An already selected task causes no redraw and no listener call.
     */
    public void selectItem(DownloadDatabase.DownloadInfo task) {
        if(!selectedItems.contains(task)) {
            selectedItems.add(task);
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    public void deselectItem(DownloadDatabase.DownloadInfo task) {
        // remove returns false for an unselected task, which skips both notifications.
        if(selectedItems.remove(task)) {
            notifyDataSetChanged();
            notifySelectionChanged();
        }
    }

    /**
     * Notifies even when nothing was selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Adds each row not yet selected; selected records that are no longer rows stay selected.
     */
    public void selectAll() {
        for(DownloadDatabase.DownloadInfo task : items) {
            if(!selectedItems.contains(task)) {
                selectedItems.add(task);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<DownloadDatabase.DownloadInfo> getSelectedItems() {
        // Returns a copy, so callers may change or iterate it while the selection changes.
        return new ArrayList<>(selectedItems);
    }

    public boolean isSelected(DownloadDatabase.DownloadInfo task) {
        return selectedItems.contains(task);
    }

    /**
     * Reports the size after the change and does nothing until setSelectCountListener has been
     * called.
     */
    private void notifySelectionChanged() {
        if(listener != null) {
            listener.onCountChanged(selectedItems.size());
        }
    }

    public void setSelectCountListener(SelectCountListener listener) {
        this.listener = listener;
    }

}
