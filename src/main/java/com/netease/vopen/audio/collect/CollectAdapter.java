/*
 * Feeds a RecyclerView with the audio items of one playlist, drawing each row's title, date, play
 * count, duration, playing highlight and download state. setData supplies the items and a map of
 * download records keyed by item pNumber. onBindViewHolder fills the text, then
 * AudioViewHolder.bind draws the download state and registers the holder under its pNumber in
 * viewHolders, so updateProgress can reach the visible row directly without a rebind. Row taps go
 * to itemClickListener, and taps on a row's status area go to playListListener.
 */
package com.netease.vopen.audio.collect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.download.DownloadManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DownloadInfo;
import com.netease.vopen.db.DownloadStatus;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.progressbar.RoundProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public interface OnItemClickListener {
		void onItemClick(IMediaBean media);
	}

	/**
	 * Row holder whose media field is set by onBindViewHolder just before bind; ItemClickListener
	 * reports that media on a tap.
	 */
	class AudioViewHolder extends RecyclerView.ViewHolder {
		IMediaBean media;
		TextView titleView;
		TextView publicTimeView;
		TextView playCountView;
		TextView durationView;
		ImageView downloadSwitchIcon;
		View statusLayout;
		View downloadLayout;
		TextView downloadSwitchText;
		RoundProgressBar progressBar;

		public AudioViewHolder(View itemView) {
			super(itemView);
			this.titleView = (TextView)itemView.findViewById(R.id.audio_title);
			this.publicTimeView = (TextView)itemView.findViewById(R.id.audio_public_time);
			this.playCountView = (TextView)itemView.findViewById(R.id.audio_play_count);
			this.durationView = (TextView)itemView.findViewById(R.id.audio_duration);
			this.downloadSwitchIcon = (ImageView)itemView.findViewById(R.id.iv_download_switch);
			this.statusLayout = itemView.findViewById(R.id.item_status_layout);
			this.downloadLayout = itemView.findViewById(R.id.download_layout);
			this.downloadSwitchText = (TextView)itemView.findViewById(R.id.tv_download_switch);
			this.progressBar = (RoundProgressBar)itemView.findViewById(R.id.audio_downloading);
			// Progress is kept as a percentage, so bind and updateDownloadProgress both work on a
			// 0 to 100 scale.
			this.progressBar.setMax(100);
		}

		CollectAdapter getAdapter() {
			return CollectAdapter.this;
		}

		public void bind(IMediaBean media, int position) {
			int staleIndex;
			// A recycled holder may still be registered under the pNumber of a row it showed
			// earlier. Every such entry is removed first, so updateProgress never pushes one
			// item's progress into a row that now shows another. The loop repeats the search
			// because indexOfValue finds one match per call.
			while((staleIndex = CollectAdapter.this.viewHolders.indexOfValue(this)) >= 0) {
				CollectAdapter.this.viewHolders.removeAt(staleIndex);
			}
			CollectAdapter.this.viewHolders.put(media.getPNumber(), this);
			// Start from a neutral state, since a recycled view keeps the visibility of its last
			// row: status text, icon and ring are hidden (GONE) and the download button is shown.
			this.downloadSwitchText.setVisibility(8);
			this.downloadSwitchIcon.setVisibility(8);
			this.progressBar.setVisibility(8);
			this.downloadLayout.setVisibility(0);
			// The position is captured now and stays right only until the list changes and this
			// row is bound again.
			this.statusLayout.setOnClickListener(new PositionClickListener(this, position));

			DownloadInfo downloadInfo = CollectAdapter.this.downloadInfos.get(media.getPNumber());
			if(downloadInfo != null) {
				CollectAdapter.this.positionByPNumber.put(downloadInfo.rowId, position);
				// A finished download shows the done icon and returns at once, skipping the other
				// states.
				if(downloadInfo.status == DownloadStatus.DOWNLOAD_DONE) {
					this.downloadSwitchIcon.setVisibility(0);
					this.downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_done);
					return;
				}

				if(downloadInfo.status == DownloadStatus.DOWNLOAD_WAITTING) {
					this.downloadSwitchIcon.setVisibility(0);
					this.downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_wait);
				}
				else if(downloadInfo.status == DownloadStatus.DOWNLOAD_DOING) {
					// Downloading swaps the download button for the progress ring. Example: 3,000
					// of 12,000 bytes gives 3000 * 100.0 / 12000 = 25, and an unknown or zero
					// total shows 0 without dividing.
					this.downloadLayout.setVisibility(8);
					this.progressBar.setVisibility(0);
					long totalSize = downloadInfo.totalSize;
					if(totalSize > 0L) {
						int progress = (int)(downloadInfo.downloadSize * 100.0 / totalSize);
						this.progressBar.setProgress(progress);
					}
					else {
						this.progressBar.setProgress(0);
					}
				}
				else if(downloadInfo.status == DownloadStatus.DOWNLOAD_PAUSE) {
					this.downloadSwitchIcon.setVisibility(8);
				}
				else if(downloadInfo.status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR ||
						downloadInfo.status == DownloadStatus.DOWNLOAD_FAILED ||
						downloadInfo.status == DownloadStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SDCARD_VOLUME) {
					// Failed downloads are shown as waiting again
					downloadInfo.status = DownloadStatus.DOWNLOAD_WAITTING;
					this.downloadSwitchIcon.setVisibility(0);
					this.downloadSwitchIcon.setImageResource(R.drawable.audio_download_status_wait);
				}
			}
		}

		/**
		 * Only moves the ring forward: a value at or below the one shown is dropped, so late or
		 * repeated reports cannot pull it back. Example: with the ring at 40, a report of 35 is
		 * ignored and a report of 100 is drawn as 99.
		 */
		private void updateDownloadProgress(int progress) {
			try {
				if(this.progressBar == null || progress <= this.progressBar.getProgress()) {
					return;
				}

				if(progress < 0) {
					progress = -progress;
				}

				// Full progress is only shown once the download is done
				if(progress == 100) {
					progress = 99;
				}

				this.progressBar.setProgress(progress);
			}
			catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private Context context;
	private IDetailBean detailBean;
	private List<IMediaBean> mediaList;
	private IMediaBean currentMedia;
	/**
	 * Maps a download record's rowId to the list position where that item was last bound. It is
	 * filled only as rows bind, so getPositionByPNumber returns -1 for any rowId not bound yet.
	 */
	private SparseIntArray positionByPNumber;
	/**
	 * Maps a pNumber to the holder currently showing that item; bind keeps each holder under at
	 * most one key.
	 */
	private SparseArray<AudioViewHolder> viewHolders;
	/**
	 * Set by setData or setDownloadInfos and keyed by pNumber. It must be set before the first
	 * bind, because onBindViewHolder reads it without a null check.
	 */
	private SparseArray<DownloadInfo> downloadInfos;
	OnItemClickListener itemClickListener;
	DownloadManager.OnItemClickListener playListListener;
	private boolean ascending;

	public CollectAdapter(Context context) {
		super();
		this.mediaList = new ArrayList<IMediaBean>();
		this.positionByPNumber = new SparseIntArray();
		this.viewHolders = new SparseArray<AudioViewHolder>();
		this.ascending = true;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = View.inflate(this.context, R.layout.list_item_audio, null);
		AudioViewHolder viewHolder = new AudioViewHolder(itemView);
		// The listener keeps the holder, not a position, so a tap reports whatever media the
		// holder shows at that moment.
		itemView.setOnClickListener(new ItemClickListener(this, viewHolder));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AudioViewHolder viewHolder = (AudioViewHolder)holder;
		IMediaBean media = this.mediaList.get(position);
		viewHolder.titleView.setText(media.getTitle());
		viewHolder.publicTimeView.setText(TimeFormatUtils.formatDayLabel(media.getCreateTime()));
		viewHolder.playCountView.setText(("播放: " + StringUtils.formatCount((int)media.getHits())));
		// formatElapsedTime reads seconds, so a duration of 125 becomes 02:05.
		viewHolder.durationView.setText(("时长: " + DateUtils.formatElapsedTime(media.getDuration())));

		// Items are compared by mid, so only the row whose mid matches currentMedia gets the main
		// colour; a null currentMedia leaves every title grey.
		if(this.currentMedia == null || !this.currentMedia.getMid().equals(media.getMid())) {
			viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.text_darkgray));
		}
		else {
			viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.main_color));
		}

		DownloadInfo downloadInfo = this.downloadInfos.get(media.getPNumber());
		if(downloadInfo != null) {
			this.positionByPNumber.put(downloadInfo.rowId, position);
		}

		viewHolder.media = media;
		viewHolder.bind(media, position);
	}

	@Override
	public int getItemCount() {
		return this.mediaList == null?0:this.mediaList.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when toggleOrder reverses the list.
		return ((long)position);
	}

	/**
	 * Replaces the items with the detail's content list but does not call notifyDataSetChanged, so
	 * the caller must refresh the list.
	 */
	public void setData(IDetailBean detailBean, SparseArray<DownloadInfo> downloadInfos) {
		this.downloadInfos = downloadInfos;
		this.detailBean = detailBean;
		this.mediaList.clear();
		this.mediaList.addAll(detailBean.getContentList());
	}

	/**
	 * Reaches the row through viewHolders. If the item is off screen, no holder is registered and
	 * the update is dropped; the next bind redraws the row from its DownloadInfo record.
	 */
	public void updateProgress(int pNumber, int progress) {
		AudioViewHolder holder = this.viewHolders.get(pNumber);
		if(holder != null) {
			holder.updateDownloadProgress(progress);
		}
	}

	/**
	 * Rebinds every row so that both the old and the new current item change colour.
	 */
	public void setCurrentMedia(IMediaBean currentMedia) {
		this.currentMedia = currentMedia;
		this.notifyDataSetChanged();
	}

	public void setPlayListListener(DownloadManager.OnItemClickListener listener) {
		this.playListListener = listener;
	}

	public int getPositionByPNumber(int pNumber) {
		return this.positionByPNumber.get(pNumber, -1);
	}

	public IMediaBean getMedia(int position) {
		return this.mediaList.get(position);
	}

	public void setDownloadInfos(SparseArray<DownloadInfo> downloadInfos) {
		this.downloadInfos = downloadInfos;
	}

	public void toggleOrder() {
		if(this.mediaList != null) {
			// XOR with true flips the flag. Reversing in place and then refreshing rebinds every
			// row, so captured click positions and positionByPNumber entries are recomputed as the
			// rows bind again.
			this.ascending = this.ascending ^ true;
			Collections.reverse(this.mediaList);
			this.notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
