/*
 * Fills the single-button alert layout of a dialog that DialogTool.showStyledAlertDialog has
 * already shown and sized. It hides the title or message view when its text is null or empty,
 * tints the message, and labels the button, using the sure string resource as a fallback. The
 * button click goes to AlertSureClickListener, which reads this object's listener field when the
 * click happens.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

final class AlertDialogInitializer implements DialogTool.DialogInitializer {
    final String message;
    final Context context;
    final int messageColor;
    final String title;
    final String sureText;
    final DialogTool.ConfirmListener listener;

    AlertDialogInitializer(String message, Context context, int messageColor, String title, String sureText,
                           DialogTool.ConfirmListener listener) {
        this.message = message;
        this.context = context;
        this.messageColor = messageColor;
        this.title = title;
        this.sureText = sureText;
        this.listener = listener;
    }

    @Override
    public void initView(final Dialog dialog) {
        TextView ok = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView content = (TextView) dialog.findViewById(R.id.mgs_content);
        TextView titleTv = (TextView) dialog.findViewById(R.id.mgs_title);
        if (TextUtils.isEmpty(message)) {
            content.setVisibility(View.GONE);
        } else {
            // messageColor is a color resource id resolved through the context, not an ARGB value;
            // an id that doesn't resolve makes getColor throw Resources.NotFoundException.
            content.setTextColor(context.getResources().getColor(messageColor));
            content.setText(message);
        }
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(sureText)) {
            ok.setText(sureText);
        } else {
            ok.setText(R.string.sure);
        }

        // The click listener gets this initializer rather than the ConfirmListener, so it reads
        // owner.listener when the button is tapped.
        ok.setOnClickListener(new AlertSureClickListener(this,dialog));
    }
}
