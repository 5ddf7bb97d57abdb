/*
 * Binds the title and message into the progress layout used by DialogTool.showProgressDialog,
 * hiding either view when its string is null or empty. It sets no listeners, so closing the dialog
 * is left to cancellation or to the caller's dismiss.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

final class ProgressDialogInitializer implements DialogTool.DialogInitializer {
    final String title;
    final String message;

    ProgressDialogInitializer(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void initView(final Dialog dialog) {
        TextView titleTv = (TextView) dialog.findViewById(R.id.title_tv);
        TextView msgTv = (TextView) dialog.findViewById(R.id.message_tv);
        // TextUtils.isEmpty treats null and "" the same way, so both hide the view.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(message);
        }
    }
}
