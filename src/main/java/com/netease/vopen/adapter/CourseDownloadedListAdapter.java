/*
 * Shows play-history entries as list rows, with optional selection checkboxes. bindView fills each
 * row from the course detail (mediaType 0) or audio detail (mediaType 1). Those details are looked
 * up through in-memory caches that fall back to DbUtils; when no detail exists, the values stored
 * in the history entry are used. Rows whose voidCount is above 1 switch to a set layout that shows
 * the episode count and the lesson reached. Selection lives in the selected list, and each method
 * that changes it reports the new size through CountChangeListener. setItemsWithDetails preloads
 * both caches before the rows are bound.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CourseDownloadedListAdapter extends BaseAdapter {

    public final String logTag = "CourseDownloadedListAdapter";
    /**
     * When true, every bound row shows its checkbox, checked if its item is in selected; when
     * false, checkboxes are hidden but selected is kept.
     */
    private boolean selectMode;
    /**
     * Membership checks and removal go through contains and remove, so they depend on how
     * PlayHistory defines equality.
     */
    private ArrayList<VopenDbApi.PlayHistory> selected;

    public static class RecordViewHolder {
        public VopenDbApi.PlayHistory item;
        public DetailBean detail;
        SimpleDraweeView coverView;    // 课程首图
        TextView titleView;             // 视频标题
        TextView infoView;              // 视频信息，时长
        TextView timeView;              // 观看到
        public AudioDetailBean audioDetail;
        TextView setInfoView;           // 系列信息，N集课程
        ImageView iconView;             // 课程首图上的图标，区分视频和音频
        LinearLayout videoLayout;       // 单集时显示的布局
        LinearLayout setLayout;         // 多集时显示的布局
        CheckBox checkBox;
    }

    /**
     * 装配器
     */
    private final LayoutInflater inflater;

    /**
     * 列表项数据源
     */
    private List<VopenDbApi.PlayHistory> items;

    /**
     * Keyed by courseId. getDetail stores a null result too, but a stored null reads back as null,
     * so a course with no detail is queried from the database again on every bind.
     */
    private Map<String, DetailBean> detailCache = new HashMap<>();
    private Map<String, AudioDetailBean> audioCache = new HashMap<>();

    private Context context;

    /**
     * Cover size in pixels, passed to BitmapUtils.buildImageUrl so the requested image matches the
     * row width.
     */
    private int coverWidth;
    private int coverHeight;

    public CourseDownloadedListAdapter(Context context, boolean selectMode) {
        super ();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        
        this.selectMode = selectMode;
        this.items = new ArrayList<VopenDbApi.PlayHistory>();
        this.selected = new ArrayList<VopenDbApi.PlayHistory>();

        // Screen width minus three horizontal margins, with the height at a ratio of 1.656. For
        // example, 1080 - 3 * 32 = 984 wide gives (int)(984 / 1.656) = 594 high.
        coverWidth = DeviceUtil.screenWidth
                - context.getResources().getDimensionPixelSize(R.dimen
                .activity_horizontal_margin) * 3;
        coverHeight = (int) (coverWidth / 1.656);
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not shown. With keepSelected false, the selection is emptied and the listener receives 0
     * before the rows refresh.
     */
    public void setItems(List<VopenDbApi.PlayHistory> items, boolean keepSelected) {
        this.items.clear();
        this.items.addAll(items);
        Logger.debug(logTag, "课程数目:" + 1 + " | 视频数目:" + this.items.size());
        if (!keepSelected) {
            this.selected.clear();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Merges the maps into the caches, replacing entries for the same courseId and keeping the
     * others; both maps must be non-null because HashMap.putAll throws on null.
     */
    public void setItemsWithDetails(List<VopenDbApi.PlayHistory> items, Map<String, DetailBean> details, Map<String, AudioDetailBean> audios, boolean keepSelected) {
        detailCache.putAll(details);
        audioCache.putAll(audios);
        setItems(items, keepSelected);
    }

    /**
     * Redraws only when the mode actually changes; leaving select mode does not clear the
     * selection.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without a duplicate check, unlike selectAll, then redraws so the checkboxes update
     * and reports the new count.
     */
    public void selectItem(VopenDbApi.PlayHistory item) {
        selected.add(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void deselectItem(VopenDbApi.PlayHistory item) {
        selected.remove(item);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }
    
    /**
     * Adds only items not already selected, so calling it twice keeps the count at items.size()
     * when nothing else was selected.
     */
    public void selectAll() {
        for (VopenDbApi.PlayHistory history : items) {
            if (!selected.contains(history)) {
                selected.add(history);
            }
        }
        
        notifyDataSetChanged();
        notifySelectionChanged();
    }
    
    public int getSelectedCount() {
        return selected.size();
    }
    
    /**
     * Returns a copy, so callers can iterate or delete entries while the adapter's selection
     * changes.
     */
    public List<VopenDbApi.PlayHistory> getSelectedItems() {
        return new ArrayList<VopenDbApi.PlayHistory>(selected);
    }

    public boolean isSelected(VopenDbApi.PlayHistory item) {
        return selected.contains(item);
    }

    /**
     * Single place that pushes selected.size() to the count listener; it is skipped while no
     * listener is set.
     */
    private void notifySelectionChanged() {
        if (countListener != null) {
            countListener.onCountChanged(selected.size());
        }
    }

    public interface CountChangeListener {
        void onCountChanged(int count);    
    }

    private CountChangeListener countListener;
    
    public void setCountListener(CountChangeListener countListener) {
        this.countListener = countListener;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is offered; bindView relies on the RecordViewHolder tag set
     * by createItemView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = createItemView(parent, position);
        }

        bindView(position, view);

        return view;
    }

    /**
     * Inflates a row and caches its child views in a RecordViewHolder stored as the view tag, so
     * later binds avoid findViewById.
     */
    private View createItemView(ViewGroup parent, int position) {
        RecordViewHolder holder = new RecordViewHolder();
        View view = inflater.inflate(R.layout.list_item_play_record, parent, false);

        holder.coverView = (SimpleDraweeView) view
                .findViewById(R.id.primary_iv);
        holder.titleView = (TextView) view
                .findViewById(R.id.record_video_title);
        holder.timeView = (TextView) view
                .findViewById(R.id.record_play_time);
        holder.infoView = (TextView) view
                .findViewById(R.id.record_video_info);
        holder.checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
        holder.iconView = (ImageView) view.findViewById(R.id.primary_icon);
        holder.videoLayout = (LinearLayout) view.findViewById(R.id.record_video);
        holder.setLayout = (LinearLayout) view.findViewById(R.id.record_set);
        holder.setInfoView = (TextView) view.findViewById(R.id.record_set_info);

        view.setTag(holder);
        return view;
    }


    /**
     * Picks the cover and title from the episode whose pNumber matches voidIndex, then chooses the
     * single or set layout and sets the checkbox state. Every visible field is set on each call
     * because views are recycled.
     */
    private void bindView(int position, View view) {
        RecordViewHolder holder = (RecordViewHolder)view.getTag();
        // Start empty, so a mediaType other than 0 or 1, or a detail with an empty list, ends with
        // a cleared cover and an empty title.
        String imgPath = "";
        String title = "";
        VopenDbApi.PlayHistory item = (VopenDbApi.PlayHistory) getItem(position);

        if (item.mediaType == 0) {
            DetailBean detail = getDetail(item.courseId);
            if (detail != null) {
                VideoBean video = null;
                // Falls back to the first video when no pNumber matches. For example, voidIndex 3
                // against pNumbers 1 and 2 picks the entry with pNumber 1.
                for (VideoBean vb : detail.videoList)
                    if (vb.pNumber == item.voidIndex) {
                        video = vb;
                        break;
                    }

                if (video == null && !detail.videoList.isEmpty())
                    video = detail.videoList.get(0);

                if (video != null) {
                    imgPath = video.imgPath;
                    title = video.title;
                }
                holder.detail = detail;
            } else {
                imgPath = item.imagePath;
                title = item.courseTitle;
            }
            holder.iconView.setImageResource(R.drawable.rel_icon_video);
        } else if (item.mediaType == 1) {
            AudioDetailBean audioDetail = getAudioDetail(item.courseId);
            if (audioDetail != null) {
                AudioBean audioBean = null;
                // Same lookup as for video: match on pNumber, otherwise take the first audio
                // entry.
                for (AudioBean ab : audioDetail.audioList)
                    if (ab.pNumber == item.voidIndex) {
                        audioBean = ab;
                        break;
                    }

                if (audioBean == null && !audioDetail.audioList.isEmpty())
                    audioBean = audioDetail.audioList.get(0);

                if (audioBean != null) {
                    imgPath = audioBean.imageUrl;
                    title = audioBean.title;
                }
                holder.audioDetail = audioDetail;
            } else {
                imgPath = item.imagePath;
                title = item.courseTitle;
            }
            holder.iconView.setImageResource(R.drawable.rel_icon_music);
        }

        holder.item = item;
        // Single episode: shows this entry's title, duration and watch progress.
        if (item.voidCount <= 1) {
            // Any exception while filling the single layout replaces the title with a placeholder
            // string; fields set before the failure keep their values.
            try {
                holder.setLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);

                // An empty image path clears the cover instead of loading one.
                if (!TextUtils.isEmpty(imgPath))
                    FrescoUtil.loadAnimated (holder.coverView,
                        BitmapUtils.buildImageUrl (imgPath, coverWidth, coverHeight));
                else
                    holder.coverView.setImageURI((Uri) null);
                holder.titleView.setText(title);
                String duration = TimeFormatUtils.formatDurationSeconds(item.videoLength);
                holder.infoView.setText(duration);
                String time = TimeFormatUtil.formatWatchProgress(item.videoLength,
                        item.playPosition, item.mediaType);
                // A progress string starting with 未 is replaced by a fixed text for the media
                // type; for any other mediaType it is left as is.
                if (time.startsWith("未")) {
                    if (item.mediaType == 0)
                        time = "观看不足1分钟";
                    else if (item.mediaType == 1)
                        time = "播放不足1分钟";
                }
                holder.timeView.setText(time);
            } catch (Exception ex) {
                holder.titleView.setText(R.string.downloaded_no_info_video);
                Logger.error(logTag, ex.toString());
            }
        } else {
            // Multi-episode layout: the title is the course title rather than the episode title,
            // and this branch has no exception guard.
            holder.setLayout.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(imgPath))
                FrescoUtil.loadAnimated (holder.coverView,
                    BitmapUtils.buildImageUrl (imgPath, coverWidth, coverHeight));
            else
                holder.coverView.setImageURI((Uri) null);
            holder.titleView.setText(item.courseTitle);
            holder.setInfoView.setText(
                    context.getString(R.string.course_item_course_count, item.voidCount));
            String time = TimeFormatUtil.formatWatchProgress(item.videoLength,
                    item.playPosition, item.mediaType);
            if (time.startsWith("未")) {
                if (item.mediaType == 0)
                    time = "观看不足1分钟";
                else if (item.mediaType == 1)
                    time = "播放不足1分钟";
            }
            // The lesson label formatted with voidIndex, a space, then the progress; voidIndex 3
            // yields the lesson_x string for 3 followed by the progress text.
            String info = context.getString(R.string.lesson_x, item.voidIndex) +
                    " " + time;
            holder.timeView.setText(info);
        }

        // The checkbox carries its PlayHistory, so a handler that reads the tag knows which entry
        // was toggled.
        holder.checkBox.setTag(item);
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is recomputed on each bind; otherwise a recycled checkbox would
            // keep the previous row's state.
            holder.checkBox.setChecked(selected.contains(item));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached detail, or loads it with DbUtils and caches it; may return null, which
     * bindView handles by falling back to the history fields.
     */
    public DetailBean getDetail(String courseId) {
        DetailBean detail = detailCache.get(courseId);
        if (detail == null) {
            detail = DbUtils.getCourseDetail(context, courseId);
            detailCache.put(courseId, detail);
        }
        return detail;
    }

    /**
     * Audio counterpart of getDetail, with the same caching and null behaviour.
     */
    public AudioDetailBean getAudioDetail(String courseId) {
        AudioDetailBean audioDetail = audioCache.get(courseId);
        if (audioDetail == null) {
            audioDetail = DbUtils.getAudioDetail(context, courseId);
            audioCache.put(courseId, audioDetail);
        }
        return audioDetail;
    }
}
