/*
 * Shows a course's media as a RecyclerView play list, marking the item equal to the playing media
 * and showing each item's download state. setData copies the detail bean's content list, reversing
 * it when the playlist manager is looping, and stores the download infos that binding reads, so it
 * has to run before any row is bound. Each bind registers its holder by pNumber and maps the
 * download rowId to the row position. This lets updateDownloadProgress patch a visible percent
 * label and getPositionByNumber find a row without rebinding. Clicks on a row or on its status
 * area go to the two listener classes in this package.
 */
package com.netease.vopen.audio.adapter;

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
import com.netease.vopen.audio.download.DownloadPresenter;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.VopenDbApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    private LayoutInflater inflater;
    private IDetailBean detailBean = null;
    Context context;
    /**
     * bind compares against this value with equals, while PlayListItemClickListener compares and
     * replaces it by reference.
     */
    IMediaBean playingMedia = null;
    private List<IMediaBean> mediaList = new ArrayList<IMediaBean>();
    /**
     * Maps a download rowId to the adapter position it was last bound at; entries are only added,
     * in bind.
     */
    private SparseIntArray numberToPosition = new SparseIntArray();
    /**
     * Holders keyed by media pNumber; a recycled holder can remain under an old pNumber, which
     * updateDownloadProgress detects and drops.
     */
    private SparseArray<PlayListViewHolder> holders = new SparseArray<>();

    OnMediaSelectedListener mediaSelectedListener;

    @Override
    public void onBindViewHolder(PlayListViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public PlayListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PlayListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.audio_choose_play_layout, null, false);
        PlayListViewHolder holder = new PlayListViewHolder(view);
        // One click listener per holder; it reads holder.media when clicked, so it follows the
        // holder through rebinding.
        view.setOnClickListener(new PlayListItemClickListener(this, holder));
        return holder;
    }

    public void bindItem(PlayListViewHolder holder, int position) {
        // Reads from mediaList, which may be reversed against the detail bean's list, so positions
        // refer to the displayed order.
        holder.media = mediaList.get(position);
        holder.bind(holder.media, position);
    }

    @Override
    public int getItemCount() {
        // Counts the detail bean's list rather than mediaList; after setData both have the same
        // size because mediaList is a full copy.
        return detailBean == null ? 0 : detailBean.getContentList().size();
    }

    public void setData(IDetailBean detailBean, IMediaBean playingMedia,
                        SparseArray<VopenDbApi.DownloadInfo> downloadInfoSparseArray) {
        this.detailBean = detailBean;
        this.playingMedia = playingMedia;
        this.mediaList.clear();
        // detailBean must be non-null here, since its list is read immediately.
        this.mediaList.addAll(this.detailBean.getContentList());
        // When looping, the display order is the reverse of the content list, e.g. items 1,2,3
        // show as 3,2,1.
        if (AudioPlaylistManager.getInstance().isLooping()) {
            Collections.reverse(this.mediaList);
        }
        // setData does not notify the RecyclerView of the new data.
        this.downloadInfos = downloadInfoSparseArray;
    }

    public void refreshItem(int position) {
        // Negative positions, such as the -1 that getPositionByNumber returns for an unknown
        // rowId, are ignored.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setPlayingMedia(IMediaBean mediaBean) {
        playingMedia = mediaBean;
    }

    private SparseArray<VopenDbApi.DownloadInfo> downloadInfos;

    public void setDownloadInfos(SparseArray<VopenDbApi.DownloadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    public int getPositionByNumber(int pNumber) {
        // Returns -1 when no bound item had a download with that rowId.
        return this.numberToPosition.get(pNumber, -1);
    }

    public IMediaBean getMedia(int position) {
        // Clamps a position past the end to the last item, e.g. position 7 with 5 items returns
        // the item at 4; an empty list or a negative position still throws.
        if (this.mediaList.size() <= position) {
            position = this.mediaList.size() - 1;
        }
        return this.mediaList.get(position);
    }

    public int indexOfMedia(IMediaBean mediaBean) {
        // Matches with the media bean's equals and returns -1 when absent.
        return this.mediaList.indexOf(mediaBean);
    }

    public void updateDownloadProgress(int pNumber, int percent) {
        PlayListViewHolder holder = holders.get(pNumber);
        // The stored holder may have been rebound to another media since it was registered; the
        // stale entry is then removed and no view is touched.
        if (holder != null && (holder.media == null || holder.media.getPNumber() != pNumber)) {
            holders.remove(pNumber);
            holder = null;
        }
        if (holder != null) {
            holder.updateDownloadPercent(percent);
        }
    }

    class PlayListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Lets the click listeners reach the adapter's listeners and context through the holder.
         */
        final PlayListAdapter adapter = PlayListAdapter.this;

        /**
         * Media last bound to this holder, set by bindItem just before bind.
         */
        IMediaBean media;

        private TextView numberView;

        private View playingIcon;

        private TextView titleView;

        private View downloadLayout;

        private ImageView downloadSwitchIcon;

        private View statusLayout;

        private TextView downloadPercentView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            playingIcon = itemView.findViewById(R.id.iv_playing);

            titleView = (TextView) itemView.findViewById(R.id.audio_title);
            downloadLayout = itemView.findViewById(R.id.download_layout);
            downloadSwitchIcon = (ImageView) itemView.findViewById(R.id.iv_download_switch);
            statusLayout = itemView.findViewById(R.id.item_status_layout);
            downloadPercentView = (TextView) itemView.findViewById(R.id.tv_download_switch);
        }

        public void bind(IMediaBean media, int position) {
            // Registers this holder for pNumber-based progress updates; any earlier entry for this
            // holder under another pNumber stays until updateDownloadProgress discards it.
            holders.put(media.getPNumber(), this);
            boolean isPlaying = media.equals(playingMedia);
            titleView.setText(media.getTitle());

            if (isPlaying) {
                // The playing item shows the playing icon in place of its number.
                numberView.setText("");
                playingIcon.setVisibility(View.VISIBLE);
            } else {
                numberView.setText(String.valueOf(media.getPNumber()));
                playingIcon.setVisibility(View.GONE);
            }
            // Both indicators are hidden first so a recycled view does not keep the previous
            // item's state.
            downloadPercentView.setVisibility(View.GONE);
            downloadSwitchIcon.setVisibility(View.GONE);
            statusLayout.setOnClickListener(new ItemStatusClickListener(this, position));
            // downloadInfos is keyed by pNumber and must be set before binding; with no entry,
            // both indicators stay hidden.
            VopenDbApi.DownloadInfo info = downloadInfos.get(media.getPNumber());
            if (info != null) {
                // Records where this download's row is shown, for getPositionByNumber.
                numberToPosition.put(Integer.valueOf(info.rowId), position);
                if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_DONE) {
                    downloadSwitchIcon.setVisibility(View.VISIBLE);
                    downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_done);
                } else if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_WAITTING) {
                    downloadSwitchIcon.setVisibility(View.VISIBLE);
                    downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_wait);
                } else if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_DOING) {
                    downloadPercentView.setVisibility(View.VISIBLE);
                    long totalSize = info.totalSize;
                    if (totalSize > 0) {
                        // Percent from bytes, truncated: 250 of 1000 bytes gives 25.
                        int percent = (int) (info.downloadSize * 100.0 / totalSize);
                        downloadPercentView.setText(String
                                .valueOf(percent));
                    } else {
                        // An unknown total size shows 0, which updateDownloadPercent can later
                        // parse and raise.
                        downloadPercentView.setText("0");
                    }
                } else if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_PAUSE) {
                    downloadSwitchIcon.setVisibility(View.GONE);
                } else if (info.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR
                        || info.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED
                        || info.status == VopenDbApi.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
                    downloadSwitchIcon.setVisibility(View.GONE);
                }
            }
        }

        private void updateDownloadPercent(int percent) {
            try {
                // Only raises the shown percent: a value not above the number parsed from the
                // label is ignored, so the label never moves backward; label text that is not a
                // number throws NumberFormatException, which is caught and printed.
                if (downloadPercentView != null &&
                        percent > Integer.parseInt(downloadPercentView.getText().toString())) {
                    if (percent < 0) percent = -percent;
                    // 100 is shown as 99, so this path never displays a full percentage.
                    if (percent == 100) percent = 99;
                    downloadPercentView.setText(String.valueOf(percent));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    public void setOnMediaSelectedListener(OnMediaSelectedListener listener) {
        mediaSelectedListener = listener;
    }

    public interface OnMediaSelectedListener {
        void onMediaSelected(IMediaBean media);
    }

    /**
     * Reverses the displayed order in place and redraws every row; numberToPosition keeps the old
     * positions until rows are bound again.
     */
    public void reverseList() {
        if (mediaList != null) {
            Collections.reverse(mediaList);
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the row position from status-area clicks through ItemStatusClickListener.
     */
    DownloadPresenter.OnItemClickListener playItemListener;

    public void setOnItemClickListener(DownloadPresenter.OnItemClickListener l) {
        playItemListener = l;
    }

}
