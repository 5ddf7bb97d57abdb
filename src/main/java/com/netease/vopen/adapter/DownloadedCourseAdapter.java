/*
 * Shows downloaded media as one list row per course. setData groups the flat download records by
 * course id, keeping courses in first-seen order and each course's items sorted by episode number.
 * getView binds each group to one of three layouts, chosen by getViewType from a detail bean that
 * comes from detailCache or the database. In select mode a checkbox reflects selectedItems, and
 * every selection change reports the new count to the OnCountChangedListener.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.PlayPosition;
import com.netease.vopen.util.FileSizeFormatter;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载课程列表adapter
 */
public class DownloadedCourseAdapter extends BaseAdapter {

    /**
     * Log tag passed to Logger.info and Logger.error.
     */
    public final String tag = "DownloadedListAdapter";

    /**
     * Backing rows for the list: index i is the download group shown at list position i, filled
     * from groupMap on each setData.
     */
    private List<List<DownloadInfo>> groups;
    /**
     * Groups keyed by coursePlid; LinkedHashMap keeps courses in the order their first item
     * appeared in the input.
     */
    private Map<String, List<DownloadInfo>> groupMap;
    /**
     * Flat selection across all groups, compared with contains/remove, so it relies on
     * DownloadInfo equality.
     */
    private ArrayList<DownloadInfo> selectedItems;
    /**
     * Course detail by coursePlid. Entries are only added, by setDataWithDetails and
     * getDetailBean, so they persist across setData calls.
     */
    private Map<String, IDetailBean> detailCache = new HashMap<String, IDetailBean>();
    private boolean selectMode;

    /**
     * Per-row view references stored as the row view's tag by createItemView and reused by
     * bindView.
     */
    public static class CourseViewHolder {
        SimpleDraweeView coverView;
        View setTagView;
        TextView title;
        LinearLayout videoListLayout;
        LinearLayout videoLayout;
        TextView courseNumView;
        TextView downloadedNumView;
        TextView selectSizeView;
        TextView recordTimeView;
        CheckBox checkBox;
        View redPointView;
        ImageView primaryIcon;
        TextView durationView;

        /**
         * Detail and group last bound to this row, set on every bindView.
         */
        public IDetailBean detailBean;

        public List<DownloadInfo> items;

    }

    private Context context;

    private final LayoutInflater inflater;

    private ImageSpan videoIcon;

    private ImageSpan audioIcon;

    private int imageWidth;

    private int imageHeight;

    private OnCountChangedListener listener;

    /**
     * select sets the initial select mode; inflater, pixel sizes and icon spans are prepared once
     * here and shared by every row.
     */
    public DownloadedCourseAdapter(Context context, boolean select) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        selectMode = select;
        groups = new ArrayList<List<DownloadInfo>>();
        groupMap = new LinkedHashMap<String, List<DownloadInfo>>();
        selectedItems = new ArrayList<DownloadInfo>();
        imageWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_width);
        imageHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_height);
        // Both icons are drawn as 12dp squares aligned to the text baseline, and one ImageSpan
        // instance per icon is reused in every title.
        int iconSize = DeviceUtil.dpToPx(context, 12);
        Drawable video = context.getResources().getDrawable(R.drawable.rel_icon_video);
        Drawable audio = context.getResources().getDrawable(R.drawable.rel_icon_music);
        video.setBounds(0, 0, iconSize, iconSize);
        audio.setBounds(0, 0, iconSize, iconSize);
        videoIcon = new ImageSpan(video, ImageSpan.ALIGN_BASELINE);
        audioIcon = new ImageSpan(audio, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Rebuilds groups from scratch; remain=false also drops the whole selection and reports a zero
     * count, while remain=true keeps selected items even if they are no longer in items.
     */
    public void setData(List<DownloadInfo> items, boolean remain) {
        groups.clear();
        groupMap.clear();
        for (DownloadInfo downloadInfo : items) {
            if (!groupMap.containsKey(downloadInfo.coursePlid)) {
                List<DownloadInfo> group = new ArrayList<DownloadInfo>();
                group.add(downloadInfo);
                groupMap.put(downloadInfo.coursePlid, group);
            } else {
                List<DownloadInfo> group = groupMap.get(downloadInfo.coursePlid);
                // Insertion sort by pNumber: index lands before the first element whose pNumber is
                // not smaller. Example: group pNumbers 1,3,5 and new 4 gives index 2, so 1,3,4,5;
                // a new item with an equal pNumber goes in front of the existing one.
                int index = 0;
                for (int i = 0; i < group.size(); i++) {
                    if (group.get(i).pNumber < downloadInfo.pNumber) {
                        index++;
                    } else {
                        break;
                    }
                }
                group.add(index, downloadInfo);
            }
        }

        // Copies the groups into the positional list in the map's insertion order.
        for (String key : groupMap.keySet()) {
            List<DownloadInfo> items1 = groupMap.get(key);
            groups.add(items1);
        }

        Logger.info(tag, "课程数目:" + groupMap.size() + "| 视频数目:" + groups.size());
        if (!remain) {
            selectedItems.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }


    /**
     * Merges details into the cache before regrouping so bindView can find them without a database
     * query.
     */
    public void setDataWithDetails(List<DownloadInfo> items, Map<String, IDetailBean> details,
                            boolean remain) {
        detailCache.putAll(details);
        setData(items, remain);
    }

    /**
     * Redraws only when the mode actually changes; the selection itself is kept.
     */
    public void setSelectMode(boolean select) {
        if (selectMode != select) {
            selectMode = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends each item as given, without the contains check selectAll makes, then refreshes rows
     * and reports the count.
     */
    public void addSelected(List<DownloadInfo> items) {
        for (DownloadInfo item : items) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void removeSelected(List<DownloadInfo> items) {
        for (DownloadInfo item : items) {
            selectedItems.remove(item);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Adds every item of every group that is not already selected, so repeated calls do not grow
     * the list.
     */
    public void selectAll() {
        for (List<DownloadInfo> group : groups) {
            for (DownloadInfo item : group) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns a copy, so callers can iterate or modify it while the adapter changes selectedItems.
     */
    public List<DownloadInfo> getSelectedItems() {
        return new ArrayList<DownloadInfo>(selectedItems);
    }

    /**
     * True when every item is selected; an empty list gives true.
     */
    public boolean isAllSelected(List<DownloadInfo> items) {
        for (DownloadInfo downloadInfo : items) {
            if (!selectedItems.contains(downloadInfo)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports the selection size after each change; with no listener set it does nothing.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onCountChanged(selectedItems.size());
        }
    }

    public void setListener(OnCountChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCountChangedListener {
        public void onCountChanged(int count);
    }

    @Override
    public int getCount() {
        // One list row per course group, not per downloaded item.
        return groups.size();
    }

    /**
     * Sums group sizes, e.g. groups of 3 and 1 give 4.
     */
    public int getTotalItemCount() {
        int count = 0;
        for (List<DownloadInfo> group : groups) {
            count += group.size();
        }
        return count;
    }

    /**
     * Media type 2 or 3 gives layout 2; otherwise a course with exactly one content item gives
     * layout 1; anything else, including a null bean, gives layout 0.
     */
    public int getViewType(IDetailBean bean) {
        if (bean != null) {
            if (bean.getMediaType() == 2 || bean.getMediaType() == 3) {
                return 2;
            } else if (bean.getContentCount() == 1) {
                // 单集显示的类型
                return 1;
            } else {
                // 多集课程，返回课程list的item
                return 0;
            }
        } else {
            // 没有视频信息的item
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view and holder are built only when convertView is null, and
        // bindView always rebinds.
        if (convertView == null) {
            convertView = createItemView(parent, position);
        }

        bindView(position, convertView);

        return convertView;
    }

    /**
     * Looks up every child view once and stores the holder as the view's tag; bindView reads it
     * back.
     */
    private View createItemView(ViewGroup parent, int position) {
        CourseViewHolder holder = new CourseViewHolder();
        View view = inflater.inflate(R.layout.list_item_course_downloaded, parent, false);
        holder.coverView = (SimpleDraweeView) view.findViewById(R.id.primary_iv);
        holder.setTagView = view.findViewById(R.id.video_set_icon_tag);
        holder.title = (TextView) view.findViewById(R.id.c_title);
        holder.videoListLayout = (LinearLayout) view.findViewById(R.id.ll_downloaded_vlist);
        holder.videoLayout = (LinearLayout) view.findViewById(R.id.ll_downloaded_video);
        holder.selectSizeView = (TextView) view.findViewById(R.id.c_select_size);
        holder.recordTimeView = (TextView) view.findViewById(R.id.c_record_time);
        holder.courseNumView = (TextView) view.findViewById(R.id.c_course_num);
        holder.downloadedNumView = (TextView) view.findViewById(R.id.c_downloaded_num);
        holder.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
        holder.redPointView = view.findViewById(R.id.red_point);
        holder.primaryIcon = (ImageView) view.findViewById(R.id.primary_icon);
        holder.durationView = (TextView) view.findViewById(R.id.tv_media_duration);
        view.setTag(holder);
        return view;
    }

    /**
     * Every branch sets the visibility of all views it uses, because a recycled row may have been
     * bound with another layout before.
     */
    private void bindView(int position, View view) {
        CourseViewHolder holder = (CourseViewHolder) view.getTag();
        IDetailBean bean = getDetailBean(position);
        List<DownloadInfo> downloadInfos = (List<DownloadInfo>) getItem(position);
        holder.detailBean = bean;
        holder.items = downloadInfos;
        holder.primaryIcon.setVisibility(View.GONE);

        // Layout 0 shows a multi-item course summary, layout 1 one episode with its play record,
        // and layout 2 a course summary for media types 2 and 3.
        switch (getViewType(bean)) {
            case 0:
                holder.videoListLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.setTagView.setVisibility(View.VISIBLE);
                holder.durationView.setVisibility(View.GONE);
                try {
                    // 优先用largeimgurl，为空时用imgPath
                    String coverUrl = bean.getLargeImgurl();
                    // With a null bean, the first access throws and the catch shows the no-info
                    // text with empty counts and no cover.
                    coverUrl = TextUtils.isEmpty(coverUrl) ? bean.getImgPath() : coverUrl;
                    FrescoUtil.loadAnimated(holder.coverView, BitmapUtils.buildImageUrl(coverUrl,
                            imageWidth, imageHeight));
                    holder.courseNumView.setText(context.getString(R.string.course_num,
                            bean.getContentCount()));
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num,
                            downloadInfos.size()));

                    // The red dot shows when any downloaded item in the group has no stored play
                    // position.
                    if (hasUndownloaded(bean, downloadInfos)) {
                        holder.redPointView.setVisibility(View.VISIBLE);
                    } else {
                        holder.redPointView.setVisibility(View.GONE);
                    }
                    // The two leading spaces give room for the icon: the span over the first
                    // character draws the video icon for media type 0 and the audio icon
                    // otherwise.
                    SpannableString spannableString = new SpannableString("  " + bean.getTitle());
                    if (bean.getMediaType() == 0) {
                        spannableString.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.title.setText(spannableString);
                } catch (Exception e) {
                    holder.title.setText(R.string.downloaded_no_info_video);
                    holder.coverView.setImageURI((android.net.Uri) null);
                    holder.courseNumView.setText("");
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num,
                            downloadInfos.size()));
                    holder.redPointView.setVisibility(View.GONE);
                    Logger.error(tag, e.toString());
                }

                // The group list is stored on the checkbox, and it shows checked only when every
                // item of the group is selected.
                holder.checkBox.setTag(downloadInfos);
                if (selectMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(isAllSelected(downloadInfos));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.videoListLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.setTagView.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.VISIBLE);
                // A single-episode row always describes the first, lowest-numbered item of its
                // group.
                DownloadInfo video = downloadInfos.get(0);
                try {
                    int playPosition = 0;
                    // totalSize stays -1 and is passed as the third formatSize argument for video;
                    // the audio branch passes 5.
                    int totalSize = -1;
                    String recordTime = "";
                    IMediaBean info = null;
                    String sizeInfo = "";
                    // Finds the episode whose pNumber matches the download; video reads the
                    // DetailBean video list and the play position from DbUtils, audio reads the
                    // content list and PlayRecordUtil. Without a stored position, playPosition
                    // stays 0.
                    if (bean.getMediaType() == 0) {
                        for (VideoBean v : ((DetailBean)bean).getVideoList()) {
                            if (v.getPNumber() == video.pNumber) {
                                info = v;
                                break;
                            }
                        }
                        SpannableString spannableString = new SpannableString("  " + context.getString(R.string.download_item_videoindex, info.getPNumber()) + " " + info.getTitle());
                        spannableString.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.title.setText(spannableString);
                        PlayPosition pv = DbUtils.queryPlayPosition(context, info.getPid(), info.getPNumber());
                        if (pv != null) {
                            playPosition = pv.playPosition;
                        }
                        sizeInfo = FileSizeFormatter.formatSize(video.totalSize, 2, totalSize);

                        recordTime = TimeFormatUtil.formatPlayRecord(info.getDuration(), playPosition, 0);
                        holder.durationView.setText(TimeFormatUtils.formatDuration(info.getDuration()));
                    } else if (bean.getMediaType() == 1) {
                        for (IMediaBean a : bean.getContentList()) {
                            if (a.getPNumber() == video.pNumber) {
                                info = a;
                                break;
                            }
                        }
                        SpannableString spannableString = new SpannableString("  " + context.getString(R.string.download_item_videoindex, info.getPNumber()) + " " + info.getTitle());
                        spannableString.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.title.setText(spannableString);
                        PlayPosition pv = PlayRecordUtil.getPlayPosition(context, info.getPid(), info.getPNumber());
                        if (pv != null) {
                            playPosition = pv.playPosition;
                        }
                        sizeInfo = FileSizeFormatter.formatSize(video.totalSize, 2,
                                5);
                        recordTime = TimeFormatUtil.formatPlayRecord(info.getDuration(), playPosition,
                                1);
                        holder.durationView.setText(TimeFormatUtils.formatDuration(info.getDuration()));

                    }
                    // For media types other than 0 and 1, or when no episode matches, info is
                    // still null here; the exception is caught and only the title is replaced.
                    FrescoUtil.loadAnimated(holder.coverView, BitmapUtils.buildImageUrl(info.getImgPath(),
                            imageWidth, imageHeight));

                    holder.selectSizeView.setText(sizeInfo);

                    // A record text starting with 未 is drawn green and turns on the red dot; any
                    // other text is gray with the dot hidden.
                    if (recordTime.startsWith("未")) {
                        holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.text_green));
                        holder.redPointView.setVisibility(View.VISIBLE);
                    } else {
                        holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.redPointView.setVisibility(View.GONE);
                    }
                    holder.recordTimeView.setText(recordTime);
                } catch (Exception e) {
                    holder.title.setText(R.string.downloaded_no_info_video);
                    Logger.error(tag, e.toString());
                }

                holder.checkBox.setTag(downloadInfos);
                if (selectMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Checked state follows only the first item, the one this row displays.
                    holder.checkBox.setChecked(selectedItems.contains(video));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.videoListLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.setTagView.setVisibility(View.VISIBLE);
                holder.durationView.setVisibility(View.GONE);
                try {
                    // 优先用largeimgurl，为空时用imgPath
                    String coverUrl = bean.getLargeImgurl();
                    // Same cover fallback as layout 0: the large image url, or imgPath when it is
                    // empty.
                    coverUrl = TextUtils.isEmpty(coverUrl) ? bean.getImgPath() : coverUrl;
                    FrescoUtil.loadAnimated(holder.coverView, BitmapUtils.buildImageUrl(coverUrl,
                            imageWidth, imageHeight));
                    holder.courseNumView.setText(context.getString(R.string.course_num,
                            bean.getContentCount()));
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num,
                            downloadInfos.size()));

                    if (hasUndownloaded(bean, downloadInfos)) {
                        holder.redPointView.setVisibility(View.VISIBLE);
                    } else {
                        holder.redPointView.setVisibility(View.GONE);
                    }
                    SpannableString spannableString = new SpannableString("  " + bean.getTitle());
                    // Media type 2 uses the video icon and 3 the audio icon.
                    if (bean.getMediaType() == 2) {
                        spannableString.setSpan(videoIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(audioIcon, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.title.setText(spannableString);
                } catch (Exception e) {
                    // Unlike layout 0, a failure here only replaces the title; cover, counts and
                    // dot keep whatever the recycled row showed.
                    holder.title.setText(R.string.downloaded_no_info_video);
                    Logger.error(tag, e.toString());
                }

                holder.checkBox.setTag(downloadInfos);
                if (selectMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(isAllSelected(downloadInfos));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    // 是否有尚无播放记录的条目
    private boolean hasUndownloaded(IDetailBean bean, List<DownloadInfo> items) {
        // Returns true at the first downloaded item whose matching episode has no stored play
        // position. Media types 0 and 3 look it up through DbUtils and 1 and 4 through
        // PlayRecordUtil; type 0 searches the DetailBean video list and the others the content
        // list. Items of any other type are skipped.
        for (DownloadInfo info: items) {
            if (info.mediaType == 0) {
                for (VideoBean v : ((DetailBean)bean).getVideoList()) {
                    if (v.getPNumber() == info.pNumber) {
                        PlayPosition pv = DbUtils.queryPlayPosition(context, v.getPid(), v.getPNumber());
                        if (pv == null) {
                            return true;
                        }
                    }
                }
            } else if (info.mediaType == 1) {
                for (IMediaBean a : bean.getContentList()) {
                    if (a.getPNumber() == info.pNumber) {
                        PlayPosition pv = PlayRecordUtil.getPlayPosition(context, a.getPid(), a.getPNumber());
                        if (pv == null) {
                            return true;
                        }
                    }
                }
            } else if (info.mediaType == 4) {
                for (IMediaBean a : bean.getContentList()) {
                    if (a.getPNumber() == info.pNumber) {
                        PlayPosition pv = PlayRecordUtil.getPlayPosition(context, a.getPid(), a.getPNumber());
                        if (pv == null) {
                            return true;
                        }
                    }
                }
            } else if (info.mediaType == 3) {
                for (IMediaBean a : bean.getContentList()) {
                    if (a.getPNumber() == info.pNumber) {
                        PlayPosition pv = DbUtils.queryPlayPosition(context, a.getPid(), a.getPNumber());
                        if (pv == null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole group list for the row; bindView casts it back to List<DownloadInfo>.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setData reorders groups.
        return position;
    }

    /**
     * The first item of the group supplies both the course id and the media type. Type 0 is loaded
     * as a video detail and every other type as an audio detail. A null result is cached too, but
     * get still returns null for it, so the query runs again on the next bind.
     */
    private IDetailBean getDetailBean(int position) {
        List<DownloadInfo> downloadInfos = groups.get(position);
        String id = downloadInfos.get(0).coursePlid;
        IDetailBean detailBean = detailCache.get(id);
        if (detailBean == null) {
            int type = downloadInfos.get(0).mediaType;
            if (type == 0) {
                detailBean = DbUtils.queryVideoDetail(context, id);
            } else if (type == 1) {
                detailBean = DbUtils.queryAudioDetail(context, id);
            } else {
                detailBean = DbUtils.queryAudioDetail(context, id);
            }
            detailCache.put(id, detailBean);
        }
        return detailBean;
    }
}
