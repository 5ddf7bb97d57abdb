/*
 * Click handler that asks MsgSysFragment to reload its content when the retry view is tapped.
 */
package com.netease.vopen.frag;

import android.view.View;

class MsgSysRetryClickListener implements View.OnClickListener {

    final MsgSysFragment msgSysFragment;

    MsgSysRetryClickListener(MsgSysFragment fragment) {
        msgSysFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        msgSysFragment.reload();
    }
}
