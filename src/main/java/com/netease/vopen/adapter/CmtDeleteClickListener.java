/*
 * Click handler for a comment's vote area: when the owning comment adapter has a listener, it
 * reports the bound comment through onUpClick, and otherwise does nothing.
 */
package com.netease.vopen.adapter;

import android.view.View;

import com.netease.vopen.beans.NewsCmtBean;

 class CmtDeleteClickListener implements View.OnClickListener {
    final NewsCmtAdapter adapter;
    final NewsCmtBean comment;

    CmtDeleteClickListener(NewsCmtAdapter adapter, NewsCmtBean comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null)
            adapter.listener.onUpClick(comment);
    }
}
