/*
 * Dialog button listener whose click does nothing, so choosing it leaves the owning player
 * fragment untouched.
 */
package com.netease.vopen.video;

import android.content.DialogInterface;

class CancelPlayClickListener implements DialogInterface.OnClickListener {
    final BasePlayerFragment owner;

    CancelPlayClickListener(BasePlayerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
