/*
 * Timeline adapter for a friend's home page. The header holder is created once and cached, so
 * relation and follower-count changes can be written straight into its views. Voting is disabled,
 * no header card is shown, and an emptied list needs no extra handling.
 */
package com.netease.vopen.mycenter.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.holder.FriendsHomeHolder;
import com.netease.vopen.mycenter.view.PCFriendsHomeHeaderView;

public class PCFriendsHomeAdapter extends PCBaseAdapter {

    private FriendsHomeHolder headerHolder;
    private PCHomePageListener actionListener;

    public PCFriendsHomeAdapter(Context context) {
        super(context);
    }

    public void setActionListener(PCHomePageListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder() {
        // Cached so there is one header holder, which setRelation and updateFollowerCount reach
        // through headerHolder; those calls need this to have run first.
        if (headerHolder == null) {
            headerHolder = new FriendsHomeHolder(new PCFriendsHomeHeaderView(context), actionListener);
        }
        return headerHolder;
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder viewHolder) {
        ((FriendsHomeHolder) viewHolder).headerBean = header;
        ((FriendsHomeHolder) viewHolder).showDivider = getItemCount() > 1;
        ((FriendsHomeHolder) viewHolder).refresh(hasHeaderCard());
    }

    @Override
    protected boolean allowsVote() {
        return false;
    }

    @Override
    protected boolean hasHeaderCard() {
        return false;
    }

    @Override
    protected void onListEmpty() {
    }

    @Override
    public void setRelation(int relation) {
        super.setRelation(relation);
        // Pushes the relation to the header's action view at once, since the base method only
        // updates the bean.
        headerHolder.headerView.actionView.setStatus(relation);
    }

    @Override
    public void updateFollowerCount(int action) {
        super.updateFollowerCount(action);
        // Shows the count already adjusted by the base method, which keeps it from going below
        // zero.
        headerHolder.headerView.userInfoView.setFollowerCount(header.followerCount);
    }
}
