/*
 * Timeline adapter for the user's own center page, with a header card and no voting. It keeps
 * unread red-point flags in a PCPoint that survives rebinding. Setters update the flag and, when a
 * header view exists, its red point at once; logout clears the items and resets login and action
 * flags.
 */
package com.netease.vopen.mycenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.mycenter.PCMyActionListener;
import com.netease.vopen.mycenter.holder.HeaderHolder;
import com.netease.vopen.mycenter.m.PCPoint;
import com.netease.vopen.mycenter.view.PCActionView;
import com.netease.vopen.mycenter.view.PCHeaderView;
import com.netease.vopen.crash.Logger;

public class PCHeaderAdapter extends PCBaseAdapter {

    /**
     * Holds the header view built most recently; the setters below use it for live updates and do
     * nothing to a view while it is null.
     */
    private PCHeaderView headerView;
    private PCMyActionListener headerListener;
    /**
     * Lives for the adapter's lifetime and is handed to the holder on every bind, so stored flags
     * reappear after rebinding.
     */
    private PCPoint point = new PCPoint();

    public PCHeaderAdapter(Context context) {
        super(context);
    }

    public void setHeaderListener(PCMyActionListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder() {
        return newHeaderHolder();
    }

    /**
     * Unlike the other adapters, each call builds a new header view and replaces the one in
     * headerView.
     */
    public HeaderHolder newHeaderHolder() {
        headerView = new PCHeaderView(context);
        return new HeaderHolder(headerView, headerListener);
    }


    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder) {
        Logger.debug(TAG, "BIND HEADER");
        if (header != null) {
            ((HeaderHolder) holder).headerBean = header;
            ((HeaderHolder) holder).redPoint = point;
            ((HeaderHolder) holder).showDivider = getItemCount() > 1;
            ((HeaderHolder) holder).refresh(hasHeaderCard());
        }
    }

    @Override
    protected boolean allowsVote() {
        return false;
    }

    @Override
    protected boolean hasHeaderCard() {
        return true;
    }

    @Override
    protected void onListEmpty() {
    }

    /**
     * After the full refresh only the header row remains, shown as logged out with action
     * red-point status cleared.
     */
    public void onLogout() {
        items.clear();
        if (header != null) {
            header.isLogin = false;
        }
        point.clearActionStatus();
        notifyDataSetChanged();
    }

    public void setDownloadUnread(boolean hasNew) {
        // The flag is stored even without a header view, so the next bind still shows it.
        point.hasDownloadUnread = hasNew;
        if (headerView != null) {
            headerView.actionView.updateRedPoint(PCActionView.IActionType.DOWNLOAD, point.hasDownloadUnread);
        }
    }

    public void setTipUnread(boolean hasNew) {
        point.hasTipUnread = hasNew;
        if (headerView != null) {
            headerView.actionView.updateRedPoint(PCActionView.IActionType.TIPS, point.hasTipUnread);
        }
    }

    public void setMsgUnread(boolean hasNew) {
        point.hasMsgUnread = hasNew;
        if (headerView != null) {
            headerView.actionView.updateRedPoint(PCActionView.IActionType.MSG, point.hasMsgUnread);
        }
    }

    /**
     * Not kept in point: with no header view yet, the visibility change is dropped.
     */
    public void setFireflyStatus(boolean visible) {
        if (headerView != null) {
            headerView.setFireFlyVisible(visible);
        }
    }

    /**
     * Likewise dropped when no header view exists, as nothing is stored for later binds.
     */
    public void setHasNewMsg(boolean hasNewMsg) {
        if (headerView != null) {
            headerView.updateNewMsg(hasNewMsg);
        }
    }
}
