/*
 * Feeds a RecyclerView of a course's episodes, each row a DirItemView built from
 * detail_dirall_item_layout. setData stores the course, the playing episode and the download
 * records. Binding derives each row's flags from them and wires a click that hands the row's
 * VideoBean to the registered listener.
 */
package com.netease.vopen.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.detail.view.DirItemView;

import java.util.List;

public class DirScrollAdapter extends RecyclerView.Adapter<DirScrollAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private DetailBean detailBean = null;
	private VideoBean currentBean = null;
	private List<DownloadInfo> downLoadInfoList = null;
    public DirScrollAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Stores references only; the caller must notify the adapter for the rows to refresh.
     */
    public void setData(DetailBean detailBean, VideoBean currentBean,
			List<DownloadInfo> downLoadInfoList) {
		this.downLoadInfoList = downLoadInfoList;
		this.detailBean = detailBean;
		this.currentBean = currentBean;
	}
    
    
    @Override
    public int getItemCount() {
    	return detailBean == null ? 0 : detailBean.getVideoList().size();
    }

    
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View itemView = viewHolder.itemView;
    	DirItemView dirItemView = (DirItemView)itemView;
    	final VideoBean bean = detailBean.getVideoList().get(position);
    	// Availability flag: a course that is not foreign is always available, while a foreign
    	// course with an updated count of 5 marks episode 5 available and episode 6 unavailable.
    	dirItemView.setData(bean,bean.equals(currentBean),
				!detailBean.isForeignCourse() || bean.getPNumber() <= detailBean.getUpdatedPlayCount(),isDownloaded(bean));
    	// A new listener is attached on every bind, so a click reports the bean last bound to that
    	// row; clicks are ignored while no listener is set.
    	dirItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(bean);
				}
			}
		});
    }

    
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The layout root must be a DirItemView, because onBindViewHolder casts itemView to it.
        View itemView = mInflater.inflate(R.layout.detail_dirall_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }
    
    @Override
    public void onViewRecycled(ViewHolder holder) {
    	super.onViewRecycled(holder);
    }
    
    
	/**
	 * Downloaded when any record has the same episode number; false when no download list was
	 * given.
	 */
	private boolean isDownloaded(VideoBean bean){
		if(downLoadInfoList != null){
			for(DownloadInfo download: downLoadInfoList){
				if(download.pNumber == bean.getPNumber()){
					return true;
				}
			}
			
		}
		return false;
	}


	OnItemClickListener onItemClickListener = null;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}




	public  interface OnItemClickListener {
		public void onItemClick(VideoBean bean);
	}
    
}
