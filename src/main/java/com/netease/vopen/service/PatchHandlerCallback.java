/*
 * Ends a patch download on the service's handler. Message 1 records the new patch version and
 * clears the loaded and success flags when a file exists, -1 only clears queued messages, and 0
 * does nothing.
 */
package com.netease.vopen.service;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.app.AppPrefs;

class PatchHandlerCallback implements Handler.Callback{
    final PatchDownloadService service;

    PatchHandlerCallback(PatchDownloadService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
        } else if (msg.what == 1) {
            service.handler.removeCallbacksAndMessages(null);
            if (service.patchFile != null) {
                AppPrefs.setSavedPatchVersion(service, service.patchVersion);
                AppPrefs.setPatchLoaded(service, false);
                AppPrefs.setPatchSuccess(service, false);
            }
        } else if (msg.what == -1) {
            service.handler.removeCallbacksAndMessages(null);
        }
        // Returning true keeps every message from reaching the Handler's own handleMessage.
        return true;
    }
}
