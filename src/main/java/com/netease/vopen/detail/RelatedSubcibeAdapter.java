/*
 * Feeds a RecyclerView of related subscriptions from a RelatedSubscribeBean, drawing each entry
 * with RelatedSubscibeItemView and reporting taps to one registered listener. setData only stores
 * the bean, so the caller must notify the adapter afterwards. A null bean or a null list shows no
 * rows.
 */
package com.netease.vopen.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.detail.view.RelatedSubscibeItemView;

public class RelatedSubcibeAdapter extends RecyclerView.Adapter<RelatedSubcibeAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private RelatedSubscribeBean detailBean = null;
    public RelatedSubcibeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    public void setData(RelatedSubscribeBean detailBean) {
		this.detailBean = detailBean;
	}
    
    
    @Override
    public int getItemCount() {
    	return (detailBean == null || detailBean.getSubscribeList() == null) ? 0 : detailBean.getSubscribeList().size();
    }

    
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View itemView = viewHolder.itemView;
    	RelatedSubscibeItemView view = (RelatedSubscibeItemView)itemView;
    	// The entity is taken by position, and the click closure keeps this bind's entity; each
    	// bind replaces the row's previous listener.
    	final RelatedSubscribeBean.SubscribeListEntity bean = detailBean.getSubscribeList().get(position);
    	view.setData(bean);
    	view.setOnClickListener(new View.OnClickListener() {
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
        // The layout root must be a RelatedSubscibeItemView, because onBindViewHolder casts to it.
        View itemView = mInflater.inflate(R.layout.related_subscibe_item_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }
    
    @Override
    public void onViewRecycled(ViewHolder holder) {
    	super.onViewRecycled(holder);
    }
    
    
	/**
	 * Optional; when null, taps on rows do nothing.
	 */
	OnItemClickListener onItemClickListener = null;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public  interface OnItemClickListener {
		public void onItemClick(RelatedSubscribeBean.SubscribeListEntity bean);
	}
    
}
