/*
 * Shows the downloaded episodes of one course as list rows, and keeps a selection set for batch
 * actions. updateData replaces the row data, and selection and edit-mode calls change state and
 * redraw the list. For each row, bindViewHolder finds the media entry in the course detail whose
 * episode number matches the DownloadInfo. It then fills the title, cover, size and play-progress
 * text, with the lookup and progress source depending on the detail's media type. When the host is
 * DownloadedActivity, the fragment's exposure tracker is told before the data is replaced and
 * again before the list is notified.
 */
package com.netease.vopen.feature.download.done;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadedListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private IDetailBean detailBean;
    /**
     * Parallel to courses: rebuilt in updateData with one DownloadItem per DownloadInfo, in the
     * same order, and handed out through getDetailList for exposure tracking.
     */
    private List<DownloadItem> details;
    private List<DownloadDatabase.DownloadInfo> courses;
    /**
     * Holds DownloadInfo references from courses; membership checks use List.contains and
     * List.remove, so they follow DownloadInfo's equals.
     */
    private ArrayList<DownloadDatabase.DownloadInfo> selectedItems;
    private SelectionCountListener countListener;
    public final String logTag = "CourseDownloadedListAdapter";
    private boolean editMode;

    private int imageWidth;
    private int imageHeight;
    private ImageSpan videoIcon, audioIcon;

    /**
     * showAll sets the initial edit mode, so rows show their checkboxes from the first bind when
     * it is true.
     */
    public CourseDownloadedListAdapter(Context context, IDetailBean detailBean, boolean showAll) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editMode = showAll;
        courses = new ArrayList<>();
        details = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.detailBean = detailBean;
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.course_list_image_width);
        imageHeight = this.context.getResources().getDimensionPixelSize(R.dimen.course_list_image_height);

        // 构建文字前面的icon
        int iconSize = DeviceUtil.dpToPx(context, 12);
        Drawable videoDrawable = context.getResources().getDrawable(R.drawable.rel_icon_video);
        Drawable audioDrawable = context.getResources().getDrawable(R.drawable.rel_icon_music);
        // ImageSpan draws the drawable at its bounds, so both icons are sized here to a 12dp
        // square before being wrapped.
        videoDrawable.setBounds(0, 0, iconSize, iconSize);
        audioDrawable.setBounds(0, 0, iconSize, iconSize);
        // One span instance per icon is shared by every row title built in bindViewHolder.
        videoIcon = new ImageSpan(videoDrawable, ImageSpan.ALIGN_BASELINE);
        audioIcon = new ImageSpan(audioDrawable, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Order matters here: the tracker is told the old rows are hidden before the lists are
     * cleared, and beforeDataSetChanged runs after the new lists are in place but before
     * notifyDataSetChanged.
     */
    public void updateData(List<DownloadDatabase.DownloadInfo> list, boolean keepSelection) {
        if (context instanceof DownloadedActivity) {
            CourseDownloadedFrag frag = ((DownloadedActivity) context).getCourseDownloadedFrag();
            if (frag != null) {
                ListViewEvTracker<DownloadItem> tracker = frag.getExposureTracker();
                if (tracker != null) {
                    tracker.onHidden();
                }
            }
        }
        details.clear();
        courses.clear();
        courses.addAll(list);
        // Each DownloadItem only carries the refresh time; for example, a list of 3 infos yields 3
        // fresh items stamped with the same millisecond clock reading taken in turn.
        for (int i = 0; i < list.size(); i++) {
            DownloadItem item = new DownloadItem();
            item.setEVRefreshTime(System.currentTimeMillis());
            details.add(item);
        }

        UiLog.logInfo(logTag, "课程数目:1 | 视频数目:" + courses.size());
        // With keepSelection true the previous selection is left as is and the listener is not
        // called, even if some selected infos are absent from the new list.
        if (!keepSelection) {
            selectedItems.clear();
            notifySelectionChanged();
        }
        if (context instanceof DownloadedActivity) {
            CourseDownloadedFrag frag = ((DownloadedActivity) context).getCourseDownloadedFrag();
            if (frag != null) {
                ListViewEvTracker<DownloadItem> tracker = frag.getExposureTracker();
                if (tracker != null) {
                    tracker.beforeDataSetChanged();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws only on an actual change, since edit mode only affects checkbox visibility and
     * checked state in bindViewHolder.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public List<DownloadItem> getDetailList() {
        return details;
    }

    public void selectItem(DownloadDatabase.DownloadInfo item) {
        selectedItems.add(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to item; an item not in the set leaves it
     * unchanged, but both notifications still fire.
     */
    public void deselectItem(DownloadDatabase.DownloadInfo item) {
        selectedItems.remove(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * The contains check keeps selectAll from adding an info that is already selected, so calling
     * it twice leaves the count at courses.size().
     */
    public void selectAll() {
        for (DownloadDatabase.DownloadInfo item : courses) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Implemented by the host to receive the selection size after every select, deselect, clear,
     * selectAll and non-keeping updateData.
     */
    public interface SelectionCountListener {
        void onSelectionCountChanged(int count);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<DownloadDatabase.DownloadInfo> getSelectedItems() {
        // Returns a new list, so callers can iterate or modify it while the adapter's selection
        // keeps changing.
        return new ArrayList<>(selectedItems);
    }

    public boolean isSelected(DownloadDatabase.DownloadInfo item) {
        return selectedItems.contains(item);
    }

    private void notifySelectionChanged() {
        if (countListener != null) {
            countListener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public void setCountListener(SelectionCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only stable until the next updateData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its ViewHolder2 tag, so only new rows are inflated;
        // every field is then reset in bindViewHolder.
        if (convertView == null) {
            convertView = createViewHolder(parent, position);
        }
        bindViewHolder(position, convertView);

        return convertView;
    }

    private View createViewHolder(ViewGroup parent, final int position) {
        ViewHolder2 holder = new ViewHolder2();
        View convertView = inflater.inflate(R.layout.list_item_course_downloaded, parent, false);
        holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.primary_iv);
        holder.videoSetTag = convertView.findViewById(R.id.video_set_icon_tag);
        holder.titleView = (TextView) convertView.findViewById(R.id.c_title);
        holder.videoListLayout = (LinearLayout) convertView.findViewById(R.id.ll_downloaded_vlist);
        holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.ll_downloaded_video);
        holder.selectSizeView = (TextView) convertView.findViewById(R.id.c_select_size);
        holder.recordTimeView = (TextView) convertView.findViewById(R.id.c_record_time);
        holder.recordTimeDivider = convertView.findViewById(R.id.c_record_time_divier);
        holder.courseNumView = (TextView) convertView.findViewById(R.id.c_course_num);
        holder.downloadedNumView = (TextView) convertView.findViewById(R.id.c_downloaded_num);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.download_checkbox);
        holder.redPoint = convertView.findViewById(R.id.red_point);
        holder.typeIcon = (ImageView) convertView.findViewById(R.id.primary_icon);
        holder.durationView = (TextView) convertView.findViewById(R.id.tv_media_duration);
        convertView.setTag(holder);
        return convertView;
    }

    private void bindViewHolder(final int position, View convertView) {
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        DownloadDatabase.DownloadInfo downloadInfo = (DownloadDatabase.DownloadInfo) getItem(position);
        holder.item = downloadInfo;

        // Recycled rows can come from any earlier bind, so these layout visibilities are reset on
        // every bind.
        holder.videoListLayout.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.VISIBLE);
        holder.videoSetTag.setVisibility(View.GONE);

        // Every branch ends with douMedaInfo set to the entry whose getPNumber equals
        // downloadInfo.pNumber, plus the size text and progress text used after the branches.
        try {
            List<? extends IMediaBean> list = null;
            IMediaBean douMedaInfo = null;
            String strSize = "";
            String recordStr = "";
            if (detailBean.getMediaType() == 0) {
                // 单个视频
                list = ((DetailBean) detailBean).getVideoList();

                for (IMediaBean dbean : list) {
                    if (dbean.getPNumber() == downloadInfo.pNumber) {
                        douMedaInfo = dbean;
                        break;
                    }
                }
                // The title starts with two spaces; the span below covers only index 0, so the
                // first space is drawn as the icon and the second remains as a gap before the
                // label.
                SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, douMedaInfo.getPNumber()) + " " + douMedaInfo.getTitle());
                // 在文字最开头加icon
                spanTitle.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(spanTitle);

                // Video progress comes from DbUtils, while the audio branches read AudioRecordDao;
                // with no record the progress is described from position 0.
                DownloadDatabase.PlayRecord record = DbUtils.getPlayProgress(context, douMedaInfo.getPid(), douMedaInfo.getPNumber());
                int playPosition = 0;
                if (record != null) {
                    playPosition = record.playPosition;
                }
                // Video branches pass -1 as the last formatSize argument, and the audio branches
                // pass 5.
                strSize = FileSizeUtil.formatSize(downloadInfo.totalSize, 2, -1);

                recordStr = TimeFormatUtil.describeWatchProgress(douMedaInfo.getDurationInt(), playPosition, 0);

                holder.recordTimeView.setVisibility(View.VISIBLE);
                holder.recordTimeDivider.setVisibility(View.VISIBLE);

            } else if (detailBean.getMediaType() == 1) {
                // 单个免费音频
                list = detailBean.getContentList();
                for (IMediaBean dbean : list) {
                    if (dbean.getPNumber() == downloadInfo.pNumber) {
                        douMedaInfo = dbean;
                        break;
                    }
                }
                SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, douMedaInfo.getPNumber()) + " " + douMedaInfo.getTitle());
                // 在文字最开头加icon
                spanTitle.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(spanTitle);

                int playPosition = 0;
                DownloadDatabase.PlayRecord record = AudioRecordDao.getRecord(context, douMedaInfo.getPid(), douMedaInfo.getPNumber());
                if (record != null) {
                    playPosition = record.playPosition;
                }
                strSize = FileSizeUtil.formatSize(downloadInfo.totalSize, 2, 5);
                // The final argument to describeWatchProgress is 0 in the video branches and 1 in
                // the audio branches.
                recordStr = TimeFormatUtil.describeWatchProgress(douMedaInfo.getDurationInt(), playPosition, 1);
                UiLog.logInfo(logTag, "free audio: strSize = " + strSize + " playPosition = " + playPosition + " recordStr = " + recordStr);

                holder.recordTimeView.setVisibility(View.VISIBLE);
                holder.recordTimeDivider.setVisibility(View.VISIBLE);

            } else if (detailBean.getMediaType() == 3) {
                // 音频列表中的每一项
                list = detailBean.getContentList();
                if (list != null) {
                    for (IMediaBean dbean : list) {
                        if (dbean.getPNumber() == downloadInfo.pNumber) {
                            douMedaInfo = dbean;
                            // List types label the row by its 1-based position in the content list
                            // rather than by episode number: a match at index 4 gives pos 5.
                            int pos = list.indexOf(douMedaInfo);
                            pos++;
                            SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, pos) + " " + douMedaInfo.getTitle());
                            // 在文字最开头加icon
                            spanTitle.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.titleView.setText(spanTitle);
                            break;
                        }
                    }
                } else {
                    SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, douMedaInfo.getPNumber()) + " " + douMedaInfo.getTitle());
                    // 在文字最开头加icon
                    spanTitle.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.titleView.setText(spanTitle);
                }

                int playPosition = 0;
                DownloadDatabase.PlayRecord record = AudioRecordDao.getRecord(context, douMedaInfo.getPid(), douMedaInfo.getPNumber());
                if (record != null) {
                    playPosition = record.playPosition;
                }
                strSize = FileSizeUtil.formatSize(downloadInfo.totalSize, 2, 5);
                recordStr = TimeFormatUtil.describeWatchProgress(douMedaInfo.getDurationInt(), playPosition, 1);

                // The list types hide the progress text and its divider, though the text is still
                // computed and set below.
                holder.recordTimeView.setVisibility(View.GONE);
                holder.recordTimeDivider.setVisibility(View.GONE);

            } else if (detailBean.getMediaType() == 2) {
                // 视频列表中的每一项
                list = detailBean.getContentList();
                if (list != null) {
                    for (IMediaBean dbean : list) {
                        if (dbean.getPNumber() == downloadInfo.pNumber) {
                            douMedaInfo = dbean;
                            int pos = list.indexOf(douMedaInfo);
                            pos++;
                            SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, pos) + " " + douMedaInfo.getTitle());
                            // 在文字最开头加icon
                            spanTitle.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.titleView.setText(spanTitle);
                            break;
                        }
                    }
                } else {
                    SpannableString spanTitle = new SpannableString("  " + context.getString(R.string.download_item_videoindex, douMedaInfo.getPNumber()) + " " + douMedaInfo.getTitle());
                    // 在文字最开头加icon
                    spanTitle.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.titleView.setText(spanTitle);
                }

                DownloadDatabase.PlayRecord record = DbUtils.getPlayProgress(context, douMedaInfo.getPid(), douMedaInfo.getPNumber());
                int playPosition = 0;
                if (record != null) {
                    playPosition = record.playPosition;
                }
                strSize = FileSizeUtil.formatSize(downloadInfo.totalSize, 2, -1);

                recordStr = TimeFormatUtil.describeWatchProgress(douMedaInfo.getDurationInt(), playPosition, 0);

                holder.recordTimeView.setVisibility(View.GONE);
                holder.recordTimeDivider.setVisibility(View.GONE);

            }

            // These shared steps run after any branch and read douMedaInfo, so a branch that
            // leaves it null ends in the catch block.
            holder.durationView.setText(TimeUtil.formatDurationSec(douMedaInfo.getDurationInt()));
            ImageLoader.loadImage(holder.coverImage, douMedaInfo.getImgPath(), imageWidth, imageHeight);
            holder.selectSizeView.setText(strSize);
            // A progress text beginning with that character gets green text and the red dot; any
            // other text is gray with the dot hidden, so a recycled row never keeps an old dot.
            if (recordStr.startsWith("未")) {
                holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.text_green));
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.gray));
                holder.redPoint.setVisibility(View.GONE);
            }
            holder.recordTimeView.setText(recordStr);
        } catch (Exception e) {
            // Any failure while binding lands here and clears the title, cover, size, progress and
            // duration, so the row does not show the previous occupant's data.
            holder.titleView.setText(R.string.downloaded_no_info_video);
            holder.coverImage.setController(null);
            holder.selectSizeView.setText("");
            holder.recordTimeView.setText("");
            holder.durationView.setText("");
            holder.redPoint.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The checkbox carries its row's DownloadInfo, and its checked state is re-read from the
        // selection on every bind because checkboxes are recycled with the row.
        holder.checkBox.setTag(downloadInfo);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedItems.contains(downloadInfo));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }


    /**
     * Cached child views for one row, stored as the row's tag; item is replaced on every bind with
     * the DownloadInfo shown.
     */
    public static class ViewHolder2 {
        public DownloadDatabase.DownloadInfo item;
        SimpleDraweeView coverImage;
        ImageView typeIcon;
        TextView durationView;
        View videoSetTag;
        TextView titleView;
        LinearLayout videoListLayout;
        LinearLayout videoLayout;
        TextView selectSizeView;
        TextView recordTimeView;
        View recordTimeDivider;
        TextView courseNumView;
        TextView downloadedNumView;
        CheckBox checkBox;
        View redPoint;
    }
}
