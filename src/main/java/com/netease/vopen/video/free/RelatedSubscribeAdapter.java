/*
 * RecyclerView adapter that shows the subscribe list of a RelatedSubscribeBean, one
 * RelatedSubscibeItemView per entry, and forwards item taps to an optional
 * OnSubscribeClickListener. setSubscribeBean only stores the bean, so callers must notify the
 * adapter themselves for the list to redraw. Each bind attaches a SubscribeItemClickListener that
 * reads the adapter's listener at click time, so a listener set after binding still takes effect.
 */
package com.netease.vopen.video.free;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.video.free.view.RelatedSubscibeItemView;

public class RelatedSubscribeAdapter extends RecyclerView.Adapter<RelatedSubscribeAdapter.RelatedSubscribeViewHolder> {

    private LayoutInflater inflater;
    private RelatedSubscribeBean subscribeBean = null;
    /**
     * Package-visible so SubscribeItemClickListener can read it when a tap happens. A null value
     * means taps are ignored.
     */
    OnSubscribeClickListener listener = null;

    public RelatedSubscribeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSubscribeBean(RelatedSubscribeBean subscribeBean) {
        this.subscribeBean = subscribeBean;
    }

    @Override
    public int getItemCount() {
        // A null bean or a null list counts as empty, so nothing is bound before data arrives.
        if (subscribeBean != null && subscribeBean.getSubscribeList() != null) {
            return subscribeBean.getSubscribeList().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RelatedSubscribeAdapter.RelatedSubscribeViewHolder holder, int position) {
        // The cast relies on the inflated item layout's root being a RelatedSubscibeItemView.
        RelatedSubscibeItemView itemView = (RelatedSubscibeItemView) holder.itemView;
        final RelatedSubscribeBean.SubscribeListEntity entity
                = subscribeBean.getSubscribeList().get(position);
        itemView.setData(entity);
        // A fresh listener per bind captures this position's entity, so a recycled view never
        // reports the entry it showed before.
        itemView.setOnClickListener(new SubscribeItemClickListener(this, entity));
    }

    @Override
    public RelatedSubscribeAdapter.RelatedSubscribeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only for layout parameters.
        View itemView = inflater.inflate(R.layout.related_subscibe_item_layout, parent, false);
        return new RelatedSubscribeViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RelatedSubscribeAdapter.RelatedSubscribeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeClickListener {
        public void onSubscribeClick(RelatedSubscribeBean.SubscribeListEntity bean);
    }

    public static class RelatedSubscribeViewHolder extends RecyclerView.ViewHolder {
        public RelatedSubscribeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
