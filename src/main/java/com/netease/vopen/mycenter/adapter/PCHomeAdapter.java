/*
 * Timeline adapter for the user's own home page. Items allow voting and a header card is shown.
 * The header holder is cached, and when the last item is removed the header is told no posts
 * remain and redrawn.
 */
package com.netease.vopen.mycenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.holder.HomeHeaderHolder;
import com.netease.vopen.mycenter.view.PCHomeHeaderView;

public class PCHomeAdapter extends PCBaseAdapter {

    private HomeHeaderHolder holder;
    private PCHomePageListener homeListener;

    public PCHomeAdapter(Context context) {
        super(context);
    }

    public void setHomeListener(PCHomePageListener homeListener) {
        this.homeListener = homeListener;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder() {
        // Created once, so onListEmpty can reach the same holder later; it stays null until the
        // header is first created.
        if (holder == null) {
            holder = new HomeHeaderHolder(new PCHomeHeaderView(context), homeListener);
        }
        return holder;
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder viewHolder) {
        ((HomeHeaderHolder) viewHolder).headerBean = header;
        ((HomeHeaderHolder) viewHolder).showDivider = getItemCount() > 1;
        ((HomeHeaderHolder) viewHolder).refresh(hasHeaderCard());
    }

    @Override
    protected boolean allowsVote() {
        return true;
    }

    /**
     * Depends on the header having been bound, because bindHeader sets holder.headerBean to the
     * adapter's header and this updates that bean before redrawing row 0.
     */
    @Override
    protected void onListEmpty() {
        holder.headerBean.hasPostedMsg = false;
        notifyItemChanged(0);
    }

    @Override
    protected boolean hasHeaderCard() {
        return true;
    }

}
