/*
 * Fills the share prompt dialog with the activity's day count and progress, and wires its OK
 * button to a permission request.
 */
package com.netease.vopen.alarm;

import android.app.Dialog;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.DialogTool;

class AlarmPromptDialogListener implements DialogTool.DialogInitializer {
    final AlarmAlertScreenActivity activity;

    AlarmPromptDialogListener(AlarmAlertScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initView(Dialog dialog) {
        TextView desc = (TextView) dialog.findViewById(R.id.desc_tv);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_tv);
        // The description joins two string resources, and only the first is formatted, with
        // dayCount and then progress as its arguments in that order.
        desc.setText(activity.getString(R.string.alarm_share_description3,
                activity.dayCount, activity.progress) + activity.getString(R.string.alarm_share_description4));
        ok.setOnClickListener(new PermissionClickListener(this, dialog));
    }
}
