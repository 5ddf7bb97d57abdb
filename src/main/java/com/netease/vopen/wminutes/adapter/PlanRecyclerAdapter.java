/*
 * Shows plan content as one RecyclerView list of directory headers, each followed by its content
 * rows, flattened once in the constructor from consecutive directoryId runs. displayItems fixes
 * every position and view type: 0 for a PlanDirBean header, 1 for a content row. Content rows show
 * study progress only with network and an enabled timer, and binding records each holder by
 * getPNumber and each download rowId against getPNumber, so progress pushed through
 * updateDownloadProgress reaches the visible row. Clicks go to listener objects built with this
 * adapter or a holder.
 */
package com.netease.vopen.wminutes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.wminutes.PlanDownloadManager;
import com.netease.vopen.wminutes.PlanManager;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.beans.PlanDirBean;

import java.util.ArrayList;
import java.util.List;

public class PlanRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built in the constructor around this adapter.
     */
    ItemActionListener itemListener;

    PlanDownloadManager.OnPlanItemClickListener planListener;
    IndexListener progressListener;
    ContentClickListener itemClickListener;

    private Context context;
    private List<PlanContentBean> contents;
    List<PlanDirBean> directories;
    List<List<PlanContentBean>> groupedContents;
    /**
     * Headers and contents in display order; every adapter position indexes this list.
     */
    List<Object> displayItems;

    /**
     * Download rowId → getPNumber of the bound content; read by getContentPosition.
     */
    private SparseIntArray contentPositions = new SparseIntArray();
    /**
     * getPNumber → holder now showing it; bind removes a holder's previous key first, so each
     * holder sits under at most one key.
     */
    private SparseArray<ContentHolder> holders = new SparseArray<>();
    /**
     * Null until setDownloadInfos; bind reads it for every content row, so it must be set before
     * rows bind.
     */
    private SparseArray<VopenDbApi.DownloadInfo> downloadInfos;

    private int playingContentId = 0;

    public PlanRecyclerAdapter(Context context, List<PlanContentBean> contents) {
        this.context = context;
        this.contents = contents;
        displayItems = new ArrayList<>();
        directories = new ArrayList<>();
        groupedContents = new ArrayList<>();

        itemListener = new PlanDirToggleListener(this);
        groupContents();
        notifyDataSetChanged();
    }

    public void setPlayingContentId(int id) {
        // Rebinds all rows so the playing icon moves.
        this.playingContentId = id;
        notifyDataSetChanged();
    }

    /**
     * Same consecutive-run grouping as the expandable adapter, plus a header in displayItems. Each
     * finished group is appended when the next header is added, so directoryIds 3,3,5 give [dir,
     * c1, c2, dir, c3]. The first item's directoryId must differ from -1, since the else branch
     * would add to a null group.
     */
    private void groupContents() {
        if (contents != null && !contents.isEmpty()) {
            List<PlanContentBean> groupContent = null;
            int directoryId = -1;
            for (PlanContentBean content : contents) {
                if (content.directoryId != directoryId) {
                    if (groupContent != null) {
                        groupedContents.add(groupContent);
                        displayItems.addAll(groupContent);
                    }
                    directoryId = content.directoryId;
                    String groupName = content.getDirectoryTitle();

                    PlanDirBean dir = new PlanDirBean();
                    dir.title = groupName;
                    directories.add(dir);
                    displayItems.add(dir);

                    groupContent = new ArrayList<>();
                    groupContent.add(content);
                } else {
                    groupContent.add(content);
                }
            }
            // Appends the last group, which the loop never closes.
            groupedContents.add(groupContent);
            displayItems.addAll(groupContent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type values must match the cases in onCreateViewHolder.
        if (displayItems.get(position) instanceof PlanDirBean) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(context).inflate(R.layout.item_plan_dir, parent, false);
                holder = new DirectoryHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_plan_content, parent, false);
                holder = new ContentHolder(v);
                break;
            // getItemViewType yields only 0 and 1, so this branch is not reached.
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DirectoryHolder) {
            DirectoryHolder dirHolder = (DirectoryHolder) holder;
            PlanDirBean directory = (PlanDirBean) displayItems.get(position);
            dirHolder.title.setText(directory.title);

            if (directory.isExpanded) {
                dirHolder.indicator.setImageResource(R.drawable.cb_icon_arrow);
            } else {
                dirHolder.indicator.setImageResource(R.drawable.cb_icon_arrow_down);
            }
            // A new listener is attached on every bind, carrying the header object and its holder.
            dirHolder.itemView.setOnClickListener(new PlanDirExpandListener(this, directory, dirHolder));
        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            final PlanContentBean content = (PlanContentBean) displayItems.get(position);
            // The number stays INVISIBLE in both branches; only the playing icon changes.
            if (content.contentId == playingContentId) {
                contentHolder.position.setVisibility(View.INVISIBLE);
                contentHolder.playingIcon.setVisibility(View.VISIBLE);
            } else {
                contentHolder.position.setVisibility(View.INVISIBLE);
                contentHolder.playingIcon.setVisibility(View.GONE);
            }
            contentHolder.title.setText(content.title);

            boolean showStatus = false;
            boolean isNetworkAvailable = NetUtils.isNetworkAvailable(VopenApp.appContext);
            // Type 2 checks the PlanManager singleton; other types check the manager from
            // AudioService.getPlanManager(). Without network the status is hidden.
            if (content.contentType ==2) {
                // 视频
                showStatus = isNetworkAvailable && PlanManager.getInstance().isTimerEnabled();
            } else {
                showStatus = isNetworkAvailable && AudioService.getPlanManager().isTimerEnabled();
            }
            if (showStatus) {
                contentHolder.status.setVisibility(View.VISIBLE);
                int progress = 0;
                if (content.duration > 0) {
                    // Rounded to nearest, not truncated: studyDuration 59 of 60 gives 98.3, plus
                    // 0.5 truncates to 98, shown as 已学习 98%; 598 of 600 gives 100 and shows 已学完.
                    progress = (int) (content.studyDuration * 100F / content.duration + 0.5F);
                }
                if (progress >= 99) {
                    contentHolder.status.setText("已学完");
                } else if (progress == 0) {
                    contentHolder.status.setText(R.string.w_minutes_plan_need_finish);
                } else {
                    contentHolder.status.setText("已学习 " + progress + "%");
                }
            } else {
                contentHolder.status.setVisibility(View.GONE);
            }
            // The adapter position is the index given to the download click listener.
            contentHolder.bind(content, position);

            contentHolder.itemView.setOnClickListener(new PlanContentClickListener(this, content));
        }
    }

    @Override
    public int getItemCount() {
        return displayItems == null ? 0 : displayItems.size();
    }

    public void setProgressListener(IndexListener listener) {
        this.progressListener = listener;
    }

    public interface IndexListener {
        void onIndexChanged(int index);
    }

    public void setItemClickListener(ContentClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ContentClickListener {
        void onClick(PlanContentBean content);
    }

    public void setDownloadInfos(SparseArray<VopenDbApi.DownloadInfo> downloadInfos) {
        // Keyed by getPNumber; the map itself is kept, so later changes to it show on the next
        // bind.
        this.downloadInfos = downloadInfos;
    }

    public void setPlanListener(PlanDownloadManager.OnPlanItemClickListener planListener) {
        this.planListener = planListener;
    }

    public int getContentPosition(int downloadId) {
        // Returns the getPNumber recorded for a download rowId by bind, or -1 when no row with
        // that download was bound.
        return contentPositions.get(downloadId, -1);
    }

    public PlanContentBean getContentAt(int idx) {
        // Null for header positions.
        return displayItems.get(idx) instanceof PlanContentBean ? (PlanContentBean) displayItems.get(idx) : null;
    }

    public void updateDownloadProgress(int number, int percent) {
        // number is a getPNumber; nothing happens when no bound holder shows it, e.g. after its
        // view was recycled for other content.
        ContentHolder holder = holders.get(number);
        if (holder != null) {
            holder.updateDownloadPercent(percent);
        }
    }

    public int indexOfMedia(IMediaBean media) {
        // Index in the original contents list, which has no headers, so it differs from the
        // adapter position; matching relies on the beans' equals.
        return contents.indexOf(media);
    }

    public class ContentHolder extends RecyclerView.ViewHolder {

        /**
         * Refers to the same view as the inherited itemView, which this field hides.
         */
        public View itemView;

        public View layout;
        public TextView title;
        public TextView status;
        public TextView position;
        public View playingIcon;

        public ImageView downloadIcon;
        public View downloadStatusLayout;
        public TextView downloadStatus;

        public ContentHolder(View v) {
            super(v);
            this.itemView = v;
            layout = v.findViewById(R.id.plan_content_layout);
            title = (TextView) v.findViewById(R.id.content_title);
            status = (TextView) v.findViewById(R.id.item_status_layout);
            position = (TextView) v.findViewById(R.id.tv_position);
            playingIcon = v.findViewById(R.id.iv_playing);
            downloadIcon = (ImageView) v.findViewById(R.id.iv_download_switch);
            downloadStatusLayout = v.findViewById(R.id.item_download_status_layout);
            downloadStatus = (TextView) v.findViewById(R.id.tv_download_switch);
        }

        public void bind(final PlanContentBean content, final int index) {
            // 填充下载状态, 便于更新回调
            int stale = holders.indexOfValue(ContentHolder.this);
            if (stale >= 0) {
                holders.removeAt(stale);
            }
            holders.put(content.getPNumber(), ContentHolder.this);

            // Reset on each bind so a recycled row does not keep another row's download state.
            downloadStatus.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);

            // A new listener per bind carries this holder and the adapter position.
            downloadStatusLayout.setOnClickListener(new PlanDirItemClickListener(this, index));

            VopenDbApi.DownloadInfo downloadInfo = downloadInfos.get(content.getPNumber());
            if (downloadInfo != null) {
                // Stores getPNumber, the same key holders uses.
                contentPositions.put(Integer.valueOf(downloadInfo.rowId), content.getPNumber());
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
                    long totalSize = downloadInfo.totalSize;
                    if (totalSize > 0) {
                        // downloadSize 45 of totalSize 60 gives 75; a zero total shows 0.
                        int percent = (int) (downloadInfo.downloadSize * 100d / totalSize);
                        downloadStatus.setText(String.valueOf(percent));
                    } else {
                        downloadStatus.setText("0");
                    }
                } else if (downloadInfo.status == VopenDbApi.DownloadStatus.DOWNLOAD_PAUSE) {
                    // 已暂停
                    downloadIcon.setVisibility(View.GONE);
                } else {
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(R.drawable.audio_download_status_wait);
                }
            }
        }

        private void updateDownloadPercent(int percent) {
            try {
                // Only moves the number up: with 40 shown, 35 is ignored and 100 is shown as 99.
                // If the current text is not an integer, parseInt throws and the update is
                // skipped. A negative percent gets through only when the shown value is lower, and
                // is then shown as its absolute value.
                if (downloadStatus != null && percent > Integer.parseInt(downloadStatus.getText().toString())) {
                    if (percent < 0) {
                        percent = -percent;
                    }
                    if (percent == 100) {
                        percent = 99;
                    }
                    downloadStatus.setText(String.valueOf(percent));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public class DirectoryHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView title;
        public ImageView indicator;

        public DirectoryHolder(View v) {
            super(v);
            this.itemView = v;
            title = (TextView) v.findViewById(R.id.plan_content_dir_name);
            indicator = (ImageView) v.findViewById(R.id.plan_group_indicator);
        }
    }
}
