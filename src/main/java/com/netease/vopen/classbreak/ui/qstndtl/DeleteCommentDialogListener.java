/*
 * Confirm dialog for deleting one comment. Confirming closes the dialog and asks the screen to
 * delete the comment given at construction, while cancelling only closes it.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.app.Dialog;

import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.util.DialogTool;

/**
 * 删除评论确认框
 */
class DeleteCommentDialogListener implements DialogTool.ConfirmListener {
    final QstnDtlActivity activity;
    final CommentBean comment;

    DeleteCommentDialogListener(QstnDtlActivity activity, CommentBean comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
        activity.deleteComment(comment);
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
