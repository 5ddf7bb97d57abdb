/*
 * RecyclerView adapter for a timeline under one header row. Position 0 is the header and item i
 * sits at position i+1, so every notify call adds one to the list index. Subclasses supply the
 * header holder, header binding, whether items allow voting, and what to do when the list empties.
 * Item rows are views from TimeLineViewRegistry that get the shared listener and are refreshed
 * with their item.
 */
package com.netease.vopen.mycenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.mycenter.holder.TimeLineViewRegistry;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;

import java.util.ArrayList;
import java.util.List;

public abstract class PCBaseAdapter extends RecyclerView.Adapter {

    public static final String TAG = PCBaseAdapter.class.getSimpleName();
    protected Context context;
    private LayoutInflater inflater;
    protected PCHeaderBean header;
    protected List<TimeLineItem> items;
    protected TimeLineBaseView.OnActionListener listener;

    public PCBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.header = new PCHeaderBean();
        items = new ArrayList<>();
    }

    /**
     * Replaces the header only while a header already exists. hasPostedMsg is recomputed from the
     * current items, overriding the incoming bean's value, and row 0 is redrawn.
     */
    public void setHeader(PCHeaderBean headerBean) {
        if (this.header != null) {
            this.header = headerBean;
            this.header.hasPostedMsg = hasItems();
            notifyItemChanged(0);
        }
    }

    /**
     * Only updates the bean and sends no notify, so the header shows the new relation on its next
     * bind unless a subclass pushes it to the view.
     */
    public void setRelation(int relation) {
        header.relation = relation;
    }

    /**
     * Action 1 adds a follower; any other value removes one but never below zero, e.g. 0 stays 0.
     * No notify is sent here.
     */
    public void updateFollowerCount(int action) {
        if (action == 1) {
            header.followerCount += 1;
        } else {
            if (header.followerCount > 0) {
                header.followerCount -= 1;
            }
        }
    }

    public void removeItem(TimeLineItem item) {
        if (items.contains(item)) {
            int pos = items.indexOf(item);
            items.remove(pos);
            // Plus one skips the header row. Removing the last item calls onListEmpty.
            notifyItemRemoved(pos + 1);
            if (items.size() == 0) {
                onListEmpty();
            }
        }
    }

    // 点赞和取消点赞操作
    public void toggleVote(TimeLineItem item) {
        // The item must be in the list: indexOf gives -1 otherwise and set would throw. Example:
        // isVote 0 with voteCount 5 becomes 1 and 6, then row pos+1 redraws. An isVote other than
        // 0 or 1 is left as is, but the row still redraws.
        int pos = items.indexOf(item);
        if (item.isVote == 0) {
            item.isVote = 1;
            item.voteCount += 1;
        } else if (item.isVote == 1) {
            item.isVote = 0;
            item.voteCount -= 1;
        }
        items.set(pos, item);
        notifyItemChanged(pos + 1);
    }

    // 获取动态列表
    public List<TimeLineItem> getItems() {
        return items;
    }

    // 获取header数据
    public PCHeaderBean getHeader() {
        return header;
    }

    protected abstract RecyclerView.ViewHolder createHeaderHolder();

    protected abstract boolean allowsVote();

    protected boolean hasHeaderCard() {
        return false;
    }

    protected abstract void bindHeader(RecyclerView.ViewHolder holder);

    protected abstract void onListEmpty();

    public boolean hasItems() {
        return items.size() != 0;
    }

    /**
     * A null list is ignored. Otherwise the contents are replaced and hasPostedMsg is updated so
     * the header knows whether posts exist.
     */
    public void setItems(List<TimeLineItem> list) {
        if (list == null)
            return;
        items.clear();
        items.addAll(list);
        header.hasPostedMsg = !items.isEmpty();
        notifyDataSetChanged();
    }

    /**
     * An empty list returns early. Unlike setItems, hasPostedMsg is not updated here.
     */
    public void appendItems(List<TimeLineItem> list) {
        if (list.size() == 0)
            return;
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(TimeLineBaseView.OnActionListener listener) {
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header uses registry count plus one as its view type; every other type is turned
        // into a view by the registry.
        if (viewType == TimeLineViewRegistry.getCount() + 1) {
            holder = createHeaderHolder();
        } else {
            View v = TimeLineViewRegistry.createView(viewType);
            holder = new ItemHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindHeader(holder);
        } else {
            TimeLineItem item = items.get(position - 1);
            TimeLineBaseView v = (TimeLineBaseView) holder.itemView;
            // The listener is reassigned on every bind because item views are recycled between
            // positions.
            v.listener = listener;
            v.refresh(item, allowsVote());
        }
    }

    private TimeLineItem getItem(int position) {
        return items.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the header type; others take the registry's type for item position-1.
        return position == 0 ? TimeLineViewRegistry.getCount() + 1 : TimeLineViewRegistry.indexOf(getItem(position));
    }

    @Override
    public int getItemCount() {
        // Always one more than the items, so an empty timeline still shows the header.
        return items.size() + 1;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View v) {
            super(v);

        }
    }

    /**
     * Gives the adapter position, e.g. list index 2 yields 3, or -1 for a null or absent item.
     */
    public int positionOf(TimeLineItem item) {
        return item != null && items != null && !items.isEmpty() && items.contains(item) ? items.indexOf(item) + 1 : -1;
    }

}
