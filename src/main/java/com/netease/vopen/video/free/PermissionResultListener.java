/*
 * Receives the storage-permission result for PermissionRequestClickListener. It resumes the
 * fragment's playback when permission is granted and changes nothing when it is refused.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.activity.BasePermissionActivity;

class PermissionResultListener implements BasePermissionActivity.PermissionCallback {

    /**
     * The fragment is reached through the click listener that made the request.
     */
    final PermissionRequestClickListener outer;

    PermissionResultListener(PermissionRequestClickListener listener) {
        outer = listener;
    }

    @Override
    public void granted() {
        outer.fragment.resumePlayback();
    }

    @Override
    public void ungranted() {
        // No op
    }
}
