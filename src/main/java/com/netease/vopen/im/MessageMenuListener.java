/*
 * Sets up the message context dialog by finding its copy and report items. It hides reporting and
 * its divider when the signed-in user sent the message, and attaches click listeners that share
 * this object's fragment and message.
 */
package com.netease.vopen.im;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.util.DialogTool;

class MessageMenuListener implements DialogTool.DialogInitializer {
    final MessageFragment owner;
    final IMMessage message;

    MessageMenuListener(MessageFragment owner, IMMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void initView(Dialog dia) {
        TextView copy = (TextView) dia.findViewById(R.id.copy);
        TextView report = (TextView) dia.findViewById(R.id.report);

        String uid = VopenApp.getUserEmail();

        // Sender ids are compared with the user's email, so the user's own messages are those
        // whose sender id equals that email.
        if (message.getFromUserId().equals(uid)) {
            report.setVisibility(View.GONE);
            dia.findViewById(R.id.line_id).setVisibility(View.GONE);
        }

        copy.setOnClickListener(new CopyClickListener(this, dia));
        report.setOnClickListener(new ReportClickListener(this, dia));
    }
}
