/*
 * Sends a user who taps the login prompt on the message screen to the login activity.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.login.LoginActivity;

class MsgUsrLoginClickListener implements View.OnClickListener {

    final MsgUsrFragment msgUsrFragment;

    MsgUsrLoginClickListener(MsgUsrFragment fragment) {
        msgUsrFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment itself is passed, with the values 5 and 1003.
        LoginActivity.startFromFragment(msgUsrFragment, 5, 1003);
    }
}
