/*
 * Shows in-progress downloads in a list, one row per item, with a cover, title, status icon, size
 * text, progress bar and an optional selection checkbox. setData regroups the incoming rows by
 * course and orders each course's rows by part number. getView then binds each row and pulls
 * course or audio details through a per-course cache. Selection is kept in a separate list that
 * the edit-mode checkboxes reflect, and changes to it are reported to the optional count listener.
 * updateProgress changes stored sizes in place without redrawing, so callers must refresh rows
 * themselves.
 */
package com.netease.vopen.adapter;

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
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.download.constants.DownloadConstants;
import com.netease.vopen.util.FileSizeFormatter;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.image.FrescoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadingCourseAdapter extends BaseAdapter {

    /**
     * Log tag for this adapter's debug and error output.
     */
    public final String tag = "DownloadingListAdapter";
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Flattened row list in display order; setData rebuilds it, and getCount, getItem and
     * getDetailBean index it directly.
     */
    private List<VopenDbApi.DownloadInfo> items;
    /**
     * Selected rows are matched with contains and remove, which rely on DownloadInfo's equals. The
     * list is kept apart from items so it can survive a data reload.
     */
    private ArrayList<VopenDbApi.DownloadInfo> selectedItems;
    /**
     * Course details keyed by coursePlid. A null lookup result is stored too, so each course is
     * looked up at most once for the adapter's lifetime.
     */
    private Map<String, IDetailBean> detailCache;
    /**
     * Decides during binding whether checkboxes are visible.
     */
    private boolean editMode;

    public DownloadingCourseAdapter(Context context, boolean editMode) {
        super();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editMode = editMode;
        this.items = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.detailCache = new HashMap<>();
    }

    public void setData(List<VopenDbApi.DownloadInfo> items, boolean resetSelectedItems) {
        // Cleared before regrouping, so the adapter shows only the rows passed in this call.
        this.items.clear();
        // LinkedHashMap keeps courses in the order their first row appears in the input.
        Map<String, List<VopenDbApi.DownloadInfo>> resMap = new LinkedHashMap<>();
        for (VopenDbApi.DownloadInfo dbItem : items) {
            if (!resMap.containsKey(dbItem.coursePlid)) {
                List<VopenDbApi.DownloadInfo> tmpList = new ArrayList<>();
                tmpList.add(dbItem);
                resMap.put(dbItem.coursePlid, tmpList);
                // The first row of a course starts its list; the insertion search below runs only
                // for later rows.
                continue;
            }

            List<VopenDbApi.DownloadInfo> tmpList = resMap.get(dbItem.coursePlid);
            // Finds the first stored row whose pNumber is not smaller and inserts before it,
            // keeping each course sorted ascending; equal pNumbers end up newest first. Example:
            // pNumbers arriving 3, 1, 2 give [3], then [1, 3] because 3 >= 1 stops at index 0,
            // then [1, 2, 3] because 3 >= 2 stops at index 1.
            int pos = 0;
            for (int i = 0; i < tmpList.size(); i++) {
                if (tmpList.get(i).pNumber >= dbItem.pNumber) {
                    break;
                }
                pos++;
            }
            tmpList.add(pos, dbItem);
        }

        Set<String> kSet = resMap.keySet();
        // Course groups are concatenated, so rows of one course are always adjacent.
        for (String key : kSet) {
            List<VopenDbApi.DownloadInfo> list = resMap.get(key);
            this.items.addAll(list);
        }
        Logger.debug(tag, "课程数目:" + resMap.size() + "| 视频数目:" + this.items.size());
        // With resetSelectedItems false, the selection is emptied and the listener is told zero;
        // with true, the previous selection is kept as is.
        if (!resetSelectedItems) {
            selectedItems.clear();
            notifyCountChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws only when the mode actually changes.
     */
    public void setEditMode(boolean mode) {
        if (editMode != mode) {
            editMode = mode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 下载进度刷新
     */
    public void updateProgress(String rowid, long downloadSize) {
        // Linear search by rowId; only the first matching row is updated, and nothing is redrawn
        // here.
        for (int i = 0; i < items.size(); i++) {
            VopenDbApi.DownloadInfo info = items.get(i);
            if (info.rowId.equals(rowid)) {
                info.downloadSize = downloadSize;
                break;
            }
        }
    }

    public void selectItem(VopenDbApi.DownloadInfo item) {
        // An item already selected is ignored, so repeated calls neither duplicate it nor fire the
        // listener.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
            notifyDataSetChanged();
            notifyCountChanged();
        }
    }

    public void deselectItem(VopenDbApi.DownloadInfo item) {
        // remove returns false for an unselected item, which skips both notifications.
        if (selectedItems.remove(item)) {
            notifyDataSetChanged();
            notifyCountChanged();
        }
    }

    /**
     * Notifies even when nothing was selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void selectAll() {
        // Adds every displayed row not yet selected. Previously selected rows that are no longer
        // in items stay selected.
        for (VopenDbApi.DownloadInfo item : items) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<VopenDbApi.DownloadInfo> getSelectedItems() {
        // Returns a copy, so callers can iterate or change it without altering the adapter's
        // selection.
        return new ArrayList<>(selectedItems);
    }

    public boolean isSelected(VopenDbApi.DownloadInfo item) {
        return selectedItems.contains(item);
    }

    /**
     * Sends the current selection size; does nothing while no listener is set.
     */
    private void notifyCountChanged() {
        if (countListener != null) {
            countListener.onCountChanged(selectedItems.size());
        }
    }

    public void setCountListener(OnCountChangedListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Same value as getCount.
     */
    public int getDataCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = convertView;
        // A recycled view already carries its ViewHolder2 tag from createItemView, so only new
        // views need inflating before binding.
        if (convertView == null) {
            convertView1 = createItemView(parent, position);
        }
        bindItemView(position, convertView1);
        return convertView1;
    }

    private View createItemView(ViewGroup parent, int position) {
        ViewHolder2 viewHolder = new ViewHolder2();
        View view = inflater.inflate(R.layout.list_item_course_downloading, parent, false);
        viewHolder.operationView = (ImageView) view.findViewById(R.id.download_operation);

        viewHolder.statusView = (TextView) view.findViewById(R.id.download_status);
        viewHolder.percentView = (TextView) view.findViewById(R.id.download_percent_text);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        viewHolder.coverView = (SimpleDraweeView) view.findViewById(R.id.downloading_liv);
        viewHolder.titleView = (TextView) view.findViewById(R.id.c_title);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
        viewHolder.speedView = (TextView) view.findViewById(R.id.download_speed);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.primary_icon);

        view.setTag(viewHolder);

        return view;
    }

    private void bindItemView(int position, View viewItem) {
        // Relies on the tag set in createItemView.
        ViewHolder2 viewHolder = (ViewHolder2) viewItem.getTag();

        // Comes from the per-course cache and is null for media types other than video, MP3 or
        // M4A.
        IDetailBean dbean = getDetailBean(position);
        VopenDbApi.DownloadInfo item = (VopenDbApi.DownloadInfo) getItem(position);

        // Keeps the bound item and its details on the holder, so code holding the view can reach
        // them.
        viewHolder.item = item;
        viewHolder.detailBean = dbean;

        // Any exception here, including one from a null detail bean, falls to the catch, which
        // shows the no-info title. Work after the failing call, such as loading the cover, is then
        // skipped.
        try {
            // Types 0 and 2 get the video icon and 1 and 3 the music icon; any other value leaves
            // whatever icon a recycled view already had.
            if (dbean.getMediaType() == 0) {
                viewHolder.iconView.setImageResource(R.drawable.rel_icon_video);
            } else if (dbean.getMediaType() == 1) {
                viewHolder.iconView.setImageResource(R.drawable.rel_icon_music);
            } else if (dbean.getMediaType() == 2) {
                viewHolder.iconView.setImageResource(R.drawable.rel_icon_video);
            } else if (dbean.getMediaType() == 3) {
                viewHolder.iconView.setImageResource(R.drawable.rel_icon_music);
            }
            // A course with one item shows just its name. Otherwise the part number is formatted
            // in front through download_item_videoindex, for example pNumber 3 followed by the
            // course name.
            if (dbean.getContentCount() == 1) {
                viewHolder.titleView.setText(item.courseName);
            } else {
                String title = context.getString(R.string.download_item_videoindex, item.pNumber) + " " + item.courseName;
                viewHolder.titleView.setText(title);
            }

            FrescoUtil.loadImageInto(item.thumbnail, viewHolder.coverView);


        } catch (Exception e) {
            viewHolder.titleView.setText(R.string.downloaded_no_info_video);
            Logger.error(tag, e.toString());
        }

        // A null status clears only the status text; the icon and visibilities keep their last
        // values.
        if (item.status == null) {
            viewHolder.statusView.setText("");
        } else {

            String statusText = "";
            int resID = 0;
            // Only the downloading state hides the status text and shows the speed view; every
            // other listed state does the reverse.
            switch (item.status) {
                case DOWNLOAD_WAITTING:
                    resID = R.drawable.download_status_wait;
                    statusText = context.getResources().getString(R.string.index_download_wait);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED:
                    resID = R.drawable.download_status_wait;
                    statusText = context.getResources().getString(R.string.index_download_wait);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_DOING:
                    resID = R.drawable.download_status_downloading;
                    statusText = context.getResources().getString(R.string.index_download_ing);
                    viewHolder.statusView.setVisibility(View.GONE);
                    viewHolder.speedView.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOAD_PAUSE:
                    resID = R.drawable.download_status_pause;
                    statusText = context.getResources().getString(R.string.index_download_pause);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME:
                    resID = R.drawable.download_status_error;
                    statusText = context.getResources().getString(R.string.index_download_error_not_enough_sdcard);
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.speedView.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_FAILED_VIDEO_ERROR:
                    // Fewer than three retries shows the retry icon and text, and three or more
                    // shows the error state. Example: retryNum 2 gives retry, and 3 gives error.
                    if (item.retryNum < 3) {
                        resID = R.drawable.download_status_retry;
                        statusText = context.getResources().getString(R.string.index_download_retry);
                    } else {
                        resID = R.drawable.download_status_error;
                        statusText = context.getResources().getString(R.string.index_down_error);
                    }
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                    viewHolder.speedView.setVisibility(View.GONE);
                    break;

                // Unlisted states leave statusText empty and resID at 0.
                default:
                    break;
            }

            viewHolder.statusView.setText(statusText);
            viewHolder.operationView.setImageResource(resID);
        }

        long contentLength = item.totalSize;
        long downLength = item.downloadSize;

        // Builds the text as downloaded size, a slash, then total size.
        String size1 = FileSizeFormatter.formatFileSize(downLength, 2, -1);
        String size2 = FileSizeFormatter.formatFileSize(contentLength, 2, -1);

        String size = size1 + "/" + size2;

        viewHolder.percentView.setTextColor(context.getResources().getColor(R.color.downloaded_size_color));
        viewHolder.percentView.setText(size);

        // Tags built from rowId plus a suffix give each row's size, speed and progress views
        // distinct tags.
        viewHolder.percentView.setTag(item.rowId + "size");
        viewHolder.speedView.setTag(item.rowId + "speed");

        // Both sizes are narrowed from long to int for the progress bar.
        viewHolder.progressBar.setMax(Long.valueOf(contentLength).intValue());
        viewHolder.progressBar.setProgress(Long.valueOf(downLength).intValue());

        viewHolder.progressBar.setTag(item.rowId + "pro");

        // Stores the row's item on its checkbox.
        viewHolder.checkBox.setTag(item);
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is recomputed from selectedItems on every bind, so a recycled row
            // never shows another row's selection.
            viewHolder.checkBox.setChecked(selectedItems.contains(item));
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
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

    private IDetailBean getDetailBean(int position) {
        // The cache key is the course id, so all rows of one course share a single detail bean.
        String coursePlid = items.get(position).coursePlid;
        IDetailBean dbean;
        if (detailCache.containsKey(coursePlid)) {
            dbean = detailCache.get(coursePlid);
        } else {
            DownloadConstants.DownloadType mType = items.get(position).getMediaType();
            // Video rows read course details, MP3 and M4A rows read audio details, and other types
            // get null.
            if (mType == DownloadConstants.DownloadType.VIDEO) {
                dbean = DbUtils.getCourseDetail(context, coursePlid);
            } else if (mType == DownloadConstants.DownloadType.MP3 || mType == DownloadConstants.DownloadType.M4A) {
                dbean = DbUtils.getAudioDetail(context, coursePlid);
            } else {
                dbean = null;
            }
            detailCache.put(coursePlid, dbean);
        }
        return dbean;
    }

    /**
     * Receives the selection size after each change to the selection.
     */
    public interface OnCountChangedListener {
        void onCountChanged(int selectedItems);
    }

    private OnCountChangedListener countListener;

    /**
     * Holds a row's child views plus the item and details last bound to it.
     */
    public static class ViewHolder2 {
        ImageView operationView;
        SimpleDraweeView coverView;
        TextView titleView;
        TextView statusView;
        TextView percentView;
        public TextView speedView;

        CheckBox checkBox;

        public ProgressBar progressBar;
        ImageView iconView;
        public VopenDbApi.DownloadInfo item;
        public IDetailBean detailBean;
    }


}
