/*
 * Backs the play-history list. Records come in through updateRecords or updateWithDetails and are
 * stored as copies stamped with the current time. bindItemView then builds each row from the
 * record's type and from cached course or audio details, and falls back to the title and image
 * stored in the record. In edit mode, a separate list of selected records drives the checkboxes,
 * and every selection change is reported to the count listener. When the context is a
 * MyPlayRecordActivity, its exposure tracker is told before the old rows are dropped and again
 * before the list is redrawn.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.CourseDetailCache;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.setting.beans.RecordPlayInfo;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.event.GalaxyViewState;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放历史列表适配器
 */
public class PlayRecordAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    public final String tag = "PlayRecordListAdapter";

    private boolean editMode;
    private List<DownloadDatabase.PlayHistory> records;
    /**
     * Holds the selected records for edit mode; getSelectedCount, getSelectedRecords and the
     * checkbox state all read from this list.
     */
    private ArrayList<DownloadDatabase.PlayHistory> selectedRecords;
    private OnCountChangedListener countListener;
    /**
     * Detail beans keyed by course id; they fill up from updateWithDetails and from lookups in
     * getDetailBean during binding.
     */
    private Map<String, DetailBean> detailCache = new HashMap<String, DetailBean>();
    private Map<String, AudioDetailBean> audioDetailCache = new HashMap<String, AudioDetailBean>();
    private int imageWidth;
    private int imageHeight;

    public PlayRecordAdapter(Context context, boolean editMode) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editMode = editMode;
        records = new ArrayList<>();
        selectedRecords = new ArrayList<>();

        // The cover width is the cached screen width minus three horizontal margins, and the
        // height keeps a 1.656 ratio: with a 1080 px screen and a 48 px margin, width = 1080 - 144
        // = 936 and height = (int)(936 / 1.656) = 565.
        imageWidth = DeviceUtil.cachedWidth
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 3;
        imageHeight = (int) (imageWidth / 1.656);
    }

    /**
     * remain = true keeps the current selection across the refresh; false empties it and reports a
     * count of 0.
     */
    public void updateRecords(List<DownloadDatabase.PlayHistory> records, boolean remain) {
        if (context instanceof MyPlayRecordActivity) {
            // The tracker is told onHidden before records.clear() so it can finish the rows that
            // are still on screen, and beforeDataSetChanged comes before notifyDataSetChanged so
            // it is ready for the new rows.
            ListViewEvTracker<DownloadDatabase.PlayHistory> listViewEV =
                    ((MyPlayRecordActivity) context).getListViewEv();
            if (listViewEV != null) {
                //清空数据之前的处理
                listViewEV.onHidden();
            }
        }
        this.records.clear();
        // The list is filled from copies made by adaptListData, not from the caller's records.
        this.records.addAll(adaptListData(records));
        UiLog.logInfo(tag, this.records.size() + "");


        if (!remain) {
            selectedRecords.clear();
            notifyCountChanged();
        }
        if (context instanceof MyPlayRecordActivity) {
            ListViewEvTracker<DownloadDatabase.PlayHistory> listViewEV =
                    ((MyPlayRecordActivity) context).getListViewEv();
            if (listViewEV != null) {
                listViewEV.beforeDataSetChanged();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 复制每一条目并设置其刷新时间
     */
    private List<DownloadDatabase.PlayHistory> adaptListData(List<DownloadDatabase.PlayHistory> list) {
        UiLog.logInfo(tag, "adaptListData：");
        try {
            if (list == null || list.isEmpty()) {
                return list;
            }
            ArrayList<DownloadDatabase.PlayHistory> dataRecords = new ArrayList<>(list.size());
            for (DownloadDatabase.PlayHistory tempInfo : list) {
                RecordPlayInfo dataInfo = new RecordPlayInfo();
                dataInfo.clone(tempInfo);
                dataInfo.setEVRefreshTime(System.currentTimeMillis());
                dataRecords.add(dataInfo);
            }
            return dataRecords;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateWithDetails(List<DownloadDatabase.PlayHistory> records,
                                  Map<String, DetailBean> detailCache, Map<String, AudioDetailBean> audioDetailCache,
                                  boolean remain) {
        // The detail maps are merged before updateRecords so that the redraw it triggers can
        // already find each course's details.
        this.detailCache.putAll(detailCache);
        this.audioDetailCache.putAll(audioDetailCache);
        updateRecords(records, remain);
    }

    public void setEditMode(boolean editMode) {
        // The list is redrawn only when the mode actually changes, which shows or hides every
        // row's checkbox.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public void selectRecord(DownloadDatabase.PlayHistory record) {
        // Unlike selectAll, this adds the record without checking whether it is already in the
        // list.
        selectedRecords.add(record);
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void deselectRecord(DownloadDatabase.PlayHistory record) {
        selectedRecords.remove(record);
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void clearSelection() {
        selectedRecords.clear();
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void selectAll() {
        // Records already selected are skipped, so calling this twice leaves no duplicates.
        for (DownloadDatabase.PlayHistory p : records) {
            if (!selectedRecords.contains(p)) {
                selectedRecords.add(p);
            }
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public int getSelectedCount() {
        return selectedRecords.size();
    }

    public List<DownloadDatabase.PlayHistory> getSelectedRecords() {
        // Returns a copy, so callers can change the result without touching the adapter's
        // selection.
        return new ArrayList<DownloadDatabase.PlayHistory>(selectedRecords);
    }

    public List<DownloadDatabase.PlayHistory> getRecords() {
        // This is the live backing list; a caller that changes it must call notifyDataSetChanged
        // itself.
        return records;
    }

    public boolean isSelected(DownloadDatabase.PlayHistory record) {
        return selectedRecords.contains(record);
    }

    private void notifyCountChanged() {
        if (countListener != null) {
            countListener.onCountChanged(selectedRecords.size());
        }
    }

    public void setCountListener(OnCountChangedListener listener) {
        this.countListener = listener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is nothing to recycle; every row, new or reused,
        // is then fully rebound.
        if (convertView == null) {
            convertView = createItemView(parent, position);
        }
        bindItemView(position, convertView);
        return convertView;
    }

    /**
     * Caches the row's views. bindItemView also stores here the bound record and any detail or
     * pay-course bean it found for that record.
     */
    public static class PlayRecordViewHolder {
        SimpleDraweeView coverView;
        ImageView vipTagView;
        TextView titleView;
        TextView timeView;
        TextView infoView;
        CheckBox checkBox;
        ImageView iconView;

        LinearLayout videoContainer;
        LinearLayout setContainer;
        TextView setInfoView;

        public DownloadDatabase.PlayHistory record;
        public DetailBean detailBean;
        public AudioDetailBean audioDetailBean;
        public PayCourseBean payCourseBean;

    }

    private View createItemView(ViewGroup parent, int index) {
        PlayRecordViewHolder holder = new PlayRecordViewHolder();

        View itemView = inflater.inflate(R.layout.list_item_play_record, parent, false);

        holder.coverView = (SimpleDraweeView) itemView.findViewById(R.id.primary_iv);
        holder.vipTagView = (ImageView) itemView.findViewById(R.id.record_vip_tag);
        holder.titleView = (TextView) itemView.findViewById(R.id.record_video_title);
        holder.timeView = (TextView) itemView.findViewById(R.id.record_play_time);
        holder.infoView = (TextView) itemView.findViewById(R.id.record_video_info);

        holder.checkBox = (CheckBox) itemView.findViewById(R.id.download_checkbox);

        holder.iconView = (ImageView) itemView.findViewById(R.id.primary_icon);

        holder.videoContainer = (LinearLayout) itemView.findViewById(R.id.record_video);
        holder.setContainer = (LinearLayout) itemView.findViewById(R.id.record_set);
        holder.setInfoView = (TextView) itemView.findViewById(R.id.record_set_info);

        itemView.setTag(holder);
        return itemView;
    }

    private void bindItemView(int index, View itemView) {
        UiLog.logInfo(tag, "bindView: position = " + index);
        // The holder comes from the tag set in createItemView.
        final PlayRecordViewHolder holder = (PlayRecordViewHolder) itemView.getTag();
        DownloadDatabase.PlayHistory record = (DownloadDatabase.PlayHistory) getItem(index);
        GalaxyViewState viewState = null;
        // The tag under ListView_Attach_Listener_Id is cast to GalaxyViewState inside a try, so a
        // missing tag or a tag of another type only leaves viewState null or logs the error.
        try {
            viewState = (GalaxyViewState) itemView.getTag(R.id.ListView_Attach_Listener_Id);
            if (viewState != null) {
                UiLog.logInfo(tag, "前一个布局的监听起: position = " + viewState.getOffset());
            } else {
                UiLog.logInfo(tag, "listener: null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String image = "";
        String title = "";
        // Each type branch first looks for the played item in the cached course details; without
        // details, it uses mImg_path and mTitle stored in the record.
        if (record.m_type == 0) {
            DetailBean bean = getDetailBean(record.mCourse_id);
            if (bean != null) {
                VideoBean theVideo = null;
                // The item is matched by pNumber against mVideo_index; with no match, the course's
                // first video is used.
                for (VideoBean videoBean : bean.videoList) {
                    if (videoBean.pNumber == record.mVideo_index) {
                        theVideo = videoBean;
                        break;
                    }
                }
                if (theVideo == null && !bean.videoList.isEmpty()) {
                    theVideo = bean.videoList.get(0);
                }
                if (theVideo != null) {
                    image = theVideo.imgPath;
                    title = theVideo.title;
                }
                holder.detailBean = bean;
            } else {
                image = record.mImg_path;
                title = record.mTitle;
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.rel_icon_video);
            holder.vipTagView.setVisibility(View.GONE);
            try {
                reportPlayEvent(viewState, itemView, record.mCourse_id, "", GalaxyViewState.TYPE_FREE, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (record.m_type == 1) {//音频
            AudioDetailBean bean = getAudioDetailBean(record.mCourse_id);
            if (bean != null) {
                AudioBean theVideo = null;
                // Unlike the video branch, there is no fallback to the first audio here, so a
                // missing pNumber match leaves image and title as empty strings.
                for (AudioBean item : bean.audioList) {
                    if (item.pNumber == record.mVideo_index) {
                        theVideo = item;
                        break;
                    }
                }
                if (theVideo != null) {
                    image = theVideo.imageUrl;
                    title = theVideo.title;
                }
                holder.audioDetailBean = bean;
            } else {
                image = record.mImg_path;
                title = record.mTitle;
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.rel_icon_music);
            holder.vipTagView.setVisibility(View.GONE);
            try {
                reportPlayEvent(viewState, itemView, record.mCourse_id, "", GalaxyViewState.TYPE_FREE, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (record.m_type == 15) {//付费课程的视频
            PayCourseBean bean = getPayCourseBean(record.mCourse_id);
            if (bean != null) {
                PayMusicInfo theVideo = null;
                // Pay-course items are matched by mid against mPlay_mid, and content list 1 is
                // searched here. The type 16 branch below does the same with list 2, and both fall
                // back to the first entry of that list.
                for (PayMusicInfo item : bean.getContentList(1)) {
                    if (item.getMid().equals(record.mPlay_mid)) {
                        theVideo = item;
                        break;
                    }
                }
                if (theVideo == null && !bean.getContentList(1).isEmpty()) {
                    theVideo =  bean.getContentList(1).get(0);
                }
                if (theVideo != null) {
                    image = theVideo.getImageHorizontalUrl();
                    title = theVideo.getTitle();
                }
                holder.payCourseBean = bean;
            } else {
                image = record.mImg_path;
                title = record.mTitle;
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.rel_icon_video);
            // The VIP tag is shown only for types 15 and 16.
            holder.vipTagView.setVisibility(View.VISIBLE);
            try {
                reportPlayEvent(viewState, itemView, record.mCourse_id, "", GalaxyViewState.TYPE_PAYED, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (record.m_type == 16) { //付费音频
            PayCourseBean bean = getPayCourseBean(record.mCourse_id);
            if (bean != null) {
                PayMusicInfo theVideo = null;
                for (PayMusicInfo item : bean.getContentList(2)) {
                    if (item.getMid().equals(record.mPlay_mid)) {
                        theVideo = item;
                        break;
                    }
                }
                if (theVideo == null && !bean.getContentList(2).isEmpty()) {
                    theVideo = bean.getContentList(2).get(0);
                }
                if (theVideo != null) {
                    image = theVideo.getImageHorizontalUrl();
                    title = theVideo.getTitle();
                }
                holder.payCourseBean = bean;
            } else {
                image = record.mImg_path;
                title = record.mTitle;
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.rel_icon_music);
            holder.vipTagView.setVisibility(View.VISIBLE);
            try {
                reportPlayEvent(viewState, itemView, record.mCourse_id, "", GalaxyViewState.TYPE_PAYED, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other type shows neither the type icon nor the VIP tag and uses only the
            // record's stored image and title.
            holder.iconView.setVisibility(View.GONE);
            holder.vipTagView.setVisibility(View.GONE);
            image = record.mImg_path;
            title = record.mTitle;
        }

        holder.record = record;

        // A record with at most one item uses the single-video layout; larger records use the set
        // layout, which shows the lesson count and lesson index.
        if (record.mVideo_count <= 1) {
            String timeTip = "观看不足1分钟";
            try {
                // 0和15是视频 1和16是音频
                holder.setContainer.setVisibility(View.GONE);
                holder.videoContainer.setVisibility(View.VISIBLE);

                // An empty image clears the cover, so a recycled row does not keep the previous
                // record's picture.
                if (!TextUtils.isEmpty(image))
                    ImageLoader.loadImage(holder.coverView, ImageUtils.buildImageUrlDefault(image, imageWidth, imageHeight));
                else
                    holder.coverView.setImageURI((Uri) null);
                holder.titleView.setText(title);
                //展示总时长
                holder.infoView.setText(TimeUtil.formatDurationSec(record.mVideo_length));
                //展示进度
                String progressContent = TimeFormatUtil.describeWatchProgress(record.mVideo_length,record.mPlay_position,
                        record.m_type);
                if(progressContent.startsWith("")){
                    // The default tip keeps the 观看 wording for types 0 and 15; the other types
                    // switch to the 播放 wording.
                    if (!(record.m_type == 0||record.m_type==15)) { //播放不足1分钟
                        timeTip = "播放不足1分钟";
                    }
                }
                else
                    timeTip = progressContent;

                holder.timeView.setText(timeTip);
            } catch (Exception e) {
                holder.titleView.setText(R.string.downloaded_no_info_video);
                UiLog.logError(tag, e.toString());
            }
        } else {
            holder.setContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(image))
                ImageLoader.loadImage(holder.coverView, ImageUtils.buildImageUrlDefault(image, imageWidth, imageHeight));
            else
                holder.coverView.setImageURI((Uri) null);
            // The set layout uses the record's own mTitle, not the title resolved from the course
            // details above.
            holder.titleView.setText(record.mTitle);
            String courseSize = context.getString(R.string.course_item_course_count, record.mVideo_count);
            holder.setInfoView.setText(courseSize);

            //展示进度
            String timeTip = "观看不足1分钟";
            String progressContent = TimeFormatUtil.describeWatchProgress(record.mVideo_length,record.mPlay_position,
                    record.m_type);
            if(progressContent.startsWith("")){
                if (!(record.m_type == 0||record.m_type==15)) { //播放不足1分钟
                    // Only types 1 and 16 get the 播放 wording here; other non-video types use the
                    // described progress instead.
                    if (record.m_type == 1||record.m_type==16){//音频
                        timeTip = "播放不足1分钟";
                    } else {
                        timeTip = progressContent;
                    }

                }
            }else {
                timeTip = progressContent;
            }
            // The lesson_x string is formatted with mVideo_index (for example 3), followed by a
            // space and the tip.
            String playTime = context.getString(R.string.lesson_x,record.mVideo_index)+" "+timeTip;
            holder.timeView.setText(playTime);
        }

        // The record is kept as the checkbox tag. The checkbox is shown only in edit mode, and its
        // checked state then mirrors membership in selectedRecords.
        holder.checkBox.setTag(record);
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedRecords.contains(record));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The VIP tag bitmap is decoded and rounded on every bind. Failures are ignored, so the
        // view keeps whatever bitmap it had before.
        try {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_history_vip_tag);
            //圆角
            int radiusSize = context.getResources().getDimensionPixelOffset(R.dimen.image_radius_size);
            Bitmap imageBitmap = roundCorners(icon, radiusSize);
            holder.vipTagView.setImageBitmap(imageBitmap);
        } catch (Exception e) {

        }
    }

    public DetailBean getDetailBean(String albumVid) {
        // A null result from DbUtils is stored too, but a null from the map looks the same as a
        // miss, so such ids hit the database again on every bind.
        DetailBean detailBean = detailCache.get(albumVid);
        if (detailBean == null) {
            detailBean = DbUtils.getCourseDetail(context, albumVid);
            detailCache.put(albumVid, detailBean);
        }
        return detailBean;
    }

    public PayCourseBean getPayCourseBean(String pid) {
        // There is no local map for pay courses; every call goes to the shared CourseDetailCache
        // instance.
        return CourseDetailCache.getInstance(context).getCourse(pid);
    }

    public AudioDetailBean getAudioDetailBean(String aid) {
        AudioDetailBean detailBean = audioDetailCache.get(aid);
        if (detailBean == null) {
            detailBean = DbUtils.getAudioDetail(context, aid);
            audioDetailCache.put(aid, detailBean);
        }
        return detailBean;
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {

        // Draws an opaque mask on a transparent ARGB_8888 canvas and then paints the bitmap
        // through it with SRC_IN, so only the bitmap pixels under the mask remain.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The three squares drawn after the rounded rectangle fill the top-right, bottom-left and
        // bottom-right corners back in, so only the top-left corner stays rounded. For example,
        // pixels = 8 on a 40 by 20 bitmap gives squares at (32,0)-(40,8), (0,12)-(8,20) and
        // (32,12)-(40,20).
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画出局部圆角效果
        canvas.drawRect(rectF.right - roundPx, 0, rectF.right, roundPx, paint);// 右上角
        canvas.drawRect(0, rectF.bottom - roundPx, roundPx, rectF.bottom, paint);// 左下角
        canvas.drawRect(rectF.right - roundPx, rectF.bottom - roundPx, rectF.right,
                rectF.bottom, paint);// 右下角

        // Under SRC_IN, only the alpha of the mask matters, so the grey color just has to be fully
        // opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        final Rect dst = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    private void reportPlayEvent(GalaxyViewState viewState, View view, String column_id, String channel, String type, int pos) {
    }

    /**
     * Receives the number of selected records after every selection change, and after
     * updateRecords runs with remain set to false.
     */
    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
