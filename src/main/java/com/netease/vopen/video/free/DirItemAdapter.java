/*
 * RecyclerView adapter for the episode directory of a DetailBean. Each item shows one video
 * flagged as selected, played and cached, and a click forwards that video to the
 * OnVideoClickListener set on the adapter. The overridden RecyclerView callbacks delegate to
 * public helpers that cast holders to DirItemViewHolder, so only holders made by createHolder may
 * reach them.
 */
package com.netease.vopen.video.free;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.detail.view.DirItemView;

import java.util.List;

public class DirItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private DetailBean detail = null;
	private VideoBean selectedVideo = null;
	
	private List<VopenDbApi.DownloadInfo> cacheList = null;
	/**
	 * Package-visible so DirItemClickListener can read it on click; while it is null, clicks are
	 * ignored.
	 */
	OnVideoClickListener listener = null; 
	
	private LayoutInflater inflater;
	
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
	    recycleHolder((DirItemViewHolder) holder);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((DirItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	public DirItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(DetailBean detail, VideoBean selectedVideo, List<VopenDbApi.DownloadInfo> cacheList) {
		this.cacheList = cacheList;
		this.detail = detail;
		this.selectedVideo = selectedVideo;
	}

	@Override
	public int getItemCount() {
		// No detail yet means no items.
		return (detail == null) ? 0 : detail.getVideoList().size();
	}

	public void bindItem(DirItemViewHolder holder, int pos) {
		DirItemView itemView = (DirItemView) holder.itemView;
		VideoBean video = detail.getVideoList().get(pos);
		itemView.setData(video, video.equals(selectedVideo),
				!detail.isForeignCourse() || video.getPNumber() <= detail.getUpdatedPlayCount(), isCached(video));
		// Set on each bind, so a recycled view's click always carries the video at its current
		// position.
		itemView.setOnClickListener(new DirItemClickListener(this, video));
	}

	/**
	 * The second parameter receives the view type, which is ignored because every item uses the
	 * same layout.
	 */
	public DirItemViewHolder createHolder(ViewGroup container, int pos) {
		// attachToRoot is false because RecyclerView adds the view itself; the container is passed
		// only for layout parameters.
		View view = inflater.inflate(R.layout.detail_dirall_item_layout, container, false);
		return new DirItemViewHolder(view);
	}

	public void recycleHolder(DirItemViewHolder holder) {
		super.onViewRecycled(holder);
	}
	
	/**
	 * Scans the download records in order by pNumber; a null list means the video is not cached.
	 */
	private boolean isCached(VideoBean video) {
		if (cacheList != null) {
			for (VopenDbApi.DownloadInfo info : cacheList) {
				if (info.pNumber == video.getPNumber()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setItemClickListener(OnVideoClickListener listener) {
		this.listener = listener;
	}
	
	public static class DirItemViewHolder extends RecyclerView.ViewHolder {
		public DirItemViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public static interface OnVideoClickListener {
		public void onItemClick(VideoBean video);
	}
}
