/*
 * Confirm-dialog callbacks for deleting one comment. Confirming deletes the stored comment id
 * through the fragment, logs an event and closes the dialog. Cancelling only closes it.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

class NewsDetailCommentDeleteListener implements DialogTool.ConfirmListener {

    final NewsDetailFragment	fragment;

    /**
     * Id of the comment to delete, fixed when the dialog is created.
     */
    final int commentId;

    NewsDetailCommentDeleteListener(NewsDetailFragment fragment, int commentId) {
        this.fragment = fragment;
        this.commentId = commentId;
    }

    @Override
    public void onSure(Dialog dlg) {
        fragment.deleteComment(commentId);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "ddp_commentDelete ", null);
        dlg.dismiss();
    }

    @Override
    public void onCancel(Dialog dlg) {
        dlg.dismiss();
    }
}
