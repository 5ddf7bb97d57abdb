/*
 * Acts on the choice made in a reply's action popup. The constructor receives the same action list
 * the popup shows, so the chosen index maps back to an action code: delete, copy the reply text,
 * or reply to it. The popup is dismissed after each choice except when a login must happen first.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.classbreak.bean.QstnReplayBean;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.popup.ActionPopWindow;

import java.util.List;

class CommentMenuListener implements ActionPopWindow.OnChooseListener {
    final QstnRplyDtlActivity activity;
    final List actions;
    final QstnReplayBean reply;

    CommentMenuListener(QstnRplyDtlActivity activity, List list, QstnReplayBean qstnReplayBean) {
        this.activity = activity;
        this.actions = list;
        this.reply = qstnReplayBean;
    }

    @Override
    public void onChoose(ActionPopWindow popWindow, int index) {
        // Codes 0, 1 and 2 mean delete, copy and reply; any other code does nothing except dismiss
        // the menu.
        switch (((ActionBean) this.actions.get(index)).actionCode) {
            case 0:
            	// Deleting needs both the parent comment id and the reply's own id.
            	this.activity.deleteReply(reply.getCommentId(), reply.getId());
                break;
            case 1:
                if (!StringUtils.isEmpty(this.reply.getContent())) {
                    ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        // Below API level 11 only the older setText clipboard call is available;
                        // newer systems get a plain-text ClipData.
                        if (Build.VERSION.SDK_INT < 11) {
                            cm.setText(this.reply.getContent());
                        } else {
                            cm.setPrimaryClip(ClipData.newPlainText("label", this.reply.getContent()));
                        }
                        // The success toast appears only when a clipboard service was obtained;
                        // empty content copies nothing but still closes the menu.
                        ToastUtils.showLongToastRes(R.string.comment_copy_success);
                    }
                    break;
                }
                break;
            case 2:
                // Replying needs a login; the menu stays open in that case
                if (!VopenApp.isLoggedIn()) {
                    LoginActivity.start(this.activity, 29, 0);
                    return;
                }
                // Passes the reply to setReplyTarget; ReplyInputListener later sends to the
                // activity's replyTarget.
                this.activity.setReplyTarget(this.reply);
                break;
        }
        popWindow.dismiss();
    }
}
