/*
 * Click handler for a comment's avatar: it passes the bound comment to the adapter listener's
 * onAvatarClick, and ignores the click while no listener is set.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.NewsCmtBean;

 class CmtReplyClickListener implements View.OnClickListener {
    final NewsCmtAdapter adapter;
    final NewsCmtBean comment;

    CmtReplyClickListener(NewsCmtAdapter adapter, NewsCmtBean comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null)
            adapter.listener.onAvatarClick(comment);
    }
}
