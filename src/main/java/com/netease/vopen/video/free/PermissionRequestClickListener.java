/*
 * Click handler that asks the host for storage permission; if permission is granted,
 * PermissionResultListener resumes playback through this listener's fragment.
 */
package com.netease.vopen.video.free;

import android.view.View;

class PermissionRequestClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    PermissionRequestClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.host.requestSDCardPermission(new PermissionResultListener(this));
    }
}
