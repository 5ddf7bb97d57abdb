/*
 * Backs a RecyclerView of related subscriptions taken from a RelatedSubscribeBean, with each tap
 * forwarded to an OnSubscribeClickListener. The framework callbacks delegate to public create,
 * bind and recycle methods. Create inflates a RelatedSubscibeItemView row, and bind fills it with
 * the entity at that position and attaches a click handler. setData only stores the bean, so the
 * caller must refresh the adapter after calling it.
 */
package com.netease.vopen.feature.video.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.RelatedSubscribeBean.SubscribeListEntity;
import com.netease.vopen.detail.view.RelatedSubscibeItemView;

/**
 * 相关订阅适配器
 * 
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder> {

    private RelatedSubscribeBean data = null;
    private LayoutInflater inflater;

    private OnSubscribeClickListener listener = null;

    public static class SubscribeViewHolder extends RecyclerView.ViewHolder {

        public SubscribeViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public SubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SubscribeViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(SubscribeViewHolder holder) {
        recycleViewHolder(holder);
    }

    public SubscribeAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(RelatedSubscribeBean data ){
        this.data = data;
    }


    @Override
    public int getItemCount() {
        // Reports zero both before setData and when the bean has no subscription list, so bind
        // never reads a missing list.
        if (data == null || data.getSubscribeList() == null)
            return 0;
        return data.getSubscribeList().size();
    }


    public void bindItemViewHolder(SubscribeViewHolder holder, int position){
        RelatedSubscibeItemView view = (RelatedSubscibeItemView) holder.itemView;
        // Positions index straight into the bean's list, so that list must not change size without
        // a refresh.
        final SubscribeListEntity entity = data.getSubscribeList().get(position);
        view.setData(entity);
        // The handler captures this row's entity and is replaced on every bind, so recycled rows
        // report their current entity; the listener is read at click time, so it may be set after
        // binding.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null)
                    listener.onSubscribeClick(entity);
            }
        });
    }


    public SubscribeViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Inflated without being attached, so RecyclerView adds it itself while the parent's
        // layout params still apply.
        View view = inflater.inflate(R.layout.related_subscibe_item_layout,
                parent, false);
        return new SubscribeViewHolder(view);
    }

    public void recycleViewHolder(SubscribeViewHolder holder) {
        // Adds nothing beyond the base behaviour; it is the hook that onViewRecycled calls.
        super.onViewRecycled(holder);
    }


    public interface OnSubscribeClickListener {
        void onSubscribeClick(SubscribeListEntity subscribe);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

}
