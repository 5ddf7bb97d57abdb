/*
 * Starts a system video picker when the add-video view is tapped, choosing the intent by platform
 * version and device. Every branch uses request code 1, so the activity's result handler sees one
 * code whichever picker ran.
 */
package com.netease.vopen.frag;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.system.DeviceUtil;

class PickVideoClickListener implements View.OnClickListener {

    final UploadChoseFragment f;

    PickVideoClickListener(UploadChoseFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // 记录点击事件
        AnalyticsHelper.trackEvent(VopenApp.appContext, "avp_addVideo_click", null);
        // The picker view is disabled before launching, so a second tap cannot start another
        // picker.
        f.pickerView.setEnabled(false);
        // KitKat and newer use the openable-document picker, except on MIUI, which gets a plain
        // ACTION_PICK on the external video store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(DeviceUtil.isMiui()) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                f.activity.startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("video/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                f.activity.startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            f.activity.startActivityForResult(intent, 1);
        }
    }
}
