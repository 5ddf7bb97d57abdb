/*
 * Fills the shared subscribe dialog layout after a successful follow, with a success icon, a
 * title, the given message and two push-choice buttons. OkClickListener and CancelClickListener
 * read its activity and subscription fields. It attaches them as the two button handlers and gives
 * each the dialog so it can dismiss it.
 */
package com.netease.vopen.subscribe;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.util.DialogTool;

final class FollowDialogBinder implements DialogTool.DialogInitializer {
    final String message;
    final Activity activity;
    final IBaseSubscribe subscribe;

    FollowDialogBinder(String message, Activity activity, IBaseSubscribe subscribe) {
        this.message = message;
        this.activity = activity;
        this.subscribe = subscribe;
    }

    @Override
    public void initView(Dialog dialog) {
        // The views are found by id in dialog_subscribe_style, the layout that SubscribeHelper
        // shows with this binder.
        ImageView mIcon = (ImageView) dialog.findViewById(R.id.icon_iv);
        TextView mTitle = (TextView) dialog.findViewById(R.id.title_tv);
        TextView mDesc = (TextView) dialog.findViewById(R.id.desc_tv);
        TextView mOk = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView mCancel = (TextView) dialog.findViewById(R.id.cancel_tv);

        mIcon.setImageResource(R.drawable.icon_subscribe_dialog_get);
        mTitle.setText(R.string.subscribe_dialog_follow_success);
        mDesc.setText(message);

        mOk.setText(R.string.subscribe_dialog_get_push_ok);
        mCancel.setText(R.string.subscribe_dialog_get_push_cancel);

        mOk.setOnClickListener(new OkClickListener(this, dialog));
        mCancel.setOnClickListener(new CancelClickListener(this, dialog));
    }
}
