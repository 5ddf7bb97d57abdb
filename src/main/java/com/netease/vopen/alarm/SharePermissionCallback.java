/*
 * Once SD card permission is granted, packs the alert activity's day count, progress and optional
 * image URL into a Bundle, opens the share screen with it and dismisses the prompt dialog. Denial
 * does nothing.
 */
package com.netease.vopen.alarm;

import android.os.Bundle;

import com.netease.vopen.activity.BasePermissionActivity;

class SharePermissionCallback implements BasePermissionActivity.PermissionCallback {
    final PermissionClickListener clickListener;

    SharePermissionCallback(PermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void granted() {
        Bundle args = new Bundle();
        args.putInt("d", clickListener.promptListener.activity.dayCount);
        args.putFloat("p", clickListener.promptListener.activity.progress);
        // The i key is left out entirely when there is no alarm image.
        if (clickListener.promptListener.activity.alarmImage != null) {
            args.putString("i", clickListener.promptListener.activity.alarmImage.imageUrl);
        }
        AlarmShareActivity.start(clickListener.promptListener.activity, args);
        clickListener.dialog.dismiss();
    }

    @Override
    public void ungranted() {

    }
}
