/*
 * Handles the push permission prompt. Only a grant restarts the push service; both outcomes then
 * go on to checkFireflyStatus on the home activity.
 */
package com.netease.vopen.activity;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.push.PushServiceHelper;

class PushPermissionListener implements BasePermissionActivity.PermissionCallback {
    final HomeActivity activity;

    PushPermissionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void granted() {
        PushServiceHelper.restartPushService(VopenApp.appContext);
        activity.checkFireflyStatus();
    }

    @Override
    public void ungranted() {
        activity.checkFireflyStatus();
    }
}
