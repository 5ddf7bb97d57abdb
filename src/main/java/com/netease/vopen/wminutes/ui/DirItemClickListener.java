/*
 * Handles item taps from PlanRecyclerAdapter inside PlanContentDirDialog by forwarding the tapped
 * content to the dialog's callback and dismissing the dialog. The exception is when the bean given
 * at construction is type 6. It uses the same 500 ms throttle, kept in the dialog's static
 * lastClickTime.
 */
package com.netease.vopen.wminutes.ui;

import com.netease.vopen.wminutes.adapter.PlanRecyclerAdapter;
import com.netease.vopen.wminutes.beans.PlanContentBean;

final class DirItemClickListener implements PlanRecyclerAdapter.ContentClickListener {

    final PlanContentDirDialog dialog;
    final PlanContentBean bean;

    DirItemClickListener(PlanContentDirDialog dialog, PlanContentBean bean) {
        this.dialog = dialog;
        this.bean = bean;
    }

    @Override
    public void onClick(PlanContentBean content) {
        if (System.currentTimeMillis() - PlanContentDirDialog.lastClickTime > 500) {
            // Content of type 6 keeps the dialog open.
            if (bean.contentType == 6) {
                if (dialog.callback != null) {
                    dialog.callback.onContentSelected(content);
                }
            } else {
                // dismiss
                if (dialog.callback != null) {
                    dialog.callback.onContentSelected(content);
                }
                dialog.dismiss();
            }
            PlanContentDirDialog.lastClickTime = System.currentTimeMillis();
        }
    }
}
