/*
 * Shows the episodes of one detail bean as a selectable list, marking the item that is playing,
 * each item's plan progress and its download state. setData copies the bean's content list,
 * reversing it when AudioCacheManager's reversed flag is set, and it must run before binding,
 * because binding reads mediaList and downloadInfos. Clicking a row makes its media current,
 * redraws the list and forwards the media to the click listener. Clicking a row's status area
 * reports its position to the choose listener. During binding, holders and pNumberToIndex record
 * which holder and which position each pNumber was last shown at.
 */
package com.netease.vopen.feature.audio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.audio.presenter3.AudioDetailPresenter;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.util.stat.OpenEventRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Deprecated
public class ChooseAudioAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    private IDetailBean detailBean;
    private IMediaBean currentMedia;
    /**
     * A private copy of the bean's content list, so reversing it leaves the bean's own list
     * untouched.
     */
    private List<IMediaBean> mediaList = new ArrayList<>();
    /**
     * Indexed by pNumber, as read in ChooseViewHolder.bind.
     */
    private SparseArray<DownloadDatabase.DownloadInfo> downloadInfos;
    /**
     * Maps a pNumber to the adapter position where it was last bound, and is filled only for items
     * that have download info.
     */
    private SparseIntArray pNumberToIndex = new SparseIntArray();
    /**
     * Maps a pNumber to the holder that last bound it; a recycled holder can also stay registered
     * under earlier pNumbers.
     */
    private SparseArray<ChooseViewHolder> holders = new SparseArray<>();
    private AudioDetailPresenter.IndexListener chooseListener;

    private OnMediaClickListener itemClickListener;
    private List<PlanItemProgressBean> planProgress;

    public ChooseAudioAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The second argument is the view type supplied by RecyclerView, and createItemHolder does not
     * use it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        return createItemHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ChooseViewHolder) holder, position);

    }

    /**
     * Each holder gets its own click listener that reads holder.media at click time, so the click
     * reports whatever media the holder was last bound to.
     */
    public ChooseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.audio_choose_play_layout, null, false);
        final ChooseViewHolder holder = new ChooseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a reference comparison: only switching to a different media triggers a
                // full redraw, which moves the playing icon to the new row.
                if (currentMedia != holder.media) {
                    currentMedia = holder.media;
                    notifyDataSetChanged();
                }

                if (itemClickListener != null) {
                    itemClickListener.onMediaClick(holder.media);
                }
            }
        });
        return holder;
    }

    public void bind(ChooseViewHolder holder, int position) {
        IMediaBean media = mediaList.get(position);
        holder.media = media;
        holder.bind(media, position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the bean's content list while rows are read from mediaList, so the
        // two stay the same length only through setData.
        return detailBean == null ? 0 : detailBean.getContentList().size();
    }

    public void setData(IDetailBean detailBean, IMediaBean current, SparseArray<DownloadInfo> downloadInfos) {
        this.detailBean = detailBean;
        this.currentMedia = current;
        mediaList.clear();
        mediaList.addAll(detailBean.getContentList());
        // Applying the stored flag here keeps a freshly loaded list in the order set by
        // toggleReversed.
        if (AudioCacheManager.getInstance().isReversed()) {
            Collections.reverse(mediaList);
        }
        this.downloadInfos = downloadInfos;
    }

    public void setDownloadInfos(SparseArray<DownloadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;

    }

    /**
     * Reverses the current list in place and redraws, but does not change AudioCacheManager's
     * flag; a caller that also wants the next setData reversed must toggle the flag separately.
     */
    public void reverseOrder() {
        if (mediaList != null) {
            Collections.reverse(mediaList);
            notifyDataSetChanged();
        }
    }

    public void setChooseListener(AudioDetailPresenter.IndexListener listener) {
        chooseListener = listener;
    }

    public void setPlanProgress(List<PlanItemProgressBean> beans) {
        planProgress = beans;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView numberText;

        private View playingIcon;
        private View downloadLayout;

        private ImageView downloadIcon;
        private TextView downloadPercent;

        IMediaBean media;
        private View statusLayout;
        private TextView planProgressText;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            playingIcon = itemView.findViewById(R.id.iv_playing);
            titleText = (TextView) itemView.findViewById(R.id.audio_title);

            downloadLayout = itemView.findViewById(R.id.download_layout);
            downloadIcon = (ImageView) itemView.findViewById(R.id.iv_download_switch);
            statusLayout = itemView.findViewById(R.id.item_status_layout);
            downloadPercent = (TextView) itemView.findViewById(R.id.tv_download_switch);
            planProgressText = itemView.findViewById(R.id.audio_plan_progress);
        }

        public void bind(final IMediaBean media, final int position) {
            holders.put(media.getPNumber(), this);

            // equals, not identity, decides the playing row here, while the click handler compares
            // references.
            boolean isCurrent = media.equals(currentMedia);
            titleText.setText(media.getTitle());
            if (isCurrent) {
                numberText.setText("");
                playingIcon.setVisibility(View.VISIBLE);
            } else {
                numberText.setText(String.valueOf(media.getPNumber()));
                playingIcon.setVisibility(View.GONE);
            }
            // Plan progress is shown only when there is one progress entry per item; any size
            // mismatch hides it on every row.
            if (null != planProgress && getItemCount() == planProgress.size()) {
                PlanItemProgressBean progressBean = PlanProgressPresenter.findProgress(planProgress, media.getMid());
                if (null == progressBean) {// 找不到则隐藏进度条
                    planProgressText.setVisibility(View.GONE);
                } else {
                    planProgressText.setVisibility(View.VISIBLE);
                    // The rate is truncated: 0.456 becomes 45 and is shown as study progress,
                    // while 1.0 becomes 100 and counts as completed.
                    int rate = (int) (progressBean.getRate() * 100);
                    if (rate == 100 || progressBean.getFinished() == 1) {
                        planProgressText.setText(R.string.new_plan_menu_completed);
                        planProgressText.setTextColor(context.getResources().getColor(R.color.color_43b478));
                    } else if (rate == 0) {
                        planProgressText.setText(R.string.new_plan_menu_not_started);
                        planProgressText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    } else {
                        planProgressText.setText(String.format(context.getResources().getString(R.string.new_plan_menu_study_progress), rate + ""));
                        planProgressText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                }
            } else {
                planProgressText.setVisibility(View.GONE);
            }

            // Both download indicators are hidden first because holders are recycled, and only the
            // status branches below turn one back on.
            downloadPercent.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);

            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so it follows mediaList order, which is
                    // reversed when the list is.
                    chooseListener.onSelect(position);
                    OpenEventRecorder.trackEvent(context, "", null);
                }
            });

            // A missing entry for this pNumber leaves both download indicators hidden.
            DownloadInfo downloadInfo = downloadInfos.get(media.getPNumber());
            if (downloadInfo != null) {
                pNumberToIndex.put(downloadInfo.pNumber, position);
                if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DONE) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(R.drawable.audio_download_status_done);
                } else if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_WAITTING) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    downloadIcon.setImageResource(R.drawable.audio_download_status_wait);
                } else if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_DOING) {
                    downloadPercent.setVisibility(View.VISIBLE);
                    if (downloadInfo.totalSize > 0) {
                        // For example, 300 of 1200 gives 25; a totalSize of 0 skips the division
                        // and shows an empty label.
                        int percent = (int) (downloadInfo.downloadedSize * 100.0 / downloadInfo.totalSize);
                        downloadPercent.setText(String.valueOf(percent));
                    } else {
                        downloadPercent.setText("");
                    }
                } else if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_PAUSE) {
                    // Paused and failed downloads show no download indicator at all.
                    downloadIcon.setVisibility(View.GONE);
                } else if (downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR
                        || downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED
                        || downloadInfo.status == DownloadDatabase.DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
                    downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Receives the media of a tapped row after the current media has been updated.
     */
    public interface OnMediaClickListener {
        void onMediaClick(IMediaBean media);
    }
}
