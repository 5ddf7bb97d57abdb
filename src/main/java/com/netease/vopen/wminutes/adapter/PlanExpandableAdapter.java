/*
 * Backs an expandable list: the flat content list is split into groups at each change of
 * directoryId, and each child row shows its number or a playing icon, its study progress and its
 * download state. Bound child holders are kept by getPNumber for later download updates, and rows
 * with download info map rowId to an index encoded as groupPosition * 1000 + childPosition.
 */
package com.netease.vopen.wminutes.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.wminutes.PlanDownloadManager;
import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.ArrayList;
import java.util.List;

public class PlanExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Receives status-area clicks with the encoded row index; it must be set before a click.
     */
    PlanDownloadManager.OnPlanItemClickListener itemListener;

    private Context context;
    private List<PlanContentBean> contents;
    private List<String> groupTitles;
    private List<List<PlanContentBean>> groupedContents;

    /**
     * Download rowId → encoded row index, filled during bind.
     */
    private SparseIntArray contentPositions = new SparseIntArray();
    /**
     * getPNumber → last holder bound for it; a recycled holder is not removed from its earlier
     * key.
     */
    private SparseArray<ChildHolder> holders = new SparseArray<>();
    /**
     * Looked up by getPNumber in bind; no entry means no download icon or percent.
     */
    private SparseArray<VopenDbApi.DownloadInfo> downloadInfos = new SparseArray<>();

    private int playingContentId = 0;

    public PlanExpandableAdapter(Context context, List<PlanContentBean> contents) {
        this.context = context;
        this.contents = contents;
        groupTitles = new ArrayList<>();
        groupedContents = new ArrayList<>();
        groupContents();
    }

    /**
     * Groups only consecutive runs, each titled by its first item: directoryIds 1,1,2,1 give three
     * groups, the trailing 1 starting its own. The first item's directoryId must differ from -1,
     * or it reaches the else branch while groupContent is still null.
     */
    private void groupContents() {
        if (contents != null && !contents.isEmpty()) {
            List<PlanContentBean> groupContent = null;
            int directoryId = -1;
            for (PlanContentBean content : contents) {
                if (content.directoryId != directoryId) {
                    if (groupContent != null) {
                        groupedContents.add(groupContent);
                    }
                    directoryId = content.directoryId;
                    String groupName = content.getDirectoryTitle();
                    groupTitles.add(groupName);
                    groupContent = new ArrayList<>();
                    groupContent.add(content);
                } else {
                    groupContent.add(content);
                }
            }
            // Closes the last group, which the loop only closes when a new id appears.
            groupedContents.add(groupContent);
        }
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupedContents.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is its title string.
        return getGroupTitle(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContent(groupPosition, childPosition);
    }

    public String getGroupTitle(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    public PlanContentBean getContent(int groupPosition, int childPosition) {
        return groupedContents.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from contentId, but hasStableIds reports false.
        return getContent(groupPosition, childPosition).contentId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and caches view lookups in the tag only for a new view; recycled views reuse
        // the holder.
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_dir, parent, false);
            GroupHolder holder = new GroupHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.plan_content_dir_name);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.plan_group_indicator);
            convertView.setTag(holder);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();

        holder.titleView.setText(groupTitles.get(groupPosition));
        if (isExpanded) {
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow);
        } else {
            holder.indicatorView.setImageResource(R.drawable.cb_icon_arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_content, parent, false);
            ChildHolder holder = new ChildHolder();
            holder.layout = convertView.findViewById(R.id.plan_content_layout);
            holder.title = (TextView) convertView.findViewById(R.id.content_title);
            holder.status = (TextView) convertView.findViewById(R.id.item_status_layout);
            holder.position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.playingIcon = convertView.findViewById(R.id.iv_playing);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download_switch);

            holder.statusLayout = convertView.findViewById(R.id.item_status_layout);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.tv_download_switch);
            convertView.setTag(holder);
        }

        ChildHolder holder = (ChildHolder) convertView.getTag();
        final PlanContentBean content = getContent(groupPosition, childPosition);
        // A row whose contentId equals playingContentId swaps its number for the playing icon.
        if (content.contentId == playingContentId) {
            holder.position.setVisibility(View.INVISIBLE);
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.position.setVisibility(View.VISIBLE);
            // Numbering restarts at 1 in each group.
            holder.position.setText(String.valueOf(childPosition + 1));
            holder.playingIcon.setVisibility(View.GONE);
        }
        holder.title.setText(content.title);
        int progress = 0;
        // Integer division truncates: studyDuration 45 of duration 60 gives 75, shown as 已学习 75%;
        // 119 of 120 gives 99 and counts as finished. Zero duration leaves 0, shown with
        // w_minutes_plan_need_finish.
        if (content.duration > 0) {
            progress = content.studyDuration * 100 / content.duration;
        }
        if (progress >= 99) {
            holder.status.setText("已学完");
        } else if (progress == 0) {
            holder.status.setText(R.string.w_minutes_plan_need_finish);
        } else {
            holder.status.setText("已学习 " + progress + "%");
        }

        // 下载状态相关
        holder.bind(content, groupPosition * 1000 + childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setPlayingContentId(int id) {
        // Rebinds every row so the old and new playing rows both update.
        playingContentId = id;
        notifyDataSetChanged();
    }


    public class GroupHolder {
        public TextView titleView;
        public ImageView indicatorView;
    }

    public class ChildHolder {
        public View layout;
        public TextView title;
        public TextView status;
        public TextView position;
        public View playingIcon;

        public ImageView downloadIcon;
        public View statusLayout;
        public TextView downloadStatus;

        public void bind(final PlanContentBean content, final int index) {
            // 填充下载状态, 便于更新回调
            holders.put(content.getPNumber(), ChildHolder.this);

            // Both start hidden on each bind so a recycled row never keeps another row's download
            // state.
            downloadStatus.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);

            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onClick(index);
                }
            });

            VopenDbApi.DownloadInfo downloadInfo = downloadInfos.get(content.getPNumber());
            if (downloadInfo != null) {
                // Recorded only for rows that have download info.
                contentPositions.put(Integer.valueOf(downloadInfo.rowId), index);
                // Each branch sets only the view it needs; pause, failure and any unlisted status
                // keep both views hidden by the reset above.
                if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE) {
                    // 已下载
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(R.drawable.audio_download_status_done);
                } else if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING) {
                    // 等待下载
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(R.drawable.audio_download_status_wait);
                } else if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_DOING) {
                    // 正在下载
                    downloadStatus.setVisibility(View.VISIBLE);
                    // Percent is floored: downloadSize 30 of totalSize 120 gives 25; a zero or
                    // unknown total shows 0.
                    long totalSize = downloadInfo.totalSize;
                    if (totalSize > 0) {
                        int percent = (int) (downloadInfo.downloadSize * 100d / totalSize);
                        downloadStatus.setText(String.valueOf(percent));
                    } else {
                        downloadStatus.setText("0");
                    }
                } else if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_PAUSE) {
                    // 已暂停
                    downloadIcon.setVisibility(View.GONE);
                } else if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR
                        || downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED
                        || downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
                    // 下载失败
                    downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
