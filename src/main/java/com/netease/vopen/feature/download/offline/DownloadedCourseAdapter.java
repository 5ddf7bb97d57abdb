/*
 * Shows downloaded media grouped by course in a ListView, one row per course, with optional
 * multi-select checkboxes. updateData splits the flat download records into per-course lists
 * ordered by episode number, and getView then binds each row from that list plus a course detail
 * bean, which is taken from a cache, the caller, or the database. Row layout is chosen by
 * getItemType, which yields three shapes: a multi-item course, a single-item course, or media type
 * 2/3. The selection is shared state: the add/remove/select-all methods change it, then refresh
 * the list and report the new count to the registered listener.
 */
package com.netease.vopen.feature.download.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.DownloadDatabase.PlayRecord;
import com.netease.vopen.feature.audio.db.AudioRecordDao;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.download.bean.DownloadItem;
import com.netease.vopen.util.FileSizeUtil;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.exposure.ListViewEvTracker;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each adapter position is a whole course, so getItem returns a List of DownloadInfo rather than a
 * single record.
 */
public class DownloadedCourseAdapter extends BaseAdapter {

    /**
     * Tag passed to UiLog for this adapter's info and debug lines.
     */
    public final String logTag = "DownloadedListAdapter";
    private final LayoutInflater inflater;
    /**
     * One DownloadItem per group, in the same order as groups; each gets a fresh refresh timestamp
     * on every updateData and is exposed through getCourseInfos.
     */
    private List<DownloadItem> courseInfos;
    private OnSelectedCountChangedListener listener;

    /**
     * Row view holder, kept in the row view's tag; detailBean and entries are overwritten on every
     * bind, so they always describe the course currently shown in that recycled row.
     */
    public static class ViewHolder2 {
        CheckBox checkBox;
        SimpleDraweeView coverImage;
        ImageView primaryIcon;

        LinearLayout videoListLayout;// 多视频
        LinearLayout videoLayout;// 单视频

        View videoSetIcon;

        TextView titleView;

        TextView courseNumView;// 单视频没有
        TextView downloadedNumView;// 单视频没有 已下视频

        public IDetailBean detailBean;

        public List<DownloadInfo> entries;
        TextView selectSizeView;// 单视频的大小
        TextView durationView;// 单视频的时长
        TextView recordTimeView;// 单视频的总时间和读的时间
        View redPoint;// 未播放提示
    }

    private Context context;
    /**
     * Per-course record lists in the same order as entriesByCourse's keys; a list's index is the
     * adapter position, and each list holds at least one record because a list is only created
     * when a record is added to it.
     */
    private List<List<DownloadInfo>> groups;
    /**
     * 每个课程中所有的视频
     */
    private Map<String, List<DownloadInfo>> entriesByCourse;
    /**
     * 是否可以多选
     */
    private boolean checkable;
    /**
     * Pixel sizes read from dimension resources, passed to ImageUtils when building each cover
     * URL.
     */
    private int imageWidth, imageHeight;

    /**
     * 所有选择过的视频
     */
    private ArrayList<DownloadInfo> selectedEntries;

    /**
     * 缓存课程的详细信息
     */
    private Map<String, IDetailBean> detailBeans = new HashMap<>();

    /**
     * Reads the cover size once, and builds the two title icons once with 12dp square bounds so
     * every row can reuse the same spans.
     */
    public DownloadedCourseAdapter(Context context, boolean checkable) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.checkable = checkable;
        this.groups = new ArrayList<>();
        this.courseInfos = new ArrayList<>();
        this.entriesByCourse = new LinkedHashMap<>();
        this.selectedEntries = new ArrayList<>();
        imageWidth = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_width);
        imageHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.course_list_image_height);

        // The icons need bounds before use; without setBounds an ImageSpan drawable would have no
        // size to draw at.
        int px = DeviceUtil.dpToPx(context, 12);
        Drawable iconVideo = context.getResources().getDrawable(R.drawable.rel_icon_video);
        Drawable iconMusic = context.getResources().getDrawable(R.drawable.rel_icon_music);
        iconVideo.setBounds(0, 0, px, px);
        iconMusic.setBounds(0, 0, px, px);
        videoIcon = new ImageSpan(iconVideo, ImageSpan.ALIGN_BASELINE);
        musicIcon = new ImageSpan(iconMusic, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * 更新显示列表的组
     */
    public void updateData(List<DownloadInfo> datas, boolean keepCheck) {
        // Both collections are rebuilt from scratch, so records absent from datas disappear from
        // the list.
        groups.clear();
        entriesByCourse.clear();
        // 按课程分组，组内按集数升序存放
        for (DownloadInfo entry : datas) {
            // The LinkedHashMap keeps courses in the order their first record appears in datas,
            // and that order becomes the row order.
            if (!entriesByCourse.containsKey(entry.plid)) {
                List<DownloadInfo> list = new ArrayList<>();
                list.add(entry);
                entriesByCourse.put(entry.plid, list);
            } else {
                List<DownloadInfo> list = entriesByCourse.get(entry.plid);
                // Finds the first position whose pNumber is greater than or equal to the new one.
                // With existing pNumbers [1, 3, 5], inserting 4 stops at index 2 and gives [1, 3,
                // 4, 5]. An equal pNumber is placed before the existing one.
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).pNumber >= entry.pNumber)
                        break;
                    index++;
                }
                list.add(index, entry);
            }
        }

        // The exposure tracker is told the current rows are hidden before courseInfos is cleared
        // and refilled below.
        if (context instanceof MyDownloadActivity) {
            DownloadedFrag f = ((MyDownloadActivity) context).getDownloadedFrag();
            if (f != null) {
                ListViewEvTracker<DownloadItem> evTracker = f.getExposureTracker();
                if (evTracker != null) {
                    evTracker.onHidden();
                }
            }
        }

        courseInfos.clear();
        Set<String> keySet = entriesByCourse.keySet();
        for (String pid : keySet) {
            List<DownloadInfo> entries = entriesByCourse.get(pid);
            groups.add(entries);

            // A new DownloadItem is made for each course; nothing is carried over from the
            // previous update.
            DownloadItem courseInfoImpl = new DownloadItem();
            courseInfoImpl.setEVRefreshTime(System.currentTimeMillis());
            courseInfos.add(courseInfoImpl);
        }
        UiLog.logInfo(logTag, "课程数目:" + entriesByCourse.size() + "| 视频数目:" + groups.size());

        // With keepCheck false the selection is emptied and the listener is told the count is now
        // 0. With true, previously selected records stay selected even if they are no longer in
        // datas.
        if (!keepCheck) {
            this.selectedEntries.clear();
            notifySelectionChanged();
        }

        // Called after courseInfos is rebuilt and just before notifyDataSetChanged, so the tracker
        // sees the new data at the moment the list redraws.
        if (context instanceof MyDownloadActivity) {
            DownloadedFrag f = ((MyDownloadActivity) context).getDownloadedFrag();
            if (f != null) {
                ListViewEvTracker<DownloadItem> evTracker = f.getExposureTracker();
                if (evTracker != null) {
                    evTracker.beforeDataSetChanged();
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The supplied details go into the cache before updateData triggers a redraw, so getDetailBean
     * finds them and skips the database for those courses.
     */
    public void updateDataWithDetails(List<DownloadInfo> datas, Map<String, IDetailBean> details, boolean keepCheck) {
        detailBeans.putAll(details);
        updateData(datas, keepCheck);
    }

    /**
     * Only redraws when the mode actually changes; rows show or hide their checkbox according to
     * this flag at bind time.
     */
    public void setCheckable(boolean checkable) {
        if (this.checkable != checkable) {
            this.checkable = checkable;
            notifyDataSetChanged();
        }
    }

    /**
     * Shared spans created in the constructor; setSpan puts the same instance at the start of each
     * row's title.
     */
    private ImageSpan videoIcon,musicIcon;

    public List<DownloadItem> getCourseInfos() {
        return courseInfos;
    }

    /**
     * 添加选择
     */
    public void addSelected(List<DownloadInfo> entries) {
        // Each record is appended without a contains check, so a record already selected is added
        // again and counted twice by getSelectedCount.
        for (DownloadInfo info : entries) {
            selectedEntries.add(info);
        }
        // The redraw updates the checkbox states; the callback reports the new count. The same
        // pair of calls ends every selection change below.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 取消选择
     */
    public void removeSelected(List<DownloadInfo> entries) {
        for (DownloadInfo info : entries) {
            // List.remove drops only the first equal element, so a record added twice needs two
            // removals to leave the selection.
            selectedEntries.remove(info);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 取消所有选择
     */
    public void clearSelected() {
        selectedEntries.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 选中所有
     */
    public void selectAll() {
        // Walks every group and skips records that are already selected, so repeated calls do not
        // grow the list.
        for (List<DownloadInfo> group : groups) {
            for (DownloadInfo info : group) {
                if (!selectedEntries.contains(info))
                    selectedEntries.add(info);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 获取选中数目
     */
    public int getSelectedCount() {
        return selectedEntries.size();
    }

    /**
     * 获取选中的下载记录
     */
    public List<DownloadInfo> getSelectedEntries() {
        // A copy is returned, so the caller can change it without altering the adapter's
        // selection.
        return new ArrayList<>(selectedEntries);
    }

    /**
     * 是否选中了list中的所有内容
     */
    public boolean isAllSelected(List<DownloadInfo> entries) {
        // Membership uses DownloadInfo.equals through contains. An empty list passes the loop and
        // returns true.
        for (DownloadInfo info : entries) {
            if (!selectedEntries.contains(info))
                return false;
        }
        return true;
    }

    /**
     * 触发事件，通知选择数目已经改变
     */
    private void notifySelectionChanged() {
        // Without a registered listener the change is applied silently.
        if (listener != null) {
            listener.onSelectedCountChanged(selectedEntries.size());
        }
    }

    /**
     * 注册选择数量改变监听器
     */
    public void setOnSelectedCountChangedListener(OnSelectedCountChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // 返回组的个数
        return groups.size();
    }

    /**
     * 返回所有孩子的数量和
     */
    public int getTotalItemCount() {
        // Sums the group sizes; for groups of sizes 3, 1 and 2 the result is 6, while getCount
        // returns 3.
        int total = 0;
        for (List<DownloadInfo> group : groups) {
            total += group.size();
        }
        return total;
    }

    /**
     * Returns 2 for media type 2 or 3 whatever the content count, 1 for any other type whose
     * content count is 1, and 0 otherwise, including a null bean. For example, type 1 with count 1
     * gives 1, and type 0 with count 8 gives 0.
     */
    public int getItemType(IDetailBean detailBean) {
        if (detailBean != null) {
            if (detailBean.getMediaType() == 2 || detailBean.getMediaType() == 3) {
                return 2;
            } else if (detailBean.getContentCount() == 1) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row keeps its holder in its tag and is fully
        // re-bound below.
        if (convertView == null) {
            // 根据布局文件list_item_course_downloaded.xml生成转换视图对象
            convertView = inflateItemView(parent, position);
        }
        bindView(position, convertView);
        return convertView;
    }

    private View inflateItemView(ViewGroup parent, int position) {
        DownloadedCourseAdapter.ViewHolder2 holder = new DownloadedCourseAdapter.ViewHolder2();
        View convertView = inflater.inflate(R.layout.list_item_course_downloaded, parent,
                false);
        // All view lookups happen once here, so bindView works only through the holder.
        holder.coverImage = (SimpleDraweeView) convertView
                .findViewById(R.id.primary_iv);
        holder.videoSetIcon = convertView.findViewById(R.id.video_set_icon_tag);
        holder.titleView = (TextView) convertView.findViewById(R.id.c_title);
        holder.videoListLayout = (LinearLayout) convertView.findViewById(R.id.ll_downloaded_vlist);
        holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.ll_downloaded_video);
        holder.selectSizeView = (TextView) convertView.findViewById(R.id.c_select_size);
        holder.recordTimeView = (TextView) convertView
                .findViewById(R.id.c_record_time);
        holder.courseNumView = (TextView) convertView
                .findViewById(R.id.c_course_num);
        holder.downloadedNumView = (TextView) convertView
                .findViewById(R.id.c_downloaded_num);
        holder.checkBox = (CheckBox) convertView
                .findViewById(R.id.download_checkbox);

        holder.redPoint = convertView
                .findViewById(R.id.red_point);
        holder.primaryIcon = (ImageView) convertView.findViewById(R.id.primary_icon);
        holder.durationView = (TextView) convertView.findViewById(R.id.tv_media_duration);
        // 将视图持有者保存到转换视图当中
        convertView.setTag(holder);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void bindView(int groupPosition, View convertView) {
        // groupPosition is the adapter position; this fetches the course's detail bean, which may
        // come from the database on a cache miss.
        DownloadedCourseAdapter.ViewHolder2 holder = (DownloadedCourseAdapter.ViewHolder2) convertView.getTag();
        IDetailBean detailBean = getDetailBean(groupPosition);
        List<DownloadInfo> list = (List<DownloadInfo>) getItem(groupPosition);
        holder.detailBean = detailBean;
        holder.entries = list;
        // Reset on every bind because recycled rows may carry state from a different course.
        holder.primaryIcon.setVisibility(View.GONE);

        String imgUrl = "";
        String title = "";

        switch (getItemType(detailBean)) {
            // 多集课程
            case 0:
                // A multi-item row shows the list layout with the set icon and hides the
                // single-item duration.
                holder.videoListLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);

                holder.videoSetIcon.setVisibility(View.VISIBLE);
                holder.durationView.setVisibility(View.GONE);
                try {
                    // Prefers the large image and falls back to getImgPath when the large URL is
                    // null or empty.
                    String largeImgurl = detailBean.getLargeImgurl();
                    // A null detailBean reaches this case through getItemType returning 0; the
                    // call above then throws, and the catch block shows the no-info title instead.
                    if (!TextUtils.isEmpty(largeImgurl)) {
                        imgUrl = largeImgurl;
                    } else {
                        imgUrl = detailBean.getImgPath();
                    }
                    ImageLoader.loadImage(holder.coverImage, ImageUtils.buildImageUrlDefault(imgUrl, imageWidth, imageHeight));
                    holder.courseNumView.setText(context.getString(R.string.course_num, detailBean.getContentCount()));
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num, list.size()));

                    // 计算播放记录
                    boolean readRecord = isExistReadRecord(detailBean, list);
                    if (readRecord) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    } else {
                        holder.redPoint.setVisibility(View.GONE);
                    }
                    // The two leading spaces reserve characters for the icon: the span over index
                    // 0 to 1 draws the icon in place of the first space, and the second space
                    // separates it from the title.
                    SpannableString spanStr = new SpannableString("  "+ detailBean.getTitle());
                    // Media type 0 gets the video icon here; every other type reaching this case
                    // gets the music icon.
                    if (detailBean.getMediaType() == 0) {
                        spanStr.setSpan(videoIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spanStr.setSpan(musicIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.titleView.setText(spanStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch clears the cover, course count and red point, so a recycled row
                    // does not keep the previous course's values; the downloaded count still comes
                    // from the local list.
                    holder.titleView.setText(R.string.downloaded_no_info_video);
                    holder.coverImage.setImageURI((Uri) null);
                    holder.courseNumView.setText("");
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num, list.size()));
                    holder.redPoint.setVisibility(View.GONE);
                    UiLog.logDebug(logTag, e.toString());
                }
                holder.checkBox.setTag(list);
                if (checkable) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // A course row is checked only when every one of its records is in the
                    // selection.
                    holder.checkBox.setChecked(isAllSelected(list));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            // 只有一个内容的课程
            case 1:
                holder.videoListLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);

                holder.videoSetIcon.setVisibility(View.GONE);
                holder.durationView.setVisibility(View.VISIBLE);
                // A single-item course is bound from its first record only; its pNumber selects
                // the matching item in the detail bean.
                final DownloadInfo entry = list.get(0);
                try {
                    String subTitle = "";
                    IMediaBean nodeMedia = null;
                    if (detailBean.getMediaType() == 0) {
                        DetailBean videoDetailBean = (DetailBean) detailBean;
                        // Finds the video whose pNumber equals the record's; if none matches,
                        // nodeMedia stays null and the next line throws, landing in the catch
                        // block.
                        for (VideoBean v : videoDetailBean.getVideoList()) {
                            if (v.getPNumber() == entry.pNumber) {
                                nodeMedia = v;
                                break;
                            }
                        }
                        SpannableString spanStr = new SpannableString("  "+ context.getString(R.string.download_item_videoindex, nodeMedia.getPNumber()) + " " + nodeMedia.getTitle());
                        spanStr.setSpan(videoIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.titleView.setText(spanStr);

                        // Video progress comes from DbUtils, and audio progress below from
                        // AudioRecordDao; a missing record counts as position 0.
                        PlayRecord record = DbUtils.getPlayProgress(context, nodeMedia.getPid(), nodeMedia.getPNumber());
                        int recordProgress = 0;
                        if (null != record) {
                            recordProgress = record.playPosition;
                        }
                        // title here holds the progress text from describeWatchProgress, not the
                        // course title, and is tested below to colour the row.
                        subTitle = FileSizeUtil.formatSize(entry.totalSize, 2, -1);
                        title = TimeFormatUtil.describeWatchProgress(nodeMedia.getDurationInt(), recordProgress, 0);
                        holder.durationView.setText(TimeUtil.formatDurationSec(nodeMedia.getDurationInt()));
                    } else if (detailBean.getMediaType() == 1) {
                        // Audio items come from getContentList; the loop then matches the record's
                        // pNumber in the same way as the video branch.
                        List<IMediaBean> audioList = (List<IMediaBean>) detailBean.getContentList();
                        for (IMediaBean a : audioList) {
                            if (a.getPNumber() == entry.pNumber) {
                                nodeMedia = a;
                                break;
                            }
                        }
                        SpannableString spanStr = new SpannableString("  "+ context.getString(R.string.download_item_videoindex, nodeMedia.getPNumber()) + " " + nodeMedia.getTitle());
                        spanStr.setSpan(musicIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.titleView.setText(spanStr);

                        PlayRecord record = AudioRecordDao.getRecord(context, nodeMedia.getPid(), nodeMedia.getPNumber());
                        int recordProgress = 0;
                        if (null != record) {
                            recordProgress = record.playPosition;
                        }
                        subTitle = FileSizeUtil.formatSize(entry.totalSize, 2, 5);
                        title = TimeFormatUtil.describeWatchProgress(nodeMedia.getDurationInt(), recordProgress, 1);
                        holder.durationView.setText(TimeUtil.formatDurationSec(nodeMedia.getDurationInt()));
                    }
                    // If the media type is neither 0 nor 1, nodeMedia is still null here, and this
                    // call throws into the catch block.
                    imgUrl = nodeMedia.getImgPath();
                    ImageLoader.loadImage(holder.coverImage, ImageUtils.buildImageUrlDefault(imgUrl, imageWidth, imageHeight));
                    holder.selectSizeView.setText(subTitle);
                    // Progress text beginning with 未 gets green text and a visible red point; any
                    // other text is grey with the point hidden.
                    if (title.startsWith("未")) {
                        holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.text_green));
                        holder.redPoint.setVisibility(View.VISIBLE);
                    } else {
                        holder.recordTimeView.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.redPoint.setVisibility(View.GONE);
                    }
                    holder.recordTimeView.setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the title is replaced on failure, so the other views in this row may
                    // still show values set before the exception or from a previous bind.
                    holder.titleView.setText(R.string.downloaded_no_info_video);
                    UiLog.logDebug(logTag, e.toString());
                }
                holder.checkBox.setTag(list);
                if (checkable) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Unlike the course rows, the check reflects only the first record, although
                    // the tag still holds the whole list.
                    holder.checkBox.setChecked(selectedEntries.contains(entry));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
            // 媒体类型为2或3的课程
            case 2:
                // Uses the same multi-item layout as case 0, but chooses the icon by media type 2
                // versus 3 instead of 0 versus others.
                holder.videoListLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);

                holder.videoSetIcon.setVisibility(View.VISIBLE);
                holder.durationView.setVisibility(View.GONE);
                try {
                    String largeImgurl = detailBean.getLargeImgurl();
                    if (!TextUtils.isEmpty(largeImgurl)) {
                        imgUrl = largeImgurl;
                    } else {
                        imgUrl = detailBean.getImgPath();
                    }
                    ImageLoader.loadImage(holder.coverImage, ImageUtils.buildImageUrlDefault(imgUrl, imageWidth, imageHeight));
                    holder.courseNumView.setText(context.getString(R.string.course_num, detailBean.getContentCount()));
                    holder.downloadedNumView.setText(context.getString(R.string.downloaded_video_num, list.size()));

                    // 计算播放记录
                    boolean readRecord = isExistReadRecord(detailBean, list);
                    if (readRecord) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    } else {
                        holder.redPoint.setVisibility(View.GONE);
                    }
                    SpannableString spanStr = new SpannableString("  "+ detailBean.getTitle());
                    // Type 2 gets the video icon and type 3 the music icon; getItemType only sends
                    // those two types here.
                    if (detailBean.getMediaType() == 2) {
                        spanStr.setSpan(videoIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spanStr.setSpan(musicIcon
                                , 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.titleView.setText(spanStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.titleView.setText(R.string.downloaded_no_info_video);
                    UiLog.logDebug(logTag, e.toString());
                }
                holder.checkBox.setTag(list);
                if (checkable) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Same all-selected rule as multi-item courses.
                    holder.checkBox.setChecked(isAllSelected(list));
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                break;
        }
    }

    // 是否存在还没有播放记录的已下载内容
    @SuppressWarnings("unchecked")
    private boolean isExistReadRecord(IDetailBean detailBean, List<DownloadInfo> list) {
        for (DownloadInfo downloadInfo : list) {
            // The record's own type picks the source list and the record store: 0 uses
            // getVideoList with DbUtils; 1 and 4 use getContentList with AudioRecordDao; 3 uses
            // getContentList with DbUtils. Records of any other type are skipped and never cause
            // true.
            if (downloadInfo.type == 0) {
                // A type-0 record assumes the bean is a DetailBean; anything else throws
                // ClassCastException, which propagates to the try block in bindView.
                List<VideoBean> videoBeanList = ((DetailBean) detailBean).getVideoList();
                for (VideoBean videoBean : videoBeanList) {
                    if (videoBean.getPNumber() == downloadInfo.pNumber
                            && DbUtils.getPlayProgress(context, videoBean.getPid(), videoBean.getPNumber()) == null) {
                        return true;
                    }
                }
            } else if (downloadInfo.type == 1) {
                List<IMediaBean> audioBeanList = (List<IMediaBean>) detailBean.getContentList();
                for (IMediaBean audioBean : audioBeanList) {
                    if (audioBean.getPNumber() == downloadInfo.pNumber
                            && AudioRecordDao.getRecord(context, audioBean.getPid(), audioBean.getPNumber()) == null) {
                        return true;
                    }
                }
            } else if (downloadInfo.type == 4) {
                List<IMediaBean> audioBeanList = (List<IMediaBean>) detailBean.getContentList();
                for (IMediaBean audioBean : audioBeanList) {
                    if (audioBean.getPNumber() == downloadInfo.pNumber
                            && AudioRecordDao.getRecord(context, audioBean.getPid(), audioBean.getPNumber()) == null) {
                        return true;
                    }
                }
            } else if (downloadInfo.type == 3) {
                List<IMediaBean> videoBeanList = (List<IMediaBean>) detailBean.getContentList();
                for (IMediaBean videoBean : videoBeanList) {
                    if (videoBean.getPNumber() == downloadInfo.pNumber
                            && DbUtils.getPlayProgress(context, videoBean.getPid(), videoBean.getPNumber()) == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Returns the live group list, not a copy, so bindView and the checkbox tags share the
        // same list objects as groups.
        return groups.get(position);
    }

    /**
     * Every record in a group has the same plid, so the first one identifies the course; groups
     * are never empty, so get(0) always has an element.
     */
    public IDetailBean getDetailBean(int position) {
        List<DownloadInfo> list = groups.get(position);
        final String courseId = list.get(0).plid;
        IDetailBean bean = detailBeans.get(courseId);
        if (null == bean) {
            // Only type 0 loads a course detail; types 1 and any other value load the audio detail
            // for the same course id.
            int recordType = list.get(0).type;
            if (recordType == 0) {
                bean = DbUtils.getCourseDetail(context, courseId);
            } else if (recordType == 1) {
                //拿相同的音频数据
                bean = DbUtils.getAudioDetail(context, courseId);
            } else {
                bean = DbUtils.getAudioDetail(context, courseId);
            }
            // The loaded value is cached under the course id, so later binds of the same course
            // skip the database unless the stored value is null.
            detailBeans.put(courseId, bean);
        }
        return bean;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateData calls that
        // reorder or remove courses.
        return position;
    }

    /**
     * 选中数量改变的事件触发接口
     */
    public interface OnSelectedCountChangedListener {
        void onSelectedCountChanged(int selectedCount);
    }

}
