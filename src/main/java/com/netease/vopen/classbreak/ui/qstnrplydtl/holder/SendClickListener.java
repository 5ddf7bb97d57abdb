/*
 * Handles a tap on the send button. Input that StringUtils.isEmpty counts as empty shows a short
 * toast from the cmt_empty resource; any other input goes to the input bar's listener when one is
 * set. The text field is not cleared here.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.ToastUtils;

class SendClickListener implements View.OnClickListener {
    final ReplyInputBar inputBar;

    SendClickListener(ReplyInputBar inputBar) {
        this.inputBar = inputBar;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(inputBar.editText.getText().toString())){
            ToastUtils.showShortToastRes(R.string.cmt_empty);
        }else {
            if (inputBar.listener != null) {
                inputBar.listener.onMessageSend(inputBar.editText.getText().toString());
            }
        }
    }
}
