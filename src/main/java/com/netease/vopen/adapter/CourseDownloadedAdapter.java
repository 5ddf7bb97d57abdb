/*
 * Lists the downloaded episodes of one course and lets the user select them in an edit mode.
 * setItems copies the download records into the adapter, and each row is matched against the
 * course detail by episode number to fill its title, icon, cover, size, duration and watch
 * progress. Selection is held in a separate list that the select and clear methods change; each
 * change redraws the rows and reports the new count to the registered listener. Edit mode only
 * decides whether rows show a checkbox reflecting that selection.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.PlayPosition;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.FileSizeFormatter;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseDownloadedAdapter extends BaseAdapter {
    /**
     * Tag for the debug log written in setItems.
     */
    public final String logTag = "CourseDownloadedListAdapter";
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Rows shown, in order; replaced as a whole by setItems.
     */
    private List<DownloadInfo> allItems;
    /**
     * Entries are matched by equals through contains and remove, and may include items no longer
     * in allItems when setItems keeps the selection.
     */
    private ArrayList<DownloadInfo> selectedItems;
    private IDetailBean detail;
    private boolean editMode;
    private int imageWidth;
    private int imageHeight;
    private SelectionCountListener selectionListener;
    /**
     * One span instance per media kind is shared by every row title of that kind.
     */
    private ImageSpan videoIcon, audioIcon;

    public CourseDownloadedAdapter(Context context, IDetailBean detail, boolean isEdit) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editMode = isEdit;
        this.allItems = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.detail = detail;
        // Cover size comes from the same dimension resources that CourseListAdapter uses.
        this.imageWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_width);
        this.imageHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_height);

        // Each icon is bounded to a 12dp square because an ImageSpan draws its drawable at the
        // drawable's bounds.
        int iconSize = DeviceUtil.dpToPx(context, 12);
        Drawable drawableVideo = context.getResources().getDrawable(R.drawable.rel_icon_video);
        Drawable drawableAudio = context.getResources().getDrawable(R.drawable.rel_icon_music);
        drawableVideo.setBounds(0, 0, iconSize, iconSize);
        drawableAudio.setBounds(0, 0, iconSize, iconSize);
        videoIcon = new ImageSpan(drawableVideo, ImageSpan.ALIGN_BASELINE);
        audioIcon = new ImageSpan(drawableAudio, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the adapter
     * until setItems runs again. With keepSelection false the selection is emptied and the
     * listener told before rows are redrawn.
     */
    public void setItems(List<DownloadInfo> items, boolean keepSelection) {
        allItems.clear();
        allItems.addAll(items);

        Logger.debug(logTag, "课程数目:1 | 视频数目:" + allItems.size());

        if (!keepSelection) {
            selectedItems.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEdit) {
        // Redraws only when the mode actually changes, since binding decides checkbox visibility
        // from this flag.
        if (editMode != isEdit) {
            editMode = isEdit;
            notifyDataSetChanged();
        }
    }

    public void selectItem(DownloadInfo item) {
        // Appends without a contains check, so selecting the same item twice makes the count 2 and
        // needs two deselects to clear; selectAll does check.
        selectedItems.add(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void deselectItem(DownloadInfo item) {
        // remove drops only the first entry equal to the item and changes nothing if none is
        // found, though rows are still redrawn and the count still reported.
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
     * Adds each row item not yet selected and keeps existing entries, so a second call leaves the
     * count unchanged; each contains check scans the whole selection.
     */
    public void selectAll() {
        for (DownloadInfo item : allItems) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<DownloadInfo> getSelectedItems() {
        // A copy is handed out so the caller can change it without altering the adapter's
        // selection.
        ArrayList<DownloadInfo> result = new ArrayList<>(selectedItems);
        return result;
    }

    public boolean isSelected(DownloadInfo item) {
        return selectedItems.contains(item);
    }

    /**
     * The listener receives the raw list size, which counts duplicate entries.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedItems.size());
        }
    }

    public interface SelectionCountListener {
        void onSelectionCountChanged(int count);
    }

    public void setSelectionListener(SelectionCountListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return allItems.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(parent, position);
        }

        bindItemView(position, convertView);
        return convertView;
    }

    private View createItemView(ViewGroup parent, int position) {
        DownloadedViewHolder viewHolder = new DownloadedViewHolder();
        View itemView = inflater.inflate(R.layout.list_item_course_downloaded, parent, false);

        viewHolder.primaryImage = (SimpleDraweeView) itemView.findViewById(R.id.primary_iv);
        viewHolder.videoSetIcon = itemView.findViewById(R.id.video_set_icon_tag);
        viewHolder.title = (TextView) itemView.findViewById(R.id.c_title);
        viewHolder.videoListLayout = (LinearLayout) itemView
                .findViewById(R.id.ll_downloaded_vlist);
        viewHolder.videoLayout = (LinearLayout) itemView.findViewById(R.id.ll_downloaded_video);

        viewHolder.selectSizeView = (TextView) itemView.findViewById(R.id.c_select_size);
        viewHolder.recordTimeView = (TextView) itemView.findViewById(R.id.c_record_time);
        viewHolder.recordTimeDivider = itemView.findViewById(R.id.c_record_time_divier);
        viewHolder.courseNumView = (TextView) itemView.findViewById(R.id.c_course_num);
        viewHolder.downloadedNumView = (TextView) itemView.findViewById(R.id.c_downloaded_num);
        viewHolder.checkBox = (CheckBox) itemView.findViewById(R.id.download_checkbox);
        viewHolder.redPoint = itemView.findViewById(R.id.red_point);
        viewHolder.typeIcon = (ImageView) itemView.findViewById(R.id.primary_icon);
        viewHolder.durationView = (TextView) itemView.findViewById(R.id.tv_media_duration);

        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * Each bind first resets the layout and set-icon visibility, since a recycled row may carry
     * state from another item.
     */
    private void bindItemView(int position, View convertView) {
        DownloadedViewHolder viewHolder = (DownloadedViewHolder) convertView.getTag();
        DownloadInfo vBean = (DownloadInfo) getItem(position);

        viewHolder.item = vBean;
        viewHolder.videoListLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.VISIBLE);
        viewHolder.videoSetIcon.setVisibility(View.GONE);

        // Media type picks where the episode list comes from, which icon and play record store are
        // used, and whether the progress text is shown; each branch stops at the first episode
        // whose number equals the download's.
        try {
            IMediaBean currentVideo = null;
            String selectSize = "";
            String duration = "";
            if (detail.getMediaType() == 0) {
                // Type 0 expects the detail to be a DetailBean and reads its video list; any other
                // detail class throws here and lands in the catch block.
                for (VideoBean video : ((DetailBean) detail).getVideoList()) {
                    if (video.getPNumber() == vBean.pNumber) {
                        currentVideo = video;
                        // The title starts with two spaces so the span can replace the first
                        // character with the icon and leave the second as a gap before the index
                        // text.
                        SpannableString ss = new SpannableString("  " + context.getString(R.string.download_item_videoindex, video.getPNumber())
                                + " " + video.getTitle());
                        ss.setSpan(videoIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.title.setText(ss);
                        // 根据videoId获取观看记录
                        PlayPosition positionBean = DbUtils.getVideoPlayRecord(context,
                                video.getPid(), video.getPNumber());
                        // With no stored record the progress is computed from position 0.
                        int time = positionBean != null ? positionBean.playPosition : 0;

                        selectSize = FileSizeFormatter
                                .formatFileSize(vBean.totalSize, 2, -1);
                        duration = TimeFormatUtil.formatWatchProgress(video.getDuration(), time,0);
                        viewHolder.recordTimeView.setVisibility(View.VISIBLE);
                        viewHolder.recordTimeDivider.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } else if (detail.getMediaType() == 1) {
                for (IMediaBean media : detail.getContentList()) {
                    if (media.getPNumber() == vBean.pNumber) {
                        currentVideo = media;
                        SpannableString ss = new SpannableString("  " +context.getString(R.string.download_item_videoindex, media.getPNumber())
                                + " " + media.getTitle());
                        ss.setSpan(audioIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.title.setText(ss);
                        // 根据videoId获取观看记录
                        PlayPosition positionBean = PlayRecordUtil.queryRecord(context,
                                media.getPid(), media.getPNumber());
                        int time = positionBean != null ? positionBean.playPosition : 0;
                        selectSize = FileSizeFormatter
                                .formatFileSize(vBean.totalSize, 2, 5);
                        duration = TimeFormatUtil.formatWatchProgress(media.getDuration(), time,1);
                        viewHolder.recordTimeView.setVisibility(View.VISIBLE);
                        viewHolder.recordTimeDivider.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else if (detail.getMediaType() == 3) {
                for (IMediaBean media : detail.getContentList()) {
                    if (media.getPNumber() == vBean.pNumber) {
                        currentVideo = media;
                        SpannableString ss = new SpannableString("  " +context.getString(R.string.download_item_videoindex, media.getPNumber())
                                + " " + media.getTitle());
                        ss.setSpan(audioIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.title.setText(ss);
                        // 根据videoId获取观看记录
                        PlayPosition positionBean = PlayRecordUtil.queryRecord(context,
                                media.getPid(), media.getPNumber());
                        int time = positionBean != null ? positionBean.playPosition : 0;
                        selectSize = FileSizeFormatter
                                .formatFileSize(vBean.totalSize, 2, 5);
                        duration = TimeFormatUtil.formatWatchProgress(media.getDuration(), time,1);
                        viewHolder.recordTimeView.setVisibility(View.GONE);
                        viewHolder.recordTimeDivider.setVisibility(View.GONE);
                        break;
                    }
                }
            } else if (detail.getMediaType() == 2) {
                for (IMediaBean media : detail.getContentList()) {
                    if (media.getPNumber() == vBean.pNumber) {
                        currentVideo = media;
                        SpannableString ss = new SpannableString("  " +context.getString(R.string.download_item_videoindex, media.getPNumber())
                                + " " + media.getTitle());
                        ss.setSpan(videoIcon, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewHolder.title.setText(ss);
                        // 根据videoId获取观看记录
                        PlayPosition positionBean = DbUtils.getVideoPlayRecord(context,
                                media.getPid(), media.getPNumber());
                        int time = positionBean != null ? positionBean.playPosition : 0;
                        selectSize = FileSizeFormatter
                                .formatFileSize(vBean.totalSize, 2, -1);
                        duration = TimeFormatUtil.formatWatchProgress(media.getDuration(), time, 0);
                        viewHolder.recordTimeView.setVisibility(View.GONE);
                        viewHolder.recordTimeDivider.setVisibility(View.GONE);
                        break;
                    }
                }
            }

            // If no episode matched, or the media type has no branch, currentVideo is still null
            // here and the resulting exception sends the row to the catch block.
            viewHolder.durationView.setText(TimeFormatUtils.formatDurationSeconds(currentVideo.getDuration()));
            FrescoUtil.loadAnimatedWithFallback(viewHolder.primaryImage, BitmapUtils.buildImageUrl(
                    currentVideo.getImgPath(), imageWidth, imageHeight), currentVideo.getImgPath());
            viewHolder.selectSizeView.setText(selectSize);
            // Progress text beginning with 未 is drawn green with the red point shown; any other
            // text is gray with the point hidden.
            if (duration.startsWith("未")) {
                viewHolder.recordTimeView.setTextColor(context.getResources()
                        .getColor(R.color.text_green));
                viewHolder.redPoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recordTimeView.setTextColor(context.getResources()
                        .getColor(R.color.gray));
                viewHolder.redPoint.setVisibility(View.GONE);
            }
            viewHolder.recordTimeView.setText(duration);

        } catch (Exception e) {
            // The fields the normal path sets are cleared so a recycled row shows no data from its
            // previous item; setController(null) clears the cover image.
            viewHolder.title.setText(R.string.downloaded_no_info_video);
            viewHolder.primaryImage.setController(null);
            viewHolder.selectSizeView.setText("");
            viewHolder.recordTimeView.setText("");
            viewHolder.durationView.setText("");
            viewHolder.redPoint.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The checkbox carries this row's DownloadInfo, so it can be read from the checkbox view
        // alone.
        viewHolder.checkBox.setTag(vBean);

        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            // Checked state is set in both directions because a recycled checkbox may still hold
            // another row's state.
            if (selectedItems.contains(vBean)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Static holder kept in each row's tag; item is public so the row's current DownloadInfo can
     * be read from the holder.
     */
    public static class DownloadedViewHolder {
        public VopenDbApi.DownloadInfo item;

        TextView title;
        TextView selectSizeView;
        TextView recordTimeView;
        View recordTimeDivider;
        TextView courseNumView;
        TextView downloadedNumView;

        CheckBox checkBox;

        LinearLayout videoListLayout;
        LinearLayout videoLayout;
        ImageView typeIcon;

        SimpleDraweeView primaryImage;
        View videoSetIcon;
        View redPoint;
        TextView durationView;
    }
}
