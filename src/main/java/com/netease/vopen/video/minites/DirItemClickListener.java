/*
 * Click handler for one directory row. It holds the bean bound to that row and reports it to the
 * adapter's current listener.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.wminutes.beans.PlanContentBean;

class DirItemClickListener implements View.OnClickListener {
    final DirAdapter adapter;
    final PlanContentBean bean;

    DirItemClickListener(final DirAdapter adapter, final PlanContentBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, not bind time, so one set later still gets clicks.
        if (this.adapter.listener != null) {
            this.adapter.listener.onDirClick(bean);
        }
    }
}
