/*
 * Binds text, colors and click listeners into dialog_common_tip for showConfirmDialog and
 * showColoredConfirmDialog. It shows or hides the title and message depending on whether their
 * strings are empty. It labels the buttons, falling back to the sure and cancel strings, and tints
 * each button with a color resource. Both buttons get listeners that hold this object and forward
 * to its ConfirmListener.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

final class TipDialogInitializer implements DialogTool.DialogInitializer {
    final String title;
    final String message;
    final String sureText;
    final String cancelText;
    final Context context;
    final int sureColor;
    final int cancelColor;
    final DialogTool.ConfirmListener listener;

    TipDialogInitializer(String title, String message, String sureText, String cancelText, Context context,
                         int sureColor, int cancelColor, DialogTool.ConfirmListener listener) {
        this.title = title;
        this.message = message;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.context = context;
        this.sureColor = sureColor;
        this.cancelColor = cancelColor;
        this.listener = listener;
    }

    @Override
    public void initView(Dialog dialog) {
        TextView ok = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_tv);
        TextView titleTv = (TextView) dialog.findViewById(R.id.mgs_title);
        TextView messageTv = (TextView) dialog.findViewById(R.id.mgs_content);
        // Visibility is set in both branches, so an empty title gives GONE and a non-empty one
        // gives VISIBLE whatever the layout's default is.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        } else {
            messageTv.setVisibility(View.GONE);
        }
        // A null or empty sureText falls back to R.string.sure; cancelText falls back to
        // R.string.cancel in the same way.
        if (!TextUtils.isEmpty(sureText)) {
            ok.setText(sureText);
        } else {
            ok.setText(R.string.sure);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        } else {
            cancel.setText(R.string.cancel);
        }
        // sureColor and cancelColor are color resource ids resolved through the context, not ARGB
        // values.
        ok.setTextColor(context.getResources().getColor(sureColor));
        cancel.setTextColor(context.getResources().getColor(cancelColor));

        ok.setOnClickListener(new TipSureClickListener(this, dialog));

        cancel.setOnClickListener(new TipCancelClickListener(this, dialog));
    }
}
