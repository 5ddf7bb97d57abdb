/*
 * Fills the shared subscribe dialog layout as a push hint, with a tips icon, the hint text and
 * only a confirm button, hiding the title and cancel views. The confirm button gets a
 * PushDialogClickListener that just dismisses the dialog.
 */
package com.netease.vopen.subscribe;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

final class PushDialogBinder implements DialogTool.DialogInitializer {
    @Override
    public void initView(Dialog dialog) {
        ImageView mIcon = (ImageView) dialog.findViewById(R.id.icon_iv);
        TextView mTitle = (TextView) dialog.findViewById(R.id.title_tv);
        TextView mDesc = (TextView) dialog.findViewById(R.id.desc_tv);
        TextView mOk = (TextView) dialog.findViewById(R.id.ok_tv);
        TextView mCancel = (TextView) dialog.findViewById(R.id.cancel_tv);

        mIcon.setImageResource(R.drawable.icon_subscribe_dialog_tips);
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        mTitle.setVisibility(View.GONE);
        mDesc.setText(R.string.push_hint);

        mOk.setText(R.string.push_open);
        mCancel.setVisibility(View.GONE);

        mOk.setText(R.string.push_open_ok);

        mOk.setOnClickListener(new PushDialogClickListener(this, dialog));
    }
}
