/*
 * Permission result handler for the player. A grant resumes playback through the fragment, and a
 * refusal does nothing, leaving playback as it was.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.activity.BasePermissionActivity;

class PermissionCallback implements BasePermissionActivity.PermissionListener {
    final PlayerFragment fragment;

    PermissionCallback(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void granted() {
        fragment.resumePlayback();
    }

    @Override
    public void ungranted() {
    }
}
