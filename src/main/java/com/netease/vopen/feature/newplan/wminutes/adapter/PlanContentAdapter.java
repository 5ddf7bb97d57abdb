/*
 * Shows plan contents in a RecyclerView as a flat list of directory headers, each followed by its
 * content rows, where tapping a header hides or reinserts that group's rows. buildDisplayItems
 * splits the input list into runs of equal directory id, filling directories and contentGroups in
 * parallel and building the flat displayItems list that all adapter positions refer to. The
 * private groupToggleListener edits displayItems when a header is tapped, then asks the scroll
 * listener to move. Content rows show a playing marker, a study-progress label and a download
 * state read from downloadInfos. Each bind also records which holder shows which content number,
 * so updateProgress can write a download percentage into a visible row without a rebind.
 */
package com.netease.vopen.feature.newplan.wminutes.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.newplan.wminutes.PlanDownloader;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDirBean;
import com.netease.vopen.util.net.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;

public class PlanContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to inflate row layouts.
     */
    private Context context;
    /**
     * Told which position to scroll to after a group is expanded or collapsed.
     */
    private OnScrollToListener scrollListener;
    private OnContentClickListener clickListener;

    /**
     * Mixes PlanDirBean headers and PlanContentBean rows in display order; getItemViewType,
     * binding and the toggle handlers all index into this list.
     */
    private List<Object> displayItems;
    /**
     * One header per group, in the same order as contentGroups, so index i in one list matches
     * index i in the other.
     */
    private List<PlanDirBean> directories;
    private List<List<PlanContentBean>> contentGroups;
    /**
     * The list as passed in, never regrouped; indexOfMedia searches this list, not displayItems.
     */
    private List<PlanContentBean> contents;
    /**
     * Keyed by a content's getPNumber; bind reads it for every content row, so it must be set
     * before rows are bound.
     */
    private SparseArray<DownloadDatabase.DownloadInfo> downloadInfos;

    /**
     * Receives the bound adapter position when a row's download area is tapped.
     */
    private PlanDownloader.OnItemDownloadListener downloadController;
    /**
     * Filled during bind, mapping a download info id to the content number it belongs to.
     */
    private SparseIntArray taskToContentId = new SparseIntArray();
    /**
     * Content number to the holder currently showing it; bind keeps each holder under at most one
     * key.
     */
    private SparseArray<ContentViewHolder> holders = new SparseArray<>();
    /**
     * Starts at 0; the row whose content id equals this value shows the playing icon.
     */
    private int playingContentId = 0;

    /**
     * Grouping is built once here; no other method in this class calls buildDisplayItems, so later
     * changes to the list are not regrouped.
     */
    public PlanContentAdapter(Context context, List<PlanContentBean> list) {
        this.context = context;
        this.contents = list;
        displayItems = new ArrayList<>();
        directories = new ArrayList<>();
        contentGroups = new ArrayList<>();
        buildDisplayItems();
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything so both the old and the new playing rows redraw.
     */
    public void setPlayingContentId(int contentId){
        this.playingContentId = contentId;
        notifyDataSetChanged();
    }

    /**
     * Groups consecutive items with equal directory id without sorting, so an id that reappears
     * after another starts a new header. Example: ids [5,5,7,5] give headers A, B, C and
     * displayItems [A, c1, c2, B, c3, C, c4]. Every group's rows are added, so all groups start
     * visible.
     */
    private void buildDisplayItems() {
        if (contents == null || contents.isEmpty()){
            return;
        }
        // Directory id of the group being filled; -1 before any group exists.
        int groupFirstIndex = -1;
        List<PlanContentBean> group = null;
        for (PlanContentBean content:contents) {
            if (content.getDirectoryId() != groupFirstIndex){
                // A finished group is flushed only when a new directory id appears, so the last
                // group needs the flush after the loop.
                if (group != null){
                    contentGroups.add(group);
                    displayItems.addAll(group);
                }
                groupFirstIndex = content.getDirectoryId();
                String groupName = content.getDirectoryTitle();
                PlanDirBean dir = new PlanDirBean();
                dir.title = groupName;
                directories.add(dir);
                displayItems.add(dir);
                group = new ArrayList<>();
                group.add(content);
            }else {
                group.add(content);
            }
        }
        // Flushes the final group, which the loop never reaches a new directory id for.
        contentGroups.add(group);
        displayItems.addAll(group);
    }

    /**
     * 0 marks a header and 1 a content row; onCreateViewHolder branches on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (displayItems.get(position) instanceof PlanDirBean){
            return 0;
        }else{
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_dir, parent, false);
            return new DirViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_plan_content, parent, false);
            return new ContentViewHolder(view);
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DirViewHolder){
            DirViewHolder dirFinal = (DirViewHolder) holder;
            PlanDirBean dir = (PlanDirBean) displayItems.get(position);
            dirFinal.nameView.setText(dir.title);
            // The arrow is set from isExpanded on every bind, so a recycled header view shows the
            // state of the header it now displays.
            if (dir.isExpanded){
                ((DirViewHolder) holder).indicatorView.setImageResource(R.drawable.cb_icon_arrow);
            }else {
                ((DirViewHolder) holder).indicatorView.setImageResource(R.drawable.cb_icon_arrow_down);
            }
            // A new listener is installed on each bind, capturing this header bean and this
            // holder.
            dirFinal.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dir.isExpanded){
                        dir.isExpanded = false;
                        // The header's index is looked up at click time rather than taken from the
                        // bound position, because expanding or collapsing earlier groups shifts
                        // it.
                        groupToggleListener.collapseGroup(displayItems.indexOf(dir));
                        dirFinal.indicatorView.setImageResource(R.drawable.cb_icon_arrow_down);
                    }else {
                        dir.isExpanded = true;
                        groupToggleListener.expandGroup(displayItems.indexOf(dir));
                        dirFinal.indicatorView.setImageResource(R.drawable.cb_icon_arrow);
                    }
                }
            });
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentFinal = (ContentViewHolder) holder;
            PlanContentBean content = (PlanContentBean) displayItems.get(position);
            // Compares content id against playingContentId; only the playing icon's visibility
            // differs between the two branches.
            if (content.getContentId() == playingContentId){
                ((ContentViewHolder) holder).positionView.setVisibility(View.INVISIBLE);
                ((ContentViewHolder) holder).playingIcon.setVisibility(View.VISIBLE);
            }else {
                ((ContentViewHolder) holder).positionView.setVisibility(View.INVISIBLE);
                ((ContentViewHolder) holder).playingIcon.setVisibility(View.GONE);
            }
            contentFinal.titleView.setText(content.getTitle());

            // The progress label is shown only when the network is available and study timing is
            // enabled.
            boolean showStatus = NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())
                    && PlanStudyTimer.getInstance().isTimingEnabled();
            if (showStatus){
                ((ContentViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                int percent;
                // Rounds to the nearest percent: 45 of 60 gives 75.0 + 0.5, which is 75. A zero or
                // negative duration takes the other branch and yields 0.
                if (content.getDuration()>0){
                    percent = (int) (content.studyDuration*100f/content.getDuration()+0.5f);
                }else {
                    percent = 0;
                }
                // Values of 99 and above count as finished, so 197 of 200 (98.5 + 0.5 = 99) shows
                // the finished label. Exactly 0 uses the not-finished string resource, and
                // anything between shows the percent.
                if (percent >= 99){
                    ((ContentViewHolder) holder).statusView.setText("已学完");
                }else if(percent == 0){
                    ((ContentViewHolder) holder).statusView.setText(R.string.w_minutes_plan_need_finish);
                }else {
                    ((ContentViewHolder) holder).statusView.setText("已学习 "+percent+"%");
                }
            }else {
                ((ContentViewHolder) holder).statusView.setVisibility(View.GONE);
            }
            // Download state and holder registration are handled in bind.
            contentFinal.bind(content, position);
            ((ContentViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls clickListener directly, so it must be set before a row can be tapped.
                    clickListener.onContentClick(content);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return displayItems == null ? 0 : displayItems.size();
    }

    public void setScrollListener(OnScrollToListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setClickListener(OnContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDownloadInfos(SparseArray<DownloadDatabase.DownloadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    public void setDownloadController(PlanDownloader.OnItemDownloadListener downloadController) {
        this.downloadController = downloadController;
    }

    /**
     * Returns -1 for a task id that no bind has recorded yet.
     */
    public int getContentIdForTask(int taskId){
        return taskToContentId.get(taskId, -1);
    }

    /**
     * Returns null for header positions.
     */
    public PlanContentBean getContentBean(int position) {
        if (displayItems.get(position) instanceof PlanContentBean) {
            return (PlanContentBean) displayItems.get(position);
        }
        return null;
    }

    /**
     * Writes only into a holder registered by bind. holders is keyed by getPNumber, so a row is
     * found only when the given id equals that key; getContentIdForTask maps a download task id to
     * that key.
     */
    public void updateProgress(int taskId, int currentProgress){
        ContentViewHolder viewHolder = holders.get(taskId);
        if (viewHolder != null){
            viewHolder.setProgressText(currentProgress);
        }
    }

    /**
     * Used only by the header click handler.
     */
    private GroupToggleListener groupToggleListener = new GroupToggleListener() {
        @Override
        public void expandGroup(int dirPosition) {
            // Finds the group through the header's index in directories, which lines up with
            // contentGroups because buildDisplayItems fills both together.
            int groupIndex = directories.indexOf(displayItems.get(dirPosition));
            List<?> group = contentGroups.get(groupIndex);
            if (group == null){
                return;
            }
            // Reinserts the group's rows directly after the header, in their original order.
            displayItems.addAll(dirPosition+1, group);
            notifyDataSetChanged();

            // Asks the listener to scroll a fixed 6 rows past the header.
            scrollListener.scrollTo(dirPosition +6);
        }

        @Override
        public void collapseGroup(int dirPosition) {
            int groupIndex = directories.indexOf(displayItems.get(dirPosition));
            List<?> group = contentGroups.get(groupIndex);
            if (group == null){
                return;
            }
            // Removes every displayItems element equal to one in the group, wherever it sits, so
            // no position arithmetic is needed.
            displayItems.removeAll(group);
            notifyDataSetChanged();

            if (scrollListener != null){
                // Scrolls back to the header that was collapsed.
                scrollListener.scrollTo(dirPosition);
            }
        }
    };

    public interface OnScrollToListener{
        void scrollTo(int position);
    }

    public interface OnContentClickListener{
        void onContentClick(PlanContentBean contentBean);
    }

    /**
     * Header row showing the directory title and an arrow; the whole row is the tap target.
     */
    public class DirViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public ImageView indicatorView;

        public DirViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.plan_content_dir_name);
            indicatorView = itemView.findViewById(R.id.plan_group_indicator);
        }
    }

    // 下载 切换 状态
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View contentLayout;
        public TextView titleView;
        public TextView statusView;
        public TextView positionView;
        /**
         * Shown only for the row whose content is playing.
         */
        public View playingIcon;
        // 下载 切换 状态图标 控件
        public ImageView downloadSwitchIcon;
        /**
         * Tap target that forwards the row's position to downloadController.
         */
        public View downloadStatusLayout;
        // 下载 百分比
        public TextView downloadSwitchText;


        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            //绑定控件
            rootView = itemView;
            contentLayout = itemView.findViewById(R.id.plan_content_layout);
            titleView = itemView.findViewById(R.id.content_title);
            statusView = itemView.findViewById(R.id.item_status_layout);
            positionView = itemView.findViewById(R.id.tv_position);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            downloadSwitchIcon = itemView.findViewById(R.id.iv_download_switch);
            downloadStatusLayout = itemView.findViewById(R.id.item_download_status_layout);
            downloadSwitchText = itemView.findViewById(R.id.tv_download_switch);
        }


        /**
         * Registers this holder under the new item's content number, hides both download
         * indicators, then shows whichever one matches the stored download status. Content with no
         * download info shows neither.
         */
        public void bind(PlanContentBean item, final int pos) {
            // A recycled holder may still be filed under its previous item. Removing that entry
            // stops updateProgress from writing into a row that now shows other content.
            int stale = holders.indexOfValue(this);
            if (stale >= 0) {
                holders.removeAt(stale);
            }
            holders.put(item.getPNumber(), this);

            // Both indicators are reset here, so a recycled row keeps no icon or percent from its
            // previous item.
            downloadSwitchText.setVisibility(View.GONE);
            downloadSwitchIcon.setVisibility(View.GONE);

            downloadStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the adapter position at bind time, which includes header rows.
                    downloadController.onItemClick(pos);
                }
            });

            // 获取下载信息
            DownloadDatabase.DownloadInfo downloadInfo = downloadInfos.get(item.getPNumber());
            if (downloadInfo != null){
                taskToContentId.put(Integer.valueOf(downloadInfo.id), item.getPNumber());
                if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE){
                    downloadSwitchIcon.setVisibility(View.VISIBLE);
                    downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_done);
                }else if(downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING){
                    downloadSwitchIcon.setVisibility(View.VISIBLE);
                    downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_wait);
                }else if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DOING){
                    downloadSwitchText.setVisibility(View.VISIBLE);
                    if (downloadInfo.totalSize > 0){
                        // Truncates toward zero: 3.5 MB of 10 MB gives 35.
                        int per = (int) (downloadInfo.downloadedSize*100.0/downloadInfo.totalSize);
                        downloadSwitchText.setText(String.valueOf(per));
                    }else {
                        // Writes "0" when the total size is unknown, so setProgressText has a
                        // number to parse and compare.
                        downloadSwitchText.setText("0");
                    }
                }else if(downloadInfo.status==DownloadDatabase.DownloadStatus.DOWNLOAD_PAUSE){
                    // 当下载暂停时清除Icon
                    downloadSwitchIcon.setVisibility(View.GONE);
                }else {
                    // Any other status shows the waiting icon.
                    downloadSwitchIcon.setVisibility(View.VISIBLE);
                    downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_wait);
                }
            }
        }

        /**
         * Only moves the percent forward. It parses the current text and writes only a larger
         * value: with "35" showing, 40 becomes "40" and 30 is ignored. A value of 100 is shown as
         * 99, so this path never displays 100. Text that is not a number throws
         * NumberFormatException, which is caught and printed, and nothing changes.
         */
        private void setProgressText(int currentProgress){
            try {
                if (downloadSwitchText != null && currentProgress > Integer.parseInt(downloadSwitchText.getText().toString())) {
                    if (currentProgress < 0) currentProgress = -currentProgress;
                    if (currentProgress == 100) {
                        currentProgress = 99;
                    }
                    downloadSwitchText.setText(String.valueOf(currentProgress));
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the index in the original contents list, not the adapter position, which differs once
     * headers are counted. Matching is by identity, because PlanContentBean does not override
     * equals.
     */
    public int indexOfMedia(IMediaBean bean) {
        return contents.indexOf(bean);
    }

}
