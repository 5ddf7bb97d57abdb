/*
 * Resource-id version of TipDialogInitializer, used by DialogTool.showResourceConfirmDialog. In
 * initView it resolves the four string ids through the stored context, treating 0 as no text. It
 * then shows or hides the title and message and labels both buttons, falling back to the sure and
 * cancel strings. Unlike TipDialogInitializer it does not recolor the buttons. Both button
 * listeners carry this object and forward clicks to its listener.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

final class ResourceTipDialogInitializer implements DialogTool.DialogInitializer {
    final int titleResId;
    final Context context;
    final int messageResId;
    final int sureResId;
    final int cancelResId;
    final DialogTool.ConfirmListener listener;

    /**
     * The parameter order is title, context, message, which differs from the field order; callers
     * must pass ids by position.
     */
    ResourceTipDialogInitializer(int title, Context context, int message, int sureResId, int cancelResId,
                                 DialogTool.ConfirmListener listener) {
        this.titleResId = title;
        this.context = context;
        this.messageResId = message;
        this.sureResId = sureResId;
        this.cancelResId = cancelResId;
        this.listener = listener;
    }

    @Override
    public void initView(Dialog dialog) {
        TextView ok = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_tv);
        TextView titleTv = (TextView) dialog.findViewById(R.id.mgs_title);
        TextView messageTv = (TextView) dialog.findViewById(R.id.mgs_content);

        // 0 is never a valid resource id, so it means "absent"; for example titleResId 0 gives
        // null, and the title view is set to GONE.
        final String title = titleResId == 0 ? null : context.getString(titleResId);
        final String message = messageResId == 0 ? null : context.getString(messageResId);
        final String sureText = sureResId == 0 ? null : context.getString(sureResId);
        final String cancelText = cancelResId == 0 ? null : context.getString(cancelResId);

        // Both branches set visibility explicitly, so the result doesn't depend on the layout's
        // initial state.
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
        // An id of 0, or one that resolves to an empty string, falls back to R.string.sure; the
        // cancel button does the same with R.string.cancel.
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

        ok.setOnClickListener(new ResourceTipSureClickListener(this ,dialog));

        cancel.setOnClickListener(new ResourceTipCancelClickListener(this, dialog));
    }
}
