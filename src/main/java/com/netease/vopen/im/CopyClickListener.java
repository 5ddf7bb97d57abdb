/*
 * Copies the menu's message text to the system clipboard and shows a success toast. The menu
 * dialog is closed whether or not anything was copied.
 */
package com.netease.vopen.im;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;

class CopyClickListener implements View.OnClickListener {
    final MessageMenuListener owner;
    final Dialog dialog;

    CopyClickListener(MessageMenuListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Empty content copies nothing and shows no toast; the dialog is still dismissed below.
        if (!StringUtils.isEmpty(owner.message.getContent())) {
            ClipboardManager cmb = (ClipboardManager) owner.owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != cmb) {
                // Before Honeycomb only the plain setText call is used; later versions take a
                // ClipData whose label is fixed text.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    cmb.setText(owner.message.getContent());
                } else {
                    ClipData clip = ClipData.newPlainText("label", owner.message.getContent());
                    cmb.setPrimaryClip(clip);
                }
                ToastUtils.showLongToastRes(R.string.comment_copy_success);
            }
        }

        dialog.dismiss();
    }
}
