/*
 * When a row's avatar is tapped, reports the voter bound to that row to the up adapter's listener;
 * the name view uses a handler with the same behavior.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.NewsCmtBean;

class UpAvatarClickListener implements View.OnClickListener
{
    final NewsUpAdapter adapter;
    final NewsCmtBean comment;
    
    UpAvatarClickListener(NewsUpAdapter adapter, NewsCmtBean comment)
    {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v)
    {
        adapter.listener.onUserClick(comment);
    }
}
